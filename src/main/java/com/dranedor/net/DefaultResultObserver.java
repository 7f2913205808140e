/*
 * Observer for requests whose BaseEntity result needs no handling; the no-argument form shows
 * neither a loading dialog nor error toasts.
 */
package com.dranedor.net;

import com.dranedor.entity.BaseEntity;

/**
 * 这是一个默认的订阅者，不需要处理观察者的结果，而是用BaseResultObserver
 * 用于网络接口提供者
 */
public class DefaultResultObserver extends BaseResultObserver<BaseEntity> {
    public DefaultResultObserver() {
        this(false, false);
    }

    public DefaultResultObserver(boolean isShowLoadingDialog, boolean isShowErrorToast) {
        super(isShowLoadingDialog, isShowErrorToast);
    }

    @Override
    protected void onRequestComplete(BaseEntity t) {
        //不需要做处理
    }
}

/*
 * Holds the view it serves in mView from construction until detachView clears it; after that call
 * mView is null.
 */
package com.dranedor.mvp.base.view;

import com.dranedor.mvp.base.impl.BaseView;

/**
 * MVP 中 Presenter 层的基类，页面销毁时调用detachView释放View
 */
public class BasePresenter<V extends BaseView> {

    protected V mView;

    public BasePresenter(V view) {
        mView = view;
    }

    /**
     * 释放View引用
     */
    public void detachView() {
        mView = null;
    }
}

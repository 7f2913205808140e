/*
 * Adds a presenter to BaseActivity: it is created in initBeforeView, so it exists before initView,
 * and on destroy it is detached and cleared before the base class unbinds the controller.
 */
package com.dranedor.mvp.base.activity;

import com.dranedor.mvp.base.UIController;
import com.dranedor.mvp.base.impl.BaseView;
import com.dranedor.mvp.base.view.BasePresenter;

/**
 * MVP Activity 基类：initView 之前创建 Presenter，销毁时释放
 */
public abstract class BaseMvpActivity extends BaseActivity {

    protected BasePresenter<? extends BaseView> mPresenter;

    /**
     * 创建 Presenter，可返回 null
     */
    public abstract BasePresenter<? extends BaseView> initPresenter(UIController controller);

    @Override
    protected void initBeforeView() {
        mPresenter = initPresenter(mUIController);
    }

    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            mPresenter.detachView();
            mPresenter = null;
        }
        super.onDestroy();
    }
}

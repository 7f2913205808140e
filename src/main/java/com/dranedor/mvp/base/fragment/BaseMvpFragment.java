/*
 * Adds a presenter to BaseFragment that lives as long as the view: initBeforeView creates it
 * before initView, and onDestroyView detaches and drops it before the controller is unbound, so a
 * recreated view gets a new presenter.
 */
package com.dranedor.mvp.base.fragment;

import com.dranedor.mvp.base.UIController;
import com.dranedor.mvp.base.impl.BaseView;
import com.dranedor.mvp.base.view.BasePresenter;

/**
 * MVP Fragment 基类：initView 之前创建 Presenter，布局销毁时释放
 */
public abstract class BaseMvpFragment extends BaseFragment {

    protected BasePresenter<? extends BaseView> mPresenter;

    /**
     * 创建 Presenter，可返回 null
     */
    protected abstract BasePresenter<? extends BaseView> initPresenter(UIController controller);

    @Override
    protected void initBeforeView() {
        mPresenter = initPresenter(mUIController);
    }

    @Override
    public void onDestroyView() {
        if (mPresenter != null) {
            mPresenter.detachView();
            mPresenter = null;
        }
        super.onDestroyView();
    }
}

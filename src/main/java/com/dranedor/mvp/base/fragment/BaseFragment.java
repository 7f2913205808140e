/*
 * Fragment counterpart of BaseActivity: onCreateView binds a UIController, takes the root view
 * from it and hands over the subclass layout id. It then runs initBeforeView, initView and
 * initData before returning that root. findViewById searches only the controller's main content
 * view, and ClickAction.setOnClickListener relies on it. Later lifecycle callbacks are forwarded
 * to the controller, and the binding is released in onDestroyView, so each time the view is
 * recreated a fresh controller is bound.
 */
package com.dranedor.mvp.base.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dranedor.common.ClickAction;
import com.dranedor.mvp.base.UIController;

import io.reactivex.rxjava3.core.ObservableTransformer;

/**
 * Fragment 基类：在 onCreateView 里绑定 UIController（此时已 attach，getContext() 不为空），
 * 依次调用 setContentLayoutId -> initView -> initData
 */
public abstract class BaseFragment extends Fragment implements ClickAction {

    protected UIController mUIController;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mUIController = UIController.bind(this);
        View rootView = mUIController.init(inflater, container, savedInstanceState);
        mUIController.setMainContentLayoutId(setContentLayoutId());
        initBeforeView();
        initView(savedInstanceState);
        initData();
        // The fragment shows the root from the controller, not a view inflated from the subclass
        // layout.
        return rootView;
    }

    /**
     * 主体布局
     */
    public abstract int setContentLayoutId();

    /**
     * 初始化控件
     */
    public abstract void initView(Bundle savedInstanceState);

    /**
     * 初始化数据
     */
    public abstract void initData();

    /**
     * 主体布局加载之后、initView 之前调用
     */
    protected void initBeforeView() {
    }

    /**
     * 在主体布局里查找控件
     */
    @Override
    public <T extends View> T findViewById(int id) {
        // Valid only after onCreateView has bound mUIController; before that the field is null.
        return mUIController.getMainContentView().findViewById(id);
    }

    /**
     * 异常布局点击重新加载
     */
    public void onReLoadData() {
    }

    public void showToast(CharSequence msg) {
        mUIController.showToast(msg);
    }

    public int getColorRes(int colorRes) {
        return mUIController.getColorRes(colorRes);
    }

    /**
     * 切换到主线程；UIController.observableToMain() 会回调这里，所以不能再调用它
     */
    public <T> ObservableTransformer<T, T> observableToMain() {
        return mUIController.defaultObservable();
    }

    @Override
    public void onStart() {
        super.onStart();
        mUIController.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mUIController.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mUIController.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        mUIController.onStop();
    }

    @Override
    public void onDestroyView() {
        // 布局在 onCreateView 里重新绑定，这里解绑
        mUIController.unBind();
        super.onDestroyView();
    }
}

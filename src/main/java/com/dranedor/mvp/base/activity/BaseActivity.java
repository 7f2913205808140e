/*
 * Base activity that hands layout, toasts, colors and Rx thread switching to a UIController bound
 * in onCreate. onCreate takes the window content from the controller and passes it the subclass
 * layout id. It then runs initBeforeView, initView and initData in that order, so subclasses can
 * look up views from initView on. Each later lifecycle callback is forwarded to the controller,
 * and onDestroy unbinds it.
 */
package com.dranedor.mvp.base.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.dranedor.common.ClickAction;
import com.dranedor.mvp.base.UIController;

import io.reactivex.rxjava3.core.ObservableTransformer;

/**
 * Activity 基类：页面布局交给 UIController 管理，
 * 依次调用 setContentLayoutId -> initView -> initData
 */
public abstract class BaseActivity extends AppCompatActivity implements ClickAction {

    protected UIController mUIController;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUIController = UIController.bind(this);
        // The window content comes from the controller, not straight from setContentLayoutId, and
        // the subclass layout id is handed to the controller only after that.
        setContentView(mUIController.init());
        mUIController.setMainContentLayoutId(setContentLayoutId());
        initBeforeView();
        initView(savedInstanceState);
        initData();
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
    protected void onStart() {
        super.onStart();
        mUIController.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mUIController.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mUIController.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mUIController.onStop();
    }

    @Override
    protected void onDestroy() {
        // The controller is unbound before the framework's own destroy step runs.
        mUIController.unBind();
        super.onDestroy();
    }
}

/*
 * Switches a screen between loading, error and main-content states for a bound activity or
 * fragment. init inflates a base layout holding three ViewStubs. Each show method inflates its
 * state view on first use and hides the other two, so one state is visible at a time. It also
 * keeps one reusable load dialog, sends taps on the error text to the owner's onReLoadData, and
 * picks RxJava thread scheduling. init must run before any show or setMainContentLayoutId call,
 * and unBind drops the references when the owner is done.
 */
package com.dranedor.mvp.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dranedor.R;
import com.dranedor.dialog.LoadDialog;
import com.dranedor.mvp.base.activity.BaseActivity;
import com.dranedor.mvp.base.fragment.BaseFragment;
import com.dranedor.utils.MMKVUtil;
import com.dranedor.utils.ToastUtil;
import com.dranedor.weight.LoadDialogProgressView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.ObservableTransformer;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class UIController {

    /**
     * The constructors set just one of mActivity and mFragment; callbacks into the owner check the
     * activity first.
     */
    private BaseActivity mActivity = null;
    private BaseFragment mFragment = null;
    private Context mContext = null;
    private View mRootView = null;//基础布局

    private ViewStub mLoadViewStub = null;//加载ViewStub
    private ViewStub mErrorViewStub = null;//异常
    private ViewStub mMainContentViewStub = null;//主体内容

    /**
     * Each state view stays null until first shown; once it is non-null, its stub has already been
     * inflated.
     */
    private View mLoadView = null;//加载
    private View mErrorView = null;//异常显示

    private TextView mTvErrorText = null;//异常显示文字

    private View mMainContentView = null;//主体内容

    private LoadDialog mLoadDialog = null;
    private LoadDialogProgressView mLoadDialogProgressView;//加载图片
    private TextView mTvLoadMsg;//加载文字

    /**
     * 绑定
     */
    public static UIController bind(BaseActivity activity) {
        return new UIController(activity);
    }

    /**
     * 绑定
     */
    public static UIController bind(BaseFragment fragment) {
        return new UIController(fragment);
    }

    /**
     * 私有构造函数
     */
    private UIController(BaseActivity activity) {
        if (activity == null) throw new NullPointerException("bind Activity is Null");
        mActivity = activity;
        mContext = activity;
    }

    /**
     * 私有构造函数
     */
    private UIController(BaseFragment fragment) {
        if (fragment == null) throw new NullPointerException("bind Activity is Null");
        mFragment = fragment;
        // Fragment.getContext returns null while the fragment is detached. Bind only after it is
        // attached, or init and the resource helpers fail without a context.
        mContext = fragment.getContext();
    }

    /**
     * 解除绑定
     */
    public void unBind() {
        // Dismisses any showing load dialog, then nulls the views and the owner. After this,
        // observableToMain falls back to defaultObservable and error-text taps do nothing.
        dismissLoadDialog();

        mLoadView = null;//加载
        mErrorView = null;//异常显示
        mMainContentView = null;//主体内容

        mLoadViewStub = null;//加载ViewStub
        mErrorViewStub = null;//异常
        mMainContentViewStub = null;//主体内容
        mRootView = null;//基础布局

        mContext = null;
        mActivity = null;
        mFragment = null;
    }

    /**
     * 初始化
     */
    public View init() {
        // With a null root, the layout params of the base layout's root are not applied; the
        // caller attaches the returned view.
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.layout_base_view, null, false);
        mLoadViewStub = mRootView.findViewById(R.id.mLoadViewStub);//加载ViewStub
        mErrorViewStub = mRootView.findViewById(R.id.mErrorViewStub);//异常ViewStub
        mMainContentViewStub = mRootView.findViewById(R.id.mMainContentViewStub);//主体内容ViewStub
        return mRootView;
    }

    /**
     * 初始化
     */
    public View init(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
        // Passing the container with attachToRoot false gives the root layout params from the
        // container without adding it; the fragment framework adds it later.
        mRootView = inflater.inflate(R.layout.layout_base_view, container, false);
        mLoadViewStub = mRootView.findViewById(R.id.mLoadViewStub);//加载ViewStub
        mErrorViewStub = mRootView.findViewById(R.id.mErrorViewStub);//异常ViewStub
        mMainContentViewStub = mRootView.findViewById(R.id.mMainContentViewStub);//主体内容ViewStub
        return mRootView;
    }

    /**
     * 获取布局View
     *
     * @return 根布局
     */
    public View getRootView() {
        return mRootView;
    }

    /**
     * --------------------------主要内容----------------------------
     */
    /**
     * 设置主体布局
     *
     * @param mapID 布局ID
     */
    public void setMainContentLayoutId(int mapID) {
        if (mMainContentView == null) {
            // A ViewStub can be inflated only once, so only the first call's layout id takes
            // effect; later calls just show the existing content view.
            mMainContentViewStub.setLayoutResource(mapID);
            mMainContentView = mMainContentViewStub.inflate();
        }
        // Showing content also hides any load or error view.
        showContentView();
    }

    /**
     * --------------------------加载状态---------------------------------
     */
    /**
     * 创建并显示加载布局
     */
    public void showLoadView() {
        // An empty message leaves the load text unchanged.
        showLoadView("");
    }

    /**
     * 创建并显示加载布局
     *
     * @param charSequence 提示文字
     */
    public void showLoadView(CharSequence charSequence) {
        if (mErrorView != null && mErrorView.getVisibility() == View.VISIBLE)//异常显示
            mErrorView.setVisibility(View.GONE);
        if (mMainContentView != null && mMainContentView.getVisibility() == View.VISIBLE)//主体布局
            mMainContentView.setVisibility(View.GONE);

        if (mLoadView == null) {
            // The text and layout-id overloads share one stub, so whichever runs first fixes the
            // load layout. A later showLoadView(int) with another id still shows the first layout.
            mLoadViewStub.setLayoutResource(R.layout.layout_base_load_view);
            mLoadView = mLoadViewStub.inflate();
            mLoadDialogProgressView = mLoadView.findViewById(R.id.mLoadDialogProgressView);//加载图片
            mTvLoadMsg = mLoadView.findViewById(R.id.mTvLoadMsg);//加载文字
        }
        // Spinning starts only when the view turns visible, so repeated calls while loading do not
        // restart it.
        if (mLoadView != null && mLoadView.getVisibility() != View.VISIBLE) {
            mLoadView.setVisibility(View.VISIBLE);
            if (mLoadDialogProgressView != null) mLoadDialogProgressView.spin();
        }

        // Null or empty text keeps the earlier message. mTvLoadMsg is null if the layout-id
        // overload inflated the stub first.
        if (!TextUtils.isEmpty(charSequence) && mTvLoadMsg != null) mTvLoadMsg.setText(charSequence);
    }

    /**
     * 创建并显示加载布局
     *
     * @param layoutId 布局Id
     */
    public void showLoadView(int layoutId) {
        if (mErrorView != null && mErrorView.getVisibility() == View.VISIBLE)//异常显示
            mErrorView.setVisibility(View.GONE);
        if (mMainContentView != null && mMainContentView.getVisibility() == View.VISIBLE)//主体布局
            mMainContentView.setVisibility(View.GONE);

        // A custom layout leaves mLoadDialogProgressView and mTvLoadMsg unset, so no spinner is
        // started or stopped for it.
        if (mLoadView == null) {
            mLoadViewStub.setLayoutResource(layoutId);
            mLoadView = mLoadViewStub.inflate();
        }
        if (mLoadView != null && mLoadView.getVisibility() != View.VISIBLE)
            mLoadView.setVisibility(View.VISIBLE);
    }

    /**
     * 获取加载布局
     */
    public View getLoadView() {
        return mLoadView;
    }

    /**
     * 内容状态
     */
    public void showContentView() {
        if (mErrorView != null && mErrorView.getVisibility() == View.VISIBLE)//异常显示
            mErrorView.setVisibility(View.GONE);
        // The spinner stops together with the load view hiding, so it does not animate while
        // invisible.
        if (mLoadView != null && mLoadView.getVisibility() == View.VISIBLE) {//加载显示
            mLoadView.setVisibility(View.GONE);
            if (mLoadDialogProgressView != null) mLoadDialogProgressView.stopSpinning();
        }
        // If no content layout has been inflated yet, this only hides the other states and nothing
        // becomes visible.
        if (mMainContentView != null && mMainContentView.getVisibility() != View.VISIBLE)//主体布局
            mMainContentView.setVisibility(View.VISIBLE);
    }

    /**
     * -----------------------------异常状态---------------------------------
     */
    /**
     * 创建并显示异常布局 默认按钮无提示
     */
    public void showErrorView() {
        showErrorView("");
    }

    /**
     * 创建并显示异常布局 默认按钮无提示
     *
     * @param charSequence 文字提示
     */
    public void showErrorView(CharSequence charSequence) {
        if (mLoadView != null && mLoadView.getVisibility() == View.VISIBLE) {//加载显示
            mLoadView.setVisibility(View.GONE);
            if (mLoadDialogProgressView != null) mLoadDialogProgressView.stopSpinning();
        }
        if (mMainContentView != null && mMainContentView.getVisibility() == View.VISIBLE)//主体布局
            mMainContentView.setVisibility(View.GONE);

        // The retry click listener is attached only here, so an error layout first inflated by
        // showErrorView(int) has no built-in retry tap.
        if (mErrorView == null) {
            mErrorViewStub.setLayoutResource(R.layout.layout_base_error_view);
            mErrorView = mErrorViewStub.inflate();
            mTvErrorText = mErrorView.findViewById(R.id.mTvErrorText);//异常文字
            mTvErrorText.setOnClickListener(view -> onReLoad());
        }

        if (mErrorView != null && mErrorView.getVisibility() != View.VISIBLE)
            mErrorView.setVisibility(View.VISIBLE);

        // Empty text keeps whatever the error layout or an earlier call set.
        if (!TextUtils.isEmpty(charSequence) && mTvErrorText != null)
            mTvErrorText.setText(charSequence);
    }

    /**
     * 创建并显示异常布局
     *
     * @param layoutId 布局
     */
    public void showErrorView(int layoutId) {
        if (mLoadView != null && mLoadView.getVisibility() == View.VISIBLE) {//加载显示
            mLoadView.setVisibility(View.GONE);
            if (mLoadDialogProgressView != null) mLoadDialogProgressView.stopSpinning();
        }
        if (mMainContentView != null && mMainContentView.getVisibility() == View.VISIBLE)//主体布局
            mMainContentView.setVisibility(View.GONE);

        if (mErrorView == null) {
            mErrorViewStub.setLayoutResource(layoutId);
            mErrorView = mErrorViewStub.inflate();
        }
        if (mErrorView != null && mErrorView.getVisibility() != View.VISIBLE)
            mErrorView.setVisibility(View.VISIBLE);
    }

    /**
     * 获取异常布局
     */
    public View getErrorView() {
        return mErrorView;
    }

    /**
     * 重新加载数据
     */
    private void onReLoad() {
        // The activity binding wins. After unBind both owners are null and the tap is ignored.
        if (mActivity != null) mActivity.onReLoadData();
        else if (mFragment != null) mFragment.onReLoadData();
    }

    /**
     * 获取颜色
     */
    public int getColorRes(int colorRes) {
        return ContextCompat.getColor(mContext, colorRes);
    }

    /**
     * 获取图片
     */
    public Drawable getDrawableRes(int drawableRes) {
        return ContextCompat.getDrawable(mContext, drawableRes);
    }

    /**
     * 获取主体布局
     */
    public View getMainContentView() {
        return mMainContentView;
    }

    /**
     * 加载窗口
     */
    public void showLoadDialog() {
        showLoadDialog("Load...");
    }

    /**
     * 加载窗口
     *
     * @param msg 提示信息
     */
    public void showLoadDialog(String msg) {
        showLoadDialog(msg, true);
    }

    /**
     * 加载窗口
     */
    public void showLoadDialog(boolean isCancel) {
        showLoadDialog("Load...", isCancel);
    }

    /**
     * 加载窗口
     */
    public void showLoadDialog(String msg, boolean isCancel) {
        // A single isCancel flag sets both cancelable and canceled-on-touch-outside.
        LoadDialog.Builder builder = new LoadDialog.Builder(mContext)
                .setMsg(msg).setCancelable(isCancel).setCanceledOnTouchOutside(isCancel);
        showLoadDialog(builder);
    }

    /**
     * 加载窗口
     */
    public void showLoadDialog(LoadDialog.Builder builder) {
        // One dialog instance is kept. The first call builds it and registers the dismiss
        // listener. A later call applies the new builder and shows the dialog only when it is
        // hidden; while it is showing, the builder is ignored. If build returns null, nothing
        // shows and the next call tries again.
        if (mLoadDialog == null) {
            mLoadDialog = builder.build();
            if (mLoadDialog != null) {
                // Each dismissal, whether by the user or by dismissLoadDialog, reaches
                // onLoadDialogDismiss, an empty hook a subclass can override.
                mLoadDialog.setOnDismissListener(dialog -> onLoadDialogDismiss());
                mLoadDialog.show();
            }
        } else if (!mLoadDialog.isShowing()) {
            mLoadDialog.setBuilder(builder);
            mLoadDialog.show();
        }
    }

    /**
     * 初始化数据
     */
    public void initData() {
    }

    /**
     * 切换到主线程
     */
    public <T> ObservableTransformer<T, T> observableToMain() {
        // Uses the owner's transformer so its own scheduling applies. With no owner, for example
        // after unBind, it uses defaultObservable.
        if (mActivity != null) {
            return mActivity.observableToMain();
        } else if (mFragment != null) {
            return mFragment.observableToMain();
        }
        return defaultObservable();
    }

    /**
     * 默认线程调度
     */
    public <T> ObservableTransformer<T, T> defaultObservable() {
        // Subscription and disposal run on the io scheduler, and items arrive on the Android main
        // thread so observers can update views.
        return observable -> observable
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * loadDialog 消失回调
     */
    public void onLoadDialogDismiss() {
    }

    /**
     * 取消加载窗口
     */
    public void dismissLoadDialog() {
        // Does nothing when no dialog has been built or it is already hidden.
        if (mLoadDialog != null && mLoadDialog.isShowing()) {
            mLoadDialog.dismiss();
        }
    }

    /**
     * 显示吐司
     *
     * @param msg 提示文字
     */
    public void showToast(CharSequence msg) {
        ToastUtil.showShort(msg);
    }

    /**
     * 获取上下文
     *
     * @return 上下文
     */
    public Context getContext() {
        return mContext;
    }

    /**
     * 关闭
     */
    public void finish() {
        if (mActivity != null) {
            mActivity.finish();
        } else if (mFragment != null && mFragment.getActivity() != null) {
            mFragment.getActivity().finish();
        }
    }


    /**
     * 是否登入
     *
     * @return true 登入态  false 未登入状态
     */
    public boolean isLogin() {
        // Login state is only whether a non-empty "userId" string is stored in MMKV; a null or
        // empty value counts as logged out.
        return !TextUtils.isEmpty(MMKVUtil.decodeString("userId"));
    }

    /**
     * 页面调用周期
     */
    public void onResume() {
    }

    /**
     * These lifecycle hooks, like initData and onLoadDialogDismiss, are empty here and have no
     * effect unless a subclass overrides them.
     */
    public void onPause() {
    }

    public void onStart() {
    }

    public void onStop() {
    }
}

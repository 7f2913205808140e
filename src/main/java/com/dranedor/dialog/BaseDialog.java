/*
 * Base for popups that show a subclass layout either as an overlay added to the activity's decor
 * view or, when isDialog() returns true, inside a platform Dialog. The constructor inflates the
 * shared container, puts getLayoutId() into mContentContainer and applies the cancel settings, so
 * isDialog and getLayoutId are called before subclass fields are initialized. In overlay mode show
 * adds the root view and may slide the content up, and dismiss slides it down before removing it,
 * with isShowing and dismissing guarding repeat calls. In dialog mode show and dismiss go to the
 * Dialog.
 */
package com.dranedor.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.gyf.immersionbar.ImmersionBar;
import com.dranedor.common.ClickAction;
import com.dranedor.common.HandlerAction;
import com.dranedor.common.R;

/**
 * 基类Dialog，用于统一动画效果
 * <p>
 * 可以重写isDialog设置该弹窗是否以Dialog形式展示，默认是普通的弹窗形式
 * <p>
 * 可以调用getDialogContainerLayout返回真实的内容布局
 * <p>
 * 可以调用show和dismiss展示和取消
 */

public abstract class BaseDialog implements ClickAction, HandlerAction {
    //根布局
    private ViewGroup mRootView;
    //最外层布局
    private ViewGroup dialogView;
    /**
     * Created only in dialog mode; stays null for overlays.
     */
    private Dialog mDialog;
    /**
     * Parent of the subclass layout in both modes; findViewById and both animators work on it.
     */
    protected ViewGroup mContentContainer;
    /**
     * Set only in overlay mode; it is the parent the root view is added to in show and removed
     * from in dismissImmediately.
     */
    private ViewGroup decorView;
    private boolean isShowing;
    /**
     * True from dismiss until the posted removal runs, so repeated dismiss calls during the exit
     * animation start only one animation.
     */
    private boolean dismissing;
    private OnDismissListener onDismissListener;
    protected Activity mActivity;
    protected View clickView;

    /**
     * Shared by all three cancel setters; the last call wins, and createDialog reads the value
     * current at that moment.
     */
    private boolean cancelable = true;

    /**
     * Governs both the enter and exit animation; show(View, boolean) and show(boolean) change it
     * for all later show and dismiss calls too.
     */
    private boolean isAnim = true;

    public BaseDialog(Activity activity) {
        this.mActivity = activity;
        initViews();
        // In overlay mode mDialog is null, so this only stores the flag; in dialog mode initViews
        // has already created the Dialog.
        setDialogOutSideCancelable(cancelable);
        setOutSideCancelable(cancelable);
        // Needs the root view built by initViews, so it must come after initViews.
        setKeyBackCancelable(cancelable);
    }

    protected void initViews() {
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        LayoutInflater layoutInflater = LayoutInflater.from(mActivity);
        if (isDialog()) {
            // Inflated without a parent; Dialog.setContentView supplies its layout parameters.
            dialogView = (ViewGroup) layoutInflater.inflate(R.layout.layout_base_dialog, null, false);
            dialogView.setBackgroundColor(Color.TRANSPARENT);
            mContentContainer = dialogView.findViewById(R.id.mContentContainer);
            mContentContainer.setLayoutParams(contentParams);
            createDialog();
        } else {
            if (decorView == null) {
                decorView = (ViewGroup) mActivity.getWindow().getDecorView();
            }
            // The decor view is passed only so layout params are generated; attachToRoot is false,
            // so the view is added later in show.
            mRootView = (ViewGroup) layoutInflater.inflate(R.layout.layout_base_dialog, decorView, false);
            // Height is screen height plus status-bar height so the overlay also spans the
            // status-bar strip; for example 1920 + 72 gives 1992 px.
            mRootView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    getScreenHeight(mActivity) + ImmersionBar.getStatusBarHeight(mActivity)));
            mContentContainer = mRootView.findViewById(R.id.mContentContainer);
            mContentContainer.setLayoutParams(contentParams);
        }
        // The two-argument inflate attaches to the container, so subclass views become its
        // children and findViewById can reach them.
        layoutInflater.inflate(getLayoutId(), mContentContainer);
    }

    public void show(View view, boolean isAnim) {
        this.clickView = view;
        this.isAnim = isAnim;
        show();
    }

    public void show(boolean isAnim) {
        show(null, isAnim);
    }

    public void show(View view) {
        this.clickView = view;
        show();
    }

    public void show() {
        if (isDialog()) {
            showDialog();
            return;
        }
        // Prevents adding mRootView to the decor view a second time.
        if (isShowing()) {
            return;
        }
        this.isShowing = true;
        onAttached(mRootView);
        // Focus lets the root view's key listener receive Back; setKeyBackCancelable made it
        // focusable in touch mode.
        mRootView.requestFocus();
    }

    private void onAttached(View view) {
        decorView.addView(view);
        if (isAnim)
            startInAnimator();
    }

    public boolean isShowing() {
        if (isDialog()) {
            // Dialog mode reports the Dialog window's state.
            return mDialog != null && mDialog.isShowing();
        }
        // Stays true until the posted removal in dismissImmediately detaches the view and clears
        // the flag.
        return mRootView.getParent() != null || isShowing;
    }


    public void dismissImmediately() {
        // Posting defers removal until the current touch, key or animation callback returns, and
        // the listener is told only after the view is gone.
        decorView.post(new Runnable() {
            @Override
            public void run() {
                decorView.removeView(mRootView);
                isShowing = false;
                dismissing = false;
                if (onDismissListener != null) {
                    onDismissListener.onDismiss(BaseDialog.this);
                }
            }
        });
    }

    protected Animator[] getInAnimator() {
        // UNSPECIFIED specs measure the content at its natural size before layout, so the start
        // offset is known for the first frame; a 600 px panel starts 600 px below its place and
        // slides to 0 over 300 ms.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mContentContainer.measure(widthMeasureSpec, heightMeasureSpec);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(mContentContainer, "translationY", mContentContainer.getMeasuredHeight(), 0);
        translationY.setDuration(300);
        return new Animator[]{translationY};
    }

    protected Animator[] getOutAnimator() {
        // Uses the last measured height, so the panel slides down by exactly its own height.
        ObjectAnimator translationY = ObjectAnimator.ofFloat(mContentContainer, "translationY", 0, mContentContainer.getMeasuredHeight());
        translationY.setDuration(300);
        return new Animator[]{translationY};
    }

    private void startInAnimator() {
        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(getInAnimator());
        animSet.start();
    }

    private void startOutAnimator() {
        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(getOutAnimator());
        // The view is removed only when the exit animation ends.
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                dismissImmediately();
            }
        });
        animSet.start();
    }

    public void dismiss() {
        if (isDialog()) {
            dismissDialog();
            return;
        }
        if (dismissing) {
            return;
        }
        if (isAnim) {
            //启动退出动画
            startOutAnimator();
        } else {
            dismissImmediately();
        }
        // Setting this after dismissImmediately is still valid because that method only posts its
        // reset, which runs later.
        this.dismissing = true;
    }

    /**
     * 是否是对话框
     */
    public boolean isDialog() {
        return false;
    }

    public BaseDialog setOnDismissListener(OnDismissListener listener) {
        this.onDismissListener = listener;
        return this;
    }

    /**
     * 允许back键取消
     */
    public BaseDialog setKeyBackCancelable(boolean isCancelable) {
        cancelable = isCancelable;
        // In dialog mode the listener goes on dialogView; in overlay mode on mRootView, both
        // inflated by initViews.
        final ViewGroup rootView = isDialog() ? dialogView : mRootView;
        rootView.setFocusable(isCancelable);
        rootView.setFocusableInTouchMode(isCancelable);
        if (isCancelable) {
            rootView.setOnKeyListener(onKeyBackListener);
        } else {
            rootView.setOnKeyListener(null);
        }
        return this;
    }

    private View.OnKeyListener onKeyBackListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only ACTION_DOWN of Back is handled and consumed; other keys and the Back up event
            // fall through.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && isShowing()) {
                dismiss();
                return true;
            }
            return false;
        }
    };

    /**
     * 设置触摸view外(最外层布局)是否取消弹窗
     */
    protected BaseDialog setOutSideCancelable(boolean isCancelable) {
        cancelable = isCancelable;
        // mRootView is null in dialog mode, so this affects only the overlay's outside area;
        // Dialog outside taps use setDialogOutSideCancelable.
        if (mRootView != null) {
            View outSideView = mRootView.findViewById(R.id.mOutSideView);
            if (isCancelable) {
                outSideView.setOnTouchListener(onCancelableTouchListener);
            } else {
                outSideView.setOnTouchListener(null);
            }
        }
        return this;
    }

    /**
     * 设置Dialog view外是否可以点击dismiss
     */
    public void setDialogOutSideCancelable(boolean isCancelable) {
        this.cancelable = isCancelable;
        if (mDialog != null) {
            mDialog.setCancelable(isCancelable);
            mDialog.setCanceledOnTouchOutside(isCancelable);
        }
    }

    private final View.OnTouchListener onCancelableTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                dismiss();
            }
            // Returning false leaves the down event unconsumed, so it still dispatches normally
            // after dismiss starts.
            return false;
        }
    };

    public interface OnDismissListener {
        void onDismiss(Object dialog);
    }

    @Override
    public <T extends View> T findViewById(int id) {
        // Searches only the content container, so views of the base root layout outside it are not
        // found.
        return mContentContainer.findViewById(id);
    }

    public abstract int getLayoutId();

    public int getDialogAnimResId() {
        return 0;
    }

    public int getDialogStyleResId() {
        return 0;
    }

    public void createDialog() {
        if (dialogView == null) {
            return;
        }
        // A resource id of 0 means none and falls back to BaseDialogStyle; getDialogAnimResId
        // follows the same convention.
        mDialog = new Dialog(mActivity, getDialogStyleResId() == 0 ? R.style.BaseDialogStyle : getDialogStyleResId());
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(cancelable);
        mDialog.setContentView(dialogView);
        setDialogGravity(Gravity.CENTER);
        // Fires for every Dialog dismissal, including Back and outside taps, not only for
        // dismiss().
        mDialog.setOnDismissListener(dialogInterface -> {
            if (onDismissListener != null) onDismissListener.onDismiss(BaseDialog.this);
        });
    }

    public void setDialogGravity(int gravity) {
        if (mDialog == null) return;
        Window dialogWindow = mDialog.getWindow();
        if (dialogWindow == null) return;
        if (getDialogAnimResId() != 0)
            dialogWindow.setWindowAnimations(getDialogAnimResId());
        dialogWindow.setGravity(gravity);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The dialog window spans the full width, and its height wraps the content.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }

    private void showDialog() {
        if (mDialog != null) {
            mDialog.show();
        }
    }

    private void dismissDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    public ViewGroup getDialogContainerLayout() {
        return mContentContainer;
    }

    public Dialog getDialog() {
        return mDialog;
    }

    private int getScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }
}

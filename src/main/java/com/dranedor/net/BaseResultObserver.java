/*
 * Base RxJava observer for network requests that shows a loading dialog from construction until
 * the request ends, turns failures into short toasts, and notifies an optional listener with a
 * request tag. Subclasses implement onRequestComplete, which gets the value on success and null on
 * error, and may override onRequestError. The dialog's dismissal is registered as one of the
 * observer's resources, so it is dismissed on onComplete, onError or dispose, whichever comes
 * first. A BaseEntity whose isReqSuccess is false is still delivered as data; when error toasts
 * are on, its msg is toasted first.
 */
package com.dranedor.net;

import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.MalformedJsonException;
import com.dranedor.common.CommonConfig;
import com.dranedor.dialog.LoadDialog;
import com.dranedor.entity.BaseEntity;
import com.dranedor.net.exception.NetworkException;
import com.dranedor.net.exception.ParamsNullException;
import com.dranedor.net.exception.ProxyInterceptException;
import com.dranedor.net.exception.TokenOutTimeException;
import com.dranedor.utils.AppManager;
import com.dranedor.utils.ToastUtil;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.observers.ResourceObserver;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

/**
 * 网络默认订阅者
 */
public abstract class BaseResultObserver<T> extends ResourceObserver<T> {

    /**
     * Passed to the completion listener; stays empty unless setRequestCompleteListener sets it.
     */
    private String mRequestTag;



    public interface RequestCompleteListener {
        void onComplete(String tag);
    }

    private RequestCompleteListener mRequestCompleteListener;

    //是否显示加载框
    private boolean isShowLoadingDialog;
    //是否需要统一处理错误
    private boolean isShowErrorToast;

    /**
     * Dialog and error toasts are both on here. The dialog is shown only if an activity is current
     * at construction; otherwise this request shows none.
     */
    public BaseResultObserver() {
        //不能拿到context进行初始化操作.so直接加入栈代码的dialog显示
        mRequestTag = "";
        isShowLoadingDialog = true;
        isShowErrorToast = true;
        if (AppManager.getInstance().getCurrentActivity() != null){
            //如果有activity才会进行显示
            showLoadDialog();
        }


    }

    /**
     * With isShowLoadingDialog false no dialog is ever built, so the later dismissLoadDialog calls
     * do nothing.
     */
    public BaseResultObserver(boolean isShowLoadingDialog, boolean isShowErrorToast) {
        mRequestTag = "";
        this.isShowLoadingDialog = isShowLoadingDialog;
        this.isShowErrorToast = isShowErrorToast;
        if (isShowLoadingDialog && AppManager.getInstance().getCurrentActivity() != null){
            //如果有activity才会进行显示
            showLoadDialog();
        }

    }

    //loading 框
    private LoadDialog mLoadDialog = null;

    protected abstract void onRequestComplete(T t);


    protected void onRequestError(Throwable throwable) {
    }

    /**
     * The dialog is not dismissed here; onComplete, onError or dispose does that.
     */
    @Override
    public void onNext(T t) {
        // The listener runs before the subclass callback, once per emitted item, and once more
        // from onError.
        if (mRequestCompleteListener != null) {
            mRequestCompleteListener.onComplete(mRequestTag);
        }
        // Server-level failures arrive as normal data, not as errors, so their message is toasted
        // here rather than in showErrorToast.
        if (isShowErrorToast && t instanceof BaseEntity) {
            //处理错误
            BaseEntity baseEntity = (BaseEntity) t;
            if (!baseEntity.isReqSuccess()) {
                showMsg(baseEntity.msg);
            }
        }
        onRequestComplete(t);
    }

    @Override
    public void onError(Throwable throwable) {
        if (mRequestCompleteListener != null) {
            mRequestCompleteListener.onComplete(mRequestTag);
        }
        if (isShowErrorToast) {
            showErrorToast(throwable);
        }

        if (CommonConfig.isDeubg) {
            throwable.printStackTrace();
        }
        // Subclasses get null on failure, so onRequestComplete must accept a null argument;
        // onRequestError receives the actual cause right after.
        onRequestComplete(null);

        onRequestError(throwable);
        // 取消loading 框
        dismissLoadDialog();
    }

    @Override
    public void onComplete() {
        // 取消loading 框
        dismissLoadDialog();
    }


    /**
     * 显示错误message的提示框
     */
    private void showErrorToast(Throwable throwable) {

        // The first matching branch wins; the HTTP status code is shown only in debug builds, and
        // TokenOutTimeException and ParamsNullException show their own message text.
        if (throwable instanceof TokenOutTimeException) {
            showMsg(throwable.getMessage());
        } else if (throwable instanceof HttpException) {
            if (CommonConfig.isDeubg) {
                showMsg("服务器异常 http code = " + ((HttpException) throwable).code());
            } else {
                showMsg("无法连接到服务器");
            }

        } else if (throwable instanceof ProxyInterceptException) {
            showMsg("请关闭网络代理");
        } else if (throwable instanceof NetworkException) {
            showMsg("当前设备无网络");
        } else if (throwable instanceof SocketTimeoutException) {
            showMsg("请求超时");
        } else if (throwable instanceof SocketException) {
            showMsg("您的手机网络不通畅，请检查网络");
        } else if (throwable instanceof UnknownHostException) {
            showMsg("您的手机网络不通畅，请检查网络");
        } else if (throwable instanceof MalformedJsonException) {
            showMsg("数据异常，解析失败");
        } else if (throwable instanceof JsonSyntaxException) {
            showMsg("数据异常，解析失败,请检查json格式");
        } else if (throwable instanceof ParamsNullException) {
            showMsg(throwable.getMessage());
        } else {
            showMsg("请求出现错误");
        }
    }

    private void showMsg(CharSequence msg) {
        ToastUtil.showShortSafe(msg);

    }

    /**
     * <h>设置一个网络请求监听,如果需要加载状态的框,自行设置</h>
     * <p>1.每个请求的request tag不同</p>
     * <p>2.这里做封装,在对应的网络请求的框架最后的实现观察者当中做公共处理</p>
     * <p>3.建议使用WeakReference,不要泄露引用.处理方法是在网络请求观察者连接回调被销毁当前的引用</p>
     *
     * @param listener   监听
     * @param requestTag 请求的tag
     */
    public void setRequestCompleteListener(BaseResultObserver.RequestCompleteListener listener, String requestTag) {
        // Replaces any earlier listener and tag; an observer holds one listener at a time.
        mRequestCompleteListener = listener;
        mRequestTag = requestTag;
    }


    /**
     * 显示加载框
     */
    public void showLoadDialog() {
        // The builder is made from the current activity on every call, so a dialog that is shown
        // again is first rebound to whichever activity is current now.
        LoadDialog.Builder builder = new LoadDialog.Builder(AppManager.getInstance().getCurrentActivity());
        // Only the first successful build registers the dismiss action, so repeated calls never
        // add it twice; later calls just re-show a hidden dialog.
        if (mLoadDialog == null) {
            mLoadDialog = builder.build();
            if (mLoadDialog != null) {
                // Disposing before the request ends dismisses it too.
                add(Disposable.fromAction(this::dismissLoadDialog));
                mLoadDialog.show();
            }
        } else if (!mLoadDialog.isShowing()) {
            mLoadDialog.setBuilder(builder);
            mLoadDialog.show();
        }

    }

    /**
     * 取消加载框
     */
    public void dismissLoadDialog() {
        // Does nothing when no dialog was built or it is already hidden, so onError, onComplete and
        // dispose can all call it.
        if (mLoadDialog != null && mLoadDialog.isShowing()) {
            mLoadDialog.dismiss();
        }

    }
}

/*
 * Tests ResultObserver through Recorder, a subclass that keeps what reaches onRequestResult. Some
 * cases subscribe it to real API calls against the local server and wait on the main looper.
 * Others call onNext or onError on it directly. Codes 40004 and 10100 must clear the saved user,
 * the MMKV userId, UserInfo and the IM login, and then start LoginActivity. Code 40003 stores a
 * token from the data map, and each error type maps to its own toast. Toasts and logouts are
 * checked after idle, since they take effect through the main looper.
 */
package com.sollavex.api;

import static com.sollavex.support.AppTestSupport.*;
import static org.junit.Assert.*;

import android.app.Dialog;

import com.dranedor.dialog.LoadDialog;
import com.dranedor.entity.CommonEntity;
import com.dranedor.net.HttpController;
import com.dranedor.net.exception.NetworkException;
import com.dranedor.net.exception.ParamsNullException;
import com.dranedor.net.exception.ProxyInterceptException;
import com.dranedor.net.exception.TokenOutTimeException;
import com.dranedor.utils.MMKVUtil;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.MalformedJsonException;
import com.sollavex.IM.App;
import com.sollavex.IM.activity.LoginActivity;
import com.sollavex.entity.LoginResult;
import com.sollavex.tencent.bean.UserInfo;
import com.sollavex.tencent.utils.TUIUtils;
import com.sollavex.utils.LoginInfo;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuicore.interfaces.TUICallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

/** Session codes (log out, new token), error toasts and the loading dialog. */
@RunWith(RobolectricTestRunner.class)
public class ResultObserverTest {

    /** Keeps the last result handed to onRequestResult. */
    private static class Recorder<T> extends ResultObserver<T> {
        /**
         * Volatile, so a write on any thread is seen by the waitUntil loop polling it.
         */
        volatile boolean done;
        T result;

        Recorder() {
        }

        Recorder(boolean showLoading, boolean showError) {
            super(showLoading, showError);
        }

        @Override
        protected void onRequestResult(T result) {
            // result is written before the volatile done, so a reader that sees done as true also
            // sees result.
            this.result = result;
            done = true;
        }
    }

    /**
     * msg is "msg " plus the code, so code "40003" yields "msg 40003", which a test then matches
     * against the toast.
     */
    private static CommonEntity<Object> entity(String code, Object data) {
        CommonEntity<Object> entity = new CommonEntity<>();
        entity.code = code;
        entity.msg = "msg " + code;
        entity.data = data;
        return entity;
    }

    /**
     * Saves the user with the given token, then logs IM in with that user's imId and token, so
     * that a later logout can be observed on both sides.
     */
    private static void logInWithImAndToken(String tokenValue) {
        LoginResult user = logIn(PHONE, PASSWORD);
        user.tokenValue = tokenValue;
        LoginInfo.saveUser(user);
        TUILogin.login(App.instance(), 0, user.imId, tokenValue, TUIUtils.getLoginConfig(), new TUICallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // A rejected IM login fails the test right away instead of surfacing later as a
                // wrong logout check.
                fail(errorMessage);
            }
        });
        // Checked right after the call, so the IM login must already have taken effect by the time
        // login returns.
        assertEquals("im10001", TUILogin.getLoginUser());
    }

    /**
     * Checks each piece of session state, then consumes the next started intent, which must be
     * LoginActivity.
     */
    private static void assertLoggedOut() {
        assertNull(LoginInfo.getUser());
        assertEquals("", MMKVUtil.decodeString("userId"));
        assertNull(UserInfo.getInstance().getUserId());
        assertNull(TUILogin.getLoginUser());
        assertEquals(LoginActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void expiredSessionCodesLogOut() {
        useStandInServer();
        // With this token the server answers getUserInfo with 40004, as the assertion below shows.
        logInWithImAndToken("unknown-token");
        Recorder<CommonEntity<?>> member = new Recorder<>();
        HttpController.getInstance().getProvider(ApiServiceProvider.class).getUserInfo()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(member);
        // waitUntil runs the main looper, where observeOn delivers the reply.
        waitUntil(() -> member.done);
        // The 40004 entity still reaches onRequestResult alongside the logout.
        assertEquals("40004", member.result.code);
        assertLoggedOut();

        logInWithImAndToken("any");
        // Code 10100 delivered straight to onNext, with no request, must log out the same way.
        new Recorder<CommonEntity<Object>>().onNext(entity("10100", null));
        idle();
        assertLoggedOut();
    }

    @Test
    public void code40003StoresNewTokenLastTokenWinning() {
        // The same map is reused, so the second call sees both keys.
        Map<String, String> tokens = new HashMap<>();
        tokens.put("token", "t1");
        // With only "token" present, its value t1 is stored under the MMKV key "token".
        new Recorder<CommonEntity<Object>>().onNext(entity("40003", tokens));
        assertEquals("t1", MMKVUtil.decodeString("token"));
        tokens.put("lastToken", "t2");
        // Once "lastToken" is also present, t2 replaces t1.
        new Recorder<CommonEntity<Object>>().onNext(entity("40003", tokens));
        assertEquals("t2", MMKVUtil.decodeString("token"));
        // The toast goes through the main looper, so it can be read only after idle.
        idle();
        assertEquals("msg 40003", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachErrorTypeGetsItsToast() {
        // Each row pairs an exception with the exact toast text it must produce.
        Object[][] cases = {
                {new TokenOutTimeException("登录超时"), "登录超时"},
                {new HttpException(Response.error(502, ResponseBody.create(null, ""))), "服务器异常 http code = 502"},
                {new ProxyInterceptException("proxy"), "请关闭网络代理"},
                {new NetworkException("none"), "当前设备无网络"},
                {new SocketTimeoutException(), "请求超时"},
                {new SocketException(), "您的手机网络不通畅，请检查网络"},
                {new UnknownHostException(), "您的手机网络不通畅，请检查网络"},
                {new MalformedJsonException("bad"), "数据异常，解析失败"},
                {new JsonSyntaxException("bad"), "数据异常，解析失败,请检查json格式"},
                {new ParamsNullException("缺少参数"), "缺少参数"},
                {new IOException("other"), "请求出现错误"},
        };
        for (Object[] c : cases) {
            Recorder<CommonEntity<Object>> observer = new Recorder<>();
            // onError is called directly, without any subscription.
            observer.onError((Throwable) c[0]);
            idle();
            // The message names the exception class, so a failing row can be identified.
            assertEquals(c[0].getClass().getSimpleName(), c[1], ShadowToast.getTextOfLatestToast());
            // The error path still calls onRequestResult, with a null result.
            assertTrue(observer.done);
            assertNull(observer.result);
        }
    }

    @Test
    public void loadingDialogShowsDuringRequestOnly() {
        useStandInServer();
        // Starting LoginActivity leaves a LoadDialog showing, as the assertions below require.
        Robolectric.buildActivity(LoginActivity.class).setup();
        idle();
        Recorder<CommonEntity<?>> version = new Recorder<>();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadDialog);
        assertTrue(loading.isShowing());
        HttpController.getInstance().getProvider(ApiServiceProvider.class).getAppVersion()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(version);
        waitUntil(() -> version.done);
        // After the request completes and the looper is drained, the dialog must be closed.
        idle();
        assertFalse(loading.isShowing());
    }
}

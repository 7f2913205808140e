package com.sollavex.IM;

import com.dranedor.common.BaseApplication;
import com.dranedor.net.HttpController;
import com.dranedor.utils.AppManager;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuicore.interfaces.TUICallback;
import com.sollavex.IM.activity.LoginActivity;
import com.sollavex.IM.activity.YunyouHomeActivity;
import com.sollavex.api.ApiUrl;
import com.sollavex.tencent.TIMAppService;
import com.sollavex.tencent.bean.UserInfo;
import com.sollavex.tencent.config.AppConfig;
import com.sollavex.tencent.utils.TUIUtils;
import com.sollavex.utils.LoginInfo;

import timber.log.Timber;

/**
 * The application named in the manifest. It points the network layer at the API server, logs a
 * saved user into IM again at start, and logs the user out when the server says the session is over.
 */
public class App extends BaseApplication {

    private static App sInstance;

    public static App instance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        // BaseApplication.onCreate 会把 BASE_URL 交给 ImageLoader.init，所以必须先设置
        HttpController.BASE_URL = ApiUrl.API_BASE_URL;
        sInstance = this;
        super.onCreate();
        // 上次登录时缓存了 IM 账号（LoginInfo.saveUser），启动时自动登录 IMSDK
        UserInfo userInfo = UserInfo.getInstance();
        if (userInfo.isAutoLogin()) {
            TIMAppService.getInstance().initBeforeLogin(AppConfig.DEMO_SDK_APPID);
            TUILogin.login(this, AppConfig.DEMO_SDK_APPID, userInfo.getUserId(), userInfo.getUserSig(), TUIUtils.getLoginConfig(), new TUICallback() {
                @Override
                public void onSuccess() {
                    TIMAppService.getInstance().registerPushManually();
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    Timber.tag("App").e("IM auto login failed, code = " + errorCode + " desc = " + errorMessage);
                }
            });
        }
    }

    /**
     * Same steps as the web screen's logout handler: IM logout, then, whatever its result, the
     * cached accounts are cleared, the home screen is closed and the login screen opened.
     */
    public void logout() {
        TUILogin.logout(new TUICallback() {
            @Override
            public void onSuccess() {
                toLogin();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                toLogin();
            }
        });
    }

    private void toLogin() {
        UserInfo.getInstance().cleanUserInfo();
        LoginInfo.clearUser();
        AppManager.getInstance().finishActivity(YunyouHomeActivity.class);
        AppManager.getInstance().openActivity(LoginActivity.class);
    }
}

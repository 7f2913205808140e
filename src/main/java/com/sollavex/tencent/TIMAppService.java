package com.sollavex.tencent;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMOfflinePushConfig;
import com.sollavex.IM.App;

import timber.log.Timber;

/**
 * Sets up the IM SDK before login and registers the logged-in user for offline push.
 */
public class TIMAppService {
    private static final TIMAppService INSTANCE = new TIMAppService();

    public static TIMAppService getInstance() {
        return INSTANCE;
    }

    public void initBeforeLogin(int sdkAppId) {
        V2TIMManager.getInstance().initSDK(App.instance(), sdkAppId);
    }

    /**
     * No vendor push SDK is bundled, so the IM account itself is sent as the push token.
     */
    public void registerPushManually() {
        V2TIMOfflinePushConfig config = new V2TIMOfflinePushConfig(0, V2TIMManager.getInstance().getLoginUser());
        V2TIMManager.getOfflinePushManager().setOfflinePushConfig(config, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                Timber.tag("TIMAppService").i("setOfflinePushConfig success");
            }

            @Override
            public void onError(int code, String desc) {
                Timber.tag("TIMAppService").e("setOfflinePushConfig failed, code = " + code + " desc = " + desc);
            }
        });
    }
}

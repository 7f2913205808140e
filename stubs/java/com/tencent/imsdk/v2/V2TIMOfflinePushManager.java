// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): accepts the push registration of the logged-in user.
package com.tencent.imsdk.v2;

public class V2TIMOfflinePushManager {

    V2TIMOfflinePushManager() {
    }

    public void setOfflinePushConfig(V2TIMOfflinePushConfig config, V2TIMCallback callback) {
        if (V2TIMManager.getInstance().getLoginUser() == null) {
            callback.onError(V2TIMManager.ERR_SDK_NOT_LOGGED_IN, V2TIMManager.DESC_NOT_LOGGED_IN);
            return;
        }
        callback.onSuccess();
    }
}

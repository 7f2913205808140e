// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): remembers the push registration of the logged-in user.
package com.tencent.imsdk.v2;

import java.util.HashMap;
import java.util.Map;

public class V2TIMOfflinePushManager {

    private final Map<String, V2TIMOfflinePushConfig> configs = new HashMap<>();

    V2TIMOfflinePushManager() {
    }

    public void setOfflinePushConfig(V2TIMOfflinePushConfig config, V2TIMCallback callback) {
        String user = V2TIMManager.getInstance().getLoginUser();
        if (user == null) {
            callback.onError(V2TIMManager.ERR_SDK_NOT_LOGGED_IN, V2TIMManager.DESC_NOT_LOGGED_IN);
            return;
        }
        synchronized (configs) {
            configs.put(user, config);
        }
        callback.onSuccess();
    }
}

// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): group applications, held in memory per user.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class V2TIMGroupManager {

    // userID -> 收到的入群申请，初始为空
    private final Map<String, List<V2TIMGroupApplication>> applications = new HashMap<>();

    V2TIMGroupManager() {
    }

    public void getGroupApplicationList(V2TIMValueCallback<V2TIMGroupApplicationResult> callback) {
        String user = V2TIMManager.getInstance().getLoginUser();
        if (user == null) {
            callback.onError(V2TIMManager.ERR_SDK_NOT_LOGGED_IN, V2TIMManager.DESC_NOT_LOGGED_IN);
            return;
        }
        V2TIMGroupApplicationResult result;
        synchronized (applications) {
            result = new V2TIMGroupApplicationResult(applications.computeIfAbsent(user, k -> new ArrayList<>()));
        }
        callback.onSuccess(result);
    }
}

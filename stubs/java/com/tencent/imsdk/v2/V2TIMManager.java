// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): no IM server; knows who is logged in and
// hands out the managers, whose lists live in memory.
package com.tencent.imsdk.v2;

import android.content.Context;
import android.text.TextUtils;

public class V2TIMManager {

    /** 未登录时各接口回调的错误码（与 SDK 的 ERR_SDK_NOT_LOGGED_IN 相同） */
    public static final int ERR_SDK_NOT_LOGGED_IN = 6014;
    /** 参数无效 */
    public static final int ERR_INVALID_PARAMETERS = 6017;
    static final String DESC_NOT_LOGGED_IN = "not logged in";

    private static final V2TIMManager INSTANCE = new V2TIMManager();
    private static final V2TIMFriendshipManager FRIENDSHIP_MANAGER = new V2TIMFriendshipManager();
    private static final V2TIMGroupManager GROUP_MANAGER = new V2TIMGroupManager();
    private static final V2TIMOfflinePushManager OFFLINE_PUSH_MANAGER = new V2TIMOfflinePushManager();

    private volatile Context appContext;
    private volatile String loginUser;

    private V2TIMManager() {
    }

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps the application context (there is no IM server to reach); always succeeds.
     */
    public boolean initSDK(Context context, int sdkAppID) {
        this.appContext = context.getApplicationContext();
        return true;
    }

    /**
     * The application context kept by initSDK (null before it), for the UI kit stand-ins.
     */
    public Context getContext() {
        return appContext;
    }

    /**
     * Logs the user in when both the id and the sig are non-empty (no server checks the sig).
     */
    public void login(String userID, String userSig, V2TIMCallback callback) {
        if (TextUtils.isEmpty(userID) || TextUtils.isEmpty(userSig)) {
            callback.onError(ERR_INVALID_PARAMETERS, "userID or userSig is empty");
            return;
        }
        loginUser = userID;
        callback.onSuccess();
    }

    public void logout(V2TIMCallback callback) {
        loginUser = null;
        callback.onSuccess();
    }

    /**
     * The logged-in user's id, null when nobody is logged in.
     */
    public String getLoginUser() {
        return loginUser;
    }

    public static V2TIMFriendshipManager getFriendshipManager() {
        return FRIENDSHIP_MANAGER;
    }

    public static V2TIMGroupManager getGroupManager() {
        return GROUP_MANAGER;
    }

    public static V2TIMOfflinePushManager getOfflinePushManager() {
        return OFFLINE_PUSH_MANAGER;
    }
}

package com.sollavex.utils;

import com.dranedor.utils.MMKVUtil;
import com.google.gson.Gson;
import com.sollavex.entity.LoginResult;
import com.sollavex.tencent.bean.UserInfo;

/**
 * The logged-in user, kept in MMKV as Gson JSON.
 */
public class LoginInfo {
    private static final String KEY_LOGIN_USER = "loginUser";
    // UIController.isLogin() 读取的 key
    private static final String KEY_USER_ID = "userId";

    /**
     * Returns the saved user, or null when nobody is saved.
     */
    public static LoginResult getUser() {
        return new Gson().fromJson(MMKVUtil.decodeString(KEY_LOGIN_USER), LoginResult.class);
    }

    /**
     * Saves the user, its id for UIController.isLogin(), and the IM account that
     * LoginActivity.loginIM() logs in with (im_id and token_value).
     */
    public static void saveUser(LoginResult user) {
        MMKVUtil.encode(KEY_LOGIN_USER, new Gson().toJson(user));
        MMKVUtil.encode(KEY_USER_ID, user.id);
        // 缓存 IM 账号，下次启动可自动登录
        UserInfo userInfo = UserInfo.getInstance();
        userInfo.setUserId(user.imId);
        userInfo.setUserSig(user.tokenValue);
        userInfo.setAutoLogin(true);
    }

    public static void clearUser() {
        MMKVUtil.encode(KEY_LOGIN_USER, "");
        MMKVUtil.encode(KEY_USER_ID, "");
    }
}

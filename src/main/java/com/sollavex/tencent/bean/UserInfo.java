package com.sollavex.tencent.bean;

import com.dranedor.utils.MMKVUtil;
import com.google.gson.Gson;

/**
 * The cached IM account. Every setter writes the whole object to MMKV as Gson JSON, so
 * getInstance() restores it after a restart.
 */
public class UserInfo {
    private static final String PER_USER_MODEL = "per_user_model";

    private String userId;
    private String userSig;
    private boolean autoLogin;

    /**
     * Reads the saved account; an empty one when nothing is saved.
     */
    public static UserInfo getInstance() {
        UserInfo userInfo = new Gson().fromJson(MMKVUtil.decodeString(PER_USER_MODEL), UserInfo.class);
        if (userInfo == null) {
            userInfo = new UserInfo();
        }
        return userInfo;
    }

    private void save() {
        MMKVUtil.encode(PER_USER_MODEL, new Gson().toJson(this));
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
        save();
    }

    public String getUserSig() {
        return userSig;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
        save();
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
        save();
    }

    /**
     * 退出登录时清空缓存的账号
     */
    public void cleanUserInfo() {
        userId = null;
        userSig = null;
        autoLogin = false;
        MMKVUtil.encode(PER_USER_MODEL, "");
    }
}

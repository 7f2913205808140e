/*
 * Event carrying the user's new login state, posted when the user logs in or out.
 */
package com.dranedor.mvp.event;

//用户登录状态改变的广播
public class UserLoginStatusChange {
    //true为已登录，false为已登出
    private boolean isLogin;

    public boolean isLogin() {
        return isLogin;
    }

    public UserLoginStatusChange(boolean isLogin) {
        this.isLogin = isLogin;
    }
}

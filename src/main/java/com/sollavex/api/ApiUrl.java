/*
 * Holds the app's server roots and the web page addresses opened from the app. Fields declared in
 * an interface are implicitly public static final.
 */
package com.sollavex.api;

public interface ApiUrl {
    String API_BASE_URL = "https://game.sample-host.example/";
    String coinUrl="https://route.sample-host.example/";

    String H5_BASE_URL = "https://web.sample-host.example/";

    interface H5url {
        String url_yunyoushijie = H5_BASE_URL + "#/pages/tabbar/game/index";//游戏
        String url_shimingrenzheng = H5_BASE_URL + "#/pages/drawlottery/auth";//玩家认证
        String url_qiandao = H5_BASE_URL + "#/pages/signin/task";//每日签到
        String url_xitonggonggao = H5_BASE_URL + "#/pages/setting/announcement";//系统公告
        String url_help = H5_BASE_URL + "#/pages/help/index";//帮助中心
        String url_wanfashuoming = H5_BASE_URL + "#/pages/program/layer/planning";//玩法说明
        String url_yonghuxieyi = H5_BASE_URL + "#/pages/login/privacy?id=32&AnnounceType=true";//用户协议
        String url_yinsizhengce = H5_BASE_URL + "#/pages/login/privacy?id=31&AnnounceType=true";//隐私政策
        String url_setting = H5_BASE_URL + "#/pages/setting/setting";//个人设置
        String url_shengjidawanjia = H5_BASE_URL + "#/pages/program/layer/upgrade";
    }
}

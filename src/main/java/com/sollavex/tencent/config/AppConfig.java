/*
 * Global mutable settings in public static fields; only the version strings start set, and the
 * rest stay 0 or false until assigned.
 */
package com.sollavex.tencent.config;

/**
 * TUIKit 扩展的示例代码写这里
 */
public class AppConfig {
    public static int IS_IM_DEMO;
    public static boolean IS_DEBUG;
    public static int DEMO_SDK_APPID;
    public static int DEMO_TEST_ENVIRONMENT;
    public static int DEMO_UI_STYLE;
    public static String DEMO_VERSION_NAME = "7.5.4852";
    public static String DEMO_FLAVOR_VERSION = "local";

}

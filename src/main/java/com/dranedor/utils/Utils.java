/*
 * Holds one process-wide application Context. init stores it and getContext returns it, or null if
 * init has not run yet.
 */
package com.dranedor.utils;

import android.content.Context;

/**
 * 保存全局的 Application Context
 */
public class Utils {

    private static Context mContext;

    private Utils() {
    }

    public static void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return mContext;
    }
}

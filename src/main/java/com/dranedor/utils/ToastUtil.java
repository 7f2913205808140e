/*
 * Shows short toasts using the context from Utils; showShortSafe posts to the main looper, so it
 * can be called from any thread.
 */
package com.dranedor.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 吐司工具
 */
public class ToastUtil {

    private ToastUtil() {
    }

    /**
     * 显示短吐司，需在主线程调用
     */
    public static void showShort(CharSequence msg) {
        Toast.makeText(Utils.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 任意线程都可调用，切到主线程显示
     */
    public static void showShortSafe(CharSequence msg) {
        new Handler(Looper.getMainLooper()).post(() -> showShort(msg));
    }
}

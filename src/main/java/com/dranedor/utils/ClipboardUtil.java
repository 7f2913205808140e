/*
 * Copies plain text to the system clipboard under the label "text", replacing the current primary
 * clip.
 */
package com.dranedor.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * 剪贴板工具
 */
public class ClipboardUtil {

    private ClipboardUtil() {
    }

    /**
     * 复制文字到剪贴板
     */
    public static void copyStrToClipboard(Context context, String str) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setPrimaryClip(ClipData.newPlainText("text", str));
    }
}

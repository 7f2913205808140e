// Replacement for AgentWeb (com.just.agentweb): clears the WebView's disk cache.
package com.just.agentweb;

import android.content.Context;

import java.io.File;

/**
 * Deletes two cache subfolders depth-first and ignores whether each delete succeeds.
 */
public class AgentWebConfig {

    private AgentWebConfig() {
    }

    /**
     * 删除 WebView 写在应用缓存目录下的磁盘缓存
     */
    public static void clearDiskCache(Context context) {
        File cacheDir = context.getCacheDir();
        delete(new File(cacheDir, "WebView"));
        delete(new File(cacheDir, "org.chromium.android_webview"));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}

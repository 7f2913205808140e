/*
 * Empties the app's internal cache directory while keeping the directory itself. Each subfolder's
 * contents are deleted depth-first before the subfolder is removed.
 */
package com.sollavex.utils;

import android.content.Context;

import java.io.File;

public class DataCleanManager {

    /**
     * 清除本应用内部缓存(/data/data/包名/cache)，只删内容，目录本身保留
     */
    public static void cleanInternalCache(Context context) {
        deleteContents(context.getCacheDir());
    }

    private static void deleteContents(File directory) {
        File[] files = directory.listFiles();
        // listFiles returns null for a path that is not a directory or cannot be read. That case
        // ends the recursion quietly.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteContents(file);
            }
            file.delete();
        }
    }
}

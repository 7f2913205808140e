/*
 * Deletes a directory tree depth-first, removing each directory's children before the directory
 * itself.
 */
package com.dranedor.utils;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtil {

    private FileUtil() {
    }

    /**
     * 递归删除目录及其中所有文件
     *
     * @param path 目录路径
     * @return 目录不存在或删除失败返回 false
     */
    public static boolean deleteDirectory(String path) {
        File dir = new File(path);
        if (!dir.isDirectory()) {
            return false;
        }
        return deleteFile(dir);
    }

    private static boolean deleteFile(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                // A child that fails to delete is ignored here, but it leaves the parent
                // non-empty, so the parent's own delete then fails.
                deleteFile(child);
            }
        }
        return file.delete();
    }
}

/*
 * Static wrappers over MMKV's default instance for booleans and strings; the singleton accessor
 * exists, but the shown reads and writes are all static.
 */
package com.dranedor.utils;

import com.tencent.mmkv.MMKV;

/**
 * MMKV 存储工具，需先调用 MMKV.initialize
 */
public class MMKVUtil {

    private static volatile MMKVUtil mInstance;

    private MMKVUtil() {
    }

    public static MMKVUtil getInstance() {
        if (mInstance == null) {
            synchronized (MMKVUtil.class) {
                if (mInstance == null) {
                    mInstance = new MMKVUtil();
                }
            }
        }
        return mInstance;
    }

    public static void encode(String key, boolean value) {
        // Writing a key again replaces its old value.
        MMKV.defaultMMKV().encode(key, value);
    }

    public static void encode(String key, String value) {
        MMKV.defaultMMKV().encode(key, value);
    }

    /**
     * 不存在时返回 null
     */
    public static String decodeString(String key) {
        // Uses the same default instance as encode, so values written there are read back here.
        return MMKV.defaultMMKV().decodeString(key);
    }
}

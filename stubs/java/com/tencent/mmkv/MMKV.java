// Replacement for MMKV (com.tencent.mmkv): the real library needs a native .so that does not load
// on the JVM, so this one keeps the values in SharedPreferences ("mmkv_default").
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

public class MMKV {
    private static final String DEFAULT_ID = "mmkv_default";

    private static Context sContext;
    private static MMKV sDefault;

    private final SharedPreferences mPrefs;

    private MMKV(SharedPreferences prefs) {
        mPrefs = prefs;
    }

    /**
     * 记住应用的 Context，返回根目录（与真实 MMKV 一样位于 files/mmkv）
     */
    public static synchronized String initialize(Context context) {
        sContext = context.getApplicationContext();
        // 新的 Context 重新打开默认实例
        sDefault = null;
        return new File(sContext.getFilesDir(), "mmkv").getAbsolutePath();
    }

    public static synchronized MMKV defaultMMKV() {
        if (sContext == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        if (sDefault == null) {
            sDefault = new MMKV(sContext.getSharedPreferences(DEFAULT_ID, Context.MODE_PRIVATE));
        }
        return sDefault;
    }

    public boolean encode(String key, boolean value) {
        return mPrefs.edit().putBoolean(key, value).commit();
    }

    /**
     * value 为 null 时删除该 key
     */
    public boolean encode(String key, String value) {
        return mPrefs.edit().putString(key, value).commit();
    }

    /**
     * 不存在时返回 null
     */
    public String decodeString(String key) {
        return mPrefs.getString(key, null);
    }
}

/*
 * Static setup for image loading: init stores the context and base URL and initializes the shared
 * loader. It then clears the loader's memory caches and resets the timestamp when the time saved
 * in the "imageCacheOutTime" preferences is more than 30 days old. getLoader lazily creates the
 * GlideLoader that every LoaderConfig request uses.
 */
package com.dranedor.imageloader.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.bumptech.glide.MemoryCategory;
import com.dranedor.imageloader.loader.GlideLoader;
import com.dranedor.imageloader.loader.ILoader;

import timber.log.Timber;

public class GlobalConfig {

    public static Context mContext;

    public static boolean ignoreCertificateVerify = false;

    public static String base_url = "";

    private static ILoader loader;

    /**
     * 30 days in milliseconds: 30*24*60*60*1000 = 2,592,000,000.
     */
    private static final long IMAGE_CACHE_OUT_TIME = 30 * 24 * 60 * 60 * 1000L;

    public static void init(Context context, String base_url, MemoryCategory memoryCategory, boolean ignoreCertificateVerify) {
        mContext = context;
        GlobalConfig.base_url = base_url;
        getLoader().init(context, memoryCategory, ignoreCertificateVerify);
        // On a first run getCacheOutTime stores and returns the current time, so this is about
        // zero and nothing is cleared.
        long cacheTime = (System.currentTimeMillis() - getCacheOutTime(context));
        Timber.e("图片缓存时间：" + cacheTime);
        if (cacheTime > IMAGE_CACHE_OUT_TIME) {
            getLoader().clearAllMemoryCaches();
            setCacheOutTime(context);
            Timber.e("图片缓存时间过期");
        }
    }

    public static ILoader getLoader() {
        if (loader == null) {
            loader = new GlideLoader();
        }
        return loader;
    }
    
    private static long getCacheOutTime(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("imageCacheOutTime", Context.MODE_PRIVATE);
        long cacheOutTime = preferences.getLong("time", -1);
        // A missing or non-positive stored value counts as unset.
        if (cacheOutTime <= 0) {
            cacheOutTime = System.currentTimeMillis();
            setCacheOutTime(context);
        }
        return cacheOutTime;
    }

    private static void setCacheOutTime(Context context) {
        // commit writes synchronously, so the new time is saved before init continues.
        context.getSharedPreferences("imageCacheOutTime", Context.MODE_PRIVATE).edit().putLong("time", System.currentTimeMillis()).commit();
        Timber.e("更新图片缓存时间");
    }
}

/*
 * Static entry point of the image loader. The init overloads pass defaults down to
 * GlobalConfig.init, the with overloads start a LoaderConfig.ConfigBuilder bound to a context,
 * activity or fragment, and the remaining static methods forward to the loader that GlobalConfig
 * returns. getNetworkUrl turns a relative path into a full URL using GlobalConfig.base_url and can
 * append OSS resize parameters.
 */
package com.dranedor.imageloader.loader;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.MemoryCategory;
import com.dranedor.imageloader.config.GlobalConfig;
import com.dranedor.imageloader.config.LoaderConfig;

/**
 * @see #init 初始化该组件
 * @see #with 创建请求request
 */
public class ImageLoader {
    //磁盘缓存大小200M
    public static final int DISK_CACHE_SIZE = 200 * 1024 * 1024;
    /**
     * 300M. OkHttpGlideModule sizes the memory cache with it, and GlideLoader.init passes it to the
     * disk cache factory.
     */
    public static final int CACHE_IMAGE_SIZE = 300 * 1024 * 1024;

    /**
     * 可在application调用该方法初始化缓存，作用如下：
     * 1、设置是否使用内部存储
     * 2、设置缓存
     */
    public static void init(Context context) {
        // Defaults applied along the chain: no base URL key, MemoryCategory.NORMAL, then the
        // internal disk cache.
        init(context, null);
    }

    /**
     * @param baseUrlKey 例如：阿里云配置域名，网络请求的时候会统一加上配置的baseUrl
     */
    public static void init(Context context, String baseUrlKey) {
        init(context, baseUrlKey, MemoryCategory.NORMAL);
    }

    /**
     * @param memoryCategory 配置缓存级别
     */
    public static void init(Context context, String baseUrlKey, MemoryCategory memoryCategory) {
        init(context, baseUrlKey, memoryCategory, true);
    }

    /**
     * @param isInternalCacheDisk true-内置缓存内存 false-外置sdcard
     */
    public static void init(Context context, String baseUrlKey, MemoryCategory memoryCategory, boolean isInternalCacheDisk) {
        GlobalConfig.init(context, baseUrlKey, memoryCategory, isInternalCacheDisk);
    }


    public static ILoader getActualLoader() {
        // Looked up on every call, so each shortcut below uses whatever loader GlobalConfig holds
        // at that moment.
        return GlobalConfig.getLoader();
    }

    public static LoaderConfig.ConfigBuilder with(Context context) {
        return new LoaderConfig.ConfigBuilder(context);
    }

    public static LoaderConfig.ConfigBuilder with(Activity activity) {
        return new LoaderConfig.ConfigBuilder(activity);
    }

    public static LoaderConfig.ConfigBuilder with(Fragment fragment) {
        return new LoaderConfig.ConfigBuilder(fragment);
    }


    //---------------------------公用的快捷方法 start-----------------------------
    public static String getNetworkUrl(String networkUrl) {

        // Null and empty input both give an empty string.
        if (TextUtils.isEmpty(networkUrl)) {
            return "";
        } else {
            // Any string starting with "http" counts as absolute and is returned unchanged;
            // "img/a.jpg" becomes base_url followed by "img/a.jpg".
            if (!networkUrl.startsWith("http")) {
                return GlobalConfig.base_url + networkUrl;
            }
            return networkUrl;
        }

    }

    public static String getNetworkUrl(LoaderConfig config) {

        //阿里云图片缩放
        if (config.getThumbnailWidth() > 0 && config.getThumbnailHeight() > 0) {
            String url = getNetworkUrl(config.getNetworkUrl());
            return url + (url.contains("?") ? "&" : "?") + "x-oss-process=image/resize,m_fill,h_"
                    + config.getThumbnailHeight() + ",w_" + config.getThumbnailWidth();
        } else {
            return getNetworkUrl(config.getNetworkUrl());
        }

    }


    /**
     * 根据不同程度程度做出不同的操作 参见 onTrimMemory
     */
    public static void trimMemory(int level) {
        getActualLoader().trimMemory(level);
    }

    /**
     * 删除本地所有缓存
     */
    public static void clearAllMemoryCaches() {
        getActualLoader().clearAllMemoryCaches();
    }

    /**
     * 暂停请求
     */
    public static void pauseRequests() {
        getActualLoader().pause();
    }

    public static void resumeRequests() {
        getActualLoader().resume();
    }

    public static void clearMomoryCache(View view) {
        getActualLoader().clearMemoryCache(view);
    }

    public static void clearDiskCache() {
        getActualLoader().clearDiskCache();
    }

    public static void clearMomory() {
        getActualLoader().clearMemory();
    }
//---------------------------公用的快捷方法 end-----------------------------
}

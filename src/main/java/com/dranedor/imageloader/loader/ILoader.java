package com.dranedor.imageloader.loader;

import android.content.Context;
import android.view.View;

import com.bumptech.glide.MemoryCategory;
import com.dranedor.imageloader.config.LoaderConfig;

/**
 * @desc 支持的所有方法
 */

public interface ILoader {

    /**
     * @param context
     * @param memoryCategory
     * @param isInternalCacheDisk true--内部磁盘路径 data/data/cache  false--外部磁盘路径 sdcard/cache
     */
    void init(Context context, MemoryCategory memoryCategory, boolean isInternalCacheDisk);

    /**
     * Builds one load from config and starts it.
     */
    void request(LoaderConfig config);

    /**
     * Paused requests stay paused until resume is called.
     */
    void pause();

    void resume();

    /**
     * 清除磁盘缓存
     */
    void clearDiskCache();

    /**
     * 内存缓存
     *
     * @param view
     */
    void clearMemoryCache(View view);

    /**
     * 清除内存缓存
     */
    void clearMemory();

    /**
     * 裁剪内存缓存
     *
     * @param level 级别
     */
    void trimMemory(int level);

    /**
     * 删除本地所有缓存，谨慎使用
     */
    void clearAllMemoryCaches();

    /**
     * networkUrl is the address of the image to look up.
     */
    boolean isCached(String networkUrl);
}

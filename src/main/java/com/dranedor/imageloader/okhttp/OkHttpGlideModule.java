/*
 * Configures Glide: applyOptions sets the in-memory LRU cache and the disk cache sizes from
 * ImageLoader constants, and registerComponents makes GlideUrl requests load as InputStreams
 * through an OkHttp client. Glide calls both hooks while it initializes.
 */
package com.dranedor.imageloader.okhttp;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.dranedor.imageloader.loader.ImageLoader;

import java.io.InputStream;

import okhttp3.OkHttpClient;

/**
 * okhttp3 配置类
 */
@GlideModule
public class OkHttpGlideModule extends AppGlideModule {
    /**
     * Both factories take their sizes in bytes.
     */
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // The disk cache lies in the app's internal cache directory.
        builder.setMemoryCache(new LruResourceCache(ImageLoader.CACHE_IMAGE_SIZE))//设置300M内存
                .setDiskCache(new InternalCacheDiskCacheFactory(context, ImageLoader.DISK_CACHE_SIZE));//设置磁盘缓存200M
    }

    /**
     * 数据源更换成okhttp
     * */
    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        //使用默认配置的okhttp
        OkHttpClient okHttpClient = new OkHttpClient();
        // replace removes the default GlideUrl loaders, so these requests use this one client with
        // OkHttp's default settings.
        registry.replace(GlideUrl.class, InputStream.class,new OkHttpUrlLoader.Factory(okHttpClient));
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false stops Glide from reading module declarations from AndroidManifest
        // metadata.
        return false;
    }
}

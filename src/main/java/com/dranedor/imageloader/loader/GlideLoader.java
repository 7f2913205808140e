/*
 * Turns a LoaderConfig into a Glide request. request picks a RequestManager from the activity,
 * fragment or context, builds a Drawable or Bitmap request from the network URL or an existing
 * local file, and applies the RequestOptions that getOptions assembles from the config's error,
 * placeholder, cache, priority, size, scale and shape settings. When no manager or no source is
 * available, showErrorRequest sets the error or placeholder image on the view directly. The pause,
 * resume, cache-clearing and memory-trimming methods forward to Glide using the context held in
 * GlobalConfig.
 */
package com.dranedor.imageloader.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.MemoryCategory;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.cache.ExternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dranedor.imageloader.config.GlobalConfig;
import com.dranedor.imageloader.config.LoaderConfig;
import com.dranedor.imageloader.config.PriorityMode;
import com.dranedor.imageloader.config.ScaleMode;
import com.dranedor.imageloader.config.ShapeMode;
import com.dranedor.imageloader.transformation.CropTransformation;
import com.dranedor.utils.FileUtil;

import timber.log.Timber;

public class GlideLoader implements ILoader {
    /**
     * 初始化配置
     *
     * @param context
     */
    @Override
    public void init(Context context, MemoryCategory category, boolean isInternalCacheDisk) {
        Glide.get(context).setMemoryCategory(category);
        GlideBuilder builder = new GlideBuilder();
        if (isInternalCacheDisk) {
            //内部存储空间  /data/data/<package name>/cache
            builder.setDiskCache(new InternalCacheDiskCacheFactory(context, ImageLoader.CACHE_IMAGE_SIZE));
        } else {
            //外部存储空间  /sdcard/Android/data/<package name>/cache
            builder.setDiskCache(new ExternalCacheDiskCacheFactory(context, ImageLoader.CACHE_IMAGE_SIZE));
        }
    }

    @Override
    public void request(LoaderConfig config) {
        // The target must be an ImageView even for bitmap loading; otherwise the call returns
        // without loading anything and without showing an error image.
        if (config.getTarget() == null || !(config.getTarget() instanceof ImageView)) {
            return;
        }

        RequestManager requestManager = null;
        try {
            // A destroyed activity is skipped because Glide.with rejects it; the fragment is used
            // only while its host activity is alive, and the plain context is the last fallback.
            if (config.getActivity() != null && !config.getActivity().isDestroyed()) {
                requestManager = Glide.with(config.getActivity());
            } else if (config.getFragment() != null && config.getFragment().getActivity() != null && !config.getFragment().getActivity().isDestroyed()) {
                requestManager = Glide.with(config.getFragment());
            } else if (config.getContext() != null) {
                requestManager = Glide.with(config.getContext());
            }
        } catch (Exception e) {
            // A failure while obtaining the manager only prints the trace and returns, so no error
            // image is shown in this case.
            e.printStackTrace();
            return;
        }


        // Reached when none of the activity, fragment or context was usable, for example a
        // destroyed activity with no fragment and no context.
        if (requestManager == null) {
            showErrorRequest(config);
            return;
        }

        if (config.isAsBitmap()) {
            // Without a bitmap listener there is nobody to receive the result, so no request is
            // started and no error image is shown.
            if (config.getBitmapListener() != null) {
                RequestBuilder<Bitmap> bitmapRequestBuilder = getBitmapRequestUrl(requestManager, config);
                // Null means neither a non-empty URL nor an existing file was given.
                if (bitmapRequestBuilder == null) {
                    showErrorRequest(config);
                    return;
                }

                RequestOptions requestOptions = getOptions(config);

                bitmapRequestBuilder.apply(requestOptions).into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // The bitmap goes only to the listener; the ImageView target is not set on
                        // this path.
                        config.getBitmapListener().onSuccess(resource);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        config.getBitmapListener().onFail();
                    }

                    // A clear is neither a success nor a failure, so the listener is not told.
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });

            }
        } else {
            // Drawable requests go straight into the ImageView, where Glide also shows the
            // placeholder and error drawables set in getOptions.
            RequestBuilder<Drawable> requestBuilder = getRequestUrl(requestManager, config);
            if (requestBuilder == null) {
                showErrorRequest(config);
                return;
            }
            RequestOptions requestOptions = getOptions(config);
            requestBuilder.apply(requestOptions).into((ImageView) config.getTarget());
        }
    }


    /**
     * 加载失败展示的图片
     *
     * @param config
     */
    private void showErrorRequest(LoaderConfig config) {
        // Guards direct callers; request has already checked the same condition.
        if (!(config.getTarget() instanceof ImageView)) {
            return;
        }

        //头像单独处理
        if (config.isShowCircleAvatar()) {
            // Circle avatar requests leave the view as it is when no request can be made.
            return;
        }


        // Picks the first usable image in this order: error resource, error drawable, placeholder
        // resource, placeholder drawable; a resource id counts only when it is above 0.
        if (config.getErrorResId() > 0) {
            ((ImageView) config.getTarget()).setImageResource(config.getErrorResId());
        } else if (config.getErrorDrawable() != null) {
            ((ImageView) config.getTarget()).setImageDrawable(config.getErrorDrawable());
        } else if (config.getPlaceHolderResId() > 0) {
            ((ImageView) config.getTarget()).setImageResource(config.getPlaceHolderResId());
        } else if (config.getPlaceHolderDrawable() != null) {
            ((ImageView) config.getTarget()).setImageDrawable(config.getPlaceHolderDrawable());
        }
    }


    private RequestBuilder<Drawable> getRequestUrl(RequestManager requestManager, LoaderConfig config) {
        RequestBuilder<Drawable> requestBuilder = null;
        // A non-empty network URL wins over a file; the file is used only if it exists, and null
        // is returned when neither applies, which request turns into showErrorRequest.
        if (!TextUtils.isEmpty(config.getNetworkUrl())) {
            requestBuilder = requestManager.load(ImageLoader.getNetworkUrl(config));
        } else if (config.getFile() != null && config.getFile().exists()) {
            requestBuilder = requestManager.load(config.getFile());
        }
        return requestBuilder;
    }

    /**
     * Same source choice as getRequestUrl, but the request decodes to a Bitmap for the listener
     * path.
     */
    private RequestBuilder<Bitmap> getBitmapRequestUrl(RequestManager requestManager, LoaderConfig config) {
        RequestBuilder<Bitmap> requestBuilder = null;
        if (!TextUtils.isEmpty(config.getNetworkUrl())) {
            requestBuilder = requestManager.asBitmap().load(ImageLoader.getNetworkUrl(config));
        } else if (config.getFile() != null && config.getFile().exists()) {
            requestBuilder = requestManager.asBitmap().load(config.getFile());
        }

        return requestBuilder;
    }

    /**
     * Later steps override earlier ones: transformations added after setScaleMode replace its
     * fitCenter or centerCrop, and the avatar CircleCrop replaces any custom or shape
     * transformation.
     */
    private RequestOptions getOptions(LoaderConfig config) {
        RequestOptions requestOptions = new RequestOptions();
        setError(requestOptions, config);
        setPlaceHolder(requestOptions, config);
        setDiskCacheStrategy(requestOptions, config);
        setPriority(requestOptions, config);
        setScaleMode(requestOptions, config);
        override(requestOptions, config);


        //如果有自定义效果，以自定义为主，会忽略圆形图等配置
        if (config.getTransformation() != null) {
            requestOptions.transform(config.getTransformation());
        } else {
            //设置图片形状
            setShapeModeAndBlur(requestOptions, config);
        }

        //头像单独处理
        if (config.isShowCircleAvatar()) {
            // Applied after everything else, so an avatar is always circle-cropped regardless of
            // custom transformation or shape mode.
            return requestOptions.transform(new CircleCrop());
        }

        return requestOptions;
    }

    private void setError(RequestOptions requestOptions, LoaderConfig config) {
        // A resource id above 0 takes precedence over the error drawable.
        if (config.getErrorResId() > 0) {
            requestOptions.error(config.getErrorResId());
        } else if (config.getErrorDrawable() != null) {
            requestOptions.error(config.getErrorDrawable());
        }
    }

    private void setPlaceHolder(RequestOptions requestOptions, LoaderConfig config) {
        if (config.getPlaceHolderResId() > 0) {
            requestOptions.placeholder(config.getPlaceHolderResId());
        } else if (config.getPlaceHolderDrawable() != null) {
            requestOptions.placeholder(config.getPlaceHolderDrawable());
        }
    }

    private void setDiskCacheStrategy(RequestOptions requestOptions, LoaderConfig config) {
        if (config.getDiskCacheStrategy() != null) {
            requestOptions.diskCacheStrategy(config.getDiskCacheStrategy());
        }
    }


    private void override(RequestOptions requestOptions, LoaderConfig config) {
        // With only one side set the request is square: width 200 and height 0 gives 200x200,
        // height 150 and width 0 gives 150x150; with neither above 0 Glide uses the target's size.
        if (config.getWidth() > 0 && config.getHeight() > 0) {
            requestOptions.override(config.getWidth(), config.getHeight());
        } else if (config.getWidth() > 0 && config.getHeight() <= 0) {
            requestOptions.override(config.getWidth());
        } else if (config.getHeight() > 0 && config.getWidth() <= 0) {
            requestOptions.override(config.getHeight());
        }

    }

    /**
     * PRIORITY_LOW, PRIORITY_NORMAL and PRIORITY_HIGH map to Glide's LOW, NORMAL and HIGH. Any
     * other value, including 0, maps to IMMEDIATE.
     */
    private void setPriority(RequestOptions requestOptions, LoaderConfig config) {
        switch (config.getPriority()) {
            case PriorityMode.PRIORITY_NORMAL:
                requestOptions.priority(Priority.NORMAL);
                break;
            case PriorityMode.PRIORITY_HIGH:
                requestOptions.priority(Priority.HIGH);
                break;
            case PriorityMode.PRIORITY_LOW:
                requestOptions.priority(Priority.LOW);
                break;
            default:
                requestOptions.priority(Priority.IMMEDIATE);
        }
    }

    /**
     * Every value other than CENTER_CROP, including 0, gives fitCenter.
     */
    private void setScaleMode(RequestOptions requestOptions, LoaderConfig config) {
        // CENTER_CROP 为 centerCrop，其余为 fitCenter
        if (config.getScaleMode() != ScaleMode.CENTER_CROP) {
            requestOptions.fitCenter();
        } else {
            requestOptions.centerCrop();
        }
    }

    /**
     * 设置图的形状
     *
     * @param requestOptions
     * @param config
     */
    private void setShapeModeAndBlur(RequestOptions requestOptions, LoaderConfig config) {
        int count = statisticsCount(config);
        Transformation[] transformations = new Transformation[count];
        switch (config.getShapeMode()) {
            case ShapeMode.OVAL: // 圆形
                transformations[0] = new CircleCrop();
                break;
            case ShapeMode.CROP: // 圆角矩形
                // The crop uses the same width and height as override, plus the corner radius,
                // crop mode and scale flag from the config.
                transformations[0] = new CropTransformation(config.getWidth(), config.getHeight(),
                        config.getRectRoundRadius(), config.getCropMode(), config.isNeedScale());
                break;
            default://没有任何变化的图片
                break;
        }
        // For shapes other than OVAL or CROP the array is empty. Skipping transform then keeps the
        // scale mode from setScaleMode.
        if (count != 0) {
            requestOptions.transform(transformations);
        }

    }

    /**
     * Returns 1 for OVAL or CROP and 0 otherwise. The array therefore never has more than the
     * single slot the switch fills.
     */
    private int statisticsCount(LoaderConfig config) {
        int count = 0;
        if (config.getShapeMode() == ShapeMode.OVAL) {
            count++;
        }

        if (config.getShapeMode() == ShapeMode.CROP) {
            count++;
        }

        return count;
    }

    /**
     * 暂停请求
     */
    @Override
    public void pause() {
        // The pause covers requests of the manager for GlobalConfig.mContext and its descendant
        // managers; resume reverses it.
        Glide.with(GlobalConfig.mContext).pauseRequestsRecursive();
    }

    /**
     * 重新启动请求
     */
    @Override
    public void resume() {
        Glide.with(GlobalConfig.mContext).resumeRequestsRecursive();
    }

    /**
     * 清除磁盘缓存，后台线程中耗时操作
     */
    @Override
    public void clearDiskCache() {
        try {
            // Glide requires disk clearing off the main thread, so from the main thread the work
            // moves to a new thread and this method returns before the cache is cleared.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                new Thread(() -> Glide.get(GlobalConfig.mContext).clearDiskCache()).start();
            } else { //当前为后台线程，直接执行
                Glide.get(GlobalConfig.mContext).clearDiskCache();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clearMemoryCache(View view) {
        // Cancels the request tied to this view and releases the resources it held.
        Glide.with(GlobalConfig.mContext).clear(view);
    }

    /**
     * 清除内存缓存，UI主线程中执行
     */
    @Override
    public void clearMemory() {
        try {
            Glide.get(GlobalConfig.mContext).clearMemory();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据不同程度程度做出不同的操作
     */
    @Override
    public void trimMemory(int level) {
        // Passes the system trim level to the RequestManager for GlobalConfig.mContext.
        Glide.with(GlobalConfig.mContext).onTrimMemory(level);
    }

    /**
     * 删除本地所有缓存
     */

    @Override
    public void clearAllMemoryCaches() {
        Timber.e("删除图片缓存");
        // When called on the main thread the disk clear is still running on its own thread while
        // the steps below execute.
        clearDiskCache();
        // Runs on the caller's thread, so this path inherits Glide's main-thread requirement for
        // memory clearing.
        clearMemory();
        try {
            // Deletes Glide's default disk cache folder under the external cache directory,
            // covering a cache created with the external factory; errors here are only printed.
            FileUtil.deleteDirectory(GlobalConfig.mContext.getExternalCacheDir() + "/image_manager_disk_cache");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isCached(String url) {
        return false;
    }
}

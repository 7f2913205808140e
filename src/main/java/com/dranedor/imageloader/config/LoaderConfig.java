/*
 * Describes one image request. ConfigBuilder collects the source, target view, placeholders,
 * caching, priority, scaling, size, shape, crop, thumbnail and bitmap callback options. into
 * copies them into a LoaderConfig and hands it to the shared loader from GlobalConfig.
 * LoaderConfig only carries these values; how each option is applied is left to that loader. Apart
 * from width and height, its fields do not change once built.
 */
package com.dranedor.imageloader.config;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;

@SuppressWarnings("WeakerAccess")
public class LoaderConfig {

    /**
     * Set by each builder constructor; the Activity and Fragment constructors store an application
     * context here, not the component itself.
     */
    private Context mContext;
    private Activity mActivity;
    private Fragment mFragment;
    private String networkUrl;
    private View target;
    private int placeHolderResId;
    private int errorResId;
    private Drawable placeHolderDrawable;
    private Drawable errorDrawable;
    private DiskCacheStrategy diskCacheStrategy;
    /**
     * Int options that are never set stay 0, which equals ShapeMode.DEFAULT and CropMode.ALL but
     * matches no PriorityMode or ScaleMode value.
     */
    private int priority;
    private int scaleMode;
    private File file;
    private int width;
    private int height;
    private int shapeMode;
    private int rectRoundRadius;
    private boolean needScale;
    private Transformation<Bitmap> transformation;
    private int cropMode;
    private boolean asBitmap;
    private BitmapListener mBitmapListener;
    private boolean isShowCircleAvatar;
    private int thumbnailWidth;
    private int thumbnailHeight;

    /**
     * Copies each builder field, by value or by reference, so setting builder fields afterwards
     * does not change this config.
     */
    public LoaderConfig(ConfigBuilder builder) {
        mContext = builder.mContext;
        mActivity = builder.mActivity;
        mFragment = builder.mFragment;
        networkUrl = builder.networkUrl;
        target = builder.target;
        placeHolderResId = builder.placeHolderResId;
        errorResId = builder.errorResId;
        placeHolderDrawable = builder.placeHolderDrawable;
        errorDrawable = builder.errorDrawable;
        diskCacheStrategy = builder.diskCacheStrategy;
        priority = builder.priority;
        scaleMode = builder.scaleMode;
        file = builder.file;
        width = builder.width;
        height = builder.height;
        shapeMode = builder.shapeMode;
        rectRoundRadius = builder.rectRoundRadius;
        needScale = builder.needScale;
        transformation = builder.transformation;
        cropMode = builder.cropMode;
        asBitmap = builder.asBitmap;
        mBitmapListener = builder.mBitmapListener;
        isShowCircleAvatar = builder.isShowCircleAvatar;
        thumbnailWidth = builder.thumbnailWidth;
        thumbnailHeight = builder.thumbnailHeight;
    }

    public Context getContext() {
        return mContext;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public Fragment getFragment() {
        return mFragment;
    }

    public String getNetworkUrl() {
        return networkUrl;
    }

    public View getTarget() {
        return target;
    }

    public int getPlaceHolderResId() {
        return placeHolderResId;
    }

    public int getErrorResId() {
        return errorResId;
    }

    public Drawable getPlaceHolderDrawable() {
        return placeHolderDrawable;
    }

    public Drawable getErrorDrawable() {
        return errorDrawable;
    }

    public DiskCacheStrategy getDiskCacheStrategy() {
        return diskCacheStrategy;
    }

    public int getPriority() {
        return priority;
    }

    public int getScaleMode() {
        return scaleMode;
    }

    public File getFile() {
        return file;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Together with setHeight, these are the only mutators; every other option stays as the
     * builder left it.
     */
    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getShapeMode() {
        return shapeMode;
    }

    public int getRectRoundRadius() {
        return rectRoundRadius;
    }

    public boolean isNeedScale() {
        return needScale;
    }

    public Transformation<Bitmap> getTransformation() {
        return transformation;
    }

    public int getCropMode() {
        return cropMode;
    }

    public boolean isAsBitmap() {
        return asBitmap;
    }

    public BitmapListener getBitmapListener() {
        return mBitmapListener;
    }

    public boolean isShowCircleAvatar() {
        return isShowCircleAvatar;
    }

    public int getThumbnailWidth() {
        return thumbnailWidth;
    }

    public int getThumbnailHeight() {
        return thumbnailHeight;
    }

    /**
     * Passes this config to the loader from GlobalConfig.getLoader, which creates a GlideLoader on
     * first use.
     */
    public void show() {
        GlobalConfig.getLoader().request(this);
    }

    /**
     * Fluent builder: each setter returns this and only into starts a request, so setters called
     * after into do not affect that request.
     */
    @SuppressWarnings("WeakerAccess")
    public static class ConfigBuilder {
        private Context mContext;
        private Activity mActivity;
        private Fragment mFragment;
        private View target;
        private String networkUrl;
        private int placeHolderResId;
        private int errorResId;
        private Drawable placeHolderDrawable;
        private Drawable errorDrawable;
        private DiskCacheStrategy diskCacheStrategy;
        private int priority;
        private int scaleMode;
        private File file;
        private int width;
        private int height;
        private int shapeMode;
        private int rectRoundRadius;
        private boolean needScale;
        private Transformation<Bitmap> transformation;
        private int cropMode;
        private boolean asBitmap;
        private BitmapListener mBitmapListener;
        private boolean isShowCircleAvatar;
        private int thumbnailWidth;
        private int thumbnailHeight;

        /**
         * Uses the given context directly and leaves Activity and Fragment null.
         */
        public ConfigBuilder(@NonNull Context context) {
            this.mContext = context;
        }

        /**
         * Keeps the Activity and takes its application context for mContext; because of the null
         * check, a null activity leaves mContext null instead of throwing.
         */
        public ConfigBuilder(@NonNull Activity activity) {
            this.mActivity = activity;
            if (mActivity != null) {
                mContext = mActivity.getApplicationContext();
            }
        }

        /**
         * Keeps the Fragment and takes the application context from the fragment's context, so the
         * fragment must be attached when this runs.
         */
        public ConfigBuilder(@NonNull Fragment fragment) {
            this.mFragment = fragment;
            if (mFragment != null) {
                mContext = mFragment.getContext().getApplicationContext();
            }
        }

        public ConfigBuilder setNetworkUrl(String url) {
            this.networkUrl = url;
            return this;
        }

        public ConfigBuilder setPlaceHolderResId(int resId) {
            this.placeHolderResId = resId;
            return this;
        }

        public ConfigBuilder setErrorResId(int resId) {
            this.errorResId = resId;
            return this;
        }

        public ConfigBuilder setPlaceHolderDrawable(Drawable placeHolderDrawable) {
            this.placeHolderDrawable = placeHolderDrawable;
            return this;
        }

        public ConfigBuilder setErrorDrawable(Drawable errorDrawable) {
            this.errorDrawable = errorDrawable;
            return this;
        }

        public ConfigBuilder setDiskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
            this.diskCacheStrategy = diskCacheStrategy;
            return this;
        }

        /**
         * Expects a PriorityMode value, from 1 for low up to 4 for immediate.
         */
        public ConfigBuilder setPriority(@PriorityMode int priority) {
            this.priority = priority;
            return this;
        }

        /**
         * Expects ScaleMode.CENTER_CROP or ScaleMode.FIT_CENTER.
         */
        public ConfigBuilder setScaleMode(@ScaleMode int scaleMode) {
            this.scaleMode = scaleMode;
            return this;
        }

        public ConfigBuilder setFile(File file) {
            this.file = file;
            return this;
        }

        /**
         * Writes the same field as override, so whichever is called later wins.
         */
        public ConfigBuilder setWidth(int width) {
            this.width = width;
            return this;
        }

        public ConfigBuilder setHeight(int height) {
            this.height = height;
            return this;
        }

        /**
         * Sets both requested dimensions at once; for example, override(200, 100) equals
         * setWidth(200) followed by setHeight(100).
         */
        public ConfigBuilder override(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /**
         * Expects ShapeMode.DEFAULT, OVAL or CROP.
         */
        public ConfigBuilder setShapeMode(@ShapeMode int shapeMode) {
            this.shapeMode = shapeMode;
            return this;
        }

        public ConfigBuilder setRectRoundRadius(int radius) {
            this.rectRoundRadius = radius;
            return this;
        }

        /**
         * Stored as a plain flag; this class passes it to the loader without reading it.
         */
        public ConfigBuilder setNeedScale(boolean needScale) {
            this.needScale = needScale;
            return this;
        }

        public ConfigBuilder setTransformation(Transformation<Bitmap> transformation) {
            this.transformation = transformation;
            return this;
        }

        /**
         * Expects a CropMode value; NONE is -1, unlike the unset default of 0, which equals ALL.
         */
        public ConfigBuilder setCropMode(@CropMode int cropMode) {
            this.cropMode = cropMode;
            return this;
        }

        public ConfigBuilder setAsBitmap(boolean asBitmap) {
            this.asBitmap = asBitmap;
            return this;
        }

        /**
         * The listener is stored and passed through to the loader unchanged.
         */
        public ConfigBuilder setBitmapListener(@NonNull BitmapListener bitmapListener) {
            this.mBitmapListener = bitmapListener;
            return this;
        }

        public ConfigBuilder setShowCircleAvatar(boolean showCircleAvatar) {
            this.isShowCircleAvatar = showCircleAvatar;
            return this;
        }

        /**
         * Kept apart from width and height; both thumbnail sizes stay 0 if this is never called.
         */
        public ConfigBuilder setThumbnail(int thumbnailWidth, int thumbnailHeight) {
            this.thumbnailWidth = thumbnailWidth;
            this.thumbnailHeight = thumbnailHeight;
            return this;
        }

        /**
         * Sets the target last and then builds and requests at once, so every option must be set
         * before this call. Each call starts a new request, and nothing is returned to the caller.
         */
        public void into(View view) {
            this.target = view;
            new LoaderConfig(this).show();
        }
    }

    /**
     * Callback carried by the config: onSuccess receives the loaded Bitmap, and onFail reports
     * that loading failed.
     */
    public interface BitmapListener {
        void onSuccess(Bitmap bitmap);

        void onFail();
    }
}

/*
 * A Glide bitmap transformation that can first scale the incoming bitmap toward a fixed width and
 * height, then crop it by a crop mode and corner radius, both through BitmapUtil. The target size
 * comes from the constructor, not from Glide's outWidth and outHeight. The same five settings also
 * make up the disk cache key.
 */
package com.dranedor.imageloader.transformation;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.dranedor.imageloader.config.CropMode;
import com.dranedor.utils.BitmapUtil;

import java.security.MessageDigest;

/**
 * 圆角和方形图形
 */
public class CropTransformation extends BitmapTransformation {

    /**
     * Prefix of the disk cache key, so these keys differ from other transformations' keys.
     */
    private static final String ID = "com.tubang.imageloader.transformation.CropTransformation";
    private int mWidth, mHeight, mRadius, cropMode;
    private boolean needScale;

    /**
     * @param needScale 是否需要创建新的缩放位图
     *                  true 因为传递过来的bitmap wh比例不一样，操作就会就犯，但是会同时生成两个bitmap
     *                  false 不会创建新的bitmap，直接进行裁剪
     */
    public CropTransformation(int width, int height, int radius, int cropMode, boolean needScale) {
        this.mWidth = width;
        this.mHeight = height;
        this.mRadius = radius;
        this.cropMode = cropMode;
        this.needScale = needScale;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap result = null;//如果为空那么直接使用toTransform，或者是取模式的bitmap
        if (needScale && mWidth > 0 && mHeight > 0) {//是否需要缩放
            float scale = BitmapUtil.getScale(mWidth, mHeight, toTransform);
            // A scale of zero or less means no scaling, so result stays null and the original
            // bitmap is used.
            if (scale > 0) {
                result = BitmapUtil.scaleBitmap(toTransform, scale);
            }
        }
        if (result == null) result = toTransform;

        // Cropping needs width and height above zero and a crop mode other than NONE; otherwise
        // the bitmap is returned scaled or untouched.
        return (mWidth > 0 && mHeight > 0 && cropMode > CropMode.NONE)
                ? BitmapUtil.crop(mWidth, mHeight, cropMode, mRadius, result)
                : result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Each setting is joined into the key, so a change of size, radius, mode or needScale
        // gives its own disk cache entry and never reuses a bitmap cropped another way.
        messageDigest.update((ID + "," + mWidth + "," + mHeight + "," + mRadius + "," + cropMode + "," + needScale).getBytes(CHARSET));
    }
}

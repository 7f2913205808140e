/*
 * Static bitmap helpers: saving a bitmap as a PNG into the shared image collection through
 * MediaStore, decoding Base64 into a bitmap, and computing and applying a fill scale. crop cuts a
 * centered rectangle with selectable rounded corners, taking its radii from getCornerRadii, which
 * maps each CropMode value to the corners it rounds.
 */
package com.dranedor.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import com.dranedor.imageloader.config.CropMode;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片工具
 */
public class BitmapUtil {

    private BitmapUtil() {
    }

    /**
     * 保存图片到系统相册
     *
     * @return 相册里的图片id，大于0表示成功，失败返回-1
     */
    public static long savePicToSystemGallery(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return -1;
        }
        ContentValues values = new ContentValues();
        // The millisecond timestamp keeps file names distinct between saves.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return -1;
        }
        try (OutputStream outputStream = resolver.openOutputStream(uri)) {
            if (outputStream == null || !bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)) {
                // Removes the empty entry, so a failed save leaves nothing behind in the gallery.
                resolver.delete(uri, null, null);
                return -1;
            }
        } catch (IOException e) {
            resolver.delete(uri, null, null);
            return -1;
        }
        // The id is the last path segment of the inserted content URI.
        return ContentUris.parseId(uri);
    }

    /**
     * base64 字符串转图片
     */
    public static Bitmap base64StrToBitmap(String base64Str) {
        // Base64.decode throws IllegalArgumentException on bad input, and decodeByteArray returns
        // null when the bytes are not an image.
        byte[] bytes = Base64.decode(base64Str, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * 让图片铺满 width x height 需要的缩放比例
     */
    public static float getScale(int width, int height, Bitmap bitmap) {
        float scaleX = (float) width / bitmap.getWidth();
        float scaleY = (float) height / bitmap.getHeight();
        // The larger ratio makes the image cover both sides: a 200x100 bitmap for 100x100 gives
        // scaleX 0.5 and scaleY 1.0, so the result is 1.0 and the width overflows.
        return Math.max(scaleX, scaleY);
    }

    /**
     * 按比例缩放，返回新的图片
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // filter true applies bilinear filtering while scaling.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 居中裁剪成 width x height，并按 cropMode 把对应的角裁成半径为 radius 的圆角
     */
    public static Bitmap crop(int width, int height, @CropMode int cropMode, int radius, Bitmap bitmap) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);

        // 图片中心对齐目标中心
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // Shifts the shader so the bitmap's center lands on the target's center: a 300x200 bitmap
        // into 100x100 shifts by -100 and -50, cutting equal margins on each side.
        matrix.setTranslate((width - bitmap.getWidth()) / 2f, (height - bitmap.getHeight()) / 2f);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);

        Path path = new Path();
        path.addRoundRect(new RectF(0, 0, width, height), getCornerRadii(cropMode, radius), Path.Direction.CW);
        // Only the inside of the rounded path is painted, and pixels outside it stay transparent
        // in the ARGB_8888 result. If the bitmap is smaller than the target, CLAMP fills the gap
        // with its edge pixels.
        canvas.drawPath(path, paint);
        return result;
    }

    /**
     * 四个角的半径，顺序为左上、右上、右下、左下，每个角x、y各一个
     */
    private static float[] getCornerRadii(int cropMode, float r) {
        float leftTop = 0, rightTop = 0, rightBottom = 0, leftBottom = 0;
        // Each mode names the corners it rounds: for example, TOP gives r, r, r, r, 0, 0, 0, 0.
        switch (cropMode) {
            case CropMode.ALL:
                leftTop = rightTop = rightBottom = leftBottom = r;
                break;
            case CropMode.TOP:
                leftTop = rightTop = r;
                break;
            case CropMode.LEFT:
                leftTop = leftBottom = r;
                break;
            case CropMode.BOTTOM:
                leftBottom = rightBottom = r;
                break;
            case CropMode.RIGHT:
                rightTop = rightBottom = r;
                break;
            case CropMode.LEFT_TOP:
                leftTop = r;
                break;
            case CropMode.RIGHT_TOP:
                rightTop = r;
                break;
            case CropMode.LEFT_BOTTOM:
                leftBottom = r;
                break;
            case CropMode.RIGHT_BOTTOM:
                rightBottom = r;
                break;
            default:
                //NONE 不裁圆角
                break;
        }
        // Each corner repeats its value for x and y, so the corners are circular, not elliptical.
        return new float[]{leftTop, leftTop, rightTop, rightTop, rightBottom, rightBottom, leftBottom, leftBottom};
    }
}

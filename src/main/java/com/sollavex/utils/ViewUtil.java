package com.sollavex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dranedor.utils.BitmapUtil;

public class ViewUtil {

    /**
     * Draws the view into a bitmap of its size. A view that has not been laid out yet is measured
     * and laid out at its wanted size first.
     */
    public static Bitmap view2Bitmap(View view) {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(spec, spec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * 保存到系统相册，返回值大于0表示成功
     */
    public static long savePicToSystemGallery(Context context, Bitmap bitmap) {
        return BitmapUtil.savePicToSystemGallery(context, bitmap);
    }
}

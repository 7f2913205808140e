/*
 * Status bar helpers acting on an activity's window and decor view. setTranslucentForImageView
 * lets content draw behind a transparent status bar and covers that strip with one reusable black
 * view whose alpha the caller sets. It can also push a given view down by the bar's height.
 * setLightMode and setDarkMode clear or set the light-status-bar flag to choose white or dark
 * icons.
 */
package com.dranedor.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.dranedor.common.R;
import com.gyf.immersionbar.ImmersionBar;

/**
 * 状态栏工具
 */
public class StatusBarUtil {

    private StatusBarUtil() {
    }

    /**
     * 状态栏透明，内容延伸到状态栏下面，并在状态栏位置盖一层半透明黑色
     *
     * @param alpha           半透明层的透明度 0 - 255，0 为全透明
     * @param needOffsetView  需要向下偏移状态栏高度的View，可为null
     */
    public static void setTranslucentForImageView(Activity activity, int alpha, View needOffsetView) {
        Window window = activity.getWindow();
        // setStatusBarColor takes effect only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and
        // FLAG_TRANSLUCENT_STATUS cleared.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        ViewGroup decorView = (ViewGroup) window.getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        int statusBarHeight = ImmersionBar.getStatusBarHeight(activity);
        // 半透明层只添加一次，之后只改颜色
        View translucentView = decorView.findViewById(R.id.statusbarutil_translucent_view);
        if (translucentView == null) {
            translucentView = new View(activity);
            translucentView.setId(R.id.statusbarutil_translucent_view);
            decorView.addView(translucentView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight));
        }
        // Alpha sets how strong the black overlay is: for example, 112 gives about 44% opacity.
        translucentView.setBackgroundColor(Color.argb(alpha, 0, 0, 0));

        if (needOffsetView != null) {
            // The view's layout params must be MarginLayoutParams, or this cast fails.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) needOffsetView.getLayoutParams();
            // Adds to the existing margin, so calling this twice on the same view offsets it by
            // two bar heights.
            layoutParams.topMargin += statusBarHeight;
            needOffsetView.setLayoutParams(layoutParams);
        }
    }

    /**
     * 状态栏白色字体
     */
    public static void setLightMode(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * 状态栏黑色字体
     */
    public static void setDarkMode(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}

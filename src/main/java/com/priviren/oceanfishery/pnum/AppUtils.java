/*
 * Converts between dp and px with the display density, and reads screen width and height in pixels
 * from the default display.
 */
package com.priviren.oceanfishery.pnum;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * 项目工具类
 */
public class AppUtils {
    /**
     * 根据手机的分辨率从dp单位转换成px 像素
     */
    public static int dp2px(Context context, float dpValue) {
        // Adding 0.5f before the int cast rounds to nearest: density 1.5 and 15dp give 22.5 + 0.5
        // = 23 px.
        final float scale;
        try {
            scale = context.getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            // Without resources the value is returned unscaled, truncated to int.
            return (int) dpValue;
        }
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从px 像素转换成dp单位
     */
    public static int px2dp(Context context, float pxValue) {
        final float scale;
        try {
            scale = context.getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            return (int) pxValue;
        }
        // Same rounding: 45 px at density 2.0 gives 22.5 + 0.5 = 23 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    // 获取手机的宽度(像素)
    public static int getPhoneWidthPixels(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // With no WindowManager the metrics are never filled, so the returned field keeps the
        // default of a new DisplayMetrics.
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            display.getMetrics(displayMetrics);
        }
        return displayMetrics.widthPixels;
    }

    // 获取手机的高度(像素)
    public static int getPhoneHeightPixels(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            display.getMetrics(displayMetrics);
        }
        return displayMetrics.heightPixels;
    }

}

/*
 * Converts dp and sp values to whole pixels using the current display metrics.
 */
package me.velrenia.wankeyun.util;

import android.content.Context;

public class DisplayUtil {

    /**
     * dp 转 px，四舍五入
     */
    public static int dpToPx(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the truncating cast rounds the value; for example, 10dp at density
        // 2.75 is 27.5 + 0.5 = 28.0, giving 28.
        return (int) (dpValue * density + 0.5f);
    }

    /**
     * sp 转 px，随系统字体缩放，四舍五入
     */
    public static int spToPx(Context context, float spValue) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scaledDensity + 0.5f);
    }
}

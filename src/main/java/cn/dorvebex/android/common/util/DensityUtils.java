/*
 * Converts dp and sp to pixels using the given context's display metrics; most methods here are
 * aliases of dpToPx.
 */
package cn.dorvebex.android.common.util;

import android.content.Context;

/**
 * dp and sp to pixels, rounded to the nearest pixel.
 */
public class DensityUtils {

    public static float dp2pxFloat(Context context, float dp) {
        // The result is not rounded: for example, 10dp at density 2.75 gives 27.5.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int dpToPx(Context context, float dp) {
        // For non-negative dp, adding 0.5 before the int cast rounds to the nearest pixel: 27.5 +
        // 0.5 = 28.0 gives 28.
        return (int) (dp2pxFloat(context, dp) + 0.5f);
    }

    public static int sp2px(float sp, Context context) {
        // scaledDensity includes the user's font-size setting, so sp results grow when the system
        // text is larger.
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    // Other names callers use; each delegates to dpToPx.
    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dip2px(float dp, Context context) {
        return dpToPx(context, dp);
    }

    public static int dpToPxInt(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dpToRadius(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dpToPxSmall(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dpToPixelSize(Context context, float dp) {
        return dpToPx(context, dp);
    }
}

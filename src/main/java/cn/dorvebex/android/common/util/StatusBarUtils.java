/*
 * Static helpers that reshape an Activity's window: content drawn behind a transparent status bar,
 * the bar's colour, dark or light bar icons, fitsSystemWindows on the content root, and the
 * navigation-bar config. Several public methods are aliases that forward unchanged to one of
 * these.
 */
package cn.dorvebex.android.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar colour, icon tone and layout behind it.
 */
public class StatusBarUtils {

    /**
     * Lays the content out behind a transparent status bar.
     */
    public static void setTranslucentStatus(Activity activity) {
        Window window = activity.getWindow();
        // Clears the translucent flag first, because while it is set the window ignores the colour
        // given to setStatusBarColor. The next flag lets the window paint the bar itself.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        // ORs into the current flags so that bits set earlier, such as the light-status-bar bit,
        // survive. LAYOUT_FULLSCREEN places content under the bar, and LAYOUT_STABLE keeps the
        // reported insets fixed.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public static void setTranslucent(Activity activity) {
        setTranslucentStatus(activity);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    public static void setColor(Activity activity, int color) {
        setStatusBarColor(activity, color);
    }

    /**
     * Dark status bar icons and text (for a light background) when dark is true, light ones
     * otherwise. Returns false where the system cannot change them (before Android 6.0).
     */
    public static boolean setStatusBarDarkTheme(Activity activity, boolean dark) {
        // Below API 23 the light-status-bar bit does not exist, so nothing is changed and false is
        // returned.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            return false;
        }
        View decor = activity.getWindow().getDecorView();
        // Only the light-status-bar bit is toggled, and every other visibility flag is written
        // back as it was read. Setting the bit gives dark icons; clearing it gives light ones.
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
        return true;
    }

    public static boolean setDarkStatusBarText(Activity activity, boolean dark) {
        return setStatusBarDarkTheme(activity, dark);
    }

    /**
     * The light argument is passed on as dark, so true sets the light-status-bar bit and gives
     * dark icons.
     */
    public static boolean setLightStatusBar(Activity activity, boolean light) {
        return setStatusBarDarkTheme(activity, light);
    }

    public static boolean supportsDarkMode(Activity activity, boolean dark) {
        return setStatusBarDarkTheme(activity, dark);
    }

    public static boolean supportsStatusBarColor(Activity activity, boolean dark) {
        return setStatusBarDarkTheme(activity, dark);
    }

    /**
     * Sets fitsSystemWindows on the root view of the content.
     */
    public static void setRootViewFitsSystemWindows(Activity activity, boolean fitSystemWindows) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // getChildAt returns null when the content frame has no child yet, for example before
        // setContentView, and then nothing changes.
        View root = content.getChildAt(0);
        if (root != null) {
            root.setFitsSystemWindows(fitSystemWindows);
        }
    }

    public static void setFitsSystemWindows(Activity activity, boolean fitSystemWindows) {
        setRootViewFitsSystemWindows(activity, fitSystemWindows);
    }

    /**
     * Whether the device shows an on-screen navigation bar.
     */
    public static boolean isNavigationBarShown(Context context) {
        Resources res = context.getResources();
        // getIdentifier returns 0 when the framework has no such bool, and the result is then
        // false. The value reflects the device configuration, not whether the bar is visible right
        // now.
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && res.getBoolean(id);
    }
}

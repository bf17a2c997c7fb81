/*
 * Keeps the reading screen's day/night mode in static state shared by the whole process. It
 * notifies registered listeners when the mode changes and maps resource ids to their night
 * variants while night mode is on.
 */
package util;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 阅读页的日间/夜间主题：当前模式、模式变化的监听者，以及夜间模式下的资源替换
 * （名为 xxx_night 的同类资源存在时用它代替 xxx）。
 */
public class ThemeHelper {

    public enum ThemeMode {
        DAY, NIGHT
    }

    public interface ThemeListener {
        void onThemeChanged();
    }

    private static ThemeMode themeMode = ThemeMode.DAY;
    private static final List<ThemeListener> listeners = new ArrayList<>();

    public static void setThemeMode(ThemeMode mode) {
        // Setting the current mode again notifies no one.
        if (themeMode == mode) {
            return;
        }
        themeMode = mode;
        // Iterating over a copy lets a listener unregister itself or others during the callback
        // without a ConcurrentModificationException.
        for (ThemeListener listener : new ArrayList<>(listeners)) {
            listener.onThemeChanged();
        }
    }

    public static void registerListener(ThemeListener listener) {
        // Duplicates are ignored, so each listener is called once per change. Listeners stay
        // strongly held until unregistered.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void unregisterListener(ThemeListener listener) {
        listeners.remove(listener);
    }

    public static int resolveThemeResId(Context context, int resId) {
        if (themeMode == ThemeMode.NIGHT) {
            String name = context.getResources().getResourceEntryName(resId) + "_night";
            String type = context.getResources().getResourceTypeName(resId);
            // For example, in night mode a drawable named bg_page resolves to bg_page_night if
            // such a drawable exists. getIdentifier returns 0 when it does not, and the original
            // id is kept.
            int nightId = context.getResources().getIdentifier(name, type, context.getPackageName());
            if (nightId != 0) {
                return nightId;
            }
        }
        return resId;
    }
}

package cn.dorvebex.android.analytics;

import android.content.Context;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Sends events to Sensors Analytics, as the pages' own tracking calls do. A name given as text
 * is sent as the "name" property with "AppName" "classe", the same properties the pages build
 * by hand; a detail key and value are added to those. onEvent goes to Baidu statistics instead.
 */
public class EventTracker {

    public static void track(Context context, String event, JSONObject properties) {
        SensorsDataAPI.sharedInstance(context).track(event, properties);
    }

    public static void track(Context context, String event, String name) {
        track(context, event, name, null, null);
    }

    /**
     * key is left out when it is null.
     */
    public static void track(Context context, String event, String name, String key, Object value) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("name", name);
            properties.put("AppName", "classe");
            if (key != null) {
                properties.put(key, value);
            }
        } catch (JSONException e) {
            // Only invalid numbers fail here; the event is sent with what was set.
        }
        track(context, event, properties);
    }

    /**
     * Baidu statistics event with a label, counted once.
     */
    public static void onEvent(Context context, String event, String label) {
        StatService.onEvent(context, event, label, 1);
    }

    // Other names callers use; each delegates to track.
    public static void trackJson(Context context, String event, JSONObject properties) {
        track(context, event, properties);
    }

    public static void trackEventJson(Context context, String event, JSONObject properties) {
        track(context, event, properties);
    }

    public static void trackWithProperties(Context context, String event, JSONObject properties) {
        track(context, event, properties);
    }

    public static void onEventWithParams(Context context, String event, JSONObject properties) {
        track(context, event, properties);
    }

    public static void trackEvent(Context context, String event, JSONObject properties) {
        track(context, event, properties);
    }

    /**
     * Both services, as pages that report to both do: Baidu with the name as label and the
     * attributes, Sensors with the properties.
     */
    public static void trackWithProps(Context context, String event, String name, Map<String, String> attributes, JSONObject properties) {
        StatService.onEvent(context, event, name, 1, attributes);
        track(context, event, properties);
    }

    public static void trackClick(Context context, String event, String name) {
        track(context, event, name);
    }

    public static void trackEvent(Context context, String event, String name) {
        track(context, event, name);
    }

    public static void trackPage(Context context, String event, String name) {
        track(context, event, name);
    }

    public static void trackClickWithDetail(Context context, String event, String name, String key, Object value) {
        track(context, event, name, key, value);
    }

    public static void trackDetail(Context context, String event, String name, String key, Object value) {
        track(context, event, name, key, value);
    }

    public static void trackEvent(Context context, String event, String name, String key, Object value) {
        track(context, event, name, key, value);
    }

    public static void trackEventWithParams(Context context, String event, String name, String key, Object value) {
        track(context, event, name, key, value);
    }

    public static void trackProperty(Context context, String event, String name, String key, Object value) {
        track(context, event, name, key, value);
    }

    public static void trackShare(Context context, String event, String name, String key, Object value) {
        track(context, event, name, key, value);
    }

    public static void trackWithDetail(Context context, String event, String name, String key, Object value) {
        track(context, event, name, key, value);
    }

    public static void trackWithParam(Context context, String event, String name, String key, Object value) {
        track(context, event, name, key, value);
    }

    public static void trackWithParams(Context context, String event, String name, String key, Object value) {
        track(context, event, name, key, value);
    }

    public static void trackWithProperty(Context context, String event, String name, String key, Object value) {
        track(context, event, name, key, value);
    }

    public static void onEventWithParam(Context context, String event, String name, String key, Object value) {
        track(context, event, name, key, value);
    }
}

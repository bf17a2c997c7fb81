/*
 * Bundles device-level helpers: connectivity, storage and camera checks, screen and status-bar
 * metrics, device and login identifiers, the clipboard and the app market. Connectivity is decided
 * once in getNetworkType from the active NetworkInfo, and every other network query (isConnected,
 * getNetworkTypeName and their aliases) maps that code, so the classification should only be
 * changed there. Most of the remaining methods are aliases that return the same value as a
 * sibling.
 */
package cn.dorvebex.android.common.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.dorvebex.android.AppApplication;

/**
 * Network state, device values and dp conversion used across the app.
 * getNetworkType: 0 no connection, 1 wifi, 2 2G, 3 3G, 4 4G, 5 5G, 6 other mobile.
 */
public class NetworkUtil {

    /**
     * The one message returned by all seven error getters below.
     */
    private static final String NETWORK_ERROR = "网络连接不可用，请稍后再试";

    /**
     * Returned by getStorageTip and getStorageUnavailableTip.
     */
    private static final String STORAGE_ERROR = "存储卡不可用";

    public static int getNetworkType(Context context) {
        if (context == null) {
            return 0;
        }
        // A null ConnectivityManager is treated the same as having no active network.
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Connected means data can pass; a network that is still connecting returns 0.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Only the Wi-Fi type is checked before the subtype. Other non-mobile types, whose subtype
        // is unknown, reach the default case and return 6.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        // Maps the radio technology to a generation: HSPAP gives 3, LTE 4 and NR 5. GSM, TD-SCDMA,
        // IWLAN and unknown subtypes are not listed, so they fall to default and give 6.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 2;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return 3;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 4;
            case TelephonyManager.NETWORK_TYPE_NR:
                return 5;
            default:
                return 6;
        }
    }

    public static int getNetworkState(Context context) {
        return getNetworkType(context);
    }

    /**
     * True for every code except 0.
     */
    public static boolean isConnected(Context context) {
        return getNetworkType(context) != 0;
    }

    public static boolean isNetworkAvailable() {
        // Needs no caller context. If AppApplication.instance is still null, getNetworkType
        // returns 0 and this reports false.
        return isConnected(AppApplication.instance);
    }

    public static boolean isAvailable() {
        return isNetworkAvailable();
    }

    /**
     * Names for the codes; 6 and any other value read as "mobile".
     */
    public static String getNetworkTypeName(Context context) {
        switch (getNetworkType(context)) {
            case 0:
                return "none";
            case 1:
                return "wifi";
            case 2:
                return "2g";
            case 3:
                return "3g";
            case 4:
                return "4g";
            case 5:
                return "5g";
            default:
                return "mobile";
        }
    }

    public static String getNetworkName(Context context) {
        return getNetworkTypeName(context);
    }

    public static String getNetworkInfo(Context context) {
        return getNetworkTypeName(context);
    }

    public static String getNetworkStatus(Context context) {
        return getNetworkTypeName(context);
    }

    public static String getNetworkErrorMessage() {
        return NETWORK_ERROR;
    }

    public static String getNetworkError() {
        return NETWORK_ERROR;
    }

    public static String getNetworkMessage() {
        return NETWORK_ERROR;
    }

    public static String getErrorMessage() {
        return NETWORK_ERROR;
    }

    public static String getErrorInfo() {
        return NETWORK_ERROR;
    }

    public static String getErrorTip() {
        return NETWORK_ERROR;
    }

    public static String getUnavailableMessage() {
        return NETWORK_ERROR;
    }

    /**
     * True only when external storage is mounted read-write; a read-only mount gives false.
     */
    public static boolean hasSdCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isStorageReady() {
        return hasSdCard();
    }

    public static boolean isStorageAvailable() {
        return hasSdCard();
    }

    public static String getStorageTip() {
        return STORAGE_ERROR;
    }

    public static String getStorageUnavailableTip() {
        return STORAGE_ERROR;
    }

    /**
     * Opens and releases the camera; false when it cannot be opened (no camera, no permission
     * or in use).
     */
    public static boolean canUseCamera() {
        Camera camera = null;
        try {
            camera = Camera.open();
            // Camera.open returns null on a device without a back-facing camera; the
            // NullPointerException that follows is caught and reported as false. Reading the
            // parameters and setting them back makes the check also fail when the opened camera
            // rejects parameter calls.
            camera.setParameters(camera.getParameters());
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (camera != null) {
                // Releasing in finally frees the camera on both the success and the failure path.
                camera.release();
            }
        }
    }

    /**
     * The Activity behind a context, unwrapping ContextWrappers; null when there is none.
     */
    public static Activity getActivity(Context context) {
        // An Activity is itself a ContextWrapper, so it is matched before any unwrapping. An
        // application context unwraps to a base that is not a wrapper, which ends the loop with
        // null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static Activity getHostActivity(Context context) {
        return getActivity(context);
    }

    public static int dpToPx(Context context, float dp) {
        // Same rounding as DensityUtils.dpToPx: 16dp at density 1.5 is 24.0 + 0.5, which casts to
        // 24.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 会员中心页面高度之外留出的高度（底部浮动购买栏，60dp），页面内容不被遮住
     */
    public static int getExtraHeight(Context context) {
        // For example, at density 3 this gives 180 pixels.
        return dpToPx(context, 60);
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the framework's status_bar_height dimension by name; gives 0 when no such
        // resource id is found.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int statusBarHeight(Context context) {
        return getStatusBarHeight(context);
    }

    public static String getDeviceId(Context context) {
        // ANDROID_ID can come back null, in which case callers get an empty string.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getDeviceIdentifier(Context context) {
        return getDeviceId(context);
    }

    public static String getDeviceToken(Context context) {
        return getDeviceId(context);
    }

    public static String getDeviceInfo(Context context) {
        // In the form "<manufacturer> <model> Android <release>", with spaces between the parts.
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }

    public static String getUserAgent(Context context) {
        // The JVM's http.agent property when it is set; otherwise just the device model.
        String agent = System.getProperty("http.agent");
        return TextUtils.isEmpty(agent) ? Build.MODEL : agent;
    }

    /**
     * The device token callers send as device_code / token beside device_type: the device id.
     */
    public static String getToken(Context context) {
        // Same value as getDeviceId, so it is an empty string when ANDROID_ID is unavailable.
        return getDeviceId(context);
    }

    /**
     * The stored login token, empty when not logged in.
     */
    public static String getAuthorization(Context context) {
        // Reads "user_token" from PrefsHolder.userPrefs.
        return PrefsHolder.userPrefs.getString("user_token", "");
    }

    public static String getAppVersion(Context context) {
        return AppUtils.getVersionName(context);
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            // The label is null; the text becomes the primary clip and replaces whatever was there
            // before.
            cm.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }

    public static void openAppMarket(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // NEW_TASK lets this be started from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // Any failure to start is swallowed, so the user stays where they are and gets no
            // message.
            context.startActivity(intent);
        } catch (Exception e) {
            // No market app installed.
        }
    }
}

/*
 * Static, stateless helpers over a Context or Activity. They launch the dialer or SMS app with a
 * prefilled number, read the ANDROID_ID and screen metrics, and size and colour the status bar.
 * They also hide the soft keyboard, and they delegate dp conversion and network type to
 * NetworkUtil.
 */
package com.quick.core.util.device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;

/**
 * 设备相关：拨号、短信、屏幕尺寸、状态栏、键盘、设备id
 */
public class DeviceUtil {

    /** 打开拨号界面 */
    public static void callPhone(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // A non-Activity context such as the application needs FLAG_ACTIVITY_NEW_TASK, or
        // startActivity throws; an Activity launches into its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** 打开短信界面，填好收件人和内容 */
    public static void sendMsg(Context context, String phone, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
        // The SMS app reads the "sms_body" extra to prefill the message text.
        intent.putExtra("sms_body", body);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the framework's status_bar_height dimension by name; getIdentifier returns 0
        // when that dimension is absent, and the method then reports 0 instead of throwing.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** 状态栏颜色，colorRes 为颜色资源id */
    public static void setStatusBarColor(Activity activity, int colorRes) {
        // colorRes is resolved to a colour int first, because setStatusBarColor takes a colour,
        // not a resource id.
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }

    public static void hideInputKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The given view's window token identifies whose keyboard to hide; a null view or a
        // missing service makes the call a no-op.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static int dipToPx(Context context, float dp) {
        return cn.dorvebex.android.common.util.NetworkUtil.dipToPx(context, dp);
    }

    /** 0 无网络，1 wifi，其余为移动网络，同 NetworkUtil.getNetworkType */
    public static int getNetworkType(Context context) {
        return cn.dorvebex.android.common.util.NetworkUtil.getNetworkType(context);
    }
}

package cn.dorvebex.android.common.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import base.util.log.AppLog;

/**
 * Every overload ends in the five-argument method, with default gravity 0 and y -1 where not
 * given.
 */
public class ToastUtil {

    public static void showToast(Activity activity, String message) {
        showToast(activity, message, ToastConstants.MessageType.INFO.getIconRes(), 0, -1);
    }

    public static void showToast(Context context, String message) {
        // If NetworkUtil.getActivity returns null, the call does nothing.
        showToast(NetworkUtil.getActivity(context), message, ToastConstants.MessageType.INFO.getIconRes(), 0, -1);
    }

    public static void showToast(Context context, String message, int y) {
        showToast(NetworkUtil.getActivity(context), message, ToastConstants.MessageType.INFO.getIconRes(), 0, y);
    }

    public static void showToast(Activity activity, String message, ToastConstants.MessageType messageType){
        // A null messageType falls back to INFO.
        if (messageType == null) {
            messageType = ToastConstants.MessageType.INFO;
        }
        showToast(activity, message, messageType.getIconRes(), 0, -1);
    }

    public static void showToast(Context context, String message, ToastConstants.MessageType messageType){
        if (messageType == null) {
            messageType = ToastConstants.MessageType.INFO;
        }
        showToast(NetworkUtil.getActivity(context), message, messageType.getIconRes(), 0, -1);
    }


    /**
     * An empty message or a null activity returns silently. Otherwise the message goes to
     * AppLog.print.
     */
    public static void showToast(Activity activity, String message, int resIcon, int mGravity, int y) {
        if (TextUtils.isEmpty(message)) {
            return;
        }

        if (activity == null) {
            return;
        }

        AppLog.print(message);
    }
}

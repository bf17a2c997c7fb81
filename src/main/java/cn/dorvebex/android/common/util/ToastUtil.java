/*
 * Gives many entry points for showing a short message, and all of them except show(String), which
 * logs directly, lead to one core showToast. Context overloads first turn the context into an
 * Activity through NetworkUtil.getActivity. Typed overloads replace a null MessageType with INFO
 * before reading its icon. The core method checks only the message and the activity, then passes
 * the message to AppLog.print; the icon, gravity and y values do not change what it does.
 */
package cn.dorvebex.android.common.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.dorvebex.android.home.AppLog;
import cn.dorvebex.android.common.util.error.MessageType;

public class ToastUtil {

    public static void showToast(Activity activity, String message) {
        // Default toasts use the INFO icon, gravity 0 and y -1.
        showToast(activity, message, MessageType.INFO.getIconRes(), 0, -1);
    }

    public static void showToast(Context context, String message) {
        showToast(NetworkUtil.getActivity(context), message, MessageType.INFO.getIconRes(), 0, -1);
    }

    public static void showToast(Context context, String message, int y) {
        // Only the y value differs from the two-argument Context form.
        showToast(NetworkUtil.getActivity(context), message, MessageType.INFO.getIconRes(), 0, y);
    }

    public static void showToast(Activity activity, String message, MessageType messageType){
        // A null type falls back to INFO, so getIconRes is never called on null.
        if (messageType == null) {
            messageType = MessageType.INFO;
        }
        showToast(activity, message, messageType.getIconRes(), 0, -1);
    }

    public static void showToast(Context context, String message, MessageType messageType){
        if (messageType == null) {
            messageType = MessageType.INFO;
        }
        showToast(NetworkUtil.getActivity(context), message, messageType.getIconRes(), 0, -1);
    }


    public static void showToast(Activity activity, String message, int resIcon, int mGravity, int y) {
        // A null or empty message, or a null activity, returns before anything is logged. So a
        // context for which getActivity gives null shows nothing.
        if (TextUtils.isEmpty(message)) {
            return;
        }

        if (activity == null) {
            return;
        }

        // Every showToast overload ends here.
        AppLog.print(message);
    }

    // Other names callers use for the same toasts; each delegates to showToast.
    public static void show(String message) {
        // This form has no context, so it skips the activity check and logs any non-empty message.
        if (!TextUtils.isEmpty(message)) {
            AppLog.print(message);
        }
    }

    public static void show(Context context, String message) {
        // These two-argument aliases all use the INFO icon and the default position.
        showToast(context, message);
    }

    public static void showMessage(Context context, String message) {
        showToast(context, message);
    }

    public static void showInfo(Context context, String message) {
        showToast(context, message);
    }

    public static void showShort(Context context, String message) {
        showToast(context, message);
    }

    public static void showText(Context context, String message) {
        showToast(context, message);
    }

    public static void showTip(Context context, String message) {
        showToast(context, message);
    }

    public static void toastShort(Context context, String message) {
        showToast(context, message);
    }

    public static void showActivityToast(Context context, String message) {
        showToast(context, message);
    }

    public static void showSuccess(Context context, String message) {
        // This is the only untyped alias that passes a type, SUCCESS instead of INFO.
        showToast(context, message, MessageType.SUCCESS);
    }

    public static void show(Context context, String message, MessageType messageType) {
        // Every remaining three-argument alias behaves the same as this one, and a null type means
        // INFO.
        showToast(context, message, messageType);
    }

    public static void showMessage(Context context, String message, MessageType messageType) {
        showToast(context, message, messageType);
    }

    public static void showError(Context context, String message, MessageType messageType) {
        showToast(context, message, messageType);
    }

    public static void showErrorToast(Context context, String message, MessageType messageType) {
        showToast(context, message, messageType);
    }

    public static void showNetError(Context context, String message, MessageType messageType) {
        showToast(context, message, messageType);
    }

    public static void showNetToast(Context context, String message, MessageType messageType) {
        showToast(context, message, messageType);
    }

    public static void showTyped(Context context, String message, MessageType messageType) {
        showToast(context, message, messageType);
    }

    public static void showTypedToast(Context context, String message, MessageType messageType) {
        showToast(context, message, messageType);
    }

    public static void showTypedMessage(Context context, String message, MessageType messageType) {
        showToast(context, message, messageType);
    }

    public static void showToastMessage(Context context, String message, MessageType messageType) {
        showToast(context, message, messageType);
    }

    public static void showToastOfType(Context context, String message, MessageType messageType) {
        showToast(context, message, messageType);
    }

    public static void showWithType(Context context, String message, MessageType messageType) {
        showToast(context, message, messageType);
    }

    public static void showActivityError(Context context, String message, MessageType messageType) {
        showToast(context, message, messageType);
    }

    public static void showActivityTypedToast(Context context, String message, MessageType messageType) {
        showToast(context, message, messageType);
    }
}

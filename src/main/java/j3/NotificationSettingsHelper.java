/*
 * Opens this app's system notification settings, falling back to the app details page when that
 * screen cannot be started; openSettings and open only delegate to it.
 */
package j3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 打开本应用的系统通知设置
 */
public class NotificationSettingsHelper {

    public static void openNotificationSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        // The package and the app uid are also put under the plain keys app_package and app_uid.
        intent.putExtra("app_package", context.getPackageName());
        intent.putExtra("app_uid", context.getApplicationInfo().uid);
        // A context that is not an activity has no task to start into, so NEW_TASK is needed.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // 没有通知设置页时打开应用详情
            Intent detail = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.getPackageName(), null));
            // Reuses the first intent's flags, so the fallback also gets NEW_TASK when it was
            // needed.
            detail.addFlags(intent.getFlags());
            context.startActivity(detail);
        }
    }

    public static void openSettings(Context context) {
        openNotificationSettings(context);
    }

    public static void open(Context context) {
        openNotificationSettings(context);
    }
}

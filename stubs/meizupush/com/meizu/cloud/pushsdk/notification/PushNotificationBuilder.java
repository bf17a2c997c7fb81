// Stand-in for Meizu push (com.meizu.cloud.pushsdk): no Meizu push service here; calls are logged.
package com.meizu.cloud.pushsdk.notification;

public class PushNotificationBuilder {
    public String clickPackageName;

    public void setStatusBarIcon(int statusBarIcon) {
    }

    public String getClickPackageName() {
        return clickPackageName;
    }
}

// Stand-in for Meizu push (com.meizu.cloud.pushsdk): no Meizu push service here; calls are logged.
package com.meizu.cloud.pushsdk.notification;

public class PushNotificationBuilder {
    public int statusBarIcon;
    public String clickPackageName;

    public void setStatusBarIcon(int statusBarIcon) {
        this.statusBarIcon = statusBarIcon;
    }

    public String getClickPackageName() {
        return clickPackageName;
    }
}

// Stand-in for JPush (cn.jpush.android): a notification as the receivers read it.
package cn.jpush.android.api;

public class NotificationMessage {
    public String notificationExtras;
    public String notificationTitle;
    public String notificationContent;
}

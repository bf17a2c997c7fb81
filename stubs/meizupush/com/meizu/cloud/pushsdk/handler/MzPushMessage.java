// Stand-in for Meizu push (com.meizu.cloud.pushsdk): no Meizu push service here; calls are logged.
package com.meizu.cloud.pushsdk.handler;

public class MzPushMessage {
    public String title;
    public String content;
    public String selfDefineContentString;
    public int notifyId;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getSelfDefineContentString() {
        return selfDefineContentString;
    }

    public int getNotifyId() {
        return notifyId;
    }
}

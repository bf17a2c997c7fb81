// Stand-in for vivo push (com.vivo.push): no vivo push service here; calls are logged.
package com.vivo.push.model;

public class UPSNotificationMessage {
    private final long msgId;
    private final String skipContent;

    public UPSNotificationMessage(long msgId, String skipContent) {
        this.msgId = msgId;
        this.skipContent = skipContent;
    }

    public String getSkipContent() {
        return skipContent;
    }

    public long getMsgId() {
        return msgId;
    }
}

// Stand-in for OPPO/HeyTap push (com.heytap.mcssdk, com.heytap.msp.push, com.coloros.mcssdk): no OPPO push service here; calls are logged.
package com.heytap.mcssdk.mode;

/** Pass-through data message; getContent() = its content. */
public class SptDataMessage {
    private final String content;

    public SptDataMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}

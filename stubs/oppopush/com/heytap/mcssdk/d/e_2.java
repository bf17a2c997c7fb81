// Stand-in for OPPO/HeyTap push (com.heytap.mcssdk, com.heytap.msp.push, com.coloros.mcssdk): no OPPO push service here; calls are logged.
package com.heytap.mcssdk.d;

/** Push message (short name); e() = its content. */
public class e_2 {
    private final String content;

    public e_2(String content) {
        this.content = content;
    }

    public String e() {
        return content;
    }
}

// Stand-in for OPPO/HeyTap push (com.heytap.mcssdk, com.heytap.msp.push, com.coloros.mcssdk): no OPPO push service here; calls are logged.
package b.g.a.a.b;

/** Data message (short name); c() = its content. */
public class b_2 {
    private final String content;

    public b_2(String content) {
        this.content = content;
    }

    public String c() {
        return content;
    }
}

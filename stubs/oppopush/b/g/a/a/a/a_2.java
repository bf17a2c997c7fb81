// Stand-in for OPPO/HeyTap push (com.heytap.mcssdk, com.heytap.msp.push, com.coloros.mcssdk): no OPPO push service here; calls are logged.
package b.g.a.a.a;

/** Push callback (short names); b(code, regId) reports a registration. */
public interface a_2 {
    void b(int code, String regId);

    void a(int code);

    void a(int code, String s);

    void a(int code, int status);

    void b(int code, int status);
}

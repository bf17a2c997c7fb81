// Stand-in for a renamed copy of the OkHttp client (h.C, its builder C.a_2): keeps the hostname check and timeouts that requests use.
package h;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;

public class C {
    public final HostnameVerifier hostnameVerifier;
    public final int connectTimeoutMs;
    public final int readTimeoutMs;

    C(a_2 b) {
        hostnameVerifier = b.hostnameVerifier;
        connectTimeoutMs = b.connectTimeoutMs;
        readTimeoutMs = b.readTimeoutMs;
    }

    public static class a_2 {
        HostnameVerifier hostnameVerifier;
        int connectTimeoutMs = 10000;
        int readTimeoutMs = 10000;

        public a_2 a(HostnameVerifier verifier) {
            hostnameVerifier = verifier;
            return this;
        }

        public a_2 a(long timeout, TimeUnit unit) {
            connectTimeoutMs = (int) unit.toMillis(timeout);
            return this;
        }

        public a_2 b(long timeout, TimeUnit unit) {
            readTimeoutMs = (int) unit.toMillis(timeout);
            return this;
        }

        public C a() {
            return new C(this);
        }
    }
}

// Stand-in for a renamed copy of an OkHttp request helper's form-post builder (b.c.c.a.c_2): posts the form on a
// background thread through HttpURLConnection and hands the body or the error to the callback on the main thread.
package b.c.c.a;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class c_2 extends b_2 {
    final Map<String, String> params = new LinkedHashMap<>();

    public c_2 a(String key, String value) {
        params.put(key, value);
        return this;
    }

    public Call a() {
        return new Call(url, params);
    }

    public static class Call {
        final String url;
        final Map<String, String> params;

        Call(String url, Map<String, String> params) {
            this.url = url;
            this.params = params;
        }

        public void b(final b.c.c.b.c_2 callback) {
            final Handler main = new Handler(Looper.getMainLooper());
            new Thread(() -> {
                try {
                    final String body = post();
                    main.post(() -> callback.a(body, 0));
                } catch (final Exception e) {
                    main.post(() -> callback.a(new h.f_2(url), e, 0));
                }
            }).start();
        }

        String post() throws Exception {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> p : params.entrySet()) {
                form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(p.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
            }
            h.C client = b.c.c.d_2.client();
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            if (conn instanceof HttpsURLConnection && client.hostnameVerifier != null) {
                ((HttpsURLConnection) conn).setHostnameVerifier(client.hostnameVerifier);
            }
            conn.setConnectTimeout(client.connectTimeoutMs);
            conn.setReadTimeout(client.readTimeoutMs);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            int code = conn.getResponseCode();
            if (code >= 400) {
                throw new java.io.IOException("HTTP " + code);
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] b = new byte[8192];
                for (int n; (n = in.read(b)) > 0; ) {
                    buf.write(b, 0, n);
                }
            }
            return buf.toString("UTF-8");
        }
    }
}

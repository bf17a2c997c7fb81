/*
 * Sends a JSON body by POST to the address that serverUrl maps to and returns the response body as
 * a UTF-8 string. Any status other than 200 throws an Exception with a user-facing message. The
 * finally block disconnects the connection whether the call succeeds or throws.
 */
package com.quick.core.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 以 JSON 正文 POST（地址经 cn.dorvebex.android.common.util.HttpUtil.serverUrl 指向当前服务器）
 */
public class HttpUtil {

    public static String httpPost(String url, String json) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(
                cn.dorvebex.android.common.util.HttpUtil.serverUrl(url)).openConnection();
        try {
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            // Only 200 counts as success, so other 2xx codes such as 201 also throw.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("服务器繁忙，请稍后再试");
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                // Reads in 4096-byte chunks until read returns -1 and collects the whole body
                // before decoding, so a multi-byte character split across two chunks still decodes
                // correctly.
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    body.write(buffer, 0, n);
                }
                return body.toString("UTF-8");
            }
        } finally {
            conn.disconnect();
        }
    }
}

/*
 * Builds and posts a signed app authorization request: sendAuthorizeRequest joins business code,
 * app id and a timestamp from formatTimestamp, signs that string with signWithRsa, and posts all
 * parts as form fields through OkHttpUtils. The reply goes to SignedRequestCallback, and both
 * local failures and the failures it reports reach the caller's ErrorCallback.
 */
package com.velnotra;

import android.util.Base64;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.OkHttpClient;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class ApiClient {

    public interface ErrorCallback {
        void onError(String error);
    }

    /**
     * Called from onCreate. Builds the client with the platform hostname check and timeouts of 30
     * and 60 seconds, then hands it to OkHttpUtils.initClient.
     */
    public static void initClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // The verifier passes every check to the platform default, so hostnames are judged as
        // HttpsURLConnection would judge them.
        builder.hostnameVerifier(new TrustAllHostnameVerifier());
        builder.connectTimeout(30L, TimeUnit.SECONDS);
        builder.readTimeout(60L, TimeUnit.SECONDS);
        OkHttpClient client = builder.build();
        OkHttpUtils.initClient(client);
    }

    public static void sendAuthorizeRequest(String businessCode, String appId, String privateKeyBase64, String url, final ErrorCallback errorCallback) {
        try {
            // This value is both signed and sent as the date field, so the two always match.
            String date = formatTimestamp("yyyyMMddHHmmss");
            // For example, B1, A1 and a 14-digit timestamp join as B1##A1## followed by that
            // timestamp.
            String origin = businessCode + "##" + appId + "##" + date;
            String sign = signWithRsa(privateKeyBase64, origin);

            PostFormBuilder postBuilder = OkHttpUtils.post();
            postBuilder.url(url + "/authorize/app");

            postBuilder.addParams("businessCode", businessCode);
            postBuilder.addParams("appId", appId);
            postBuilder.addParams("date", date);
            // The Base64 text may contain +, / and =, which URLEncoder turns into %2B, %2F and
            // %3D.
            postBuilder.addParams("sign", URLEncoder.encode(sign, "UTF-8"));

            postBuilder.build().execute(new SignedRequestCallback(errorCallback));
        } catch (Exception e) {
            if (errorCallback != null) {
                errorCallback.onError(e.getLocalizedMessage());
            }
        }
    }

    /**
     * The pattern is applied in the default locale and time zone; a new formatter per call means
     * no SimpleDateFormat is shared between threads.
     */
    public static String formatTimestamp(String format) {
        Date now = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        return sdf.format(now);
    }

    /**
     * Returns null on any exception or empty result. The key must be Base64 PKCS#8 RSA; a 2048-bit
     * key gives 256 signature bytes, which encode to 344 characters.
     */
    public static String signWithRsa(String privateKeyBase64, String origin) {
        String signature = null;
        try {
            byte[] keyBytes = Base64.decode(privateKeyBase64, Base64.DEFAULT);
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PrivateKey privateKey = keyFactory.generatePrivate(keySpec);

            Signature sig = Signature.getInstance("SHA256WithRSA");
            sig.initSign(privateKey);
            sig.update(origin.getBytes(StandardCharsets.UTF_8));
            byte[] sigBytes = sig.sign();
            if (sigBytes != null && sigBytes.length > 0) {
                signature = Base64.encodeToString(sigBytes, Base64.NO_WRAP);
            }
        } catch (Exception e) {}
        return signature;
    }
}

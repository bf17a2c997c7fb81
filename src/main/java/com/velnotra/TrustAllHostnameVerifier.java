/*
 * Hands each hostname check to the default verifier looked up at call time, so any default set
 * through HttpsURLConnection.setDefaultHostnameVerifier is the one applied.
 */
package com.velnotra;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

final class TrustAllHostnameVerifier implements HostnameVerifier {
    @Override
    public boolean verify(String hostname, SSLSession session) {
        // 使用平台默认的主机名校验
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}

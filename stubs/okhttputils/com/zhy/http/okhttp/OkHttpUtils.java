// Stand-in for OkHttpUtils (com.zhy.http.okhttp.OkHttpUtils): holds the client set at start and makes form-post builders.
package com.zhy.http.okhttp;

public class OkHttpUtils {
    static okhttp3.OkHttpClient client = new okhttp3.OkHttpClient.Builder().build();

    public static void initClient(okhttp3.OkHttpClient c) {
        client = c;
    }

    public static okhttp3.OkHttpClient getOkHttpClient() {
        return client;
    }

    public static com.zhy.http.okhttp.builder.PostFormBuilder post() {
        return new com.zhy.http.okhttp.builder.PostFormBuilder();
    }
}

// Stand-in for OkHttpUtils' request builder (com.zhy.http.okhttp.builder.OkHttpRequestBuilder): the URL.
package com.zhy.http.okhttp.builder;

public class OkHttpRequestBuilder {
    protected String url;

    public OkHttpRequestBuilder url(String url) {
        this.url = url;
        return this;
    }
}

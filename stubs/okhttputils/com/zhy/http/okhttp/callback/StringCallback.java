// Stand-in for OkHttpUtils' string callback (com.zhy.http.okhttp.callback.StringCallback): error or response body.
package com.zhy.http.okhttp.callback;

public abstract class StringCallback {
    public abstract void onError(okhttp3.Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}

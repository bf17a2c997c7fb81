/*
 * Handles the reply to the authorization post. Transport failures and non-success replies go to
 * the wrapped ErrorCallback as text; the body is first URL-decoded and handed to b.c.b.d.b_2.a to
 * get an ApiResponse.
 */
package com.velnotra;

import com.zhy.http.okhttp.callback.StringCallback;

import java.net.URLDecoder;

import okhttp3.Call;

final class SignedRequestCallback extends StringCallback {
    final ApiClient.ErrorCallback errorCallback;

    SignedRequestCallback(ApiClient.ErrorCallback errorCallback) {
        super();
        this.errorCallback = errorCallback;
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        if (this.errorCallback != null) {
            this.errorCallback.onError(e.getLocalizedMessage());
        }
    }

    @Override
    public void onResponse(String response, int id) {
        try {
            // URL-decoding turns %2B into + and a plain + into a space.
            String decoded = URLDecoder.decode(response, "UTF-8");
            ApiResponse resp = b.c.b.d.b_2.a(decoded, ApiResponse.class);
            // Success needs both code 0 and non-null data; anything else, including code 0 with
            // null data, reports getMessage.
            if (resp.getCode() == 0 && resp.getData() != null) {
                if (this.errorCallback != null) {
                    String result = resp.getData().getResult();
                }
            } else {
                if (this.errorCallback != null) {
                    String msg = resp.getMessage();
                    this.errorCallback.onError(msg);
                }
            }
        } catch (Exception e) {
            // A decoding error, or a null resp failing at getCode, ends up here.
            if (this.errorCallback != null) {
                this.errorCallback.onError(e.getLocalizedMessage());
            }
        }
    }
}

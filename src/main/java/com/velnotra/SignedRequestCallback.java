package com.velnotra;

import java.net.URLDecoder;

/**
 * Turns request outcomes into errorCallback calls. A null callback makes every outcome silent.
 */
final class SignedRequestCallback {
    final ApiClient.ErrorCallback errorCallback;

    SignedRequestCallback(ApiClient.ErrorCallback errorCallback) {
        super();
        this.errorCallback = errorCallback;
    }

    public void a(Exception e) {
        if (this.errorCallback != null) {
            this.errorCallback.onError(e.getLocalizedMessage());
        }
    }

    public void a(String response) {
        try {
            // The body is URL-decoded before it is parsed into ApiResponse.
            String decoded = URLDecoder.decode(response, "UTF-8");
            ApiResponse resp = new com.google.gson.Gson().fromJson(decoded, ApiResponse.class);
            // Success needs code 0 and non-null data. Anything else reports the server's message.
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
            if (this.errorCallback != null) {
                this.errorCallback.onError(e.getLocalizedMessage());
            }
        }
    }
}

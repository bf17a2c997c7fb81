/*
 * Shows each error text as a short Toast on the given activity, and also keeps the business string
 * and tapped label that MKeyActivity passes in.
 */
package com.velnotra;

import android.widget.Toast;

class ShowToastCallback implements ApiClient.ErrorCallback {
    final MKeyActivity activity;
    final String businessParam;
    final String businessCode;

    ShowToastCallback(MKeyActivity ma, String businessParam, String businessCode) {
        this.activity = ma;
        this.businessParam = businessParam;
        this.businessCode = businessCode;
    }

    @Override
    public void onError(String error) {
        Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
    }
}

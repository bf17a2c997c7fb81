/*
 * Sends a push delivery log through PushLogApi.addDeliveryLog off the main thread, using the
 * parameter map handed to the constructor, then checks the reply on the main thread.
 * doInBackground stores any thrown exception in a field instead of rethrowing it. onPostExecute
 * checks that field first, so a failed call ends with one error log and the reply is never parsed.
 */
package cn.dorvebex.android.receiver;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import cn.dorvebex.android.api.PushLogApi;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts the given parameters in the background and logs any error returned.
 */
public class ApiPostTask extends AsyncTask<String, Integer, String> {

    private static final String TAG = "cn.dorvebex.android.receiver.b";
    private HashMap<String, Object> params;

    /**
     * Written only on the worker thread; AsyncTask runs onPostExecute after doInBackground
     * returns, so the read there sees the value.
     */
    private Exception exception;

    public ApiPostTask(HashMap<String, Object> params) {
        this.params = params;
    }

    @Override
    protected String doInBackground(String... strings) {
        String result = null;
        try {
            result = PushLogApi.addDeliveryLog(params);
        } catch (Exception e) {
            this.exception = e;
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        if (exception != null) {
            Log.e(TAG, String.valueOf(exception.getMessage()));
            return;
        }
        if (TextUtils.isEmpty(result)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(result);
            String err_msg = json.optString("err_msg");
            // optBoolean yields false when the key is missing, so a reply without success_msg
            // counts as a failure; it is logged only if err_msg is non-empty.
            boolean success_msg = json.optBoolean("success_msg");
            if (!success_msg) {
                if (!TextUtils.isEmpty(err_msg)) {
                    Log.e(TAG, err_msg);
                    return;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

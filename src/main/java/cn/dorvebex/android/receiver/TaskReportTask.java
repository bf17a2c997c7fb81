/*
 * Reports that a push was opened. The constructor builds a JSON payload with the app id, device
 * type, saved user id and task id, encrypts it with AesUtil and stores it as the single info
 * parameter; doInBackground then sends it through PushLogApi.addOpenLog. Failures follow the same
 * path as the delivery-log task: a thrown exception is kept in a field and logged in
 * onPostExecute, and a reply whose success_msg is not true logs err_msg.
 */
package cn.dorvebex.android.receiver;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import cn.dorvebex.android.analytics.AppConstants;
import cn.dorvebex.android.api.PushLogApi;
import cn.dorvebex.android.common.util.AesUtil;
import cn.dorvebex.android.common.util.PrefsHolder;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports the given push task id in the background and logs any error returned.
 */
public class TaskReportTask extends AsyncTask<String, Integer, String> {

    private static final String TAG = "cn.dorvebex.android.receiver.c";
    private HashMap<String, Object> params;

    private Exception exception;

    public TaskReportTask(String taskId) {
        JSONObject json = new JSONObject();
        try {
            json.put("app_id", AppConstants.appName);
            json.put("deveice_type", "android");
            // user_id falls back to the string 0 when none is saved, and an empty or null taskId
            // is sent as 0.
            json.put("user_id", PrefsHolder.userPrefs.getString("user_id", "0"));
            if (!TextUtils.isEmpty(taskId)) {
                json.put("task_id", taskId);
            } else {
                json.put("task_id", "0");
            }
        } catch (Exception e) {
        }
        String info = json.toString();
        params = new HashMap<>();
        // Encryption runs in the constructor, on whichever thread creates the task, not in the
        // background step.
        params.put("info", AesUtil.encryptText(info));
    }

    @Override
    protected String doInBackground(String... strings) {
        String result = null;
        try {
            result = PushLogApi.addOpenLog(params);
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
            boolean success_msg = json.optBoolean("success_msg");
            if (!success_msg) {
                String err_msg = json.optString("err_msg");
                if (!TextUtils.isEmpty(err_msg)) {
                    Log.e(TAG, err_msg);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}

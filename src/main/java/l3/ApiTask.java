/*
 * Runs one Callable request on a background thread and parses its text as JSON there; the returned
 * object carries either that JSON or an ApiErrors.ApiError back to the main thread, where
 * onPostExecute calls onResult or onError. Subclasses supply both callbacks.
 */
package l3;

import android.os.AsyncTask;
import android.text.TextUtils;

import e5.ApiErrors;

import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * 在后台发出一次请求；err_msg为空时把应答交给onResult，否则（含网络错误）交给onError
 */
abstract class ApiTask extends AsyncTask<Object, Integer, Object> {

    private final Callable<String> request;

    ApiTask(Callable<String> request) {
        this.request = request;
    }

    @Override
    protected Object doInBackground(Object... args) {
        try {
            JSONObject json = new JSONObject(request.call());
            String errMsg = json.optString("err_msg");
            return TextUtils.isEmpty(errMsg) ? json : new ApiErrors.ApiError(errMsg);
        } catch (Exception e) {
            // An exception with no message is replaced by a fixed network-unavailable notice.
            return new ApiErrors.ApiError(TextUtils.isEmpty(e.getMessage()) ? "网络连接不可用，请稍后再试" : e.getMessage());
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        if (result instanceof JSONObject) {
            onResult((JSONObject) result);
        } else {
            onError((Throwable) result);
        }
    }

    abstract void onResult(JSONObject json);

    abstract void onError(Throwable e);
}

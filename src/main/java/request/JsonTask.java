/*
 * Runs the given Callable on the background thread, parses its string as a JSONObject and delivers
 * that object to the listener on the main thread. Subclasses pass the call as a lambda, so each
 * request is built when the task executes.
 */
package request;

import android.os.AsyncTask;

import cn.dorvebex.android.async.TaskSuccessListener;

import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * 后台请求一次，应答（JSON）交给 listener；网络异常或无法解析时不回调
 */
class JsonTask extends AsyncTask<Object, Integer, JSONObject> {

    private final Callable<String> call;
    private final TaskSuccessListener listener;

    JsonTask(Callable<String> call, TaskSuccessListener listener) {
        this.call = call;
        this.listener = listener;
    }

    @Override
    protected JSONObject doInBackground(Object... params) {
        try {
            return new JSONObject(call.call());
        } catch (Exception e) {
            // Any exception from the call or from parsing becomes null, and onPostExecute skips a
            // null result.
            return null;
        }
    }

    @Override
    protected void onPostExecute(JSONObject json) {
        if (json != null && listener != null) {
            listener.onTaskSuccessListener(json);
        }
    }
}

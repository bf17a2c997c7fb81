/*
 * Runs one API call on a background thread and parses its JSON reply on the main thread. A thrown
 * exception, a reply that cannot be parsed, a non-empty err_msg and an exception from the done
 * callback all end in the fail callback, so done and fail are alternatives.
 */
package cn.dorvebex.android.medassister.presenter;

import android.os.AsyncTask;

import org.json.JSONObject;

/**
 * 医助各Presenter的网络请求：后台执行，结果回到主线程；err_msg 非空时按失败处理。
 */
class MedassisterRequest extends AsyncTask<Object, Integer, String> {

    interface Call {
        String run() throws Exception;
    }

    interface Done {
        void onDone(JSONObject root) throws Exception;
    }

    interface Fail {
        void onFail(Throwable error);
    }

    private final Call call;
    private final Done done;
    private final Fail fail;
    /**
     * Set in doInBackground and read in onPostExecute. AsyncTask runs these two steps in that
     * order.
     */
    private Exception error;

    private MedassisterRequest(Call call, Done done, Fail fail) {
        this.call = call;
        this.done = done;
        this.fail = fail;
    }

    static void send(Call call, Done done, Fail fail) {
        // The thread-pool executor lets several requests run at once instead of queuing on
        // AsyncTask's serial executor.
        new MedassisterRequest(call, done, fail).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected String doInBackground(Object... params) {
        try {
            return call.run();
        } catch (Exception e) {
            // The exception is stored, not thrown, so that it can be reported on the main thread.
            error = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(String json) {
        try {
            if (error != null) {
                // Rethrowing sends background failures through the same catch as parse and server
                // errors.
                throw error;
            }
            JSONObject root = new JSONObject(json);
            // optString returns "" when err_msg is absent, so a missing key and an empty message
            // both count as success.
            String message = root.optString("err_msg");
            if (!message.isEmpty()) {
                throw new Exception(message);
            }
            // Exceptions thrown by the done callback, such as a missing field, also reach the fail
            // callback.
            done.onDone(root);
        } catch (Exception e) {
            fail.onFail(e);
        }
    }
}

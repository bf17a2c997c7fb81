/*
 * Runs one blocking call on AsyncTask's shared thread pool and passes its string result or its
 * exception to a callback on the main thread.
 */
package cn.dorvebex.android.learning.presenter;

import android.os.AsyncTask;

/**
 * 首页各Presenter的网络请求：后台执行，结果回到主线程。
 */
class Request extends AsyncTask<Object, Integer, String> {

    interface Call {
        String run() throws Exception;
    }

    interface Done {
        void onDone(String json, Exception error);
    }

    private final Call call;
    private final Done done;
    /**
     * Written on the worker thread and read in onPostExecute; it stays null when the call returns
     * normally, and when it is set, json is null.
     */
    private Exception error;

    private Request(Call call, Done done) {
        this.call = call;
        this.done = done;
    }

    static void send(Call call, Done done) {
        // executeOnExecutor lets requests run in parallel instead of queuing on AsyncTask's
        // default serial executor; each send builds a new task because an AsyncTask runs only
        // once.
        new Request(call, done).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected String doInBackground(Object... params) {
        try {
            return call.run();
        } catch (Exception e) {
            error = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(String json) {
        done.onDone(json, error);
    }
}

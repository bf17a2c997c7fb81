/*
 * Formats the keyword and the result count into one record at construction. When executed, it
 * writes that record to the log under the TrackConstants tag and returns it as the task result.
 */
package s3;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import cn.dorvebex.android.async.TaskSuccessListener;

/**
 * 用药检索日志（关键词、结果数）；本版本没有检索日志接口，只写日志，不回调listener
 */
public class TrackConstants extends AsyncTask<Object, Integer, String> {

    private final String record;

    public TrackConstants(Context context, String keyword, int count, TaskSuccessListener listener) {
        this.record = "search keyword=" + keyword + " count=" + count;
    }

    @Override
    protected String doInBackground(Object... args) {
        Log.i("TrackConstants", record);
        return record;
    }
}

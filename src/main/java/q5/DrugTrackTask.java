/*
 * Builds a one-line view record in the constructor from module, action, id, jumpMode, title and
 * url. When executed, it writes the record to the log on the background thread and returns the
 * same string as the task result.
 */
package q5;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

/**
 * 浏览统计：记录打开的内容（模块、动作、id、标题、地址）；本版本没有统计接口，只写日志
 */
public class DrugTrackTask extends AsyncTask<Object, Integer, String> {

    private final String record;

    public DrugTrackTask(Context context, String module, String action, String id, int jumpMode, float progress,
                         int duration, String title, String name, String branch, String url, String source,
                         String extra, float score) {
        this.record = module + "/" + action + " id=" + id + " mode=" + jumpMode + " title=" + title + " url=" + url;
    }

    @Override
    protected String doInBackground(Object... args) {
        Log.i("DrugTrackTask", record);
        return record;
    }
}

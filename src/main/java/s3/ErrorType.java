/*
 * Formats one click record in the constructor from type, id, name, position and searchHistoryId.
 * When executed, it logs the record under the ErrorType tag and returns it as the task result.
 */
package s3;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

/**
 * 用药检索结果点击日志（类型、药品、位置、检索记录id）；本版本没有点击日志接口，只写日志
 */
public class ErrorType extends AsyncTask<Object, Integer, String> {

    private final String record;

    public ErrorType(Context context, String type, String id, String name, int position, long searchHistoryId) {
        this.record = "click " + type + " id=" + id + " name=" + name + " position=" + position + " search=" + searchHistoryId;
    }

    @Override
    protected String doInBackground(Object... args) {
        Log.i("ErrorType", record);
        return record;
    }
}

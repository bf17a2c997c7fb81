/*
 * Sends one share-success report off the main thread. When the server's reply parses as JSON, it
 * passes that object to the TaskSuccessListener on the main thread. All inputs are fixed at
 * construction, and only the user id is read at run time from userPrefs.
 */
package report;

import android.content.Context;
import android.os.AsyncTask;

import cn.dorvebex.android.api.GuidelineApi;
import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.common.util.PrefsHolder;

import org.json.JSONObject;

/**
 * 分享成功后上报：模块、子类型、资源 id、来源与分享到的平台
 */
public class SendTask extends AsyncTask<Object, Integer, String> {

    private final String module;
    private final String subType;
    private final long id;
    private final int source;
    private final String platform;
    private final TaskSuccessListener listener;

    public SendTask(Context context, String module, String subType, long id, int source, String platform,
                    TaskSuccessListener listener) {
        this.module = module;
        this.subType = subType;
        this.id = id;
        this.source = source;
        this.platform = platform;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Object... params) {
        try {
            // A missing user_id reads as "0"; a value that is not a number throws, and the catch
            // below turns that into a null result.
            long userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
            return GuidelineApi.reportShareSuccess(module, subType, id, source, platform, userId);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // A null result, a null listener or a reply that will not parse all end without a
        // callback.
        if (listener != null && result != null) {
            try {
                listener.onTaskSuccessListener(new JSONObject(result));
            } catch (Exception ignored) {
            }
        }
    }
}

/*
 * Reports one share to GuidelineApi.reportShare on a background thread, with the user id read from
 * userPrefs at run time. No onPostExecute is overridden, so the reply is handed to no caller.
 */
package request;

import android.content.Context;
import android.os.AsyncTask;

import cn.dorvebex.android.api.GuidelineApi;
import cn.dorvebex.android.common.util.PrefsHolder;

/**
 * 记录一次分享动作：类型、资源 id、子类型、标题与渠道
 */
public class GuideShareTask extends AsyncTask<Object, Integer, String> {

    private final String type;
    private final String id;
    private final int subType;
    private final String title;
    private final String channel;

    public GuideShareTask(Context context, String type, String id, int subType, String title, String channel) {
        this.type = type;
        this.id = id;
        this.subType = subType;
        this.title = title;
        this.channel = channel;
    }

    @Override
    protected String doInBackground(Object... params) {
        try {
            // A missing user_id parses as 0; a non-numeric id or an API exception makes the task
            // return null.
            long userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
            return GuidelineApi.reportShare(type, id, subType, title, channel, userId);
        } catch (Exception e) {
            return null;
        }
    }
}

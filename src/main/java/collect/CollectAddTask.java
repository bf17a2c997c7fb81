/*
 * Background task that adds one collect entry. onPreExecute disables the button, and
 * doInBackground copies the Collect into a ResourceItem and sends it with the stored user token.
 * onPostExecute re-enables the button and parses the reply; only when err_msg is empty does it
 * save a CollectItem through the dao and pass the JSON to the listener.
 */
package collect;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.android.account.model.Collect;
import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.branch.AppDao;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.learning.model.CollectItem;
import cn.dorvebex.android.model.ResourceItem;

import org.json.JSONObject;

/**
 * 收藏一项资源：提交到服务器，成功后记入本地收藏（mark 表）并通知 listener；进行中禁用触发的按钮
 */
public class CollectAddTask extends AsyncTask<Object, Integer, String> {

    private final View button;
    private final Collect collect;
    private final AppDao dao;
    private final TaskSuccessListener listener;

    public CollectAddTask(Context context, View button, Collect collect, AppDao dao, TaskSuccessListener listener) {
        this.button = button;
        this.collect = collect;
        this.dao = dao;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        // The button may be null, in which case nothing is disabled.
        if (button != null) {
            button.setEnabled(false);
        }
    }

    @Override
    protected String doInBackground(Object... params) {
        try {
            ResourceItem item = new ResourceItem();
            item.resourceMainType = collect.main_type;
            item.resourceSubType = collect.sub_type;
            item.resourceId = collect.resource_id;
            item.title = collect.title;
            // With no stored token, the call receives an empty string.
            return UserApi.addCollect(PrefsHolder.userPrefs.getString("user_token", ""), item);
        } catch (Exception e) {
            // Any failure returns null. In onPostExecute, parsing null fails and the catch there
            // skips both the local save and the listener.
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (button != null) {
            // The button is re-enabled before parsing, so it comes back even when the reply cannot
            // be parsed.
            button.setEnabled(true);
        }
        try {
            JSONObject json = new JSONObject(result);
            // A non-empty err_msg stops here with nothing saved; optString returns an empty string
            // when the key is absent.
            if (!TextUtils.isEmpty(json.optString("err_msg"))) {
                return;
            }
            if (dao != null) {
                CollectItem mark = new CollectItem();
                mark.type = collect.main_type;
                mark.subType = collect.sub_type;
                mark.contentId = collect.resource_id;
                mark.title = collect.title;
                // The local mark is saved before the listener is told of the success.
                dao.saveMark(mark);
            }
            if (listener != null) {
                listener.onTaskSuccessListener(json);
            }
        } catch (Exception ignored) {
        }
    }
}

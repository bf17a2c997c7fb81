/*
 * Posts one share record in the background: the constructor gathers the fields, and doInBackground
 * sends them along with BaseApi.getUserId().
 */
package task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import cn.dorvebex.android.api.BaseApi;
import cn.dorvebex.android.common.util.HttpUtil;

import java.util.HashMap;

/**
 * 上报一次分享：模块类型、内容id、科室、标题与分享链接
 */
public class InstructTask extends AsyncTask<Object, Integer, String> {

    private static final String shareUrl = "https://api.clinic-portal.example/share/record";

    /**
     * Filled once in the constructor, with branchId boxed as an Integer, plus the app name.
     */
    private final HashMap<String, Object> params = new HashMap<>();

    public InstructTask(Context context, String moduleType, String id, int branchId, String title, String url) {
        params.put("module_type", moduleType);
        params.put("id", id);
        params.put("branch_id", branchId);
        params.put("title", title);
        params.put("url", url);
        params.put("app_name", BaseApi.APP_NAME);
    }

    @Override
    protected String doInBackground(Object... objects) {
        try {
            return HttpUtil.postWithCookie(shareUrl, params, BaseApi.getUserId());
        } catch (Exception e) {
            // Failures are only logged and null is returned; with no onPostExecute, callers never
            // learn the outcome.
            Log.e("InstructTask", String.valueOf(e.getMessage()));
            return null;
        }
    }
}

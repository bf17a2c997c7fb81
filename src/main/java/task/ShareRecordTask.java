/*
 * Posts one share-backflow record in the background. The constructor copies every argument into
 * params under the server's field names, and doInBackground posts them along with
 * BaseApi.getUserId().
 */
package task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import cn.dorvebex.android.api.BaseApi;
import cn.dorvebex.android.common.util.HttpUtil;

import java.util.HashMap;

/**
 * 上报分享回流：用户从微信分享卡片回到应用时，记录分享者、分享方式和点击时间
 */
public class ShareRecordTask extends AsyncTask<Object, Integer, String> {

    private static final String shareRecordUrl = "https://api.clinic-portal.example/share/backflow";

    /**
     * The three times and both user ids are stored as Long values. userid and share_userid are
     * separate fields, and nothing checks whether they differ.
     */
    private final HashMap<String, Object> params = new HashMap<>();

    public ShareRecordTask(Context context, String subType, String id, String title, long userId, String shareWay,
                           String shareResource, String shareAppName, long shareDatetime, long shareUserId,
                           long clickDatetime) {
        params.put("sub_type", subType);
        params.put("id", id);
        params.put("title", title);
        params.put("userid", userId);
        params.put("share_way", shareWay);
        params.put("share_resource", shareResource);
        params.put("share_app_name", shareAppName);
        params.put("share_datetime", shareDatetime);
        params.put("share_userid", shareUserId);
        params.put("click_datetime", clickDatetime);
        params.put("app_name", BaseApi.APP_NAME);
    }

    @Override
    protected String doInBackground(Object... objects) {
        try {
            return HttpUtil.postWithCookie(shareRecordUrl, params, BaseApi.getUserId());
        } catch (Exception e) {
            // Errors are logged and swallowed, and with nothing running after the post, the
            // response goes unused.
            Log.e("ShareRecordTask", String.valueOf(e.getMessage()));
            return null;
        }
    }
}

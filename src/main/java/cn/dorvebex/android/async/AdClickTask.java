/*
 * Reports a click on a promotion ad in the background and, only when the report returns a
 * response, stores a local log entry. onPreExecute checks connectivity on the UI thread.
 * doInBackground then calls PromotionApi.adClick with the ad's fields and the saved user token.
 * onPostExecute writes a HistoryRecord through AppDao. A skipped or failed request yields null, so
 * nothing is logged in that case.
 */
package cn.dorvebex.android.async;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import cn.dorvebex.android.api.PromotionApi;
import cn.dorvebex.android.branch.AppDao;
import cn.dorvebex.android.branch.model.HistoryRecord;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.model.PromotionAd;

/**
 * 推广位点击上报，成功后本地记一条"click"日志
 */
public class AdClickTask extends AsyncTask<Object, Integer, String> {

    private final Context context;
    private final AppDao cacheStore;
    private final PromotionAd ad;
    private boolean networkAvailable;

    public AdClickTask(Context context, AppDao cacheStore, PromotionAd ad) {
        this.context = context;
        this.cacheStore = cacheStore;
        this.ad = ad;
    }

    @Override
    protected void onPreExecute() {
        // A network type of 0 is treated as offline; checking here lets doInBackground skip the
        // request without touching the network.
        networkAvailable = NetworkUtil.getNetworkType(context) != 0;
    }

    @Override
    protected String doInBackground(Object... params) {
        try {
            if (networkAvailable) {
                return PromotionApi.adClick(ad.url, ad.place_id, ad.id, ad.branch, ad.userid,
                        PrefsHolder.userPrefs.getString("user_token", ""));
            }
        } catch (Exception e) {
            // Errors are only logged; the task then returns null, so no log entry is saved.
            Log.e("AdClickTask", e.toString());
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        if (result != null && cacheStore != null) {
            // HistoryRecord fields are reused here: title holds the event kind, url holds the ad
            // id as text, and summary holds the user id.
            HistoryRecord record = new HistoryRecord();
            record.title = "click";
            record.url = String.valueOf(ad.id);
            record.summary = ad.userid;
            cacheStore.savePromotionAdLog(record);
        }
    }
}

/*
 * Reports a click on one promoted Advert and, on success, records it in a local log. onPreExecute
 * checks connectivity on the UI thread and, only when a network exists, reads the stored token and
 * user id. doInBackground sends the click through PromotionApi.adClick. onPostExecute then shows a
 * toast or saves a "click" HistoryRecord through AppDao. The three hooks share networkAvailable,
 * error and the credential fields, and rely on AsyncTask running them in that order.
 */
package cn.dorvebex.android.async;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import cn.dorvebex.android.api.PromotionApi;
import cn.dorvebex.android.branch.AppDao;
import cn.dorvebex.android.branch.model.HistoryRecord;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.course.model.Advert;

import org.json.JSONObject;

/**
 * 单条点击推广信息上报
 */
public class ItemClickReportTask extends AsyncTask<Object, Integer, String> {
    // doInBackground可能产生的异常
    private Exception error;
    // 上下文
    private Context context;
    // 数据访问接口
    private AppDao callback;

    // 点击项
    private Advert item;

    // 是否有可用的网络连接
    private boolean networkAvailable = false;
    /**
     * Filled in onPreExecute only when a network is available; when offline it stays null, but
     * doInBackground then skips the request, so it is not read.
     */
    private String userToken;
    private String userId;

    public ItemClickReportTask(Context context, AppDao callback, Advert item) {
        this.context = context;
        this.callback = callback;
        this.item = item;
    }

    @Override
    protected void onPostExecute(String result) {
        // 检查网络
        if(!networkAvailable){
            ToastUtil.showToast(context, "网络连接不可用，请稍后再试", MessageType.NET);
            return;
        }

        if(error != null){
            ToastUtil.showToast(context,
                    error.getMessage(), MessageType.NET);
            return;
        }

        try{
            JSONObject json = new JSONObject(result);

            // 提示错误信息
            String errorMsg = json.optString("error");
            if(!TextUtils.isEmpty(errorMsg)){
                ToastUtil.showToast(context, errorMsg);
                return;
            }

            if(null != callback) {
                HistoryRecord historyRecord = new HistoryRecord();
                historyRecord.title = "click";
                // The record reuses generic fields: url holds the ad id as text and summary holds
                // the user id.
                historyRecord.url = String.valueOf(item.id);
                historyRecord.summary = item.userId;
                callback.savePromotionAdLog(historyRecord);
            }
        }catch (Exception e){
            ToastUtil.showToast(context, e.getMessage());
        }
    }

    @Override
    protected void onPreExecute() {
        int networkType = NetworkUtil.getNetworkType(context);
        // A network type of 0 is treated as offline; any other value counts as connected.
        networkAvailable = (networkType != 0);

        if(networkAvailable) {
            userToken = PrefsHolder.userPrefs.getString("user_token", "");
            userId = PrefsHolder.userPrefs.getString("user_id", "");
        }
    }

    @Override
    protected String doInBackground(Object... strings) {
        String result = null;

        try{
            if(networkAvailable){
                // For ads that require login, the item's own userId is overwritten with the
                // signed-in id, so the saved HistoryRecord summary later carries that id too.
                if(item.loginRequired == 1){
                    item.userId = userId;
                }
                // The token read in onPreExecute is sent alongside the ad's real URL, place, id,
                // branch and user id.
                result = PromotionApi.adClick(
                        item.realUrl,
                        item.placeId,
                        item.id,
                        item.branch,
                        item.userId,
                        userToken
                );
            }
        }catch (Exception e){
            error = e;
        }

        return result;
    }
}

/*
 * Reports that one promoted Advert was displayed and logs the impression locally. It follows the
 * same flow as the click report: onPreExecute checks connectivity and reads a stored id, and
 * doInBackground calls PromotionApi.adShow. onPostExecute either toasts a network, exception or
 * server "error" message, or saves a "show" HistoryRecord through AppDao when a callback was
 * supplied.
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
 * 单条显示推广信息上报
 */
public class ItemShowReportTask extends AsyncTask<Object, Integer, String> {
    // doInBackground可能产生的异常
    private Exception error;
    // 上下文
    private Context context;
    // 数据访问接口
    private AppDao callback;

    // 推广项
    private Advert item;

    // 是否有可用的网络连接
    private boolean networkAvailable = false;
    /**
     * Receives the stored "user_id" preference in onPreExecute and is used only as the user id for
     * login-required ads.
     */
    private String userToken;

    public ItemShowReportTask(Context context, AppDao callback, Advert item) {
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
            // A null or malformed response throws here, and the catch below reports it as a toast.
            JSONObject json = new JSONObject(result);

            // 提示错误信息
            String errorMsg = json.optString("error");
            if(!TextUtils.isEmpty(errorMsg)){
                ToastUtil.showToast(context, errorMsg);
                return;
            }

            if(null != callback) {
                HistoryRecord historyRecord = new HistoryRecord();
                historyRecord.title = "show";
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
        networkAvailable = (networkType != 0);
        if(networkAvailable) {
            userToken = PrefsHolder.userPrefs.getString("user_id", "");
        }
    }

    @Override
    protected String doInBackground(Object... strings) {
        String result = null;

        try{
            if(networkAvailable){
                if(item.loginRequired == 1){
                    // Same substitution as the click report, so the impression record's summary
                    // holds the signed-in id for login-required ads.
                    item.userId = userToken;
                }
                // Unlike the click report, no token or target URL is sent, only the ad id, place,
                // branch and user id.
                result = PromotionApi.adShow(
                        item.id,
                        item.placeId,
                        item.branch,
                        item.userId
                );
            }
        }catch (Exception e){
            error = e;
        }

        return result;
    }
}

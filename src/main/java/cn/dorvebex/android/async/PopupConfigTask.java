/*
 * Fetches a popup's show flag and URL for a user through UserApi.getRewardIsShow and hands them to
 * a callback. onPostExecute toasts a network exception or a server "msg"; otherwise it passes
 * data.is_show and data.url to ConfigCallback.
 */
package cn.dorvebex.android.async;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.ToastUtil;

import org.json.JSONObject;

/**
 * 加载弹窗数据
 */
public class PopupConfigTask extends AsyncTask<String, Integer, String> {
    private Context context;
    private Exception error;
    private long userId;

    private ConfigCallback listener;

    public PopupConfigTask(Context context,  long userId, ConfigCallback listener) {
        this.context = context;
        this.userId = userId;
        this.listener = listener ;
    }

    @Override
    protected String doInBackground(String... strings) {
        String result = null;
        try{
            result = UserApi.getRewardIsShow(userId);
        }catch (Exception e){
            this.error = e;
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        if(error != null){
            ToastUtil.showToast(context,
                    error.getMessage(),
                    MessageType.NET);
            return;
        }
        if(TextUtils.isEmpty(result)){
            return;
        }

        try{
            JSONObject json = new JSONObject(result);
            // 提示错误信息
            String msg = json.optString("msg");
            // Any non-empty msg is treated as an error and stops processing, so the callback fires
            // only when msg is absent or empty and a data object exists.
            if(!TextUtils.isEmpty(msg)){
                ToastUtil.showToast(context, msg);
                return;
            }
            JSONObject jsonData = json.optJSONObject("data");
            if (jsonData != null) {
                // Missing keys default to 0 and "" through optInt and optString, so the callback
                // can receive iShow 0 with an empty url.
                int iShow = jsonData.optInt("is_show");
                String url = jsonData.optString("url");
                listener.onConfigLoaded(iShow, url);
            }
        }catch(Exception e){
        }
    }

    /**
     * Invoked on the UI thread from onPostExecute, at most once per task run.
     */
    public interface ConfigCallback {
        void onConfigLoaded(int iShow,String url);
    }
}

/*
 * Sends one start-page statistics event, made of a category, action and label, through
 * BaseApi.getStartPage, and logs any server err_msg. Connectivity is checked once in the
 * constructor, and the outcome is only logged, never shown to the user.
 */
package cn.dorvebex.android.async;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import cn.dorvebex.android.api.BaseApi;
import cn.dorvebex.android.common.util.NetworkUtil;

import org.json.JSONObject;

/**
 * 统计启动页获取
 */
public class StartStatisticsTask extends AsyncTask<Object, Integer, String> {

    private boolean networkAvailable;
    String category;
    String action;
    String label;
    private Exception error;

    public StartStatisticsTask(Activity activity, String category, String action, String label){
        // Checked when the task is built rather than in onPreExecute, so the network state at
        // construction decides whether doInBackground sends anything.
        int networkType = NetworkUtil.getNetworkType(activity);
        networkAvailable = (networkType != 0);
        this.category = category;
        this.action = action;
        this.label = label;
    }


    @Override
    protected String doInBackground(Object... params) {
        String result = null;
        try{
            if(networkAvailable){
                result = BaseApi.getStartPage(category, action, label);
            }
        }catch(Exception e){
            error = e;
        }

        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        // 检查网络
        if(!networkAvailable){
            return;
        }

        // This check runs before the error check; because an exception leaves result null, a
        // failed request also returns here without logging.
        if(TextUtils.isEmpty(result)){
            return;
        }

        if(error != null){
            return;
        }

        try{
            JSONObject json = new JSONObject(result);
            // 提示错误信息
            String errorMsg = json.optString("err_msg");
            if(!TextUtils.isEmpty(errorMsg)){
                Log.e("StartStatisticsTask", errorMsg);
            }
        }catch(Exception e){
            Log.e("StartStatisticsTask", e.toString());
        }
    }
}

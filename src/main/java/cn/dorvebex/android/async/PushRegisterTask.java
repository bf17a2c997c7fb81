/*
 * Registers this device with the server's push-notification endpoint. The constructor records
 * whether notifications are currently enabled. doInBackground gathers the app version, package
 * name, device token, OS version, manufacturer and model, plus any push registration ids saved in
 * PrefsHolder.appPrefs, and sends them as query parameters with HttpUtil.getWithParamsAndCookie.
 * The response is not parsed; onPostExecute only logs an exception if one occurred.
 */
package cn.dorvebex.android.async;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.common.util.AppUtils;
import cn.dorvebex.android.common.util.HttpUtil;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;

import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 消息推送服务注册
 */
public class PushRegisterTask extends AsyncTask<String, Integer, String> {
    private static final String TAG = PushRegisterTask.class.getName();

    // doInBackground可能产生的异常
    private Exception error;
    // 上下文
    private Context context;
    // 用户id
    private long userId;
    // 是否启用提醒
    private int notificationEnabled;

    public PushRegisterTask(Context context, long userId){
        this.context = context;
        this.userId = userId;
        // Captured at construction, so a settings change between creating and executing the task
        // is not reflected.
        if(NotificationManagerCompat.from(this.context).areNotificationsEnabled()){
            notificationEnabled = 1;
        }else{
            notificationEnabled = 0;
        }
    }

    @Override
    protected String doInBackground(String... params) {
        String result = null;
        try{
            HashMap<String, Object> pMap = new HashMap<String, Object>();
            // app版本号
            pMap.put("version", AppUtils.getVersionName(context));
            pMap.put("version_code", AppUtils.getVersionCode(context));
            pMap.put("appid", context.getPackageName());
            // 设备标识
            pMap.put("token", NetworkUtil.getToken(context));

            pMap.put("device_type", "android");
            // 设备系统版本号
            pMap.put("device_version", Build.VERSION.RELEASE);

            // Each id read from these preferences is optional: a key absent from preferences is
            // left out of the request instead of being sent as null.
            SharedPreferences pref = PrefsHolder.appPrefs;
            // bd appid
            String bdAppId = pref.getString("bd_appid", null);
            if(bdAppId != null){
                pMap.put("bd_appid", bdAppId);
            }
            // bd user id
            String bdUserId = pref.getString("bd_user_id", null);
            if(bdUserId != null){
                pMap.put("bd_user_id", bdUserId);
            }
            // bd channel id
            String bdChannelId = pref.getString("bd_channel_id", null);
            if(bdChannelId != null){
                pMap.put("bd_channel_id", bdChannelId);
            }

            pMap.put("dorvebex_user_id", String.valueOf(this.userId));
            // Sent as the text "1" when notifications are enabled and "0" otherwise.
            pMap.put("notification_enable", String.valueOf(this.notificationEnabled));
            // Manufacturer and model are URL-encoded as UTF-8 before being added, so a value such
            // as "Model X" is placed in the map as "Model+X".
            pMap.put("machine_factory", URLEncoder.encode(Build.MANUFACTURER, "UTF-8"));
            pMap.put("machine_model", URLEncoder.encode(Build.MODEL, "UTF-8"));

            // mi regid
            String miRegid = pref.getString("mi_regid", null);
            if(miRegid != null){
                pMap.put("mi_regid", miRegid);
            }
            // huawei token
            String hwToken = pref.getString("hw_token", null);
            if(hwToken != null){
                pMap.put("hw_token", hwToken);
            }
            // oppo regid
            String oppoRegid = pref.getString("oppo_regid", null);
            if(oppoRegid != null){
                pMap.put("oppo_regid", oppoRegid);
            }
            // meizu pushid
            String mzPushid = pref.getString("mz_pushid", null);
            if(mzPushid != null){
                pMap.put("mz_pushid", mzPushid);
            }
            // vivo regid
            String vivoRegid = pref.getString("vivo_regid", null);
            if(vivoRegid != null){
                pMap.put("vivo_regid", vivoRegid);
            }

            // The user id also serves as the cookie argument, as in the location report.
            result = HttpUtil.getWithParamsAndCookie(
                    UserApi.addPushInfoUrl, pMap, String.valueOf(this.userId));
        }catch (Exception e){
            error = e;
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        // The result is ignored even on success; only exceptions are logged.
        if(error != null) {
            Log.e(TAG, error.toString());
        }
    }
}

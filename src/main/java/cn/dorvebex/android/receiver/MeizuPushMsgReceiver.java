/*
 * Receives callbacks from the Meizu push SDK, and most of them only log what arrived. When
 * registration succeeds, it stores the push id in the app preferences. When a notification arrives
 * with custom JSON holding a task_id, it builds an encrypted report of that task and the current
 * user and hands it to ApiPostTask. It also sets the app's own status-bar icon on the
 * notifications the SDK builds. These paths read PrefsHolder.appPrefs and userPrefs, so those must
 * already be set when the callbacks run.
 */
package cn.dorvebex.android.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import cn.dorvebex.android.R;
import cn.dorvebex.android.analytics.AppConstants;
import cn.dorvebex.android.common.util.AesUtil;
import cn.dorvebex.android.common.util.PrefsHolder;

import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 魅族 推送
 */
public class MeizuPushMsgReceiver extends MzPushMessageReceiver {

    public static final String TAG = MeizuPushMsgReceiver.class.getCanonicalName();

    @Override
    public void onMessage(Context context, Intent intent) {
        String s = intent.getExtras().toString();
        Log.i(TAG, "flyme3 onMessage " + s);
    }

    /**
     * 接收应用在Push服务器注册的结果
     * @param context
     * @param pushid 分配的推送id
     */
    @Override
    @Deprecated
    public void onRegister(Context context, String pushid) {
        Log.i(TAG, "onRegister pushID " + pushid);
    }

    @Override
    public void onNotificationClicked(Context context, MzPushMessage mzPushMessage) {
        Log.i(TAG, "onNotificationClicked title " + mzPushMessage.getTitle() + "content "
                + mzPushMessage.getContent() + " selfDefineContentString " + mzPushMessage
                .getSelfDefineContentString() + " notifyId " +  mzPushMessage.getNotifyId());
    }

    @Override
    public void onNotificationDeleted(Context context, MzPushMessage mzPushMessage) {
        Log.i(TAG, "onNotificationDeleted title " + mzPushMessage.getTitle() + "content "
                + mzPushMessage.getContent() + " selfDefineContentString " + mzPushMessage
                .getSelfDefineContentString() + " notifyId " +  mzPushMessage.getNotifyId());
    }

    @Override
    @Deprecated
    public void onUnRegister(Context context, boolean b) {
        Log.i(TAG, "onUnRegister " + b);
    }

    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {
        Log.i(TAG, "onSubTagsStatus " + subTagsStatus + " " + context.getPackageName());
    }

    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {
        Log.i(TAG, "onSubAliasStatus " + subAliasStatus + " " + context.getPackageName());
    }

    /**
     * 云推送状态的反馈，注册成功时保存pushId
     * @param context
     * @param registerStatus 从云推送获取的注册状态
     */
    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
        Log.i(TAG, "onRegisterStatus " + registerStatus + " " + context.getPackageName());
        // Only the code "200" counts as success. The push id is then kept under "mz_pushid", and
        // apply writes it in the background without waiting. Any other code is only logged, and an
        // id saved earlier stays in place.
        if(registerStatus.code.equals("200")){
            SharedPreferences.Editor p = PrefsHolder.appPrefs.edit();
            p.putString("mz_pushid", registerStatus.getPushId());
            p.apply();
        }
    }

    /**
     *
     * @param context
     * @param unRegisterStatus 注销结果反馈
     */
    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {
        Log.i(TAG, "onUnRegisterStatus " + unRegisterStatus + " " + context.getPackageName());
    }

    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {
        Log.i(TAG, "onPushStatus " + pushSwitchStatus.toString());

    }

    /**
     * 通知栏消息到达时的回调接口
     * @param context
     * @param mzPushMessage
     */
    @Override
    public void onNotificationArrived(Context context, MzPushMessage mzPushMessage) {
        Log.i(TAG, "onNotificationArrived title " + mzPushMessage.getTitle() + "content "
                + mzPushMessage.getContent() + " selfDefineContentString " + mzPushMessage
                .getSelfDefineContentString() + " notifyId " +  mzPushMessage.getNotifyId());

        // Only notifications that carry a custom content string are reported. That string must
        // parse as a JSON object with a "task_id" string; otherwise the exception falls into the
        // empty catch and nothing is sent.
        if(mzPushMessage.getSelfDefineContentString()!= null){
            try{
                JSONObject jsonObject = new JSONObject(mzPushMessage.getSelfDefineContentString());
                String taskId = jsonObject.getString("task_id");
                if(taskId!= null){

                    // A report is built and handed to ApiPostTask on every arrival, so the same
                    // task arriving twice is reported twice.
                    HashMap<String, Object> params = buildPushParams(taskId);

                    //上报任务ID
                    ApiPostTask apiPostTask= new ApiPostTask(params);
                    apiPostTask.execute();
                }

            }catch (Exception e){

            }
        }
    }

    /**
     * Builds the request body for a task report. One JSON object holds the app name, a fixed
     * "android" device type under "deveice_type", the stored user id and the task id. The whole
     * object is encrypted by AesUtil and placed under the single key "info". With no user id
     * stored, user_id falls back to "0"; for task "t1", the plaintext then holds user_id "0" and
     * task_id "t1".
     */
    public HashMap<String, Object> buildPushParams(String taskId) {
        HashMap<String, Object> params = new HashMap<>();

        JSONObject obj = new JSONObject();
        try {
            obj.put("app_id", AppConstants.appName);
            obj.put("deveice_type", "android");
            obj.put("user_id", PrefsHolder.userPrefs.getString("user_id", "0"));
            obj.put("task_id", taskId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String jsonCipherText = AesUtil.encryptText(obj.toString());
        params.put("info", jsonCipherText);
        return params;
    }

    @Override
    public void onNotifyMessageArrived(Context context, String s) {
        Log.i(TAG, "onNotifyMessageArrived messsage " + s);
    }

    @Override
    public void onUpdateNotificationBuilder(PushNotificationBuilder pushNotificationBuilder) {
        //定制状态栏通知小图标
        pushNotificationBuilder.setStatusBarIcon(R.drawable.ic_notification_stat_dorvebex);
        Log.e(TAG,"current clickpacakge "+pushNotificationBuilder.getClickPackageName());
    }

    @Override
    public void onMessage(Context context, String message) {
        Log.i(TAG, "onMessage " + message);
    }

    @Override
    public void onMessage(Context context, String message, String platformExtra) {
        Log.i(TAG, "onMessage " + message+" platformExtra "+platformExtra);
    }
}

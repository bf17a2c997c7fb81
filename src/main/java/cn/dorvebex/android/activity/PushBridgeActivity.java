/*
 * Entry point for a tapped push. It reads type, id, task_id and url from the data URI's query or,
 * when there is no URI, from string extras, and asks PushIntentFactory for a target page built
 * from a JSON of those fields, falling back to MainTabActivity. After starting the page it syncs
 * the token if one is stored, reports the task, starts a statistics task and sends a push arrival
 * event to the analytics SDK, then finishes.
 */
package cn.dorvebex.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import cn.dorvebex.android.base.BaseActivity;
import cn.dorvebex.android.async.StartStatisticsTask;
import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.common.util.PhoneValidator;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.login.task.TokenSyncTask;
import cn.dorvebex.android.receiver.PushIntentFactory;
import cn.dorvebex.android.receiver.TaskReportTask;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息推送中间page
 * 点击推送跳转该activity
 * 解析参数，跳转到对应页面
 */
public class PushBridgeActivity extends BaseActivity {

    private StartStatisticsTask statisticsTask;
    private Activity mContext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent bridgeIntent = getIntent();
        // With no intent the main tab opens and the method returns without reading any values or
        // reporting anything.
        if (bridgeIntent == null) {
            startActivity(new Intent(this, MainTabActivity.class));
            return;
        }
        mContext = this;
        Long sId = null;
        String sType = null;
        String sTaskId = null;
        String sUrl = null;
        Intent intent = getIntent();
        Uri intentUri = intent.getData();
        if (intentUri != null) {
            // A missing or non-numeric id leaves sId null; the exception is swallowed so the other
            // fields still load.
            try {
                sId = Long.parseLong(intentUri.getQueryParameter("id"));
            } catch (Exception ignore) {

            }
            sType = intentUri.getQueryParameter("type");
            sTaskId = intentUri.getQueryParameter("task_id");
            sUrl = intentUri.getQueryParameter("url");
        } else {
            // Without a URI all four values come from string extras, including id, which is parsed
            // the same way.
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                sType = bundle.getString("type");
                sTaskId = bundle.getString("task_id");
                String id = bundle.getString("id");
                sUrl = bundle.getString("url");
                try {
                    sId = Long.parseLong(id);
                } catch (Exception ignore) {
                }
            }
        }
        Intent pIntent = null;
        JSONObject mJson = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so absent fields are simply left
            // out of the JSON.
            mJson.put("type", sType);
            mJson.put("id", sId);
            mJson.put("task_id", sTaskId);
            mJson.put("url", sUrl);
            //跳转到对应的页面
            pIntent = PushIntentFactory.buildPushIntent(mContext, mJson.toString(), null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (pIntent != null) {
            // Changes to the returned bundle are written back with putExtras, so from=push ends up
            // on the intent whether or not it already had extras.
            Bundle extras = pIntent.getExtras();
            if (extras == null) {
                extras = new Bundle();
            }
            extras.putString("from", "push");
            pIntent.putExtras(extras);
            pIntent.putExtra("Baidu_mtj_push_call", true);
            pIntent.putExtra("Baidu_mtj_push_msg", "推送");
            startActivity(pIntent);
        } else {
            // Both branches set the same two push marker extras, so the main tab fallback is
            // marked as push-launched too.
            pIntent = new Intent(this, MainTabActivity.class);
            pIntent.putExtra("Baidu_mtj_push_call", true);
            pIntent.putExtra("Baidu_mtj_push_msg", "推送");
            startActivity(pIntent);

        }

        // 点击推送，触发token同步
        String token = PrefsHolder.userPrefs.getString("user_token", "");
        if (!TextUtils.isEmpty(token)) {
            new TokenSyncTask().execute();
        }
        // 点击推送，上报任务完成情况
        if (!TextUtils.isEmpty(sTaskId)) {
            new TaskReportTask(sTaskId).execute();
        }
        // STAT: 推送命中
        String extId = "";
        // Only a positive id becomes extId, for example 42 gives "42"; a null, zero or negative id
        // reports an empty string.
        if (sId != null && sId > 0) {
            extId = sId + "";
        }
        statisticsTask = new StartStatisticsTask(this, "push", sType, extId);
        statisticsTask.execute();
        //神策来源跟踪，推送点击
        try {
            JSONObject pushJson = new JSONObject();
            pushJson.put("main_type",sType);
            // biz_id is added only for a positive id, and the utm fields only when the url carries
            // them in its query.
            if (sId !=null && sId > 0) {
                pushJson.put("biz_id", sId);
            }
            if (!TextUtils.isEmpty(sUrl)) {
                pushJson.put("$url", sUrl);
                String utmCampaign = PhoneValidator.getQueryParam(sUrl, "utm_campaign");
                String utmStaff = PhoneValidator.getQueryParam(sUrl, "utm_staff");
                if (!TextUtils.isEmpty(utmCampaign)) {
                    pushJson.put("$utm_campaign",utmCampaign);
                }
                if (!TextUtils.isEmpty(utmStaff)) {
                    pushJson.put("utm_staff", utmStaff);
                }
            }
            SensorsDataAPI.sharedInstance(mContext).track(AnalyticsEvents.pushArrive,pushJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // finish runs inside onCreate, so this screen shows no UI of its own.
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // statisticsTask is still null only if onCreate returned early; cancelling a task that
        // already finished has no effect.
        if (statisticsTask != null) {
            statisticsTask.cancel(true);
            statisticsTask = null;
        }
    }
}

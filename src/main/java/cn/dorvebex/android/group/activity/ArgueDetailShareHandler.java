/*
 * Processes share-result messages for the detail activity. Only code 1, a completed share, is
 * acted on: it shows a toast, stores the platform name in shareTitle, and sends a share event with
 * channel and debate id to analytics. Any other code reaches this handler and does nothing.
 */
package cn.dorvebex.android.group.activity;

import android.os.Handler;
import android.os.Message;

import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.common.util.ToastUtil;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONException;
import org.json.JSONObject;

class ArgueDetailShareHandler extends Handler {
    final ArgueDetailActivity activity;

    ArgueDetailShareHandler(ArgueDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == 1) {
            ToastUtil.showToast(this.activity, "分享成功");

            // obj is the platform name set by the share callback. Storing it before the properties
            // are built means the event reads that same value.
            this.activity.shareTitle = (String) message.obj;

            // 发送分享成功事件
            String analyticsEvent = AnalyticsEvents.debateDetailShareClick;

            try {
                JSONObject properties = new JSONObject();
                properties.put("share_channel", this.activity.shareTitle);
                properties.put("biz_id", this.activity.argue.id);
                SensorsDataAPI.sharedInstance(this.activity.context).track(analyticsEvent, properties);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}

/*
 * Dispatches a tap on a task row by the item's type. "emr", "certify" and "userinfo" open their
 * screen and then report the task through a new TaskActionTask run with true, stored in the host's
 * actionTask field. "survey", "download_app" and any other type only open a screen or link.
 * Intents from UrlIntentResolver are started only when non-null.
 */
package cn.dorvebex.android.goldcoin.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import cn.dorvebex.android.account.activity.UserInfoActivity;
import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.common.util.AppUtils;
import cn.dorvebex.android.common.util.PhoneValidator;
import cn.dorvebex.android.common.util.UrlIntentResolver;
import cn.dorvebex.android.mr.model.MessageData;
import cn.dorvebex.android.mr.activity.MessageDetailActivity;
import cn.dorvebex.android.task.adapter.TaskListAdapter;
import cn.dorvebex.android.data.model.ContentItem;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

class TaskItemClickListener implements TaskListAdapter.OnItemClickListener {

    final GoldCoinTaskListActivity hostActivity;

    TaskItemClickListener(GoldCoinTaskListActivity hostActivity) {
        this.hostActivity = hostActivity;
    }

    @Override
    public void onItemClick(int position) {
        // position must be a valid index into taskItems, and the switch on a String needs type to
        // be non-null, or this throws.
        ContentItem taskItem = hostActivity.taskItems.get(position);
        switch (taskItem.type) {
            case "emr":
                //电子病历
                if (taskItem.bizId == 1756) {
                    IWXAPI wxApi = WXAPIFactory.createWXAPI(hostActivity.activity, "YOUR_WX_APP_ID");
                    wxApi.registerApp("YOUR_WX_APP_ID");
                    SubscribeMessage.Req req = new SubscribeMessage.Req();
                    req.scene = 0;
                    req.templateID = "YOUR_SUBSCRIBE_TEMPLATE_ID";
                    wxApi.sendReq(req);
                } else {
                    MessageData message = new MessageData();
                    message.id = taskItem.bizId;
                    message.title = taskItem.title;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", message);
                    bundle.putString("from", "ad_android_maili_activity_statistics");
                    Intent intent = new Intent(hostActivity.activity, MessageDetailActivity.class);
                    intent.putExtras(bundle);
                    // Any other emr item opens MessageDetailActivity with a MessageData built from
                    // the task's bizId and title, and its result comes back under request code 2.
                    hostActivity.startActivityForResult(intent, 2);
                }
                // Runs for both emr branches, after the screen or the WeChat request has been
                // started.
                hostActivity.actionTask = hostActivity.new TaskActionTask(taskItem);
                hostActivity.actionTask.execute(true);
                break;
            case "survey":
                String surveyUrl = taskItem.url;
                // The survey opens only if PhoneValidator.isValid accepts the URL. It opens in an
                // external viewer through ACTION_VIEW, and no TaskActionTask is run.
                if (PhoneValidator.isValid(surveyUrl)) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(surveyUrl));
                    hostActivity.startActivity(intent);
                    // The survey click is tracked only after the viewer is started, so URLs that
                    // fail validation leave no event.
                    SensorsDataAPI.sharedInstance(hostActivity.activity).track(AnalyticsEvents.taskSurveyClick, null);
                }
                break;
            case "download_app":
                // Launches the installed package if present. Otherwise it falls back to the task
                // URL. Neither path reports an TaskActionTask.
                if (AppUtils.isPackageInstalled(hostActivity, "cn.dorvebex.guideline.android")) {
                    AppUtils.launchApp(hostActivity, "cn.dorvebex.guideline.android");
                } else {
                    // openType and url come from the task, while the last two arguments are empty
                    // strings here.
                    Intent intent = UrlIntentResolver.resolveUrlIntent(hostActivity.activity, taskItem.openType, "quick", taskItem.url, "", "");
                    if (intent != null) {
                        hostActivity.startActivity(intent);
                    }
                }
                break;
            case "certify":
                // No UserInfo is passed; the resolver gets null together with the "maili_task"
                // source tag.
                Intent intentCertify = UrlIntentResolver.buildUserCertifyIntent(hostActivity.activity, (cn.dorvebex.android.model.UserInfo) null, "maili_task");
                if (intentCertify != null) {
                    hostActivity.startActivity(intentCertify);
                }
                // The task is reported even when no certify intent was built.
                hostActivity.actionTask = hostActivity.new TaskActionTask(taskItem);
                hostActivity.actionTask.execute(true);
                break;
            case "userinfo":
                Intent intentUserInfo = new Intent(hostActivity.activity, UserInfoActivity.class);
                hostActivity.startActivity(intentUserInfo);

                // Reported right after opening UserInfoActivity, without waiting for that screen's
                // result.
                hostActivity.actionTask = hostActivity.new TaskActionTask(taskItem);
                hostActivity.actionTask.execute(true);
                break;
            default:
                String url = taskItem.url;
                // Unlike download_app, this passes the task's userName. No TaskActionTask is reported.
                Intent intent = UrlIntentResolver.resolveUrlIntent(hostActivity.activity, taskItem.openType, "quick", url, taskItem.userName, "");
                if (intent != null) {
                    hostActivity.startActivity(intent);
                }
                break;
        }
    }
}

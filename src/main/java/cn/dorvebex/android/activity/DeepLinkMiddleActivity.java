/*
 * Entry point for LinkedME deep links. It reads control parameters from the lmLinkProperties
 * extra, picks either a target page or the main tab screen, and finishes itself. Known main types
 * go through routeToTarget, which asks LinkRouter for an intent and falls back to MainTabActivity
 * when none is built. Missing data or unknown types go straight to the main tabs, and both paths
 * call AppUtils.prepareLaunch first. When link data exists it also refreshes PrivacyManager state
 * and tracks a link arrival event.
 */
package cn.dorvebex.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.async.StartStatisticsTask;
import cn.dorvebex.android.common.util.AppUtils;
import cn.dorvebex.android.common.util.LinkRouter;
import cn.dorvebex.android.model.TextRecord;

import com.microquation.linkedme.android.util.LinkProperties;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.HashMap;

import sdk.deeplink.PrivacyManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 串联页面
 */
public class DeepLinkMiddleActivity extends AppCompatActivity {
    /**
     * Set only when main_type is present, otherwise it stays null.
     */
    private TextRecord textRecord;
    private Activity activity;
    private StartStatisticsTask statisticsTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = DeepLinkMiddleActivity.this;
        Intent intent = getIntent();
        // Declared outside the branches because the statistics task at the end uses it even when
        // no link data arrived, in which case it is null.
        String bizId = null;
        if (intent != null) {
            // 获取传递的参数
            LinkProperties linkProperties = intent.getParcelableExtra("lmLinkProperties");
            if (linkProperties != null) {
                HashMap<String, String> params = linkProperties.getControlParams();
                String pageType = params.get("page_type");
                String mainType = params.get("main_type");
                String subType = null;
                if (params.containsKey("sub_type")) {
                    subType = params.get("sub_type");
                }
                // An id key with an empty value is treated like a missing id, so bizId stays null.
                if (params.containsKey("id") && !TextUtils.isEmpty(params.get("id"))) {
                    bizId = params.get("id");
                }
                // Defaults to an empty string rather than null, so LinkRouter always receives a
                // non-null url.
                String url = "";
                if (params.containsKey("url") && !TextUtils.isEmpty(params.get("url"))) {
                    url = params.get("url");
                }
                // 定义type类型
                if (TextUtils.isEmpty(pageType)) {
                    // Example: a link with main_type=group and no page_type is routed with page
                    // type detail.
                    pageType = "detail";
                }
                // 解析页面参数
                if (!TextUtils.isEmpty(mainType)) {
                    textRecord = new TextRecord();
                    // content 作为main_type
                    textRecord.content = mainType;
                    // time 作为sub_type
                    textRecord.time = subType;
                    // type 作为biz_id
                    textRecord.type = bizId;
                    // title 传递的页面类型
                    textRecord.title = pageType;
                    // url 传递数据
                    textRecord.url = url;
                    // For cms, a null sub_type sends the user to the main tabs. Any sub_type, even
                    // an empty string, is not null and goes to routeToTarget.
                    if (TextUtils.equals(mainType, "cms")) {
                        if (subType == null) {
                            // 跳转到首页
                            openMainAndFinish();
                        } else {
                            routeToTarget(textRecord);
                        }
                    } else if (TextUtils.equals(mainType, "guide")) {
                        String bizSubType = null;
                        if (params.containsKey("sub_type")) {
                            bizSubType = params.get("sub_type");
                        }
                        if (bizSubType == null) {
                            // 跳转到首页
                            openMainAndFinish();
                        } else {
                            routeToTarget(textRecord);
                        }
                    } else if (TextUtils.equals(mainType, "group")
                            || TextUtils.equals(mainType, "gift")
                            || TextUtils.equals(mainType, "meeting")
                            || TextUtils.equals(mainType, "argue")
                            || TextUtils.equals(mainType, "drugs")
                            || TextUtils.equals(mainType, "ques")
                            || TextUtils.equals(mainType, "bljl")) {
                        // 跳转到目标页面
                        routeToTarget(textRecord);
                    } else {
                        // 跳转到首页
                        openMainAndFinish();
                    }
                } else {
                    // 跳转到首页
                    openMainAndFinish();
                }
                PrivacyManager.getInstance().refreshState();
                // 神策统计
                try {
                    JSONObject object = new JSONObject();
                    // JSONObject.put with a null value removes the key, so a missing main type,
                    // sub type or biz id is left out of the event.
                    object.put("main_type", mainType);
                    object.put("sub_type", subType);
                    object.put("biz_id", bizId);
                    SensorsDataAPI.sharedInstance(activity).track(AnalyticsEvents.linkArrive, object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // 跳转到首页
                openMainAndFinish();
            }
        } else {
            // 跳转到首页
            openMainAndFinish();
        }
        // Runs whether or not a link arrived, with source wap and the business id taken from the
        // link when one was found.
        statisticsTask = new StartStatisticsTask(this, "wap", "", bizId);
        statisticsTask.execute();
        // Every path through onCreate ends here, so this activity shows no UI of its own.
        finish();
    }

    private void openMainAndFinish() {
        // Prepares the launch before the main tabs start, in the same way routeToTarget does.
        AppUtils.prepareLaunch(activity);
        startActivity(new Intent(this, MainTabActivity.class));
        finish();
    }

    /**
     * 路由到实际页面
     *
     * @param textRecord 页面数据
     */
    private void routeToTarget(TextRecord textRecord) {
        String pageType = textRecord.title;
        String mainType = textRecord.content;
        String subType = textRecord.time;
        String bizId = textRecord.type;
        String url = textRecord.url;
        AppUtils.prepareLaunch(activity);
        // LinkRouter picks the page from these five values. A null result means no match, and that
        // case is handled next.
        Intent targetIntent = LinkRouter.buildIntent(this, pageType, mainType, subType, bizId, url);
        if (targetIntent == null) {
            // null值判断，异常情况下，跳转到首页
            targetIntent = new Intent(this, MainTabActivity.class);
        }
        startActivity(targetIntent);
        finish();
    }
}

/*
 * Dispatches every click on the account home screen to its destination by comparing the view id
 * against a fixed chain of layout ids, reading and writing state held on the owning
 * AccountHomeActivity. Most entries follow one shape: a logged-out user gets a login intent
 * started for result with code 21, and a logged-in user gets the feature screen. Web entries build
 * a URL, add the stored user token as a query parameter, and open it in QuickWebLoader through a
 * QuickBean. Most branches then log the click to Baidu StatService and Sensors Data, and every
 * exit path ends in SensorsDataAutoTrackHelper.trackViewOnClick.
 */
package cn.dorvebex.android.account.activity;

import cn.dorvebex.android.R;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.zxing.integration.android.IntentIntegrator;

import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.activity.ScanActivity;
import cn.dorvebex.android.api.AccountApi;
import cn.dorvebex.android.api.BaseApi;
import cn.dorvebex.android.api.HelpApi;
import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.intent.LoginHelper;
import cn.dorvebex.android.model.CertifyStatus;
import cn.dorvebex.android.common.util.DialogUtils;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.UrlIntentResolver;
import cn.dorvebex.android.gift.activity.GiftHomeActivity;
import cn.dorvebex.android.goldcoin.activity.GoldCoinTaskListActivity;
import cn.dorvebex.android.guideline.activity.GuideVipActivity;

import com.baidu.mobstat.StatService;
import com.quick.jsbridge.bean.QuickBean;
import com.quick.jsbridge.view.QuickWebLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One listener instance serves many views on the account home screen; the branch taken depends
 * only on view.getId(), so an unmatched id does nothing except the final auto-track call.
 */
class AccountHomeClickListener implements View.OnClickListener {
    /**
     * Owning screen whose fields (loggedIn, userProfile, userToken, counts, flags, dialogs) are
     * read at click time and partly written back, so values reflect the activity's state at the
     * moment of each click.
     */
    final AccountHomeActivity activity;

    AccountHomeClickListener(AccountHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Declared once and reused by whichever branch runs; each branch assigns them before use,
        // so no value carries over between branches.
        Intent intent = null;
        Bundle bundle = null;
        IWXAPI api;
        WXLaunchMiniProgram.Req req;
        int id = view.getId();
        if (id == R.id.lay_my_dorvebex_collect) {
            // Login gate shared by most entries: the source tag passed to LoginHelper names the
            // entry point, and the click is still logged to analytics below whether or not the
            // user was logged in.
            if (!activity.loggedIn) {
                intent = LoginHelper.loginIntent(activity.context,
                        "AccountHomeActivity",
                        "我的-收藏点击",
                        null, null);
                if (intent != null) {
                    // Request code 21 is used for every login launch in this listener, so the
                    // activity's onActivityResult handles all of these logins through the same
                    // code regardless of which entry started them.
                    activity.startActivityForResult(intent, 21);
                }
            } else {
                intent = new Intent(activity.context, UserCollectListActivity.class);
                activity.startActivity(intent);
            }

            // Both analytics calls run after either branch, so a logged-out click on this entry is
            // counted the same as one that opened the list.
            StatService.onEvent(activity.context, AnalyticsEvents.COLLECT_CLICK, "account_home", 1);
            SensorsDataAPI.sharedInstance(activity.context).track(AnalyticsEvents.COLLECT_CLICK, null);
        } else if (id == R.id.lay_my_dorvebex_comment) {
            if (!activity.loggedIn) {
                intent = LoginHelper.loginIntent(activity.context,
                        "AccountHomeActivity",
                        "我的-评论点击",
                        null, null);
                if (intent != null) {
                    activity.startActivityForResult(intent, 21);
                }
            } else {
                intent = new Intent(activity.context, UserCommentListActivity.class);
                bundle = new Bundle();
                // The list screen receives the current profile object and an is_mine flag rather
                // than a user id, unlike the fans, follow and topic entries, which pass userid.
                bundle.putSerializable("user_info", activity.userProfile);
                bundle.putBoolean("is_mine", true);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
            StatService.onEvent(activity.context, "account_home_comment_click", "account_home", 1);
            SensorsDataAPI.sharedInstance(activity.context).track("account_home_comment_click", null);
        } else if (id == R.id.my_fans_num_lay) {
            if (!activity.loggedIn) {
                intent = LoginHelper.loginIntent(activity.context,
                        "AccountHomeActivity",
                        "我的-粉丝点击",
                        null, null);
                if (intent != null) {
                    activity.startActivityForResult(intent, 21);
                }
            } else {
                // A zero fan count opens nothing, but the analytics events below still fire; the
                // count is also passed on as friend_cnt so the list screen knows the total.
                if (activity.fansCount > 0) {
                    intent = new Intent(activity.context, UserFriendListActivity.class);
                    bundle = new Bundle();
                    bundle.putLong("userid", activity.userId);
                    bundle.putString("friend_type", "funs");
                    bundle.putInt("friend_cnt", activity.fansCount);
                    bundle.putBoolean("is_mine", true);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }
            }
            StatService.onEvent(activity.context, "account_home_fan_click", "account_home", 1);
            SensorsDataAPI.sharedInstance(activity.context).track("account_home_fan_click", null);
        } else if (id == R.id.my_follow_num_lay) {
            if (!activity.loggedIn) {
                intent = LoginHelper.loginIntent(activity.context,
                        "AccountHomeActivity",
                        "我的-关注点击",
                        null, null);
                if (intent != null) {
                    activity.startActivityForResult(intent, 21);
                }
            } else {
                // Same rule as the fans entry: with focusCount at 0 nothing opens, and the
                // friend_type value "focus" selects the follow list instead of the fans list.
                if (activity.focusCount > 0) {
                    intent = new Intent(activity.context, UserFriendListActivity.class);
                    bundle = new Bundle();
                    bundle.putLong("userid", activity.userId);
                    bundle.putString("friend_type", "focus");
                    bundle.putInt("friend_cnt", activity.focusCount);
                    bundle.putBoolean("is_mine", true);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }
            }
            StatService.onEvent(activity.context, "account_home_follow_click", "account_home", 1);
            SensorsDataAPI.sharedInstance(activity.context).track("account_home_follow_click", null);
        } else if (id == R.id.my_topic_num_lay) {
            if (!activity.loggedIn) {
                intent = LoginHelper.loginIntent(activity.context,
                        "AccountHomeActivity",
                        "我的-帖子点击",
                        null, null);
                if (intent != null) {
                    activity.startActivityForResult(intent, 21);
                }
            } else {
                intent = new Intent(activity.context, UserTopicActivity.class);
                bundle = new Bundle();
                bundle.putLong("userid", activity.userId);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
            StatService.onEvent(activity.context, "account_home_group_topic", "account_home", 1);
            SensorsDataAPI.sharedInstance(activity.context).track("account_home_group_topic", null);
        } else if (id == R.id.lay_my_dorvebex_browsing_record) {
            if (!activity.loggedIn) {
                intent = LoginHelper.loginIntent(activity.context,
                        "AccountHomeActivity",
                        "我的-浏览历史点击",
                        null, null);
                if (intent != null) {
                    activity.startActivityForResult(intent, 21);
                }
            } else {
                intent = new Intent(activity.context, UserBrowsingHistoryActivity.class);
                activity.startActivity(intent);
            }
            StatService.onEvent(activity.context, AnalyticsEvents.BROWSING_HISTORY_CLICK, "我的-浏览历史", 1);
            SensorsDataAPI.sharedInstance(activity.context).track(AnalyticsEvents.BROWSING_HISTORY_CLICK, null);
        } else if (id == R.id.lay_my_dorvebex_card_coupon) {//卡券中心
            if (!activity.loggedIn) {
                intent = LoginHelper.loginIntent(activity.context,
                        "AccountHomeActivity",
                        "我的-卡券中心点击",
                        null, null);
                if (intent != null) {
                    activity.startActivityForResult(intent, 21);
                }
            } else {
                // The token is reread from user preferences on each click and stored back on the
                // activity, so the URL uses the current value even if it changed after the screen
                // loaded.
                activity.userToken = PrefsHolder.userPrefs.getString("user_token", "");
                String couponCenterUrl = AccountApi.couponCenterUrl;
                if (!TextUtils.isEmpty(activity.userToken)) {
                    // The separator depends on whether the base URL already has a query: a base
                    // ending in "/center" becomes "/center?token=t1", while "/center?a=1" becomes
                    // "/center?a=1&token=t1". With an empty token the base URL opens unchanged.
                    if (!couponCenterUrl.contains("?")) {
                        couponCenterUrl += "?token=" + activity.userToken;
                    } else {
                        couponCenterUrl += "&token=" + activity.userToken;
                    }
                }
                intent = new Intent(activity.context, QuickWebLoader.class);
                // QuickWebLoader receives the page address wrapped in a QuickBean under the "bean"
                // extra; every web entry in this listener opens pages this way.
                intent.putExtra("bean", new QuickBean(couponCenterUrl));
                activity.startActivity(intent);
            }
            SensorsDataAPI.sharedInstance(activity.context).track(AnalyticsEvents.COUPON_CENTER_CLICK, null);
        } else if (id == R.id.lay_my_dorvebex_certify) {
            if (!activity.loggedIn) {
                intent = LoginHelper.loginIntent(activity.context,
                        "AccountHomeActivity",
                        "我的-成为认证用户点击",
                        null, null);
                if (intent != null) {
                    activity.startActivityForResult(intent, 21);
                }
                // Early returns skip the trailing auto-track call, so each return path records the
                // click itself before leaving.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            // A logged-in user whose profile has not been loaded yet gets no response, because the
            // certification state below is read from the profile.
            if (null == activity.userProfile) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            // Three states are told apart: not certified opens the certification flow (for result,
            // code 24); certified and not currently certifying asks for confirmation before
            // recertifying; a profile flagged as certifying shows a notice. A certified profile
            // whose isCertifying is "Y" lands in the third case because the second one excludes
            // it.
            if (activity.userProfile.certifyStatus == CertifyStatus.UN_CERTIFY) {//未认证，跳认证页面
                intent = UrlIntentResolver.buildUserCertifyIntent(activity.context,
                        activity.userProfile, "my_button");
                if (intent != null) {
                    activity.startActivityForResult(intent, 24);
                }
                SensorsDataAPI.sharedInstance(activity.context).track(AnalyticsEvents.CERTIFY_CLICK, null);
            } else if (activity.userProfile.certifyStatus == CertifyStatus.CERTIFIED//已认证，询问是否重新认证
                    && !TextUtils.equals(activity.userProfile.isCertifying, "Y")) {
                // The dialog is kept on the activity so the activity can reach it later; the
                // confirm action goes to a ShareButtonClickListener built around this listener.
                activity.permissionDialog = DialogUtils.createDualButtonDialog(activity.context,
                        "是否重新认证？", null, null, "确定", "取消",
                        new ShareButtonClickListener(this), null);
                activity.permissionDialog.show();
            } else if (TextUtils.equals(activity.userProfile.isCertifying, "Y")) {//认证中
                // Stored in the activity's netDialog field, replacing any dialog previously held
                // there.
                activity.netDialog = DialogUtils.createAlertDialog(activity.context,
                        "认证中");
                activity.netDialog.show();
            }

        } else if (id == R.id.my_dorvebex_logout) {
            // This entry skips the login-state check and always starts the login flow, using the
            // overload with an extra false argument.
            intent = LoginHelper.loginIntent(activity.context,
                    "AccountHomeActivity",
                    "我的-登录点击",
                    null, null, false);
            if (intent != null) {
                activity.startActivityForResult(intent, 21);
            }
        } else if (id == R.id.btn_user_setting) {
            intent = new Intent(activity.context, SettingActivity.class);
            bundle = new Bundle();
            // With no profile loaded the settings screen still opens, with an empty mobile number
            // and an ismobilebind value of 0 as defaults.
            if (activity.userProfile != null) {
                bundle.putString("mobile", activity.userProfile.mobile);
                bundle.putInt("ismobilebind", activity.userProfile.isMobileBind);
            } else {
                bundle.putString("mobile", "");
                bundle.putInt("ismobilebind", 0);
            }
            intent.putExtras(bundle);
            activity.startActivity(intent);
        } else if (id == R.id.my_dorvebex_headimg) {
            if (!activity.loggedIn) {
                intent = LoginHelper.loginIntent(activity.context,
                        "AccountHomeActivity",
                        "我的-头像点击",
                        null, null);
                if (intent != null) {
                    activity.startActivityForResult(intent, 21);
                }
            } else {
                intent = new Intent(activity.context, UserInfoActivity.class);
                activity.startActivity(intent);
            }
            StatService.onEvent(activity.context, "account_home_avatar_click", "account_home", 1);
            SensorsDataAPI.sharedInstance(activity.context).track("account_home_avatar_click", null);
        } else if (id == R.id.my_dorvebex_detail_lay || id == R.id.my_account_detail) {
            if (!activity.loggedIn) {
                intent = LoginHelper.loginIntent(activity.context,
                        "AccountHomeActivity",
                        "我的-个人详细点击",
                        null, null);
                if (intent != null) {
                    activity.startActivityForResult(intent, 21);
                }
            } else {
                intent = new Intent(activity.context, UserInfoActivity.class);
                // Logged-out clicks here go through the same login path as the avatar entry; only
                // this entry's StatService event is logged, with no Sensors Data track call.
                activity.context.startActivity(intent);
            }
            StatService.onEvent(activity.context, "account_home_detail_click", "account_home", 1);
        } else if (id == R.id.btn_dorvebex_invite) {//邀请好友
            if (!activity.loggedIn) {
                intent = LoginHelper.loginIntent(activity.context,
                        "AccountHomeActivity",
                        "我的-邀请好友点击",
                        null, null);
                if (intent != null) {
                    activity.startActivityForResult(intent, 21);
                }
            } else {
                // Without a banner URL a logged-in click does nothing beyond auto-tracking, and
                // the invite analytics events are not sent.
                if (TextUtils.isEmpty(activity.bannerUrl)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                intent = new Intent(activity.context, QuickWebLoader.class);
                intent.putExtra("bean", new QuickBean(activity.bannerUrl));
                activity.startActivity(intent);

                // On the first click while pendingFlag is 0, today's date is saved under
                // user_invite_user_day and the level icon is hidden; pendingFlag becomes 1, so
                // later clicks on the same screen skip this block and only open the page.
                if (activity.pendingFlag == 0) {
                    SharedPreferences.Editor editor = PrefsHolder.userPrefs.edit();
                    editor.putString("user_invite_user_day", activity.todayDate);
                    editor.apply();
                    activity.pendingFlag = 1;
                    activity.levelIcon.setVisibility(View.GONE);
                }

                StatService.onEvent(activity.context, AnalyticsEvents.INVITE_FRIEND_CLICK, "user", 1);
                SensorsDataAPI.sharedInstance(activity.context).track(AnalyticsEvents.INVITE_FRIEND_CLICK, null);
            }

        } else if (id == R.id.news_reward) {
            // An empty pendingUrl opens nothing, and a URL the resolver cannot map gives a null
            // intent and is skipped; the click is logged in both cases.
            if (!TextUtils.isEmpty(activity.pendingUrl)) {
                Intent newsReward = UrlIntentResolver.resolveUrlIntent(activity.context, null, null, activity.pendingUrl, null, "tanchuang");
                if (newsReward != null) {
                    activity.startActivity(newsReward);
                }
            }
            StatService.onEvent(activity.context, AnalyticsEvents.NEW_USER_REWARD_CLICK, "我的-新用户奖励", 1);
            SensorsDataAPI.sharedInstance(activity.context).track(AnalyticsEvents.NEW_USER_REWARD_CLICK, null);
        } else if (id == R.id.my_study_knowledge) {
            if (!activity.loggedIn) {
                intent = LoginHelper.loginIntent(activity.context,
                        "AccountHomeActivity",
                        "我的-我的课程点击",
                        null, null);
                if (intent != null) {
                    activity.startActivityForResult(intent, 21);
                }
            } else {
                activity.userToken = PrefsHolder.userPrefs.getString("user_token", "");
                String iknowledge = BaseApi.knowledgeUrl;
                if (!TextUtils.isEmpty(activity.userToken)) {
                    if (!iknowledge.contains("?")) {
                        iknowledge += "?token=" + activity.userToken;
                    } else {
                        iknowledge += "&token=" + activity.userToken;
                    }
                }
                intent = new Intent(activity.context, QuickWebLoader.class);
                intent.putExtra("bean", new QuickBean(iknowledge));
                activity.startActivity(intent);
            }
            StatService.onEvent(activity.context, AnalyticsEvents.MY_COURSE_CLICK, "account_home", 1);
            SensorsDataAPI.sharedInstance(activity.context).track(AnalyticsEvents.MY_COURSE_CLICK, null);
        } else if (id == R.id.my_pending_info) {
            bundle = new Bundle();
            // Opens with no login check; pendingCount from the activity is passed under the
            // guide_vip_end_time key.
            bundle.putInt("guide_vip_end_time", activity.pendingCount);
            intent = new Intent(activity.context, GuideVipActivity.class);
            intent.putExtras(bundle);
            activity.startActivity(intent);
            SensorsDataAPI.sharedInstance(activity.context).track(AnalyticsEvents.GUIDE_VIP_CLICK, null);
        } else if (id == R.id.user_download_mgr) {
            if (!activity.loggedIn) {
                intent = LoginHelper.loginIntent(activity.context,
                        "AccountHomeActivity",
                        "我的-下载管理点击",
                        null, null);
                if (intent != null) {
                    activity.startActivityForResult(intent, 21);
                }
            } else {
                intent = new Intent(activity.context, UserLocalDownloadListActivity.class);
                activity.startActivity(intent);
            }
            StatService.onEvent(activity.context, AnalyticsEvents.DOWNLOAD_MANAGER_CLICK, "account_home", 1);
            SensorsDataAPI.sharedInstance(activity.context).track(AnalyticsEvents.DOWNLOAD_MANAGER_CLICK, null);
        } else if (id == R.id.btn_account_signin) {//签到
            if (!activity.loggedIn) {
                intent = LoginHelper.loginIntent(activity.context,
                        "AccountHomeActivity",
                        "我的-签到管理点击",
                        null, null);
                if (intent != null) {
                    activity.startActivityForResult(intent, 21);
                }
            } else {
                String mSignInUrl = AccountApi.signinUrl;
                // Unlike the coupon, course and help entries, this one reuses activity.userToken
                // as already held instead of reading preferences again.
                if (!TextUtils.isEmpty(activity.userToken)) {
                    if (!mSignInUrl.contains("?")) {
                        mSignInUrl += "?token=" + activity.userToken;
                    } else {
                        mSignInUrl += "&token=" + activity.userToken;
                    }
                }
                intent = new Intent(activity.context, QuickWebLoader.class);
                intent.putExtra("bean", new QuickBean(mSignInUrl));

                // While checkedIn is 0 the page is started for result with code 27, so the
                // activity is told when the user returns from signing in; once checkedIn is
                // nonzero the page opens without a result callback.
                if (activity.checkedIn == 0) {
                    activity.startActivityForResult(intent, 27);
                } else {
                    activity.startActivity(intent);
                }
            }
            StatService.onEvent(activity.context, AnalyticsEvents.SIGN_IN_CLICK, "account_home", 1);
            SensorsDataAPI.sharedInstance(activity.context).track(AnalyticsEvents.SIGN_IN_CLICK, null);
        } else if (id == R.id.btn_account_gift) {//礼品中心
            // The gift center and help entries open without checking login state.
            intent = new Intent(activity.context, GiftHomeActivity.class);
            activity.startActivity(intent);

            StatService.onEvent(activity.context, AnalyticsEvents.GIFT_CENTER_CLICK, "account_home", 1);
            SensorsDataAPI.sharedInstance(activity.context).track(AnalyticsEvents.GIFT_CENTER_CLICK, null);
            //麦粒中心
        } else if (id == R.id.my_goldcoin) {
            if (!activity.loggedIn) {
                intent = LoginHelper.loginIntent(activity.context,
                        "AccountHomeActivity",
                        "我的-麦粒任务",
                        null, null);
                if (intent != null) {
                    activity.startActivityForResult(intent, 21);
                }
            } else {
                //进入麦粒任务中心
                intent = new Intent(activity.context, GoldCoinTaskListActivity.class);
                activity.startActivity(intent);
            }

            StatService.onEvent(activity.context, AnalyticsEvents.GOLD_COIN_TASK_CLICK, "account_home", 1);
            SensorsDataAPI.sharedInstance(activity.context).track(AnalyticsEvents.GOLD_COIN_TASK_CLICK, null);
        } else if (id == R.id.my_feedback) {//反馈与帮助
            String helpcenterUrl = HelpApi.helpCenterAppUrl;
            //添加token
            String userToken = PrefsHolder.userPrefs.getString("user_token", "");
            if (!TextUtils.isEmpty(userToken)) {
                if (!helpcenterUrl.contains("?")) {
                    helpcenterUrl += "?token=" + userToken;
                } else {
                    helpcenterUrl += "&token=" + userToken;
                }
            }
            intent = new Intent(activity.context, QuickWebLoader.class);
            intent.putExtra("bean", new QuickBean(helpcenterUrl));
            activity.startActivity(intent);
            SensorsDataAPI.sharedInstance(activity.context).track(AnalyticsEvents.HELP_CENTER_CLICK, null);
        } else if (id == R.id.my_message) {//我的消息
            if (activity.loggedIn) {
                intent = new Intent(activity.context, UserMessageActivity.class);
                activity.startActivity(intent);
            } else {
                intent = LoginHelper.loginIntent(activity.context,
                        "AccountHomeActivity",
                        "我的-我的消息点击",
                        null, null);
                if (intent != null) {
                    activity.startActivityForResult(intent, 21);
                }
            }

            StatService.onEvent(activity.context, AnalyticsEvents.MY_MESSAGE_CLICK, "account_home", 1);
            SensorsDataAPI.sharedInstance(activity.context).track(AnalyticsEvents.MY_MESSAGE_CLICK, null);

        } else if (R.id.scan_icon == id) {//二维码扫描
            if (!activity.loggedIn) {
                intent = LoginHelper.loginIntent(activity.context,
                        "AccountHomeActivity",
                        "我的-扫描二维码点击",
                        null, null);
                if (intent != null) {
                    activity.startActivityForResult(intent, 21);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            // ZXing's IntentIntegrator launches ScanActivity as the capture screen with request
            // code 28, no prompt text and no beep; the scan result comes back through the
            // activity's onActivityResult under that code.
            IntentIntegrator builder = new IntentIntegrator(activity.context);
            builder.setCaptureActivity(ScanActivity.class);
            builder.setRequestCode(28);
            builder.setPrompt("");
            builder.setBeepEnabled(false);
            builder.initiateScan();
        } else if (R.id.tv_my_xiao_wen == id) {//医脉神经站
            // A new WeChat API handle is created on each click, and the request opens the release
            // build of the named mini program at the given page path.
            api = WXAPIFactory.createWXAPI(activity.context, "YOUR_WECHAT_APP_ID");
            req = new WXLaunchMiniProgram.Req();
            req.userName = "YOUR_MINI_PROGRAM_ID_1";
            req.path = "/pages/topic/topic";
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
            api.sendReq(req);
            // The same type label goes to both analytics services: Baidu takes it as a string map,
            // Sensors Data as a JSONObject.
            HashMap<String, String> myEventMap = new HashMap<>();
            myEventMap.put("type", "医脉神经站");
            StatService.onEvent(activity.context, AnalyticsEvents.MINI_PROGRAM_CLICK, "AccountHomeActivity", 1, myEventMap);
            // JSONObject.put declares JSONException; if it is thrown the Sensors Data event is
            // skipped and only the stack trace is printed, while the Baidu event above has already
            // been sent.
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("type", "医脉神经站");
                SensorsDataAPI.sharedInstance(activity.context).track(AnalyticsEvents.MINI_PROGRAM_CLICK, jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (R.id.tv_yi_zhi_yuan == id) {//医知源
            // Same launch-and-log sequence as the previous mini program entry, differing only in
            // the target mini program, page path and type label.
            api = WXAPIFactory.createWXAPI(activity.context, "YOUR_WECHAT_APP_ID");
            req = new WXLaunchMiniProgram.Req();
            req.userName = "YOUR_MINI_PROGRAM_ID_2";
            req.path = "/pages/index/index";
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
            api.sendReq(req);
            HashMap<String, String> myEventMap = new HashMap<>();
            myEventMap.put("type", "医知源");
            StatService.onEvent(activity.context, AnalyticsEvents.MINI_PROGRAM_CLICK, "AccountHomeActivity", 1, myEventMap);
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("type", "医知源");
                SensorsDataAPI.sharedInstance(activity.context).track(AnalyticsEvents.MINI_PROGRAM_CLICK, jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (R.id.tv_yi_xue_wen_xian == id) {//医学文献王
            // This page path has no leading slash, unlike the two mini program entries above.
            api = WXAPIFactory.createWXAPI(activity.context, "YOUR_WECHAT_APP_ID");
            req = new WXLaunchMiniProgram.Req();
            req.userName = "YOUR_MINI_PROGRAM_ID_3";
            req.path = "pages/search/searchHome";
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
            api.sendReq(req);
            HashMap<String, String> myEventMap = new HashMap<>();
            myEventMap.put("type", "医学文献王");
            StatService.onEvent(activity.context, AnalyticsEvents.MINI_PROGRAM_CLICK, "AccountHomeActivity", 1, myEventMap);
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("type", "医学文献王");
                SensorsDataAPI.sharedInstance(activity.context).track(AnalyticsEvents.MINI_PROGRAM_CLICK, jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (R.id.tv_user_guidelines == id) {//关注专栏
            // Logged-out users are sent to login first; logged-in users get the followed-columns
            // page with the freshly read token added.
            if (!activity.loggedIn) {
                intent = LoginHelper.loginIntent(activity.context,
                        "AccountHomeActivity",
                        "我的-关注专栏点击",
                        null, null);
                if (intent != null) {
                    activity.startActivityForResult(intent, 21);
                }
            } else {
                // A separate webIntent is used here. The token is read fresh from preferences and
                // appended the same way as on the other web entries.
                String guidelinesUrl = UserApi.focusTokenUrl;
                String token = PrefsHolder.userPrefs.getString("user_token", "");
                if (!TextUtils.isEmpty(token)) {
                    if (!guidelinesUrl.contains("?")) {
                        guidelinesUrl += "?token=" + token;
                    } else {
                        guidelinesUrl += "&token=" + token;
                    }
                }
                Intent webIntent = new Intent(activity.context, QuickWebLoader.class);
                webIntent.putExtra("bean", new QuickBean(guidelinesUrl));
                activity.startActivity(webIntent);
            }

            // Logged after either branch, so a logged-out click counts as a column click too.
            StatService.onEvent(activity.context, AnalyticsEvents.FOCUS_COLUMN_CLICK, "我的-关注专栏", 1);
            SensorsDataAPI.sharedInstance(activity.context).track(AnalyticsEvents.FOCUS_COLUMN_CLICK, null);
        }

        // Common exit for every branch that did not return early; it also runs when the id matches
        // no branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}

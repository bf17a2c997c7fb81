/*
 * Runs the launch screen. On create it asks the server for the privacy-policy state and, depending
 * on the saved agreement flag, shows a consent dialog or an update dialog, or goes straight on.
 * Going on means recording network availability, registering a push channel chosen from the device
 * manufacturer, and then either routing an incoming link to a target page or running the start-up
 * chain. That chain pings the API base URL and, while the shared retryCount is below 2, retries
 * through a second lookup task; it then fetches a cover ad that is shown with a countdown. Each
 * step passes control onward by posting numbered messages to delayHandler or by starting the next
 * AsyncTask, and onDestroy cancels all of them.
 */
package cn.dorvebex.android.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import cn.dorvebex.android.AppApplication;
import cn.dorvebex.android.R;
import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.api.PromotionApi;
import cn.dorvebex.android.api.ServerApi;
import cn.dorvebex.android.async.StartStatisticsTask;
import cn.dorvebex.android.async.UserActionTask;
import cn.dorvebex.android.base.BaseFragmentActivity;
import cn.dorvebex.android.common.util.AppUtils;
import cn.dorvebex.android.common.util.DialogUtils;
import cn.dorvebex.android.common.util.LinkRouter;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PhoneValidator;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.UrlIntentResolver;
import cn.dorvebex.android.login.task.LoginRedirectTask;
import cn.dorvebex.android.receiver.OppoPushCallback;

import com.baidu.android.pushservice.PushManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.heytap.msp.push.HeytapPushManager;
import com.huawei.hms.push.HmsMessaging;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.vivo.push.PushClient;
import com.vivo.push.util.VivoPushException;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * app启动加载页面
 */
public class LoadingActivity extends BaseFragmentActivity {
    /**
     * Log tag, also used by the static CoverAdTask.
     */
    private static final String TAG = LoadingActivity.class.getName();
    static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Start-up API base URL. It is static and public, so the value BaseUrlTask stores after a
     * successful ping stays visible to other code for the rest of the process.
     */
    public static String apiBaseUrl = "https://api.clinic-portal.example";
    /**
     * Holds the "from" extra, which is read only when the intent is not treated as a link; the
     * value "push" skips the start-up chain.
     */
    private String fromSource;
    // app是否有网络
    private boolean networkAvailable = false;
    // ----------------------------------------- ↓↓↓↓↓↓ 线程任务 ↓↓↓↓↓↓ -----------------------------------------
    private BaseUrlTask baseUrlTask;
    /**
     * Each task field holds the latest instance, so that instance can be cancelled before it is
     * replaced and again in onDestroy.
     */
    private UserBaseUrlTask userBaseUrlTask;
    private CoverAdTask coverAdTask;
    private LoginRedirectTask userInfoSyncTask;
    private StartStatisticsTask statTask;
    private PrivacyCheckTask privacyTask;

    /**
     * Shared by showPrivacyDialog and showPopupDialog. Each call overwrites it with a new dialog,
     * and onDestroy dismisses whichever one is held.
     */
    Dialog privacyDialog;
    private Dialog notifyDialog;
    // 获取请求分支的重试次数
    private int retryCount;
    // 广告id
    int coverId = 0;
    // 广告地址
    private String coverImageUrl = null;
    // 广告跳转地址
    String targetUrl;

    /**
     * These ad fields are package-visible so that the static CoverAdTask can write them through
     * its activity reference.
     */
    String openType;
    // 广告打开小程序
    String miniProgram;
    // 广告倒计时秒数
    int skipSeconds = 5;
    /**
     * LoadingHandler runs on the main looper and receives the numbered messages 1, 2 and 4 posted
     * in this class; what each number does is decided inside LoadingHandler. Because every delayed
     * step goes through this one handler, onDestroy can drop them all with a single call.
     */
    Handler delayHandler = new LoadingHandler(this, Looper.getMainLooper());
    /**
     * Created by CoverAdTask and run once immediately when an ad image URL is present.
     */
    private Runnable skipRunnable;
    // ---------------------------------------------- ↓↓↓↓↓↓ UI ↓↓↓↓↓↓ ----------------------------------------------
    private FrameLayout adContainer;
    /**
     * skipText shows the countdown label and also acts as the skip button.
     */
    TextView skipText;
    private ImageView adImage;
    /**
     * Alias of this, used as the Context by the tasks and helper calls.
     */
    Activity activity;

    /**
     * Sets up the window and views first, then starts the privacy check. That check is the entry
     * point of the whole launch flow.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The full-screen window flag together with SYSTEM_UI_FLAG_FULLSCREEN keeps the status bar
        // from covering the launch image.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // 隐藏状态栏
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

        setContentView(R.layout.activity_loading);

        activity = this;
        findViews();
        bindClickListeners();

        // Cancels any earlier privacy check before starting the one whose result decides whether
        // start-up continues.
        if (privacyTask != null) {
            privacyTask.cancel(true);
        }
        // The result of this task decides whether a dialog is shown or proceedAfterPrivacy runs.
        privacyTask = new PrivacyCheckTask();
        privacyTask.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears every pending delayed message and runnable, so that no navigation step fires
        // after the activity is gone.
        delayHandler.removeCallbacksAndMessages(null);
        // cancel(true) may interrupt background work. Each field is nulled so that later code does
        // not reuse a dead task.
        if (baseUrlTask != null) {
            baseUrlTask.cancel(true);
            baseUrlTask = null;
        }
        if (userBaseUrlTask != null) {
            userBaseUrlTask.cancel(true);
            userBaseUrlTask = null;
        }
        if (coverAdTask != null) {
            coverAdTask.cancel(true);
            coverAdTask = null;
        }
        if (userInfoSyncTask != null) {
            userInfoSyncTask.cancel(true);
            userInfoSyncTask = null;
        }
        if (statTask != null) {
            statTask.cancel(true);
            statTask = null;
        }
        if (privacyTask != null) {
            privacyTask.cancel(true);
            privacyTask = null;
        }
        // Dismissing the dialogs here stops their windows from outliving the activity that owns
        // them.
        if (privacyDialog != null) {
            privacyDialog.dismiss();
            privacyDialog = null;
        }
        if (notifyDialog != null) {
            notifyDialog.dismiss();
            notifyDialog = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that dispatchIntent, which reads getIntent(), sees the
        // newest launch data.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Chooses one of three paths from the current intent. The link path runs when the intent
     * carries data or the platformId extra matches the one checked value. The push path runs when
     * "from" is "push" and only posts message 1 after 2000 ms. Otherwise the normal chain starts
     * BaseUrlTask with apiBaseUrl and records a "self" start statistic. Example: the matching
     * platformId with no data calls handleDeepLink(null), which posts message 2 after 2000 ms.
     */
    private void dispatchIntent() {
        Intent intent = getIntent();
        Uri intentData = intent.getData();
        Bundle bundle = intent.getExtras();
        String platformId = null;
        if (bundle != null) {
            platformId = bundle.getString("platformId"); // 微信
        }
        boolean isDeepLink = (intentData != null) || "wechat".equals(platformId);
        if (isDeepLink) {
            // from deep link
            handleDeepLink(intentData);
        } else {
            // "from" is read only on the non-link path, so fromSource stays null when a link was
            // handled.
            if (bundle != null) {
                fromSource = bundle.getString("from");
            }
            if ("push".equals(fromSource)) {
                // 来源是push，不需要走启动加载
                delayHandler.sendEmptyMessageDelayed(1, 2000);
            } else {
                // 正常启动加载, 获取服务器地址分支
                baseUrlTask = new BaseUrlTask(this, apiBaseUrl);
                // BaseUrlTask copies networkAvailable in its constructor, so proceedAfterPrivacy
                // must set that flag before this point.
                baseUrlTask.execute();
                // 启动访问记录
                statTask = new StartStatisticsTask(this, "self", "", "");
                statTask.execute();
            }
        }
    }

    /**
     * Each listener receives the activity; what a click does is defined in the listener classes.
     */
    private void bindClickListeners() {
        skipText.setOnClickListener(new LoadingSkipListener(this));
        adImage.setOnClickListener(new AdClickListener(this));
    }

    /**
     * Must run after setContentView and before bindClickListeners, which dereferences skipText and
     * adImage.
     */
    private void findViews() {
        adContainer = findViewById(R.id.ad_container);
        skipText = findViewById(R.id.skip_text);
        adImage = findViewById(R.id.ad_image);
    }

    /**
     * networkAvailable is computed first because every task created from dispatchIntent snapshots
     * it. A network type of 0 counts as no network. Push setup then runs before any link routing
     * or start-up request.
     */
    final void proceedAfterPrivacy() {
        networkAvailable = NetworkUtil.getNetworkType(activity) != 0;
        setupPush();
        dispatchIntent();
    }

    /**
     * Cancels any running LoginRedirectTask before starting a new one with argument true, so that
     * only the latest one started here keeps running.
     */
    final void startUserInfoSync() {
        // 登录态重定向
        AppUtils.getVersionCode(activity);
        if (userInfoSyncTask != null) {
            userInfoSyncTask.cancel(true);
        }
        userInfoSyncTask = new LoginRedirectTask(this);
        userInfoSyncTask.execute(true);
    }

    // 消息推送服务
    private void setupPush() {
        // 是否开启推送消息
        int rPush = PrefsHolder.settingPrefs.getInt("user_setting_receive_push", 1);
        // The stored setting defaults to 1, so push is on unless the user saved 0. With 0, no
        // channel is registered, but the notification check at the end still runs.
        if (rPush > 0) {
            int netType = NetworkUtil.getNetworkType(this);
            // This return leaves the whole method, so with no network the notification-disabled
            // counter below is not updated either.
            if (netType == 0) {
                // 没有网络
                return;
            }
            // The manufacturer string is lower-cased and mapped to a channel number. An upper-case
            // name therefore still matches its case, and any name outside the five cases keeps -1
            // and falls to the default branch.
            String mac = Build.MANUFACTURER;
            mac = mac.toLowerCase();
            int pushType = -1;
            switch (mac) {
                case "xiaomi":
                    pushType = 0;
                    break;
                case "huawei":
                    pushType = 1;
                    break;
                case "oppo":
                    pushType = 2;
                    break;
                case "meizu":
                    pushType = 3;
                    break;
                case "vivo":
                    pushType = 4;
                    break;
            }

            switch (pushType) {
                case 0:
                    // 小米
                    if (isAppProcessRunning()) {
                        // Registration happens only when isAppProcessRunning finds that the
                        // current process carries the package name.
                        MiPushClient.registerPush(getApplicationContext(), getString(R.string.xm_push_app_id), getString(R.string.xm_push_app_key));
                    }
                    break;
                // This channel only turns on automatic token initialisation; it makes no explicit
                // register call.
                case 1:
                    // 华为
                    HmsMessaging.getInstance(getApplicationContext()).setAutoInitEnabled(true);
                    break;
                case 2:
                    // oppo
                    try {
                        // init must precede isSupportPush. If the device reports no support, or
                        // any step throws, the same fallback push service as the default branch is
                        // started instead.
                        HeytapPushManager.init(activity, true);
                        if (HeytapPushManager.isSupportPush()) {
                            HeytapPushManager.register(activity, getString(R.string.oppo_push_app_key)
                                    , getString(R.string.oppo_push_app_secret)
                                    , new OppoPushCallback());
                            // Records the registration time through the callback class's static
                            // helper.
                            OppoPushCallback.setPushTime();
                        } else {
                            // 不支持时使用百度推送
                            PushManager.startWork(getApplicationContext(), 0
                                    , getString(R.string.baidu_push_api_key));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // 出错时使用百度推送
                        PushManager.startWork(getApplicationContext(), 0
                                , getString(R.string.baidu_push_api_key));
                    }
                    break;
                case 3:
                    // 魅族
                    com.meizu.cloud.pushsdk.PushManager.register(getApplicationContext(), getString(R.string.mz_push_app_id)
                            , getString(R.string.mz_push_app_key));
                    break;
                case 4:
                    // 初始化VivoPush服务
                    try {
                        // An initialisation failure is only logged; turnOnPush below is still
                        // attempted.
                        PushClient.getInstance(getApplicationContext()).initialize();
                    } catch (VivoPushException e) {
                        e.printStackTrace();
                    }
                    // 打开push消息的开关
                    PushClient.getInstance(getApplicationContext()).turnOnPush(state -> {
                        // State 0 is the success case. The registration id is saved to
                        // "vivo_regid" only when nothing is stored yet or it differs from the
                        // stored one, which avoids needless preference writes.
                        if (state == 0) {
                            String regId = PushClient.getInstance(getApplicationContext()).getRegId();
                            String regidTemp = PrefsHolder.appPrefs.getString("vivo_regid", null);
                            // 如果键值发生变化，则保存
                            if (TextUtils.isEmpty(regidTemp) || !TextUtils.equals(regidTemp, regId)) {
                                SharedPreferences.Editor editor = PrefsHolder.appPrefs.edit();
                                editor.putString("vivo_regid", regId);
                                editor.apply();
                            }
                            Log.d(TAG, "打开push成功,regid:" + regId);
                        } else {
                            // Any non-zero state is only logged, and nothing is stored.
                            Log.d(TAG, "打开push异常["+state+"]");
                        }
                    });
                    break;
                // Manufacturers outside the mapped five use the fallback push service with the
                // configured API key.
                default:
                    // 百度
                    PushManager.startWork(getApplicationContext(), 0
                            , getString(R.string.baidu_push_api_key));
                    break;
            }
        }

        // 检查通知开关状态
        NotificationManagerCompat compat = NotificationManagerCompat.from(activity);
        // The prompt counter rises when notifications are off at system level or push is off in
        // settings, but only while the app is in the foreground.
        boolean isEnabled = compat.areNotificationsEnabled();
        if ((!isEnabled || rPush == 0) && !AppApplication.instance.isInBackground()) {
            int pushCount = PrefsHolder.settingPrefs.getInt("user_setting_not_receive_push_count", 0);
            long firstTime = PrefsHolder.settingPrefs.getLong("user_setting_not_receive_push_time_dialog", 0);
            SharedPreferences.Editor settingEdit = PrefsHolder.settingPrefs.edit();
            // The first-prompt time is written once, on the first counted launch, and never moved
            // afterwards. The count grows by one per counted launch, so a stored 0 becomes 1.
            if (firstTime == 0) {
                settingEdit.putLong("user_setting_not_receive_push_time_dialog", System.currentTimeMillis());
            }
            settingEdit.putInt("user_setting_not_receive_push_count", pushCount + 1);
            settingEdit.apply();
        }
    }

    // 检测app主进程是否运行
    private boolean isAppProcessRunning() {
        // Scans the running processes for one whose pid equals this process's pid and whose name
        // equals the package name. This holds only in the process named exactly after the package,
        // not in processes with a suffixed name.
        boolean isLaunch = false;
        ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = mActivityManager.getRunningAppProcesses();
        String pkgName = getPackageName();
        int uid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.pid == uid && pkgName.equals(appProcess.processName)) {
                isLaunch = true;
                break;
            }
        }
        return isLaunch;
    }

    /**
     * Builds the first-consent dialog from dialog_privacy_layout. It shows divider1 and hides
     * divider2, and uses the refuse_and_exit and agree_button controls. Two fixed character ranges
     * of link_text become clickable and link-coloured: 90–99 goes to NspLinkSpan and 161–170 opens
     * privacyUrl. The layout text must be at least 170 characters long, or setSpan throws
     * IndexOutOfBoundsException.
     */
    public void showPrivacyDialog(String privacyUrl) {
        privacyDialog = DialogUtils.createDialog(LoadingActivity.this);
        View privacyLayout = LayoutInflater.from(LoadingActivity.this)
                .inflate(R.layout.dialog_privacy_layout, null);
        View divider1 = privacyLayout.findViewById(R.id.divider1);
        divider1.setVisibility(View.VISIBLE);
        View divider2 = privacyLayout.findViewById(R.id.divider2);
        divider2.setVisibility(View.GONE);
        TextView refuseAndExit = privacyLayout.findViewById(R.id.refuse_and_exit);
        TextView agreeButton = privacyLayout.findViewById(R.id.agree_button);
        TextView linkText = privacyLayout.findViewById(R.id.link_text);
        // The scrolling movement method set here is replaced two lines later by
        // LinkMovementMethod, which is what makes the spans respond to taps.
        linkText.setMovementMethod(new ScrollingMovementMethod());
        SpannableStringBuilder style = new SpannableStringBuilder(linkText.getText());
        linkText.setMovementMethod(LinkMovementMethod.getInstance());
        //设置部分文字点击事件
        ClickableSpan clickableSpan1 = new NspLinkSpan(this);
        // The span offsets are fixed positions, so changing the string resource moves the
        // clickable text.
        style.setSpan(clickableSpan1, 90, 99, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan clickableSpan = new UrlLinkSpan(this, privacyUrl);
        style.setSpan(clickableSpan, 161, 170, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置部分文字颜色
        ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(getResources().getColor(R.color.link));
        style.setSpan(foregroundColorSpan1, 90, 99, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.link));
        style.setSpan(foregroundColorSpan, 161, 170, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 配置给TextView
        linkText.setText(style);
        // An alpha of 00 makes the tap highlight fully transparent, so tapped links do not flash a
        // background.
        linkText.setHighlightColor(Color.parseColor("#00ffffff"));

        agreeButton.setOnClickListener(new PrivacyAgreeListener(this));

        refuseAndExit.setOnClickListener(new DisagreeListener(this));

        privacyDialog.setContentView(privacyLayout);
        // Outside touches cannot dismiss the dialog; only its buttons close it.
        privacyDialog.setCanceledOnTouchOutside(false);
        privacyDialog.show();
    }

    /**
     * Builds the "policy changed" variant from the same layout, with the other divider and the
     * refuse/agree pair. A non-empty title replaces title_text, so a blank popup_desc keeps the
     * layout's own title. In update_link_text, range 10–19 opens url via LinkSpan and range 20–29
     * goes to NspLinkSpan2, both coloured blue. The dialog is stored in privacyDialog, replacing
     * any earlier one.
     */
    public void showPopupDialog(String title, String url) {
        privacyDialog = DialogUtils.createDialog(LoadingActivity.this);
        View privacyLayout = LayoutInflater.from(LoadingActivity.this)
                .inflate(R.layout.dialog_privacy_layout, null);
        View divider1 = privacyLayout.findViewById(R.id.divider1);
        divider1.setVisibility(View.GONE);
        View divider2 = privacyLayout.findViewById(R.id.divider2);
        divider2.setVisibility(View.VISIBLE);
        TextView refuseAndExit = privacyLayout.findViewById(R.id.refuse);
        TextView agreeButton = privacyLayout.findViewById(R.id.agree);

        TextView titleText = privacyLayout.findViewById(R.id.title_text);

        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
        TextView linkText = privacyLayout.findViewById(R.id.update_link_text);
        SpannableStringBuilder style = new SpannableStringBuilder(linkText.getText());
        linkText.setMovementMethod(LinkMovementMethod.getInstance());
        //设置部分文字点击事件
        ClickableSpan clickableSpan = new LinkSpan(this, url);
        style.setSpan(clickableSpan, 10, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan clickableSpan1 = new NspLinkSpan2(this);
        style.setSpan(clickableSpan1, 20, 29, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置部分文字颜色
        ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(getResources().getColor(R.color.blue));
        style.setSpan(foregroundColorSpan1, 10, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.blue));
        style.setSpan(foregroundColorSpan, 20, 29, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 配置给TextView
        linkText.setText(style);
        linkText.setHighlightColor(Color.parseColor("#00ffffff"));

        agreeButton.setOnClickListener(new PrivacyAgreeClickListener(this));

        refuseAndExit.setOnClickListener(new PrivacyRefuseClickListener(this));

        privacyDialog.setContentView(privacyLayout);
        privacyDialog.setCanceledOnTouchOutside(false);
        privacyDialog.show();
    }

    // ----------------------------------------------------- 异步任务 --------------------------------------------------
    class PrivacyCheckTask extends AsyncTask<Object, Integer, String> {
        /**
         * Sends the stored "privacy_version", which is empty on first run, together with the app
         * version name. Any exception is kept here and checked on the main thread in
         * onPostExecute.
         */
        private Exception error;

        public PrivacyCheckTask() {
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try {
                result = ServerApi.getPrivacyDetail(
                        PrefsHolder.appPrefs.getString("privacy_version", "")
                        , AppUtils.getVersionName(activity.getApplicationContext()));
            } catch (Exception e) {
                error = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // A request failure, an empty body or an err_msg all let start-up continue with no
            // dialog.
            if (error != null) {
                proceedAfterPrivacy();
                return;
            }
            if (TextUtils.isEmpty(result)) {
                proceedAfterPrivacy();
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(result);
                String errMsg = jsonObject.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    Log.e(TAG, errMsg);
                    proceedAfterPrivacy();
                    return;
                }
                JSONObject dataObj = jsonObject.optJSONObject("data");
                if (dataObj != null) {
                    // The returned version and url overwrite the stored ones before the dialog
                    // decision, so the next launch already sends the new version.
                    String privacyVersion = dataObj.optString("version");
                    String privacyDesc = dataObj.optString("popup_desc");
                    // 是否弹框
                    int showAgain = dataObj.optInt("is_show_again");
                    String url = dataObj.optString("url");
                    // 存储版本号
                    SharedPreferences.Editor editor = PrefsHolder.appPrefs.edit();
                    editor.putString("privacy_version", privacyVersion);
                    editor.putString("privacy_url", url);
                    editor.apply();
                    //从本地存储中获取是否已经同意隐私政策
                    String isAgreedPrivacy = PrefsHolder.appPrefs.getString("is_agreed_privacy", "");

                    // A missing flag or "N" means the user never agreed, which shows the consent
                    // dialog. Otherwise is_show_again equal to 1 shows the update popup, and any
                    // other value continues. Example: an empty flag with is_show_again 1 still
                    // shows the consent dialog, because the agreement check comes first.
                    if (TextUtils.isEmpty(isAgreedPrivacy) || isAgreedPrivacy.equals("N")) {
                        //如果没有同意过隐私政策，展示隐私政策
                        showPrivacyDialog(url);
                    } else {
                        // 检查是否需要弹框
                        if (showAgain == 1) {
                            // 修改了隐私政策，弹窗提示
                            showPopupDialog(privacyDesc, url);
                        } else {
                            proceedAfterPrivacy();
                        }
                    }
                } else {
                    // A response without a data object continues start-up.
                    proceedAfterPrivacy();
                }
            } catch (JSONException e) {
                // Malformed JSON continues start-up; other exception types are only logged.
                Log.e(TAG, e.toString());
                proceedAfterPrivacy();
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
    }

    /**
     * 重新获取请求分支（2次以内）
     */
    class UserBaseUrlTask extends AsyncTask<Object, Integer, String> {
        /**
         * Second-chance lookup used by BaseUrlTask. It sends the current retryCount, the user id,
         * the network type name and the failing base URL to the record API, then starts a new
         * BaseUrlTask with the base URL it gets back. networkAvailable and baseUrl are copied when
         * the task is constructed.
         */
        private Exception error;
        private WeakReference<LoadingActivity> activityRef;
        private boolean networkAvailable;
        private String baseUrl;

        UserBaseUrlTask(LoadingActivity activity, String baseUrl) {
            activityRef = new WeakReference<>(activity);
            this.networkAvailable = activity.networkAvailable;
            this.baseUrl = baseUrl;
        }

        @Override
        protected void onPostExecute(String result) {
            LoadingActivity activity = activityRef.get();
            // All work is dropped once the activity has been collected or is finishing.
            if (activity != null && !activity.isFinishing()) {
                // With no network or an empty response there are no further lookups; control goes
                // straight to the cover ad.
                if (networkAvailable && !TextUtils.isEmpty(result)) {
                    if (error != null) {
                        Log.e(TAG, error.toString());
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String errMsg = jsonObject.optString("err_msg");
                        if (!TextUtils.isEmpty(errMsg)) {
                            Log.e(TAG, errMsg);
                            // An err_msg from the server posts message 2 after 500 ms instead of
                            // retrying.
                            delayHandler.sendEmptyMessageDelayed(2, 500);
                            return;
                        }
                        JSONObject dataObj = jsonObject.optJSONObject("data");
                        if (dataObj != null) {
                            String baseUrl = dataObj.optString("base_url");
                            // retryCount rises only here, once per received base URL. BaseUrlTask
                            // takes this detour only while the count is below 2, so at most two
                            // alternative URLs are tried. Trace: a failure at 0 leads to a lookup
                            // and 1, another failure to a lookup and 2, and the next failure is
                            // parsed directly.
                            retryCount++;
                            if (baseUrlTask != null) {
                                baseUrlTask.cancel(true);
                            }
                            baseUrlTask = new BaseUrlTask(LoadingActivity.this, baseUrl);
                            baseUrlTask.execute();
                        } else {
                            delayHandler.sendEmptyMessageDelayed(2, 500);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                        delayHandler.sendEmptyMessageDelayed(2, 500);
                    }
                } else {
                    if (coverAdTask != null) {
                        coverAdTask.cancel(true);
                    }
                    // The literal "dorvebex" is passed as the baseUrl argument of CoverAdTask.
                    coverAdTask = new CoverAdTask(LoadingActivity.this, "dorvebex");
                    // THREAD_POOL_EXECUTOR lets the ad request run in parallel instead of queueing
                    // behind other tasks on AsyncTask's default serial executor.
                    coverAdTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try {
                if (networkAvailable) {
                    // A missing user_id defaults to "0", which parses to 0. A non-numeric stored
                    // value throws, and the exception is kept in error.
                    long userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
                    result = ServerApi.getApiRecord(retryCount, userId, NetworkUtil.getNetworkTypeName(LoadingActivity.this), baseUrl);
                }
            } catch (Exception e) {
                error = e;
            }
            return result;
        }
    }

    /**
     * 启动app获取请求分支
     */
    class BaseUrlTask extends AsyncTask<Object, Integer, String> {
        /**
         * Pings the given base URL. On a usable reply that URL becomes apiBaseUrl and the cover ad
         * task starts; on failure control passes to UserBaseUrlTask or to message 2.
         */
        private Exception error;

        private WeakReference<LoadingActivity> activityRef;
        private boolean networkAvailable;
        private String baseUrl;

        BaseUrlTask(LoadingActivity activity, String baseUrl) {
            activityRef = new WeakReference<>(activity);
            this.networkAvailable = activity.networkAvailable;
            this.baseUrl = baseUrl;
        }

        @Override
        protected void onPostExecute(String result) {
            LoadingActivity activity = activityRef.get();
            // No network, an empty reply or an exception starts UserBaseUrlTask while retryCount <
            // 2. Once the count reaches 2, the same failures fall through to parsing. A null reply
            // then makes the JSONObject constructor throw, and the catch turns that into message 2
            // after 500 ms.
            if (activity != null && !activity.isFinishing()) {
                // 网络不可用或结果为空,请求2次
                if ((!networkAvailable || TextUtils.isEmpty(result) || error != null) && retryCount < 2) {
                    if (userBaseUrlTask != null) {
                        userBaseUrlTask.cancel(true);
                    }
                    userBaseUrlTask = new UserBaseUrlTask(LoadingActivity.this, baseUrl);
                    userBaseUrlTask.execute();
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String errMsg = jsonObject.optString("err_msg");
                    // Only a reply without err_msg replaces apiBaseUrl and starts the cover ad; an
                    // err_msg moves on after 500 ms.
                    if (!TextUtils.isEmpty(errMsg)) {
                        Log.e(TAG, errMsg);
                        delayHandler.sendEmptyMessageDelayed(2, 500);
                    } else {
                        // 加载广告栏目
                        apiBaseUrl = baseUrl;
                        if (coverAdTask != null) {
                            coverAdTask.cancel(true);
                        }
                        coverAdTask = new CoverAdTask(LoadingActivity.this, "dorvebex");
                        coverAdTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                    delayHandler.sendEmptyMessageDelayed(2, 500);
                }

            }
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try {
                if (networkAvailable) {
                    // With no network the server is not called, and null is returned.
                    result = ServerApi.pingServer(baseUrl);
                }
            } catch (Exception e) {
                error = e;
            }
            return result;
        }
    }

    /**
     * Static, so it reaches the activity only through the weak reference and writes the ad fields
     * on it directly. It fetches the cover ad and either shows it with a countdown or moves on.
     */
    static class CoverAdTask extends AsyncTask<Object, Integer, String> {
        private Exception error;

        private WeakReference<LoadingActivity> activityRef;
        private boolean networkAvailable;
        private String baseUrl;

        CoverAdTask(LoadingActivity activity, String baseUrl) {
            activityRef = new WeakReference<>(activity);
            this.networkAvailable = activity.networkAvailable;
            this.baseUrl = baseUrl;
        }

        @Override
        protected void onPostExecute(String result) {
            LoadingActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                // No network or an empty reply moves on with message 2 after 500 ms. A captured
                // exception does the same and is logged.
                if (!networkAvailable || TextUtils.isEmpty(result)) {
                    activity.delayHandler.sendEmptyMessageDelayed(2, 500);
                    return;
                }
                if (error != null) {
                    activity.delayHandler.sendEmptyMessageDelayed(2, 500);
                    Log.e(TAG, error.toString());
                    return;
                }
                if (TextUtils.isEmpty(result)) {
                    activity.delayHandler.sendEmptyMessageDelayed(2, 500);
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String errMsg = jsonObject.optString("err_msg");
                    if (!TextUtils.isEmpty(errMsg)) {
                        Log.e(TAG, errMsg);
                    } else {
                        JSONObject dataObj = jsonObject.optJSONObject("data");
                        if (dataObj != null) {
                            // optInt and optString give 0 or "" for absent keys. With no data
                            // object the fields keep their earlier values; coverImageUrl starts as
                            // null.
                            activity.coverId = dataObj.optInt("cover_id");
                            activity.coverImageUrl = dataObj.optString("android_normal");
                            activity.targetUrl = dataObj.optString("url");
                            activity.openType = dataObj.optString("open_type");
                            activity.miniProgram = dataObj.optString("miniprogram");
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
                // When an image URL is present, message 2 is scheduled at 5000 ms to match the
                // 5-second skipSeconds countdown. A "show" action is recorded with the cover id,
                // the container is made visible, and Glide loads the image with
                // LoadingImageListener attached.
                if (PhoneValidator.isNotEmpty(activity.coverImageUrl)) {
                    activity.delayHandler.sendEmptyMessageDelayed(2, 5000);
                    new UserActionTask(activity.coverId, "dorvebex", "show").execute();
                    activity.adContainer.setVisibility(View.VISIBLE);
                    RequestBuilder<Drawable> requestBuilder = Glide.with(activity)
                            .load(activity.coverImageUrl);
                    requestBuilder.listener(new LoadingImageListener(this, activity));
                    requestBuilder.into(activity.adImage);
                    // The first label is built from skipSeconds, so it reads "跳过 5".
                    activity.skipText.setText("跳过 " + activity.skipSeconds);
                    // 启动倒计时
                    activity.skipRunnable = new CountdownRunnable(this, activity);
                    // run() is called directly, so the first countdown tick happens now on the
                    // main thread rather than after a delay.
                    activity.skipRunnable.run();
                } else {
                    // Without an image URL no ad is shown, and the flow moves on after 500 ms.
                    activity.delayHandler.sendEmptyMessageDelayed(2, 500);
                }
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try {
                if (networkAvailable) {
                    // Same user-id parsing as the record lookup: a missing id sends 0 and a
                    // non-numeric one ends in error.
                    long userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
                    result = PromotionApi.getCover(userId, baseUrl);
                }
            } catch (Exception e) {
                error = e;
            }
            return result;
        }
    }

    /**
     * Routes a link URI by host and path to openTargetPage, which opens the target and finishes
     * this activity; unmatched links post message 2 after 2000 ms. After routing it records a
     * "wap" start statistic with the detail id and sends a link-arrival analytics event. Only the
     * null-URI branch, the first host branch and the unknown-cms branch return before those two
     * steps.
     */
    private void handleDeepLink(Uri data) {
        if (data == null) {
            delayHandler.sendEmptyMessageDelayed(2, 2000);
            return;
        }
        String link = data.toString();
        String path = data.getPath();
        String host = data.getHost();
        // main type
        String mainType = null;
        // sub type
        String subType = null;
        // detail id
        String detailId = null;
        // This host is deferred to message 4 after 2000 ms, with no statistic and no analytics
        // event.
        if (TextUtils.equals(host, "linkedme")) {
            // 链接来自linkedme的服务，启动时请求
            delayHandler.sendEmptyMessageDelayed(4, 2000);
            return;
        } else if (host.contains("gift.clinic-portal.example")) {
            // 礼品
            if (path.startsWith("/gift") || path.startsWith("/m")) {
                // Paths under /gift or /m open the gift detail, using the "giftid" query value as
                // the id.
                mainType = "gift";
                detailId = data.getQueryParameter("giftid");
                openTargetPage("detail", mainType, null, detailId);
            } else {
                delayHandler.sendEmptyMessageDelayed(2, 2000);
            }
        } else if (host.contains("m.clinic-portal.example")) {
            if (path.startsWith("/group")) {
                // 医学圈子模块
                mainType = "group";
                // The last path segment is the id. The action is "detail" when the path contains
                // "/topic/" and "list" otherwise. Example: "/group/topic/123" gives detail with id
                // "123".
                String cugId = path.substring(path.lastIndexOf("/") + 1);
                openTargetPage(path.contains("/topic/") ? "detail" : "list", "group", null, cugId);
                detailId = cugId;
            } else if (path.startsWith("/cms")) {
                String action = "detail";
                // List pages are recognised by the three list keywords. The categories are then
                // checked in order news, research, classical, so "/cms/newslist/5" gives list with
                // news. A /cms path matching none of them posts message 2 and returns.
                if (path.contains("newslist") || path.contains("researchlist")
                        || path.contains("classicallist")) {
                    action = "list";
                }
                boolean isNews = path.contains("news");
                boolean isResearch = path.contains("research");
                boolean isClassical = path.contains("classical");
                // This default is always either overwritten or abandoned by the return below.
                String subCategory = "research";
                if (isNews) {
                    subCategory = "news";
                } else if (isResearch) {
                    subCategory = "research";
                } else if (isClassical) {
                    subCategory = "classical";
                } else {
                    delayHandler.sendEmptyMessageDelayed(2, 2000);
                    return;
                }
                mainType = "cms";
                String id = path.substring(path.lastIndexOf("/") + 1);
                openTargetPage(action, mainType, subCategory, id);
                detailId = id;
                subType = subCategory;
            } else if (path.startsWith("/all/case-imageology")) {
                // 影像诊断
                String id = path.replace("/all/case-imageology/show-", "")
                        .replace(".html", "");
                // Strips the fixed prefix and suffix. Example: "/all/case-imageology/show-42.html"
                // becomes id "42".
                openTargetPage("detail", "cms", "imageology", id);
                detailId = id;
            } else if (path.startsWith("/guide/1")) {
                // 临床指南
                String id = path.substring(path.lastIndexOf("/") + 1);
                // "/guide/1" is a prefix test, so "/guide/12/5" also matches this branch. The id
                // is the last segment; for example, "/guide/1/77" gives "77".
                openTargetPage("detail", "guide", "guideline", id);
                detailId = id;
            } else if (path.startsWith("/guide/2")) {
                // 国际指南
                String id = path.substring(path.lastIndexOf("/") + 1);
                openTargetPage("detail", "guide", "inter", id);
                detailId = id;
            } else if (path.startsWith("/guide/3")) {
                // 指南解读
                String id = path.substring(path.lastIndexOf("/") + 1);
                openTargetPage("detail", "guide", "trans", id);
                detailId = id;
            } else {
                delayHandler.sendEmptyMessageDelayed(2, 2000);
            }
        } else if (host.contains("drugs.clinic-portal.example")) {
            // 药品库
            mainType = "drugs";
            if (path.contains("drug_info.do")) {
                String id = data.getQueryParameter("detailId");
                openTargetPage("detail", mainType, null, id);
                detailId = id;
            } else {
                delayHandler.sendEmptyMessageDelayed(2, 2000);
            }
        } else if (host.contains("meetings.clinic-portal.example")) {
            // 会议直播
            long mId = UrlIntentResolver.parseMeetingId(data.toString());
            // The meeting id is parsed from the whole link. Only a positive id opens the page, but
            // detailId is set either way, so a non-positive value is still recorded.
            String id = String.valueOf(mId);
            detailId = id;
            if (mId > 0) {
                mainType = "meeting";
                openTargetPage("detail", mainType, null, id);
            } else {
                delayHandler.sendEmptyMessageDelayed(2, 2000);
            }
        } else if (host.contains("i.clinic-portal.example")) {
            // 投票
            if (path != null && path.contains("/argue/")) {
                // The last segment must parse to a positive long. For "/argue/abc" parsing fails,
                // longId stays 0 and message 2 is posted, yet "abc" is still recorded as detailId.
                String id = path.substring(path.lastIndexOf("/") + 1);
                long longId = 0;
                try {
                    longId = Long.parseLong(id);
                } catch (Exception e) {
                    Log.d(TAG, "argue id=" + id);
                }
                mainType = "argue";
                detailId = id;
                if (longId > 0) {
                    openTargetPage("detail", mainType, null, id);
                } else {
                    delayHandler.sendEmptyMessageDelayed(2, 2000);
                }
            } else {
                delayHandler.sendEmptyMessageDelayed(2, 2000);
            }
        } else {
            delayHandler.sendEmptyMessageDelayed(2, 2000);
        }

        // 启动访问记录
        statTask = new StartStatisticsTask(this, "wap", "", detailId);
        // This runs even after openTargetPage has called finish(), because finish() does not stop
        // the current method.
        statTask.execute();
        // 发送神策，事件：接收link
        try {
            JSONObject props = new JSONObject();
            long longId = 0;
            // Properties are added only when the link string is non-empty. A detailId that fails
            // to parse or is not positive leaves out biz_id. org.json's put with a null value
            // removes the key, so a null mainType leaves out main_type. Example: "/cms/newslist/5"
            // sends main_type "cms", sub_type "news" and biz_id 5.
            if (!TextUtils.isEmpty(link)) {
                if (!TextUtils.isEmpty(detailId)) {
                    try {
                        longId = Long.parseLong(detailId);
                    } catch (Exception e) {
                        longId = 0;
                    }
                }
                props.put("main_type", mainType);
                if (!TextUtils.isEmpty(subType))
                    props.put("sub_type", subType);
                if (longId > 0)
                    props.put("biz_id", longId);

                props.put("$url", link);
                // utm_campaign is stored as "$utm_campaign" and utm_staff as "utm_staff", each
                // only when present in the link.
                String campaign = PhoneValidator.getUrlParameter(link, "utm_campaign");
                String staff = PhoneValidator.getUrlParameter(link, "utm_staff");
                if (!TextUtils.isEmpty(campaign)) {
                    props.put("$utm_campaign", campaign);
                }
                if (!TextUtils.isEmpty(staff)) {
                    props.put("utm_staff", staff);
                }
            }
            // The event is tracked even when props is empty.
            SensorsDataAPI.sharedInstance(activity).track(AnalyticsEvents.linkArrive, props);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks LinkRouter for an intent, passing "" as the last argument, and starts it when it is
     * non-null. This activity finishes in either case, so an unroutable link closes the launch
     * screen without opening anything.
     */
    private void openTargetPage(String action, String mainType, String category, String id) {
        Intent mainIntent = LinkRouter.buildIntent(activity, action, mainType, category, id, "");
        if (mainIntent != null) {
            startActivity(mainIntent);
        }
        finish();
    }
}

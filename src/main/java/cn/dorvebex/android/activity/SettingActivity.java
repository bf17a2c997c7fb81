/*
 * Settings screen that loads stored preferences into views, lets the user change text size,
 * no-image mode and push, clear the cache and log out, and starts the vendor-specific push
 * service. onCreate reads the user id and setting preferences into fields, then initViews fills
 * the views from those fields and bindListeners attaches handlers, so that order matters. Push
 * state is settled again in onDestroy from the saved "user_setting_receive_push" value, branching
 * on Build.MANUFACTURER the same way registerPush does. Logout runs UnionLoginTask, which saves
 * third-party account details and then returns to MainTabActivity.
 */
package cn.dorvebex.android.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.api.BindingApi;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ExternalCacheUtil;
import cn.dorvebex.android.common.util.FileSizeUtil;
import cn.dorvebex.android.common.util.TextSizeUtil;
import cn.dorvebex.android.data.model.UnionUser;
import cn.dorvebex.android.receiver.OppoPushCallback;
import cn.dorvebex.android.task.ClearCacheTask;

import com.baidu.android.pushservice.PushManager;
import com.huawei.android.hms.agent.HMSAgent;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

/**
 * Each listener built in bindListeners gets this instance, and the inner UnionLoginTask reads
 * activity, logoutLayout and TAG from it.
 */
public class SettingActivity extends BaseCompatActivity {
    static final String TAG = SettingActivity.class.getSimpleName();
    Activity activity;
    /**
     * Parsed from "user_id" in user prefs; "0" is the stored default, so 0 means no logged-in
     * user.
     */
    long userId;
    /**
     * Drives whether the logout section is shown, both in initViews and after a successful
     * onActivityResult.
     */
    boolean loggedIn = false;
    private int initialTextSizeLevel = 1, retryCount = 0;

    /**
     * Both are filled in onCreate before initViews, which copies them straight into the text
     * views.
     */
    private String cacheSizeText, textSizeName;
    // 字体大小选择
    Dialog textSizeDialog;
    /**
     * Created together with textSizeDialog on the first call to showTextSizeDialog and reused
     * afterwards.
     */
    protected SeekBar textSizeSeekBar;
    // 字体大小
    private int textSizeLevel = 0,
    // 无图模式，0为非无图模式，1为无图模式
            noImageNoWifi,
            // 推送，1为接收推送，0为不接收
            receivePush;
    // views
    private LinearLayout textSizeLayout, clearCacheLayout, helpLayout,
            checkVersionLayout, appRecommendLayout, aboutLayout, accountManageLayout
            ,blackListLayout, logoutWrapLayout, logoutLayout;
    private CheckBox noWifiCheckBox, pushCheckBox;
    TextView textSizeView;
    TextView cacheSizeView;

    /**
     * Held so onDestroy can cancel it; nothing here assigns it.
     */
    ClearCacheTask clearCacheTask;
    // 退出登录保存第三方账户信息
    UnionLoginTask unionLoginTask;

    /**
     * Only RESULT_OK with request code 21 is handled: the id is reloaded from prefs and the logout
     * section is revealed without rebuilding the screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 21) {
                loggedIn = true;
                // Re-read rather than passed in the Intent, so the value comes from whatever was
                // stored before this result arrived.
                userId = Long.parseLong(PrefsHolder.userPrefs.getString(
                        "user_id", "0"));
                logoutWrapLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);

        activity = this;
        // A missing "user_id" gives 0, which leaves loggedIn false.
        userId = Long.parseLong(PrefsHolder.userPrefs.getString(
                "user_id", "0"));
        if (userId > 0) loggedIn = true;

        textSizeName = PrefsHolder.settingPrefs.getString("user_content_text_size", "中");
        noImageNoWifi = PrefsHolder.settingPrefs.getInt("user_setting_no_image_no_wifi", 0);
        receivePush = PrefsHolder.settingPrefs.getInt("user_setting_receive_push", 1);
        // Walks both cache folders on the main thread while the screen is being created.
        cacheSizeText = calculateCacheSize();
        // 初始化并绑定views
        initViews();
        // 绑定事件
        bindListeners();
        // Maps the stored text-size label to a level, e.g. "大" gives 2 and "小" gives 4; this runs
        // after initViews and bindListeners, so they never see the mapped value.
        switch (textSizeName) {
            case "中":
                textSizeLevel = 3;
                break;
            case "大":
                textSizeLevel = 2;
                break;
            case "超大":
                textSizeLevel = 1;
                break;
            case "巨大":
                textSizeLevel = 0;
                break;
            case "小":
                textSizeLevel = 4;
                break;
            // An unrecognised label leaves textSizeLevel at its initial 0, the same level as "巨大".
            default:
                break;
        }
        // 注册推送
        registerPush();

    }

    /**
     * Push is reconciled with the saved preference on the way out, so a toggle made on this screen
     * takes effect once it closes.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 开启推送 toggles
        receivePush = PrefsHolder.settingPrefs
                .getInt("user_setting_receive_push", 1);
        // The value is re-read from prefs just above instead of trusting the field, so only what
        // was actually stored decides between resume and stop.
        if (receivePush == 1) {
            // push manager
            resumePush2();
        } else {
            // close push
            stopPush();
        }

        // 关闭dialog
        if (textSizeDialog != null) {
            // Dismissing before the activity is gone keeps the dialog window from outliving it;
            // nulling it means any later showTextSizeDialog would build a fresh one.
            textSizeDialog.dismiss();
            textSizeDialog = null;
        }
        // 停止异步任务
        if (clearCacheTask != null) {
            // Cancelling means onPostExecute will not run for these tasks, so neither will touch
            // views of the destroyed screen.
            clearCacheTask.cancel(true);
            clearCacheTask = null;
        }
        if (unionLoginTask != null) {
            unionLoginTask.cancel(true);
            unionLoginTask = null;
        }
    }

    /**
     * Huawei devices go through HMS here, with the result reported to HmsNotifyCallback.
     */
    private void enableHmsPush(boolean enable) {
        HMSAgent.Push.enableReceiveNotifyMsg(enable, new HmsNotifyCallback(this));
    }


    /**
     * 计算缓存大小
     */
    private String calculateCacheSize() {
        // Sums the internal cache folder and, only when it exists, the external cache folder, then
        // formats the total, e.g. 2 MB plus 1 MB is formatted from 3 MB worth of bytes.
        File cacheDir = this.getCacheDir();
        File externalCacheDir = ExternalCacheUtil.getExternalCacheDir();
        long size = 0;
        size += FileSizeUtil.getFolderSize(cacheDir);
        if (externalCacheDir != null && externalCacheDir.exists()) {
            size += FileSizeUtil.getFolderSize(externalCacheDir);
        }
        return FileSizeUtil.formatSize(size);
    }

    /**
     * bind listeners
     */
    private void bindListeners() {
        // Must run after initViews, since every field used here is assigned there; the checkboxes
        // are already set, so their initial state does not fire these listeners.
        pushCheckBox.setOnCheckedChangeListener(new PushCheckListener(this));

        noWifiCheckBox.setOnCheckedChangeListener(new NoWifiCheckListener(this));

        textSizeLayout.setOnClickListener(new TextSizeClickListener(this));

        clearCacheLayout.setOnClickListener(new ClearCacheClickListener(this));

        helpLayout.setOnClickListener(new HelpClickListener(this));
        //应用推荐
        appRecommendLayout.setOnClickListener(new AppRecommendClickListener(this));

        checkVersionLayout.setOnClickListener(new CheckVersionClickListener(this));

        aboutLayout.setOnClickListener(new AboutClickListener(this));

        accountManageLayout.setOnClickListener(new AccountManageClickListener(this));

        logoutLayout.setOnClickListener(new LogoutClickListener(this));

        blackListLayout.setOnClickListener(new BlackListClickListener(this));
    }

    /**
     * 初始化views
     */
    private void initViews() {
        // title bar
        initTitleBar();
        // Uses loggedIn, textSizeName, cacheSizeText, noImageNoWifi and receivePush, so onCreate
        // must fill them before calling this.
        setTitleText("设置");

        // progress mask
        initProgressMask();
        // 字体大小
        textSizeLayout = (LinearLayout) findViewById(R.id.layout_text_size);
        textSizeView = (TextView) findViewById(R.id.tv_text_size);
        textSizeView.setText(textSizeName);
        // 清空缓存
        clearCacheLayout = (LinearLayout) findViewById(R.id.layout_clear_cache);
        cacheSizeView = (TextView) findViewById(R.id.tv_cache_size);
        cacheSizeView.setText(cacheSizeText);
        // 退出登录
        logoutWrapLayout = (LinearLayout) findViewById(R.id.layout_logout_wrap);
        logoutLayout = (LinearLayout) findViewById(R.id.layout_logout);
        // Logged-out users get GONE, so the logout row takes up no space.
        if (loggedIn) logoutWrapLayout.setVisibility(View.VISIBLE);
        else logoutWrapLayout.setVisibility(View.GONE);
        // 无图模式
        noWifiCheckBox = (CheckBox) findViewById(R.id.cb_nowifi);
        // 推送
        pushCheckBox = (CheckBox) findViewById(R.id.cb_push);
        // Any nonzero stored value counts as no-image mode on; only exactly 1 turns push on below.
        if (noImageNoWifi == 0) {
            noWifiCheckBox.setChecked(false);
        } else {
            noWifiCheckBox.setChecked(true);
        }
        if (receivePush == 1) {
            pushCheckBox.setChecked(true);
        } else {
            pushCheckBox.setChecked(false);
        }

        // 使用小助手
        helpLayout = (LinearLayout) findViewById(R.id.layout_help);
        //应用推荐
        appRecommendLayout = (LinearLayout) findViewById(R.id.layout_app_recommend);
        // 检查更新
        checkVersionLayout = (LinearLayout) findViewById(R.id.layout_check_version);
        // 关于
        aboutLayout = (LinearLayout) findViewById(R.id.layout_about);
        //账号管理
        accountManageLayout = (LinearLayout) findViewById(R.id.layout_account_manage);
        // 黑名单
        blackListLayout = (LinearLayout) findViewById(R.id.layout_black);

        // The channel is read with the Walle library; a "vivo" channel, in any letter case, hides
        // the app-recommend row.
        String channel = com.meituan.android.walle.WalleChannelReader.getChannel(getApplicationContext());
        //vivo应用市场关闭应用推荐入口
        if ("vivo".equalsIgnoreCase(channel)) {
            appRecommendLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 开启推送
     */
    final void resumePush2() {
        // Picks the push SDK by lowercased manufacturer: Huawei, Xiaomi, OPPO and Meizu have their
        // own, and every other device resumes the Baidu push service.
        switch (Build.MANUFACTURER.toLowerCase()) {
            case "huawei":
                enableHmsPush(true);
                break;
            case "xiaomi":
                com.xiaomi.mipush.sdk.MiPushClient.resumePush(getApplicationContext(), null);
                break;
            case "oppo":
                try {
                    // OPPO devices without OPPO push support, or where the check throws, fall back
                    // to Baidu push, matching the choice made in registerPush.
                    if (com.coloros.mcssdk.PushManager.isSupportPush(activity)) {
                        com.coloros.mcssdk.PushManager.getInstance().resumePush();
                    } else {
                        PushManager.resumeWork(getApplicationContext());
                    }
                } catch (Exception e) {
                    PushManager.resumeWork(getApplicationContext());
                }
                break;
            case "meizu":
                // The final argument true switches Meizu push on for the current push id.
                com.meizu.cloud.pushsdk.PushManager.switchPush(getApplicationContext(), getString(R.string.meizu_push_app_id), getString(R.string.meizu_push_app_key), com.meizu.cloud.pushsdk.PushManager.getPushId(getApplicationContext()), 0, true);
                break;
            default:
                PushManager.resumeWork(getApplicationContext());
                break;
        }
    }

    /**
     * 关闭推送
     */
    final void stopPush() {
        // Mirrors resumePush2 per manufacturer, pausing instead of resuming.
        switch (Build.MANUFACTURER.toLowerCase()) {
            case "huawei":
                enableHmsPush(false);
                break;
            case "xiaomi":
                com.xiaomi.mipush.sdk.MiPushClient.pausePush(getApplicationContext(), null);
                break;
            case "oppo":
                try {
                    if (com.coloros.mcssdk.PushManager.isSupportPush(activity)) {
                        com.coloros.mcssdk.PushManager.getInstance().pausePush();
                    } else {
                        // Baidu stopWork is called only while push is reported enabled, so
                        // stopping twice is skipped.
                        if (PushManager.isPushEnabled(getApplicationContext())) {
                            PushManager.stopWork(getApplicationContext());
                        }
                    }
                } catch (Exception e) {
                    if (PushManager.isPushEnabled(getApplicationContext())) {
                        PushManager.stopWork(getApplicationContext());
                    }
                }
                break;
            case "meizu":
                com.meizu.cloud.pushsdk.PushManager.switchPush(getApplicationContext(), getString(R.string.meizu_push_app_id), getString(R.string.meizu_push_app_key), com.meizu.cloud.pushsdk.PushManager.getPushId(getApplicationContext()), 0, false);
                break;
            default:
                if (PushManager.isPushEnabled(getApplicationContext())) {
                    PushManager.stopWork(getApplicationContext());
                }
                break;
        }
    }

    // 判断是否在主进程
    private boolean isMainProcess() {
        // Checks whether the current pid appears in the running-process list under a name equal to
        // the package name, which is the app's default process.
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            // Both pid and name must match; a secondary process of the same app has a different
            // name and yields false.
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 注册推送
     */
    public void registerPush() {
        // Registers with the same per-manufacturer SDK chosen in resumePush2 and stopPush, with
        // Baidu as the fallback.
        switch (Build.MANUFACTURER.toLowerCase()) {
            case "huawei":
                HMSAgent.connect(this, new HmsConnectCallback(this));
                break;
            case "xiaomi":
                // Xiaomi registration is skipped outside the main process.
                if (isMainProcess()) {
                    com.xiaomi.mipush.sdk.MiPushClient.registerPush(getApplicationContext(), getString(R.string.mi_push_app_id), getString(R.string.mi_push_app_key));
                }
                break;
            case "oppo":
                try {
                    // On OPPO push support, registration uses OppoPushCallback and then
                    // initialises it; otherwise, or on any exception, Baidu push is started
                    // instead.
                    if (com.coloros.mcssdk.PushManager.isSupportPush(activity)) {
                        com.coloros.mcssdk.PushManager.getInstance().register(this, getString(R.string.oppo_push_app_key), getString(R.string.oppo_push_app_secret), new OppoPushCallback());
                        OppoPushCallback.init();
                    } else PushManager.startWork(getApplicationContext(), 0, getString(R.string.bd_push_api_key));
                } catch (Exception e) {
                    e.printStackTrace();
                    PushManager.startWork(getApplicationContext(), 0, getString(R.string.bd_push_api_key));
                }
                break;
            case "meizu":
                com.meizu.cloud.pushsdk.PushManager.register(getApplicationContext(), getString(R.string.meizu_push_app_id), getString(R.string.meizu_push_app_key));
                break;
            default:
                PushManager.startWork(getApplicationContext(), 0, getString(R.string.bd_push_api_key));
                break;
        }
    }

    /**
     * 字号调整Dialog
     */
    protected void showTextSizeDialog() {
        // The editor is handed to the seek-bar listener, which can write the new choice through
        // it.
        SharedPreferences.Editor prefEditor1 = PrefsHolder.settingPrefs.edit();

        String text = PrefsHolder.settingPrefs.getString("user_content_text_size", "中");
        // Levels used here run 1 to 5, unlike the 0 to 4 textSizeLevel mapping in onCreate.
        int size = TextSizeUtil.getTextSizeLevel(text);

        // The dialog and its views are built once; on later calls only the seek-bar position is
        // refreshed, so the highlighted size label set in the switch below reflects the size at
        // first opening.
        if (textSizeDialog == null) {
            textSizeDialog = new Dialog(activity, R.style.dialog_translucent);
            RelativeLayout root = (RelativeLayout) findViewById(R.id.root);
            LayoutInflater inflater = LayoutInflater.from(activity);
            View popTextSizeChooser = inflater.inflate(
                    R.layout.learning_pop_text_size_chooser, root, false);
            textSizeSeekBar = (SeekBar) popTextSizeChooser
                    .findViewById(R.id.sbar_text_size);
            TextView cancelTxtView = (TextView) popTextSizeChooser
                    .findViewById(R.id.tv_cancel);
            TextView size1 = (TextView) popTextSizeChooser.findViewById(R.id.tv_size_1);
            TextView size2 = (TextView) popTextSizeChooser.findViewById(R.id.tv_size_2);
            TextView size3 = (TextView) popTextSizeChooser.findViewById(R.id.tv_size_3);
            TextView size4 = (TextView) popTextSizeChooser.findViewById(R.id.tv_size_4);
            TextView size5 = (TextView) popTextSizeChooser.findViewById(R.id.tv_size_5);
            // Highlights the label for the stored level; a level outside 1 to 5 highlights none.
            switch (size) {
                case 1:
                    size1.setSelected(true);
                    break;
                case 2:
                    size2.setSelected(true);
                    break;
                case 3:
                    size3.setSelected(true);
                    break;
                case 4:
                    size4.setSelected(true);
                    break;
                case 5:
                    size5.setSelected(true);
                    break;
                default:
                    break;
            }

            // A max of 4 gives five positions, 0 to 4, one per size label.
            textSizeSeekBar.setMax(4);
            textSizeSeekBar
                    .setOnSeekBarChangeListener(new TextSizeSeekBarListener(this,
                            prefEditor1, size1, size2, size3, size4, size5)
                    );
            cancelTxtView.setOnClickListener(new TextSizeCancelListener(this));

            textSizeDialog.setContentView(popTextSizeChooser);
            textSizeDialog.setCanceledOnTouchOutside(true);
        }
        // Progress is level minus one, e.g. level 3 puts the thumb at position 2.
        textSizeSeekBar.setProgress(size - 1);
        textSizeDialog.show();
        // Call this method after the Dialog.show() method
        Window dialogWindow = textSizeDialog.getWindow();
        // Width, gravity and padding are applied after show(), per the note above, so the dialog
        // fills the screen width at the bottom with no decor padding.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.gravity = Gravity.BOTTOM;
        View decorView = dialogWindow.getDecorView();
        decorView.setPadding(0, 0, 0, 0);
        dialogWindow.setAttributes(lp);

    }

    /**
     * 退出登录，保存三方信息
     */
    public class UnionLoginTask extends AsyncTask<String, Integer, String> {
        /**
         * Holds any exception from the background call so onPostExecute, on the UI thread, can log
         * it.
         */
        private String deviceId;
        private Exception error;

        public UnionLoginTask(String deviceId) {
            this.deviceId = deviceId;
        }

        /**
         * Fetches third-party account data for the device id off the UI thread; any exception
         * leaves the response null.
         */
        @Override
        protected String doInBackground(String... params) {
            String response = null;
            try {
                response = BindingApi.getUnionUserInfo(this.deviceId);
            } catch (Exception e) {
                error = e;
            }
            return response;
        }

        @Override
        protected void onPreExecute() {
            // The logout row stays disabled while the request runs, so another tap cannot start it
            // again.
            logoutLayout.setEnabled(false);

        }

        @Override
        protected void onPostExecute(String response) {
            // Re-enabled first, and whatever the outcome the task ends by opening MainTabActivity
            // and finishing this screen.
            logoutLayout.setEnabled(true);
            try {
                boolean success = true;
                if (error != null) {
                    Log.d(TAG, String.valueOf(error.getMessage()));
                    success = false;
                }
                // A failed call or empty response marks failure, but parsing is still attempted
                // below; a body that is not valid JSON throws into the catch, which only logs.
                if (TextUtils.isEmpty(response)) {
                    success = false;
                }

                JSONObject jObj = new JSONObject(response);
                // A missing "err_msg" yields an empty string, so only a non-empty message counts
                // as a server error.
                String errorMsg = jObj.optString("err_msg");
                if (!TextUtils.isEmpty(errorMsg)) {
                    errorMsg = jObj.getString("err_msg");
                    Log.d(TAG, errorMsg);
                    success = false;
                }

                if (success) {
                    JSONObject jData = jObj.optJSONObject("data");
                    UnionUser unionUser = new UnionUser(jData);

                    // Account details are saved only when both nickname and avatar are present;
                    // otherwise nothing is written.
                    if (!TextUtils.isEmpty(unionUser.nick)
                            && !TextUtils.isEmpty(unionUser.avatar)) {
                        SharedPreferences.Editor editor = PrefsHolder.appPrefs.edit();
                        editor.putString("union_login_user_userid",
                                unionUser.userId);
                        editor.putString("union_login_user_nick",
                                unionUser.nick);
                        editor.putString("union_login_user_avatar",
                                unionUser.avatar);
                        // The device id is stored with the account so the saved details stay tied
                        // to the id they were fetched for.
                        editor.putString("union_login_deviceId", deviceId);
                        editor.apply();
                    }
                }
            } catch (Exception e) {
                Log.d(TAG, String.valueOf(e.getMessage()));
            }

            // Runs after the try block, so navigation happens even when parsing or saving failed.
            startActivity(new Intent(activity, MainTabActivity.class));
            finish();
        }
    }
}

/*
 * Runs the register-and-bind screen. onCreate reads the third-party user, login origin and deep
 * link from the extras, finds views and wires listeners, and caches the third-party avatar once
 * storage write permission is held. SendCodeTask requests a code and on success starts the
 * countdown through onSuccessAction and updateCountdown. BindThirdAccountTask calls the
 * register-bind API and saves the returned session to shared preferences. It then uploads a cached
 * avatar, downloads one first, or leaves at once. returnToCaller is the exit used after binding,
 * and onDestroy cancels the tasks, the pending tick and the layout listener.
 */
package cn.dorvebex.android.account.activity;

import cn.dorvebex.android.R;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.dorvebex.android.activity.MainTabActivity;
import cn.dorvebex.android.api.AuthApi;
import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.common.util.HttpUtil;
import cn.dorvebex.android.common.util.ImageUtil;
import cn.dorvebex.android.common.util.LinkRouter;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.analytics.AppConstants;
import cn.dorvebex.android.branch.AppDao;
import cn.dorvebex.android.branch.model.UserInfo;
import cn.dorvebex.android.model.TextRecord;
import cn.dorvebex.android.model.UserExtra;
import cn.dorvebex.android.login.task.NetworkCheckTask;
import cn.dorvebex.android.login.task.TokenSyncTask;
import cn.dorvebex.android.widget.LayoutWatcher;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONObject;

/**
 * Registers a new account bound to the third-party identity passed in "userThirdBind", then
 * uploads that identity's avatar. Every bind success ends in returnToCaller.
 */
public class ThirdDorvebexRegBindActivity extends BaseCompatActivity {
    /**
     * Origin of the flow from "login_from". Empty means the main tab is started; "app_loading"
     * means leaving through openDeepLink (see returnToCaller).
     */
    String loginFrom;
    private String loginEventFrom;
    /**
     * Record from "deepLinkingData", turned into a destination intent by openDeepLink.
     */
    TextRecord deepLinkData;
    /**
     * Absolute path of an avatar downloaded before binding. When set, binding uploads this file
     * directly instead of downloading again.
     */
    private String avatarLocalPath;
    private DownloadImageTask avatarDownloadTask;
    private UploadAvatarTask avatarUploadTask;
    Context activityContext;
    /**
     * Token from the bind response. UploadAvatarTask sends it, so an upload must start only after
     * a successful bind has set it.
     */
    private String userToken;
    private AppDao appDao;
    private Bundle intentExtras;
    /**
     * Requested with code 2, which onRequestPermissionsResult matches.
     */
    static final String[] storagePermissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
    private ScrollView scrollView;
    private LayoutWatcher keyboardLayoutListener;
    private InputMethodManager inputMethodManager;
    private Button bindButton;
    private Button nextButton;
    EditText captchaInput;
    TextView focusView;
    EditText accountInput;
    private Button sendCodeButton;
    SendCodeTask sendCodeTask;
    /**
     * Seconds left before the send-code button is enabled again. It is reset to
     * AppConstants.timeout after each successful send and lowered by one on each updateCountdown
     * call.
     */
    int countdownSeconds = AppConstants.timeout;
    /**
     * Countdown tick created in onCreate. SendCodeTask runs it after a successful send, and
     * onDestroy removes it from the handler.
     */
    private Runnable onSuccessAction;
    Handler handler = new Handler();
    /**
     * Third-party profile from "userThirdBind". Its remark is passed as the image URL to download.
     */
    UserExtra thirdBindUser;
    BindThirdAccountTask bindTask;
    NetworkCheckTask registerTask;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 3 is handled. An OK result is passed on to this screen's caller and
        // the screen closes; any other result leaves it open.
        switch (requestCode) {
            case 3:
                if(resultCode == Activity.RESULT_OK) {
                    this.setResult(Activity.RESULT_OK);
                    this.finish();
                }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_third_dorvebex_reg_bind);
        this.activityContext = this;
        this.inputMethodManager = (InputMethodManager)this.getSystemService("input_method");
        this.intentExtras = this.getIntent().getExtras();
        if(this.intentExtras != null) {
            this.thirdBindUser = (UserExtra)this.intentExtras.getSerializable("userThirdBind");
            this.loginFrom = this.intentExtras.getString("login_from");
            this.loginEventFrom = this.intentExtras.getString("login_event_from");
            this.deepLinkData = (TextRecord)this.intentExtras.getSerializable("deepLinkingData");
        }

        this.initViews();
        this.bindListeners();
        this.onSuccessAction = new RegBindCountdownRunnable(this);
        // 0 is PackageManager.PERMISSION_GRANTED. With the permission held, the avatar is cached
        // now with shouldBind false, which only sets avatarLocalPath. Otherwise the download waits
        // for onRequestPermissionsResult.
        if(ContextCompat.checkSelfPermission(this.activityContext, "android.permission.WRITE_EXTERNAL_STORAGE") == 0) {
            if(!TextUtils.isEmpty(this.thirdBindUser.remark)) {
                this.avatarDownloadTask = this.new DownloadImageTask(this.thirdBindUser.remark, false);
                this.avatarDownloadTask.execute(new Object[0]);
            }
        } else {
            ActivityCompat.requestPermissions(this, storagePermissions, 2);
        }

        // The watcher gets the scroll view, the next button and a target view, and is registered
        // so it sees each global layout pass of the scroll view.
        this.keyboardLayoutListener = new LayoutWatcher(this.activityContext, this.scrollView, this.nextButton);
        this.keyboardLayoutListener.setTargetView(this.findViewById(R.id.group_topic_list_activity_view));
        this.scrollView.getViewTreeObserver().addOnGlobalLayoutListener(this.keyboardLayoutListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling an AsyncTask with cancel(true) keeps its onPostExecute from running, so no
        // result callback acts on a destroyed screen.
        if(this.bindTask != null) {
            this.bindTask.cancel(true);
            this.bindTask = null;
        }

        if(this.sendCodeTask != null) {
            this.sendCodeTask.cancel(true);
            this.sendCodeTask = null;
        }

        if(this.registerTask != null) {
            this.registerTask.cancel(true);
            this.registerTask = null;
        }

        if(this.avatarDownloadTask != null) {
            this.avatarDownloadTask.cancel(true);
            this.avatarDownloadTask = null;
        }

        if(this.avatarUploadTask != null) {
            this.avatarUploadTask.cancel(true);
            this.avatarUploadTask = null;
        }

        // Stops any countdown tick still posted to the handler.
        this.handler.removeCallbacks(this.onSuccessAction);

        // removeOnGlobalLayoutListener exists only from API 16; older releases use the
        // removeGlobalOnLayoutListener name.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this.keyboardLayoutListener);
        } else {
            this.scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this.keyboardLayoutListener);
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch(requestCode) {
            case 2:
                // A grant restarts the cache download and cancels one already running, so only the
                // newest task sets avatarLocalPath. A denial only shows a toast, and
                // avatarLocalPath stays unset.
                if(grantResults.length > 0 && grantResults[0] == 0) {
                    Log.e(this.TAG, "Permission Granted");
                    if(!TextUtils.isEmpty(this.thirdBindUser.remark)) {
                        if(this.avatarDownloadTask != null) {
                            this.avatarDownloadTask.cancel(true);
                        }

                        this.avatarDownloadTask = this.new DownloadImageTask(this.thirdBindUser.remark, false);
                        this.avatarDownloadTask.execute(new Object[0]);
                    }
                } else {
                    Log.e(this.TAG, "Permission Denied");
                    ToastUtil.showToast(this, "手机写权限被拒绝. 请授权使用手机写信息！");
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    /**
     * While countdownSeconds is above 0, shows it on a disabled button; otherwise re-enables the
     * button with its normal label. It then decrements either way. Starting from 2, it shows 2,
     * then 1, then re-enables at 0 and the value becomes -1. This method does not schedule the
     * next tick itself.
     */
    final void updateCountdown() {
        if(this.countdownSeconds > 0) {
            this.sendCodeButton.setEnabled(false);
            this.sendCodeButton.setText(this.getResources().getString(R.string.pwd_forget_countdown_runnable_text, new Object[]{String.valueOf(this.countdownSeconds)}));
        } else {
            this.sendCodeButton.setEnabled(true);
            this.sendCodeButton.setText(R.string.user_pwd_forget_activity_text);
        }

        --this.countdownSeconds;
    }

    /**
     * Reports RESULT_OK and then leaves by loginFrom. Empty starts the main tab and then finishes.
     * "app_loading" goes to openDeepLink, which finishes. Any other value just finishes.
     */
    private void returnToCaller() {
        this.setResult(RESULT_OK);
        if(TextUtils.isEmpty(this.loginFrom)) {
            Intent mainTabIntent = new Intent(this.activityContext, MainTabActivity.class);
            this.startActivity(mainTabIntent);
        }

        if(TextUtils.equals(this.loginFrom, "app_loading")) {
            this.openDeepLink();
        } else {
            this.finish();
        }

    }

    /**
     * Must run after initViews, since it attaches to the views found there.
     */
    private void bindListeners() {
        this.focusView.setOnFocusChangeListener(new PhoneFocusChangeListener(this));
        this.sendCodeButton.setOnClickListener(new GetCodeClickListener(this));
        this.bindButton.setOnClickListener(new RegisterSubmitClickListener(this));
        this.nextButton.setOnClickListener(new ThirdBindClickListener(this));
    }

    private void initViews() {
        this.setHeaderBack(true);
        this.setHeaderTitle("注册并绑定");
        this.initHeader();
        this.focusView = this.findViewById(R.id.focus_view);
        this.accountInput = this.findViewById(R.id.account_input);
        this.captchaInput = this.findViewById(R.id.captcha_input);
        this.sendCodeButton = this.findViewById(R.id.send_code_button);
        this.bindButton = this.findViewById(R.id.bind_button);
        this.nextButton = this.findViewById(R.id.next_button_2);
        this.scrollView = this.findViewById(R.id.scroll_view_2);
    }

    /**
     * Builds an intent from the stored record's title, content, time and type. With no record, or
     * when LinkRouter yields null, the main tab screen opens instead. The screen finishes either
     * way.
     */
    private void openDeepLink() {
        Object intent = null;
        if(this.deepLinkData != null) {
            TextRecord mRecord = this.deepLinkData;
            intent = LinkRouter.buildIntent(this.activityContext, mRecord.title, mRecord.content, mRecord.time, mRecord.type, "");
        }

        if(intent == null) {
            intent = new Intent(this.activityContext, MainTabActivity.class);
        }

        this.startActivity((Intent)intent);
        this.finish();
    }

    private String getDeviceIdentifier(Activity act) {
        return NetworkUtil.getDeviceIdentifier(act);
    }

    /**
     * Saves the image at sourceUrl under Pictures/dorvebex with a timestamped name. When shouldBind
     * is true, the saved file is then uploaded as the avatar.
     */
    class DownloadImageTask extends AsyncTask<Object, Integer, File> {
        private String sourceUrl;
        private boolean shouldBind;
        private Exception exception;
        private String savedPath;

        DownloadImageTask(String strUrl, boolean isBind) {
            this.sourceUrl = strUrl;
            this.shouldBind = isBind;
        }

        @Override
        protected void onPreExecute() {
        }

        /**
         * Runs off the main thread. Any failure, including in directory or download work, is kept
         * in exception for onPostExecute rather than thrown.
         */
        @Override
        protected File doInBackground(Object... params) {
            File savedFile = null;

            try {
                File mediaStorageDir = new File(Environment.getExternalStorageDirectory(),
                        Environment.DIRECTORY_PICTURES + File.separator + "dorvebex");
                if (!mediaStorageDir.exists()) {
                    mediaStorageDir.mkdir();
                }

                // The extension follows the URL's case-insensitive ending. "a.PNG" saves as .png
                // and "a.gif" as .gif; anything else saves as .jpg, including a URL with a query
                // after the name.
                String fileExt = ".jpg";
                if (this.sourceUrl.toLowerCase().endsWith(".png")) {
                    fileExt = ".png";
                } else if (this.sourceUrl.toLowerCase().endsWith(".gif")) {
                    fileExt = ".gif";
                }
                this.savedPath = mediaStorageDir + File.separator + System.currentTimeMillis() + fileExt;
                savedFile = HttpUtil.downloadFile(this.sourceUrl, this.savedPath, (Handler)null);
            } catch (Exception e) {
                this.exception = e;
            }

            return savedFile;
        }

        @Override
        protected void onPostExecute(File downloadedFile) {
            // On failure a toast is shown; avatarLocalPath stays unset and no upload starts. A
            // download started after binding still returns to the caller.
            if(this.exception != null) {
                ToastUtil.showToast(ThirdDorvebexRegBindActivity.this, this.exception.getMessage(), MessageType.NET);
                if(this.shouldBind) {
                    ThirdDorvebexRegBindActivity.this.returnToCaller();
                }
            } else {
                try {
                    // Adds the file to the system gallery. A FileNotFoundException here is only
                    // printed, and the path is still recorded below.
                    MediaStore.Images.Media.insertImage(ThirdDorvebexRegBindActivity.this.activityContext.getContentResolver(), downloadedFile.getAbsolutePath(), this.savedPath, (String)null);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                intent.setData(Uri.fromFile(downloadedFile));
                ThirdDorvebexRegBindActivity.this.activityContext.sendBroadcast(intent);
                // Recorded on each successful download, so a bind that finishes later uploads this
                // file instead of downloading again.
                ThirdDorvebexRegBindActivity.this.avatarLocalPath = downloadedFile.getAbsolutePath();
                if(this.shouldBind) {
                    // A running upload is cancelled so only the newest file is sent.
                    if(ThirdDorvebexRegBindActivity.this.avatarUploadTask != null) {
                        ThirdDorvebexRegBindActivity.this.avatarUploadTask.cancel(true);
                    }

                    ThirdDorvebexRegBindActivity.this.avatarUploadTask = ThirdDorvebexRegBindActivity.this.new UploadAvatarTask(ThirdDorvebexRegBindActivity.this.avatarLocalPath);
                    ThirdDorvebexRegBindActivity.this.avatarUploadTask.execute(new Object[0]);
                }
            }

        }
    }

    /**
     * Registers the third-party identity as a new account. It sends openId, accessToken and
     * unionId together with the device identifier and thirdBindUser. Network is checked on the
     * main thread before the call. From then on, the bind button stays disabled unless an error
     * branch re-enables it.
     */
    class BindThirdAccountTask extends AsyncTask<String, Integer, String> {
        private boolean networkAvailable = false;
        private Exception exception;
        private String openId;
        private String accessToken;
        private String unionId;

        public BindThirdAccountTask(String openId, String accessToken, String unionId) {
            this.openId = openId;
            this.accessToken = accessToken;
            this.unionId = unionId;
        }

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            try {
                // Without network no request is made and result stays null. onPostExecute handles
                // that case in its own branch.
                if(this.networkAvailable) {
                    result = AuthApi.thirdRegBind(getDeviceIdentifier(ThirdDorvebexRegBindActivity.this),
                            ThirdDorvebexRegBindActivity.this.thirdBindUser, this.openId, this.accessToken,
                            this.unionId, AppConstants.appName);
                }
            } catch (Exception e) {
                this.exception = e;
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            ThirdDorvebexRegBindActivity.this.hideKeyboard(ThirdDorvebexRegBindActivity.this.inputMethodManager);
            // A network type of 0 counts as no network. The button is disabled only when a request
            // will be sent, so the no-network branch has nothing to re-enable.
            this.networkAvailable = NetworkUtil.getNetworkType(ThirdDorvebexRegBindActivity.this.activityContext) != 0;
            if(this.networkAvailable) {
                bindButton.setEnabled(false);
            }
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // The tracked result is 1 only when a request was sent, nothing threw, a body came
                // back and it has no err_msg; a body carrying err_msg is tracked as 0. Any error
                // during tracking is swallowed, so the UI handling below always runs.
                int success = this.networkAvailable && this.exception == null && !TextUtils.isEmpty(result) ? 1 : 0;
                if(success == 1) {
                    JSONObject obj = new JSONObject(result);
                    String errorMsg = obj.optString("err_msg");
                    if(!TextUtils.isEmpty(errorMsg)) {
                        success = 0;
                    }
                }

                JSONObject properties = new JSONObject();
                properties.put(AnalyticsEvents.eventResult, success);
                SensorsDataAPI.sharedInstance(ThirdDorvebexRegBindActivity.this.activityContext).track(AnalyticsEvents.loginThirdRegResult, properties);
            } catch (Exception e) {
                ;
            }

            // An empty or non-JSON body makes the JSONObject constructor throw. The outer catch
            // then re-enables the button and shows the exception message.
            if(!this.networkAvailable) {
                ToastUtil.showToast(ThirdDorvebexRegBindActivity.this, "网络连接不可用，请稍后再试", MessageType.NET);
            } else if(this.exception != null) {
                bindButton.setEnabled(true);
                ToastUtil.showToast(ThirdDorvebexRegBindActivity.this, this.exception.getMessage(), MessageType.NET);
            } else {
                try {
                    JSONObject json = new JSONObject(result);
                    String error = json.optString("err_msg");
                    if(!TextUtils.isEmpty(error)) {
                        bindButton.setEnabled(true);
                        ToastUtil.showToast(ThirdDorvebexRegBindActivity.this, error);
                    } else if(json.optBoolean("third_login_success", false)) {
                        UserInfo userInfo = new UserInfo(json);
                        ThirdDorvebexRegBindActivity.this.userToken = userInfo.token;
                        if(!TextUtils.isEmpty(ThirdDorvebexRegBindActivity.this.userToken)) {
                            (new TokenSyncTask()).execute(new Object[0]);
                            userInfo.flag = 1;
                            if(ThirdDorvebexRegBindActivity.this.appDao != null) {
                                ThirdDorvebexRegBindActivity.this.appDao.saveUser(userInfo);
                            }

                            // Written with apply(), so the write is asynchronous. user_avatar
                            // holds the bind response's avatar until a successful upload replaces
                            // it with the middle-size URL.
                            SharedPreferences.Editor editor = PrefsHolder.userPrefs.edit();
                            editor.putString("user_id", userInfo.userId);
                            editor.putString("user_nick", userInfo.nick);
                            editor.putString("user_avatar", userInfo.avatar);
                            editor.putString("user_email", userInfo.email);
                            editor.putString("user_token", ThirdDorvebexRegBindActivity.this.userToken);
                            editor.putString("user_mobile", userInfo.mobile);
                            editor.putInt("is_user_profile_complete", userInfo.profileComplete);
                            editor.apply();
                            // Picks the avatar route. A cached download is uploaded at once.
                            // Otherwise a remark URL is downloaded with shouldBind true, which
                            // uploads on success. With neither, the screen returns immediately.
                            if(!TextUtils.isEmpty(ThirdDorvebexRegBindActivity.this.avatarLocalPath)) {
                                if(ThirdDorvebexRegBindActivity.this.avatarUploadTask != null) {
                                    ThirdDorvebexRegBindActivity.this.avatarUploadTask.cancel(true);
                                }

                                ThirdDorvebexRegBindActivity.this.avatarUploadTask = ThirdDorvebexRegBindActivity.this.new UploadAvatarTask(ThirdDorvebexRegBindActivity.this.avatarLocalPath);
                                ThirdDorvebexRegBindActivity.this.avatarUploadTask.execute(new Object[0]);
                            } else if(!TextUtils.isEmpty(ThirdDorvebexRegBindActivity.this.thirdBindUser.remark)) {
                                ThirdDorvebexRegBindActivity.this.avatarDownloadTask = ThirdDorvebexRegBindActivity.this.new DownloadImageTask(ThirdDorvebexRegBindActivity.this.thirdBindUser.remark, true);
                                ThirdDorvebexRegBindActivity.this.avatarDownloadTask.execute(new Object[0]);
                            } else {
                                ThirdDorvebexRegBindActivity.this.returnToCaller();
                            }
                        } else {
                            bindButton.setEnabled(true);
                            ToastUtil.showToast(ThirdDorvebexRegBindActivity.this, "网络错误");
                        }
                    } else {
                        bindButton.setEnabled(true);
                        ToastUtil.showToast(ThirdDorvebexRegBindActivity.this, "网络错误");
                    }
                } catch (Exception e) {
                    bindButton.setEnabled(true);
                    ToastUtil.showToast(ThirdDorvebexRegBindActivity.this, e.getMessage());
                }
            }

        }
    }

    /**
     * Requests a verification code for the value passed as params[0]. The send button is disabled
     * before the call and re-enabled on every failure. On success it stays disabled while the
     * countdown runs.
     */
    class SendCodeTask extends AsyncTask<String, Integer, String> {
        private Exception exception;

        SendCodeTask() {
        }

        @Override
        protected String doInBackground(String... params) {
            String result = null;

            try {
                result = UserApi.sendVerifyCode(params[0]);
            } catch (Exception e) {
                this.exception = e;
            }

            return result;
        }

        @Override
        protected void onPreExecute() {
            ThirdDorvebexRegBindActivity.this.hideKeyboard(ThirdDorvebexRegBindActivity.this.inputMethodManager);
            sendCodeButton.setEnabled(false);
        }

        @Override
        protected void onPostExecute(String result) {
            if(this.exception != null) {
                ToastUtil.showToast(ThirdDorvebexRegBindActivity.this, this.exception.getMessage(), MessageType.NET);
                sendCodeButton.setEnabled(true);
            } else {
                try {
                    JSONObject json = new JSONObject(result);
                    // A JSON err_msg counts as failure even though the call itself did not throw.
                    if(!TextUtils.isEmpty(json.optString("err_msg"))) {
                        ToastUtil.showToast(ThirdDorvebexRegBindActivity.this, json.optString("err_msg"));
                        sendCodeButton.setEnabled(true);
                        return;
                    }

                    // Resetting before the tick runs makes the first display show the full
                    // timeout.
                    countdownSeconds = AppConstants.timeout;
                    onSuccessAction.run();
                } catch (Exception e) {
                    ToastUtil.showToast(ThirdDorvebexRegBindActivity.this, e.getMessage());
                    sendCodeButton.setEnabled(true);
                }
            }

        }
    }

    /**
     * Uploads the avatar under userToken, preferring a compressed copy at quality 75. Every
     * outcome ends in returnToCaller, so a failed upload does not keep the user on this screen.
     * Only a JSON success with a data object updates the stored avatar.
     */
    class UploadAvatarTask extends AsyncTask<Object, Integer, String> {
        private boolean networkAvailable = false;
        private Exception exception;
        private String resizedPath;
        private String imagePath;

        public UploadAvatarTask(String filePath) {
            this.imagePath = filePath;
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = null;

            try {
                if(this.networkAvailable) {
                    // When compression failed or was skipped, resizedPath is empty and the
                    // original file is sent.
                    if(!TextUtils.isEmpty(this.resizedPath)) {
                        result = UserApi.uploadAvatar(ThirdDorvebexRegBindActivity.this.userToken, this.resizedPath);
                    } else {
                        result = UserApi.uploadAvatar(ThirdDorvebexRegBindActivity.this.userToken, this.imagePath);
                    }
                }
            } catch (Exception e) {
                this.exception = e;
            }

            return result;
        }

        @Override
        protected void onPreExecute() {
            this.networkAvailable = NetworkUtil.getNetworkType(ThirdDorvebexRegBindActivity.this.activityContext) != 0;
            // Compression runs here on the main thread, and only when an upload will be attempted.
            // Any failure falls back to the original file.
            if(this.networkAvailable && !TextUtils.isEmpty(this.imagePath)) {
                try {
                    String fileName = System.currentTimeMillis() + "_s.jpg";
                    this.resizedPath = ImageUtil.compressImage(ThirdDorvebexRegBindActivity.this.activityContext, this.imagePath, fileName, 75);
                } catch (Exception e) {
                    this.resizedPath = null;
                }
            }

        }

        @Override
        protected void onPostExecute(String result) {
            if(!this.networkAvailable) {
                ThirdDorvebexRegBindActivity.this.returnToCaller();
            } else if(this.exception != null) {
                ThirdDorvebexRegBindActivity.this.returnToCaller();
                Log.e(ThirdDorvebexRegBindActivity.this.TAG, this.exception.getMessage());
            } else if(TextUtils.isEmpty(result)) {
                ThirdDorvebexRegBindActivity.this.returnToCaller();
            } else {
                try {
                    JSONObject json = new JSONObject(result);
                    String errorMsg = json.optString("err_msg");
                    if(TextUtils.isEmpty(errorMsg)) {
                        JSONObject resultData = json.optJSONObject("data");
                        if(resultData != null) {
                            String fullUrl = resultData.optString("avatar_url");
                            // store the medium-size variant of the uploaded avatar
                            String middleUrl = fullUrl.substring(0, fullUrl.lastIndexOf("_") + 1) + "middle";
                            // For "abc_large" the stored value is "abc_middle". An avatar_url with
                            // no underscore, or an empty one, becomes just "middle".
                            SharedPreferences.Editor editor = PrefsHolder.userPrefs.edit();
                            editor.putString("user_avatar", middleUrl);
                            editor.apply();
                        }
                    } else {
                        Log.e(ThirdDorvebexRegBindActivity.this.TAG, errorMsg);
                    }

                    // Paths are cleared before leaving. An err_msg response is only logged and
                    // still returns to the caller.
                    this.imagePath = null;
                    this.resizedPath = null;
                    ThirdDorvebexRegBindActivity.this.returnToCaller();
                } catch (Exception e) {
                    Log.e(ThirdDorvebexRegBindActivity.this.TAG, e.toString());
                    ThirdDorvebexRegBindActivity.this.returnToCaller();
                }
            }

        }
    }
}

/*
 * Signs a user in with either a phone number and SMS code or an account and password, showing one
 * of two layouts picked from the "login_type" extra, which defaults to "code". Requesting a code
 * runs SendCodeTask, which signs the request with a random nonce and a seconds timestamp. Its
 * reply then either opens a web verification dialog, shows the server's error, or starts the
 * countdown driven by countdownRunnable and updateCountdown. Both login tasks check network state
 * on the UI thread, call the API in the background, report a result flag to the Sensors analytics
 * SDK, and on a reply with a token store the login flag, the user record and the user preferences,
 * send a local refresh broadcast and choose the next screen. Fields such as phoneNumber,
 * countdownSeconds and countdownState are shared by the tasks, the runnables and the listener
 * objects that receive this activity, and onDestroy cancels pending tasks and clears the shared
 * handler.
 */
package cn.dorvebex.android.account.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.dorvebex.android.R;
import cn.dorvebex.android.account.fragment.WebViewDialogFragment;
import cn.dorvebex.android.activity.MainTabActivity;
import cn.dorvebex.android.api.AuthApi;
import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.model.TextRecord;
import cn.dorvebex.android.login.task.TokenSyncTask;
import cn.dorvebex.android.intent.LoginHelper;
import cn.dorvebex.android.intent.SoftKeyboardResizer;
import cn.dorvebex.android.common.util.CryptoUtil;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PhoneValidator;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.analytics.AppConstants;
import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.branch.model.UserInfo;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面，支持手机号验证码登录和账号密码登录
 *
 */
public class AccountLoginActivity extends BaseAccountLoginActivity {

    /**
     * Shown only when the "user_skip_login_flg" preference is true; initViews sets its visibility.
     */
    private View skipLoginView; //跳过登陆
    private TextView helpText;  //登录帮助
    EditText phoneEdit; //手机号
    EditText codeEdit;  //短信验证码
    TextView getCodeText;   //获取验证码
    private Button codeLoginButton; //登录按钮
    private TextView registerText;  //注册按钮
    private TextView switchPasswordText;    //密码登录切换按钮
    private TextView switchLoginText;
    private TextView forgetPasswordText;
    private TextView registerLinkText;
    private Button passwordLoginButton; //登录按钮
    /**
     * Set by requestSmsCode from phoneEdit just before SendCodeTask starts; that task's
     * onPreExecute reads this field to build the signature.
     */
    String phoneNumber; // 用户输入的手机号
    /**
     * Seconds left in the resend countdown; updateCountdown shows it and then decrements it, and
     * SendCodeTask resets it to AppConstants.timeout before each countdown run.
     */
    int countdownSeconds = AppConstants.timeout; //验证码限制时间
    /**
     * 1 while the get-code button is idle and 0 while a countdown is running; SendCodeTask sets
     * the resend text and moves focus only when it is 1, and setCountdownActive switches it.
     */
    private int countdownState = 1;
    LinearLayout codeLoginLayout;
    LinearLayout passwordLoginLayout;
    ScrollView scrollView;
    EditText accountEdit;
    EditText passwordEdit;
    LinearLayout thirdPartyCodeLayout;
    LinearLayout thirdPartyPasswordLayout;
    /**
     * Static, so every instance posts to the same handler; onDestroy removes all of its callbacks
     * and messages, including those posted by setCountdownActive.
     */
    private static Handler handler = new Handler();
    Runnable countdownRunnable;
    InputMethodManager inputMethodManager;
    /**
     * Kept in fields so a running request can be cancelled in onDestroy, and for the SMS task also
     * by requestSmsCode before a new send.
     */
    CodeLoginTask codeLoginTask;
    PasswordLoginTask passwordLoginTask;
    private SendCodeTask sendCodeTask;
    private CheckBox agreementCheckBox;
    /**
     * "code" shows the SMS layout; any other non-empty value shows the password layout.
     */
    private String loginType2;//登录方式
    /**
     * Taken from the "user_name" extra and placed in phoneEdit by initViews.
     */
    private String initialUserName;
    static Handler uiHandler = new Handler();

    /**
     * 注册跳转 web
     */
    View.OnClickListener registerClickListener = new QuickWebOpenClickListener(this);

    /**
     * Request codes 2, 21 and 3 close this screen after a RESULT_OK reply; code 4 carries a
     * message and a user name back into the password form.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2:
            case 21:
                if (resultCode == RESULT_OK) {
                    // RESULT_OK is set only when returnQuickLoginResult() returns false, so a
                    // quick-login result is not replaced by a plain OK.
                    if (!returnQuickLoginResult()) {
                        setResult(RESULT_OK);
                    }
                    finish();
                }
                break;
            case 3:
                if (resultCode == RESULT_OK) {
                    if (!returnQuickLoginResult()) {
                        setResult(RESULT_OK);
                    }
                    finish();
                }
                break;
            case 4:
                // Code 4 needs data; an empty "success_msg" shows no toast, and an empty
                // "user_name" leaves accountEdit unchanged.
                if (resultCode == RESULT_OK && data != null) {
                    String successMsg = data.getStringExtra("success_msg");
                    String userName = data.getStringExtra("user_name");
                    if (!TextUtils.isEmpty(successMsg)) {
                        ToastUtil.showToast(AccountLoginActivity.this, successMsg);
                    }
                    if (!TextUtils.isEmpty(userName)) {
                        accountEdit.setText(userName);
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first; the extra navigation below runs only when the
        // skip-login preference read in initViews was true.
        super.onBackPressed();
        if (loginInProgress) {
            if (deepLinkingData!=null){
                goToMain();
            }else{
                // A "quick" caller gets no main screen opened behind it; every other caller gets
                // MainTabActivity before this screen finishes.
                if (!"quick".equals(loginType)){
                    Intent mainIntent = new Intent(appContext, MainTabActivity.class);
                    startActivity(mainIntent);
                }
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The extras are read before initViews because initViews uses loginFrom and
        // initialUserName.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        SoftKeyboardResizer.attach(this);
        appContext = this;
        hostActivity = NetworkUtil.getHostActivity(appContext);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // 读取传递参数
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            loginFrom = bundle.getString("login_from");
            loginType = bundle.getString("from");
            source = bundle.getString("client", "");
            deepLinkingData = (TextRecord) bundle.getSerializable("deepLinkingData");

            // When "login_from" is missing, the "from" value is used instead and written back into
            // the bundle under "login_from".
            if (TextUtils.isEmpty(loginFrom) && !TextUtils.isEmpty(loginType)){
                loginFrom = loginType;
                bundle.putString("login_from", loginFrom);
            }
            loginType2 = bundle.getString("login_type");
            initialUserName = bundle.getString("user_name");
        }
        initViews();
        // An absent or empty "login_type" falls back to SMS-code login.
        if (TextUtils.isEmpty(loginType2)){
            loginType2 = "code";
        }
        if ("code".equals(loginType2)) {
            codeLoginLayout.setVisibility(View.VISIBLE);
            passwordLoginLayout.setVisibility(View.GONE);
        } else {
            codeLoginLayout.setVisibility(View.GONE);
            passwordLoginLayout.setVisibility(View.VISIBLE);
        }
        bindClickListeners();
        setupAgreementLinks();
        // If the database cannot be opened, the error is only logged and shown, and the login
        // tasks skip saving the user while userDao is null.
        try {
            userDao = DatabaseManager.getInstance(getApplicationContext());
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            ToastUtil.showToast(this, e.getMessage());
        }
        // Built last; SendCodeTask calls run() on it to start the countdown after a code has been
        // sent.
        countdownRunnable = new AccountLoginRefreshRunnable(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback and message on the static handler, so no
        // countdown step runs after destruction.
        handler.removeCallbacksAndMessages(null);
        if (sendCodeTask != null) {
            sendCodeTask.cancel(true);
            sendCodeTask = null;
        }
        if (codeLoginTask != null) {
            codeLoginTask.cancel(true);
            codeLoginTask = null;
        }
        if (passwordLoginTask != null) {
            passwordLoginTask.cancel(true);
            passwordLoginTask = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen leaves the foreground; the null check covers a
        // pause before onCreate set the manager.
        if (inputMethodManager != null) hideSoftInput(inputMethodManager);
    }

    /**
     * @param requestCode  权限请求的问题码，在回调中通过requestCode判断那个权限调用
     * @param permissions  请求的权限名称数组
     * @param grantResults 结果码数组
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // For request 1, an empty result array, as with a cancelled request, is handled as a
            // denial, the same as an explicit refusal.
            case 1:
                if (grantResults.length <= 0
                        || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    // 权限被用户拒绝了
                    ToastUtil.showToast(this, getString(R.string.request_contacts_permission_denied));
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * 发送短信验证码到指定手机号码
     */
    private class SendCodeTask extends AsyncTask<String, Integer, String> {
        /**
         * Set by the background call when it throws; onPostExecute checks it before reading the
         * result.
         */
        private Exception error;
        private String phoneNumber;
        /**
         * nonce, timestamp and signature are made once on the UI thread, sent with the request,
         * and reused unchanged if the verification dialog opens.
         */
        private String nonce;
        private long timestamp;
        private String signature;

        /**
         * The number is captured per task so a later edit of phoneEdit does not change the request
         * in progress.
         */
        SendCodeTask(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            try {
                result = UserApi.getOpenMobileCode(phoneNumber, nonce, timestamp, signature);
            } catch (Exception e) {
                error = e;
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            // The button stays disabled while the request runs and is enabled again only on the
            // error paths below.
            getCodeText.setEnabled(false);
            // The timestamp is whole seconds; for example 12345678 ms gives 12345.
            nonce = CryptoUtil.randomString(32);
            timestamp = System.currentTimeMillis() / 1000;
            signature = UserApi.buildSign(AccountLoginActivity.this.phoneNumber, nonce, timestamp);
        }

        @Override
        protected void onPostExecute(String result) {
            // A network or API exception shows its message and lets the user ask for a code again.
            if (error != null) {
                ToastUtil.showToast(AccountLoginActivity.this, error.getMessage(), MessageType.NET);
                getCodeText.setEnabled(true);
            } else {
                try {
                    // A null or non-JSON body throws here and ends in the catch below, which shows
                    // a toast and enables getCodeText again.
                    JSONObject res = new JSONObject(result);
                    String resultCode = res.optString("result_code");
                    // result_code "30003" takes the verification branch: the "data" string is
                    // parsed again as JSON for "url", and getCodeText stays disabled while the
                    // dialog is open.
                    boolean needMobileVerify = "30003".equals(resultCode);
                    if (needMobileVerify) {
                        JSONObject verifyData = new JSONObject(res.optString("data"));
                        String url = verifyData.optString("url");

                        showActionDialog(url, phoneNumber, nonce, timestamp, signature);
                        return;
                    }

                    // Any non-empty "err_msg" ends the attempt with a toast and an enabled button;
                    // the countdown does not start.
                    String errMsg = res.optString("err_msg");
                    if (!TextUtils.isEmpty(errMsg)) {
                        ToastUtil.showToast(AccountLoginActivity.this, errMsg);
                        getCodeText.setEnabled(true);
                        return;
                    }
                    // 启动倒计时
                    if (countdownState == 1) {
                        getCodeText.setText(getResources().getString(R.string.send_verify_code_again, String.valueOf(countdownSeconds)));
                        getCodeText.setEnabled(false);
                        countdownState = 0;
                        focusEditText(codeEdit);
                    }
                    // Resetting before run() makes each successful send count down the full
                    // AppConstants.timeout seconds.
                    countdownSeconds = AppConstants.timeout;
                    countdownRunnable.run();
                } catch (Exception e) {
                    ToastUtil.showToast(AccountLoginActivity.this, e.getMessage());
                    getCodeText.setEnabled(true);
                }
            }
        }
    }

    final void requestSmsCode() {
        // The field is updated before validation, so SendCodeTask always signs the latest typed
        // value.
        phoneNumber = phoneEdit.getText().toString();
        if (!PhoneValidator.isValidMobile(phoneNumber)) {
            ToastUtil.showToast(AccountLoginActivity.this, "请填写正确的手机号");
            return;
        }
        // A task cancelled here does not reach onPostExecute, so only the newest send can start
        // the countdown.
        if (sendCodeTask != null) {
            sendCodeTask.cancel(true);
        }
        sendCodeTask = new SendCodeTask(phoneNumber);
        sendCodeTask.execute();
    }


    /**
     * 异步发送登录名密码，进行用户登录操作
     */
    class PasswordLoginTask extends AsyncTask<String, Integer, String> {
        /**
         * Holds an exception thrown by AuthApi.login; a null value with a null result means the
         * background call was skipped.
         */
        private Exception error;
        private boolean networkAvailable = false;

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            try {
                // params must hold the user name, password and token in that order; without
                // network no request is sent and the result stays null.
                if (networkAvailable) {
                    String username = params[0];
                    String password = params[1];
                    String token = params[2];
                    result = AuthApi.login(username, password, token, AppConstants.appName);
                }
            } catch (Exception e) {
                error = e;
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            // A network state of 0 leaves the button untouched, since onPostExecute only shows a
            // toast in that case.
            if (NetworkUtil.getNetworkState(appContext) == 0) {
                networkAvailable = false;
            } else {
                networkAvailable = true;
                // 显示正在登录
                passwordLoginButton.setText(R.string.logining);
                passwordLoginButton.setEnabled(false);
            }
        }

        @Override
        protected void onPostExecute(String result) {
            /*感度上报登录结果*/
            int resfilg = 0;
            // resfilg becomes 1 only when the network was up, nothing was thrown, the body is
            // non-empty and its "err_msg" is empty, or the body cannot be parsed as JSON.
            if (networkAvailable && error == null && !TextUtils.isEmpty(result)) {
                resfilg = 1;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String errMsg = jsonObject.optString("err_msg");
                    resfilg = TextUtils.isEmpty(errMsg) ? 1 : 0;
                } catch (Exception e) {
                    // 解析失败时仍按成功上报
                }
            }
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(AnalyticsEvents.eventResult, resfilg);
                SensorsDataAPI.sharedInstance(appContext).track(AnalyticsEvents.loginLoginResult, jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The branches follow the same order as the flag above: no network, then an exception,
            // then the parsed reply.
            if (!networkAvailable) {
                ToastUtil.showToast(AccountLoginActivity.this, "网络连接不可用，请稍后再试", MessageType.NET);
            } else if (error != null) {
                passwordLoginButton.setEnabled(true);
                passwordLoginButton.setText(R.string.login);
                ToastUtil.showToast(AccountLoginActivity.this, error.getMessage(), MessageType.NET);
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String errMsg = jsonObject.optString("err_msg");
                    if (!TextUtils.isEmpty(errMsg)) {
                        passwordLoginButton.setEnabled(true);
                        passwordLoginButton.setText(R.string.login);
                        ToastUtil.showToast(AccountLoginActivity.this, errMsg, MessageType.NET);
                        return;
                    }
                    UserInfo userInfo = new UserInfo(jsonObject);
                    // With an empty token nothing is stored and the code falls through to finish()
                    // below.
                    final String token = userInfo.token;
                    if (!TextUtils.isEmpty(token)) {
                        // 设置用户已登录的标记
                        SharedPreferences.Editor editor = PrefsHolder.settingPrefs.edit();
                        editor.putBoolean("user_is_login", true);
                        editor.apply();
                        // The login flag is applied before TokenSyncTask starts.
                        new TokenSyncTask().execute();
                        /*感度上报登录成功*/
                        SensorsDataAPI.sharedInstance(appContext).login(userInfo.userId);
                        // The record is marked with flag 1 before it is written through userDao.
                        userInfo.flag = 1;
                        // 保存用户对象信息
                        if (userDao != null) {
                            userDao.saveUser(userInfo);
                        }
                        // 在偏好设置中记录用户信息(比如 token)
                        SharedPreferences.Editor edit = PrefsHolder.userPrefs.edit();
                        edit.putString("user_id", userInfo.userId);
                        edit.putString("user_nick", userInfo.nick);
                        edit.putString("user_avatar", userInfo.avatar);
                        edit.putString("user_email", userInfo.email);
                        edit.putString("user_token", token);
                        edit.putString("user_mobile", userInfo.mobile);
                        edit.putInt("mobile_bind", userInfo.mobileBound);
                        edit.putInt("is_user_profile_complete", userInfo.profileComplete);
                        edit.apply();
                        // 发送广播，刷新登陆用户信息
                        Intent intent = new Intent("cn.dorvebex.android.broadcase.LOGIN_REFRESH_BROADCAST");
                        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);

                        // 如果为快速登陆回调
                        if (returnQuickLoginResult()) return;
                        setResult(RESULT_OK);
                        // Only a caller with no loginFrom gets the profile-completion check, and
                        // only when the profile is marked incomplete (0).
                        if (TextUtils.isEmpty(loginFrom)) {
                            if (userInfo.profileComplete == 0) {
                                boolean completePopups = PrefsHolder.appPrefs.getBoolean("user_complete_popups_flg", false);
                                long lastTime = PrefsHolder.settingPrefs.getLong("user_setting_user_perfect", 0);
                                long day = new Date().getTime() - lastTime;
                                // 604800000 ms is seven days; with the popup flag set and the last
                                // prompt three days ago the main tab opens, otherwise the time is
                                // saved and the completion screen opens.
                                if (completePopups && day < 604800000) {
                                    Intent mainIntent = new Intent(appContext, MainTabActivity.class);
                                    startActivity(mainIntent);
                                } else {
                                    SharedPreferences.Editor perfectEditor = PrefsHolder.settingPrefs.edit();
                                    perfectEditor.putLong("user_setting_user_perfect", System.currentTimeMillis());
                                    perfectEditor.apply();
                                    Intent perfectIntent = new Intent(appContext, UserRegisterPerfectActivity.class);
                                    startActivity(perfectIntent);
                                }
                            }
                        }
                        // For "app_loading" goToMain() runs and the method returns without calling
                        // finish() here.
                        if (TextUtils.equals(loginFrom, "app_loading")) {
                            //跳转到首页
                            goToMain();
                            return;
                        }
                    }
                    // Reached after a successful login, or when the reply had no token and no
                    // error.
                    finish();
                } catch (JSONException e) {
                    passwordLoginButton.setEnabled(true);
                    passwordLoginButton.setText(R.string.login);
                    ToastUtil.showToast(AccountLoginActivity.this, "服务器数据错误，请稍后再试");
                } catch (Exception e) {
                    passwordLoginButton.setEnabled(true);
                    passwordLoginButton.setText(R.string.login);
                    ToastUtil.showToast(AccountLoginActivity.this, e.getMessage());
                }
            }
        }
    }

    /**
     * Each call shows the current count and then decrements it; with a timeout of 60 the label
     * reads 60 down to 1, and the call that sees 0 restores the button text and enables it.
     */
    final void updateCountdown() {
        if (countdownSeconds > 0) {
            getCodeText.setEnabled(false);
            getCodeText.setText(getResources().getString(
                    R.string.send_verify_code_again,
                    String.valueOf(countdownSeconds)));
        } else {
            getCodeText.setEnabled(true);
            getCodeText.setText(getString(R.string.send_verify_code));
        }
        countdownSeconds--;
    }

    /**
     * 异步发送手机号码、短信验证码，进行用户登录操作
     */
    class CodeLoginTask extends AsyncTask<String, Integer, String> {
        /**
         * Unlike PasswordLoginTask, the phone, code and token come in through the constructor
         * rather than execute params.
         */
        private Exception error;
        private String phoneNumber;
        private String verifyCode;
        private String token;
        private boolean networkAvailable = false;

        CodeLoginTask(String phoneNumber, String verifyCode, String token) {
            this.phoneNumber = phoneNumber;
            this.verifyCode = verifyCode;
            this.token = token;
        }

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            try {
                if (networkAvailable) {
                    // Sent in "code" mode with a null final argument; without network no request
                    // is made and the result stays null.
                    result = UserApi.checkOpenMobile(phoneNumber, verifyCode, "code", token, null);
                }
            } catch (Exception e) {
                error = e;
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            // A network state of 0 means offline, and the button keeps its normal text and state.
            networkAvailable = NetworkUtil.getNetworkState(appContext) != 0;
            if (networkAvailable) {
                // 显示正在登录
                codeLoginButton.setText(R.string.login_in_progress);
                codeLoginButton.setEnabled(false);
            }
        }

        @Override
        protected void onPostExecute(String result) {
            /*感度上报登录结果*/
            int resfilg = 0;
            // resfilg uses the same rule as in PasswordLoginTask but is tracked under the SMS
            // login event.
            if (networkAvailable && error == null && !TextUtils.isEmpty(result)) {
                resfilg = 1;
                try {
                    JSONObject responseObj = new JSONObject(result);
                    String errMsg = responseObj.optString("err_msg");
                    resfilg = TextUtils.isEmpty(errMsg) ? 1 : 0;
                } catch (Exception e) {
                    // 解析失败时仍按成功上报
                }
            }
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(AnalyticsEvents.eventResult, resfilg);
                SensorsDataAPI.sharedInstance(appContext).track(AnalyticsEvents.loginSmsLoginResult, jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (!networkAvailable) {
                ToastUtil.showToast(AccountLoginActivity.this, "网络连接不可用，请稍后再试", MessageType.NET);
            } else if (error != null) {
                codeLoginButton.setEnabled(true);
                codeLoginButton.setText(R.string.login);
                ToastUtil.showToast(AccountLoginActivity.this, error.getMessage());
            } else {
                try {
                    JSONObject responseObj = new JSONObject(result);
                    String errMsg = responseObj.optString("err_msg");
                    if (!TextUtils.isEmpty(errMsg)) {
                        codeLoginButton.setEnabled(true);
                        codeLoginButton.setText(R.string.login);
                        ToastUtil.showToast(AccountLoginActivity.this, errMsg);
                        return;
                    }
                    // The user fields are read from the "data" object; when
                    // LoginHelper.parseUserInfo returns null the method returns without finishing
                    // or re-enabling the button.
                    JSONObject jsonObject = responseObj.optJSONObject("data");
                    UserInfo userInfo = LoginHelper.parseUserInfo(jsonObject);
                    if (userInfo == null) {
                        return;
                    }
                    final String token = userInfo.token;
                    // An empty token skips all storage and navigation and goes straight to
                    // finish().
                    if (!TextUtils.isEmpty(token)) {
                        // 设置用户已登录的标记
                        SharedPreferences.Editor editor = PrefsHolder.settingPrefs.edit();
                        editor.putBoolean("user_is_login", true);
                        editor.apply();
                        new TokenSyncTask().execute();
                        /*感度上报登录成功*/
                        SensorsDataAPI.sharedInstance(appContext).login(userInfo.userId);
                        userInfo.flag = 1;
                        // 保存用户对象信息
                        if (userDao != null) {
                            userDao.saveUser(userInfo);
                        }
                        // 在偏好设置中记录用户信息(比如 token)
                        SharedPreferences.Editor edit = PrefsHolder.userPrefs.edit();
                        edit.putString("user_id", userInfo.userId);
                        edit.putString("user_nick", userInfo.nick);
                        edit.putString("user_avatar", userInfo.avatar);
                        edit.putString("user_email", userInfo.email);
                        edit.putString("user_token", token);
                        edit.putString("user_mobile", userInfo.mobile);
                        // Unlike the password path, "mobile_bind" is not written here.
                        edit.putInt("is_user_profile_complete", userInfo.profileComplete);
                        edit.apply();
                        // 发送广播，刷新登陆用户信息
                        Intent intent = new Intent("cn.dorvebex.android.broadcase.LOGIN_REFRESH_BROADCAST");
                        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

                        // "reg" sends the user to the completion screen with is_new_user 1, skips
                        // the quick-login result and setResult, and still finishes below.
                        String openType = jsonObject.optString("open_type");
                        if ("reg".equals(openType)) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("is_new_user", 1);
                            Intent perfectIntent = new Intent(appContext, UserRegisterPerfectActivity.class);
                            perfectIntent.putExtras(bundle);
                            startActivity(perfectIntent);
                        } else {
                            // 如果为快速登陆回调
                            if (returnQuickLoginResult()) return;
                            setResult(RESULT_OK);
                            // The profile-completion check uses the same seven-day rule as in
                            // PasswordLoginTask.
                            if (TextUtils.isEmpty(loginFrom)) {
                                if (userInfo.profileComplete == 0) {
                                    boolean completePopups = PrefsHolder.appPrefs.getBoolean("user_complete_popups_flg", false);
                                    long lastTime = PrefsHolder.settingPrefs.getLong("user_setting_user_perfect", 0);
                                    long day = new Date().getTime() - lastTime;
                                    if (completePopups && day < 604800000) {
                                        Intent mainIntent = new Intent(appContext, MainTabActivity.class);
                                        startActivity(mainIntent);
                                    } else {
                                        SharedPreferences.Editor perfectEditor = PrefsHolder.settingPrefs.edit();
                                        perfectEditor.putLong("user_setting_user_perfect", System.currentTimeMillis());
                                        perfectEditor.apply();
                                        Intent perfectIntent = new Intent(appContext, UserRegisterPerfectActivity.class);
                                        startActivity(perfectIntent);
                                    }
                                }
                            }
                            // For "app_loading" goToMain() runs and the method returns before
                            // finish().
                            if (TextUtils.equals(loginFrom, "app_loading")) {
                                //跳转到首页
                                goToMain();
                                return;
                            }
                        }
                    }
                    finish();
                } catch (JSONException e) {
                    codeLoginButton.setEnabled(true);
                    codeLoginButton.setText(R.string.login);
                    ToastUtil.showToast(AccountLoginActivity.this, "服务器数据错误，请稍后再试", MessageType.NET);
                } catch (Exception e) {
                    codeLoginButton.setEnabled(true);
                    codeLoginButton.setText(R.string.login);
                    ToastUtil.showToast(AccountLoginActivity.this, e.getMessage());
                }
            }
        }
    }

    private void bindClickListeners() {
        // Must run after initViews, since every listener is attached to a view found there; each
        // listener object receives this activity.
        skipLoginView.setOnClickListener(new AccountLoginBackClickListener(this));
        getCodeText.setOnClickListener(new AccountLoginClickListener(this));
        switchPasswordText.setOnClickListener(new AccountLoginMobileClickListener(this));
        codeLoginButton.setOnClickListener(new LoginClickListener(this));
        switchLoginText.setOnClickListener(new PasswordLoginClickListener(this));
        forgetPasswordText.setOnClickListener(new SmsLoginClickListener(this));
        passwordLoginButton.setOnClickListener(new LoginSubmitListener(this));
        helpText.setOnClickListener(new ForgetPwdClickListener2(this));
        agreementCheckBox.setOnCheckedChangeListener(new PasswordToggleListener(this));
        // Both register links share one listener object.
        registerText.setOnClickListener(registerClickListener);
        registerLinkText.setOnClickListener(registerClickListener);
        // The listener fires on every layout pass of the scroll view, which includes keyboard show
        // and hide.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new LoginKeyboardListener(this));
    }

    private void initViews() {
        initHeaderViews();
        // "union_login" gets a back button here; the later check also covers it, along with every
        // other non-empty source except "app_loading".
        if (!TextUtils.isEmpty(loginFrom) && TextUtils.equals(loginFrom, "union_login")) {
            showBackButton();
        }
        scrollView = findViewById(com.netease.nis.basesdk.R.id.scrollView);
        skipLoginView = findViewById(R.id.login_tv_skip); //跳过登陆
        helpText = findViewById(R.id.tv_login_help);  //登录帮助
        codeLoginLayout = findViewById(R.id.codeLoginLayout);
        // The SMS-code views are looked up inside codeLoginLayout and the password views inside
        // passwordLoginLayout, so each lookup searches only its own layout.
        phoneEdit = codeLoginLayout.findViewById(R.id.phone_number);
        codeEdit = codeLoginLayout.findViewById(R.id.code);
        thirdPartyCodeLayout = codeLoginLayout.findViewById(R.id.thirdPartyCodeLayout);
        codeLoginButton = codeLoginLayout.findViewById(R.id.btn_login);
        switchLoginText = codeLoginLayout.findViewById(R.id.switchLogin);
        getCodeText = codeLoginLayout.findViewById(R.id.get_sms_code);   //获取验证码
        switchPasswordText = codeLoginLayout.findViewById(R.id.switchPassword); //密码登录切换按钮
        registerText = codeLoginLayout.findViewById(R.id.login_tv_register); //注册按钮
        passwordLoginLayout = findViewById(R.id.passwordLoginLayout);
        accountEdit = passwordLoginLayout.findViewById(R.id.phone);
        passwordEdit = passwordLoginLayout.findViewById(R.id.password);
        agreementCheckBox = passwordLoginLayout.findViewById(R.id.checkbox);
        forgetPasswordText = passwordLoginLayout.findViewById(R.id.forgetPassword);
        thirdPartyPasswordLayout = passwordLoginLayout.findViewById(R.id.thirdPartyPasswordLayout);
        passwordLoginButton = passwordLoginLayout.findViewById(R.id.btn_password_login);
        registerLinkText = passwordLoginLayout.findViewById(R.id.register);
        // The initial user name fills the phone field of the code layout; onActivityResult code 4
        // fills accountEdit instead.
        phoneEdit.setText(initialUserName);
        if (!TextUtils.isEmpty(loginFrom) && !"app_loading".equals(loginFrom)) {
            showBackButton();
        }
        // 判断是否显示跳过登录按钮
        loginInProgress = PrefsHolder.appPrefs.getBoolean("user_skip_login_flg", false);
        if (loginInProgress) {
            // 显示跳过登录按钮
            skipLoginView.setVisibility(View.VISIBLE);
        } else {
            skipLoginView.setVisibility(View.GONE);
        }

    }

    /**
     * 开始倒计时或恢复获取验证码按钮
     */
    public void setCountdownActive(boolean active){
        // Active sets the running state and posts LoginCountdownRunnable after 100 ms; inactive
        // sets the idle state and posts LoginEnableButtonRunnable at once, both on the static
        // handler.
        if (active) {
            countdownState = 0;
            handler.postDelayed(new LoginCountdownRunnable(this),100);
        } else {
            countdownState = 1;
            handler.post(new LoginEnableButtonRunnable(this));
        }
    }

    public void showActionDialog(String url, String phone, String nonce, long timestamp, String signature) {
        // An invalid number leaves the button state unchanged and opens no dialog.
        if (!PhoneValidator.isValidMobile(phone)) {
            return;
        }
        // The button stays disabled while the verification dialog is shown.
        getCodeText.setEnabled(false);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        WebViewDialogFragment webViewDialog = WebViewDialogFragment.newInstance(url, phone, nonce, timestamp, signature);
        // Remove any dialog fragment previously associated
        Fragment prev = fm.findFragmentByTag("dialog_action");
        if (prev != null) {
            ft.remove(prev);
        }
        // Add the dialog fragment to a transaction and show it
        ft.addToBackStack((String) null);
        // DialogFragment.show commits the transaction that holds the removal and the back-stack
        // entry.
        webViewDialog.show(ft, "dialog_action");
    }

    /**
     * 使 EditText 控件获得焦点并弹出软键盘
     *
     */
    public void focusEditText(EditText edit){
        // Making the field focusable in touch mode lets requestFocus succeed even when it was not
        // focusable.
        edit.setFocusable(true);
        edit.setFocusableInTouchMode(true);
        edit.requestFocus();
        // Asks the window to keep the soft keyboard visible while the field has focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
}

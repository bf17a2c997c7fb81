/*
 * Links a third-party login to a mobile account through an SMS code. requestVerifyCode starts
 * SendCodeTask, which sends the number with a sign built from a fresh nonce and timestamp. The
 * reply either opens a captcha dialog or starts the resend countdown. VerifyCodeTask calls
 * checkOpenMobile and, on success, stores the returned user in the database and user preferences
 * and sends a login broadcast. It then chains into BindAccountTask, whose result routes to profile
 * completion, the main tabs, a deep link or back to the caller. The tasks share the activity's
 * fields and are cancelled in onDestroy.
 */
package cn.dorvebex.android.account.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.dorvebex.android.R;
import cn.dorvebex.android.account.fragment.WebViewDialogFragment;
import cn.dorvebex.android.activity.MainTabActivity;
import cn.dorvebex.android.api.AuthApi;
import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.analytics.AppConstants;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.branch.AppDao;
import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.branch.model.UserInfo;
import cn.dorvebex.android.common.util.CryptoUtil;
import cn.dorvebex.android.common.util.LinkRouter;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PhoneValidator;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.model.TextRecord;
import cn.dorvebex.android.model.UserExtra;
import cn.dorvebex.android.login.task.TokenSyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdDorvebexBindActivity extends BaseCompatActivity {
    Context context;
    InputMethodManager inputMethodManager;
    String mobileNumber;
    UserExtra thirdBindInfo;
    /**
     * Kept on the activity so onDestroy can cancel a running check.
     */
    VerifyCodeTask verifyTask;
    Handler handler = new Handler();
    EditText mobileInput;
    EditText codeInput;
    protected Button bindButton;
    private TextView sendCodeButton;
    private TextView secondaryLink;

    private SendCodeTask sendCodeTask;

    /**
     * Seconds left before the send button re-enables. It is reset to AppConstants.timeout on each
     * request and on each successful send, and consumed by updateCountdown.
     */
    int countdownSeconds = AppConstants.timeout;
    /**
     * Stays true until the first successful send, which gives the button its resend label and
     * makes it visible.
     */
    boolean firstSend = true;

    private String userToken;
    /**
     * Set to 1 when the verify response reports open_type "reg". BindAccountTask then routes to
     * profile completion instead of the usual destinations.
     */
    private int newUserFlag = 0;
    /**
     * Stays null if DatabaseManager.getInstance throws in onCreate, which is why the save in
     * VerifyCodeTask checks it.
     */
    private AppDao userManager;
    private String loginFrom;
    /**
     * Optional target read from the launch extras; navigateAfterBind opens it instead of the main
     * tabs when present.
     */
    private TextRecord deepLinkData;
    private BindAccountTask bindTask;
    private Runnable countdownRunnable;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 with RESULT_OK re-runs the bind using the token saved under user_token and the
        // device id. Request 3 with RESULT_OK passes the success to this activity's caller and
        // closes it. Any other code or result is ignored.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    userToken = PrefsHolder.userPrefs.getString("user_token", "");
                    String devideId =getDeviceId(this);
                    // Here the device id fills BindAccountTask's first argument, whereas the
                    // chained call in VerifyCodeTask passes the captcha token.
                    bindTask = new BindAccountTask(devideId,thirdBindInfo);
                    bindTask.execute();
                }
                break;
            case 3:
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_third_mobile);
        context = this;
        inputMethodManager =(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        try {
            // A failure here is logged and shown but not rethrown, leaving userManager null.
            userManager = DatabaseManager.getInstance(getApplicationContext());
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            ToastUtil.showToast(this, e.getMessage());
        }
        // Views must be found before listeners are attached and before the extras prefill
        // mobileInput.
        initViews();
        bindListeners();
        Bundle data = getIntent().getExtras();
        // Without extras, loginFrom, deepLinkData and thirdBindInfo stay null and the phone field
        // stays empty. A null loginFrom later sends the user to the main tabs after a bind.
        if (data != null) {
            loginFrom = data.getString("login_from");
            String phoneNumber = data.getString("user_name");
            mobileInput.setText(phoneNumber);
            deepLinkData = (TextRecord) data.getSerializable("deepLinkingData");
            thirdBindInfo = (UserExtra) data.getSerializable("userThirdBind");
        }
        // Created after the views exist. SendCodeTask runs it, and onDestroy removes it from the
        // handler.
        countdownRunnable = new BindCountdownRunnable(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel(true) makes AsyncTask call onCancelled instead of onPostExecute, so none of these
        // tasks update views after the activity is destroyed.
        if (bindTask !=null){
            bindTask.cancel(true);
            bindTask = null;
        }
        if (sendCodeTask !=null){
            sendCodeTask.cancel(true);
            sendCodeTask = null;
        }
        if (verifyTask !=null){
            verifyTask.cancel(true);
            verifyTask = null;
        }
        // Drops any pending countdown callback still queued on this handler.
        handler.removeCallbacks(countdownRunnable);
    }

    /**
     * The display comes before the decrement. With a timeout of 60, calls show 60 down to 1 with
     * the button disabled. The 61st call re-enables it and ends the countdown.
     */
    final void updateCountdown() {
        if (countdownSeconds > 0) {
            sendCodeButton.setEnabled(false);
            sendCodeButton.setText(getResources().getString(R.string.resend_code_onceagain, String.valueOf(countdownSeconds)));
        } else {
            sendCodeButton.setEnabled(true);
            sendCodeButton.setText(R.string.common_btn_send_verify_code);
        }
        --countdownSeconds;
    }

    final void requestVerifyCode() {
        // The typed number is kept in mobileNumber, which SendCodeTask's sign and parseUser both
        // read later.
        mobileNumber = mobileInput.getText().toString();
        if (!PhoneValidator.isValidPhone(mobileNumber)) {
            ToastUtil.showToast(this, "手机号错误");
            return;
        }
        // Resetting here restarts the countdown at full length even if an earlier one was still
        // running.
        countdownSeconds = AppConstants.timeout;
        // Only one send task runs at a time. The old one is cancelled so its result cannot
        // re-enable or relabel the button.
        if (this.sendCodeTask !=null){
            sendCodeTask.cancel(true);
        }
        sendCodeTask =  new SendCodeTask(mobileNumber);
        sendCodeTask.execute();
    }

    private void bindListeners() {
        // Each listener gets this activity and works through its package-visible fields and
        // methods.
        codeInput.setOnTouchListener(new BindTouchListener(this));
        sendCodeButton.setOnClickListener(new BindRefreshClickListener(this));
        bindButton.setOnClickListener(new BindSubmitClickListener(this));
        secondaryLink.setOnClickListener(new BindPasswordLoginClickListener(this));
    }

    private void initViews() {
        setHeaderBack(true);
        setHeaderTitle("绑定账号");
        initHeaderViews();
        mobileInput = findViewById(R.id.mobile_input);
        codeInput = findViewById(R.id.code_input);
        bindButton = findViewById(R.id.confirm_button);
        secondaryLink = findViewById(R.id.password_login_link);
        sendCodeButton = findViewById(R.id.refresh_button);
    }

    class VerifyCodeTask extends AsyncTask<String, Integer, String> {
        private Exception error;
        private boolean hasNetwork;
        private String phone;
        private String areaCode;
        private String captcha;
        private String token;
        {
            // hasNetwork is decided in onPreExecute on the UI thread, before doInBackground reads
            // it.
            hasNetwork = false;
        }

        VerifyCodeTask(String phone, String areaCode, String captcha_token, String token) {
            super();
            this.phone = phone;
            this.areaCode = areaCode;
            this.captcha = captcha_token;
            this.token = token;
        }

        @Override
        protected String doInBackground(String ... strings) {
            try {
                // The literal "code" is passed as the verification-code argument.
                String code = "code";
                // With no network the request is skipped and null is returned.
                if (hasNetwork) {
                    return UserApi.checkOpenMobile(this.phone, this.areaCode,code,this.captcha,this.token);
                }
            } catch (Exception e) {
                this.error = e;
                return null;
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            hideKeyboard(inputMethodManager);
            // A network type of 0 means no connection. The bind button is disabled only when a
            // request will be sent.
            hasNetwork = NetworkUtil.getNetworkType(context) != 0;
            if (hasNetwork) {
                bindButton.setEnabled(false);
            }
        }

        @Override
        protected void onPostExecute(String json) {
            // The analytics result is 1 only with a network, no exception, a non-empty body and an
            // empty or absent err_msg. For example, {"err_msg":"x"} gives 0, {"data":{}} gives 1,
            // and a non-empty body that is not JSON stays at 1.
            int loginResult = 0;
            if (hasNetwork && error == null && !TextUtils.isEmpty(json)) {
                loginResult = 1;
                try {
                    loginResult = TextUtils.isEmpty(new JSONObject(json).optString("err_msg")) ? 1 : 0;
                } catch (Exception e) {
                    // a body that is not JSON keeps the result at 1
                }
            }
            // The event is tracked before any branch returns, so every outcome, offline included,
            // is reported.
            try {
                JSONObject properties = new JSONObject();
                properties.put(AnalyticsEvents.eventResult, loginResult);
                SensorsDataAPI.sharedInstance(context)
                        .track(AnalyticsEvents.loginLoginResult, properties);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The offline case leaves the bind button alone, since onPreExecute disabled it only
            // when a network was present.
            if (!hasNetwork) {
                ToastUtil.showToast(ThirdDorvebexBindActivity.this, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
            if (error != null) {
                bindButton.setEnabled(true);
                ToastUtil.showToast(ThirdDorvebexBindActivity.this, error.getMessage(), MessageType.NET);
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(json);
                String errMsg = jsonObject.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    bindButton.setEnabled(true);
                    ToastUtil.showToast(ThirdDorvebexBindActivity.this, errMsg);
                    return;
                }
                // A missing data object makes parseUser return null, and reading its token then
                // ends in the generic catch below.
                JSONObject data = jsonObject.optJSONObject("data");
                UserInfo tempUseInfo = parseUser(data);
                userToken = tempUseInfo.token;
                // Only a non-empty token counts as a login. The user is then saved with flag 1,
                // mirrored into user preferences, announced by a local broadcast, and the bind is
                // chained.
                if (!TextUtils.isEmpty(userToken)) {
                    new TokenSyncTask().execute();
                    tempUseInfo.flag = 1;
                    if (userManager != null) {
                        userManager.saveUser(tempUseInfo);
                    }
                    SharedPreferences.Editor editor = PrefsHolder.userPrefs.edit();
                    editor.putString("user_id", tempUseInfo.userId);
                    editor.putString("user_nick", tempUseInfo.nick);
                    editor.putString("user_avatar", tempUseInfo.avatar);
                    editor.putString("user_email", tempUseInfo.email);
                    editor.putString("user_token", userToken);
                    editor.putString("user_mobile", tempUseInfo.mobile);
                    editor.putInt("is_user_profile_complete", tempUseInfo.profileComplete);
                    // apply updates the in-memory preferences at once and writes to disk in the
                    // background, so later reads such as the one in onActivityResult see the new
                    // token.
                    editor.apply();
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("cn.dorvebex.android.broadcase.LOGIN_REFRESH_BROADCAST"));
                    if ("reg".equals(data.optString("open_type"))) {
                        newUserFlag = 1;
                    }
                    // The captcha token fills the task's first argument; the bind call itself uses
                    // userToken, set just above.
                    bindTask = new BindAccountTask(captcha,thirdBindInfo);
                    bindTask.execute();
                }
            } catch (JSONException e) {
                // A body that is not JSON, or a data field of the wrong shape, ends here.
                ToastUtil.showToast(ThirdDorvebexBindActivity.this, "服务器数据错误，请稍后再试", MessageType.NET);
            } catch (Exception e) {
                ToastUtil.showToast(ThirdDorvebexBindActivity.this, e.getMessage());
            }
        }
    }

    /**
     * Returns null for a null object; missing keys become empty strings or 0 through optString and
     * optInt. The mobile comes from the typed number rather than the response, and no email is
     * filled in here.
     */
    private UserInfo parseUser(JSONObject userObj) {
        if (userObj == null) {
            return null;
        }
        UserInfo user = new UserInfo();
        user.userId = userObj.optString("user_id");
        user.token = userObj.optString("token");
        user.nick = userObj.optString("nick");
        user.avatar = userObj.optString("thumb");
        user.province = userObj.optString("province");
        user.city = userObj.optString("city");
        user.level = userObj.optInt("level");
        user.mobile = mobileNumber;
        user.profileComplete = userObj.optInt("user_profile_complete");
        return user;
    }

    private class SendCodeTask extends AsyncTask<String, Integer, String> {
        private String mobile;
        private Exception error;
        /**
         * nonce, timestamp and sign are generated once in onPreExecute and reused for both the
         * request and the captcha dialog, so both carry the same signed values.
         */
        private String nonce;
        private long timestamp;
        private String sign;

        SendCodeTask(String mobile) {
            super();
            this.mobile = mobile;
        }

        @Override
        protected String doInBackground(String ... strings) {
            try {
                return UserApi.getOpenMobileCode(mobile, nonce, timestamp, sign);
            } catch (Exception e) {
                this.error = e;
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            sendCodeButton.setEnabled(false);
            codeInput.setEnabled(false);
            nonce = CryptoUtil.randomString(32);
            // Unix time in seconds: milliseconds divided by 1000, so 12345678 becomes 12345.
            timestamp = System.currentTimeMillis() / 1000L;
            // The sign is built from mobileNumber, which requestVerifyCode set to the same value
            // passed in as mobile.
            sign = UserApi.buildSign(mobileNumber, nonce, timestamp);
        }

        @Override
        protected void onPostExecute(String response) {
            // The code field is re-enabled on every outcome, but the send button only on failure,
            // so after success it stays disabled for the countdown.
            codeInput.setEnabled(true);
            if (error != null) {
                ToastUtil.showToast(ThirdDorvebexBindActivity.this, error.getMessage(), MessageType.NET);
                sendCodeButton.setEnabled(true);
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(response);
                String resultCode = jsonObject.optString("result_code");
                final String m = mobile;
                // Result code 30003 asks for a captcha. The data field holds a JSON string whose
                // url is opened in the dialog, and the send button stays disabled.
                if ("30003".equals(resultCode)) {
                    String eval = jsonObject.optString("data");
                    JSONObject jsonData = new JSONObject(eval);
                    String captchaUrl = jsonData.optString("url");
                    showCaptchaDialog(captchaUrl, m, nonce, timestamp, sign);
                    return;
                } else if (!TextUtils.isEmpty(jsonObject.optString("err_msg"))) {
                    ToastUtil.showToast(ThirdDorvebexBindActivity.this, jsonObject.optString("err_msg"));
                    sendCodeButton.setEnabled(true);
                    return;
                }
                // The first successful send sets the resend label from the current
                // countdownSeconds and reveals the button; later sends skip this block.
                if (firstSend) {
                    String resendText = getResources().getString(R.string.resend_code_onceagain, String.valueOf(countdownSeconds));
                    sendCodeButton.setText(resendText);
                    sendCodeButton.setVisibility(View.VISIBLE);
                    sendCodeButton.setEnabled(false);
                    firstSend = false;
                }

                // After every successful send the countdown restarts from the full timeout, and
                // countdownRunnable runs once right away.
                countdownSeconds = AppConstants.timeout;
                countdownRunnable.run();
                return;
            } catch (Exception e) {
                ToastUtil.showToast(ThirdDorvebexBindActivity.this, e.getMessage());
                sendCodeButton.setEnabled(true);
            }
        }
    }

    private void navigateAfterBind() {
        Intent loginIntent = null;
        // The deep link is used when LinkRouter builds an intent from it. A null link, or a null
        // intent from LinkRouter, falls back to the main tabs, and this screen finishes either
        // way.
        if (deepLinkData != null) {
            loginIntent = LinkRouter.buildIntent(context, deepLinkData.title, deepLinkData.content, deepLinkData.time, deepLinkData.type, "");
        }
        if (loginIntent == null) {
            loginIntent = new Intent(context, MainTabActivity.class);
        }
        startActivity(loginIntent);
        finish();
    }
    private class BindAccountTask extends AsyncTask<String, Integer, String> {
        private String mobile;
        private UserExtra bindInfo;
        private Exception error;

        BindAccountTask(String  mobile, UserExtra bindInfo) {
            super();
            this.mobile = mobile;
            this.bindInfo = bindInfo;
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                // userToken is read when the task runs, not when it is created, so the value set
                // just before execute is the one sent.
                return AuthApi.thirdBind(userToken, mobile, bindInfo, AppConstants.appName);
            } catch (Exception e) {
                this.error = e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String json) {
            // On failure the confirm label is restored and the button re-enabled so the user can
            // retry.
            if (error != null) {
                bindButton.setEnabled(true);
                bindButton.setText(R.string.common_btn_login_confirm);
                ToastUtil.showToast(ThirdDorvebexBindActivity.this, error.getMessage());
                return;
            }

            try {
                JSONObject jsonObject = new JSONObject(json);
                String errMsg = jsonObject.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    bindButton.setEnabled(true);
                    bindButton.setText(R.string.common_btn_login_confirm);
                    ToastUtil.showToast(ThirdDorvebexBindActivity.this, errMsg);
                    return;
                }

                // A new user goes to UserRegisterPerfectActivity with is_new_user 1. Otherwise
                // RESULT_OK is set and loginFrom decides: null or empty opens the main tabs, and
                // "app_loading" hands over to navigateAfterBind, which finishes. Any other value
                // just finishes, and the caller gets RESULT_OK.
                if (newUserFlag == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("is_new_user", 1);
                    Intent intent = new Intent(context, UserRegisterPerfectActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    setResult(RESULT_OK);
                    if (TextUtils.isEmpty(loginFrom)) {
                        startActivity(new Intent(context, MainTabActivity.class));
                    }
                    if (TextUtils.equals(loginFrom, "app_loading")) {
                        navigateAfterBind();
                        return;
                    }
                }
                finish();
            } catch (JSONException e) {
                ToastUtil.showToast(ThirdDorvebexBindActivity.this, "服务器数据错误，请稍后再试", MessageType.NET);
            } catch (Exception e) {
                ToastUtil.showToast(ThirdDorvebexBindActivity.this, e.getMessage());
            }
        }
    }


    /**
     * Reads the device id through NetworkUtil for the given activity. onActivityResult passes it
     * into BindAccountTask.
     */
    String getDeviceId(Activity context) {
        return NetworkUtil.getDeviceId(context);
    }

    /**
     * Does nothing for an invalid number. Otherwise it disables sending and code entry and removes
     * any dialog already tagged dialog_action, so only one is shown. It then shows the captcha
     * dialog on a back-stack transaction, passing the original request's nonce, timestamp and
     * sign.
     */
    public void showCaptchaDialog(String captcha_url, String mobile, String nonce, long timestamp, String sign) {
        if (!PhoneValidator.isValidPhone(mobile))
            return;
        sendCodeButton.setEnabled(false);
        codeInput.setEnabled(false);
        androidx.fragment.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog_action");
            if (prev != null) {
                ft.remove(prev);
            }
        ft.addToBackStack((String) null);
        WebViewDialogFragment newFragment = WebViewDialogFragment.newInstance(captcha_url,mobile,nonce, timestamp, sign);
        newFragment.show(ft, "dialog_action");
    }
}

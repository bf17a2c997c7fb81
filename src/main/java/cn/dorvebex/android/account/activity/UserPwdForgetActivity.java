/*
 * Drives a password-reset screen with two input panels: one requests an SMS code and resets
 * through the mobile API, and the other requests an email code and resets through the email API.
 * Listener objects built in bindListeners are handed the activity itself. Four AsyncTask inner
 * classes either check connectivity or show progress on the UI thread, then call a UserApi method
 * in the background and read a JSON reply with err_msg and success_msg keys. A successful reset
 * hands the user name and message back through setResult and finishes the activity. The
 * captchaTime counter and the captchaCodeState flag drive the send-code button's countdown, and
 * onDestroy cancels any task still held.
 */
package cn.dorvebex.android.account.activity;

import cn.dorvebex.android.R;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.dorvebex.android.account.fragment.WebViewDialogFragment;
import cn.dorvebex.android.api.BaseApi;
import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.analytics.AppConstants;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.common.util.AppUtils;
import cn.dorvebex.android.common.util.CryptoUtil;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PhoneValidator;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.error.MessageType;


import org.json.JSONObject;

public class UserPwdForgetActivity extends BaseCompatActivity {

    /**
     * 控件
     */
    private TextView backLinkView;
    /**
     * Reset button of the accountLayout panel; ResetPasswordAltTask disables it while a mobile
     * reset runs and re-enables it on failure.
     */
    private Button resetButton;
    /**
     * Submit button of the phoneLayout panel; ResetPasswordTask disables it during an email reset
     * and re-enables it on an exception or an err_msg reply.
     */
    private Button submitButton;

    /**
     * 控件
     */
    private TextView sendCodeTv;
    /**
     * Send-code button of the SMS panel; updateCountdown, CaptchaCodeTask and showCaptchaDialog
     * all change its text or enabled state.
     */
    TextView sendCodeBtn;
    /**
     * 页面主体布局
     */
    LinearLayout phoneLayout;
    /**
     * This panel holds the phone number, SMS code, new password and reset button; phoneLayout
     * holds the account, email code, confirm inputs and submit button.
     */
    LinearLayout accountLayout;
    /**
     * 进度条
     */
    private View progressView;
    /**
     * Handler
     */
    Handler uiHandler = new Handler();
    /**
     * Static, so one handler is shared by every instance of the activity; toggleCountdown posts
     * both of its runnables here.
     */
    private static Handler delayHandler = new Handler();

    /**
     * 上下文Context
     */
    private Context context;
    /**
     * 软键盘管理器
     */
    private InputMethodManager inputMethodManager;

    String accountName;
    String phoneNumber;

    /**
     * 发送验证码按钮状态，1 可发送，0 倒计时中
     */
    private int captchaCodeState = 1;
    /**
     * 手机验证码发送，倒计时
     */
    int captchaTime = AppConstants.timeout;
    /**
     * 异步线程
     */
    SendCodeTask sendCodeTask;
    /**
     * Each task field is cancelled and cleared in onDestroy, but no method in this class assigns
     * them, so code that starts a task must store it here for it to be cancelled.
     */
    ResetPasswordAltTask resetTask;
    CaptchaCodeTask requestCodeTask;
    ResetPasswordTask submitTask;
    /**
     * Runner
     */
    Runnable captchaCodeNextStepRunner;

    /**
     * setContentView must come before initViews because the lookups need the inflated layout, and
     * initViews must come before bindListeners or the listener calls would hit null fields. The
     * countdown runner is built last and is later run by CaptchaCodeTask after a code is sent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_pwd_forget);
        context = this;
        inputMethodManager = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        initViews();
        bindListeners();
        captchaCodeNextStepRunner = new PwdForgetCountdownRunnable2(this);
    }

    /**
     * cancel(true) may interrupt a running background call, and a cancelled AsyncTask skips
     * onPostExecute, so no toast, button change or finish reaches the destroyed activity; nulling
     * the fields drops the task references.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestCodeTask != null) {
            requestCodeTask.cancel(true);
            requestCodeTask = null;
        }
        if (resetTask != null) {
            resetTask.cancel(true);
            resetTask = null;
        }

        if (sendCodeTask != null) {
            sendCodeTask.cancel(true);
            sendCodeTask = null;
        }
        if (submitTask != null) {
            submitTask.cancel(true);
            submitTask = null;
        }
    }

    /**
     * Each panel's widgets are looked up inside that panel, so an id only has to be unique within
     * its own layout; the progress view is looked up on the whole window.
     */
    private void initViews() {
        initHeader();
        initBackButton();
        setHeaderTitle("短信找回");
        accountLayout = findViewById(R.id.account_layout_2);
        phoneEdit = accountLayout.findViewById(R.id.phone_edit);
        sendCodeBtn = accountLayout.findViewById(R.id.send_code_btn);
        codeEdit = accountLayout.findViewById(R.id.code_edit);
        passwordEdit = accountLayout.findViewById(R.id.password_edit_2);
        resetButton = accountLayout.findViewById(R.id.reset_button_2);
        backLinkView = accountLayout.findViewById(R.id.back_link_view);
        phoneLayout = findViewById(R.id.phone_layout);
        accountEdit = phoneLayout.findViewById(R.id.account_edit);
        sendCodeTv = phoneLayout.findViewById(R.id.send_code_tv);
        emailCodeEdit = phoneLayout.findViewById(R.id.email_code_edit);
        confirmEdit = phoneLayout.findViewById(R.id.confirm_edit);
        submitButton = (Button) phoneLayout
                .findViewById(R.id.submit_button);
        loginLinkView = phoneLayout.findViewById(R.id.login_link_view);
        progressView = findViewById(R.id.progress);
    }

    /**
     * Shows one countdown step and then always decrements captchaTime. Example: starting from
     * captchaTime 2, the first two calls show the countdown text with 2 and then 1, both with the
     * button disabled; the third call sees 0, re-enables the button with its default label and
     * leaves the counter at -1.
     */
    final void updateCountdown(){
        if(captchaTime > 0){
            sendCodeBtn.setEnabled(false);
            sendCodeBtn.setText(getResources().getString(R.string.pwd_forget_countdown_runnable_text,String.valueOf(captchaTime)));
        } else {
            sendCodeBtn.setEnabled(true);
            sendCodeBtn.setText(R.string.user_pwd_forget_activity_text);
        }
        captchaTime--;
    }


    EditText accountEdit;
    EditText codeEdit;
    EditText phoneEdit;
    EditText passwordEdit;
    EditText emailCodeEdit;

    EditText confirmEdit;
    private TextView loginLinkView;
    /**
     * Each listener gets the activity; which task or panel change a click starts is decided inside
     * those listener classes.
     */
    private void bindListeners() {
        loginLinkView
                .setOnClickListener(new PwdForgetSmsTabListener(this));
        backLinkView.setOnClickListener(new PwdForgetEmailTabListener(this));
        sendCodeBtn.setOnClickListener(new PwdForgetSendCodeListener(this));
        resetButton.setOnClickListener(new PwdResetSubmitListener(this));
        sendCodeTv
                .setOnClickListener(new ForgetPwdClickListener(this));
        submitButton
                .setOnClickListener(new PasswordResetClickListener(this));
    }

    /**
     * 显示验证码对话框
     *
     * @param url 验证页面地址
     */
    public void showCaptchaDialog(String url, String source, String phone,
                                  Long userId, long timestamp, String sign) {
        // An invalid phone ends the call silently; the button is left as it was and no dialog is
        // shown.
        if (!PhoneValidator.isValid(phone)){
            return;
        }
        // Disabling blocks a second code request while the dialog is up; nothing in this method
        // re-enables the button.
        sendCodeBtn.setEnabled(false);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Create and show the dialog.
        Fragment prev = getSupportFragmentManager()
                .findFragmentByTag("dialog_action");
        // Removing an earlier dialog with the same tag in the same transaction keeps at most one
        // verification dialog on screen.
        if (prev != null) {
            ft.remove(prev);
        }
        // Because the transaction is on the back stack, the back key pops the dialog.
        ft.addToBackStack(null);
        WebViewDialogFragment fragment = WebViewDialogFragment
                .newInstance(url, source, phone, userId, timestamp, sign);
        // show adds the fragment under the tag the lookup above searches for and commits the
        // transaction.
        fragment.show(ft, "dialog_action");
    }



    /**
     * 发送验证码按钮显示状态
     */
    public void toggleCountdown(boolean status) {
        // true marks the button as counting down and posts the countdown runnable after 100 ms;
        // false marks it as sendable and posts the reset runnable at once. Both go through the
        // static delayHandler.
        if (status) {
            captchaCodeState = 0;
            delayHandler.postDelayed(
                    new PwdForgetCountdownRunnable(this), 100);
        } else {
            captchaCodeState = 1;
            delayHandler.post(new PwdForgetResetRunnable(this));
        }
    }



    /**
     * 邮箱找回密码异步线程
     */
    class ResetPasswordTask
            extends AsyncTask<String, Integer, String> {
        /**
         * Set in onPreExecute on the UI thread and read later in doInBackground and onPostExecute;
         * AsyncTask runs these steps in that order.
         */
        private boolean networkAvailable = false;
        private String userName;
        private String password;
        private String token;
        /**
         * An exception from the background call is stored here and reported in onPostExecute, so
         * it does not escape the worker thread.
         */
        private Exception error;

        public ResetPasswordTask(String userName,
                                 String password,String token
                                ) {
            super();
            this.userName = userName;
            this.password = password;
            this.token = token;
        }

        /**
         * When offline this returns null without contacting the server; otherwise it returns the
         * raw response from editPwdByEmail, or null if that call threw.
         */
        @Override
        protected String doInBackground(String... arg0) {
            String returnData = null;
            try {
                if (networkAvailable) {
                    returnData = UserApi
                            .editPwdByEmail(
                                    "restpwd",
                                    userName,
                                    password,
                                    token);
                }
            } catch (Exception e) {
                error = e;
            }
            return returnData;
        }

        /**
         * A network state of 0 counts as offline. The submit button is disabled only when a
         * request will actually be sent, so when offline the user can retry at once.
         */
        @Override
        protected void onPreExecute() {
            hideSoftInput(inputMethodManager);
            int netWorkState = NetworkUtil.getNetworkState(context);
            networkAvailable = netWorkState != 0;
            if (networkAvailable) {
                submitButton.setEnabled(false);
            }
        }

        /**
         * The checks run in order: offline, then a stored exception, then a non-empty JSON body.
         * An err_msg reply re-enables the button. Otherwise success_msg, or a fixed default when
         * it is absent, is returned with the user name as RESULT_OK, and the screen finishes.
         */
        @Override
        protected void onPostExecute(String returnData) {
            if (!networkAvailable) {
                ToastUtil.showToast(UserPwdForgetActivity.this,
                        "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }

            if (error != null) {
                submitButton.setEnabled(true);
                ToastUtil.showToast(UserPwdForgetActivity.this, error.getMessage());
            } else if (!TextUtils.isEmpty(returnData)) {
                try {
                    JSONObject obj = new JSONObject(returnData);
                    String errorMsg = obj.optString("err_msg");
                    if (!TextUtils.isEmpty(errorMsg)) {
                        submitButton.setEnabled(true);
                        ToastUtil.showToast(UserPwdForgetActivity.this,
                                obj.getString("err_msg"));
                        return;
                    }

                    String successMsg = obj.optString("success_msg");
                    if (TextUtils.isEmpty(successMsg)) {
                        successMsg = "密码重置成功";
                    }
                    Bundle bundle = new Bundle();
                    // user_name and success_msg are the extra keys the result carries back to the
                    // caller.
                    bundle.putString("user_name", userName);
                    bundle.putString("success_msg", successMsg);

                    Intent intent = new Intent();
                    intent.putExtras(bundle);

                    setResult(RESULT_OK, intent);
                    finish();
                } catch (Exception e) {
                    ToastUtil.showToast(UserPwdForgetActivity.this, e.getMessage());
                }
            }
        }
    }



    /**
     * 手机找回密码异步线程
     */
    class ResetPasswordAltTask
            extends AsyncTask<String, Integer, String> {
        private boolean networkAvailable = false;
        private Exception error;
        private String userName;
        private String password;
        private String token;

        public ResetPasswordAltTask(String userName,
                                    String password,String token) {
            super();
            this.userName = userName;
            this.password = password;
            this.token = token;
        }

        /**
         * Same flow as the email reset task, but through editPwdByMobile; when offline it returns
         * null without sending a request.
         */
        @Override
        protected String doInBackground(String... arg0) {
            String returnData = null;
            try {
                if (networkAvailable) {
                    returnData = UserApi.editPwdByMobile("restpwd", userName, password, token);
                }
            } catch (Exception e) {
                error = e;
            }
            return returnData;
        }

        @Override
        protected void onPreExecute() {
            hideSoftInput(inputMethodManager);
            int netWorkState = NetworkUtil.getNetworkState(context);
            networkAvailable = netWorkState != 0;
            if (networkAvailable) {
                resetButton.setEnabled(false);
            }
        }

        /**
         * Mirrors the email reset task, except that a JSON parse failure here also re-enables the
         * reset button so the user can try again.
         */
        @Override
        protected void onPostExecute(String returnData) {
            if (!networkAvailable) {
                ToastUtil.showToast(UserPwdForgetActivity.this,
                        "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
            if (error != null) {
                resetButton.setEnabled(true);
                ToastUtil.showToast(UserPwdForgetActivity.this, error.getMessage());
            } else if (!TextUtils.isEmpty(returnData)) {
                try {
                    JSONObject obj = new JSONObject(returnData);
                    String errorMsg = obj.optString("err_msg");
                    if (!TextUtils.isEmpty(errorMsg)) {
                        resetButton.setEnabled(true);
                        ToastUtil.showToast(UserPwdForgetActivity.this,
                                obj.getString("err_msg"));
                        return;
                    }

                    String successMsg = obj.optString("success_msg");
                    if (TextUtils.isEmpty(successMsg)) {
                        successMsg = "密码重置成功";
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("user_name", userName);
                    bundle.putString("success_msg", successMsg);

                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                } catch (Exception e) {
                    resetButton.setEnabled(true);
                    ToastUtil.showToast(UserPwdForgetActivity.this, e.getMessage());
                }
            }
        }
    }

    /**
     * 邮箱找回密码获取验证码异步线程
     */
    class SendCodeTask
            extends AsyncTask<String, Integer, String> {
        private boolean networkAvailable = false;
        private String phone;
        private long timestamp;
        private String sign;
        private Exception error;

        SendCodeTask(String phone) {
            super();
            this.phone = phone;
        }

        @Override
        protected String doInBackground(String... arg0) {
            String returnData = null;
            try {
                if (networkAvailable) {
                    returnData = UserApi
                            .getPwdEmailCode("restpwd", phone, timestamp, sign);
                }
            } catch (Exception e) {
                error = e;
            }
            return returnData;
        }

        /**
         * sign is the MD5 of the timestamp in seconds, followed by the string literal and
         * BaseApi.APP_NAME, concatenated in that order. For example, 12,345,678 ms gives timestamp
         * 12345, so the digest input begins with 12345. Both values are computed on the UI thread
         * before doInBackground sends them.
         */
        @Override
        protected void onPreExecute() {
            int netWorkState = NetworkUtil.getNetworkState(context);
            networkAvailable = netWorkState != 0;
            if (networkAvailable) {
                sendCodeTv.setEnabled(false);
            }
            timestamp = System.currentTimeMillis() / 1000L;
            sign = CryptoUtil.md5(timestamp + "APP_SECRET_PLACEHOLDER" + BaseApi.APP_NAME);
        }

        /**
         * Unlike the reset tasks, any online reply re-enables the send link, so another code can
         * be requested right away; errors and the success message only show toasts.
         */
        @Override
        protected void onPostExecute(String returnData) {
            if (!networkAvailable) {
                ToastUtil.showToast(UserPwdForgetActivity.this,
                        "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            } else {
                sendCodeTv.setEnabled(true);
            }
            if (error != null) {
                ToastUtil.showToast(UserPwdForgetActivity.this, error.getMessage(),
                        MessageType.NET);
            } else if (!TextUtils.isEmpty(returnData)) {
                try {
                    JSONObject obj = new JSONObject(returnData);
                    String err_msg = obj.optString("err_msg");
                    if (!TextUtils.isEmpty(err_msg)) {
                        sendCodeTv.setEnabled(true);
                        ToastUtil.showToast(UserPwdForgetActivity.this, err_msg);
                        return;
                    }

                    String successMsg = obj.optString("success_msg");
                    if (TextUtils.isEmpty(successMsg)) {
                        successMsg = "验证码发送成功，请查收邮件";
                    }
                    ToastUtil.showToast(UserPwdForgetActivity.this, successMsg);
                } catch (Exception e) {
                    ToastUtil.showToast(UserPwdForgetActivity.this, e.getMessage());
                }
            }
        }
    }

    /**
     * 手机找回密码获取验证码异步线程
     */
    class CaptchaCodeTask
            extends AsyncTask<String, Integer, String> {
        private String phone;
        private long timestamp;
        private String sign;
        private Exception error;


        CaptchaCodeTask(String phone) {
            super();
            this.phone = phone;
        }

        /**
         * There is no connectivity check here, so the request always runs; failures arrive through
         * error or through the catch in onPostExecute.
         */
        @Override
        protected String doInBackground(String... arg0) {
            String returnData = null;
            try {
                returnData = UserApi
                        .getPwdMobileCode("restpwd", phone, timestamp, sign);
            } catch (Exception e) {
                error = e;
            }
            return returnData;
        }

        /**
         * Shows progress and disables the send button before the request. timestamp and sign are
         * built the same way as in SendCodeTask and kept, so the verification dialog can reuse the
         * same pair.
         */
        @Override
        protected void onPreExecute() {
            progressView.setVisibility(View.VISIBLE);
            AppUtils.hideKeyboard(inputMethodManager, codeEdit);
            sendCodeBtn.setEnabled(false);
            timestamp = System.currentTimeMillis() / 1000L;
            sign = CryptoUtil.md5(timestamp + "APP_SECRET_PLACEHOLDER" + BaseApi.APP_NAME);
        }

        /**
         * Progress is hidden first on every path. When result_code is "30003", the reply's data
         * field is parsed as a JSON string, and its url opens in the verification dialog with the
         * same phone, timestamp and sign; the send button stays disabled.
         */
        @Override
        protected void onPostExecute(String returnData) {
            progressView.setVisibility(View.GONE);
            if (error != null) {
                ToastUtil.showToast(UserPwdForgetActivity.this, error.getMessage(),
                        MessageType.NET);
                sendCodeBtn.setEnabled(true);
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(returnData);
                if ("30003".equals(jsonObject.optString("result_code"))) {
                    JSONObject dataJsonObject = new JSONObject(jsonObject
                            .optString("data"));
                    String htmlData = dataJsonObject.optString("url");
                    showCaptchaDialog(htmlData, "restpwd", phone, null, timestamp, sign);
                    return;
                }
                String errorMsg = jsonObject.optString("err_msg");
                if (!TextUtils.isEmpty(errorMsg)) {
                    ToastUtil.showToast(UserPwdForgetActivity.this, errorMsg);
                    sendCodeBtn.setEnabled(true);
                    return;
                }
                // Only the switch from sendable to counting down shows the starting text and flips
                // the state; a repeat send while the countdown is already running skips this
                // block.
                if (captchaCodeState == 1) {// 验证码已经发送到用户手机上
                    sendCodeBtn
                            .setText(getResources()
                                    .getString(
                                            R.string.pwd_forget_countdown_runnable_text,
                                            String.valueOf(captchaTime)));
                    sendCodeBtn.setEnabled(false);
                    captchaCodeState = 0;
                }
                // The counter is reset before the runner starts, so each successful send restarts
                // a full countdown; the runner is called directly on the UI thread rather than
                // posted.
                captchaTime = AppConstants.timeout;
                captchaCodeNextStepRunner.run();
            } catch (Exception e) {
                ToastUtil.showToast(UserPwdForgetActivity.this, e.getMessage());
                sendCodeBtn.setEnabled(true);
            }
        }
    }
}

/*
 * Drives account sign-up by phone number, SMS verification code and password, then signs the new
 * account in automatically. SendCodeTask requests a code and, when the reply has no err_msg,
 * resets countdown and runs countdownRunnable. register() starts RegisterTask with the trimmed
 * inputs. A reply whose data.user is positive starts LoginTask with the same phone and password
 * plus the device id. A successful login stores the user in the account database and in
 * PrefsHolder.userPrefs, then opens UserRegisterPerfectActivity and finishes this screen. Failure
 * paths show a toast, and on most of them the register button is re-enabled with its original
 * label.
 */
package cn.dorvebex.android.account.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.dorvebex.android.R;
import cn.dorvebex.android.activity.ViewWebActivity;
import cn.dorvebex.android.api.AuthApi;
import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.base.BaseActivity;
import cn.dorvebex.android.branch.AppDao;
import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.branch.model.UserInfo;
import cn.dorvebex.android.common.util.AppUtils;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.analytics.AppConstants;
import cn.dorvebex.android.intent.SoftKeyboardResizer;
import cn.dorvebex.android.login.task.TokenSyncTask;
import cn.dorvebex.android.widget.LayoutWatcher;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that owns the registration form; its inner tasks read and write the views and fields
 * declared below, so they must only run while the activity is alive.
 */
public class UserRegisterActivity extends BaseActivity {

    /**
     * Holds the most recent login so a newer one can cancel it and onDestroy can stop it.
     */
    private LoginTask loginTask;
    private RegisterTask registerTask;
    private InputMethodManager inputMethodManager;
    /**
     * Package-private so code outside this class in the package can start the check; onDestroy
     * cancels it.
     */
    CheckAccountTask checkAccountTask;
    SendCodeTask sendCodeTask;
    TextView phoneText;
    EditText codeEdit;
    CheckBox agreeCheckBox;
    private TextView agreementText;
    /**
     * Built in onCreate once the agreement string is loaded; it holds the two clickable link
     * ranges.
     */
    private SpannableString agreementSpan = null;
    EditText passwordEdit;
    private Button registerButton;
    private Runnable countdownRunnable;
    /**
     * Seconds left before another code may be requested; updateCountdown shows it and then
     * decrements it, and SendCodeTask resets it after each successful send.
     */
    int countdown = AppConstants.timeout;
    /**
     * Created with the thread that builds the activity; onDestroy removes any pending
     * countdownRunnable from it so no tick fires after the screen is gone.
     */
    Handler handler = new Handler();
    private Button sendCodeButton;
    private Context mContext;
    private ScrollView scrollView;
    private LayoutWatcher keyboardListener;
    /**
     * Stays null if the database cannot be opened, in which case LoginTask skips saving the user
     * locally.
     */
    private AppDao accountManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_register);

        SoftKeyboardResizer.attach(this);
        mContext = this;

        // get input method manager
        inputMethodManager = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // 初始化 AccountDatabase
        try {
            // Failure here is reported but not fatal: the form still works, only the local account
            // save is lost.
            accountManager = DatabaseManager.getInstance(mContext);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            ToastUtil.showToast(this, e.getMessage());
        }

        // init views
        initViews();
        // Must follow initViews, because the listeners attach to views looked up there.
        bindListeners();

        agreementSpan = new SpannableString(getResources()
                .getString(R.string.register_read_and_agree));
        // The offsets are fixed character positions inside register_read_and_agree, so changing
        // that text means updating them; setSpan throws IndexOutOfBoundsException if the string is
        // shorter than the end offset 34.
        agreementSpan.setSpan(new UserAgreementSpan(), 13, 22,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementSpan.setSpan(new PrivacyPolicySpan(), 23, 34,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A transparent highlight stops a tapped link from drawing a coloured background.
        agreementText.setHighlightColor(ContextCompat.getColor(mContext, android.R.color.transparent));
        agreementText.setText(agreementSpan);
        // Without LinkMovementMethod, the ClickableSpans would draw but never receive clicks.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());

        // Created before any SendCodeTask can finish, because its onPostExecute runs this runnable
        // directly.
        countdownRunnable = new CountdownTask(this);

        // The watcher gets the scroll view and the register button; it is removed again in
        // onDestroy.
        keyboardListener = new LayoutWatcher(mContext, scrollView, registerButton);
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
    }

    /**
     * Only delegates; no request codes are handled on this screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * cancel(true) interrupts each running task and keeps its onPostExecute from running, so no
     * callback touches views after destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(countdownRunnable);
        if (checkAccountTask != null) {
            checkAccountTask.cancel(true);
            checkAccountTask = null;
        }
        if (registerTask != null) {
            registerTask.cancel(true);
            registerTask = null;
        }
        if (loginTask != null) {
            loginTask.cancel(true);
            loginTask = null;
        }
        // removeOnGlobalLayoutListener exists from API 16; older devices need the deprecated
        // removeGlobalOnLayoutListener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
        } else {
            scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(keyboardListener);
        }
    }
    /**
     * Asks the server to send a registration code to the number passed as the first execute
     * argument; the send button stays disabled from start to success so only one request is in
     * flight.
     */
    class SendCodeTask extends AsyncTask<String, Integer, String> {
        private Exception exception;

        @Override
        protected void onPreExecute() {
            AppUtils.hideKeyboard(inputMethodManager, codeEdit);
            sendCodeButton.setEnabled(false);
        }

        @Override
        protected String doInBackground(String... params) {
            String json = null;
            try {
                json = UserApi.getRegMobileCodeV2(params[0]);
            } catch (Exception e) {
                // The error is kept for onPostExecute, because doInBackground runs off the UI
                // thread and cannot show a toast.
                exception = e;
            }
            return json;
        }

        @Override
        protected void onPostExecute(String json) {
            // Every failure branch re-enables the send button so the user can retry at once.
            if (exception != null) {
                ToastUtil.showToast(UserRegisterActivity.this, exception.getMessage(), MessageType.NET);
                sendCodeButton.setEnabled(true);
                return;
            }
            try {
                JSONObject obj = new JSONObject(json);
                String errMsg = obj.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    ToastUtil.showToast(UserRegisterActivity.this, obj.optString("err_msg"));
                    sendCodeButton.setEnabled(true);
                } else {
                    // Resetting before running restarts the full wait even when an earlier
                    // countdown had already reached zero or below.
                    countdown = AppConstants.timeout;
                    countdownRunnable.run();
                }
            } catch (Exception e) {
                ToastUtil.showToast(UserRegisterActivity.this, e.getMessage());
                sendCodeButton.setEnabled(true);
            }
        }
    }

    /**
     * Checks whether a phone number may register; it only reports problems through toasts and
     * changes no view state on success.
     */
    class CheckAccountTask extends AsyncTask<String, Integer, String> {

        private Exception exception;
        private boolean networkAvailable = false;

        /**
         * Network state is read on the UI thread before doInBackground; a network type of 0 is
         * treated as no connection and skips the request.
         */
        protected void onPreExecute() {
            // check network status
            if(NetworkUtil.getNetworkType(mContext) == 0){
                networkAvailable = false;
            }else{
                networkAvailable = true;
            }
        }

        protected String doInBackground(String... urls) {
            String json = null;
            try {
                if (networkAvailable) {
                    json = UserApi.checkRegMobile(urls[0]);
                }
            } catch (Exception e) {
                exception = e;
            }
            return json;
        }

        protected void onPostExecute(String json) {
            if(!networkAvailable){
                ToastUtil.showToast(UserRegisterActivity.this, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
            if (exception != null) {
                ToastUtil.showToast(UserRegisterActivity.this, exception.getMessage(), MessageType.NET);
                return;
            }
            // An empty reply is ignored silently.
            if (TextUtils.isEmpty(json)) {
                return;
            }
            try {
                JSONObject obj = new JSONObject(json);
                if (!TextUtils.isEmpty(obj.optString("err_msg"))) {
                    ToastUtil.showToast(UserRegisterActivity.this, obj.optString("err_msg"));
                }
            } catch (Exception e) {
                ToastUtil.showToast(UserRegisterActivity.this, e.getMessage());
            }
        }
    }
    /**
     * Submits the registration; the phone, password and code are captured at construction, so
     * later edits to the form do not affect a running request.
     */
    private class RegisterTask extends AsyncTask<String, Integer, String> {
        private Exception exception;
        private boolean networkAvailable = false;
        private String phone, password, verifyCode;

        public RegisterTask(String phone, String password, String verifyCode) {
            this.phone = phone;
            this.password = password;
            this.verifyCode = verifyCode;
        }

        /**
         * The button is disabled and relabelled only when a network is present; with no network it
         * stays enabled, which is why the no-network branch of onPostExecute does not restore it.
         */
        protected void onPreExecute() {

            AppUtils.hideKeyboard(inputMethodManager, phoneText);
            AppUtils.hideKeyboard(inputMethodManager, codeEdit);
            AppUtils.hideKeyboard(inputMethodManager, passwordEdit);
            // check network status
            if (NetworkUtil.getNetworkType(mContext) == 0) {
                networkAvailable = false;
            } else {
                networkAvailable = true;
                registerButton.setText(R.string.login_btn_ing);
                // 提交期间禁用注册按钮
                registerButton.setEnabled(false);
            }
        }

        protected String doInBackground(String... urls) {
            String json = null;
            try {
                if (networkAvailable) {
                    json = UserApi.register(phone, password, verifyCode, AppConstants.appName);
                }
            } catch (Exception e) {
                exception = e;
            }
            return json;
        }

        /**
         * Reports the outcome to analytics before any UI handling: eventResult is 1 only with
         * network, no exception, a non-empty reply and an empty err_msg. For example, a reply
         * {"err_msg":"x"} first gives 1, then drops to 0. With a null reply the JSONObject
         * constructor throws, and the empty catch means no event is sent.
         */
        protected void onPostExecute(String json) {
            try {
                int eventResult = networkAvailable && exception == null && !TextUtils.isEmpty(json) ? 1 : 0;
                JSONObject obj = new JSONObject(json);
                eventResult = TextUtils.isEmpty(obj.optString("err_msg")) ? eventResult : 0;
                JSONObject properties = new JSONObject();
                properties.put(AnalyticsEvents.eventResult, eventResult);
                SensorsDataAPI.sharedInstance(mContext).track(AnalyticsEvents.regRegResult, properties);
            } catch (Exception ignored) {

            }

            // No network: the button was never disabled, so only the toast is needed.
            if (!networkAvailable) {
                ToastUtil.showToast(UserRegisterActivity.this, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
            if (exception != null) {
                registerButton.setEnabled(true);
                registerButton.setText(R.string.register_btn);
                ToastUtil.showToast(UserRegisterActivity.this, exception.getMessage(), MessageType.NET);
                return;
            }

            try {
                JSONObject obj = new JSONObject(json);
                String errMsg = obj.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    registerButton.setEnabled(true);
                    registerButton.setText(R.string.register_btn);
                    ToastUtil.showToast(UserRegisterActivity.this, errMsg);
                } else {
                    JSONObject dataObj = obj.optJSONObject("data");
                    // Success needs data.user to be a positive number; optLong gives 0 when it is
                    // missing, and that case falls to the generic failure toast.
                    if (dataObj != null && dataObj.optLong("user") > 0) {
                        // Only one login may run; an older one is cancelled so its result cannot
                        // also navigate.
                        if (loginTask != null) {
                            loginTask.cancel(true);
                        }
                        String deviceId = getDeviceId(UserRegisterActivity.this);
                        loginTask = new LoginTask();
                        // The button stays disabled through the login; LoginTask restores it on
                        // its network, exception and empty-reply failures.
                        loginTask.execute(phone, password, deviceId);
                    } else {
                        registerButton.setEnabled(true);
                        registerButton.setText(R.string.register_btn);
                        ToastUtil.showToast(UserRegisterActivity.this, "注册失败");
                    }
                }
            } catch (Exception e) {
                registerButton.setEnabled(true);
                registerButton.setText(R.string.register_btn);
                ToastUtil.showToast(UserRegisterActivity.this, e.getMessage());
            }
        }
    }

    /**
     * Logs in with execute arguments in the order phone, password, device id, then persists the
     * session and moves on to profile completion.
     */
    private class LoginTask extends AsyncTask<String, Integer, String> {

        private Exception exception;
        private boolean networkAvailable = false;

        protected void onPreExecute() {
            // 隐藏输入键盘
            hideKeyboard(inputMethodManager);
            // check network status
            if (NetworkUtil.getNetworkType(mContext) == 0) {
                networkAvailable = false;
            } else {
                networkAvailable = true;
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String json = null;
            try {
                if (networkAvailable) {
                    json = AuthApi.login(params[0], params[1], params[2], AppConstants.appName);
                }
            } catch (Exception e) {
                exception = e;
            }
            return json;
        }

        /**
         * Each early return restores the register button, because RegisterTask left it disabled
         * while handing off to this task.
         */
        @Override
        protected void onPostExecute(String json) {
            // Login failures here are logged, shown as a toast, and restore the register button.
            if (!networkAvailable) {
                Log.e(TAG, "网络连接不可用，请稍后再试");
                registerButton.setEnabled(true);
                registerButton.setText(R.string.register_btn);
                ToastUtil.showToast(UserRegisterActivity.this, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
            if (exception != null) {
                Log.e(TAG, exception.getMessage());
                registerButton.setEnabled(true);
                registerButton.setText(R.string.register_btn);
                ToastUtil.showToast(UserRegisterActivity.this, exception.getMessage(), MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(json)) {
                registerButton.setEnabled(true);
                registerButton.setText(R.string.register_btn);
                ToastUtil.showToast(UserRegisterActivity.this, "服务器数据错误，请稍后再试", MessageType.NET);
                return;
            }
            try {
                JSONObject obj = new JSONObject(json);
                // A server err_msg is only shown as a toast; this branch neither navigates nor
                // changes the button.
                if (!TextUtils.isEmpty(obj.optString("err_msg"))) {
                    ToastUtil.showToast(UserRegisterActivity.this, obj.getString("err_msg"));
                } else {
                    // UserInfo is parsed from the whole reply; the local database and preferences
                    // are written only when it carries a token.
                    UserInfo userInfo = new UserInfo(obj);
                    String userToken = userInfo.token;
                    if (!TextUtils.isEmpty(userToken)) {
                        // 执行同步消息 Token
                        new TokenSyncTask().execute();

                        // Ties later analytics events to this user id.
                        SensorsDataAPI.sharedInstance(mContext).login(userInfo.userId);
                        userInfo.flag = 1;
                        if (accountManager != null) {
                            accountManager.saveUser(userInfo);
                        }
                        // 保存用户信息
                        SharedPreferences.Editor preferences = PrefsHolder.userPrefs.edit();
                        preferences.putString("user_id", userInfo.userId);
                        preferences.putString("user_nick", userInfo.nick);
                        preferences.putString("user_avatar", userInfo.avatar);
                        preferences.putString("user_email", userInfo.email);
                        preferences.putString("user_token", userToken);
                        preferences.putString("user_mobile", userInfo.mobile);
                        preferences.apply();
                    }

                    // 转入用户注册完善资料页面
                    Intent intent = new Intent(mContext, UserRegisterPerfectActivity.class);
                    startActivity(intent);
                    finish();
                    ToastUtil.showToast(UserRegisterActivity.this, mContext.getString(R.string.register_success));
                }
            } catch (JSONException e) {
                ToastUtil.showToast(UserRegisterActivity.this, "服务器数据错误，请稍后再试", MessageType.NET);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }
    }


    /**
     * Reads the three inputs trimmed of surrounding spaces and cancels any running registration
     * first, so only the latest request can update the button or start a login.
     */
    final void register() {
        final String phone = phoneText.getText().toString().trim();
        final String verifyCode = codeEdit.getText().toString().trim();
        final String password=passwordEdit.getText().toString().trim();

        if (registerTask != null) {
            registerTask.cancel(true);
        }
        registerTask = new RegisterTask(phone, password, verifyCode);
        registerTask.execute();
    }

    /**
     * Wires the phone focus listener and the two button listeners; each listener receives this
     * activity.
     */
    private void bindListeners(){
        phoneText.setOnFocusChangeListener(new PhoneFocusListener(this));
        sendCodeButton.setOnClickListener(new RegisterClickListener(this));
        registerButton.setOnClickListener(new RegisterSubmitListener(this));
    }

    /**
     * Looks up every view the tasks use; all of them must exist in user_register or the tasks will
     * hit null views.
     */
    private void initViews() {
        setHeaderBack();

        phoneText = findViewById(R.id.register_phone);

        codeEdit = findViewById(R.id.register_code);

        passwordEdit = findViewById(R.id.register_password);

        sendCodeButton = findViewById(R.id.register_btn_sendcode);

        agreeCheckBox = findViewById(R.id.register_cb_agree);

        agreementText = findViewById(R.id.register_read_and_agree);

        registerButton = findViewById(R.id.register_btn);

        scrollView = findViewById(R.id.scroll_view);
    }

    /**
     * Draws one countdown step and then decrements. Starting at 3, three calls show 3, 2 and 1
     * with the button disabled; the fourth call sees 0, re-enables it and shows the send label.
     * Further calls go negative and stay in that enabled branch.
     */
    final void updateCountdown() {
        if (countdown > 0) {
            sendCodeButton.setEnabled(false);
            sendCodeButton.setText(getResources().getString(R.string.register_be_re_send, String.valueOf(countdown)));
        } else {
            sendCodeButton.setEnabled(true);
            sendCodeButton.setText(R.string.register_send);
        }
        countdown--;
    }

    /**
     * Thin wrapper so LoginTask can get the device id it sends as its third login argument.
     */
    private String getDeviceId(Activity activity) {
        return NetworkUtil.getDeviceId(activity);
    }

    /**
     * Link span for the user-agreement part of the consent text; tapping it opens ViewWebActivity
     * with title and url extras.
     */
    public class UserAgreementSpan extends ClickableSpan {
        @Override
        @SensorsDataInstrumented
        public void onClick(View widget) {
            Intent intent = new Intent(mContext, ViewWebActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("title", "健云用户协议");
            bundle.putString("url", "https://m.portal.example/nsp");
            intent.putExtras(bundle);
            startActivity(intent);
            // Reports the tap to the analytics SDK after the web page has been started.
            SensorsDataAutoTrackHelper.trackViewOnClick(widget);
        }

        /**
         * Draws the link text without an underline and in the navigator_title_select colour.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(ContextCompat.getColor(mContext, R.color.navigator_title_select));
        }
    }

    /**
     * Same pattern as UserAgreementSpan, but opens the privacy-policy page.
     */
    public class PrivacyPolicySpan extends ClickableSpan {
        @Override
        @SensorsDataInstrumented
        public void onClick(View widget) {
            Intent intent = new Intent(mContext, ViewWebActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("title", "健云用户隐私政策");
            bundle.putString("url", "http://m.portal.example/nsp/yszc.php");
            intent.putExtras(bundle);
            startActivity(intent);
            SensorsDataAutoTrackHelper.trackViewOnClick(widget);
        }

        /**
         * Keeps the privacy link styled the same way as the agreement link.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(ContextCompat.getColor(mContext, R.color.navigator_title_select));
        }
    }

}

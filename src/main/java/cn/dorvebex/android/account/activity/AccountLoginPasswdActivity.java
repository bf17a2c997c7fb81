/*
 * Drives a password login screen. onCreate reads the launch extras and wires the views, and
 * startLogin runs a PasswdLoginTask that calls AuthApi.login off the main thread. onPreExecute
 * checks the network and locks the button, and doInBackground only calls the server when that
 * check passed. onPostExecute reports the outcome to analytics, then either restores the button
 * with a message or stores the returned user in the database and user preferences, broadcasts a
 * login refresh and leaves the screen. onActivityResult takes data back from screens started with
 * request codes 0 to 3, then fills the form or closes this screen.
 */
package cn.dorvebex.android.account.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.activity.MainTabActivity;
import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.analytics.AppConstants;
import cn.dorvebex.android.api.AuthApi;
import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.branch.model.UserInfo;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.intent.SoftKeyboardResizer;
import cn.dorvebex.android.model.TextRecord;
import cn.dorvebex.android.login.task.TokenSyncTask;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class AccountLoginPasswdActivity extends BaseAccountLoginActivity {

    EditText userNameInput, passwordInput;
    private ImageView loadingView;
    private TextView forgetPasswordView;
    private InputMethodManager inputMethodManager;
    /**
     * Launch extras kept from onCreate; null when the activity was started without extras, and
     * given "login_from" when only "from" was supplied.
     */
    Bundle extras;
    /**
     * Only the latest task is kept; startLogin and onDestroy cancel it.
     */
    private PasswdLoginTask loginTask;
    private String from;

    /**
     * 绑定控件监听
     */
    private void bindClickListeners() {
        // 登录按钮
        loginButton.setOnClickListener(new PasswordLoginListener(this));
        // 忘记密码
        forgetPasswordView.setOnClickListener(new GoToLoginListener(this));
        // The loading view also takes clicks; it is only made visible when loginFrom is
        // "app_loading".
        loadingView.setOnClickListener(new LoginOrHomeListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code has its own result shape: 0 carries "email" and "success_msg", 1
        // carries "user_name", and 2 and 3 carry only a result code.
        switch (requestCode) {
            case 0:
                // A child screen may return no Intent or no extras, so both are checked before
                // anything is read.
                if (data == null) {
                    return;
                }
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                String userName = bundle.getString("email");
                String successMsg = bundle.getString("success_msg");
                // Empty values are skipped, so a returned bundle without an email leaves the typed
                // name in place.
                if (!TextUtils.isEmpty(userName)) {
                    userNameInput.setText(userName);
                }
                if (!TextUtils.isEmpty(successMsg)) {
                    TextView loginTV = findViewById(R.id.user_login_send_result);
                    loginTV.setText(successMsg);
                    loginTV.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                if (data != null && data.getExtras() != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null)
                        userNameInput.setText(extras.getString("user_name"));
                }
                break;
            case 2:
                // Code 2 closes this screen whatever the result; setResult(RESULT_OK) is only
                // called when the child succeeded and returnQuickLoginResult() returned false.
                if (resultCode == RESULT_OK) {
                    if (!returnQuickLoginResult()) {
                        setResult(RESULT_OK);
                    }
                }
                finish();
                break;
            case 3:
                // Unlike code 2, code 3 keeps the screen open when the child did not return
                // RESULT_OK.
                if (resultCode == RESULT_OK) {
                    if (!returnQuickLoginResult()) {
                        setResult(RESULT_OK);
                    }
                    finish();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_account_login_passwd);
        SoftKeyboardResizer.attach(this);
        // appContext and hostActivity are inherited fields that the task reads later, so they are
        // set before any view work.
        appContext = this;
        hostActivity = NetworkUtil.getHostActivity(appContext);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        initHeader();
        userNameInput = this.findViewById(R.id.edit_user_login_passwd_name);
        passwordInput = this.findViewById(R.id.edit_user_login_passwd_password);
        // 登录按钮
        loginButton = this.findViewById(R.id.btn_user_login_passwd_login);
        // 忘记密码
        forgetPasswordView = this.findViewById(R.id.key_user_login_forget_password);
        loadingView = this.findViewById(R.id.live_state_loading);

        extras = getIntent().getExtras();
        if (extras != null) {
            loginFrom = extras.getString("login_from");
            String userName = extras.getString("user_name");
            userNameInput.setText(userName);
            deepLinkingData = (TextRecord) extras.getSerializable("deepLinkingData");

            from = extras.getString("from");
            // A caller that sends only "from" has it treated as "login_from": from="settings" with
            // no login_from makes loginFrom "settings" and writes it back into extras. An explicit
            // login_from always wins.
            if (TextUtils.isEmpty(loginFrom) && !TextUtils.isEmpty(from)) {
                loginFrom = from;
                extras.putString("login_from", loginFrom);
            }
        }
        // Started from app loading, the screen shows the loading view instead of a back button in
        // the header.
        if (!TextUtils.isEmpty(loginFrom) && TextUtils.equals(loginFrom, "app_loading")) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            showHeaderBack();
        }
        bindClickListeners();
        setupAgreementLinks();

        // If the database cannot be opened, userDao stays null, and a later successful login still
        // writes preferences but skips saving the user row.
        try {
            userDao = DatabaseManager.getInstance(this.getApplicationContext());
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            ToastUtil.showToast(this, e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps onPostExecute from running against a destroyed activity, since
        // AsyncTask calls onCancelled instead for a cancelled task.
        if (loginTask != null) {
            loginTask.cancel(true);
            loginTask = null;
        }
    }

    /**
     * 初始化登录
     */
    void startLogin(String email, String md5Password, String deviceId) {
        // A second call cancels the running task, so only the newest task's onPostExecute updates
        // the screen. Parameters go in the order email, md5Password, deviceId.
        if (loginTask != null) {
            loginTask.cancel(true);
        }
        loginTask = new PasswdLoginTask();
        loginTask.execute(email, md5Password, deviceId);
    }

    /**
     * 验证登录任务
     */
    private class PasswdLoginTask extends AsyncTask<String, Integer, String> {
        private Exception error;
        /**
         * Set in onPreExecute on the main thread before doInBackground reads it; false means no
         * request is sent and the result stays null.
         */
        private boolean loginEnabled = false;

        @Override
        protected String doInBackground(String... params) {
            try {
                if (loginEnabled) {
                    // Any exception from the request is kept in error rather than thrown, so
                    // onPostExecute can reset the button and show its message.
                    return AuthApi.login(params[0], params[1], params[2], AppConstants.appName);
                }
            } catch (Exception e) {
                this.error = e;
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            hideSoftInput(inputMethodManager);

            // Network type 0 counts as no connection; the button then stays enabled and unchanged,
            // so the early return in onPostExecute needs no reset.
            int netType = NetworkUtil.getNetworkType(appContext);
            if (netType == 0) {
                loginEnabled = false;
            } else {
                loginEnabled = true;
                loginButton.setText(R.string.key_user_login_logining);
                loginButton.setEnabled(false);
            }
        }

        @Override
        protected void onPostExecute(String result) {

            // 1 when the request returned without an error message; an unparsable response still counts as 1
            int loginSuccess = 0;
            // Example: result {"err_msg":""} gives 1, {"err_msg":"wrong password"} gives 0, and a
            // failed request or no network gives 0.
            if (loginEnabled && error == null && !TextUtils.isEmpty(result)) {
                loginSuccess = 1;
                try {
                    loginSuccess = TextUtils.isEmpty(new JSONObject(result).optString("err_msg")) ? 1 : 0;
                } catch (Exception ignored) {
                }
            }
            // The analytics event is sent before any branch below, so every finished task reports
            // one result, including the no-network case.
            try {
                JSONObject resultJson = new JSONObject();
                resultJson.put(AnalyticsEvents.eventResult, loginSuccess);
                SensorsDataAPI.sharedInstance(appContext).track(AnalyticsEvents.loginLoginResult, resultJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (!loginEnabled) {
                ToastUtil.showToast(AccountLoginPasswdActivity.this, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }

            if (error != null) {
                loginButton.setEnabled(true);
                loginButton.setText(R.string.key_user_login_login);
                ToastUtil.showToast(AccountLoginPasswdActivity.this, error.getMessage(), MessageType.NET);
                return;
            }
            try {
                JSONObject phoneLoginObject = new JSONObject(result);
                String errMsg = phoneLoginObject.optString("err_msg");

                // A non-empty err_msg is a server rejection; the button is re-enabled with the
                // retry label rather than the normal login label.
                if (!TextUtils.isEmpty(errMsg)) {
                    loginButton.setEnabled(true);
                    loginButton.setText(R.string.key_user_login_login_again);
                    ToastUtil.showToast(AccountLoginPasswdActivity.this, errMsg, MessageType.NET);
                    return;
                }
                UserInfo userInfo = new UserInfo(phoneLoginObject);
                String token = userInfo.token;
                // A response without a token closes the screen without storing anything or setting
                // a result.
                if (TextUtils.isEmpty(token)) {
                    finish();
                    return;
                }
                // From here order matters: the user is tagged in analytics, saved with flag 1 and
                // written to userPrefs before the local broadcast goes out. apply() updates the
                // in-memory preferences at once, so receivers of LOGIN_REFRESH_BROADCAST can read
                // the new values.
                new TokenSyncTask().execute();

                SensorsDataAPI.sharedInstance(appContext).login(userInfo.userId);
                // 登录后保存用户的相关信息
                userInfo.flag = 1;
                if (userDao != null) {
                    userDao.saveUser(userInfo);
                }
                SharedPreferences.Editor editor = PrefsHolder.userPrefs.edit();
                editor.putString("user_id", userInfo.userId);
                editor.putString("user_nick", userInfo.nick);
                editor.putString("user_avatar", userInfo.avatar);
                editor.putString("user_email", userInfo.email);
                editor.putString("user_token", token);
                editor.putString("user_mobile", userInfo.mobile);
                editor.putInt("is_user_profile_complete", userInfo.profileComplete);
                editor.apply();
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("cn.dorvebex.android.broadcase.LOGIN_REFRESH_BROADCAST"));
                // When returnQuickLoginResult() returns true, the rest of this method is skipped.
                if (returnQuickLoginResult()) {
                    return;
                }
                AccountLoginPasswdActivity.this.setResult(RESULT_OK);
                // With no loginFrom, MainTabActivity is opened and this screen then finishes; for
                // "app_loading" goToMain is called and the method returns before finish(); any
                // other source just finishes with RESULT_OK.
                if (TextUtils.isEmpty(loginFrom)) {
                    Intent mainIntent = new Intent(appContext, MainTabActivity.class);
                    startActivity(mainIntent);
                }
                if (TextUtils.equals(loginFrom, "app_loading")) {

                    goToMain();
                    return;
                }
                finish();
            } catch (JSONException e) {
                loginButton.setEnabled(true);
                loginButton.setText(R.string.key_user_login_login);
                ToastUtil.showToast(AccountLoginPasswdActivity.this, "服务器数据错误，请稍后再试");
            } catch (Exception e) {
                loginButton.setEnabled(true);
                loginButton.setText(R.string.key_user_login_login);
                ToastUtil.showToast(AccountLoginPasswdActivity.this, e.getMessage());
            }
        }
    }
}

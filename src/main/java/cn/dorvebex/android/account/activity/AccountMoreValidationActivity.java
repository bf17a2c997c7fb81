/*
 * Runs an alternate login check for the phone number passed in the extras. Each request runs on a
 * ValidateTask, whose onPostExecute keeps sending new requests while the server has no final
 * result_code, and otherwise reports the failure or completes the login. The activity fields are
 * shared by the UI and the task: validateTask holds the newest request, resendPending stops the
 * re-request loop, errorCount caps the retry dialogs, and the three dialogs are created on first
 * use and reused. On success the user is stored in the database and in preferences, a login
 * broadcast is sent, and the next screen is chosen from open_type, loginFrom and profile
 * completeness.
 */
package cn.dorvebex.android.account.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.activity.MainTabActivity;
import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.branch.model.UserInfo;
import cn.dorvebex.android.common.util.DialogUtils;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.intent.LoginHelper;
import cn.dorvebex.android.login.task.TokenSyncTask;

import com.quick.core.util.device.DeviceUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更多验证方式
 *
 */
public class AccountMoreValidationActivity extends BaseAccountLoginActivity {
    private TextView mobileText; //手机号
    TextView phoneView; //电话号码
    private Button verifyButton; //验证按钮
    private ValidateTask validateTask; //验证异步任务
    /**
     * loadingDialog, successDialog and errorDialog are each built on first use and then kept, so
     * later calls only show or dismiss the same instance; onDestroy dismisses and clears all
     * three.
     */
    Dialog loadingDialog;
    private Dialog successDialog;
    Dialog errorDialog;
    private String mobile;

    int type; //验证类型
    int errorCount; //验证失败次数
    boolean resendPending; //为true时不再重复请求验证
    boolean needsRecheck = false; //页面重新显示时是否重新验证
    //请求倒计时
    CountDownTimer countDownTimer;

    /**
     * 发送验证请求
     */
    final void requestValidation() {
        // The token is read again on every call. Cancelling the previous task first means only the
        // newest request reaches onPostExecute, since a cancelled AsyncTask calls onCancelled
        // instead.
        String token = NetworkUtil.getToken(this);
        if (validateTask != null) {
            validateTask.cancel(true);
        }
        // The phone number from the extras is passed as the task's code argument.
        validateTask = new ValidateTask(type, mobile, token);
        validateTask.execute();
    }

    final boolean hasCallPermission() {
        // Reports only whether CALL_PHONE is granted right now; it does not ask for the
        // permission.
        return checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
    }

    private void bindListeners() {
        verifyButton.setOnClickListener(new ResendCodeClickListener(this));
        phoneView.setOnClickListener(new CallPhoneClickListener(this));
    }

    private void initViews() {
        initHeader();
        initHeaderBack();
        mobileText = findViewById(R.id.accountMoreValidationMobile);
        verifyButton = findViewById(R.id.verifybtn);
        phoneView = findViewById(R.id.accountMoreValidationPhoneNumber);
        //显示手机号
        mobileText.setText(mobile);
    }

    /**
     * 显示提交数据时的进度条
     */
    private void showLoadingDialog() {
        // Built with the appContext field, which onCreate sets to this activity before any task
        // can run.
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createLoadingDialog(appContext, "正在验证中...");
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_account_more_validation);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Missing keys fall back to empty strings; with no extras at all, mobile stays null
            // and loginFrom keeps the value the base class holds.
            this.mobile = bundle.getString("mobile", "");
            this.loginFrom = bundle.getString("login_from", "");
        }
        appContext = this;
        //取得数据库链接
        try {
            // A failure here is only logged and toasted; when userDao is null, the success path
            // skips saveUser but still writes the preferences.
            userDao = DatabaseManager.getInstance(this.getApplicationContext());
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            ToastUtil.showToast(this, e.getMessage());
        }

        initViews();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dialogs are dismissed so no window outlives the activity, and the task and timer are
        // cancelled so no callback reaches the destroyed screen.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (successDialog != null) {
            successDialog.dismiss();
            successDialog = null;
        }
        if (errorDialog != null) {
            errorDialog.dismiss();
            errorDialog = null;
        }
        if (validateTask != null) {
            validateTask.cancel(true);
            validateTask = null;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 17 is handled. If the first result is granted, the number shown in
        // phoneView is dialed; any other outcome, including an empty result array, shows a denial
        // toast.
        switch (requestCode) {
            case 17:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    DeviceUtil.callPhone(appContext, phoneView.getText().toString());
                } else {
                    ToastUtil.showToast(this, "权限被拒绝");
                }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // When needsRecheck is set, returning to the page clears resendPending so the polling in
        // onPostExecute can re-request again, then sends a new request and restarts the countdown.
        if (needsRecheck) {
            resendPending = false;
            requestValidation();
            startCountDown();
        }
    }

    /**
     * 验证失败时显示错误对话框
     */
    final void showErrorDialog(String msg) {
        // Up to three failures show the dialog: errorCount values 0, 1 and 2 each show it and
        // count up, so the fourth failure only toasts. The dialog is built on the first call only,
        // so its text keeps the first message wrapped in asterisks.
        if (errorCount < 3) {
            if (errorDialog == null) {
                String title = "验证失败";
                String positiveBtnText = "再次验证";
                String negativeBtnText = "取消";
                msg = "*" + msg + "*";
                errorDialog = DialogUtils.createAlertDialog(appContext, title, msg, null,
                        positiveBtnText, negativeBtnText, new ValidationRetryClickListener(this),
                        null);
            }
            if (!errorDialog.isShowing()) {
                errorDialog.show();
            }
            errorCount += 1;
        } else {
            ToastUtil.showToast(this, "短信验证失败，请重新发送短信");
        }
    }

    /**
     * 显示验证成功对话框
     */
    private void showSuccessDialog() {
        if (successDialog == null) {
            successDialog = DialogUtils.createMessageDialog(appContext, "验证成功！\n即将跳转");
        }
        if (!successDialog.isShowing()) {
            successDialog.show();
        }
    }

    /**
     * 倒计时
     */
    final void startCountDown() {
        // Cancelling first leaves only one countdown in the field; the new one is built with 20000
        // ms in total and a 1000 ms interval.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new ResendCountDownTimer(this, 20000, 1000);
        countDownTimer.start();
    }

    // 发送验证请求
    private class ValidateTask extends AsyncTask<String, Integer, String> {
        private int type;
        private String code;
        private String token;
        /**
         * networkAvailable is written in onPreExecute on the UI thread before doInBackground reads
         * it; error keeps any exception from the call so onPostExecute can report it on the UI
         * thread.
         */
        private boolean networkAvailable = false;
        private Exception error;

        ValidateTask(int type, String code, String token) {
            this.code = code;
            this.type = type;
            this.token = token;
        }

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            try {
                if (networkAvailable) {
                    result = UserApi.getEmailCode(type, this.code, this.token);
                }
            } catch (Exception e) {
                error = e;
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            networkAvailable = NetworkUtil.getNetworkState(appContext) != 0;
            //显示验证进度
            showLoadingDialog();
        }

        @Override
        protected void onPostExecute(String s) {
            // Being offline, a caught exception and an empty response each dismiss the loading
            // dialog and stop before any JSON is read. An empty response ends with no message.
            if (!networkAvailable) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                ToastUtil.showToast(AccountMoreValidationActivity.this, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }

            if (error != null) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                ToastUtil.showToast(AccountMoreValidationActivity.this, error.getMessage(), MessageType.NET);
                return;
            }

            if (TextUtils.isEmpty(s)) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                return;
            }

            String errorCode = null, errorMsg = null;
            // If parsing fails, the loading dialog is dismissed and a data error is shown.
            try {
                JSONObject rootObj = new JSONObject(s);
                errorCode = rootObj.optString("result_code");
                errorMsg = rootObj.optString("err_msg");
            } catch (Exception e) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                ToastUtil.showToast(AccountMoreValidationActivity.this, "服务器数据错误，请稍后再试", MessageType.NET);
                return;
            }

            //未得到验证结果时继续请求
            if (TextUtils.isEmpty(errorCode) || errorCode.equals("40002")) {
                // org.json optString returns an empty string for a missing key, so a reply without
                // result_code also polls again. The loading dialog stays up and a new task
                // replaces this one, unless resendPending is true.
                if (!resendPending) {
                    requestValidation();
                }
                return;
            }
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            //登录埋点
            try {
                // At this point the network was available, no exception was caught, and errorCode
                // is neither empty nor "40002", so result is 1 exactly when err_msg is empty; a
                // reply with an err_msg tracks 0.
                int result = 0;
                if (networkAvailable && error == null) {
                    if (TextUtils.isEmpty(errorMsg) || errorCode.equals("40002")) {
                        result = 1;
                    }
                }
                JSONObject properties = new JSONObject();
                properties.put(AnalyticsEvents.eventResult, result);
                SensorsDataAPI.sharedInstance(appContext).track(AnalyticsEvents.loginSmsLoginResult, properties);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (!networkAvailable) {
                ToastUtil.showToast(AccountMoreValidationActivity.this, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }

            if (error != null) {
                showErrorDialog(error.getMessage());
                return;
            }

            // The reply is parsed again to branch on err_msg. With result_code "40001" the message
            // is only toasted, so errorCount does not grow; any other code goes through
            // showErrorDialog.
            try {
                JSONObject rootObj = new JSONObject(s);
                String err_msg = rootObj.optString("err_msg");
                if (!TextUtils.isEmpty(err_msg)) {
                    if (errorCode != null && errorCode.equals("40001")) {
                        ToastUtil.showToast(AccountMoreValidationActivity.this, err_msg);
                        return;
                    }
                    showErrorDialog(err_msg);
                    return;
                }
                JSONObject userObj = rootObj.optJSONObject("data");
                UserInfo userInfo = LoginHelper.parseUserInfo(userObj);
                // A null UserInfo returns without finishing, which leaves the activity open with
                // no dialog.
                if (userInfo == null) {
                    return;
                }
                String userToken = userInfo.token;
                // An empty token skips all the login work and falls through to dismissing the
                // success dialog and finishing.
                if (!TextUtils.isEmpty(userToken)) {
                    showSuccessDialog();
                    new TokenSyncTask().execute();
                    //神策登录ID绑定
                    SensorsDataAPI.sharedInstance(appContext).login(userInfo.userId);
                    userInfo.flag = 1;
                    if (userDao != null) {
                        userDao.saveUser(userInfo);
                    }
                    //保存登录状态到SharedPreferences
                    SharedPreferences.Editor userEditor = PrefsHolder.userPrefs.edit();
                    userEditor.putString("user_id", userInfo.userId);
                    userEditor.putString("user_nick", userInfo.nick);
                    userEditor.putString("user_avatar", userInfo.avatar);
                    userEditor.putString("user_email", userInfo.email);
                    userEditor.putString("user_token", userToken);
                    userEditor.putString("user_mobile", userInfo.mobile);
                    userEditor.putInt("is_user_profile_complete", userInfo.profileComplete);
                    // apply writes to disk asynchronously, but the in-memory preferences already
                    // hold these values when the broadcast below is sent.
                    userEditor.apply();
                    //发送广播，刷新登录状态
                    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("cn.dorvebex.android.broadcase.LOGIN_REFRESH_BROADCAST"));
                    //如果open_type=reg代表注册操作，直接跳到完善资料页面
                    String openType = userObj.optString("open_type");
                    // A "reg" open_type opens the profile page with is_new_user set to 1, then
                    // falls through to finish this activity.
                    if ("reg".equals(openType)) {
                        //新用户，跳转到完善资料页面
                        Bundle bundle = new Bundle();
                        bundle.putInt("is_new_user", 1);
                        Intent intent = new Intent(appContext, UserRegisterPerfectActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        // When returnQuickLoginResult reports true, this method returns here and
                        // never reaches the finish call at the end.
                        if (returnQuickLoginResult()) return;
                        setResult(Activity.RESULT_OK);
                        // Only a login with no loginFrom and profileComplete 0 chooses between the
                        // profile page and the main tab.
                        if (TextUtils.isEmpty(loginFrom) && userInfo.profileComplete == 0) {
                            // 完善个人信息的提醒七天内不重复
                            boolean isShowed = PrefsHolder.appPrefs.getBoolean("user_complete_popups_flg", false);
                            long lastShowTime = PrefsHolder.settingPrefs.getLong("user_setting_user_perfect", 0L);
                            // 7 * 24 * 60 * 60 * 1000 is 604,800,000 ms, which fits in an int. The
                            // profile page opens if the appPrefs flag is false or that much time
                            // has passed since the time stored in settingPrefs; for example, a
                            // time three days old with the flag true goes to the main tab instead.
                            // Only the time is rewritten here, not the flag.
                            if (!isShowed || (new Date().getTime() - lastShowTime) >= (7 * 24 * 60 * 60 * 1000)) {
                                SharedPreferences.Editor settingEditor = PrefsHolder.settingPrefs.edit();
                                settingEditor.putLong("user_setting_user_perfect", System.currentTimeMillis());
                                settingEditor.apply();
                                Intent intent = new Intent(appContext, UserRegisterPerfectActivity.class);
                                startActivity(intent);
                            } else {
                                //直接跳转到首页
                                startActivity(new Intent(appContext, MainTabActivity.class));
                            }
                        }
                        // A loginFrom of "app_loading" hands off to goToMain and returns before
                        // finish; any other non-empty loginFrom just finishes with RESULT_OK set.
                        if (TextUtils.equals(loginFrom, "app_loading")) {
                            goToMain();
                            return;
                        }
                    }
                }

                if (successDialog != null) {
                    successDialog.dismiss();
                }
                AccountMoreValidationActivity.this.finish();
            } catch (JSONException e) {
                ToastUtil.showToast(AccountMoreValidationActivity.this, "服务器数据错误，请稍后再试", MessageType.NET);
            } catch (Exception e) {
                ToastUtil.showToast(AccountMoreValidationActivity.this, e.getMessage());
            }
        }
    }
}

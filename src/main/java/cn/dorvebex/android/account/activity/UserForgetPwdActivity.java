/*
 * Drives the forgot-password screen, where the user enters an account id, requests a verification
 * code, then submits that code with a new password. Two AsyncTasks make the network calls.
 * SendAuthCodeTask asks AccountApi to send the code and, on success, starts a countdown through
 * mCountdownStarter. ResetPasswordTask sends id, code and new password, and finishes the activity
 * with RESULT_OK on success. Both tasks catch exceptions on the worker thread into mError and
 * report them on the UI thread in onPostExecute, where server err_msg values are also shown as
 * toasts. onDestroy cancels any task still held so its result is not applied to a finished screen.
 */
package cn.dorvebex.android.account.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.api.AccountApi;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.common.config.ApiConfig;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.core.widget.KeyboardScrollListener;

import org.json.JSONObject;

/**
 * 找回密码页面
 */

public class UserForgetPwdActivity extends BaseCompatActivity {
    /**
     * Set to this activity in onCreate before anything reads it; used by the tasks and the
     * keyboard listener.
     */
    private Context mContext;

    // 表单输入框
    EditText mUserIdInput;
    EditText mAuthCodeInput;
    EditText mNewPasswordInput;
    private Button mAuthCodeButton;
    private Button mSubmitButton;
    // 系统输入法管理控制类
    private InputMethodManager mInputMethodManager;
    private ResetPasswordTask mResetPasswordTask;

    /**
     * Not assigned in the methods shown here; onDestroy cancels and clears it when it is set.
     */
    SendAuthCodeTask mSendCodeTask;
    /**
     * Built in onCreate as a CountdownRunnable bound to this activity; SendAuthCodeTask runs it
     * after a code has been sent.
     */
    private Runnable mCountdownStarter;
    /**
     * Seconds left before another code may be requested; reset to the full wait on each successful
     * send and lowered by one on every updateAuthCodeButton call.
     */
    int mCountdownSeconds = ApiConfig.AUTH_CODE_WAIT_SECONDS;
    Handler mHandler = new Handler();

    // 软键盘
    private ScrollView mScrollView;
    /**
     * Added to the scroll view's tree observer in onCreate; the same instance must be passed when
     * removing it in onDestroy.
     */
    private KeyboardScrollListener mLayoutListener;
    /**
     * Extra condition that setStatusBarLightMode checks before it sets the light status bar flags.
     */
    boolean lightStatusBar = true;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0 is handled, whatever resultCode is: the typed account id goes back
        // to the caller under "user_name" in an intent aimed at AccountLoginActivity, with
        // RESULT_OK, and this screen closes.
        if (requestCode == 0) {
            Intent intent = new Intent(mContext, AccountLoginActivity.class);
            Bundle bundle = new Bundle();
            String userName = mUserIdInput.getText().toString();
            bundle.putString("user_name", userName);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_user_forget_pwd);
        setWin4TransparentStatusBar();
        mContext = this;
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Views must be looked up before listeners are attached and before the keyboard listener
        // is built, because both read these fields.
        initViews();
        setClickListeners();
        mCountdownStarter = new CountdownRunnable(this);
        mLayoutListener = new KeyboardScrollListener(mContext, mScrollView, mSubmitButton);
        mScrollView.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling makes AsyncTask skip onPostExecute, so no toast, button change or finish()
        // runs against the destroyed activity.
        if (mResetPasswordTask != null) {
            mResetPasswordTask.cancel(true);
            mResetPasswordTask = null;
        }
        if (mSendCodeTask != null) {
            mSendCodeTask.cancel(true);
            mSendCodeTask = null;
        }
        // removeOnGlobalLayoutListener exists only from API 16 (JELLY_BEAN); older releases need
        // the earlier removeGlobalOnLayoutListener name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
        } else {
            mScrollView.getViewTreeObserver().removeGlobalOnLayoutListener(mLayoutListener);
        }
    }

    /**
     * Renders one countdown tick. While the counter is positive the button stays disabled and
     * shows the seconds left; otherwise it is enabled again with the normal label. The counter
     * drops by one in both cases. For example, at 1 the button shows 1 and the counter becomes 0;
     * the next call enables the button and leaves -1.
     */
    final void updateAuthCodeButton() {
        if (mCountdownSeconds > 0) {
            mAuthCodeButton.setEnabled(false);
            mAuthCodeButton.setText(getResources().getString(R.string.fp_reset_pwd_recode_time_text,
                    String.valueOf(mCountdownSeconds)));
        } else {
            mAuthCodeButton.setEnabled(true);
            mAuthCodeButton.setText(R.string.fp_reset_pwd_recode_text);
        }
        mCountdownSeconds--;
    }

    /**
     * Inputs are trimmed before sending. An AsyncTask can execute only once, so each submit builds
     * a new task after cancelling the previous one, and only the latest request reports back.
     */
    final void startResetPassword() {
        String userId = mUserIdInput.getText().toString().trim();
        String authCode = mAuthCodeInput.getText().toString().trim();
        String newPassword = mNewPasswordInput.getText().toString().trim();
        if (mResetPasswordTask != null) {
            mResetPasswordTask.cancel(true);
        }
        mResetPasswordTask = new ResetPasswordTask();
        mResetPasswordTask.execute(userId, authCode, newPassword);
    }

    // 页面控件的单击事件处理
    private void setClickListeners() {
        mAuthCodeButton.setOnClickListener(new AuthCodeClickListener(this));
        mSubmitButton.setOnClickListener(new SubmitClickListener(this));
    }

    private void initViews() {
        setStatusBarLightMode(true);
        setHeaderBack();

        mUserIdInput = findViewById(R.id.fp_et_userid);
        mAuthCodeInput = findViewById(R.id.fp_et_auth_code);
        mNewPasswordInput = findViewById(R.id.fp_et_passwd_new);
        mAuthCodeButton = findViewById(R.id.fp_btn_auth_code);
        mSubmitButton = findViewById(R.id.fp_btn_submit);

        mScrollView = findViewById(R.id.layout_scroll_view);
    }

    /**
     * With false the outer check uses LOLLIPOP, but the inner check still needs hasStatusBarTint,
     * so no flags are set. Only true, on API 23 or later with lightStatusBar set, applies the
     * light-status-bar and layout-fullscreen flags.
     */
    protected void setStatusBarLightMode(boolean hasStatusBarTint) {
        int flag = hasStatusBarTint ? Build.VERSION_CODES.M : Build.VERSION_CODES.LOLLIPOP;
        if (Build.VERSION.SDK_INT >= flag) {

            if (hasStatusBarTint && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && lightStatusBar) {
                this.getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }
    }

    /**
     * Takes the value to send the code to as its first parameter. The code button stays disabled
     * for the whole request and is enabled again on every failure path.
     */
    class SendAuthCodeTask extends AsyncTask<String, Integer, String> {

        private Exception mError;

        @Override
        protected String doInBackground(String... params) {
            String response = null;
            try {
                String recvCode = params[0];
                response = AccountApi.sendResetPasswordCode(recvCode);
            } catch (Exception e) {
                mError = e;
            }
            return response;
        }

        @Override
        protected void onPreExecute() {
            hideKeyboard(mAuthCodeInput);
            mAuthCodeButton.setEnabled(false);
        }

        @Override
        protected void onPostExecute(String s) {
            if (mError != null) {
                ToastUtil.showErrorToast(UserForgetPwdActivity.this, mError.getMessage(), MessageType.NET);
                mAuthCodeButton.setEnabled(true);
                return;
            }
            try {
                // A non-empty err_msg means the server refused the request. Any parse failure
                // falls to the catch block, which shows the exception message. On success the
                // button stays disabled and the countdown takes over.
                JSONObject json = new JSONObject(s);
                String errMsg = json.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    ToastUtil.showToast(UserForgetPwdActivity.this, json.getString("err_msg"));
                    mAuthCodeButton.setEnabled(true);
                    return;
                }
                // 开始倒计时
                mCountdownSeconds = ApiConfig.AUTH_CODE_WAIT_SECONDS;
                mCountdownStarter.run();
            } catch (Exception e) {
                ToastUtil.showToast(UserForgetPwdActivity.this, e.getMessage());
                mAuthCodeButton.setEnabled(true);
            }
        }
    }

    private class ResetPasswordTask extends AsyncTask<String, Integer, String> {
        private boolean mHasNetwork = false;
        private Exception mError;

        @Override
        protected String doInBackground(String... params) {
            String response = null;
            try {
                if (mHasNetwork) {
                    String userId = params[0];
                    String authCode = params[1];
                    String newPassword = params[2];
                    response = AccountApi.resetPassword(userId, authCode, newPassword);
                }
            } catch (Exception e) {
                mError = e;
            }
            // A reachable server that returns nothing is treated as an error with a server-busy
            // message, so onPostExecute never parses an empty reply.
            if (mHasNetwork && mError == null && TextUtils.isEmpty(response)) {
                mError = new Exception("服务器繁忙，请稍后再试");
            }
            return response;
        }

        @Override
        protected void onPreExecute() {
            hideKeyboard(mUserIdInput);
            hideKeyboard(mAuthCodeInput);
            hideKeyboard(mNewPasswordInput);

            // Runs on the UI thread before doInBackground, and AsyncTask makes mHasNetwork visible
            // to the worker. Without a network the submit button is left unchanged and the request
            // is skipped.
            if (NetworkUtil.getNetworkState(mContext) == 0) {
                mHasNetwork = false;
            } else {
                mHasNetwork = true;
                mSubmitButton.setText(R.string.fp_btn_submit_text_logining);
                mSubmitButton.setEnabled(false);
            }
        }

        @Override
        protected void onPostExecute(String s) {
            // Checked first, because with no network both mError and the response are empty and
            // only the network-unavailable toast applies.
            if (!mHasNetwork) {
                ToastUtil.showErrorToast(UserForgetPwdActivity.this, "网络连接不可用，请稍后再试",
                            MessageType.NET);
                return;
            }
            if (mError != null) {
                mSubmitButton.setEnabled(true);
                mSubmitButton.setText(R.string.fp_btn_submit_text);
                ToastUtil.showToast(UserForgetPwdActivity.this, mError.getMessage());
                return;
            }

            // Success is a parsed object with no err_msg. Every failure path restores the label
            // and enabled state that onPreExecute changed.
            try {
                JSONObject json = new JSONObject(s);
                String errMsg = json.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    mSubmitButton.setEnabled(true);
                    mSubmitButton.setText(R.string.fp_btn_submit_text);
                    ToastUtil.showToast(UserForgetPwdActivity.this, json.getString("err_msg"));
                } else {
                    ToastUtil.showToast(UserForgetPwdActivity.this, "修改成功");
                    setResult(RESULT_OK);
                    finish();
                }

            } catch (Exception e) {
                mSubmitButton.setEnabled(true);
                mSubmitButton.setText(R.string.fp_btn_submit_text);
                ToastUtil.showToast(UserForgetPwdActivity.this, e.getMessage());
            }
        }
    }
}

/*
 * Drives a reset-password screen for the account whose email and user ID come from the launching
 * intent. On creation it fills the greeting from the "email" and "userid" extras. When an email is
 * present it runs SendCodeTask at once. A plain send result starts a per-second countdown on the
 * code button, while a "30003" result opens a check dialog instead. The reset button validates the
 * three inputs and runs ResetPasswordTask, whose success opens the login screen with request code
 * 24. A RESULT_OK from that screen opens the main tabs and closes this one.
 */
package cn.dorvebex.android.account.activity.userinfo;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.dorvebex.android.account.activity.AccountLoginActivity;
import cn.dorvebex.android.account.fragment.UserActionCheckDialogFragment;
import cn.dorvebex.android.activity.MainTabActivity;
import cn.dorvebex.android.api.AccountApi;
import cn.dorvebex.android.base.BaseCompatActivity;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.common.config.ApiConfig;

import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.ToastUtil;

import cn.dorvebex.android.common.util.error.MessageType;

import cn.dorvebex.android.databinding.ResetPasswordBinding;

import cn.dorvebex.android.R;

import org.json.JSONObject;

public class MailboxResetPasswordActivity extends BaseCompatActivity {

    private ResetPasswordBinding binding;
    // 邮箱
    private String email;
    // 重置密码参数
    private String verifyCode;
    private String password;
    private String confirmPassword;

    // 倒计时
    private int countdown = ApiConfig.AUTH_CODE_WAIT_SECONDS;
    /**
     * 1 means the code button is in its initial state, 0 means a send was accepted; SendCodeTask
     * only redraws and disables the button when this is 1, and setCountdownActive switches it
     * either way.
     */
    private int codeState = 1;// 1初始，0发送中
    /**
     * A self-rescheduling tick built in onCreate; calling run() directly restarts counting from
     * whatever value countdown holds at that moment.
     */
    private Runnable countdownRunnable;
    // 延时更新倒计时界面handler
    private static Handler delayHandler = new Handler();
    // 定时器handler
    private static Handler countdownHandler = new Handler();
    // 用户ID
    private String userId;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 24 matches the startActivityForResult call made after a successful reset; other request
        // codes and non-OK results leave this screen open.
        if (requestCode == 24) {
            // 登录后返回主页
            if (resultCode == RESULT_OK) {
                // 返回主页
                Intent mainIntent = new Intent(mContext, MainTabActivity.class);
                startActivity(mainIntent);
                finish();

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ResetPasswordBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        initView();
        bindClickListeners();
        // Each tick shows the current value, decrements it and posts itself one second later while
        // countdown is still >= 0. With a wait of 3: ticks show 3, 2 and 1, the fourth tick
        // re-enables the button and leaves countdown at -1, so nothing more is posted.
        countdownRunnable = new Runnable() {
            @Override
            public void run() {
                // updateCountdown both redraws and decrements, so the check below sees the already
                // decremented value.
                updateCountdown();
                // 避免重复启动时出现多个定时任务
                countdownHandler.removeCallbacks(this);
                // postDelayed(this, 1000) 方法安排一个 Runnable 对象到主线程队列中
                if (countdown >= 0) {
                    countdownHandler.postDelayed(this, 1000);
                }
            }
        };
    }

    @Override
    protected void onDestroy() {
        // Drops the pending tick so the runnable stops touching the binding once the screen is
        // gone; countdownHandler is static and shared by every instance of this activity.
        countdownHandler.removeCallbacks(countdownRunnable);
        super.onDestroy();
    }

    private void initView() {
        setWin4TransparentStatusBar();
        setHeaderBack();
        // 用户邮箱
        email = getIntent().getStringExtra("email");
        userId = getIntent().getStringExtra("userid");
        binding.tipText.setText("用户（青禾ID："
                + userId
                + "）您好，请按照步骤完成重置密码操作，验证码已发送至邮箱："
                + email
                + "，注意查收");

        // With no email extra nothing is sent automatically and the button stays enabled for a
        // manual tap.
        if (!TextUtils.isEmpty(email)) {
            // 1 直接发送验证码，不用用户再点验证码
            sendVerifyCode();
        }
    }

    private void bindClickListeners() {
        // 获得验证码
        binding.getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // sendVerifyCode disables the button before the request, so repeated taps cannot
                // start a second send until SendCodeTask re-enables it or the countdown ends.
                MailboxResetPasswordActivity.this.sendVerifyCode();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // 重置密码
        binding.resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // 验证输入字符串
                if (checkInputs()) {
                    // 联网重置密码
                    new ResetPasswordTask().execute();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        binding.showPasswordCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Changing the transformation method can move the cursor, which is why the
                // selection is set to the end afterwards.
                if (isChecked) {
                    // 设置密码显示
                    MailboxResetPasswordActivity.this.binding.passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    // 设置密码隐藏
                    MailboxResetPasswordActivity.this.binding.passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // 调整光标到末尾
                MailboxResetPasswordActivity.this.binding.passwordEdit.setSelection(MailboxResetPasswordActivity.this.binding.passwordEdit.getText().length());
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });
        // Same visibility toggle as above, applied to the confirmation field.
        binding.showConfirmPasswordCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    // 设置密码显示
                    MailboxResetPasswordActivity.this.binding.confirmPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    // 设置密码隐藏
                    MailboxResetPasswordActivity.this.binding.confirmPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // 调整光标到末尾
                MailboxResetPasswordActivity.this.binding.confirmPasswordEdit.setSelection(MailboxResetPasswordActivity.this.binding.confirmPasswordEdit.getText().length());
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });
    }

    /**
     * Reads the three fields into the matching members and checks them in order: code, password,
     * confirmation, then equality; the first failure shows a toast and returns false. For example
     * code "1234" with passwords "abc" and "abd" passes the three empty checks and fails on
     * equality. Only emptiness and exact equality are checked here, no length or format rule.
     */
    private boolean checkInputs() {
        password = binding.passwordEdit.getText().toString();
        confirmPassword = binding.confirmPasswordEdit.getText().toString();
        verifyCode = binding.verifyCodeEdit.getText().toString();

        if (TextUtils.isEmpty(verifyCode)) {
            ToastUtil.show(this, "请输入验证码");
            return false;
        } else if (TextUtils.isEmpty(password)) {
            ToastUtil.show(this, "请输入密码");
            return false;
        } else if (TextUtils.isEmpty(confirmPassword)) {
            ToastUtil.show(this, "请再次输入密码");
            return false;
        } else if (!password.equals(confirmPassword)) {
            ToastUtil.show(this, "两次输入的密码不一致");
            return false;
        } else {
            return true;
        }
    }


    // 重置密码异步
    private class ResetPasswordTask extends AsyncTask<String, Integer, String> {
        // 网络状态默认 false
        private boolean networkAvailable = false;
        private Exception error;

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            try {
                if (networkAvailable) {
                    // Sends the email plus the current contents of the password, confirmation and
                    // code fields; any exception is kept in error for onPostExecute.
                    result = AccountApi.resetPasswordByEmail(
                            MailboxResetPasswordActivity.this.email,
                            MailboxResetPasswordActivity.this.binding.passwordEdit.getText().toString(),
                            MailboxResetPasswordActivity.this.binding.confirmPasswordEdit.getText().toString(),
                            MailboxResetPasswordActivity.this.binding.verifyCodeEdit.getText().toString());
                }
            } catch (Exception e) {
                error = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Outcomes are reported in priority order: no network, then a caught exception, then
            // the parsed body; a null or empty body with network shows nothing.
            if (!networkAvailable) {
                ToastUtil.showWithType(MailboxResetPasswordActivity.this, "网络连接不可用，请稍后再试", MessageType.NET);
            } else if (error != null) {
                ToastUtil.showWithType(MailboxResetPasswordActivity.this, error.getMessage(), MessageType.NET);
            } else if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject jsonRoot = new JSONObject(result);
                    String resultCode = jsonRoot.optString("result_code");
                    // Only "00000" is treated as success; any other code shows err_msg when
                    // present and otherwise stays silent.
                    if (resultCode.equals("00000")) {
                        // 重置密码成功
                        String successMsg = jsonRoot.optString("success_msg");
                        ToastUtil.show(MailboxResetPasswordActivity.this, successMsg);
                        // 跳转至用户名登录
                        Intent intent = new Intent(mContext, AccountLoginActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("login_type", "passwd");
                        bundle.putString("login_from", "MailboxResetPasswordActivity");
                        intent.putExtras(bundle);
                        // Request code 24 brings the login result back to onActivityResult above.
                        startActivityForResult(intent, 24);

                    } else {
                        // 获取重置密码失败错误提示
                        String errMsg = jsonRoot.optString("err_msg");
                        if (!TextUtils.isEmpty(errMsg)) {
                            ToastUtil.show(MailboxResetPasswordActivity.this, errMsg);
                        }
                    }
                } catch (Exception e) {
                    // A body that does not parse as the expected JSON lands here and shows the
                    // exception message.
                    ToastUtil.show(MailboxResetPasswordActivity.this, e.getMessage());
                }
            }
        }

        @Override
        protected void onPreExecute() {
            networkAvailable = NetworkUtil.getNetworkType(mContext) != 0;
        }
    }

    // 获取验证码，发送验证邮件
    private class SendCodeTask extends AsyncTask<String, Integer, String> {
        // 网络状态默认 false
        private boolean networkAvailable = false;
        private Exception error;

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            try {
                if (networkAvailable) {
                    // Uses the email taken from the launching intent in initView.
                    result = AccountApi.sendResetPasswordEmailCode(MailboxResetPasswordActivity.this.email);
                }
            } catch (Exception e) {
                error = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Each failure path re-enables the code button, since sendVerifyCode disabled it
            // before this task started.
            if (!networkAvailable) {
                ToastUtil.showWithType(MailboxResetPasswordActivity.this, "网络连接不可用，请稍后再试", MessageType.NET);
                binding.getCodeButton.setEnabled(true);
            } else if (error != null) {
                ToastUtil.showWithType(MailboxResetPasswordActivity.this, error.getMessage(), MessageType.NET);
                binding.getCodeButton.setEnabled(true);
            } else if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject jsonRoot = new JSONObject(result);
                    // A "30003" result carries a JSON string in "data" whose "url" is passed to
                    // the check dialog; the button stays disabled on this path.
                    if ("30003".equals(jsonRoot.optString("result_code"))) {
                        // 人机验证
                        String temValue = jsonRoot.optString("data");
                        JSONObject jsonObject = new JSONObject(temValue);
                        String url = jsonObject.optString("url");

                        showActionDialog(url);
                    } else {
                        // 获取验证码失败错误提示
                        String errMsg = jsonRoot.optString("err_msg");
                        if (!TextUtils.isEmpty(errMsg)) {
                            ToastUtil.show(MailboxResetPasswordActivity.this, errMsg);
                            binding.getCodeButton.setEnabled(true);
                        } else {
                            // Only on the first accepted send: shows the full wait on the button
                            // and marks codeState 0.
                            if (codeState == 1) {
                                binding.getCodeButton.setText(getResources().getString(R.string.verify_code_countdown, String.valueOf(countdown)));
                                binding.getCodeButton.setEnabled(false);
                                codeState = 0;
                            }
                            // Resetting countdown before run() restarts the wait from the full
                            // value even if an earlier countdown was still going.
                            countdown = ApiConfig.AUTH_CODE_WAIT_SECONDS;
                            countdownRunnable.run();
                        }
                    }
                } catch (Exception e) {
                    ToastUtil.show(MailboxResetPasswordActivity.this, e.getMessage());
                    binding.getCodeButton.setEnabled(true);
                }
            } else {
                // A null or empty body with network available shows nothing but makes the button
                // usable again.
                binding.getCodeButton.setEnabled(true);
            }
        }

        @Override
        protected void onPreExecute() {
            networkAvailable = NetworkUtil.getNetworkType(mContext) != 0;
        }
    }

    private void sendVerifyCode() {
        binding.getCodeButton.setEnabled(false);
        new SendCodeTask().execute();
    }

    // 倒计时设置
    private void updateCountdown() {
        // From 1 upwards the button stays disabled with the remaining seconds; at 0 or below it is
        // re-enabled and its normal label restored.
        if (this.countdown > 0) {
            binding.getCodeButton.setEnabled(false);
            binding.getCodeButton.setText(this.getResources().getString(R.string.verify_code_countdown, String.valueOf(countdown)));
        } else {
            binding.getCodeButton.setEnabled(true);
            binding.getCodeButton.setText(R.string.get_verify_code);
        }
        countdown--;
    }

    /**
     * true marks a send as accepted and, after 100 ms on delayHandler, restarts the countdown from
     * the full wait and moves focus to the code field; false returns codeState to 1 and re-enables
     * the button on the next loop pass.
     */
    public void setCountdownActive(boolean countdownActive) {
        if (countdownActive) {
            this.codeState = 0;// 发送中
            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 重新开始倒计时
                    countdown = ApiConfig.AUTH_CODE_WAIT_SECONDS;
                    countdownRunnable.run();
                    // run() has already drawn the full value and decremented countdown, so this
                    // overwrites the label with a value one below the full wait.
                    binding.getCodeButton.setText(getResources().getString(R.string.verify_code_countdown, String.valueOf(countdown)));
                    binding.getCodeButton.setEnabled(false);
                    focusEditText(binding.verifyCodeEdit);
                }
            }, 100);
        } else {
            this.codeState = 1;// 初始
            delayHandler.post(new Runnable() {
                @Override
                public void run() {
                    // 初始化button点击事件
                    binding.getCodeButton.setEnabled(true);
                }
            });
        }
    }

    public void showActionDialog(String actionUrl) {
        // Removing any existing "dialog_action" fragment in the same transaction keeps at most one
        // such dialog; adding the transaction to the back stack lets back undo it, and show(ft,
        // tag) commits it.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog_action");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog.
        UserActionCheckDialogFragment newFragment = UserActionCheckDialogFragment.newInstanceForMainType(actionUrl, "PostEdit");
        newFragment.show(ft, "dialog_action");
    }

    /**
     * Makes the field focusable in both touch and non-touch modes before requesting focus, then
     * asks the window to keep the soft keyboard visible.
     */
    public void focusEditText(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

}

/*
 * Lets a user request an email verification code and submit a registration with name, company and
 * position. The send button starts ResetPasswordTask. Its reply either starts a once-a-second
 * countdown on the button, offers a jump to MailboxResetPasswordActivity, opens a human-check
 * dialog fragment, or shows an error. The register button checks the form and starts RegisterTask,
 * whose success dialog finishes the activity. Both tasks check connectivity in onPreExecute on the
 * UI thread and skip the request when offline, and the countdown state is shared between the send
 * flow, setCountdownActive and onDestroy.
 */
package cn.dorvebex.android.account.activity.userinfo;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.dorvebex.android.account.fragment.UserActionCheckDialogFragment;
import cn.dorvebex.android.api.AccountApi;
import cn.dorvebex.android.base.BaseCompatActivity;

import cn.dorvebex.android.common.config.ApiConfig;

import cn.dorvebex.android.common.util.error.MessageType;

import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.StringUtils;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.DialogUtils;

import cn.dorvebex.android.databinding.ActivityMailboxRegisterBinding;

import cn.dorvebex.android.R;

import org.json.JSONObject;

public class MailboxRegisterActivity extends BaseCompatActivity {
    private ActivityMailboxRegisterBinding binding;

    // 倒计时
    private static Handler timerHandler = new Handler();
    private static Handler handler = new Handler();
    /**
     * Seconds left on the send button. It is reset to ApiConfig.AUTH_CODE_WAIT_SECONDS on each
     * successful send and ends at -1 once a countdown finishes, which is what stops the runnable
     * from reposting.
     */
    private int countdown = ApiConfig.AUTH_CODE_WAIT_SECONDS;
    private Runnable countdownRunnable;
    private int sendState = 1;  // 1尚未开始倒计时,0倒计时已开始


    // 注册邮箱与验证码
    private String email;
    private String verifyCode;

    private long userId;
    /**
     * Holds whichever dialog a task created last, and the click listeners dismiss it through this
     * field.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMailboxRegisterBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // A missing preference falls back to "0", giving 0. A stored non-numeric value makes
        // Long.parseLong throw, so onCreate fails.
        userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
        initView();
        setListeners();
        // Built here, before any send reply can arrive, because replies only follow a click.
        // Reposting while countdown is 0 or more, rather than above 0, gives the extra tick that
        // re-enables the button.
        countdownRunnable = new Runnable() {
            @Override
            public void run() {
                updateCountdown();
                // 递归调用，实现非阻塞的循环
                if (countdown >= 0) {
                    timerHandler.postDelayed(this, 1000);
                }
            }
        };
    }

    @Override
    protected void onDestroy() {
        // Stops a running countdown so no tick touches the binding after the activity is gone.
        timerHandler.removeCallbacks(countdownRunnable);
        super.onDestroy();
    }

    /**
     * Shows the current value, then decrements. Starting from 60, the ticks show 60 down to 1, and
     * the tick after that sees 0 and re-enables the button about 60 seconds after the start. The
     * runnable stops reposting after that tick.
     */
    private void updateCountdown() {
        if (countdown > 0) {
            // 禁用按钮
            binding.btnSendCode.setEnabled(false);
            // 更新按钮文本
            binding.btnSendCode.setText(getResources().getString(R.string.button_resend_code, String.valueOf(countdown)));
        } else {
            // 启用按钮
            binding.btnSendCode.setEnabled(true);
            // 重置按钮文本
            binding.btnSendCode.setText(R.string.button_send_code);
        }
        countdown--;
    }

    private void setListeners() {
        // 发送验证码
        binding.btnSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendVerificationCode();
            }
        });
        // 注册按钮
        binding.btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling before execute keeps a double tap from starting two registrations.
                // Every RegisterTask outcome turns the button back on.
                if (isFormValid()) {
                    binding.btnRegister.setEnabled(false);
                    RegisterTask register = new RegisterTask();
                    register.execute();
                }
            }
        });
    }

    private void initView() {
        // 状态栏透明
        setWin4TransparentStatusBar();
        // 页面 Header
        setHeaderBack();
    }

    private boolean isFormValid() {
        // Only emptiness is checked here. sendVerificationCode is the only place the email format
        // is checked.
        email = binding.etEmail.getText().toString();
        verifyCode = binding.etVerifyCode.getText().toString();

        if (TextUtils.isEmpty(email)) {
            ToastUtil.show(this, "\u8bf7\u8f93\u5165\u90ae\u7bb1");
            return false;
        }
        if (TextUtils.isEmpty(verifyCode)) {
            ToastUtil.show(this, "\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801");
            return false;
        }
        return true;
    }

    // 获取验证码
    private void sendVerificationCode() {
        email = binding.etEmail.getText().toString();
        // An address that StringUtils.isEmail rejects never reaches the network, and the button
        // stays enabled.
        if (!StringUtils.isEmail(email)) {
            ToastUtil.show(this, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u90ae\u7bb1\u683c\u5f0f");
            return;
        }
        // Stays disabled until the reply is handled, so repeated taps cannot queue duplicate
        // requests.
        binding.btnSendCode.setEnabled(false);
        // 请求接口发送验证码
        ResetPasswordTask resetPasswordTask = new ResetPasswordTask();
        resetPasswordTask.execute();
    }
    // 注册异步任务类
    private class RegisterTask extends AsyncTask<String, Integer, String> {
        boolean networkAvailable = false;
        Exception exception;

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground. A network type of 0 is treated as no
            // connection.
            networkAvailable = NetworkUtil.getNetworkType(mContext) != 0;
        }

        @Override
        protected String doInBackground(String... urls) {
            String result = null;
            try {
                if (networkAvailable) {
                    // Reads the five fields from the views at request time, not from the email and
                    // verifyCode values stored by isFormValid.
                    result = AccountApi.registerByEmail(binding.etEmail.getText().toString(),
                            binding.etVerifyCode.getText().toString(),
                            binding.etRealName.getText().toString(), binding.etCompany.getText().toString(),
                            binding.etPosition.getText().toString());
                }
            } catch (Exception e) {
                // Re-enables here as well as in onPostExecute. Both run on the UI thread, so the
                // end state is the same.
                runOnUiThread(() -> binding.btnRegister.setEnabled(true));
                this.exception = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(final String result) {
            // Checks run in order: offline, exception, empty reply, then JSON. Each early exit
            // re-enables the register button.
            if (!networkAvailable) {
                binding.btnRegister.setEnabled(true);
                ToastUtil.showWithType(MailboxRegisterActivity.this,
                        "\u7f51\u7edc\u8fde\u63a5\u4e0d\u53ef\u7528\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5", MessageType.NET);
                return;
            }
            if (exception != null) {
                binding.btnRegister.setEnabled(true);
                ToastUtil.showWithType(MailboxRegisterActivity.this, exception.getMessage(), MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(result)) {
                binding.btnRegister.setEnabled(true);
                return;
            }
            binding.btnRegister.setEnabled(true);
            try {
                JSONObject json = new JSONObject(result);
                // 结合API返回数据内容，更新UI
                String resultCode = json.optString("result_code"),
                        errMsg = json.optString("err_msg");

                // The reply counts as failed only when result_code differs from "00000" and
                // err_msg is not empty. Then only the message is shown and the activity stays
                // open.
                if (!resultCode.equals("00000") && !TextUtils.isEmpty(errMsg)) {
                    ToastUtil.show(MailboxRegisterActivity.this, errMsg);
                    return;
                }
                // The dialog's single button dismisses it and finishes the activity.
                dialog = DialogUtils.createNoticeDialog(mContext, "\u6e29\u99a8\u63d0\u793a", "\u60a8\u7684\u6ce8\u518c\u7533\u8bf7\u5df2\u63d0\u4ea4\uff0c24\u5c0f\u65f6\u5185\u56de\u590d\uff0c\u8bf7\u7559\u610f\u90ae\u7bb1\u6d88\u606f\u67e5\u6536\u6ce8\u518c\u8d26\u53f7\u548c\u5bc6\u7801~", "\u77e5\u9053\u4e86", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        finish();
                    }
                });
                dialog.show();
            } catch (Exception e) {
                // A reply that is not valid JSON lands here. The register button was already
                // re-enabled before parsing.
                ToastUtil.show(MailboxRegisterActivity.this, e.getMessage());
            }
        }
    }

    // 发送邮箱验证码异步任务类
    private class ResetPasswordTask extends AsyncTask<String, Integer, String> {

        boolean networkAvailable = false;
        Exception exception;

        @Override
        protected void onPreExecute() {
            networkAvailable = NetworkUtil.getNetworkType(mContext) != 0;
        }

        @Override
        protected String doInBackground(String... strings) {
            String result = null;
            try {
                if (networkAvailable) {
                    // Sends only the email as typed. Its format was checked in
                    // sendVerificationCode before execute.
                    result = AccountApi.sendEmailVerifyCode(binding.etEmail.getText().toString());
                }
            } catch (Exception e) {
                this.exception = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Each early exit turns the send button back on, since sendVerificationCode disabled
            // it.
            if (!networkAvailable) {
                binding.btnSendCode.setEnabled(true);
                ToastUtil.showWithType(MailboxRegisterActivity.this,
                        "\u7f51\u7edc\u8fde\u63a5\u4e0d\u53ef\u7528\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5", MessageType.NET);
                return;
            }
            if (exception != null) {
                binding.btnSendCode.setEnabled(true);
                ToastUtil.showWithType(MailboxRegisterActivity.this, exception.getMessage(), MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(result)) {
                binding.btnSendCode.setEnabled(true);
                return;
            }
            try {
                JSONObject json = new JSONObject(result);
                // 结合API返回数据内容，更新UI
                String resultCode = json.optString("result_code"),
                        errMsg = json.optString("err_msg");

                // Result code 20002 shows a dialog whose action opens MailboxResetPasswordActivity
                // with the typed email and the userid from the reply's data object.
                if ("20002".equals(resultCode)) {
                    // 提示找回密码
                    final String successMsg = json.optString("success_msg");
                    // If data is absent, optJSONObject returns null and this call throws. The
                    // outer catch then shows the message and re-enables the button.
                    final String userIdValue = json.optJSONObject("data").optString(
                            "userid"
                    );
                    dialog = DialogUtils.createActionDialog(mContext, "\u6e29\u99a8\u63d0\u793a", successMsg,
                            "\u627e\u56de\u5bc6\u7801", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(mContext, MailboxResetPasswordActivity.class);
                                    intent.putExtra("email", binding.etEmail.getText().toString());
                                    intent.putExtra("userid", userIdValue);
                                    startActivity(intent);
                                }
                            });
                    dialog.show();
                } else if ("30003".equals(resultCode)) {
                    // 人机验证
                    JSONObject jsonData = new JSONObject(
                            json.optString("data")
                    );
                    // data is read as text and parsed again, which works whether the reply holds
                    // it as an object or as a string.
                    String url = jsonData.optString("url");
                    // The send button stays disabled on this branch and on 20002. Only a failed
                    // request, the err_msg branch, a reply that fails to parse, the countdown
                    // reaching zero, or setCountdownActive(false) enables it again.
                    showActionCheckDialog(url);
                } else if (!TextUtils.isEmpty(errMsg)) {
                    // 错误提示
                    ToastUtil.show(MailboxRegisterActivity.this, errMsg);
                    binding.btnSendCode.setEnabled(true);
                } else {
                    // The first successful send flips sendState to 0. Later sends skip this block
                    // and rely on the countdown run to set the text and the disabled state.
                    if (sendState == 1) {
                        binding.btnSendCode.setText(getResources().getString(R.string.button_resend_code, String.valueOf(countdown)));
                        binding.btnSendCode.setEnabled(false);
                        sendState = 0;
                    }
                    // Resetting and running at once shows the full count immediately instead of a
                    // second later. For example, with 60 the button reads 60 now and countdown
                    // drops to 59 for the next tick.
                    countdown = ApiConfig.AUTH_CODE_WAIT_SECONDS;
                    countdownRunnable.run();
                }
            } catch (Exception e) {
                // Covers unparsable replies and a missing data object. The button is re-enabled so
                // the user can retry.
                ToastUtil.show(MailboxRegisterActivity.this, e.getMessage());
                binding.btnSendCode.setEnabled(true);
            }
        }
    }

    // 人机验证dialog
    public void showActionCheckDialog(String url) {
        System.currentTimeMillis();
        // Any earlier check dialog is removed in the same transaction, so only one exists under
        // the tag. addToBackStack lets Back pop it, and show commits the transaction.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog_action");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        UserActionCheckDialogFragment.newInstanceForMainType(url, "PostEdit").show(ft, "dialog_action");
    }

    // 使 EditText 获取焦点并弹出软键盘
    public void focusEditText(EditText editText) {
        // Focusable in touch mode is needed for requestFocus to succeed on a touch screen. The
        // soft input mode asks the window to keep the keyboard shown.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    // 设置 countdown 时的执行逻辑
    public void setCountdownActive(boolean isCountdownActive) {
        // true restarts the countdown after a 100 ms delay, disables the send button and focuses
        // the code field. false marks the countdown as not started and re-enables the button
        // through the handler.
        if (isCountdownActive) {
            sendState = 0;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    countdown = ApiConfig.AUTH_CODE_WAIT_SECONDS;
                    countdownRunnable.run();
                    // Overrides the text the run just set, using the value it already decremented.
                    binding.btnSendCode.setText(getResources().getString(R.string.button_resend_code, String.valueOf(countdown)));
                    binding.btnSendCode.setEnabled(false);
                    focusEditText(binding.etVerifyCode);
                }
            }, 100);
        } else {
            // Back to 1, so the next successful send repeats the first-send text and disable step.
            sendState = 1;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    binding.btnSendCode.setEnabled(true);
                }
            });
        }
    }

}

/*
 * Confirms the current phone number before it is changed. SendCodeTask asks the server to text a
 * code and, if no error message comes back, starts a countdown on the send button through the
 * shared timerHandler. VerifyCodeTask submits the entered code and, if no error comes back, opens
 * the new-number screen with request code 6. Both tasks report failures the same way: an
 * exception's message, or else the err_msg from the JSON reply. When the new-number screen returns
 * RESULT_OK, its data is passed back to this screen's caller and this screen closes.
 */
package cn.dorvebex.android.account.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.account.activity.userinfo.UserMobileEditActivity;
import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.analytics.AppConstants;
import cn.dorvebex.android.common.util.DataMaskUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ToastUtil;

import org.json.JSONObject;

/**
 * 更换手机号前验证原手机号：向原手机号发短信验证码，验证通过后填写新手机号；也可改用登录密码验证
 */
public class UserMobileOldCheckByCodeActivity extends BaseCompatActivity {

    /**
     * One Handler shared by all instances, created when the class is first loaded; onDestroy has
     * to remove this screen's runnable because the handler outlives the screen.
     */
    static Handler timerHandler = new Handler();

    Context context;
    long userId;
    String mobile;
    String editType;
    EditText codeInput;
    TextView sendCodeButton;
    /**
     * Seconds still shown on the send button; updateCountdown displays the value and then lowers
     * it by one.
     */
    int countdown;
    Runnable countdownRunnable;

    /**
     * Kept in fields so onDestroy can cancel any task that is still running.
     */
    SendCodeTask sendCodeTask;
    VerifyCodeTask verifyCodeTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_mobile_old_check_by_code);
        context = this;
        // Falls back to "0", so userId is 0 when no user_id is stored.
        userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mobile = bundle.getString("mobile");
            editType = bundle.getString("type");
        }
        // Also covers a type extra that is present but empty.
        if (TextUtils.isEmpty(editType)) {
            editType = "edit";
        }
        initHeader();
        setHeaderBack();
        setHeaderTitle("验证原手机号");
        ((TextView) findViewById(R.id.tv_old_mobile)).setText(DataMaskUtil.maskPhone(mobile));
        codeInput = findViewById(R.id.et_check_code);
        sendCodeButton = findViewById(R.id.tv_send_code);
        sendCodeButton.setOnClickListener(new UserMobileCheckCodeClickListener(this));
        findViewById(R.id.btn_check_submit).setOnClickListener(new UserMobileCheckSubmitClickListener(this));
        findViewById(R.id.tv_check_by_pass).setOnClickListener(new UserMobileNextClickListener(this));
        // Stored so SendCodeTask can post it and onDestroy can remove it from the shared handler.
        countdownRunnable = new UserMobileCountdownRunnable(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks from reaching this screen's button after the screen is gone, then
        // cancels both tasks.
        timerHandler.removeCallbacks(countdownRunnable);
        if (sendCodeTask != null) {
            sendCodeTask.cancel(true);
        }
        if (verifyCodeTask != null) {
            verifyCodeTask.cancel(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 新手机号已绑定（或改用密码验证后完成），把结果交回资料页
        if (requestCode == 6 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * 每秒一次：倒计时中按钮不可点，结束后恢复“获取验证码”
     */
    void updateCountdown() {
        // With countdown 3, the calls show 3s, 2s and 1s, and the fourth call restores the button.
        if (countdown > 0) {
            sendCodeButton.setEnabled(false);
            sendCodeButton.setText(countdown + "s");
            countdown--;
        } else {
            // Clears any tick still queued on the shared handler for this runnable.
            timerHandler.removeCallbacks(countdownRunnable);
            sendCodeButton.setEnabled(true);
            sendCodeButton.setText("获取验证码");
        }
    }

    /**
     * 新手机号页面，结果（requestCode 6）交回资料页
     */
    static void openNewMobile(BaseCompatActivity activity, String mobile, String type) {
        Bundle bundle = new Bundle();
        bundle.putString("mobile", mobile);
        bundle.putString("type", type);
        Intent intent = new Intent(activity, UserMobileEditActivity.class);
        intent.putExtras(bundle);
        // The result comes back to the passed activity's onActivityResult under request code 6.
        activity.startActivityForResult(intent, 6);
    }

    /**
     * 向原手机号发送验证码
     */
    class SendCodeTask extends AsyncTask<String, Integer, String> {
        private final String type;
        private Exception error;

        SendCodeTask(String type) {
            this.type = type;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Runs off the main thread; a thrown exception is kept in error and shown later
                // from onPostExecute on the UI thread.
                return UserApi.getOldMobileCode(userId, mobile, type);
            } catch (Exception e) {
                error = e;
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // An exception's message wins; otherwise the reply's err_msg is used, and an empty
            // message lets the flow continue.
            String errMsg = error != null ? error.getMessage() : message(result);
            if (!TextUtils.isEmpty(errMsg)) {
                ToastUtil.showToast(context, errMsg);
                return;
            }
            // The countdown starts only after the reply carries no error message.
            countdown = AppConstants.timeout;
            // post queues the first tick to run right away, not after a one-second delay.
            timerHandler.post(countdownRunnable);
        }
    }

    /**
     * 校验原手机号收到的验证码，通过后填写新手机号
     */
    class VerifyCodeTask extends AsyncTask<String, Integer, String> {
        private final String type;
        private final String oldMobile;
        private final String code;
        private Exception error;

        VerifyCodeTask(String type, String oldMobile, String code) {
            this.type = type;
            this.oldMobile = oldMobile;
            this.code = code;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Sends the code and mobile given to the constructor, not the activity's fields at
                // run time.
                return UserApi.checkOldMobile(userId, oldMobile, code, type);
            } catch (Exception e) {
                error = e;
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            String errMsg = error != null ? error.getMessage() : message(result);
            if (!TextUtils.isEmpty(errMsg)) {
                ToastUtil.showToast(context, errMsg);
                return;
            }
            // Passes this screen as the caller, so the new-number result comes back here through
            // onActivityResult.
            openNewMobile(UserMobileOldCheckByCodeActivity.this, mobile, type);
        }
    }

    /**
     * 应答中的错误信息；应答为空或无法解析时给出通用提示，成功时为空
     */
    static String message(String result) {
        try {
            // optString returns an empty string when err_msg is absent; for example, a reply of
            // {"code":0} yields "", which the tasks take as success.
            return new JSONObject(result).optString("err_msg");
        } catch (Exception e) {
            return "网络连接不可用，请稍后再试";
        }
    }
}

/*
 * Verifies a phone number by requesting a code from the server and counting down before another
 * request is allowed. requestCode checks the number and starts a CheckCodeTask, which signs the
 * request with a random nonce and a timestamp in seconds, calls UserApi and reads result_code.
 * Code 30003 opens a web-view dialog with the returned url and the same signing values; an err_msg
 * is shown as a toast; otherwise successCallback ticks once a second on a shared Handler until the
 * send view is enabled again. onDestroy stops those ticks.
 */
package cn.dorvebex.android.account.activity;

import android.view.View;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.dorvebex.android.R;
import cn.dorvebex.android.account.fragment.WebViewDialogFragment;
import cn.dorvebex.android.analytics.AppConstants;
import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.common.util.CryptoUtil;
import cn.dorvebex.android.common.util.PhoneValidator;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.error.MessageType;

import org.json.JSONObject;

/**
 * 校验手机号
 */
public class UserCheckActivity extends BaseCompatActivity {
    private String phone;

    private EditText phoneInput;
    private EditText codeInput;
    private TextView sendCodeView;
    private Button submitButton;

    /**
     * Static, so one Handler is shared by every instance of this activity; each instance removes
     * only its own callback in onDestroy.
     */
    private static Handler handler = new Handler();
    /**
     * Seconds left before the send view is enabled again; reset to AppConstants.timeout after each
     * successful request.
     */
    private int countdown = AppConstants.timeout;
    private Runnable successCallback;
    private CheckCodeTask checkTask;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_user_check);
        context = this;
        this.initViews();
        this.initListeners();
        // One tick a second: shows the seconds left, then gives the send button back at zero.
        this.successCallback = new Runnable() {
            @Override
            public void run() {
                if (UserCheckActivity.this.countdown > 0) {
                    // Post-decrement shows the current value and then lowers it: a count of 3
                    // shows 3, 2 and 1 on successive ticks, and the fourth tick restores the label
                    // and enables the view.
                    UserCheckActivity.this.sendCodeView.setText(UserCheckActivity.this.getResources().getString(R.string.action_count_down, String.valueOf(UserCheckActivity.this.countdown--)));
                    handler.postDelayed(this, 1000L);
                } else {
                    UserCheckActivity.this.sendCodeView.setText(R.string.get_verify_code);
                    UserCheckActivity.this.sendCodeView.setEnabled(true);
                }
            }
        };
    }

    @Override
    protected void onDestroy() {
        // Stops pending ticks so none run against this activity's views after it is destroyed.
        handler.removeCallbacks(this.successCallback);
        super.onDestroy();
    }

    final void requestCode() {
        // Stored before the task is built, because onPreExecute signs with this field while
        // doInBackground sends the task's own copy; both hold the same number.
        this.phone = this.phoneInput.getText().toString();
        if (!PhoneValidator.isValidPhone(this.phone)) {
            ToastUtil.showToast(this, "请填写正确的手机号");
        } else {
            if (this.checkTask != null) {
                // A cancelled AsyncTask does not run onPostExecute, so only the newest request
                // updates the screen.
                this.checkTask.cancel(true);
            }

            this.checkTask = new CheckCodeTask(this.phone);
            this.checkTask.execute();
        }
    }

    private void initListeners() {
        this.sendCodeView.setOnClickListener(new UserCheckClickListener(this));
    }

    private void initViews() {
        this.initHeaderBar();
        this.phoneInput = findViewById(R.id.check_security_phone_et);
        this.codeInput = findViewById(R.id.security_et);
        this.sendCodeView = findViewById(R.id.send_security_tv);
        this.submitButton = findViewById(R.id.submit_bt);
    }

    public void showActionDialog(String url, String phone, String nonce, long timestamp, String sign) {
        if (!PhoneValidator.isValidPhone(phone)) {
            return;
        }

        // Keeps the send view disabled while the dialog is up, so no second request starts from
        // it.
        this.sendCodeView.setEnabled(false);
        FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
        // Any earlier dialog under the same tag is removed in the same transaction, so at most one
        // is shown; addToBackStack lets Back pop it.
        Fragment prev = this.getSupportFragmentManager().findFragmentByTag("dialog_action");
        if (prev != null) {
            ft.remove(prev);
        }

        ft.addToBackStack((String) null);
        WebViewDialogFragment dialogFragment = WebViewDialogFragment.newInstance(url, phone, nonce, timestamp, sign);
        dialogFragment.show(ft, "dialog_action");
    }

    private class CheckCodeTask extends AsyncTask<String, Integer, String> {
        private String phone;
        private Exception exception;
        private String nonce;
        private long timestamp;
        private String signature;

        CheckCodeTask(String phone) {
            this.phone = phone;
        }

        /**
         * Any failure is kept for onPostExecute, which runs on the UI thread and reports it; the
         * response is then null.
         */
        protected String doInBackground(String... args) {
            String response = null;

            try {
                response = UserApi.getOpenMobileCode(this.phone, this.nonce, this.timestamp, this.signature);
            } catch (Exception ex) {
                this.exception = ex;
            }

            return response;
        }

        /**
         * Runs on the UI thread before doInBackground, so the nonce, the seconds timestamp and the
         * signature exist before the request reads them.
         */
        protected void onPreExecute() {
            UserCheckActivity.this.sendCodeView.setEnabled(false);
            this.nonce = CryptoUtil.randomString(32);
            this.timestamp = System.currentTimeMillis() / 1000L;
            this.signature = UserApi.buildSign(UserCheckActivity.this.phone, this.nonce, this.timestamp);
        }

        protected void onPostExecute(String response) {
            if (this.exception != null) {
                ToastUtil.showToast(UserCheckActivity.this, this.exception.getMessage(), MessageType.NET);
                UserCheckActivity.this.sendCodeView.setEnabled(true);
            } else {
                try {
                    JSONObject result = new JSONObject(response);
                    String resultCode = result.optString("result_code");
                    JSONObject data;
                    String url;
                    if ("30003".equals(resultCode)) {
                        // data holds a JSON string rather than an object, so it is parsed a second
                        // time to reach url.
                        data = new JSONObject(result.optString("data"));
                        url = data.optString("url");
                        UserCheckActivity.this.showActionDialog(url, this.phone, this.nonce, this.timestamp, this.signature);
                    } else {
                        String errMsg = result.optString("err_msg");
                        if (!TextUtils.isEmpty(errMsg)) {
                            ToastUtil.showToast(UserCheckActivity.this, errMsg);
                            UserCheckActivity.this.sendCodeView.setEnabled(true);

                        } else {
                            // The run() call below redraws this text right after countdown is
                            // reset, so the first visible tick shows the full timeout and
                            // schedules the rest.
                            UserCheckActivity.this.sendCodeView.setText(UserCheckActivity.this.getResources().getString(R.string.action_count_down, String.valueOf(UserCheckActivity.this.countdown)));
                            UserCheckActivity.this.sendCodeView.setVisibility(View.VISIBLE);
                            UserCheckActivity.this.sendCodeView.setEnabled(false);
                            UserCheckActivity.this.countdown = AppConstants.timeout;
                            UserCheckActivity.this.successCallback.run();
                        }
                    }
                } catch (Exception e) {
                    // A null or malformed response throws while being parsed and ends here; the
                    // message is shown and the send view is enabled for a retry.
                    ToastUtil.showToast(UserCheckActivity.this, e.getMessage());
                    UserCheckActivity.this.sendCodeView.setEnabled(true);
                }
            }

        }
    }
}

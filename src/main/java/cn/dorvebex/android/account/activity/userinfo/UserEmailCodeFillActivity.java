/*
 * Collects the verification code for an email change and submits it. onCreate sends a logged-out
 * user to login and closes, and also closes when no email extra was passed; otherwise it reads the
 * user id, sets up the views and attaches click handlers. SendCodeTask asks the server for a code
 * for the current email. ChangeEmailTask submits the change with the user id, both emails and the
 * type extra; on success the screen returns RESULT_OK with the email in its result and finishes.
 * onDestroy cancels both tasks and dismisses the dialog so no callback reaches a closed screen.
 */
package cn.dorvebex.android.account.activity.userinfo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.intent.LoginHelper;

import org.json.JSONObject;

/**
 * 个人资料-完善修改邮箱 输入验证码
 */
public class UserEmailCodeFillActivity extends BaseCompatActivity {
    /**
     * Read once in onCreate; only whether it is empty matters, and an empty token keeps the user
     * out of this screen.
     */
    private String userToken;
    /**
     * Parsed from the stored user_id text; a missing entry yields 0.
     */
    private long userId;
    private String email;
    /**
     * Passed on as received to both server calls.
     */
    private String type;
    /**
     * The task fields, dialog, codeEditText and newEmail are package-private, so the listener
     * classes in this package can reach them; onDestroy releases whichever of the tasks and dialog
     * are set.
     */
    SendCodeTask sendCodeTask;
    Dialog dialog;
    private TextView emailTipView;
    EditText codeEditText;
    private Button submitButton;
    /**
     * ChangeEmailTask reads this as the new address, so it must hold a value before that task
     * executes.
     */
    String newEmail;
    ChangeEmailTask changeEmailTask;
    private TextView sendCodeView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_user_email_fill_code);
        mContext = this;
        userToken = PrefsHolder.userPrefs.getString("user_token","");
        // The token check comes first so a logged-out user never reaches view setup; finish
        // followed by return stops onCreate here.
        if (TextUtils.isEmpty(userToken)) {
            Intent intent = LoginHelper.loginIntent(mContext,null,null,null,null);
            // A null login intent just closes the screen without opening anything.
            if (intent!=null) {
                startActivity(intent);
            }
            finish();
            return;
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle!=null) {
            email = bundle.getString("email");
            type = bundle.getString("type");
        }
        // The email is required because initViews formats it into the tip text and SendCodeTask
        // requests the code for it.
        if (TextUtils.isEmpty(email)) {
            finish();
            return;
        }
        // Read only after both checks, so the id is parsed only for a screen that stays open.
        userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
        initViews();
        bindListeners();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

        //释放网络请求
        if (changeEmailTask !=null) {
            // cancel(true) interrupts the background call and keeps onPostExecute from running, so
            // no toast or view update lands on a destroyed activity.
            changeEmailTask.cancel(true);
            changeEmailTask = null;
        }
        if (sendCodeTask !=null) {
            sendCodeTask.cancel(true);
            sendCodeTask = null;
        }
        if (dialog !=null) {
            // Dismissed here so the dialog window does not outlive the activity.
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Must run after initViews, which assigns the two views these handlers attach to; each handler
     * receives this activity.
     */
    private void bindListeners(){
        submitButton.setOnClickListener(new EmailCodeSendClickListener(this));
        sendCodeView.setOnClickListener(new ShowEmailDialogClickListener(this));
    }

    private void initViews(){
        setHeaderBack();
        setWin4TransparentStatusBar();
        setHeaderTitle("填写验证码");
        emailTipView = findViewById(R.id.content_txt);
        codeEditText = findViewById(R.id.content_edit);
        sendCodeView = findViewById(R.id.email_text);
        submitButton = findViewById(R.id.next_btn);
        // The resource string is used as a format pattern, with the email as its argument.
        emailTipView.setText(String.format(getResources().getString(R.string.mobile_send_success), email));
    }

    
    /**
     * Requests a verification code for the email field; sendCodeView stays disabled while a
     * request is in flight, so it cannot start a second one.
     */
    class SendCodeTask extends AsyncTask<String, Integer, String>
    {

        private boolean networkAvailable = false;
        private Exception exception;
        @Override
        protected String doInBackground(String... params)
        {
            String result = null;
            try {
                // With no network the server is never called and null comes back; onPostExecute
                // reports the offline case from the flag, not from the result.
                if (networkAvailable) {
                    result = UserApi.getEmailCode(userId, email, type);
                }
            } catch (Exception e) {
                exception = e;
            }
            return result;
        }
        @Override
        protected void onPreExecute() {
            int networkType = NetworkUtil.getNetworkType(mContext);
            // A network type of 0 counts as no connection. The view is disabled only when the
            // request will really be sent, so the offline branch has nothing to re-enable.
            if (networkType == 0) {
                networkAvailable = false;
            } else {
                networkAvailable = true;
                sendCodeView.setEnabled(false);
            }
        }
        @Override
        protected void onPostExecute(String result)
        {
            //调用处理接口
            if (!networkAvailable) {
                ToastUtil.showTypedToast(UserEmailCodeFillActivity.this, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
            // Re-enabled before the remaining checks, so every later outcome leaves the view
            // usable, including an empty reply that returns silently.
            sendCodeView.setEnabled(true);
            if (exception!=null) {
                ToastUtil.showTypedToast(UserEmailCodeFillActivity.this, exception.getMessage(), MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(result)) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(result);
                // optString yields an empty string for a missing key, so only a non-empty err_msg
                // counts as a failure.
                if (!TextUtils.isEmpty(jsonObject.optString("err_msg"))) {
                    ToastUtil.showToast(UserEmailCodeFillActivity.this, jsonObject.getString("err_msg"));
                    return;
                }
                // Success only replaces the tip text; the screen stays open so the code can be
                // entered.
                emailTipView.setText("邮箱"+getResources().getString(R.string.user_email_code_fill_activity_text));
            } catch (Exception e) {
                // Malformed JSON ends here, and the parser's message is shown.
                ToastUtil.showToast(UserEmailCodeFillActivity.this, e.getMessage());
            }
        }
    }
    /**
     * Submits the change. The submit button stays disabled from the start of the request until the
     * request fails or the screen finishes.
     */
    class ChangeEmailTask extends AsyncTask<String, Integer, String> {
        private boolean networkAvailable = false;
        private Exception exception;
        @Override
        protected String doInBackground(String... params) {
            String result = null;
            try {
                if (networkAvailable) {
                    // Exceptions are kept in a field for onPostExecute, because this runs off the
                    // main thread and must not touch views.
                    result = UserApi.editEmail(userId, email, newEmail, type);
                }
            } catch (Exception e) {
                exception = e;
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            int networkType = NetworkUtil.getNetworkType(mContext);
            if (networkType == 0) {
                networkAvailable = false;
            } else {
                networkAvailable = true;
                // Disabled only when the request is sent, so an offline attempt leaves the button
                // usable without needing to re-enable it.
                submitButton.setEnabled(false);
            }
        }
        @Override
        protected void onPostExecute(String result) {
            if (!networkAvailable) {
                ToastUtil.showTypedToast(UserEmailCodeFillActivity.this, "网络连接不可用，请稍后再试", MessageType.NET );
                return;
            }
            if (exception!=null) {
                submitButton.setEnabled(true);
                ToastUtil.showTypedToast(UserEmailCodeFillActivity.this, exception.getMessage(), MessageType.NET);
                return;
            }
            // An empty reply returns with the submit button enabled again.
            if (TextUtils.isEmpty(result)) {
                submitButton.setEnabled(true);
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(result);
                // Each failure path re-enables the button before returning; success leaves it
                // disabled because the screen then finishes.
                if (!TextUtils.isEmpty(jsonObject.optString("err_msg"))) {
                    submitButton.setEnabled(true);
                    ToastUtil.showToast(UserEmailCodeFillActivity.this, jsonObject.getString("err_msg"));
                    return;
                }
                // Example: a reply with neither err_msg nor success_msg shows the default text and
                // still counts as success.
                String message = jsonObject.optString("success_msg");
                if (TextUtils.isEmpty(message)) {
                    message = "修改成功";
                }
                ToastUtil.showToast(UserEmailCodeFillActivity.this, message);
                Bundle bundle = new Bundle();
                // The result carries the email field, not newEmail, under the key email.
                bundle.putString("email", email);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                setResult(Activity.RESULT_OK, intent);
                finish();
            } catch (Exception e) {
                submitButton.setEnabled(true);
                ToastUtil.showToast(UserEmailCodeFillActivity.this, e.getMessage());
            }
        }
    }
    
}

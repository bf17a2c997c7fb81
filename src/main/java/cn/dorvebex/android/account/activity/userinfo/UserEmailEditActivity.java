/*
 * Takes the email address the user wants to use and starts the code step for it. onCreate sends a
 * logged-out user to login and closes. Otherwise it reads the old email and type extras, sets type
 * to "edit" when none was given, then builds the views and focuses the input with the keyboard
 * shown. CheckEmailTask requests a code for newEmail and, on success, opens
 * UserEmailCodeFillActivity with request code 5. When that screen returns RESULT_OK, this one
 * returns RESULT_OK with newEmail and finishes.
 */
package cn.dorvebex.android.account.activity.userinfo;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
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
 * 个人资料 - 完善修改邮箱书写邮箱
 */
public class UserEmailEditActivity extends BaseCompatActivity {
    private String userToken;
    private long userId;
    CheckEmailTask checkEmailTask;
    String email;
    /**
     * The address to switch to; it must be set before CheckEmailTask runs, and onActivityResult
     * returns it instead of the child screen's extras.
     */
    String newEmail;
    private String type;
    private TextView nextButton;
    private TextView hintView;
    private TextView emailTipView;
    EditText emailEdit;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 5 matches the startActivityForResult call in CheckEmailTask; any other
        // code, or a cancelled child, leaves this screen open.
        if (requestCode == 5 && resultCode == RESULT_OK) {
            Bundle bundle = new Bundle();
            bundle.putString("email", newEmail);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_user_email_edit);
        mContext = this;
        userToken = PrefsHolder.userPrefs.getString("user_token",  "");
        if (TextUtils.isEmpty(userToken)) {
            Intent intent = LoginHelper.loginIntent(mContext, null, null, null,null);
            if (intent!=null) {
                startActivity(intent);
            }
            finish();
            return;
        }
        // A missing user_id entry yields 0.
        userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
        Bundle bundle = getIntent().getExtras();
        if (bundle!=null) {
            email = bundle.getString("email");
            type = bundle.getString("type");
        }
        // Supplying "edit" keeps a null type out of the code request and out of the extras passed
        // to the code screen.
        if (TextUtils.isEmpty(type)) {
            type = "edit";
        }
        // initViews must run first: it assigns emailEdit and nextButton, which bindListeners and
        // focusInput use.
        initViews();
        bindListeners();
        focusInput(emailEdit);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //释放网络请求
        if (checkEmailTask !=null) {
            // cancel(true) keeps onPostExecute from running, so neither a toast nor the code
            // screen follows destruction.
            checkEmailTask.cancel(true);
            checkEmailTask = null;
        }
    }

    private void bindListeners(){
        //提交书写的邮箱
        nextButton.setOnClickListener(new EmailEditSaveClickListener(this));
    }

    private void initViews(){
        setHeaderBack();
        setWin4TransparentStatusBar();
        // Example: an empty old email switches to the email hint and the title "填写邮箱" and hides
        // the old-email line; a non-empty one keeps the default hint, uses "更换邮箱" and formats the
        // old address into the tip.
        String hint = getResources().getString(R.string.mobile_step1_hint);
        String title ;
        if (TextUtils.isEmpty(email)) {
            hint = getResources().getString(R.string.email_step1_hint);
            title = "填写邮箱";
        } else {
            title = "更换邮箱";
        }
        setHeaderTitle(title);
        // The next action is a header text view that is relabelled and made visible here.
        nextButton = findViewById(R.id.a_txt);
        nextButton.setText("下一步");
        nextButton.setVisibility(View.VISIBLE);
        emailTipView = findViewById(R.id.phone_tip);
        emailEdit = findViewById(R.id.mc_email);
        hintView = findViewById(R.id.hint_title);
        hintView.setText(hint);
        if (!TextUtils.isEmpty(email)) {
            emailTipView.setText(String.format(getResources().getString(R.string.email_old_hint), email));
        } else {
            emailTipView.setVisibility(View.GONE);
        }
    }
    /**
     * 获取焦点
     */
    public void focusInput(EditText et) {
        // Focusable and focusable-in-touch-mode are set before requestFocus so the request can
        // take effect; the soft-input mode then asks the window to keep the keyboard visible.
        et.setFocusable(true);
        et.setFocusableInTouchMode(true);
        et.requestFocus();
        //设置软键盘自动弹出
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
    
    /**
     * Requests a verification code for newEmail; nextButton is disabled only while a request is
     * actually being sent.
     */
    class CheckEmailTask extends AsyncTask<String, Integer, String>
    {
        private boolean networkAvailable = false;
        private Exception exception;
        @Override
        protected String doInBackground(String... params)
        {
            String result = null;
            try {
                if (networkAvailable) {
                    result = UserApi.getEmailCode(userId, newEmail, type);
                }
            } catch (Exception e) {
                exception = e;
            }
            return result;
        }
        @Override
        protected void onPreExecute() {
            int networkType = NetworkUtil.getNetworkType(mContext);
            // A network type of 0 skips the request and leaves the button as it was.
            if (networkType == 0) {
                networkAvailable = false;
            } else {
                networkAvailable = true;
                nextButton.setEnabled(false);
            }
        }
        @Override
        protected void onPostExecute(String result) {
            //调用处理接口
            if (!networkAvailable) {
                ToastUtil.showTypedToast(UserEmailEditActivity.this, "网络连接不可用，请稍后再试", MessageType.NET );
                return;
            }
            // Re-enabled before the other checks, so every outcome after a real request leaves the
            // button usable, success included.
            nextButton.setEnabled(true);
            if (exception!=null) {
                ToastUtil.showTypedToast(UserEmailEditActivity.this, exception.getMessage(), MessageType.NET);
                return;
            }

            if (TextUtils.isEmpty(result)) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(result);
                // A non-empty err_msg stops here and its text is shown; a missing key counts as
                // success.
                if (!TextUtils.isEmpty(jsonObject.optString("err_msg"))) {
                    nextButton.setEnabled(true);
                    ToastUtil.showToast(UserEmailEditActivity.this, jsonObject.getString("err_msg"));
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("email", newEmail);
                bundle.putString("type", type);
                // The new address is passed on as email, with type, for the code screen to send
                // and submit.
                Intent intent = new Intent(mContext, UserEmailCodeFillActivity.class);
                intent.putExtras(bundle);
                // Request code 5 routes the child's result back into onActivityResult.
                startActivityForResult(intent, 5);

            } catch (Exception e) {
                // Malformed JSON shows the parser's message and opens nothing.
                ToastUtil.showToast(UserEmailEditActivity.this, e.getMessage());
            }
        }
    }
    
}

/*
 * Lets the signed-in user change their password, using old and new password fields and a submit
 * button from the layout. initViews looks the views up before bindListeners attaches the click
 * listener, and the listener needs submitButton, so that order must hold. UpdatePasswdTask works
 * in three steps: onPreExecute checks connectivity on the UI thread, doInBackground calls
 * AccountApi.updatePasswd with the stored user id only when a network was seen, and onPostExecute
 * reads the JSON reply and shows the result. The screen closes only when the reply carries no
 * err_msg, and onDestroy cancels any task still held in updateTask.
 */
package cn.dorvebex.android.account.activity.binding;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.api.AccountApi;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.ToastUtil;

import org.json.JSONObject;

/**
 * 修改密码
 */
public class UserPasswdUpdateActivity extends BaseCompatActivity {

    InputMethodManager inputMethodManager;
    /**
     * Held so onDestroy can cancel a task that is still running; null when none is held.
     */
    UpdatePasswdTask updateTask;
    // 输入框
    EditText oldPasswdInput;
    TextView newPasswdInput;
    // 提交按钮
    private Button submitButton;
    // Light status bar text for this screen; setLightStatusBar applies it.
    private boolean statusBarLight = true;
    private Context activity;
    // 访问令牌access_token
    private String userToken;
    /**
     * Read once in onCreate from user preferences, as an empty string when no id is stored, and
     * passed as is to the update call.
     */
    private String userId;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_user_passwd_update);
        activity = this;
        // 访问令牌access_token
        userToken = PrefsHolder.userPrefs.getString("user_token", "");
        userId = PrefsHolder.userPrefs.getString("user_id", "");
        inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // 初始化界面组件
        initViews();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (updateTask != null) {
            updateTask.cancel(true);
            updateTask = null;
        }
    }

    /**
     * 注册事件监听
     */
    private void bindListeners() {
        submitButton.setOnClickListener(new SubmitClickListener(this));
    }

    /**
     * 初始化界面组件
     */
    private void initViews() {
        setLightStatusBar(true);
        setHeaderTitle("修改密码");
        setHeaderBack();
        oldPasswdInput = findViewById(R.id.et_old_passwd);
        newPasswdInput = findViewById(R.id.et_new_passwd);
        submitButton = findViewById(R.id.btn_ok);
    }

    /**
     * When colorful is true, requestVersion becomes M, so the flags are applied only on API 23 or
     * later and only while statusBarLight is set. With colorful false nothing changes, because the
     * outer test also requires colorful. The flags lay the content under the status bar and give
     * it dark icons.
     */
    protected void setLightStatusBar(boolean colorful) {
        int sdk = android.os.Build.VERSION.SDK_INT;
        int requestVersion = colorful ? android.os.Build.VERSION_CODES.M : android.os.Build.VERSION_CODES.LOLLIPOP;
        if (sdk >= requestVersion && colorful) {
            if (sdk >= android.os.Build.VERSION_CODES.M && statusBarLight) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
    }

    /**
     * 修改密码
     */
    class UpdatePasswdTask extends AsyncTask<Object, Integer, String> {
        private String oldPasswd;
        private String newPasswd;
        /**
         * Set only in onPreExecute, which AsyncTask runs before the other two steps, so
         * doInBackground and onPostExecute both see the same answer.
         */
        private boolean networkAvailable = false;
        private Exception exception;

        public UpdatePasswdTask(String oldPasswd, String newPasswd) {
            this.oldPasswd = oldPasswd;
            this.newPasswd = newPasswd;
        }

        @Override
        protected void onPostExecute(String value) {
            // With no network nothing was sent, and the task ends silently without any message.
            if (!networkAvailable) {
                return;
            }
            // Thrown call failures and an empty reply, which doInBackground turns into an
            // exception, both end here, and the exception's message is shown as a network notice.
            if (exception != null) {
                ToastUtil.showWithType(UserPasswdUpdateActivity.this, exception.getMessage(),
                        MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(value)) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(value);
                // 错误提示
                String errMsg = jsonObject.optString("err_msg");
                // A non-empty err_msg means the change was refused: the message is shown and the
                // screen stays open so the user can try again.
                if (!TextUtils.isEmpty(errMsg)) {
                    ToastUtil.show(UserPasswdUpdateActivity.this, errMsg);
                } else {
                    // Otherwise success_msg is shown, or the fixed text when it is absent, and the
                    // screen closes; for example {"success_msg":""} still closes with the fixed
                    // text.
                    String successMsg = jsonObject.optString("success_msg");
                    if (!TextUtils.isEmpty(successMsg)) {
                        ToastUtil.show(UserPasswdUpdateActivity.this, successMsg);
                    } else {
                        ToastUtil.show(UserPasswdUpdateActivity.this, "密码修改成功");
                    }
                    finish();
                }
            } catch (Exception e) {
                // Malformed JSON is logged and reported to the user as a server error.
                Log.e(TAG, e.getMessage());
                ToastUtil.show(UserPasswdUpdateActivity.this, "服务器繁忙，请稍后再试");
            }
        }

        @Override
        protected void onPreExecute() {
            if (NetworkUtil.getNetworkState(activity) == 0) {
                networkAvailable = false;
            } else {
                networkAvailable = true;
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            String value = null;
            try {
                if (networkAvailable) {
                    value = AccountApi.updatePasswd(userId, oldPasswd, newPasswd);
                }
            } catch (Exception e) {
                exception = e;
            }
            // A null or empty reply with no thrown error becomes an exception here, so
            // onPostExecute reports it instead of silently skipping the empty value.
            if (networkAvailable && exception == null && TextUtils.isEmpty(value)) {
                exception = new Exception("服务器繁忙，请稍后再试");
            }
            return value;
        }
    }
}

/*
 * Lets the user write a message to a receiver passed in the intent extras and send it in the
 * background. The header's right button submits. It is disabled while SendEmailTask runs and
 * enabled again on any result. On success, the input is cleared, RESULT_OK is set and the activity
 * finishes.
 */
package cn.dorvebex.android.account.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.account.model.EmailMessage;
import cn.dorvebex.android.account.model.ExpertInfo;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.base.BaseActivity;

import org.json.JSONObject;

/**
 * 撰写站内信界面
 */
public class EmailEditActivity extends BaseActivity {
    private Context context;
    private String userToken;
    private InputMethodManager inputMethodManager;

    private ExpertInfo receiver;          // 收件人信息
    private String messageFrom;           // 消息来源

    private TextView submitButton;
    private EditText contentEdit;

    private SendEmailTask sendTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_email_edit);

        Bundle bundle = getIntent().getExtras();
        if( bundle != null ){
            // When there are no extras, receiver stays null and is still put on the message.
            receiver = (ExpertInfo) bundle.getSerializable("receiver");
            messageFrom = bundle.getString("message_from");
        }

        context = this;
        userToken = PrefsHolder.userPrefs.getString("user_token", "");
        // Obtained once and passed to hideKeyboard on each submit.
        inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

        // 初始化控件
        initViews();
        // 注册按钮点击事件监听
        initSubmitListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops handleSendResult from running against a destroyed activity.
        if( sendTask != null ){
            sendTask.cancel(true);
            sendTask = null;
        }
    }

    private void initViews() {
        this.setHeaderTitle("站内信");
        setHeaderBack();
        submitButton = findViewById(R.id.app_header_right_text);
        submitButton.setText(context.getResources().getString(R.string.commit));
        submitButton.setVisibility(View.VISIBLE);

        contentEdit = findViewById(R.id.et_content);
    }

    private void initSubmitListener() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any earlier send is cancelled first, so at most one request delivers a result.
                if( sendTask != null ){
                    sendTask.cancel(true);
                    sendTask = null;
                }
                // 发送之前关闭可能存在的软键盘
                hideKeyboard(inputMethodManager);

                String content = contentEdit.getText().toString().trim();
                // The text is trimmed first, so whitespace-only input is rejected without a
                // request.
                if ( TextUtils.isEmpty(content) ) {
                    showToast("内容不能为空!");
                    return;
                }

                EmailMessage message = new EmailMessage();
                message.receiver = receiver;
                message.content = content;
                sendTask = new SendEmailTask();
                sendTask.execute(message);
            }
        });
    }

    /**
     * 异步发送站内信
     */
    class SendEmailTask extends AsyncTask<Object, Void, String> {

        private Exception error;

        @Override
        protected void onPreExecute() {
            // Disabling the button blocks repeat taps until handleSendResult enables it again.
            submitButton.setEnabled(false);
        }

        @Override
        protected String doInBackground(Object... params) {
            String ecResult = null;
            try {
                // params[0] is the EmailMessage passed to execute in the click listener.
                EmailMessage message = (EmailMessage) params[0];
                ecResult = UserApi.sendEmail(userToken, message);
            } catch (Exception e) {
                this.error = e;
            }
            return ecResult;
        }

        @Override
        protected void onPostExecute(String json) {
            this.handleSendResult(json);
        }

        protected void handleSendResult(String json) {
            // Re-enabled before any branch, so a failure leaves the button usable.
            submitButton.setEnabled(true);
            if (this.error != null) {
                showToast(this.error.getMessage());
            } else {
                try {
                    // A reply that cannot be parsed ends in the catch below, which shows the
                    // exception message.
                    JSONObject object = new JSONObject(json);
                    String errMsg = object.optString("err_msg");
                    if (!TextUtils.isEmpty(errMsg)) {
                        showToast(errMsg);
                    } else {
                        contentEdit.setText(null);
                        contentEdit.clearFocus();
                        showToast("提交成功");
                        // RESULT_OK tells the caller the message was accepted before this screen
                        // closes.
                        setResult(RESULT_OK);
                        EmailEditActivity.this.finish();
                    }
                } catch (Exception e) {
                    showToast(e.getMessage());
                }
            }
        }
    }

}

/*
 * Final step of changing or binding a phone number. The page shows the target number received from
 * the previous page and submits the entered SMS code for it. onCreate closes the page when the
 * user token or the mobile extra is missing; otherwise it wires the submit button and the resend
 * view to their listeners. SubmitCodeTask sends userId, mobile, code and type, and on success
 * returns the mobile to the caller as an OK result. SendCodeTask requests another code. Each task
 * disables its trigger view while online and re-enables it when an exception or an err_msg comes
 * back.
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

import org.json.JSONObject;

/**
 * 用户绑定手机号验证码填写页面
 */
public class UserMobileCodeFillActivity extends BaseCompatActivity {

    /**
     * Parsed from the user_id preference in onCreate. It becomes 0 when that preference is absent.
     */
    private long userId;
    private String userToken;
    private TextView smsHintView;
    private TextView mobileLabel;
    EditText codeInput;
    private TextView sendCodeView;
    private Button submitButton;
    private String mobile;
    /**
     * Dismissed and cleared in onDestroy so it does not outlive the page.
     */
    Dialog progressDialog;
    /**
     * SubmitCodeTask reads this on its background thread, so it must hold the entered code before
     * that task is executed.
     */
    String code;
    /**
     * Comes from the launching intent and is forwarded unchanged to editMobile.
     */
    String type;
    /**
     * Each field holds at most the latest task of its kind. onDestroy cancels both, so their
     * onPostExecute does not touch views or call finish on a destroyed page.
     */
    SendCodeTask sendTask;
    SubmitCodeTask submitTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_mobile_code_fill);
        context = this;
        // An empty token closes the page before any view is set up. The return after finish()
        // keeps the rest of onCreate from running.
        userToken = PrefsHolder.userPrefs.getString("user_token", "");
        if(TextUtils.isEmpty(userToken)){
            finish();
            return;
        }
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null) {
            mobile = bundle.getString("mobile");
            type = bundle.getString("type");
        }
        // Without a mobile value there is nothing to verify, so the page closes. This check also
        // covers a null extras bundle, since mobile then stays null.
        if(TextUtils.isEmpty(mobile)){
            finish();
            return;
        }
        // A missing user_id becomes 0. A non-numeric stored value would make parseLong throw
        // NumberFormatException.
        userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
        initViews();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(submitTask!=null){
            submitTask.cancel(true);
            submitTask = null;
        }
        if(sendTask!=null){
            sendTask.cancel(true);
            sendTask = null;
        }
        if(progressDialog!=null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void bindListeners() {
        submitButton.setOnClickListener(new VerifyCodeClickListener(this));
        sendCodeView.setOnClickListener(new ShowCodeDialogClickListener(this));
    }

    /**
     * 初始化界面元素
     */
    private void initViews() {
        initHeader();
        initHeaderBack();
        setHeaderTitle("填写验证码");
        smsHintView = findViewById(R.id.sms_hint);
        mobileLabel = findViewById(R.id.mobile_lable);
        codeInput = findViewById(R.id.code_input);
        sendCodeView = findViewById(R.id.code_send_text);
        submitButton = findViewById(R.id.btn_submit);

        // SendCodeTask writes this same text again after a resend succeeds.
        smsHintView.setText("短信" + getString(R.string.phone_code));
        mobileLabel.setText("手机号：" + mobile);
    }

    /**
     * Requests another SMS code for mobile, using the type passed to the constructor. The send
     * view stays disabled from onPreExecute until an exception or err_msg re-enables it.
     */
    class SendCodeTask extends AsyncTask<String, Integer, String>{

        private Exception error;
        private boolean network = false;
        private String mobileType;

        SendCodeTask(String type) {
            super();
            this.mobileType = type;
        }

        @Override
        protected void onPreExecute() {
            // A network type of 0 takes the offline path. The network flag set here also decides
            // whether doInBackground calls the server and whether onPostExecute only shows the
            // offline toast.
            int isNet = NetworkUtil.getNetworkType(context);
            if(isNet!=0){
                network = true;
                sendCodeView.setEnabled(false);
            } else {
                network = false;
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            // res stays null when offline or when the call throws. The exception is kept in error
            // and shown later in onPostExecute, on the UI thread.
            String res = null;
            try {
                if (network) {
                    res = UserApi.getMobileCode(userId, mobile, this.mobileType);
                }
            } catch (Exception e) {
                error = e;
            }
            return res;
        }

        @Override
        protected void onPostExecute(String res) {
            // Offline case: the send view was never disabled, so only the toast is needed.
            if(!network){
                ToastUtil.showToast(UserMobileCodeFillActivity.this, "网络连接不可用，请稍后再试",
                        MessageType.NET);
                return;
            }
            if (error != null) {
                sendCodeView.setEnabled(true);
                ToastUtil.showToast(UserMobileCodeFillActivity.this, error.getMessage(),
                        MessageType.NET);
            } else {
                // An empty or null reply ends here without any toast.
                if(TextUtils.isEmpty(res)){
                    return;
                }
                try {
                    JSONObject root = new JSONObject(res);
                    String errMsg;
                    // optString returns an empty string when err_msg is absent. For example, a
                    // reply of {} counts as success and refreshes the hint text.
                    errMsg = root.optString("err_msg");
                    if(!TextUtils.isEmpty(errMsg)) {
                        sendCodeView.setEnabled(true);
                        ToastUtil.showToast(UserMobileCodeFillActivity.this, root.getString("err_msg"));
                    } else {
                        smsHintView.setText("短信" + getResources().getString(R.string
                                .phone_code));
                    }
                } catch (Exception e) {
                    // Reached when the reply is not valid JSON; the parser's message is shown and
                    // the send view is re-enabled.
                    sendCodeView.setEnabled(true);
                    ToastUtil.showToast(UserMobileCodeFillActivity.this, e.getMessage());
                }
            }
        }
    }

    /**
     * Submits the entered code. Unlike SendCodeTask, it takes no constructor argument and reads
     * the activity's code and type fields directly.
     */
    class SubmitCodeTask extends AsyncTask<String, Integer, String>{

        private Exception error;
        private boolean network = false;

        @Override
        protected void onPreExecute() {
            int isNet = NetworkUtil.getNetworkType(context);
            if(isNet!=0){
                network = true;
                submitButton.setEnabled(false);
            } else {
                network = false;
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            String res = null;
            try {
                if (network) {
                    // Runs only when onPreExecute found a network, so offline taps never reach
                    // editMobile.
                    res = UserApi.editMobile(userId, mobile, code, type);
                }
            } catch (Exception e) {
                error = e;
            }
            return res;
        }

        @Override
        protected void onPostExecute(String res) {
            if(!network){
                ToastUtil.showToast(UserMobileCodeFillActivity.this, "网络连接不可用，请稍后再试",
                        MessageType.NET);
                return;
            }
            if (error != null) {
                submitButton.setEnabled(true);
                ToastUtil.showToast(UserMobileCodeFillActivity.this, error.getMessage(),
                        MessageType.NET);
            } else {
                // An empty reply re-enables the submit button so the user can retry.
                if(TextUtils.isEmpty(res)){
                    submitButton.setEnabled(true);
                    return;
                }
                try {
                    JSONObject root = new JSONObject(res);
                    String errMsg;
                    errMsg = root.optString("err_msg");
                    if(!TextUtils.isEmpty(errMsg)) {
                        submitButton.setEnabled(true);
                        ToastUtil.showToast(UserMobileCodeFillActivity.this, root.getString("err_msg"));
                    } else {
                        // A missing or empty success_msg falls back to the default toast text.
                        String successMsg = root.optString("success_msg");
                        if(TextUtils.isEmpty(successMsg)){
                            successMsg = "修改成功";
                        }
                        ToastUtil.showToast(UserMobileCodeFillActivity.this, successMsg);
                        // The verified number goes back to the caller in a mobile extra with
                        // RESULT_OK, and the page finishes. UserMobileEditActivity reacts to this
                        // under request code 6.
                        Bundle bundle = new Bundle();
                        bundle.putString("mobile", mobile);
                        Intent i = new Intent();
                        i.putExtras(bundle);
                        setResult(Activity.RESULT_OK, i);
                        finish();
                    }
                } catch (Exception e) {
                    submitButton.setEnabled(true);
                    ToastUtil.showToast(UserMobileCodeFillActivity.this, e.getMessage());
                }
            }
        }
    }
}

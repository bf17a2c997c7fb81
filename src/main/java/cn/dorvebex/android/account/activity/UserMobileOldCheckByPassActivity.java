/*
 * Checks the signed-in user's login password before a mobile-number change, then moves on to
 * entering the new number. onCreate reads the user id from preferences (0 when none is stored) and
 * the "mobile" and "type" extras, then hands this activity to the close and submit listeners. A
 * VerifyPasswordTask, held in verifyPasswordTask, calls UserApi.checkPassword off the main thread
 * and, on success, opens the new-number screen through
 * UserMobileOldCheckByCodeActivity.openNewMobile with the stored mobile and type.
 */
package cn.dorvebex.android.account.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import cn.dorvebex.android.R;
import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ToastUtil;

/**
 * 更换手机号前用登录密码验证身份，通过后填写新手机号
 */
public class UserMobileOldCheckByPassActivity extends BaseCompatActivity {

    Context context;
    long userId;
    String mobile;
    String editType;
    EditText passwordInput;

    /**
     * This is the last started password check. It is cancelled in onDestroy, so its onPostExecute
     * is not run against a destroyed activity.
     */
    VerifyPasswordTask verifyPasswordTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_mobile_old_check_by_pass);
        context = this;
        userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
        Bundle bundle = getIntent().getExtras();
        // Without extras, mobile and editType stay null and are passed on as null to the
        // new-number step.
        if (bundle != null) {
            mobile = bundle.getString("mobile");
            editType = bundle.getString("type");
        }
        initHeader();
        setHeaderTitle("验证登录密码");
        findViewById(R.id.iv_check_close).setOnClickListener(new MobileCheckCloseListener(this));
        passwordInput = findViewById(R.id.et_check_password);
        findViewById(R.id.btn_check_submit).setOnClickListener(new UserMobileCheckPassSubmitClickListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (verifyPasswordTask != null) {
            verifyPasswordTask.cancel(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 6 is handed back to this screen's caller, and this
        // screen then closes; any other result leaves it open.
        if (requestCode == 6 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * 校验登录密码，通过后填写新手机号
     */
    class VerifyPasswordTask extends AsyncTask<String, Integer, String> {
        private final long uid;
        private final String password;
        /**
         * This is set only when the call throws, so onPostExecute can tell a failure from a server
         * reply.
         */
        private Exception error;

        VerifyPasswordTask(long uid, String password) {
            this.uid = uid;
            this.password = password;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                return UserApi.checkPassword(uid, password);
            } catch (Exception e) {
                error = e;
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // A thrown exception takes priority over the reply; otherwise any non-empty text from
            // UserMobileOldCheckByCodeActivity.message counts as a failure, is shown as a toast
            // and stops the flow.
            String errMsg = error != null ? error.getMessage() : UserMobileOldCheckByCodeActivity.message(result);
            if (!TextUtils.isEmpty(errMsg)) {
                ToastUtil.showToast(context, errMsg);
                return;
            }
            UserMobileOldCheckByCodeActivity.openNewMobile(UserMobileOldCheckByPassActivity.this, mobile, editType);
        }
    }
}

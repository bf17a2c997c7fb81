/*
 * Hands the one-pass login to the shared QuickLogin instance from AppApplication as soon as the
 * activity is created, but only when the app preferences say prefetching was done; otherwise the
 * activity closes at once. The outcome of onePass goes to a QuickLoginTokenCallback that receives
 * this activity. Results from activities started with request codes 2 or 3, and the back button,
 * decide whether the user lands on MainTabActivity, goes through goToMain, or returns RESULT_OK to
 * the caller. QuickLoginTask turns a server reply into text for a status view.
 */
package cn.dorvebex.android.account.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import cn.dorvebex.android.AppApplication;
import cn.dorvebex.android.activity.MainTabActivity;
import cn.dorvebex.android.branch.AppDao;
import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.model.TextRecord;

import com.netease.nis.quicklogin.QuickLogin;

import org.json.JSONObject;

/**
 * 快速登录
 */
public class AccountQuickLoginActivity extends BaseAccountLoginActivity {
    private TextView statusText;
    private QuickLogin quickLogin3;
    private boolean launched = false;
    QuickLoginTask loginTask;

    private void startOnePass() {
        quickLogin3.onePass(new QuickLoginTokenCallback(this));
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result from request 2 or 3 leaves this screen. An empty loginFrom or
        // "app_loading" opens the main tab; any other caller gets RESULT_OK.
        if ((requestCode == 2 || requestCode == 3) && resultCode == RESULT_OK) {
            if (TextUtils.isEmpty(loginFrom) || "app_loading".equals(loginFrom)) {
                startActivity(new Intent(appContext, MainTabActivity.class));
            } else {
                setResult(Activity.RESULT_OK);
            }
            finish();
        }
    }
    
    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first. While loginInProgress is set, an empty loginFrom also
        // opens the main tab, and "app_loading" goes through goToMain and skips the explicit
        // finish.
        super.onBackPressed();
        if (loginInProgress) {
            if (TextUtils.isEmpty(loginFrom)) {
                startActivity(new Intent(appContext, MainTabActivity.class));
            } else if (TextUtils.equals(loginFrom, "app_loading")) {
                goToMain();
                return;
            }
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the prefetch flag the activity finishes before reading the extras, so loginTask
        // is never created and onDestroy has nothing to cancel.
        if(!PrefsHolder.appPrefs.getBoolean("quick_login_has_prefetch",false)){
            finish();
            return;
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            loginFrom = bundle.getString("login_from");
            eventFrom = bundle.getString("login_event_from");
            deepLinkingData = (TextRecord) bundle.getSerializable("deepLinkingData");
        }
        appContext = this;
        hostActivity = NetworkUtil.getHostActivity(appContext);
        // The QuickLogin instance comes from AppApplication.instance, so it is the one shared with
        // the rest of the app.
        quickLogin3 = AppApplication.instance.quickLogin;
        launched = true;
        startOnePass();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the task keeps onPostExecute from touching the views after the screen is
        // gone.
        if (loginTask != null) {
            loginTask.cancel(true);
            loginTask = null;
        }
    }

    public class QuickLoginTask extends AsyncTask<String, Integer, String> {

        private String phone;
        private Context context;
        private TextView statusView;
        private Exception error;
        private boolean succeeded = false;
        private String token;
        private AppDao userInfo;

        public QuickLoginTask(Context context, TextView statusView, String phone, String token) {
            this.context = context;
            this.statusView = statusView;
            this.phone = phone;
            this.token = token;
            try {
                userInfo = DatabaseManager.getInstance(context.getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... args) {
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // The label is reset first, so a caught error returns after its toast with "登录"
            // showing.
            if (statusView != null) {
                statusView.setText("登录");
            }
            if (error != null) {
                ToastUtil.showToast(AccountQuickLoginActivity.this, error.getMessage());
                return;
            }
            try {
                String loginMsg = "";
                JSONObject rootObj = new JSONObject(s);
                String retMsg = rootObj.optString("err_msg");
                // A non-empty err_msg shows a toast and stops; statusView keeps "登录".
                if (!TextUtils.isEmpty(retMsg)) {
                    retMsg = rootObj.getString("err_msg");
                    ToastUtil.showToast(AccountQuickLoginActivity.this, retMsg);
                    return;
                }
                // With no err_msg, the text comes from the data object: code "200" with a nested
                // data object gives "手机号:" plus its phone, otherwise the msg field is used, and a
                // missing data object gives "登录错误". The retry hint is added in every case, so
                // phone P becomes "手机号:P,重试请返回此页面后重新测试".
                JSONObject retObj = rootObj.optJSONObject("data");
                if (retObj != null) {
                    ToastUtil.showToast(AccountQuickLoginActivity.this, retObj.toString());
                    String code = retObj.optString("code");
                    if (TextUtils.equals(code, "200")) {
                        JSONObject dataObj = retObj.optJSONObject("data");
                        if (dataObj != null) {
                            loginMsg = "手机号:" + dataObj.optString("phone");
                        } else {
                            loginMsg = retObj.optString("msg");
                        }
                    } else {
                        loginMsg = retObj.optString("msg");
                    }
                } else {
                    loginMsg = "登录错误";
                }
                loginMsg += ",重试请返回此页面后重新测试";
                if (statusView != null) {
                    statusView.setText(loginMsg);
                }
            } catch (Exception e) {
                ToastUtil.showToast(AccountQuickLoginActivity.this, e.getMessage());
            }
            return;
        }

        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the UI thread before the background step, so the label reads
            // "登录中..." while the task is pending.
            if (statusView != null) {
                statusView.setText("登录中...");
            }
        }
    }

}

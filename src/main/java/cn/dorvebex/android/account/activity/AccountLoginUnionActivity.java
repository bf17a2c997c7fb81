/*
 * Shows a one-tap login screen for a user passed in through the launch extras. The welcome line
 * highlights the nick, the avatar is loaded in its larger form, and the application's shared
 * QuickLogin instance is configured and asked to prefetch the mobile number. UnionLoginTask sends
 * its single parameter to AuthApi.quickLogin off the main thread. On success it stores the
 * returned user in the database and user preferences, including the mobile binding flag. The
 * "user_skip_login_flg" preference, read into loginInProgress, decides whether the back key sends
 * the user on to the main screen.
 */
package cn.dorvebex.android.account.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.dorvebex.android.AppApplication;
import cn.dorvebex.android.R;
import cn.dorvebex.android.activity.MainTabActivity;
import cn.dorvebex.android.api.AuthApi;
import cn.dorvebex.android.branch.AppDao;
import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.branch.model.UserInfo;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.intent.LoginUiConfigs;
import cn.dorvebex.android.model.TextRecord;
import cn.dorvebex.android.login.task.TokenSyncTask;
import cn.dorvebex.android.widget.CircleImageView;

import com.netease.nis.quicklogin.QuickLogin;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONObject;

/**
 * 一键登录界面
 */
public class AccountLoginUnionActivity extends BaseAccountLoginActivity {

    /**
     * super.onBackPressed() runs first. When loginInProgress is set, an empty loginFrom also opens
     * MainTabActivity, while "app_loading" calls goToMain and returns without the final finish().
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (loginInProgress) {
            if (TextUtils.isEmpty(loginFrom)) {
                Intent mainIntent = new Intent(appContext, MainTabActivity.class);
                startActivity(mainIntent);
            } else if (TextUtils.equals(loginFrom, "app_loading")) {
                goToMain();
                return;
            }
        }
        finish();
    }

    private UserInfo userInfo;
    private ImageView logoView;
    private TextView otherLoginView;
    String deviceId;
    /**
     * Points to the instance held by AppApplication, so the configuration set in onCreate changes
     * that shared object; onDestroy calls quitActivity on it.
     */
    private QuickLogin quickLogin2;
    int pendingCode;
    /**
     * Kept so onDestroy can cancel a running request.
     */
    UnionLoginTask loginTask;

    /**
     * 绑定控件监听
     */
    private void bindClickListeners() {
        logoView.setOnClickListener(new LoginUnionClickListener(this));
        // 一键登录
        loginButton.setOnClickListener(new UnionLoginClickListener(this));
        otherLoginView.setOnClickListener(new UnionLoginOpenClickListener(this));
    }

    /**
     * 初始化
     */
    private void initViews() {
        initHeader();
        logoView = findViewById(R.id.live_state_loading);
        loginButton = (Button) findViewById(R.id.btn_user_login_union_login);
        otherLoginView = findViewById(R.id.tv_user_login_login_other);

        initLoginViews();

        // userInfo must have been read from the extras before initViews runs; a null userInfo or
        // nick makes the format and span calls below throw.
        TextView welcomeNick = findViewById(R.id.tv_user_login_welcome);
        String wel = String.format(getResources().getString(R.string.key_user_login_union_login_welcome),userInfo.nick);
        SpannableStringBuilder style = new SpannableStringBuilder(wel);
        // The colour span covers only the first occurrence of the nick in the formatted text, from
        // indexOf(nick) to that index plus the nick's length.
        style.setSpan(new ForegroundColorSpan(ContextCompat.getColor(appContext, R.color.key_common_red_F02551)), wel.indexOf(userInfo.nick)
                , wel.indexOf(userInfo.nick) + userInfo.nick.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        welcomeNick.setText(style);

        com.nostra13.universalimageloader.core.ImageLoader.getInstance().getInstance();
        String bigImgUrl = userInfo.avatar;
        // If the avatar contains "small", everything from the first "small" onward is replaced by
        // "big", so "a/123_small.jpg" becomes "a/123_big". Otherwise the avatar is used as is.
        int smallIndex = bigImgUrl.indexOf("small");
        if (smallIndex >= 0) {
            bigImgUrl = bigImgUrl.substring(0, smallIndex) + "big";
        }
        CircleImageView avatarView = findViewById(R.id.logo);
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(bigImgUrl, avatarView);
        // The same flag sets the visibility of the live_state_loading view here and drives the
        // navigation in onBackPressed.
        loginInProgress = PrefsHolder.appPrefs.getBoolean("user_skip_login_flg",false);
        if(loginInProgress){
            logoView.setVisibility(View.VISIBLE);
        }else {
            logoView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 2 and 3 are handled alike, and only on RESULT_OK. An empty or "app_loading"
        // loginFrom opens MainTabActivity, while any other source gets RESULT_OK back; the screen
        // finishes in both cases.
        if((requestCode == 2 || requestCode == 3)  && resultCode == RESULT_OK){
            //返回登录成功
            if(TextUtils.isEmpty(loginFrom) || "app_loading".equals(loginFrom)){
                Intent i = new Intent(appContext, MainTabActivity.class);
                startActivity(i);
            }else {
                setResult(RESULT_OK);
            }
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_union_login);
        appContext = this;
        hostActivity = NetworkUtil.getHostActivity(appContext);
        // Without extras, userInfo stays null, and initViews below does not allow that.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            userInfo = (UserInfo) getIntent().getExtras().getSerializable("userInfo");
            deviceId = getIntent().getExtras().getString("deviceId");
            loginFrom = bundle.getString("login_from");
            eventFrom = bundle.getString("login_event_from");
            deepLinkingData = (TextRecord) bundle.getSerializable("deepLinkingData");
        }

        // initViews must run before bindClickListeners, because the listeners are attached to the
        // views it looks up.
        initViews();
        bindClickListeners();
        setupAgreementLinks();

        quickLogin2 = ((AppApplication) getApplication()).quickLogin;
        // The UI configuration depends on loginFrom, so the extras are read first, and it is set
        // before prefetchMobileNumber.
        quickLogin2.setUnifyUiConfig(LoginUiConfigs.buildQuickLoginConfig(appContext, loginFrom));
        quickLogin2.prefetchMobileNumber(new MobileNumberListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (quickLogin2 != null) {
            // quitActivity is called on the shared instance, and any running login task is then
            // cancelled so its onPostExecute does not touch a destroyed activity.
            quickLogin2.quitActivity();
        }
        if (loginTask != null) {
            loginTask.cancel(true);
            loginTask = null;
        }

    }

    public class UnionLoginTask extends AsyncTask<String, Integer, String> {

        private Exception error;
        private Context context;
        private TextView statusView;
        private AppDao userManager;

        /**
         * statusView may be null, and every text update checks for it. If the database fails to
         * open, userManager stays null and saving is then skipped.
         */
        public UnionLoginTask(Context context, TextView textView) {
            this.context = context;
            this.statusView = textView;
            try {
                userManager = DatabaseManager.getInstance(context.getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // params[0] is the only input; any exception is kept in error for onPostExecute
                // rather than thrown.
                return AuthApi.quickLogin(params[0]);
            } catch (Exception e) {
                this.error = e;
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            if (statusView != null) {
                statusView.setText("登录中...");
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // A failed request puts the status text back to "登录" so the user can try again.
            if (error != null) {
                ToastUtil.showToast(AccountLoginUnionActivity.this, error.getMessage());
                if (statusView != null) {
                    statusView.setText("登录");
                }
                return;
            }

            try {
                JSONObject json = new JSONObject(result);
                // 解析数据
                if (!TextUtils.isEmpty(json.optString("err_msg"))) {
                    String errMsg = json.getString("err_msg");
                    ToastUtil.showToast(AccountLoginUnionActivity.this, errMsg);
                    if (statusView != null) {
                        statusView.setText("登录");
                    }
                    return;
                }

                // 封装登录数据
                UserInfo userInfo = new UserInfo(json);
                // 登录后保存用户的相关信息
                String token = userInfo.token;

                // A response with an empty token stores nothing, sets no result and leaves the
                // screen open.
                if (!TextUtils.isEmpty(token)) {
                    new TokenSyncTask().execute();
                    SensorsDataAPI.sharedInstance(context).login(userInfo.userId);
                    userInfo.flag = 1;
                    if (userManager != null) {
                        userManager.saveUser(userInfo);
                    }
                    SharedPreferences.Editor editor = PrefsHolder.userPrefs.edit();
                    editor.putString("user_id", userInfo.userId);
                    editor.putString("user_nick", userInfo.nick);
                    editor.putString("user_avatar", userInfo.avatar);
                    editor.putString("user_email", userInfo.email);
                    editor.putString("user_token", token);
                    editor.putString("user_mobile", userInfo.mobile);
                    // Besides the fields the password screen stores, this path also writes
                    // mobile_bind.
                    editor.putInt("mobile_bind", userInfo.mobileBound);
                    editor.putInt("is_user_profile_complete", userInfo.profileComplete);
                    editor.apply();

                    // For "app_loading" the method returns after goToMain, so the broadcast,
                    // setResult and finish below are skipped. An empty loginFrom opens
                    // MainTabActivity first and then runs them, as does any other source.
                    if (TextUtils.isEmpty(loginFrom)) {
                        Intent mainIntent = new Intent(context, MainTabActivity.class);
                        startActivity(mainIntent);
                    } else if (TextUtils.equals(loginFrom, "app_loading")) {
                        goToMain();
                        return;
                    }
                    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(AccountLoginUnionActivity.this.getApplicationContext()).sendBroadcast(new Intent("cn.dorvebex.android.broadcase.LOGIN_REFRESH_BROADCAST"));
                    setResult(RESULT_OK);
                    finish();
                }

            } catch (Exception e) {
                ToastUtil.showToast(AccountLoginUnionActivity.this, e.getMessage());
            }
        }

    }
}

/*
 * Shows a security warning screen with two ways to log in: the account login screen, or one-click
 * login through the QuickLogin SDK. onCreate reads the login origin, event origin and deep-link
 * record from the intent extras, then starts the mobile-number prefetch and wires the buttons. The
 * prefetch listener sets prefetchState, and the one-click button reads it at click time to pick
 * between the union login intent and the account login screen. Both buttons launch with request
 * code 22, and onActivityResult on that code either hands RESULT_OK back to the caller or opens
 * the main tab screen, then finishes.
 */
package cn.dorvebex.android.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.android.model.TextRecord;
import cn.dorvebex.android.activity.MainTabActivity;
import cn.dorvebex.android.base.BaseCompatActivity;

import com.netease.nis.quicklogin.QuickLogin;
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.databinding.AccountSafetyWarningBinding;

import cn.dorvebex.android.intent.LoginHelper;
import cn.dorvebex.android.intent.LoginUiConfigs;

public class AccountSafetyWarningActivity extends BaseCompatActivity {

    private AccountSafetyWarningBinding binding;
    /**
     * Becomes an empty string when extras exist without this key, and stays null when there are no
     * extras; onActivityResult treats both cases, and "app_loading", as a launch from app start.
     */
    protected String loginFrom;
    protected String loginEventFrom;
    protected TextRecord deepLinkingData;
    protected QuickLogin quickLogin;
    // 1 when the mobile number was prefetched successfully, otherwise 0
    private int prefetchState = 0;

    private void initViews(){
        setWin4TransparentStatusBar();
        setHeaderTitle("安全警告");
        setHeaderBack();
    }

    private void setupClickListeners() {
        // The account button forwards login_from and an optional login_event_from, but not
        // deepLinkingData.
        binding.btnAccountLogin.setOnClickListener(new View.OnClickListener()
        {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v)
            {
                Bundle bundle = new Bundle();
                bundle.putString("login_from", loginFrom);
                if (!TextUtils.isEmpty(loginEventFrom)) {
                    bundle.putString("login_event_from", loginEventFrom);
                }
                Intent intent = new Intent(mContext, AccountLoginActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 22);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        binding.btnOneClickLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("login_from", loginFrom);
                if (!TextUtils.isEmpty(loginEventFrom)) {
                    bundle.putString("login_event_from", loginEventFrom);
                }
                if (deepLinkingData != null) {
                    bundle.putSerializable("deepLinkingData", deepLinkingData);
                }
                // The value is read when the button is clicked, so a prefetch that has not
                // reported yet, or that failed, still counts as 0 and opens the account login
                // screen instead.
                if (prefetchState == 1) {
                    Intent intent = LoginHelper.createIntent(mContext, "union_login", loginEventFrom, deepLinkingData, "union", true);
                    // When LoginHelper returns null, no screen opens, but the click is still
                    // tracked below.
                    if (intent != null) {
                        startActivityForResult(intent, 22);
                    }
                } else {
                    Intent intent = new Intent(mContext, AccountLoginActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 22);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    private void initQuickLogin() {
        quickLogin = QuickLogin.getInstance();
        quickLogin.init(mContext, "YOUR_QUICKLOGIN_BUSINESS_ID");
        quickLogin.setDebugMode(false);
        quickLogin.setUnifyUiConfig(LoginUiConfigs.buildQuickLoginConfig(mContext, loginFrom));
        // The listener only records the outcome in prefetchState; the number and message passed to
        // it are not kept.
        quickLogin.prefetchMobileNumber(new QuickLoginPreMobileListener() {
            @Override
            public void onGetMobileNumberError(String s, String s1) {
                prefetchState = 0;
            }

            @Override
            public void onGetMobileNumberSuccess(String s, String s1) {
                prefetchState = 1;
            }
        });
    }

    /**
     * 回调回来
     *
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data 接受数据
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Both buttons share request code 22, and resultCode is not examined, so any return from
        // either login screen ends this screen.
        if (requestCode == 22) {
            // For example, loginFrom "app_loading" or "" leads to the main tab screen, while any
            // other non-empty origin returns RESULT_OK to the activity that opened this one.
            if (!TextUtils.isEmpty(this.loginFrom) && !"app_loading".equals(this.loginFrom)) {
                setResult(RESULT_OK);
            } else {
                // 登录成功后 => 首页
                startActivity(new Intent(mContext, MainTabActivity.class));
            }
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = AccountSafetyWarningBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();
        setContentView(view);
        // mContext must be set before initQuickLogin and the click listeners, which all use it.
        mContext = this;

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            this.loginFrom = bundle.getString("login_from", "");
            this.loginEventFrom = bundle.getString("login_event_from", "");
            this.deepLinkingData = (TextRecord)bundle.getSerializable("deepLinkingData");
        }
        // This runs after the extras are read because the QuickLogin UI config is built from
        // loginFrom.
        initQuickLogin();

        initViews();
        setupClickListeners();
    }
}

/*
 * Runs third-party sign-in with WeChat and QQ (QZone) through ShareSDK, then routes the user to
 * the main screen, the quick-login result or the bind screen. showPlatformUser registers this
 * activity as the platform listener and asks for the user's profile. The onComplete, onCancel and
 * onError callbacks post message codes through UIHandler to handleMessage. A successful profile
 * goes through loginWithThirdParty, or through QqProfileTask first for QZone, to build a UserExtra
 * and start ThirdLoginTask, which calls AuthApi.thirdLogin and either stores the user in
 * preferences and userDao or opens ThirdDorvebexBindActivity. The three task fields are each
 * cancelled before being replaced and are cancelled again in onDestroy, and the login button and
 * icons stay disabled while a ThirdLoginTask request is pending.
 */
package cn.dorvebex.android.account.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dorvebex.android.AppApplication;
import cn.dorvebex.android.R;
import cn.dorvebex.android.activity.MainTabActivity;
import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.analytics.AppConstants;
import cn.dorvebex.android.api.AuthApi;
import cn.dorvebex.android.api.BranchApi;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.branch.AppDao;
import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.branch.model.Category;
import cn.dorvebex.android.branch.model.UserInfo;
import cn.dorvebex.android.common.util.LinkRouter;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.intent.LoginUiConfigs;
import cn.dorvebex.android.model.TextRecord;
import cn.dorvebex.android.model.UserExtra;
import cn.dorvebex.android.login.task.TokenSyncTask;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.mob.tools.utils.UIHandler;
import com.netease.nis.quicklogin.QuickLogin;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseAccountLoginActivity extends BaseCompatActivity implements Handler.Callback, PlatformActionListener {
    /**
     * Context used for network checks, intents and analytics in the tasks and in goToMain, so it
     * must be set before any of them run.
     */
    protected Context appContext;
    /**
     * Passed to getDeviceId, whose result is sent to AuthApi.thirdLogin as the accessToken
     * argument.
     */
    protected Activity hostActivity;
    /**
     * Optional submit button; each use checks it for null. ThirdLoginTask shows the waiting text
     * on it while its request is pending.
     */
    protected Button loginButton;
    /**
     * WeChat icon, wired in setupAgreementLinks. handleMessage cases 3 and 4 and the bind branch
     * of ThirdLoginTask call setEnabled on it with no null check, so it must exist by then.
     */
    protected ImageView leftLoginIcon;
    protected ImageView rightLoginIcon;
    /**
     * Compared to "class" with source.equals in returnQuickLoginResult, so it must be non-null
     * whenever a quick-type login returns a token.
     */
    protected String source;
    /**
     * "app_loading" sends a successful login to goToMain, and an empty value makes
     * openMainAndFinish start MainTabActivity. It is also forwarded to the bind screen under both
     * login keys.
     */
    protected String loginFrom;
    protected String eventFrom;
    /**
     * When it equals "quick", returnQuickLoginResult hands the stored token back to the caller
     * instead of continuing navigation.
     */
    protected String loginType;
    private TokenLoadTask tokenTask;
    /**
     * When LinkRouter can map it to a screen, goToMain opens that screen instead of the home tabs.
     * It is also forwarded to the bind screen.
     */
    protected TextRecord deepLinkingData;
    /**
     * Created lazily by TokenLoadTask. ThirdLoginTask saves the user only when it is already
     * non-null.
     */
    protected AppDao userDao;
    protected QuickLogin quickLogin;
    protected boolean loginInProgress = false;
    protected ThirdLoginTask thirdLoginTask;
    protected QqProfileTask qqProfileTask;

    /**
     * Slides the login scroll container in from the right using the enter animation resource.
     */
    protected void startEntranceAnimation() {
        Animation entranceAnimation =
                AnimationUtils.loadAnimation(this, R.anim.activity_enter_from_right);
        View loginContainer = findViewById(R.id.login_scroll_container);
        loginContainer.startAnimation(entranceAnimation);
    }

    protected void hideHintText() {
        ((TextView) findViewById(R.id.agreement_hint_text)).setVisibility(View.GONE);
    }

    protected void showHintText() {
        ((TextView) findViewById(R.id.agreement_hint_text)).setVisibility(View.VISIBLE);
    }

    @SuppressLint("WrongViewCast")
    protected void setupAgreementLinks() {
        // Both icons may be absent from a subclass layout, so listeners are attached only when the
        // view is found.
        leftLoginIcon = findViewById(R.id.wechat_login_button);
        if (leftLoginIcon != null) {
            leftLoginIcon.setOnClickListener(new WechatLoginClickListener(this));
        }
        rightLoginIcon = findViewById(R.id.qq_login_button);
        if (rightLoginIcon != null) {
            rightLoginIcon.setOnClickListener(new QZoneLoginClickListener(this));
        }

        // The spans below use fixed character offsets into the agreement text from the layout, so
        // that text must be at least 26 characters long or setSpan throws
        // IndexOutOfBoundsException.
        TextView agreementText = findViewById(R.id.agreement_info_text);
        SpannableStringBuilder underline = new SpannableStringBuilder(agreementText.getText());
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        UserAgreementSpanListener agreementListener = new UserAgreementSpanListener(this);
        // Characters 7 to 15 become the user-agreement link and 17 to 25 the privacy-policy link,
        // because the end index is exclusive. LinkMovementMethod, set just above, is what makes
        // these spans respond to taps.
        underline.setSpan(agreementListener, 7, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        PrivacyPolicySpanListener privacyListener = new PrivacyPolicySpanListener(this);
        underline.setSpan(privacyListener, 17, 26, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Colours the same two ranges blue so that they look like links.
        underline.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.main_blue)),
                7, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        underline.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.main_blue)),
                17, 26, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementText.setText(underline);
        // A fully transparent highlight, with alpha 00, stops the tapped link from flashing a
        // background colour.
        agreementText.setHighlightColor(Color.parseColor("#00ffffff"));
    }

    /**
     * 进入app activity_main,Intent fromDeeplinkingData解析获取到APP内页的映射，则前往相应页面，否则前往首页
     */
    protected void goToMain() {
        // A stored token means a user is logged in. Their subscribed branches are then refreshed,
        // and any earlier refresh is cancelled so that only one runs.
        String userToken = PrefsHolder.userPrefs.getString(
                "user_token", "");
        if (!TextUtils.isEmpty(userToken)) {
            if (tokenTask != null) {
                tokenTask.cancel(true);
            }
            tokenTask = new TokenLoadTask(userToken);
            tokenTask.execute();
        }
        Intent intent = null;
        // LinkRouter is asked for a screen for the deep link. A null result falls through to the
        // home tabs below.
        if (deepLinkingData != null) {
            intent = LinkRouter.buildIntent(appContext,
                    deepLinkingData.title,
                    deepLinkingData.content,
                    deepLinkingData.time,
                    deepLinkingData.type, "");
        }
        if (intent == null) {
            intent = new Intent(appContext, MainTabActivity.class);
        }

        // Finishing removes the login screen from the back stack. It also triggers onDestroy,
        // which cancels tokenTask.
        startActivity(intent);
        finish();
    }

    /**
     * Fetches the user's subscribed branches with the given token and replaces the locally stored
     * branches with them. Network, request and parse failures each end in a toast, while an empty
     * response or an err_msg response ends silently and leaves the stored branches unchanged.
     */
    private class TokenLoadTask extends AsyncTask<Object, Integer, String> {
        private String token;
        private boolean netAvailable = false;
        private Exception error;

        TokenLoadTask(String token) {
            this.token = token;
        }

        protected void onPreExecute() {
        }

        protected String doInBackground(Object... args) {
            String result = null;
            // Network type 0 is treated as no connection, and then no request is made.
            netAvailable = NetworkUtil.getNetworkType(BaseAccountLoginActivity.this) != 0;

            try {
                if (netAvailable) {
                    result = BranchApi.getSubscribedBranches(token);
                }
            } catch (Exception e) {
                error = e;
            }

            return result;
        }

        protected void onPostExecute(String result) {
            if (!netAvailable) {
                ToastUtil.showToast(BaseAccountLoginActivity.this, "网络连接不可用，请稍后再试", MessageType.NET);
            } else if (error != null) {
                ToastUtil.showToast(BaseAccountLoginActivity.this, error.getMessage());
            } else {
                try {
                    if (TextUtils.isEmpty(result)) {
                        return;
                    }

                    JSONObject json = new JSONObject(result);
                    String errMsg = json.optString("err_msg");
                    if (!TextUtils.isEmpty(errMsg)) {
                        return;
                    }

                    ArrayList<Category> categories = new ArrayList<Category>();
                    JSONArray resultData = json.optJSONArray("data_list");

                    // The DAO is created here on first use and is also kept for later saves by
                    // ThirdLoginTask.
                    if (userDao == null) {
                        userDao = DatabaseManager.getInstance(getApplicationContext());
                    }
                    // Old branches are cleared before any new ones are saved, so the store ends up
                    // matching the response. If data_list is absent, resultData is null and the
                    // loop throws after this clear, and the catch then shows the network-error
                    // toast.
                    userDao.clearUserBranches();

                    for (int i = 0; i < resultData.length(); i++) {
                        JSONObject object = resultData.getJSONObject(i);
                        Category category = new Category(object);
                        categories.add(category);
                        userDao.saveUserBranch(category);
                    }
                } catch (Exception e) {
                    ToastUtil.showToast(BaseAccountLoginActivity.this, "网络错误", MessageType.NET);
                }

            }
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        // Codes match the senders: loginWithThirdParty sends 2, onCancel sends 3, onError sends 4
        // and onComplete sends 5.
        // Cancel and error re-enable the controls that ThirdLoginTask disabled. Every code returns
        // false.
        switch (message.what) {
            case 2:
            {
                ToastUtil.showToast(BaseAccountLoginActivity.this, getString(R.string.platform_error_user_info));
            }
            break;
            case 3://cancel
            {
                ToastUtil.showToast(BaseAccountLoginActivity.this, getString(R.string.platform_cancel_user_info));
                if (loginButton != null) {
                    loginButton.setEnabled(true);
                }
                leftLoginIcon.setEnabled(true);
                rightLoginIcon.setEnabled(true);
            }
            break;
            case 4://error
            {
                ToastUtil.showToast(BaseAccountLoginActivity.this, getString(R.string.platform_error_user_info));
                if (loginButton != null) {
                    loginButton.setEnabled(true);
                }
                leftLoginIcon.setEnabled(true);
                rightLoginIcon.setEnabled(true);
            }
            break;
            case 5: //login success
            {
                ToastUtil.showToast(BaseAccountLoginActivity.this, getString(R.string.platform_completed_user_info));
                // The array layout comes from onComplete: index 0 holds the Platform and index 1
                // holds the profile map.
                Object[] res = (Object[]) message.obj;
                Platform platform = (Platform) res[0];
                String platformName = platform.getName();
                HashMap<String, Object> userInfo = (HashMap<String, Object>) res[1];
                // QQ needs an extra request for the union id
                if (QZone.NAME.equals(platformName)) {
                    if (qqProfileTask != null) {
                        qqProfileTask.cancel(true);
                    }
                    // A running profile task is cancelled first so that only the latest QQ result
                    // leads to a login request.
                    qqProfileTask = new QqProfileTask(platform, userInfo);
                    qqProfileTask.execute();
                } else {
                    // For every platform other than QZone, the user id kept by the platform is
                    // used directly.
                    loginWithThirdParty(platform.getName(), platform.getDb().getUserId(), userInfo);
                }
            }
            break;
        }
        return false;
    }

    /**
     * Reads the agreement checkbox, which must exist in the layout.
     */
    protected boolean isAgreementChecked() {
        return ((CheckBox) findViewById(R.id.agreement_check)).isChecked();
    }

    @Override
    public void onCancel(Platform platform, int i) {
        // Only a cancelled profile request is reported, as code 3; cancels of other actions are
        // ignored.
        if (i == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(3, this);
        }
    }

    @Override
    public void onComplete(Platform platform, int i,
                           HashMap<String, Object> hashMap) {
        // Code 5 carries the platform and profile map to handleMessage through UIHandler, which
        // runs it on the UI thread.
        if (i == Platform.ACTION_USER_INFOR) {
            Message msg = new Message();
            msg.what = 5;
            msg.obj = new Object[]{platform, hashMap};
            UIHandler.sendMessage(msg, this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // All three tasks are cancelled so that none of their onPostExecute callbacks touches this
        // activity after it is destroyed.
        if (thirdLoginTask != null) {
            thirdLoginTask.cancel(true);
            thirdLoginTask = null;
        }

        if (qqProfileTask != null) {
            qqProfileTask.cancel(true);
            qqProfileTask = null;
        }

        if (tokenTask != null) {
            tokenTask.cancel(true);
            tokenTask = null;
        }
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        if (i == Platform.ACTION_USER_INFOR) {
            // A failed profile request removes any still-valid authorisation, so the next attempt
            // authorises from the start.
            if (platform != null && platform.isAuthValid()) {
                platform.removeAccount(true);
            }
            UIHandler.sendEmptyMessage(4, this);
        }
        // The stack trace is printed for failures of any action type, not only profile requests.
        throwable.printStackTrace();
    }


    /**
     * Posts the platform identity to AuthApi.thirdLogin and acts on the reply. A reply with
     * third_login_success true and a token saves the session. A reply without that flag opens the
     * bind screen. An err_msg reply, or an error, re-enables the controls and shows a toast.
     */
    private class ThirdLoginTask extends AsyncTask<String, Integer, String> {
        private boolean netAvailable = false;
        private Exception error;
        private String accessToken;
        private UserExtra bindInfo;

        ThirdLoginTask(String accessToken, UserExtra bindInfo) {
            this.accessToken = accessToken;
            this.bindInfo = bindInfo;
        }

        @Override
        protected String doInBackground(String... arg0) {
            String result = null;

            try {

                // netAvailable was already set on the UI thread by onPreExecute, which runs before
                // this method.
                if (netAvailable) {
                    result = AuthApi.thirdLogin(
                            accessToken,
                            bindInfo.name,
                            bindInfo.phone,
                            AppConstants.appName);
                }
            } catch (Exception e) {
                error = e;
            }

            return result;
        }

        @Override
        protected void onPreExecute() {
            netAvailable = NetworkUtil.getNetworkType(appContext) != 0;

            // Controls are disabled only when a request will really be sent, so the offline path
            // in onPostExecute has nothing to re-enable.
            if (netAvailable) {
                if (loginButton != null) {
                    loginButton.setText(R.string.activity_login_text_waiting);
                    loginButton.setEnabled(false);
                }
                ImageView loginIcon = leftLoginIcon;
                if (loginIcon != null) {
                    loginIcon.setEnabled(false);
                }
                ImageView qqLoginIcon = rightLoginIcon;
                if (qqLoginIcon != null) {
                    qqLoginIcon.setEnabled(false);
                }

            }
        }


        protected void onPostExecute(String result) {

            //track
            try {
                // Success is tracked as 1 only when the network was up, no exception occurred, the
                // reply is non-empty and it has no err_msg. For example, the reply {"err_msg":"x"}
                // records 0.
                int isSuccess = netAvailable
                        && error == null
                        && !TextUtils.isEmpty(result) ? 1 : 0;

                // An empty reply is parsed as "{}" so that the result event is still tracked.
                JSONObject json = new JSONObject(TextUtils.isEmpty(result) ? "{}" : result);
                String errMsg = json.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    isSuccess = 0;
                }

                JSONObject object = new JSONObject();
                object.put(AnalyticsEvents.eventResult, isSuccess);

                SensorsDataAPI.sharedInstance(appContext)
                        .track(AnalyticsEvents.loginThirdBindResult, object);
            } catch (Exception e) {

            }

            if (!netAvailable) {
                ToastUtil.showToast(BaseAccountLoginActivity.this, "网络连接不可用，请稍后再试");
                return;
            }


            if (error != null) {
                ImageView loginIcon = leftLoginIcon;
                if (loginIcon != null) {
                    loginIcon.setEnabled(true);
                }
                ImageView qqLoginIcon = rightLoginIcon;
                if (qqLoginIcon != null) {
                    qqLoginIcon.setEnabled(true);
                }

                if (loginButton != null) {
                    loginButton.setEnabled(true);
                    loginButton.setText(R.string.activity_login_text_submit);
                }

                ToastUtil.showToast(BaseAccountLoginActivity.this,
                        error.getMessage(), MessageType.NET);
                return;
            }

            try {
                JSONObject json = new JSONObject(result);
                String errMsg = json.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    if (loginButton != null) {
                        loginButton.setEnabled(true);
                        loginButton.setText(R.string.activity_login_text_submit);
                    }
                    if (leftLoginIcon != null) {
                        leftLoginIcon.setEnabled(true);
                    }
                    if (rightLoginIcon != null) {
                        rightLoginIcon.setEnabled(true);
                    }
                    ToastUtil.showToast(BaseAccountLoginActivity.this, errMsg);
                    return;
                }

                // A true third_login_success means the identity already belongs to an account.
                // Otherwise the user is sent to ThirdDorvebexBindActivity with the collected
                // bindInfo, using request code 3.
                if (json.optBoolean("third_login_success", false)) {
                    UserInfo user = new UserInfo(json);
                    String token = user.token;

                    if (!TextUtils.isEmpty(token)) {
                        // Passes the logged-in user id to the analytics SDK, so later events are
                        // tied to this account.
                        new TokenSyncTask().execute();

                        // 绑定userId
                        SensorsDataAPI.sharedInstance(appContext).login(user.userId);
                        // Sets the user's flag field to 1 before the record is saved.
                        user.flag = 1;
                        if (userDao != null) {
                            userDao.saveUser(user);
                        }

                        // These preference keys feed the rest of the login flow; for example,
                        // returnQuickLoginResult and goToMain read user_token back.
                        SharedPreferences.Editor editor = PrefsHolder.userPrefs.edit();
                        editor.putString("user_id", user.userId);
                        editor.putString("user_nick", user.nick);
                        editor.putString("user_avatar", user.avatar);
                        editor.putString("user_email", user.email);
                        editor.putString("user_token", token);
                        editor.putString("user_mobile", user.mobile);
                        editor.putInt("mobile_bind", user.mobileBound);
                        editor.putInt("is_user_profile_complete", user.profileComplete);
                        editor.apply();

                        // The login-refresh broadcast is sent only when the account already has a
                        // bound mobile number.
                        if (user.mobileBound == 1) {
                            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getApplicationContext()).
                                    sendBroadcast(new Intent("cn.dorvebex.android.broadcase.LOGIN_REFRESH_BROADCAST"));
                        }

                        //返回结果给用户
                        setResult(RESULT_OK);

                        // Navigation is checked in order: a quick-login caller is answered first,
                        // then a launch from app loading goes to the main screen, then the
                        // mobile-binding state decides. returnQuickLoginResult also restarts
                        // tokenTask, and goToMain replaces that task again.
                        if (returnQuickLoginResult()) {
                            return;
                        }

                        if (TextUtils.equals(loginFrom, "app_loading")) {
                            goToMain();
                            return;
                        }

                        // With no bound mobile number, the quick-login SDK is given the bind
                        // dialog UI and a number prefetch starts; this activity stays open while
                        // QuickLoginListener handles the result.
                        if (user.mobileBound == 0) {
                            //set ui config
                            quickLogin = ((AppApplication) getApplication()).quickLogin;
                            quickLogin.setUnifyUiConfig(LoginUiConfigs.buildBindDialogConfig(BaseAccountLoginActivity.this, 1));
                            //prefetch to do one pass
                            quickLoginPrefetch(appContext);
                        } else {
                            openMainAndFinish(appContext);
                        }
                    }
                } else {
                    //start bind activity
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("userThirdBind", bindInfo);
                    bundle.putString("login_from", loginFrom);
                    bundle.putString("login_event_from", loginFrom);
                    bundle.putSerializable("deepLinkingData", deepLinkingData);
                    Intent intent = new Intent(appContext, ThirdDorvebexBindActivity.class);
                    intent.putExtras(bundle);
                    // Request code 3 identifies the bind screen's result. The controls are
                    // re-enabled because the user may come back to this screen.
                    startActivityForResult(intent, 3);
                    if (loginButton != null) {
                        loginButton.setEnabled(true);
                        loginButton.setText(R.string.activity_login_text_submit);

                    }
                    leftLoginIcon.setEnabled(true);
                    rightLoginIcon.setEnabled(true);
                }
            } catch (JSONException e) {
                // A reply that is not valid JSON shows a server-data error toast instead of the
                // raw exception message.
                ToastUtil.showToast(BaseAccountLoginActivity.this,
                        "服务器数据错误，请稍后再试",
                        MessageType.NET);
            } catch (Exception e) {
                ToastUtil.showToast(BaseAccountLoginActivity.this,
                        e.getMessage());
            }
        }
    }

    /**
     * @return 是否是一键登录 返回
     */
    protected boolean returnQuickLoginResult() {
        // Starts the branch refresh whenever a token is stored, whatever the login type.
        String userToken = PrefsHolder.userPrefs.getString(
                "user_token", "");
        if (!TextUtils.isEmpty(userToken)) {
            if (tokenTask != null) {
                tokenTask.cancel(true);
            }
            tokenTask = new TokenLoadTask(userToken);
            tokenTask.execute();
        }

        // Only a quick-type login with a stored token returns early. It gives the caller the token
        // under the key "resultData" and closes this screen.
        if ("quick".equals(loginType)
                && !TextUtils.isEmpty(userToken)) {
            Bundle bundle = new Bundle();
            bundle.putString("resultData", userToken);
            Intent result = new Intent();
            result.putExtras(bundle);
            setResult(RESULT_OK, result);

            // For the "class" source, an empty-string event is also posted on the default EventBus
            // before finishing.
            if (source.equals("class")) {
                EventBus.getDefault()
                        .post("");
            }
            finish();
            return true;
        }

        return false;
    }

    /**
     * The device id returned here is what ThirdLoginTask sends as its access token.
     */
    protected String getDeviceId(Activity hostActivity) {
        return NetworkUtil.getDeviceId(hostActivity);
    }

    /**
     * Turns a platform profile into a UserExtra and starts ThirdLoginTask. weiboUserId carries the
     * platform's own user id for any platform.
     */
    private void loginWithThirdParty(String platformName,
                                     String weiboUserId,
                                     HashMap<String, Object> userInfo) {

        // Without a user id or profile, code 2 makes handleMessage show the user-info error toast.
        if (TextUtils.isEmpty(weiboUserId) || userInfo == null) {
            Message msg = new Message();
            msg.what = 2;
            msg.obj = platformName;
            UIHandler.sendMessage(msg, this);
            return;
        }

        String login = platformName.toLowerCase();

        // A unionid from the profile takes precedence over the platform user id as the account
        // key.
        String unionid = (String) userInfo.get("unionid");
        if (!TextUtils.isEmpty(unionid)) {//if exist unionid
            weiboUserId = unionid;
        }

        if (!TextUtils.isEmpty(weiboUserId)) {
            String accessToken = getDeviceId(hostActivity);
            UserExtra bindInfo = new UserExtra();
            // UserExtra fields are reused as follows: name holds the lower-cased platform name,
            // phone the account key, jobTitle the nickname and remark the avatar URL. For WeChat
            // only, department holds the app name.
            bindInfo.name = login;
            bindInfo.phone = weiboUserId;
            bindInfo.jobTitle = (String) userInfo.get("nickname");
            bindInfo.remark = userInfo.containsKey("headimgurl")
                    ? (String) userInfo.get("headimgurl") : null;
            if (Wechat.NAME.equals(platformName)) {
                bindInfo.department = AppConstants.appName;
            }

            // Any earlier login request is cancelled so that only one ThirdLoginTask runs at a
            // time.
            if (thirdLoginTask != null) {
                thirdLoginTask.cancel(true);
            }

            thirdLoginTask = new ThirdLoginTask(accessToken, bindInfo);
            thirdLoginTask.execute();
        }
    }

    /**
     * For QQ, sends the platform access token to AuthApi.showToast in the background and reads a
     * unionid from the reply. It then builds the same kind of UserExtra as loginWithThirdParty and
     * starts ThirdLoginTask. An empty reply or any exception ends the flow with no toast.
     */
    private class QqProfileTask extends AsyncTask<String, Integer, String> {
        private boolean netAvailable = false;
        private Exception error;
        private Platform platform;
        private String token;
        private HashMap<String, Object> userInfo;

        QqProfileTask(Platform platform, HashMap<String, Object> userInfo) {
            this.platform = platform;
            this.userInfo = userInfo;
        }

        @Override
        protected String doInBackground(String... arg0) {
            String result = null;
            try {

                if (netAvailable) {
                    result = AuthApi.showToast(token);
                }
            } catch (Exception e) {
                error = e;
            }

            return result;
        }

        @Override
        protected void onPreExecute() {
            netAvailable = NetworkUtil.getNetworkType(appContext) != 0;
            if (netAvailable) {
                // The token is read on the UI thread before the background call and only when the
                // network is up; otherwise no request is made.
                token = platform.getDb().getToken();
            }
        }


        @Override
        protected void onPostExecute(String result) {
            try {
                if (!TextUtils.isEmpty(result)) {
                    // the JSON object is wrapped in other text; cut it out
                    String json = result.substring(result.indexOf("{"),
                            result.indexOf("}") + 1);
                    String unionId = new JSONObject(json).optString("unionid");

                    String accessToken = getDeviceId(hostActivity);
                    UserExtra bindInfo = new UserExtra();
                    bindInfo.name = "qq";
                    // Falls back to the platform user id when the reply has no unionid.
                    if (!TextUtils.isEmpty(unionId)) {
                        bindInfo.phone = unionId;
                    } else {
                        bindInfo.phone = platform.getDb().getUserId();
                    }

                    bindInfo.jobTitle = platform.getDb().getUserName();
                    // The avatar comes from figureurl_qq_2 first, then figureurl_2, then the
                    // platform's stored icon, taking the first non-empty value.
                    if (userInfo.containsKey("figureurl_qq_2")
                            && !TextUtils.isEmpty((String) userInfo.get("figureurl_qq_2"))) {
                        bindInfo.remark = (String) userInfo.get("figureurl_qq_2");
                    } else if (userInfo.containsKey("figureurl_2")
                            && !TextUtils.isEmpty((String) userInfo.get("figureurl_2"))) {
                        bindInfo.remark = (String) userInfo.get("figureurl_2");
                    } else {
                        bindInfo.remark = platform.getDb().getUserIcon();
                    }

                    if (thirdLoginTask != null) {
                        thirdLoginTask.cancel(true);
                    }

                    thirdLoginTask = new ThirdLoginTask(accessToken, bindInfo);
                    thirdLoginTask.execute();
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Does nothing when quickLogin is null. QuickLoginListener receives the prefetch result along
     * with this activity and the context.
     */
    void quickLoginPrefetch(final Context context) {
        if (quickLogin == null) {
            return;
        }
        quickLogin.prefetchMobileNumber(new QuickLoginListener(this, context));
    }

    /**
     * Makes this activity the platform's listener and requests the current user's profile. The
     * result comes back through onComplete, onCancel or onError with ACTION_USER_INFOR.
     */
    void showPlatformUser(Platform platform) {
        if (platform == null) {
            return;
        }

        platform.setPlatformActionListener(this);
        platform.SSOSetting(false);
        platform.showUser(null);
    }

    /**
     * quickLogin must already be set, because it is not checked for null here.
     */
    void startOnePass(Context context) {
        quickLogin.onePass(new ThirdLoginTokenListener(this, context));
    }

    /**
     * The home tabs are opened only when loginFrom is empty. Otherwise the screen just finishes,
     * returning to its caller with the RESULT_OK set earlier.
     */
    private void openMainAndFinish(Context context) {
        if (TextUtils.isEmpty(loginFrom)) {
            startActivity(new Intent(context, MainTabActivity.class));
        }

        finish();
    }

}

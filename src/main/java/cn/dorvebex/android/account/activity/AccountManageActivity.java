/*
 * Shows which third-party accounts (WeChat, QQ) and which phone number are linked to the signed-in
 * user, and lets the user bind or unbind them. onCreate reads the user token and the mobile
 * extras, builds the rows, and starts LoadAccountsTask to fill in the WeChat status, along with a
 * PayPasswordStatusTask. A bind starts in authorize, which asks ShareSDK for the user profile. The
 * ShareSDK callbacks post numbered messages through UIHandler, and handleMessage sends QZone
 * results to QqBindTask and all others to bindThirdParty; both paths end in BindAccountTask. Each
 * kind of task is held in one field, cancelled before it is replaced and again in onDestroy, while
 * unionId and wechatStatusText are the state the load, bind and unbind tasks share.
 */
package cn.dorvebex.android.account.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.analytics.AppConstants;
import cn.dorvebex.android.api.AuthApi;
import cn.dorvebex.android.async.PayPasswordStatusTask;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.common.util.DialogUtils;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.model.UserExtra;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.mob.tools.utils.UIHandler;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives ShareSDK results as the PlatformActionListener, and handles them later as the
 * Handler.Callback that UIHandler calls back with the posted messages.
 */
public class AccountManageActivity extends BaseCompatActivity implements Handler.Callback, PlatformActionListener {

    private LinearLayout qqRow, wechatRow, phoneRow;
    private TextView wechatStatusText;

    Context context;
    String userToken;
    Dialog confirmDialog;
    boolean running = false;
    /**
     * WeChat union id of the current binding: LoadAccountsTask sets it from data_list,
     * BindAccountTask sets it after a WeChat bind, and UnbindTask sets it to null after a WeChat
     * unbind.
     */
    String unionId;
    // QQ 绑定的标识（解绑QQ时发送）
    String nickname;
    String bindType;
    /**
     * Holds at most one task of this kind: each task field is cancelled before its replacement is
     * created, and onDestroy cancels all of them.
     */
    UnbindTask unbindTask;
    private QqBindTask qqBindTask;
    private BindAccountTask bindTask;
    private PayPasswordStatusTask accountTask;
    private LoadAccountsTask loadAccountsTask;

    /**
     * Filled from the intent extras "mobile" and "ismobilebind" in onCreate; they stay null and 0
     * when the intent carries no extras.
     */
    String mobile;
    int mobileBindStatus;
    TextView phoneText;

    /**
     * One listener instance serves the QQ, WeChat and phone rows, as wired in setClickListeners.
     */
    View.OnClickListener clickListener = new AccountManageClickListener(this);

    /**
     * Receives the pay-password status from every PayPasswordStatusTask started in onCreate and
     * onActivityResult.
     */
    PayPasswordStatusTask.PayPasswordCallback accountCallback = new AccountManageSwitchListener(this);

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 3:
                ToastUtil.showToast(this, getString(R.string.account_manage_activity_text_2));
                break;

            case 2:
            case 4:
                ToastUtil.showToast(this, getString(R.string.account_manage_activity_text_4));
                break;

            case 5:
                ToastUtil.showToast(this, getString(R.string.account_manage_activity_text_3));
                // onComplete packs the platform at index 0 and the profile map at index 1.
                Object[] objs = (Object[]) msg.obj;
                Platform platform = (Platform) objs[0];
                // A QZone result goes through QqBindTask, which asks the server for a unionid
                // first; other platforms bind at once with the platform user id or the unionid in
                // the profile map.
                if (QZone.NAME.equals(platform.getName())) {
                    if (qqBindTask != null) qqBindTask.cancel(true);
                    qqBindTask = new QqBindTask(platform);
                    qqBindTask.execute();
                } else {
                    @SuppressWarnings("unchecked")
                    HashMap<String, Object> res = (HashMap<String, Object>) objs[1];
                    bindThirdParty(platform.getName(), platform.getDb().getUserId(), res);
                }
                break;
        }

        // Returning false tells the dispatching handler that the message was not consumed.
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_CANCELED && requestCode == 999) {
            if (accountTask != null) {
                accountTask.cancel(true);
            }
            accountTask = new PayPasswordStatusTask(context, userToken, accountCallback);
            accountTask.execute();
        }
    }

    @Override
    public void onCancel(Platform platform, int action) {
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(3, this);
        }
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        if (action == Platform.ACTION_USER_INFOR) {
            Message msg = new Message();
            msg.what = 5;
            msg.obj = new Object[] {platform, res};
            UIHandler.sendMessage(msg, this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_manage);

        context = this;
        SharedPreferences userPrefs = PrefsHolder.userPrefs;
        // An empty token is used when none is stored, and the load and status tasks still run with
        // it.
        userToken = userPrefs.getString("user_token", "");

        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            this.mobile = bundle.getString("mobile");
            this.mobileBindStatus = bundle.getInt("ismobilebind");
        }

        initViews();
        setClickListeners();
        // 加载各第三方账号的绑定情况
        loadAccountsTask = new LoadAccountsTask();
        loadAccountsTask.execute();

        // Started independently of the account load; its result goes to accountCallback.
        accountTask = new PayPasswordStatusTask(context, userToken, accountCallback);
        accountTask.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadAccountsTask != null) {
            loadAccountsTask.cancel(true);
            loadAccountsTask = null;
        }
        if (unbindTask != null) {
            unbindTask.cancel(true);
            unbindTask = null;
        }
        if (qqBindTask != null) {
            qqBindTask.cancel(true);
            qqBindTask = null;
        }
        if (bindTask != null) {
            bindTask.cancel(true);
            bindTask = null;
        }

        if (null != confirmDialog) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        if (accountTask != null) {
            accountTask.cancel(true);
            accountTask = null;
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(4, this);
        }
        t.printStackTrace();
    }

    /**
     * 加载登录用户各第三方的绑定信息
     */
    class LoadAccountsTask extends AsyncTask<Object, Integer, String> {
        /**
         * Set in onPreExecute from the network type. A type of 0 means no network: then no request
         * is made and onPostExecute returns without any message.
         */
        private boolean started = false;
        /**
         * Captured on the background thread and reported in onPostExecute, because toasts must be
         * shown from the UI thread.
         */
        private Exception error;

        @Override
        protected void onPreExecute() {
            started = NetworkUtil.getNetworkType(context) != 0;
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try {
                if (started) {
                    result = AuthApi.thirdBindInfo(userToken);
                }
            } catch (Exception e) {
                this.error = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (!started) return;

            if (error != null) {
                ToastUtil.showToast(AccountManageActivity.this,
                        error.getMessage(), MessageType.NET);
                return;
            }

            // An empty or null reply is ignored and leaves the WeChat status unchanged.
            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject res = new JSONObject(result);

                    String errMsg = res.optString("err_msg");
                    if (!TextUtils.isEmpty(errMsg)) {
                        ToastUtil.showToast(AccountManageActivity.this, errMsg);
                        return;
                    }
                    // The reply holds a data object of per-platform flags and a top-level
                    // data_list of bound accounts; a missing data object ends the update.
                    JSONObject data = res.optJSONObject("data");
                    if (null == data) return;
                    JSONArray dataList = res.optJSONArray("data_list");
                    // Example: data {"wechat":true} with data_list
                    // [{"auth_type":"qq"},{"auth_type":"wechat","name":"nick","union_id":"u1"}]
                    // shows nick and stores u1. Only the first wechat entry is read, and unionId
                    // changes only when such an entry exists.
                    if (data.has("wechat") && data.optBoolean("wechat")) {
                        String name = "";
                        if (null != dataList && dataList.length() > 0) {
                            for (int i = 0; i < dataList.length(); i++) {
                                JSONObject item = dataList.getJSONObject(i);
                                if ("wechat".equals(item.optString("auth_type"))) {
                                    name = item.optString("name");
                                    unionId = item.optString("union_id");
                                    break;
                                }
                            }
                        }
                        // The flag is true but no wechat entry carries a name, so the generic
                        // bound label is shown instead.
                        if (TextUtils.isEmpty(name)) {
                            name = "已绑定";
                        }
                        wechatStatusText.setText(name);
                    } else {
                        wechatStatusText.setText("未设置");
                    }
                } catch (Exception e) {
                    // A malformed reply is only logged; the status text keeps its previous value.
                    Log.e(TAG, e.getMessage());
                }
            }
        }
    }

    /**
     * 第三方登录帐号解绑任务类
     *
     */
    class UnbindTask extends AsyncTask<Object, Integer, String> {
        /**
         * Platform type sent to the server; only "wechat" also updates this screen after success.
         */
        private String type;
        private String userId;
        private boolean success = false;
        private Exception error;

        public UnbindTask(String type, String userId) {
            this.type = type;
            this.userId = userId;
        }

        @Override
        protected void onPreExecute() {
            // Records only that a network was available. Without one, the task makes no request
            // and shows nothing.
            success = NetworkUtil.getNetworkType(context) != 0;
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try {
                if (success) {
                    result = AuthApi.thirdUnbind(userToken, type, userId);
                }
            } catch (Exception e) {
                error = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (!success) {
                return;
            }
            if (error != null) {
                ToastUtil.showToast(AccountManageActivity.this,
                        error.getMessage(), MessageType.NET);
                return;
            }
            // An empty reply is treated as no change, and nothing is shown.
            if (TextUtils.isEmpty(result)) {
                return;
            }
            try {
                JSONObject res = new JSONObject(result);

                String errMsg = res.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    ToastUtil.showToast(AccountManageActivity.this, errMsg);
                    return;
                }
                // Unbinding any other type succeeds without changing the view.
                if ("wechat".equals(type)) {
                    unionId = null;
                    wechatStatusText.setText("未设置");
                    // The local ShareSDK WeChat authorization is also dropped while still valid,
                    // so the device no longer holds credentials for the unbound account.
                    Platform platform = ShareSDK.getPlatform(Wechat.NAME);
                    if (platform.isAuthValid()) {
                        // 删除授权信息
                        platform.removeAccount(true);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }
    }

    private void setClickListeners() {
        qqRow.setOnClickListener(clickListener);
        wechatRow.setOnClickListener(clickListener);
        phoneRow.setOnClickListener(clickListener);
    }

    private void initViews() {
        initTitleBar();
        // 标题文字
        showTitle(R.string.account_manage_activity_text);
        initLayout();

        qqRow = findViewById(R.id.modify_pwd_layout);
        wechatRow = findViewById(R.id.bind_wechat_layout);
        phoneRow = findViewById(R.id.bind_phone_layout);
        wechatStatusText = findViewById(R.id.account_manage_wechat_status);
        phoneText = findViewById(R.id.account_manage_phone_text);

    }

    /**
     * 第三方登录帐号绑定确认对话框
     */
    Dialog showConfirmDialog(String title, String loginType) {
        // Builds the dialog but does not show it; the caller shows the returned instance. Keeping
        // it in confirmDialog lets onDestroy dismiss it.
        confirmDialog = DialogUtils.createDialog(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.activity_account_manage_2,
                null);

        Button btnCancel = dialogView.findViewById(R.id.button1);
        Button btnConfirm = dialogView.findViewById(R.id.button2);
        btnCancel.setOnClickListener(new AccountManageDismissListener(this));
        // loginType is handed only to the confirm listener; the dialog itself does not use it.
        btnConfirm.setOnClickListener(new ThirdLoginClickListener(this, btnConfirm, loginType));

        TextView t = dialogView.findViewById(R.id.message);
        t.setText(title);

        confirmDialog.setContentView(dialogView);
        return confirmDialog;
    }

    /**
     * 分享授权
     * @param plat
     */
    void authorize(Platform plat) {
        // A null platform is ignored without any message.
        if (plat == null) {
            return;
        }

        // With the activity as listener, the profile result arrives through onComplete, onError or
        // onCancel with ACTION_USER_INFOR.
        plat.setPlatformActionListener(this);
        // true不使用SSO授权，false使用SSO授权
        plat.SSOSetting(false);
        // 获取用户资料
        plat.showUser(null);
    }

    /**
     * 获取设备id
     * @param context
     */
    private String getDeviceId(Activity context) {
        return NetworkUtil.getDeviceId(context);
    }

    /**
     * 第三方绑定
     */
    private void bindThirdParty(final String type, String userId, HashMap<String, Object> res) {
        // A missing user id or profile map is reported as message 2, with the platform name in
        // obj, and handleMessage shows the failure toast.
        if (TextUtils.isEmpty(userId) || res == null) {
            Message msg = new Message();
            msg.what = 2;
            msg.obj = type;
            UIHandler.sendMessage(msg, this);
        } else {
            // Lower-casing makes the auth type match the lower-case "wechat" checks in
            // BindAccountTask.
            final String t = type.toLowerCase();
            final String u = (String) res.get("unionid");
            // A unionid in the profile map takes precedence over the platform user id; for
            // example, userId "o1" with unionid "u9" binds "u9".
            if (!TextUtils.isEmpty(u)) userId = u;
            if (!TextUtils.isEmpty(userId)) {
                final String deviceId = getDeviceId(AccountManageActivity.this);
                final UserExtra bindInfo = new UserExtra();
                bindInfo.authType = t;
                bindInfo.openId = userId;
                bindInfo.nickname = (String) res.get("nickname");
                // Only WeChat binds carry the app name in bindInfo.appName.
                if (Wechat.NAME.equals(type))
                    bindInfo.appName = AppConstants.appName;
                if (bindTask != null) bindTask.cancel(true);
                bindTask = new BindAccountTask(deviceId, bindInfo);
                bindTask.execute();
            }
        }
    }

    /**
     * QQ登录完成后用于绑定操作的AsyncTask
     *
     */
    private class QqBindTask extends AsyncTask<String, Integer, String> {
        private boolean started = false;
        private Platform platform;
        private String token;
        private Exception error;

        QqBindTask(Platform platform) {
            this.platform = platform;
        }

        @Override
        protected void onPreExecute() {
            // The access token is read on the UI thread before the request, and only when a
            // network is present.
            started = NetworkUtil.getNetworkType(context) != 0;
            if (started) {
                token = platform.getDb().getToken();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String res = null;
            try {
                if (started) {
                    // AuthApi.showToast is called with the QQ access token, and its reply must
                    // contain the JSON object parsed in onPostExecute.
                    res = AuthApi.showToast(token);
                }
            } catch (Exception e) {
                error = e;
            }
            return res;
        }

        /**
         * This runs even when the network check failed or the call threw; a thrown error is shown
         * as a network toast, and otherwise a null result returns at once, with no toast.
         */
        @Override
        protected void onPostExecute(String result) {
            if (error != null) {
                ToastUtil.showToast(AccountManageActivity.this,
                        error.getMessage(), MessageType.NET);
                return;
            }
            try {
                if (TextUtils.isEmpty(result)) {
                    return;
                }

                // Keeps the text from the first "{" through the first "}", so the reply must hold
                // one flat object. If either brace is missing, substring throws, a data-error
                // toast is shown and no bind starts.
                result = result.substring(result.indexOf("{"),
                        result.indexOf("}") + 1);
                JSONObject json = new JSONObject(result);
                String u = json.optString("unionid");

                String deviceId = getDeviceId(AccountManageActivity.this);
                UserExtra bindInfo = new UserExtra();
                bindInfo.authType = "qq";
                // An empty unionid falls back to the QQ user id stored in the platform database.
                if (!TextUtils.isEmpty(u)) {
                    bindInfo.openId = u;
                } else {
                    bindInfo.openId = platform.getDb().getUserId();
                }
                // The nickname always comes from the platform database, not from the server reply.
                bindInfo.nickname = platform.getDb().getUserName();
                if (bindTask != null) bindTask.cancel(true);
                bindTask = new BindAccountTask(deviceId, bindInfo);
                bindTask.execute();
            } catch (Exception e) {
                ToastUtil.showToast(AccountManageActivity.this, "服务器数据错误，请稍后再试",
                        MessageType.NET);
            }
        }
    }

    /**
     * 微信或QQ第三方登录完成后用于绑定操作的AsyncTask
     *
     */
    private class BindAccountTask extends AsyncTask<String, Integer, String> {

        private Exception error;
        private UserExtra bindInfo;
        private String deviceId;

        BindAccountTask(String deviceId, UserExtra bindInfo) {
            this.deviceId = deviceId;
            this.bindInfo = bindInfo;
        }

        /**
         * Runs without a network check, unlike the other tasks, so a failed request shows up only
         * as error.
         */
        @Override
        protected String doInBackground(String... params) {
            String result = null;
            try {
                // AuthApi.thirdBind sends name, phone and jobTitle as auth_type, unionid and third_nick
                bindInfo.name = bindInfo.authType; bindInfo.phone = bindInfo.openId; bindInfo.jobTitle = bindInfo.nickname;
                // AppConstants.appName is passed for every platform, separately from
                // bindInfo.appName, which is set only for WeChat.
                result = AuthApi.thirdBind(userToken, deviceId, bindInfo, AppConstants.appName);
            } catch (Exception e) {
                this.error = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (this.error != null) {
                ToastUtil.showToast(AccountManageActivity.this, this.error.getMessage(), MessageType.NET);
                return;
            }
            try {
                // A reply that is not JSON shows the generic data-error toast; any other exception
                // shows its own message.
                JSONObject res = new JSONObject(result);

                String errMsg = res.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    ToastUtil.showToast(AccountManageActivity.this, errMsg);
                    return;
                }

                // Only a WeChat bind updates this screen: the new union id is stored, and the
                // nickname or the bound label is shown. A successful QQ bind changes nothing here.
                if ("wechat".equals(bindInfo.authType)) {
                    unionId = bindInfo.openId;
                    if (!TextUtils.isEmpty(bindInfo.nickname)) {
                        wechatStatusText.setText(bindInfo.nickname);
                    } else {
                        wechatStatusText.setText("已绑定");
                    }
                }


            } catch (JSONException e) {
                ToastUtil.showToast(AccountManageActivity.this, "服务器数据错误，请稍后再试",
                        MessageType.NET);
            } catch (Exception e) {
                ToastUtil.showToast(AccountManageActivity.this,
                        e.getMessage());
            }
        }
    }

}

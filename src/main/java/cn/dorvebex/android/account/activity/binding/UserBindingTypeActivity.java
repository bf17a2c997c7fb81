/*
 * Shows which third-party accounts are linked to the logged-in user, and links or unlinks them.
 * onCreate reads the user token from PrefsHolder and starts LoadBindingStateTask, which fills the
 * Wechat label and mUnionId from the server. Authorization goes through ShareSDK: requestUserInfo
 * registers this activity as listener, and the callbacks post message codes through UIHandler to
 * handleMessage. handleMessage then either binds directly via bindThirdPartyAccount or, for QZone,
 * first runs QqUnionIdTask; both paths end in BindThirdPartyTask. Unlinking goes through the
 * dialog from createUnbindDialog and UnbindTask. Every task sends mUserToken, and onDestroy
 * cancels any task still held.
 */
package cn.dorvebex.android.account.activity.binding;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.api.BindingApi;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.common.config.ApiConfig;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.DialogUtils;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.core.model.BindInfo;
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
 * 账号绑定方式页面
 */
public class UserBindingTypeActivity extends BaseCompatActivity implements Handler.Callback, PlatformActionListener {
    Context mContext;

    // 绑定信息
    private String mUserToken;
    /**
     * Union id of the bound Wechat account. LoadBindingStateTask and a successful Wechat bind set
     * it; a successful Wechat unbind sets it to null.
     */
    String mUnionId;
    String mAuthToken;
    private LinearLayout mPasswordStateLayout;
    private LinearLayout mWechatStateLayout;
    private TextView mPasswordStateText;
    private TextView mWechatStateText;

    /**
     * Last dialog built by createUnbindDialog; each call replaces it.
     */
    Dialog mUnbindDialog;
    private LoadBindingStateTask mLoadStateTask;
    UnbindTask mUnbindTask;
    private QqUnionIdTask mQqUnionTask;
    private BindThirdPartyTask mBindTask;

    /**
     * One listener instance serves both state rows and receives this activity.
     */
    View.OnClickListener mBindingClickListener = new BindingClickListener(this);

    /**
     * Codes 3, 4 and 5 come from the ShareSDK callbacks below. Code 2, sent by
     * bindThirdPartyAccount, shows the same toast as an error.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 3: { // 取消
                ToastUtil.showToast(this, getString(R.string.auth_cancel));
            }
            break;
            case 2:
            case 4: { // 错误
                ToastUtil.showToast(this, getString(R.string.auth_error));
            }
            break;
            case 5: { // 成功
                ToastUtil.showToast(this, getString(R.string.auth_complete));
                // onComplete packs the platform at index 0 and the ShareSDK result map at index 1.
                Object[] objs = (Object[]) msg.obj;
                Platform plat = (Platform) objs[0];
                // For QZone the union id needs a separate request made with the access token, so a
                // QqUnionIdTask is started after cancelling any earlier one. Other platforms bind
                // directly from their user id and result map.
                if (QZone.NAME.equals(plat.getName())) {
                    Log.d(TAG, "qq_access_token obtained");
                    if (mQqUnionTask != null) {
                        mQqUnionTask.cancel(true);
                    }
                    mQqUnionTask = new QqUnionIdTask(plat);
                    mQqUnionTask.execute();
                } else {
                    HashMap<String, Object> data = (HashMap<String, Object>) objs[1];
                    bindThirdPartyAccount(plat.getName(), plat.getDb().getUserId(), data);
                }
            }
            break;
        }
        return false;
    }

    // ShareSDK 回调
    @Override
    public void onCancel(Platform platform, int action) {
        // Only the user-info action is reported; cancellations of other actions are ignored.
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(3, this);
        }
    }

    @Override
    public void onComplete(Platform platform, int action,
                           HashMap<String, Object> res) {
        if (action == Platform.ACTION_USER_INFOR) {
            Message msg = new Message();
            msg.what = 5;
            msg.obj = new Object[] {platform, res};
            UIHandler.sendMessage(msg, this);
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(4, this);
        }
        // The stack trace is printed for every action, while only user-info errors reach
        // handleMessage.
        t.printStackTrace();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_user_binding_type);

        mContext = this;
        // 加载登录状态
        mUserToken = PrefsHolder.userPrefs.getString("user_token", "");
        initViews();
        setClickListeners();
        // Started only after initViews, so the labels it fills already exist.
        mLoadStateTask = new LoadBindingStateTask();
        mLoadStateTask.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLoadStateTask != null) {
            mLoadStateTask.cancel(true);
            mLoadStateTask = null;
        }
        if (mUnbindTask != null) {
            mUnbindTask.cancel(true);
            mUnbindTask = null;
        }
        if (mQqUnionTask != null) {
            mQqUnionTask.cancel(true);
            mQqUnionTask = null;
        }
        if (mBindTask != null) {
            mBindTask.cancel(true);
            mBindTask = null;
        }
    }

    private void setClickListeners() {
        mPasswordStateLayout.setOnClickListener(mBindingClickListener);
        mWechatStateLayout.setOnClickListener(mBindingClickListener);
    }

    private void initViews() {
        initHeaderBar();
        setHeaderTitle(R.string.account_menu_account_binding);
        setHeaderBack();

        mPasswordStateLayout = findViewById(R.id.layout_passwd_state);
        mWechatStateLayout = findViewById(R.id.layout_wechat_state);

        mPasswordStateText = findViewById(R.id.tv_passwd_state);
        mWechatStateText = findViewById(R.id.tv_wechat_state);
    }

    /**
     * Builds the dialog but does not show it. The title becomes the info text, and the OK listener
     * receives its own button and the platform type to unbind.
     */
    Dialog createUnbindDialog(String title, final String platformType) {
        mUnbindDialog = DialogUtils.createDialog(mContext);
        final View view = LayoutInflater.from(mContext).inflate(R.layout.account_user_unbind_dialog, null);

        Button mDialogCancelButton = view.findViewById(R.id.btn_cancel);
        final Button mDialogOkButton = view.findViewById(R.id.btn_ok);

        mDialogCancelButton.setOnClickListener(new UnbindDialogCancelListener(this));
        mDialogOkButton.setOnClickListener(new UnbindDialogConfirmListener(this, mDialogOkButton, platformType));

        TextView mDialogInfoTextView = view.findViewById(R.id.tv_info);
        mDialogInfoTextView.setText(title);

        mUnbindDialog.setContentView(view);
        return mUnbindDialog;
    }

    /**
     * A null platform is ignored. showUser(null) asks for the authorized user's profile, and the
     * outcome returns through onComplete, onError or onCancel with ACTION_USER_INFOR.
     */
    void requestUserInfo(Platform plat) {
        if(plat == null)
            return;

        //监听操作结果
        plat.setPlatformActionListener(this);
        // true不使用SSO授权，false使用SSO授权
        plat.SSOSetting(false);
        //获取用户资料
        plat.showUser(null);
    }

    /**
     * Returns the cached "deviceId" preference when present; otherwise reads it if
     * READ_PHONE_STATE is granted. If it is not granted, the permission request (code 1) is only
     * started and this call returns null, so the caller goes on without a device id.
     */
    String getDeviceId(Activity activity) {
        String deviceId = PrefsHolder.userPrefs.getString("deviceId", null);
        if (deviceId == null) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_GRANTED) {
                deviceId = NetworkUtil.getDeviceId(mContext);
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
            }
        }
        return deviceId;
    }

    /*
    绑定第三方账号
     */
    private void bindThirdPartyAccount(String name, String userId, HashMap<String, Object> data) {
        String authType;
        String uniqueId;

        // A missing user id or result map posts code 2, which handleMessage shows as an
        // authorization error.
        if (TextUtils.isEmpty(userId) || data == null) {
            Message msg = new Message();
            msg.what = 2;
            msg.obj = name;
            UIHandler.sendMessage(msg, this);
            return;
        }

        // The lower-cased platform name is the auth type; BindThirdPartyTask compares it with
        // "wechat". The result map's "unionid" is preferred as the account id, with the platform
        // user id as fallback.
        authType = name.toLowerCase();
        uniqueId = (String) data.get("unionid");
        if (TextUtils.isEmpty(uniqueId)) {
            uniqueId = userId;
        }

        if (TextUtils.isEmpty(uniqueId)) {
            return;
        }

        // May be null while the phone-state permission is not granted.
        String deviceId = getDeviceId(this);
        BindInfo bindInfo = new BindInfo();
        bindInfo.authType = authType;
        bindInfo.uid = uniqueId;
        bindInfo.nickname = (String) data.get("nickname");
        // Only Wechat binds carry the app id inside BindInfo; bindAccount also receives it as its
        // own argument.
        if (Wechat.NAME.equals(name)) {
            bindInfo.appId = ApiConfig.APP_ID;
        }
        // An earlier bind still running is cancelled, so only the newest bind reports back.
        if (mBindTask != null) {
            mBindTask.cancel(true);
        }
        mBindTask = new BindThirdPartyTask(deviceId, bindInfo);
        mBindTask.execute();
    }

    /**
     * Sends one BindInfo for the current user. On success only a Wechat bind changes the screen:
     * it stores the uid as mUnionId and shows the nickname, or a bound placeholder when the
     * nickname is empty.
     */
    private class BindThirdPartyTask extends AsyncTask<String, Integer, String> {
        private String mDeviceId;
        private BindInfo mBindInfo;
        private Exception mError;

        BindThirdPartyTask(String deviceId, BindInfo bindInfo) {
            mDeviceId = deviceId;
            mBindInfo = bindInfo;
        }

        @Override
        protected String doInBackground(String... params) {
            String response = null;
            try {
                // Runs on the worker thread; an exception is kept in mError and shown as a network
                // error toast on the UI thread.
                response = BindingApi.bindAccount(mUserToken, mDeviceId, mBindInfo, ApiConfig.APP_ID);
            } catch (Exception e) {
                mError = e;
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            if (mError != null) {
                ToastUtil.showErrorToast(UserBindingTypeActivity.this, mError.getMessage(),
                                      MessageType.NET);
                return;
            }

            // A response that cannot be parsed gives the server-data-error toast; any other
            // exception shows its own message.
            try {
                JSONObject json = new JSONObject(response);
                String errorMessage = json.optString("err_msg");
                if (!TextUtils.isEmpty(errorMessage)) {
                    //  绑定出错了
                    ToastUtil.showToast(UserBindingTypeActivity.this, errorMessage);
                } else {
                    if ("wechat".equals(mBindInfo.authType)) {
                        mUnionId = mBindInfo.uid;
                        String wechatName = mBindInfo.nickname;
                        if (!TextUtils.isEmpty(wechatName)) {
                            mWechatStateText.setText(wechatName);
                        } else {
                            mWechatStateText.setText("已绑定");
                        }
                    }
                }
            }  catch (JSONException ex) {
                ToastUtil.showErrorToast(UserBindingTypeActivity.this, "服务器数据错误，请稍后再试",
                        MessageType.NET);
            }catch (Exception e) {
                ToastUtil.showToast(UserBindingTypeActivity.this, e.getMessage());
            }
        }
    }

    /**
     * Asks the server for the QQ union id using the platform's access token, then starts a
     * BindThirdPartyTask with auth type "qq".
     */
    private class QqUnionIdTask extends AsyncTask<String, Integer, String> {
        private boolean mHasNetwork = false;
        private Platform mPlatform;
        private String mToken;
        private Exception mError;

        QqUnionIdTask(Platform platform) {
            mPlatform = platform;
        }

        @Override
        protected String doInBackground(String... params) {
            String response = null;
            try {
                if (mHasNetwork) {
                    response = BindingApi.getQqUnionId(mToken);
                }
            } catch (Exception e) {
                mError = e;
            }
            return response;
        }

        @Override
        protected void onPreExecute() {
            // The token is read on the UI thread, and only when a network exists. Without one,
            // doInBackground skips the call, the response stays null and onPostExecute does
            // nothing.
            mHasNetwork = NetworkUtil.getNetworkState(mContext) != 0;
            if (mHasNetwork) {
                mToken = mPlatform.getDb().getToken();
            }
        }

        @Override
        protected void onPostExecute(String response) {
            if (mError != null) {
                ToastUtil.showErrorToast(UserBindingTypeActivity.this, mError.getMessage(),
                                      MessageType.NET);
                return;
            }
            try {
                if (!TextUtils.isEmpty(response)) {
                    // The JSON object is cut out from the first "{" to the first "}" inclusive.
                    // For example, cb({"u":"1"}) gives {"u":"1"}, taken from index 3 up to index
                    // 11. This only holds for a flat object. A missing brace makes substring
                    // throw, and that failure, like any other here, ends without a message.
                    int userInfoIndex = response.indexOf("{");
                    int userInfoEnd = response.indexOf("}");
                    String userInfo = response.substring(userInfoIndex, userInfoEnd+1);
                    JSONObject userInfoJson = new JSONObject(userInfo);
                    String unionId = userInfoJson.optString("unionid");
                    String deviceId = getDeviceId(UserBindingTypeActivity.this);
                    BindInfo bindInfo = new BindInfo();
                    bindInfo.authType = "qq";
                    // Falls back to the platform user id when the reply has no union id; the
                    // nickname comes from the platform's stored profile.
                    if (!TextUtils.isEmpty(unionId)) {
                        bindInfo.uid = unionId;
                    } else {
                        bindInfo.uid = mPlatform.getDb().getUserId();
                    }

                    bindInfo.nickname = mPlatform.getDb().getUserName();
                    if (mBindTask != null) {
                        mBindTask.cancel(true);
                    }
                    mBindTask = new BindThirdPartyTask(deviceId, bindInfo);
                    mBindTask.execute();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Removes one platform's binding for the current user, sending the device id given by the
     * caller.
     */
    class UnbindTask extends AsyncTask<Object, Integer, String> {
        private boolean mHasNetwork = false;
        private String mPlatformType;
        private String mDeviceId;
        private Exception mError;

        public UnbindTask(String platformType, String deviceId) {
            mPlatformType = platformType;
            mDeviceId = deviceId;
        }

        @Override
        protected String doInBackground(Object... params) {
            String response = null;
            try {
                if (mHasNetwork) {
                    response = BindingApi.unbindAccount(mUserToken, mPlatformType, mDeviceId);
                }
            } catch (Exception e) {
                mError = e;
            }
            // A reachable server that returns nothing becomes a server-busy error.
            if (mHasNetwork && mError == null && TextUtils.isEmpty(response)) {
                mError = new Exception("服务器繁忙，请稍后再试");
            }
            return response;
        }

        @Override
        protected void onPreExecute() {
            // Checked on the UI thread before the worker runs; without a network the task ends
            // with no message.
            mHasNetwork = NetworkUtil.getNetworkState(mContext) != 0;
        }

        @Override
        protected void onPostExecute(String response) {
            if(!mHasNetwork)
                return;
            if (mError != null) {
                ToastUtil.showErrorToast(UserBindingTypeActivity.this, mError.getMessage(),
                                      MessageType.NET);
                return;
            }

            if (TextUtils.isEmpty(response)) {
                return;
            }

            try {
                JSONObject json = new JSONObject(response);
                String errorMessage = json.optString("err_msg");
                if (!TextUtils.isEmpty(errorMessage)) {
                    ToastUtil.showToast(UserBindingTypeActivity.this, errorMessage);
                } else {
                    // Only a Wechat unbind changes the screen. It resets the stored union id and
                    // the label, and removes a still-valid ShareSDK authorization, so a later bind
                    // asks for authorization again.
                    if ("wechat".equals(mPlatformType)) {
                        mUnionId = null;
                        mWechatStateText.setText("未设置");
                        Platform plat = ShareSDK.getPlatform(Wechat.NAME);
                        if (plat.isAuthValid()) {
                            plat.removeAccount(true);
                        }
                    }
                }
            } catch (Exception e) {
                // Failures after a successful request are only logged.
                Log.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * Fetches which platforms are bound and fills the Wechat row and mUnionId.
     */
    class LoadBindingStateTask extends AsyncTask<Object, Integer, String> {
        private boolean mHasNetwork = false;
        private Exception mError;

        @Override
        protected String doInBackground(Object... params) {
            String response = null;
            try {
                if (mHasNetwork) {
                    response = BindingApi.getBindingState(mUserToken);
                }
            } catch (Exception e) {
                mError = e;
            }
            // As in the other tasks, an empty reply from a reachable server becomes a server-busy
            // error.
            if (mHasNetwork && mError == null && TextUtils.isEmpty(response)) {
                mError = new Exception("服务器繁忙，请稍后再试");
            }
            return response;
        }

        @Override
        protected void onPreExecute() {
            mHasNetwork = NetworkUtil.getNetworkState(mContext) != 0;
        }

        @Override
        protected void onPostExecute(String response) {
            if(!mHasNetwork)
                return;
            if (mError != null) {
                ToastUtil.showErrorToast(UserBindingTypeActivity.this, mError.getMessage(),
                                      MessageType.NET);
                return;
            }

            if (TextUtils.isEmpty(response)) {
                return;
            }

            try {
                JSONObject json = new JSONObject(response);
                String errorMessage = json.optString("err_msg");
                if (!TextUtils.isEmpty(errorMessage)) {
                    ToastUtil.showToast(UserBindingTypeActivity.this, errorMessage);
                } else {
                    // Expects a "data" object with a boolean per platform and a "data_list" array
                    // of entries with auth_type, name and union_id. For example, data
                    // {"wechat":true} with data_list
                    // [{"auth_type":"wechat","name":"Nick","union_id":"u1"}] shows Nick and sets
                    // mUnionId to u1. Without "data" the labels stay as they are.
                    JSONObject dataJson = json.optJSONObject("data");
                    if (dataJson == null) {
                        return;
                    }
                    JSONArray dataListJson = json.optJSONArray("data_list");
                    if (dataJson.has("wechat") && dataJson.optBoolean("wechat")) {
                        String wechatName = "";
                        if (dataListJson != null && dataListJson.length() > 0) {
                            // Stops at the first wechat entry. With no matching entry, or an empty
                            // name, the bound placeholder is shown.
                            for (int i = 0; i < dataListJson.length(); i++) {
                                JSONObject obj = dataListJson.getJSONObject(i);
                                String authType = obj.optString("auth_type");
                                if ("wechat".equals(authType)) {
                                    wechatName = obj.optString("name");
                                    mUnionId = obj.optString("union_id");
                                    break;
                                }
                            }
                        }
                        if (TextUtils.isEmpty(wechatName)) {
                            wechatName = "已绑定";
                        }
                        mWechatStateText.setText(wechatName);
                    } else {
                        // A missing or false wechat flag resets the label to the not-set text.
                        mWechatStateText.setText("未设置");
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }
    }
}

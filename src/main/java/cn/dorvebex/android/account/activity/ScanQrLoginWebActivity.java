/*
 * Screen that confirms a login from a scanned QR code using the token stored for the current user.
 * onCreate leaves at once unless the qrContent extra mentions unique_code and a user_token is
 * saved. Otherwise it extracts the code, shows the user's avatar, and wires the confirm and close
 * buttons to ScanQrRefreshListener and ScanQrCloseListener. QrLoginTask checks connectivity on the
 * UI thread and sends the token and code through UserApi.scanLogin in the background. It then
 * either toasts an error or closes the screen, and loginTask is cancelled in onDestroy.
 */
package cn.dorvebex.android.account.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.error.MessageType;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanQrLoginWebActivity extends BaseCompatActivity {

    private Context context;
    // 登录任务
    QrLoginTask loginTask;

    String uniqueCode, userToken;

    private View loginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundleExtra = getIntent().getExtras();
        String qrContent = null;
        if (bundleExtra != null) {
            qrContent = bundleExtra.getString("qrContent");
        }
        // 判断二维码是否有效
        if (TextUtils.isEmpty(qrContent)
                || !qrContent.contains("unique_code"
        )) {
            // Finishing before setContentView means no layout is inflated for a missing or invalid
            // QR payload.
            finish();
            return;
        }
        // 获取用户登录凭证
        userToken = PrefsHolder.userPrefs.getString("user_token", "");
        if (TextUtils.isEmpty(userToken)) {
            finish();
            return;
        }
        String[] strArr = qrContent.substring(qrContent.indexOf("unique_code")).split("&");
        // Worked example: content "a=1&unique_code=xyz&b=2" is cut to "unique_code=xyz&b=2", split
        // on & to "unique_code=xyz", and the text after the first = gives "xyz". If that piece has
        // no =, indexOf returns -1 and the whole piece is kept.
        uniqueCode = strArr[0].substring(strArr[0].indexOf("=") + 1);
        setContentView(R.layout.activity_account_login_qr_web);
        context = this;
        initView();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 关闭异步任务
        if (loginTask != null) {
            // Cancelling here means AsyncTask calls onCancelled instead of onPostExecute, so no
            // toast or finish runs against a destroyed activity.
            loginTask.cancel(true);
            loginTask = null;
        }
    }

    private void bindListeners() {
        // Kept as a field because QrLoginTask disables it while a request runs and re-enables it
        // afterwards.
        loginButton = findViewById(R.id.btn_loading_submit);
        loginButton.setOnClickListener(new ScanQrRefreshListener(this));
        // close 按钮
        findViewById(R.id.btn_cancel).setOnClickListener(new ScanQrCloseListener(this));
    }

    private void initView() {
        setupHeader();
        setHeaderBack();
        setHeaderTitle("扫码登录");
        // 更新用户头像
        ImageView ivUserAvatar = findViewById(R.id.iv_logo);
        // 查询本地用户登录信息
        String avatarUrl =
                PrefsHolder.userPrefs
                        .getString("user_avatar", null);
        if (!TextUtils.isEmpty(avatarUrl)) {
            // Keeps everything up to and including the last underscore and appends big, so
            // pic_small becomes pic_big. With no underscore the result is just big.
            avatarUrl =
                    avatarUrl.substring(0,
                            avatarUrl.lastIndexOf("_") + 1)
                            + "big";
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(avatarUrl, ivUserAvatar);
        }
    }

    /**
     * Params and Progress are unused: inputs come through the constructor, and the String result
     * is the raw server response or null.
     */
    class QrLoginTask
            extends
            AsyncTask<String, Integer, String> {
        private String token;
        private String uniqueCode;
        /**
         * Written in onPreExecute on the UI thread and read later by doInBackground and
         * onPostExecute, so a request is sent only when a network was present at the start.
         */
        private boolean netAvailable = false;
        private Exception exception;
        QrLoginTask(String token, String uniqueCode) {
            this.token = token;
            this.uniqueCode = uniqueCode;
        }

        @Override
        protected String doInBackground(String... strings) {
            String result = null;

            try {
                if (netAvailable) {
                    result = UserApi.scanLogin(token, uniqueCode);
                }
            } catch (Exception e) {
                exception = e;
            }

            return result;
        }

        @Override
        protected void onPreExecute() {
            // A network type of 0 is treated as no connection.
            netAvailable =
                    NetworkUtil.getNetworkType(context)
                            != 0;
            // The button is disabled only when a request will actually be made, which matches the
            // early return in onPostExecute that skips re-enabling it.
            if (netAvailable) {
                loginButton.setEnabled(false);
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if (!netAvailable) {
                ToastUtil.showTypedToast(ScanQrLoginWebActivity.this,
                        "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
            // Re-enabled before any outcome branch, so the user can retry after an exception, a
            // server error or a parse failure.
            loginButton.setEnabled(true);
            if (exception != null) {
                // 显示异常信息
                ToastUtil.showToast(ScanQrLoginWebActivity.this,
                        exception.getMessage());
                return;
            }
            try {
                JSONObject json = new JSONObject(result);

                String err_msg =
                        json.optString("err_msg");
                // Any non-empty err_msg counts as a rejection and keeps the screen open; a
                // response without it is treated as success and closes the screen.
                if (!TextUtils.isEmpty(err_msg)) {
                    ToastUtil.showToast(
                            ScanQrLoginWebActivity.this,
                            err_msg);
                    return;
                }
                finish();
            } catch (JSONException e) {
                // Reached when the response body is not valid JSON.
                ToastUtil.showToast(ScanQrLoginWebActivity.this,
                        "服务器数据错误，请稍后再试");
            } catch (Exception e) {
                // 显示异常信息
                ToastUtil.showToast(ScanQrLoginWebActivity.this,
                        e.getMessage());
            }
        }

    }
}

/*
 * Signs in to a live-push channel. It reads a channel id and password from the launching intent
 * and closes at once if either is missing. Otherwise it shows a progress dialog and passes both to
 * AuthManager.login, together with a PolyvLoginCallback built on this activity.
 */
package cn.dorvebex.android.eclass.polyvrtmp.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;

import live.push.stream.sdk.account.login.AuthManager;
import cn.dorvebex.android.base.BaseCompatActivity;

public class PolyvLoginActivity extends BaseCompatActivity {
    String channelId;
    ProgressDialog progressDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = this.getIntent().getExtras();
        if (bundle == null) {
            // finish only schedules the close and does not stop onCreate, so the return is needed
            // to keep it from reading a null bundle.
            finish();
            return;
        }
        // channelId is kept in a field, but the password stays local to onCreate.
        channelId = bundle.getString("channelId");
        String password = bundle.getString("password");
        // TextUtils.isEmpty is true for both null and "", so a missing extra and an empty one end
        // the activity alike.
        if (TextUtils.isEmpty(channelId) || TextUtils.isEmpty(password)) {
            finish();
            return;
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在登录中，请稍等...");
        // Touches outside the dialog do not dismiss it. setCancelable is left at its default, so
        // the back key can still cancel it.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        AuthManager.login(channelId,
                password,
                new PolyvLoginCallback(this),
                getApplicationContext());

    }
}

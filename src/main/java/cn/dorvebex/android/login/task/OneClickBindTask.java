/*
 * Background request that binds a mobile number using a quick-login access token and the stored
 * user token. The result step shows any server error as a toast. When bindAction is 1 it goes to
 * the home tab and finishes the activity, and it records mobile_bind only when the server reported
 * no error.
 */
package cn.dorvebex.android.login.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import cn.dorvebex.android.activity.MainTabActivity;
import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ToastUtil;

import org.json.JSONObject;

/**
 * 一键绑定手机号
 */
public class OneClickBindTask extends AsyncTask<Object, Integer, String> {

    private Context context;
    private String mobile, accessToken, userToken, sourceTag;
    private boolean started = true;
    private int bindAction;
    private TaskSuccessListener listener;
    private Exception error;

    public OneClickBindTask(Context context, String mobile, String accessToken, String sourceTag, int bindAction, TaskSuccessListener listener) {

        this.context = context;
        this.mobile = mobile;
        this.accessToken = accessToken;
        this.sourceTag = sourceTag;
        this.bindAction = bindAction;
        this.listener = listener;
    }

    /**
     * The user token is read on the UI thread before the request starts. A missing token becomes
     * "" and is sent as is.
     */
    @Override
    public void onPreExecute() {

        SharedPreferences userPrefs = PrefsHolder.userPrefs;
        userToken = userPrefs.getString("user_token", "");
    }

    @Override
    protected void onPostExecute(String response) {

        // A request exception is only logged. There is no toast and no navigation.
        if (error != null) {

            Log.e("UserOneClickBindTask", error.toString());
            return;
        }

        if (TextUtils.isEmpty(response)) {

            return;
        }

        try {

            JSONObject json = new JSONObject(response);
            String errorMessage = json.optString("err_msg");

            // 提示消息
            if (!TextUtils.isEmpty(errorMessage)) {

                ToastUtil.showToast(context, errorMessage);
            }

            // With bindAction 1 the user is taken home and the activity is finished even when
            // err_msg was reported, after the toast above. The context must be an Activity here.
            if (bindAction == 1) {

                // 跳转到首页
                Intent intent = new Intent(context, MainTabActivity.class);
                context.startActivity(intent);

                ((Activity) context).finish();
            }

            // mobile_bind is set to 1 only on success. clearSession removes it together with the
            // rest of the user preferences.
            if (TextUtils.isEmpty(errorMessage)) {

                // 记录绑定成功
                SharedPreferences.Editor userEditor = PrefsHolder.userPrefs.edit();
                userEditor.putInt("mobile_bind", 1);
                userEditor.apply();
            }
        } catch (Exception e) {

            Log.e("UserOneClickBindTask", e.toString());
        }
    }

    @Override
    protected String doInBackground(Object... arg0) {

        String result = null;
        try {

            // Any exception is kept in error and handled on the UI thread. The result then stays
            // null.
            result = UserApi.oneClickEditMobile(mobile, accessToken, userToken, sourceTag);
        } catch (Exception e) {

            error = e;
        }
        return result;
    }
}

/*
 * Asks the server whether the user has a pay password and how it is enforced, then passes three
 * flags to a callback on the main thread. Network state is read in onPreExecute and decides
 * whether doInBackground calls GiftApi at all. onPostExecute then handles the outcomes in order:
 * no network returns silently, a thrown error shows a network toast, an empty reply is dropped,
 * and a server err_msg shows a toast. Only a reply that passes all of these reaches the callback.
 */
package cn.dorvebex.android.async;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import cn.dorvebex.android.api.GiftApi;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.error.MessageType;

import org.json.JSONObject;

public class PayPasswordStatusTask extends AsyncTask<String, Integer, String> {

    private PayPasswordCallback callback;
    private Context context;
    private Exception error;
    private String param;
    /**
     * Set on the main thread before doInBackground reads it, so the background call is skipped
     * when it is false.
     */
    private boolean networkOk = false;

    public PayPasswordStatusTask(Context context, String param, PayPasswordCallback callback) {
        this.context = context;
        this.param = param;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(String... strings) {
        String json = null;
        try {
            if (networkOk) {
                json = GiftApi.checkPayPasswordExists(param);
            }
        } catch (Exception e) {
            error = e;
        }
        return json;
    }

    @Override
    protected void onPreExecute() {
        networkOk = NetworkUtil.getNetworkType(context) != 0;
    }

    @Override
    protected void onPostExecute(String json) {
        if (!networkOk) {
            // With no network the callback is never called and no toast is shown.
            return;
        }
        if (error != null) {
            ToastUtil.showToast(context, error.getMessage(), MessageType.NET);
            return;
        }
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject jo = new JSONObject(json);
            String mErrMsg = jo.optString("err_msg");
            if (!TextUtils.isEmpty(mErrMsg)) {
                ToastUtil.showToast(context, mErrMsg);
                return;
            }
            // optBoolean gives false for a missing or non-boolean key, so an incomplete reply
            // reports every flag as false.
            boolean wrongPwLimit = jo.optBoolean("pay_passwd_wrong_limit");
            boolean isPayPwForce = jo.optBoolean("pay_passwd_force");
            boolean isPayPwExist = jo.optBoolean("pay_passwd_exist");
            callback.onPayPasswordStatus(wrongPwLimit, isPayPwForce, isPayPwExist);
        } catch (Exception e) {
            ToastUtil.showToast(context, e.getMessage());
        }
    }

    /**
     * Called once, on the main thread, only when the reply parsed without an err_msg.
     */
    public interface PayPasswordCallback {
        void onPayPasswordStatus(boolean wrongPwLimit, boolean isPayPwForced, boolean isPayPwExist);
    }
}

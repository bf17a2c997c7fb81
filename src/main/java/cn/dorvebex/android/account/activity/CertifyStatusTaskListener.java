/*
 * Applies the certification status returned by a task to the account home screen. The
 * data.is_certify value is saved to the user preferences as is_user_certify, then mapped onto the
 * profile's isCertifying flag and certifyStatus, and the status label is refreshed. Any exception,
 * such as a missing data object, is only logged.
 */
package cn.dorvebex.android.account.activity;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import cn.dorvebex.android.model.CertifyStatus;
import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.common.util.PrefsHolder;

import org.json.JSONObject;

class CertifyStatusTaskListener implements TaskSuccessListener {
    final AccountHomeActivity activity;

    CertifyStatusTaskListener(AccountHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskSuccessListener(JSONObject result) {
        try {
            String isCertify = result.getJSONObject("data").optString("is_certify");
            // An empty or missing value leaves both the preferences and the profile untouched.
            if (TextUtils.isEmpty(isCertify)) {
                return;
            }
            SharedPreferences.Editor editor = PrefsHolder.userPrefs.edit();
            editor.putString("is_user_certify", isCertify);
            editor.apply();
            if (isCertify.equals("Y")) {
                activity.userProfile.isCertifying = "Y";
                activity.userProfile.certifyStatus = CertifyStatus.CERTIFIED;
                activity.certifyStatusView.setText(activity.userProfile.certifyStatus.getLabel());
            } else if (isCertify.equals("N")) {
                activity.userProfile.isCertifying = "N";
                activity.userProfile.certifyStatus = CertifyStatus.UN_CERTIFY;
                activity.certifyStatusView.setText(activity.userProfile.certifyStatus.getLabel());
            } else {
                activity.userProfile.isCertifying = "W";
                activity.userProfile.certifyStatus = CertifyStatus.CERTIFYING;
                activity.certifyStatusView.setText(activity.userProfile.certifyStatus.getLabel());
            }
        } catch (Exception error) {
            Log.e(((BaseCompatActivity) activity).TAG, error.toString());
        }
    }
}

/*
 * Handles the server reply to a doctor certification submit. Code "00000" either shows the server
 * message, finishes certification or opens the licence editor, depending on the returned card
 * info. Code "40001" first shows a dual-button dialog and, on a later reply, goes straight to the
 * licence editor. Any other code changes nothing but checkUser.
 */
package cn.dorvebex.android.account.certify;

import android.text.TextUtils;

import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.common.util.DialogUtils;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.model.CardInfo;

import org.json.JSONObject;

class CertifySubmitResultListener implements TaskSuccessListener {
    final DoctorCertifySubmitClickListener host;

    CertifySubmitResultListener(DoctorCertifySubmitClickListener host) {
        this.host = host;
    }

    @Override
    public void onTaskSuccessListener(final JSONObject result) {
        try {
            final String resultCode = result.optString("result_code");
            final String errMes = result.optString("err_msg");
            final JSONObject data = result.optJSONObject("data");
            // checkUser is replaced only when the reply carries data; otherwise the earlier
            // checkUser is used in the checks below.
            if (data != null) {
                host.activity.checkUser = new CardInfo(data);
            }
            if (resultCode.equals("00000")) {
                // A non-empty err_msg on success is only shown as a toast, and the flow stops
                // there.
                if (!TextUtils.isEmpty(errMes)) {
                    ToastUtil.showToast(host.activity, errMes);
                } else {
                    // When both upload flags are 0 certification finishes; if either is nonzero,
                    // the licence editor opens with the new card info.
                    if (host.activity.checkUser.showUploadCertify == 0 && host.activity.checkUser.showUploadIdcard == 0) {
                        host.activity.finishCertify();
                    } else {
                        host.activity.openLicenceEdit(host.activity.checkUser);
                    }
                }

            } else if (resultCode.equals("40001")) {
                // certifyType is bumped after the dialog, so a second 40001 reply on the same
                // activity skips the dialog. The bumped value is also passed into the next submit
                // task.
                if (host.activity.certifyType == 0) {
                    host.activity.optionDialog = DialogUtils.createDualButtonDialog(host.activity.context, errMes,
                            null, null, "继续提交", "返回修改", new ResubmitDialogClickListener(this), null);
                    host.activity.optionDialog.show();
                    host.activity.certifyType++;
                } else {
                    host.activity.openLicenceEdit(host.activity.checkUser);
                }
            }
        } catch (Exception e) {
            // Any failure, such as a null checkUser, is only printed, and the user gets no
            // feedback.
            e.printStackTrace();
        }
    }
}

/*
 * Handles the reply to a certification submit. It first stores any returned user card on the
 * owning activity. It then picks an action from result_code: a toast, completion, opening the
 * licence editor, or a confirm dialog. The activity's status field counts how many times that
 * dialog has been shown. ResubmitClickListener reaches the same activity through this handler's
 * owner.
 */
package cn.dorvebex.android.account.certify;

import android.text.TextUtils;

import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.common.util.DialogUtils;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.model.CardInfo;

import org.json.JSONObject;

class CertifyResponseHandler implements TaskSuccessListener {
    final SubmitCertifyClickListener owner;

    CertifyResponseHandler(SubmitCertifyClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onTaskSuccessListener(JSONObject result) {


        try {
            String resultCode = result.optString("result_code");
            String errMsg = result.optString("err_msg");
            //在这里获取的是用户信息的对象
            JSONObject data = result.optJSONObject("data");
            // checkUser is replaced only when the reply has a data object, so a reply without one
            // leaves the earlier card in place, and the branches below read it either way.
            if (data != null) {
                owner.activity.checkUser = new CardInfo(data);
            }
            // Replies whose result code is neither of the two handled values do nothing here.
            if (resultCode.equals("00000")) {
                // On success, a non-empty err_msg is shown as a toast instead of moving on, so the
                // user stays on this screen.
                if (!TextUtils.isEmpty(errMsg)) {
                    ToastUtil.showToast(owner.activity, errMsg);
                } else {
                    // The editor opens only when at least one of the two upload flags is non-zero;
                    // when both are 0 the flow finishes.
                    if (owner.activity.checkUser.showUploadCertify == 0 && owner.activity.checkUser.showUploadIdcard == 0) {
                        owner.activity.onCertifyComplete();
                    } else {
                        owner.activity.startLicenceEdit(owner.activity.checkUser);
                    }
                }
            } else if (resultCode.equals("40001")) {
                // A status of 0 means the dialog has not been shown yet. Raising status afterwards
                // makes the next 40001 reply open the editor directly.
                if (owner.activity.status == 0) {
                    owner.activity.confirmDialog = DialogUtils.createDualButtonDialog(owner.activity.context, errMsg, null, null, "继续提交", "返回修改", new ResubmitClickListener(this), null);
                    owner.activity.confirmDialog.show();
                    owner.activity.status += 1;
                } else {
                    owner.activity.startLicenceEdit(owner.activity.checkUser);
                }
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}

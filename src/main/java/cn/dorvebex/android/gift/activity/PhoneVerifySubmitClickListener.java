/*
 * Submits the gift request from the detail screen's option dialog. It chooses a phone number,
 * clears and closes the dialog, and starts a GiftSaveTask for the current gift with that number.
 */
package cn.dorvebex.android.gift.activity;

import android.view.View;
import android.widget.EditText;

import cn.dorvebex.android.R;
import cn.dorvebex.android.common.util.PhoneValidator;
import cn.dorvebex.android.common.util.ToastUtil;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class PhoneVerifySubmitClickListener implements View.OnClickListener {
    final GiftDetailActivity activity;

    PhoneVerifySubmitClickListener(GiftDetailActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    @SensorsDataInstrumented
    public void onClick(View view) {
        String mobile;
        EditText mEditTextTel = this.activity.optionDialog.findViewById(R.id.edittext_tel);
        // Visibility 0 is View.VISIBLE. A visible field means the typed number is used and must
        // pass PhoneValidator; otherwise the stored userMobile is used as is.
        if (mEditTextTel.getVisibility() == 0) {
            String enteredMobile = mEditTextTel.getText().toString();
            if (!PhoneValidator.isMobileNumber(enteredMobile)) {
                // An invalid number keeps the dialog open with its text, and the click is still
                // tracked before returning.
                ToastUtil.showToast(this.activity, "请输入正在确手机号码");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            mobile = enteredMobile;
        } else {
            mobile = this.activity.userMobile;
        }
        // Clearing the field before dismissing means the dialog starts empty the next time it is
        // shown.
        mEditTextTel.setText("");
        this.activity.optionDialog.dismiss();
        // Any earlier task held in saveTask is replaced by the new one.
        this.activity.saveTask = this.activity.new GiftSaveTask(this.activity.gift.giftId, mobile);
        this.activity.saveTask.execute();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}

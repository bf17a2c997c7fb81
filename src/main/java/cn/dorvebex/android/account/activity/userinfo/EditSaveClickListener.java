/*
 * Saves the edit screen's input according to the screen's editType. Type 1 hands the text to a
 * background save task, while types 2 to 6 check the text where needed and return it to the caller
 * as a result. The trimmed input travels back in a bundle under "edit_result", with the type under
 * "edit_type". Types 5 and 6 also write it into the school or company object passed to the screen.
 */
package cn.dorvebex.android.account.activity.userinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.android.account.activity.UserInfoActivity;
import cn.dorvebex.android.common.util.PhoneValidator;
import cn.dorvebex.android.common.util.ToastUtil;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class EditSaveClickListener implements View.OnClickListener {
    final UserInfoEditActivity activity;

    EditSaveClickListener(UserInfoEditActivity userinfoeditactivity) {
        super();
        activity = userinfoeditactivity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The input is trimmed first, so input made only of spaces counts as empty and shows the
        // prompt instead of being saved.
        String result = activity.inputField.getText().toString().trim();
        if (!TextUtils.isEmpty(result)) {
            Bundle bundle = new Bundle();
            bundle.putInt("edit_type", activity.editType);
            bundle.putString("edit_result", result);
            switch (activity.editType) {
                case 1:
                    // This click does not finish the screen; only the task receives the text.
                    activity.saveTask = activity.new SaveInfoTask();
                    activity.saveTask.execute(new String[]{result});
                    break;

                case 2:
                    // A name shorter than two characters, such as a single character, is rejected.
                    // The click is tracked here because the return skips the tracking call at the
                    // end.
                    if (TextUtils.isEmpty(result) || result.length() < 2) {
                        ToastUtil.showToast(activity, "姓名至少包含两个汉字");
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        return;
                    }
                    Intent nickNameIntent = new Intent(activity.context, UserInfoActivity.class);
                    nickNameIntent.putExtras(bundle);
                    activity.setResult(Activity.RESULT_OK, nickNameIntent);
                    activity.finish();
                    break;

                case 3:
                    // On an invalid email, the toast shows and the screen stays open for
                    // correction. The check reads the field again, which gives the same trimmed
                    // text as result.
                    if (PhoneValidator.isValidEmail(activity.inputField.getText().toString().trim())) {
                        Intent emailIntent = new Intent(activity.context, UserInfoActivity.class);
                        emailIntent.putExtras(bundle);
                        activity.setResult(Activity.RESULT_OK, emailIntent);
                        activity.finish();
                        break;
                    } else {
                        ToastUtil.showToast(activity, "邮箱格式错误");
                        break;
                    }

                case 4:
                    // An invalid mobile number is handled the same way: the toast shows and the
                    // screen stays open, with no result set.
                    if (PhoneValidator.isValidMobile(activity.inputField.getText().toString().trim())) {
                        Intent mobileIntent = new Intent(activity.context, UserInfoActivity.class);
                        mobileIntent.putExtras(bundle);
                        activity.setResult(Activity.RESULT_OK, mobileIntent);
                        activity.finish();
                        break;
                    } else {
                        ToastUtil.showToast(activity, "手机格式错误");
                        break;
                    }

                case 5:
                    // With no school on the screen, the result is still returned, carrying only
                    // edit_type and edit_result.
                    if (activity.school != null) {
                        activity.school.name = result;
                        bundle.putSerializable("school", activity.school);
                    }
                    Intent schoolIntent = new Intent(activity.context, UserInfoSchool2Activity.class);
                    schoolIntent.putExtras(bundle);
                    activity.setResult(Activity.RESULT_OK, schoolIntent);
                    activity.finish();
                    break;

                case 6:
                    // The remark is what the fifth organisation list's -1 entry leads to. It is
                    // set and the company attached only when a company was passed in; otherwise
                    // just edit_type and edit_result go back.
                    if (activity.company != null) {
                        activity.company.remark = result;
                        bundle.putSerializable("company", activity.company);
                    }
                    Intent companyIntent = new Intent(activity.context, UserInfoCompany5Activity.class);
                    companyIntent.putExtras(bundle);
                    activity.setResult(Activity.RESULT_OK, companyIntent);
                    activity.finish();
                    break;

                // Unknown types do nothing, leaving the screen open with no result.
                default:
                    break;
            }
        } else {
            ToastUtil.showToast(activity, "请输入修改值");
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}

/*
 * Saves what the user typed on the free-text entry screen and moves on: empty input shows the
 * activity's hint as a toast, otherwise the trimmed text becomes the company remark for select
 * type 2 or the other-school field for type 7, and the user goes to the matching profile
 * completion screen.
 */
package cn.dorvebex.android.account.certify;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.android.common.util.ToastUtil;

class NoSelectEditSaveListener implements View.OnClickListener {
        private final NoSelectEditActivity activity;

        NoSelectEditSaveListener(NoSelectEditActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // The emptiness check uses the untrimmed text, so input made only of spaces passes and
            // stores an empty trimmed value.
            if (TextUtils.isEmpty(activity.inputEdit.getText().toString())) {
                ToastUtil.showToast(activity, activity.hintText);
            } else {
                // With non-empty input, any select type other than 2 or 7 does nothing.
                switch (activity.selectType) {
                    case 2:
                        //将输入的单位放入bundle，跳转到医生完善信息页面
                        Bundle bundle = new Bundle();
                        // The typed value is written into the activity's user before it goes into
                        // the bundle, so the serialized user carries it.
                        activity.user.companyInfo.remark = activity.inputEdit.getText().toString().trim();
                        bundle.putSerializable("dorvebex_user", activity.user);
                        bundle.putString("certify_from_spread", activity.certifyFromSpread);
                        bundle.putString("job_type", activity.jobType);
                        Intent it = new Intent(activity.context, DoctorCertifyUserInfoEditActivity.class);
                        it.putExtras(bundle);
                        activity.startActivity(it);
                        //完成当前页面
                        activity.finish();
                        break;

                    case 7:
                        //将输入的学校放入bundle
                        //跳转到学生完善信息页面
                        Bundle student_bundle = new Bundle();
                        activity.user.schoolInfo.schoolOther = activity.inputEdit.getText().toString().trim();
                        student_bundle.putSerializable("dorvebex_user", activity.user);
                        Intent it2 = new Intent(activity.context, StudentCertifyUserInfoEditActivity.class);
                        it2.putExtras(student_bundle);
                        activity.startActivity(it2);
                        //完成当前页面
                        activity.finish();
                        break;
                }
            }
        }
    }

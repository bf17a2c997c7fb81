/*
 * Handles the next button on the company selection screen by the activity's select type: type 2
 * only closes the screen, types 3 and 4 send the user info with the spread flag and job type to
 * the doctor profile completion screen, and type 7 sends only the user info to the student one.
 */
package cn.dorvebex.android.account.certify;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class CompanySelectNextListener implements View.OnClickListener {
        private final CompanySelectActivity activity;

        CompanySelectNextListener(CompanySelectActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            //将选中的单位放入bundle，跳转到完善信息页面
            switch (activity.selectType) {
                // Any other select type matches no case, so the tap does nothing and the screen
                // stays open.
                case 2:
                    activity.finish();
                    break;
                case 3:
                case 4:
                    // 跳转到医生完善信息页面
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("dorvebex_user", activity.userInfo);
                    bundle.putString("certify_from_spread", activity.certifyFromSpread);
                    bundle.putString("job_type", activity.jobType);
                    Intent it = new Intent(activity.context, DoctorCertifyUserInfoEditActivity.class);
                    it.putExtras(bundle);
                    activity.startActivity(it);
                    //完成当前页面
                    activity.finish();
                    break;
                case 7:
                    // 跳转到学生完善信息页面
                    Bundle student_bundle = new Bundle();
                    // The student path passes only the user object, without the spread flag or job
                    // type.
                    student_bundle.putSerializable("dorvebex_user", activity.userInfo);
                    Intent it2 = new Intent(activity.context, StudentCertifyUserInfoEditActivity.class);
                    it2.putExtras(student_bundle);
                    activity.startActivity(it2);
                    //完成当前页面
                    activity.finish();
                    break;
            }
        }
    }

/*
 * Handles the next button on the free-text entry screen by select type: type 2 sends the user with
 * the spread flag and job type to the doctor profile completion screen, type 7 sends only the user
 * to the student one, and both close the current screen.
 */
package cn.dorvebex.android.account.certify;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class NoSelectEditNextListener implements View.OnClickListener {
        private final NoSelectEditActivity activity;

        NoSelectEditNextListener(NoSelectEditActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Unlike the save button, this path neither reads nor checks the text input; any other
            // select type does nothing.
            switch (activity.selectType) {
                case 2:
                    //跳转到医生完善信息页面
                    Bundle bundle = new Bundle();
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
                    // 跳转到学生完善信息页面
                    Bundle student_bundle = new Bundle();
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

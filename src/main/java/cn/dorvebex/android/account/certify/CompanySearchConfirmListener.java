/*
 * Accepts the typed company name when the user confirms instead of picking a search result: the
 * trimmed text is stored as the company remark, then either handed back to the calling screen as a
 * result or sent with the whole user to the doctor profile completion screen, depending on where
 * the search was opened from.
 */
package cn.dorvebex.android.account.certify;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

class CompanySearchConfirmListener implements View.OnClickListener {
    private final CompanySearchActivity activity;

    CompanySearchConfirmListener(CompanySearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String companyName = activity.searchInput.getText().toString().trim();
        // Blank or whitespace-only input does nothing and leaves the screen open.
        if (!TextUtils.isEmpty(companyName)) {
            Bundle bundle = new Bundle();
            // The remark is written into the activity's user object before branching, so every
            // path carries it.
            activity.user.companyInfo.remark = companyName;
            if ("user_complete_info".equals(activity.searchFrom)) {
                //从完善资料页面过来的，将单位放入bundle，返回到完善资料页面
                bundle.putSerializable("company", activity.user.companyInfo);
                Intent data = new Intent();
                data.putExtras(bundle);
                activity.setResult(Activity.RESULT_OK, data);
            } else if ("user_info_edit".equals(activity.searchFrom)) {
                //从修改资料页面过来的，将单位放入bundle，返回到修改资料页面
                bundle.putSerializable("company", activity.user.companyInfo);
                Intent data = new Intent();
                data.putExtras(bundle);
                activity.setResult(Activity.RESULT_OK, data);
            } else {
                //其他情况，跳转到完善信息页面
                bundle.putSerializable("dorvebex_user", activity.user);
                // Copies the activity's spread flag and job type into the extras next to the user.
                bundle.putString("certify_from_spread", activity.certifyFromSpread);
                bundle.putString("job_type", activity.jobType);
                Intent it = new Intent(activity.context, DoctorCertifyUserInfoEditActivity.class);
                it.putExtras(bundle);
                activity.startActivity(it);
            }
            //完成当前页面
            activity.finish();
        }
    }
}

/*
 * Handles a tap on a search result: the chosen company's name and code are copied into the user's
 * company info, which is handed back to the calling screen or sent with the whole user to the
 * doctor profile completion screen, depending on where the search was opened from.
 */
package cn.dorvebex.android.account.certify;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.dorvebex.android.model.CompanyInfo;

class CompanySearchItemClickListener implements AdapterView.OnItemClickListener {
    private final CompanySearchActivity activity;

    CompanySearchItemClickListener(CompanySearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions count header rows, so the header count is subtracted to index the
        // companies list; with one header, position 1 maps to companies index 0.
        int viewPosition = position - activity.listView.getHeaderViewsCount();
        // A negative index means a header row was tapped, and the tap is ignored.
        if (viewPosition < 0) {
            return;
        }
        CompanyInfo companyInfo = activity.companies.get(viewPosition);
        // Only name and code are copied; other fields already on the user's company info, such as
        // a typed remark, stay as they were.
        activity.user.companyInfo.name = companyInfo.name;
        activity.user.companyInfo.code = companyInfo.code;
        Bundle bundle = new Bundle();
        if ("user_complete_info".equals(activity.searchFrom)) {
            //从完善资料页面过来的，将选中的单位放入bundle，返回到完善资料页面
            bundle.putSerializable("company", activity.user.companyInfo);
            Intent data = new Intent();
            data.putExtras(bundle);
            activity.setResult(Activity.RESULT_OK, data);
        } else if ("user_info_edit".equals(activity.searchFrom)) {
            //从修改资料页面过来的，将选中的单位放入bundle，返回到修改资料页面
            bundle.putSerializable("company", activity.user.companyInfo);
            Intent data = new Intent();
            data.putExtras(bundle);
            activity.setResult(Activity.RESULT_OK, data);
        } else {
            //其他情况，跳转到完善信息页面
            bundle.putSerializable("dorvebex_user", activity.user);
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

package cn.dorvebex.android.account.activity.userinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.dorvebex.android.model.CompanyInfo;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

// 机构列表项目点击事件
class Company5ItemClickListener implements AdapterView.OnItemClickListener {
    final UserInfoCompany5Activity activity;

    Company5ItemClickListener(UserInfoCompany5Activity userinfocompany5activity) {
        super();
        activity = userinfocompany5activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> adapterview, View view, int position, long l) {
        activity.company.level4Code = ((CompanyInfo) activity.items.get(position)).codeAlt;
        // longValue() needs codeAlt to be non-null. Any code other than -1 completes the pick: the
        // name is set and the company is returned with RESULT_OK under "edit_type" 6.
        if (activity.company.level4Code.longValue() != -1L) {
            activity.company.name = ((CompanyInfo) activity.items.get(position)).name;
            Bundle bundle = new Bundle();
            bundle.putInt("edit_type", 6);
            bundle.putSerializable("company", activity.company);
            Intent intent = new Intent(activity.context, UserInfoCompany4Activity.class);
            intent.putExtras(bundle);
            activity.setResult(-1, intent);
            activity.finish();
        } else {
            // A codeAlt of -1 opens the edit page for free text, passing "type" 6 instead of
            // returning.
            Bundle bundle = new Bundle();
            bundle.putInt("type", 6);
            bundle.putSerializable("company", activity.company);
            Intent intent = new Intent(activity.context, UserInfoEditActivity.class);
            intent.putExtras(bundle);
            activity.startActivityForResult(intent, 2);
        }
        SensorsDataAutoTrackHelper.trackListView(adapterview, view, position);
    }
}

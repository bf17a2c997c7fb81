/*
 * Handles a tap in the company picker list by recording the tapped entry on the shared userInfo in
 * the slot for the current level. It then either opens the next level's picker or, at level 5,
 * hands the finished selection back. Levels 1 to 4 each open another SelectActivity with request
 * code 2 and the next level, so a full pick walks through five screens. The activity's own level
 * field is raised before the launch, so it stays one higher after the child screen returns.
 */
package cn.dorvebex.android.account.certify;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class CompanySelectItemClick implements AdapterView.OnItemClickListener {

    final CompanySelectActivity activity;

    CompanySelectItemClick(CompanySelectActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every level overwrites code with the tapped entry's code and clears shortName, so
        // shortName is non-empty only right after a level-4 pick.
        activity.userInfo.companyInfo.code = activity.companies.get(position).code;
        activity.userInfo.companyInfo.shortName = "";
        // A level outside 1 to 5 stores no id, yet a level below 5 still advances below.
        switch (activity.level) {
            case 1:
                activity.userInfo.companyInfo.level1Code = activity.companies.get(position).id;
                break;
            case 2:
                activity.userInfo.companyInfo.level2Code = activity.companies.get(position).id;
                break;
            case 3:
                activity.userInfo.companyInfo.level3Code = activity.companies.get(position).id;
                break;
            case 4:
                activity.userInfo.companyInfo.shortName = activity.companies.get(position).name;
                break;
            case 5:
                activity.userInfo.companyInfo.id = activity.companies.get(position).id;
                break;
        }

        // Example: a tap at level 2 stores level2Code, raises level to 3, and opens SelectActivity
        // with level 3.
        if (activity.level < 5) {
            activity.level++;
            Bundle bundle = new Bundle();
            bundle.putSerializable("dorvebex_user", activity.userInfo);
            bundle.putString("certify_from_spread", activity.fromSource);
            bundle.putString("job_type", activity.jobType);
            Intent i = new Intent(activity.context, SelectActivity.class);
            i.putExtra("type", 2);
            i.putExtra("level", activity.level);
            i.putExtras(bundle);
            activity.startActivityForResult(i, 2);
        } else {
            // At level 5 the id was just taken from the tapped entry, so an entry whose id is -1
            // opens NoSelectEditActivity for manual entry instead of returning a result.
            if (activity.userInfo.companyInfo.id != -1) {
                Bundle bundle = new Bundle();
                activity.userInfo.companyInfo.name = activity.companies.get(position).name;
                bundle.putSerializable("dorvebex_user", activity.userInfo);
                bundle.putString("certify_from_spread", activity.fromSource);
                bundle.putString("job_type", activity.jobType);
                Intent i = new Intent(activity.context, DoctorCertifyUserInfoEditActivity.class);
                i.putExtras(bundle);
                // The result intent only carries the extras back to the activity that started this
                // one; setResult does not launch the class named in it.
                activity.setResult(Activity.RESULT_OK, i);
                activity.finish();
            } else {
                Bundle bundle = new Bundle();
                bundle.putSerializable("dorvebex_user", activity.userInfo);
                bundle.putString("certify_from_spread", activity.fromSource);
                bundle.putString("job_type", activity.jobType);
                Intent i = new Intent(activity.context, NoSelectEditActivity.class);
                i.putExtras(bundle);
                i.putExtra("type", activity.selectType);
                activity.startActivityForResult(i, 2);
            }
        }
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }
}

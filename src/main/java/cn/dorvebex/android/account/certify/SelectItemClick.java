/*
 * Handles a tap in SelectActivity's company area list, walking the same five-level chain as the
 * company picker's item click. Each pick writes into the shared user's companyInfo for the current
 * level, raises the activity's level and opens the next SelectActivity with type 2 under request
 * code 2. At level 5 the chosen unit is returned to the caller, or, if its id is -1, passed to
 * NoSelectEditActivity for manual entry. All of this runs inside one try block.
 */
package cn.dorvebex.android.account.certify;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class SelectItemClick implements AdapterView.OnItemClickListener {

    final SelectActivity activity;

    SelectItemClick(SelectActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Set from the tapped entry at every level, with shortName cleared, so shortName is
            // non-empty only after a level-4 pick; level 4 then replaces code below.
            activity.user.companyInfo.code = activity.areaList.get(position).code;
            activity.user.companyInfo.shortName = "";
            switch (activity.level) {
                case 1:
                    activity.user.companyInfo.level1Code = activity.areaList.get(position).id;
                    break;

                case 2:
                    activity.user.companyInfo.level2Code = activity.areaList.get(position).id;
                    break;

                case 3:
                    activity.user.companyInfo.level3Code = activity.areaList.get(position).id;
                    break;

                case 4:
                    // level 4 keeps the level-3 id as the code
                    activity.user.companyInfo.code = activity.user.companyInfo.level3Code;
                    activity.user.companyInfo.shortName = activity.areaList.get(position).name;
                    break;

                case 5:
                    // the hospital is also the company's fourth code, which the form sends (company4), as the
                    // profile's picker (Company5ItemClickListener) keeps it
                    activity.user.companyInfo.id = activity.user.companyInfo.level4Code = activity.areaList.get(position).id;
                    break;
            }

            // Example: a tap at level 3 stores level3Code, raises level to 4 and opens
            // SelectActivity with level 4. The level-4 tap then sets shortName and opens level 5.
            if (activity.level < 5) {
                activity.level++;
                Bundle bundle = new Bundle();
                bundle.putSerializable("dorvebex_user", activity.user);
                bundle.putString("certify_from_spread", activity.certifyFromSpread);
                bundle.putString("job_type", activity.jobType);
                Intent i = new Intent(activity.context, SelectActivity.class);
                i.putExtra("type", 2);
                i.putExtra("level", activity.level);
                i.putExtras(bundle);
                activity.startActivityForResult(i, 2);
            } else {
                // The id was just set from the tapped entry, so a -1 entry leads to manual entry
                // with the activity's type, while any other id sets the name and returns.
                if (activity.user.companyInfo.id != -1) {
                    Bundle bundle = new Bundle();
                    activity.user.companyInfo.name = activity.areaList.get(position).name;
                    bundle.putSerializable("dorvebex_user", activity.user);
                    bundle.putString("certify_from_spread", activity.certifyFromSpread);
                    bundle.putString("job_type", activity.jobType);
                    Intent i = new Intent(activity.context,DoctorCertifyUserInfoEditActivity.class);
                    i.putExtras(bundle);
                    // The result goes to the activity that started this one; setResult does not
                    // launch the form class named in the intent.
                    activity.setResult(Activity.RESULT_OK, i);
                    activity.finish();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("dorvebex_user", activity.user);
                    bundle.putString("certify_from_spread", activity.certifyFromSpread);
                    bundle.putString("job_type", activity.jobType);
                    Intent i = new Intent(activity.context, NoSelectEditActivity.class);
                    i.putExtras(bundle);
                    i.putExtra("type", activity.type);
                    activity.startActivityForResult(i, 2);
                }
            }
        } catch (Exception e) {
            // Any exception, such as one from an out-of-range position, is logged and swallowed.
            // Fields already written stay changed, no screen opens, and the click is still tracked
            // below.
            Log.e("SelectActivity选择单位", e.getMessage());
        }
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }
}

/*
 * Handles a tap in the fifth and last organisation list. Here the chosen entry either completes
 * the selection or leads on to free-text entry.
 */
package cn.dorvebex.android.account.activity.userinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

// 机构列表项目点击事件
class Company5ItemClickListener implements AdapterView.OnItemClickListener {
    final UserInfoCompany5Activity activity;

    Company5ItemClickListener(UserInfoCompany5Activity activity) {
        super();
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.company.level4Code = activity.items.get(position).codeAlt;
        // A codeAlt of -1 takes the else branch, which opens the edit screen with type 6 and
        // request code 2; that screen's save step writes the typed text into company.remark. Any
        // other code also copies the entry's name and returns the company with edit_type 6.
        if (activity.company.level4Code.longValue() != -1L) {
            activity.company.name = activity.items.get(position).name;
            Bundle bundle = new Bundle();
            bundle.putInt("edit_type", 6);
            bundle.putSerializable("company", activity.company);
            Intent intent = new Intent(activity.context, UserInfoCompany4Activity.class);
            intent.putExtras(bundle);
            // The company goes back as the result to whichever screen started this one, and finish
            // ends this level.
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("type", 6);
            bundle.putSerializable("company", activity.company);
            Intent intent = new Intent(activity.context, UserInfoEditActivity.class);
            intent.putExtras(bundle);
            activity.startActivityForResult(intent, 2);
        }
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }
}

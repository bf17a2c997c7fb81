/*
 * Handles a tap on the second-level school list, writing the item's id into
 * selectedSchool.school2. An id of -1 opens UserInfoEditActivity with type 5 and the selection,
 * for a result under request code 2. Any other id also copies the item's name, returns the
 * selection with RESULT_OK and edit_type 5, then closes this screen.
 */
package cn.dorvebex.android.account.activity.userinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class SchoolSearchItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final UserInfoSchool2Activity activity;

    SchoolSearchItemClickListener(UserInfoSchool2Activity activity) {
        this.activity = activity;
    }

    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        activity.selectedSchool.school2 = (activity.schools.get(position).id);
        // -1 is the id checked for the entry that leads to the edit screen. school2 keeps that -1
        // in the selection sent along.
        if(activity.selectedSchool.school2 == -1){
            Bundle bundle = new Bundle();
            bundle.putInt("type", 5);
            bundle.putSerializable("school", activity.selectedSchool);
            Intent intent = new Intent(activity.mContext, UserInfoEditActivity.class);
            intent.putExtras(bundle);
            activity.startActivityForResult(intent, 2);
        }else{
            // name is copied only on this path, so the edit branch sends the selection without a
            // name taken from the list.
            activity.selectedSchool.name = (activity.schools.get(position).name);
            Bundle bundle = new Bundle();
            bundle.putInt("edit_type", 5);
            bundle.putSerializable("school", activity.selectedSchool);
            // The class given here only labels the intent; setResult hands its extras to whichever
            // activity started this one.
            Intent intent = new Intent(activity.mContext, UserInfoSchool1Activity.class);
            intent.putExtras(bundle);
            activity.setResult(Activity.RESULT_OK, intent);
            // The result must be set before finish for the caller to receive it.
            activity.finish();
        }
        SensorsDataAutoTrackHelper.trackListView(arg0, arg1, position);
    }
}

/*
 * Child click handler for MrListActivity's expandable list. When the tapped child is a DoctorInfo,
 * it opens MrAccountHomeActivity with that object under "mr". It waits for a result only for the
 * recommend and focus groups.
 */
package cn.dorvebex.android.mr.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.message.adapter.MrGroupAdapter;
import cn.dorvebex.android.mr.model.DoctorInfo;

class MrChildClickListener implements ExpandableListView.OnChildClickListener {

    final MrListActivity activity;

    MrChildClickListener(MrListActivity paramMrListActivity) {
        this.activity = paramMrListActivity;
    }

    @Override
    @SensorsDataInstrumented
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        Object child = this.activity.adapter.getChild(groupPosition, childPosition);
        // Null children and other child types skip navigation, but the click is still tracked
        // below.
        if ((child != null) && ((child instanceof DoctorInfo))) {
            DoctorInfo doctorInfo = (DoctorInfo) child;
            // The group's type decides how the screen is launched, and it must be non-null because
            // equals is called on it.
            MrGroupAdapter.GroupData groupData = (MrGroupAdapter.GroupData) this.activity.adapter.getGroup(groupPosition);
            Bundle bundle = new Bundle();
            bundle.putSerializable("mr", doctorInfo);
            Intent intent = new Intent(this.activity.context, MrAccountHomeActivity.class);
            intent.putExtras(bundle);
            // These two group types launch with request code 0 so a result comes back. Any other
            // type starts the screen without one.
            if ((groupData.type.equals("mr_group_recommend")) || (groupData.type.equals("mr_group_focus"))) {
                this.activity.startActivityForResult(intent, 0);
            } else {
                this.activity.startActivity(intent);
            }
        }
        SensorsDataAutoTrackHelper.trackExpandableListViewOnChildClick(parent, v, groupPosition, childPosition);
        // Returning false reports the click as not consumed, so the list's default child-click
        // handling still applies.
        return false;
    }
}

/*
 * Opens a profile page when a post card is tapped, comparing the post's author id with the viewer
 * id held by the adapter. A matching id above zero opens MyCaseActivity with the viewer's own id,
 * a matching id of zero or less sends the viewer to login, a different author id above zero opens
 * OtherInfoActivity, and any other case does nothing. Every path reports the click to the
 * analytics helper once.
 */
package cn.dorvebex.android.caseCommunication.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dorvebex.android.intent.LoginHelper;
import cn.dorvebex.android.caseCommunication.activity.MyCaseActivity;
import cn.dorvebex.android.caseCommunication.activity.OtherInfoActivity;
import cn.dorvebex.android.qa.model.QaPost;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class CaseListItemClickListener implements View.OnClickListener {
    final CaseListAdapter adapter;
    final QaPost item;

    CaseListItemClickListener(CaseListAdapter caseListAdapter, QaPost item) {
        adapter = caseListAdapter;
        this.item = item;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Login is reached only on a match: viewer 0 on a post by 0 logs in, while viewer 0 on a
        // post by 42 opens that author's page.
        if(item.userId == adapter.userId){
            if (adapter.userId <= 0) {
                Intent loginIntent = LoginHelper.loginIntent(adapter.context, "CaseDetailActivity",  "病例交流-列表页", null);
                // No screen opens when the helper returns no intent.
                if (loginIntent != null) {
                    adapter.context.startActivity(loginIntent);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // The click is already tracked, so returning here skips the tracking call at the
                // end.
                return;
            }
            Bundle bundle = new Bundle();
            // Both keys carry the viewer's id because the page is the viewer's own.
            bundle.putInt("user_id", adapter.userId);
            bundle.putInt("now_user_id", adapter.userId);
            Intent intent = new Intent(adapter.context, MyCaseActivity.class);
            intent.putExtras(bundle);
            adapter.context.startActivity(intent);
        } else if(item.userId > 0) {
            Intent intent = new Intent(adapter.context, OtherInfoActivity.class);
            Bundle bundle = new Bundle();
            // Long.parseLong throws NumberFormatException if userDorvebexId is null or not numeric.
            bundle.putLong("userid", Long.parseLong(item.userDorvebexId));
            // user_id is the author and now_user_id the viewer, who may be 0 when logged out.
            bundle.putInt("user_id", item.userId);
            bundle.putInt("now_user_id", adapter.userId);
            intent.putExtras(bundle);
            adapter.context.startActivity(intent);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

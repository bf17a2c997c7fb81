/*
 * Handles a tap on a first-level comment in CaseListAdapter2 by the same rules as the post card,
 * starting activities from the adapter's activity and comparing the comment author's id with the
 * viewer's. A matching id above zero opens MyCaseActivity, a matching id of zero or less asks for
 * login, a different author above zero opens OtherInfoActivity with the author's ids, and any
 * other case only reports the click. Each path tracks the click once.
 */
package cn.dorvebex.android.caseCommunication.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dorvebex.android.intent.LoginHelper;
import cn.dorvebex.android.caseCommunication.activity.MyCaseActivity;
import cn.dorvebex.android.caseCommunication.activity.OtherInfoActivity;
import cn.dorvebex.android.qa.model.QaReply;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class CommentClickListener implements View.OnClickListener {
    final CaseListAdapter2 adapter;
    final QaReply item;

    CommentClickListener(CaseListAdapter2 caseListAdapter, QaReply item) {
        this.adapter = caseListAdapter;
        this.item = item;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // A viewer with id 0 tapping a comment by 17 goes to that author's page, not to login.
        if(item.userId == adapter.userId){
            if (adapter.userId <= 0) {
                Intent loginIntent = LoginHelper.loginIntent(adapter.activity, "CaseDetailActivity",  "病例交流-一级评论列表", null);
                // A null intent from the login helper means no screen opens.
                if (loginIntent != null) {
                    adapter.activity.startActivity(loginIntent);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // Tracking is already done above, so the return skips the second call at the end.
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putInt("user_id", adapter.userId);
            bundle.putInt("now_user_id", adapter.userId);
            Intent intent = new Intent(adapter.activity, MyCaseActivity.class);
            intent.putExtras(bundle);
            adapter.activity.startActivity(intent);
        } else if(item.userId > 0) {
            Intent intent = new Intent(adapter.activity, OtherInfoActivity.class);
            Bundle bundle = new Bundle();
            // Long.parseLong throws NumberFormatException if userDorvebexId is null or not numeric.
            bundle.putLong("userid", Long.parseLong(item.userDorvebexId));
            // user_id names the comment author and now_user_id the current viewer.
            bundle.putInt("user_id", item.userId);
            bundle.putInt("now_user_id", adapter.userId);
            intent.putExtras(bundle);
            adapter.activity.startActivity(intent);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

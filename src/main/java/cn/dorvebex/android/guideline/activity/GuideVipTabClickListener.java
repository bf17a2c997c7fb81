/*
 * Click handler that switches the guide VIP screen between two fragments in fragment_layout, with
 * fragmentTag holding the current one. From "branch" it switches to "publisher" with a new
 * GuideVipPublisherFragment; otherwise it switches to "branch" with a new BranchListFragment. Each
 * switch updates renewView's text and end drawable and passes the activity's from value as the
 * keyword. Every click creates a fresh fragment and replaces the old one under the new tag.
 */
package cn.dorvebex.android.guideline.activity;

import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.R;
import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.branch2.BranchListFragment;
import cn.dorvebex.android.branch2.GuideVipPublisherFragment;

class GuideVipTabClickListener implements View.OnClickListener {
    final GuideVipActivity activity;

    GuideVipTabClickListener(GuideVipActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        SensorsDataAPI.sharedInstance(activity.context).track(AnalyticsEvents.accountGuideDepartmentLearnClick, null);
        FragmentTransaction ft = activity.fragmentManager.beginTransaction();
        // Any tag other than "branch", including null, leads to the branch list, because equals is
        // called on the literal.
        if ("branch".equals(activity.fragmentTag)) {
            activity.fragmentTag = "publisher";
            activity.renewView.setText(activity.getString(R.string.guide_vip_tab_click_listener_text_2));
            activity.renewView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.guide_switcher_publisher, 0);
            activity.infoFragment = GuideVipPublisherFragment.newInstance("Z");
            activity.infoFragment.setUserVisibleHint(true);
            activity.infoFragment.setKeyword(activity.from);
            ft.replace(R.id.fragment_layout, activity.infoFragment, activity.fragmentTag);
        } else {
            activity.fragmentTag = "branch";
            activity.renewView.setText(activity.getString(R.string.guide_vip_tab_click_listener_text));
            activity.renewView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.guide_switcher_branch, 0);
            activity.branchFragment = BranchListFragment.newInstance("Z");
            activity.branchFragment.setKeyword(activity.from);
            ft.replace(R.id.fragment_layout, activity.branchFragment, activity.fragmentTag);
        }
        // commit() schedules the replacement for later on the main thread; the activity fields
        // above already point at the new fragment.
        ft.commit();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}

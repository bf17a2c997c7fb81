/*
 * Switches the order list between five tabs. For a known tab id it highlights the tab via
 * selectTab with index 0–4. It then finds the tab's OrderListFragment by tag in the activity's
 * fragmentManager, or creates one with newInstance. Finally it puts that fragment into
 * order_content_frame with a single replace. Only the first three tabs log Baidu and Sensors
 * events.
 */
package cn.dorvebex.android.gift.activity;

import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.R;
import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.gift.detail.OrderListFragment;

/** Order list tab click listener. */
class GiftOrderListTabClickListener implements View.OnClickListener {
    final GiftOrderListActivity activity;
    GiftOrderListTabClickListener(GiftOrderListActivity activity) { this.activity = activity; }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // One transaction per click. It is opened before the switch and ft.commit() runs after it, even
        // when the id matches no tab.
        FragmentTransaction ft = activity.fragmentManager.beginTransaction();
        // Assigned only inside the matching case. An unmatched id leaves it unused.
        OrderListFragment fragment;

        // Each case uses one tag three times: the lookup, newInstance and ft.replace. Keep them
        // identical so a fragment already registered under that tag is reused.
        switch (v.getId()) {
            // Each tab's newInstance call differs only in its tag and in which of the five int
            // arguments is not -1.
            case R.id.tab_first_2: // order_tab_all
                StatService.onEvent(activity.activity, AnalyticsEvents.giftOrderListAll, "gift", 1);
                SensorsDataAPI.sharedInstance(activity.activity).track(AnalyticsEvents.giftOrderListAll, null);
                // selectTab indexes follow the case order: all 0, undelivered 1, unreceived 2,
                // finished 3, canceled 4.
                activity.selectTab(0);
                fragment = (OrderListFragment) activity.fragmentManager.findFragmentByTag("all_order");
                if (fragment == null) {
                    // All five ints are -1 for the "all_order" tab.
                    fragment = OrderListFragment.newInstance("all_order", -1, -1, -1, -1, -1);
                }
                // replace removes whatever fragment currently sits in order_content_frame and puts
                // this one there under the given tag.
                ft.replace(R.id.order_content_frame, fragment, "all_order");
                break;
            case R.id.tab_second_2: // order_tab_undeliver
                StatService.onEvent(activity.activity, AnalyticsEvents.giftOrderListUndeliver, "gift", 1);
                SensorsDataAPI.sharedInstance(activity.activity).track(AnalyticsEvents.giftOrderListUndeliver, null);
                activity.selectTab(1);
                fragment = (OrderListFragment) activity.fragmentManager.findFragmentByTag("undelivered_order");
                if (fragment == null) {
                    // The first int is 0 here, and the other four are -1.
                    fragment = OrderListFragment.newInstance("undelivered_order", 0, -1, -1, -1, -1);
                }
                ft.replace(R.id.order_content_frame, fragment, "undelivered_order");
                break;
            case R.id.tab_third: // order_tab_unreceive
                StatService.onEvent(activity.activity, AnalyticsEvents.giftOrderListUnreceive, "gift", 1);
                SensorsDataAPI.sharedInstance(activity.activity).track(AnalyticsEvents.giftOrderListUnreceive, null);
                activity.selectTab(2);
                fragment = (OrderListFragment) activity.fragmentManager.findFragmentByTag("unreceived_order");
                if (fragment == null) {
                    // The second int is 0 here, and the other four are -1.
                    fragment = OrderListFragment.newInstance("unreceived_order", -1, 0, -1, -1, -1);
                }
                ft.replace(R.id.order_content_frame, fragment, "unreceived_order");
                break;
            // The finished and canceled tabs send no analytics event, unlike the three tabs above.
            case R.id.tab_fourth: // order_tab_finished
                activity.selectTab(3);
                fragment = (OrderListFragment) activity.fragmentManager.findFragmentByTag("finished_order");
                if (fragment == null) {
                    // The fourth int is 1 here, and the rest are -1.
                    fragment = OrderListFragment.newInstance("finished_order", -1, -1, -1, 1, -1);
                }
                ft.replace(R.id.order_content_frame, fragment, "finished_order");
                break;
            case R.id.tab_fifth: // order_tab_canceled
                activity.selectTab(4);
                fragment = (OrderListFragment) activity.fragmentManager.findFragmentByTag("canceled_order");
                if (fragment == null) {
                    // The fifth int is 1 here, and the rest are -1. The third int is -1 in every
                    // case.
                    fragment = OrderListFragment.newInstance("canceled_order", -1, -1, -1, -1, 1);
                }
                ft.replace(R.id.order_content_frame, fragment, "canceled_order");
                break;
        }

        // FragmentTransaction.commit schedules the transaction rather than running it at once, so
        // the new fragment appears on a later main-thread pass.
        ft.commit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

/*
 * Handles clicks on the four bottom tab buttons of the main tab activity. Each click first
 * unchecks every button and restores its plain icon. It then switches the activity's tab host by
 * tag, checks the clicked button, stores it in tabButton, and sets icons and paddings so that only
 * the chosen tab shows its "on" drawable. Casebook and eclass clicks rebuild the host's tabs
 * before switching and send a named analytics event. Every click, matched or not, ends with the
 * SDK's view-click tracking.
 */
package cn.dorvebex.android.activity;

import android.view.View;

import cn.dorvebex.android.R;
import cn.dorvebex.android.analytics.AnalyticsEvents;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class TabClickListener implements View.OnClickListener {
    final MainTabActivity activity;

    TabClickListener(MainTabActivity mainTabActivity) {
        this.activity = mainTabActivity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // All four are reset here so the switch below only has to mark the one that was clicked.
        // An id that matches no case leaves every button unchecked, with plain icons and padding
        // 6, and the current tab unchanged.
        this.activity.homeTab.setChecked(false);
        this.activity.eclassTab.setChecked(false);
        this.activity.casebookTab.setChecked(false);
        this.activity.userTab.setChecked(false);
        this.activity.homeTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_main_tab_home, 0, 0);
        this.activity.eclassTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_main_tab_eclass, 0, 0);
        this.activity.casebookTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_main_tab_casebook, 0, 0);
        this.activity.userTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_main_tab_user, 0, 0);
        this.activity.homeTab.setCompoundDrawablePadding(6);
        this.activity.eclassTab.setCompoundDrawablePadding(6);
        this.activity.casebookTab.setCompoundDrawablePadding(6);
        this.activity.userTab.setCompoundDrawablePadding(6);
        // In each case the selected button gets padding 0 and the other three get 8, overriding
        // the 6 set above. For example, a user click leaves home, eclass and casebook at 8 and
        // user at 0.
        switch (view.getId()) {
            case R.id.main_tab_casebook:
                // The host is moved to tab 0, emptied, and refilled through setupTabs before the
                // tag lookup. This means the casebook tab is built fresh on every click rather
                // than reused. Without setupTabs after clearAllTabs, there would be no
                // "tab_casebook" tag to select.
                this.activity.tabHost.setCurrentTab(0);
                this.activity.tabHost.clearAllTabs();
                this.activity.setupTabs();
                this.activity.tabHost.setCurrentTabByTag("tab_casebook");
                this.activity.casebookTab.setChecked(true);
                this.activity.tabButton = this.activity.casebookTab;
                this.activity.homeTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_main_tab_home, 0, 0);
                this.activity.eclassTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_main_tab_eclass, 0, 0);
                this.activity.casebookTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_main_tab_casebook_on, 0, 0);
                this.activity.userTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_main_tab_user, 0, 0);
                this.activity.homeTab.setCompoundDrawablePadding(8);
                this.activity.eclassTab.setCompoundDrawablePadding(8);
                this.activity.casebookTab.setCompoundDrawablePadding(0);
                this.activity.userTab.setCompoundDrawablePadding(8);
                // The event goes out only for casebook and eclass; home and user clicks send no
                // named event.
                SensorsDataAPI.sharedInstance(this.activity.activity).track(AnalyticsEvents.tabCasebookClick, null);
                break;
            case R.id.main_tab_eclass:
                // Same rebuild sequence as casebook, so the eclass content is also recreated on
                // each click.
                this.activity.tabHost.setCurrentTab(0);
                this.activity.tabHost.clearAllTabs();
                this.activity.setupTabs();
                this.activity.tabHost.setCurrentTabByTag("tab_eclass");
                this.activity.eclassTab.setChecked(true);
                this.activity.tabButton = this.activity.eclassTab;
                this.activity.homeTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_main_tab_home, 0, 0);
                this.activity.eclassTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_main_tab_eclass_on, 0, 0);
                this.activity.casebookTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_main_tab_casebook, 0, 0);
                this.activity.userTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_main_tab_user, 0, 0);
                this.activity.homeTab.setCompoundDrawablePadding(8);
                this.activity.eclassTab.setCompoundDrawablePadding(0);
                this.activity.casebookTab.setCompoundDrawablePadding(8);
                this.activity.userTab.setCompoundDrawablePadding(8);
                SensorsDataAPI.sharedInstance(this.activity.activity).track(AnalyticsEvents.tabEclassClick, null);
                break;
            case R.id.main_tab_home:
                // Home and user switch directly to an existing tag, so those tabs are not rebuilt.
                this.activity.tabHost.setCurrentTabByTag("tab_home");
                this.activity.homeTab.setChecked(true);
                this.activity.tabButton = this.activity.homeTab;
                this.activity.homeTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_main_tab_home_on, 0, 0);
                this.activity.eclassTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_main_tab_eclass, 0, 0);
                this.activity.casebookTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_main_tab_casebook, 0, 0);
                this.activity.userTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_main_tab_user, 0, 0);
                this.activity.homeTab.setCompoundDrawablePadding(0);
                this.activity.eclassTab.setCompoundDrawablePadding(8);
                this.activity.casebookTab.setCompoundDrawablePadding(8);
                this.activity.userTab.setCompoundDrawablePadding(8);
                break;
            case R.id.main_tab_user:
                this.activity.tabHost.setCurrentTabByTag("tab_user");
                this.activity.userTab.setChecked(true);
                this.activity.tabButton = this.activity.userTab;
                // Opening the user tab hides both the title icon and the message badge. Nothing in
                // this listener shows them again.
                this.activity.titleIcon.setVisibility(View.GONE);
                this.activity.messageBadge.setVisibility(View.GONE);
                this.activity.homeTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_main_tab_home, 0, 0);
                this.activity.eclassTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_main_tab_eclass, 0, 0);
                this.activity.casebookTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_main_tab_casebook, 0, 0);
                this.activity.userTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_main_tab_user_on, 0, 0);
                this.activity.homeTab.setCompoundDrawablePadding(8);
                this.activity.eclassTab.setCompoundDrawablePadding(8);
                this.activity.casebookTab.setCompoundDrawablePadding(8);
                this.activity.userTab.setCompoundDrawablePadding(0);
                break;
        }
        // This call runs after the switch on every path, including ids that match no case.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}

/*
 * Routes a tap on a home-feed entry to the screen for its type. Guide, case or classical,
 * research, case talk and meeting entries each start their own activity, with the owning adapter's
 * viewType stored as the int extra "branch_id". Case-book and class entries instead open
 * QuickWebLoader on a fixed BaseApi URL, adding the stored user token as a query parameter when
 * one exists. A type that matches no branch opens nothing. The tap is then reported to Sensors
 * Data auto-tracking in every case.
 */
package cn.dorvebex.android.feed.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.android.R;
import cn.dorvebex.android.api.BaseApi;
import cn.dorvebex.android.caseCommunication.activity.CaseCommunicationActivity;
import cn.dorvebex.android.cms.activity.CaseHomeActivity;
import cn.dorvebex.android.cms.activity.ResearchHomeActivity;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.guideline.activity.GuideHomeActivity;
import cn.dorvebex.android.learning.model.LearningItem;
import cn.dorvebex.android.meeting.activity.MeetingHomeActivity;

import com.quick.core.baseapp.theme.BaseThemeControl;
import com.quick.jsbridge.bean.QuickBean;
import com.quick.jsbridge.view.QuickWebLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class HomeEntryClickListener implements View.OnClickListener {

    final LearningFeedAdapter owner;
    final LearningItem item;

    HomeEntryClickListener(LearningFeedAdapter owner, LearningItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // item.type is compared with equals on itself, so item and its type must be non-null.
        if (item.type.equals("guide")) {
            Bundle bundle = new Bundle();
            // The adapter's viewType is what travels as the branch id in every native-screen
            // branch.
            bundle.putInt("branch_id", owner.viewType);
            Intent intent = new Intent(owner.context, GuideHomeActivity.class);
            intent.putExtras(bundle);
            owner.context.startActivity(intent);
        } else if (item.type.equals("case") || item.type.equals("classical")) {
            Bundle bundle = new Bundle();
            bundle.putInt("branch_id", owner.viewType);
            Intent intent = new Intent(owner.context, CaseHomeActivity.class);
            intent.putExtras(bundle);
            owner.context.startActivity(intent);
        } else if (item.type.equals("research")) {
            Bundle bundle = new Bundle();
            bundle.putInt("branch_id", owner.viewType);
            Intent intent = new Intent(owner.context, ResearchHomeActivity.class);
            intent.putExtras(bundle);
            owner.context.startActivity(intent);
        } else if (item.type.equals("case_talk")) {
            Bundle bundle = new Bundle();
            bundle.putInt("branch_id", owner.viewType);
            Intent intent = new Intent(owner.context, CaseCommunicationActivity.class);
            intent.putExtras(bundle);
            owner.context.startActivity(intent);
        } else if (item.type.equals("meeting")) {
            Bundle bundle = new Bundle();
            bundle.putInt("branch_id", owner.viewType);
            Intent intent = new Intent(owner.context, MeetingHomeActivity.class);
            intent.putExtras(bundle);
            owner.context.startActivity(intent);
        } else if (item.type.equals("case_book")) {
            String url = BaseApi.casebookIndexUrl;
            // The token is read from the user prefs under "user_token", defaulting to empty, and
            // is appended only when non-empty.
            String token = PrefsHolder.userPrefs.getString("user_token", "");
            if (!TextUtils.isEmpty(token)) {
                // The separator depends on whether a query already exists: "base/index" becomes
                // "base/index?token=abc", while "base/index?a=1" becomes
                // "base/index?a=1&token=abc".
                url = url.contains("?") ? (url + "&") : (url + "?");
                url += "token=" + token;
            }
            Intent intent = new Intent(owner.context, QuickWebLoader.class);
            // The finished URL reaches the web loader wrapped in a QuickBean under the "bean"
            // extra.
            QuickBean b = new QuickBean(url);
            intent.putExtra("bean", b);
            owner.context.startActivity(intent);
        } else if (item.type.equals("class")) {
            String url = BaseApi.classUrl;
            String token = PrefsHolder.userPrefs.getString("user_token", "");
            if (!TextUtils.isEmpty(token)) {
                url = url.contains("?") ? (url + "&") : (url + "?");
                url += "token=" + token;
            }
            // Only the class page switches the global theme to the blue theme id and sets
            // close_back_btn to false; the case-book branch does neither.
            BaseThemeControl.getInstance().setThemeId(owner.context.getString(R.string.theme_blue_id));
            Intent intent = new Intent(owner.context, QuickWebLoader.class);
            QuickBean b = new QuickBean(url);
            intent.putExtra("bean", b);
            intent.putExtra("close_back_btn", false);
            owner.context.startActivity(intent);
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

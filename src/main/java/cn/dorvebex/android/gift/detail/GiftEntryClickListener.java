/*
 * Dispatches clicks on the five category tabs of the gift home screen. Each tab re-reads the user
 * token from PrefsHolder.userPrefs into host.userToken. With no token it starts the login screen
 * for a result. Otherwise it opens that tab's activity and, for every tab but the second, logs the
 * same event id to both StatService and SensorsDataAPI. Every path reports the click to
 * SensorsDataAutoTrackHelper exactly once.
 */
package cn.dorvebex.android.gift.detail;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.android.R;
import cn.dorvebex.android.intent.LoginHelper;
import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.gift.activity.GiftCollectListActivity;
import cn.dorvebex.android.gift.activity.GiftOrderListActivity;
import cn.dorvebex.android.gift.activity.GoldCoinLotteryActivity;
import cn.dorvebex.android.goldcoin.activity.GoldCoinDetailActivity;
import cn.dorvebex.android.goldcoin.activity.GoldCoinTaskListActivity;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * GiftHomeFragment 入口按钮点击监听
 */
class GiftEntryClickListener implements View.OnClickListener {

    final GiftHomeFragment host;

    GiftEntryClickListener(GiftHomeFragment host) {
        this.host = host;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Ids other than the five tabs match no case and fall through to the tracking call at the
        // end, so the click is still reported but nothing opens.
        switch (view.getId()) {
            case R.id.category_tab_1: {
                // The token is read fresh on each click rather than relying on host.userToken, so
                // a login or logout since the fragment last read it counts here; the empty default
                // makes a missing key count as logged out.
                host.userToken = PrefsHolder.userPrefs.getString("user_token", "");
                if (TextUtils.isEmpty(host.userToken)) {
                    // Request code 1 sends the login result back to the host fragment; if the
                    // helper returns null, nothing is started but the click is still tracked.
                    Intent intent = LoginHelper.loginIntent(host.activity, "gift_home", null, null);
                    if (intent != null) host.startActivityForResult(intent, 1);
                    // This branch returns early, so the click is tracked here instead of at the
                    // end of the method.
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                host.startActivity(new Intent(host.activity, GoldCoinTaskListActivity.class));
                // The label string is passed to StatService as it stands; the same event id then
                // goes to SensorsDataAPI with no properties.
                StatService.onEvent(host.activity, AnalyticsEvents.giftHomeGoldTaskClick,
                        "\u9ea6\u7c92\u5546\u57ce-\u8d5a\u9ea6\u7c92", 1);
                SensorsDataAPI.sharedInstance(host.activity)
                        .track(AnalyticsEvents.giftHomeGoldTaskClick, null);
                break;
            }
            case R.id.category_tab_2: {
                host.userToken = PrefsHolder.userPrefs.getString("user_token", "");
                if (TextUtils.isEmpty(host.userToken)) {
                    Intent intent = LoginHelper.loginIntent(host.activity, "gift_home", null, null);
                    if (intent != null) host.startActivityForResult(intent, 1);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                // This tab opens its screen without logging a StatService or SensorsDataAPI event.
                host.startActivity(new Intent(host.activity, GoldCoinDetailActivity.class));
                break;
            }
            case R.id.category_tab_3: {
                host.userToken = PrefsHolder.userPrefs.getString("user_token", "");
                if (TextUtils.isEmpty(host.userToken)) {
                    Intent intent = LoginHelper.loginIntent(host.activity, "gift_home", null, null);
                    if (intent != null) host.startActivityForResult(intent, 1);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                host.startActivity(new Intent(host.activity, GiftCollectListActivity.class));
                StatService.onEvent(host.activity, AnalyticsEvents.giftHomeCollectListClick,
                        "gift", 1);
                SensorsDataAPI.sharedInstance(host.activity)
                        .track(AnalyticsEvents.giftHomeCollectListClick, null);
                break;
            }
            case R.id.category_tab_4: {
                host.userToken = PrefsHolder.userPrefs.getString("user_token", "");
                if (TextUtils.isEmpty(host.userToken)) {
                    Intent intent = LoginHelper.loginIntent(host.activity, "gift_home", null, null);
                    if (intent != null) host.startActivityForResult(intent, 1);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                host.startActivity(new Intent(host.activity, GoldCoinLotteryActivity.class));
                StatService.onEvent(host.activity, AnalyticsEvents.giftHomeLotteryClick,
                        "gift", 1);
                SensorsDataAPI.sharedInstance(host.activity)
                        .track(AnalyticsEvents.giftHomeLotteryClick, null);
                break;
            }
            case R.id.category_tab_5: {
                host.userToken = PrefsHolder.userPrefs.getString("user_token", "");
                if (TextUtils.isEmpty(host.userToken)) {
                    Intent intent = LoginHelper.loginIntent(host.activity, "gift_home", null, null);
                    if (intent != null) host.startActivityForResult(intent, 1);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                host.startActivity(new Intent(host.activity, GiftOrderListActivity.class));
                StatService.onEvent(host.activity, AnalyticsEvents.giftHomeOrderListClick,
                        "gift", 1);
                SensorsDataAPI.sharedInstance(host.activity)
                        .track(AnalyticsEvents.giftHomeOrderListClick, null);
                break;
            }
        }
        // Reached by each tab that opened its screen through break and by unmatched ids; the login
        // branches have already tracked the click and returned.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}

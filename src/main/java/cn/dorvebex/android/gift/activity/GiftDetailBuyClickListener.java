/*
 * Handles a tap on the gift detail action button by logging the giftDetailCollectClick event to
 * two analytics services and then toggling the gift's favorite state. The checks run in order:
 * with no network a toast is shown, and a logged-out user is sent to login with request code 1.
 * Only a connected, logged-in user starts a FavoriteToggleTask for activity.gift, which is stored
 * in activity.favoriteTask.
 */
package cn.dorvebex.android.gift.activity;

import android.content.Intent;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.intent.LoginHelper;
import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.error.MessageType;

// 处理礼品详情按钮点击事件
class GiftDetailBuyClickListener implements View.OnClickListener {
    // 保持外部类引用
    final GiftDetailActivity activity;

    GiftDetailBuyClickListener(GiftDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The event is recorded before any check, so taps made while offline or logged out are
        // counted too.
        StatService.onEvent(activity.context, AnalyticsEvents.giftDetailCollectClick, "gift", 1);// 百度统计

        // 神策analytics
        SensorsDataAPI.sharedInstance(activity.context).track(AnalyticsEvents.giftDetailCollectClick, null);
        // A network state of 0 is treated as offline, and any other value as connected.
        boolean isNetworkConnected = NetworkUtil.getNetworkState(activity.context) != 0;
        if (!isNetworkConnected) {
            ToastUtil.showToast(activity, "网络连接不可用，请稍后再试", MessageType.NET);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        if (!activity.loggedIn) {
            String loginTitle = "gift_goods_detail";
            Intent intent = LoginHelper.loginIntent(activity.context, loginTitle, null, null);
            // When LoginHelper returns null, nothing is started, and the tap still ends here
            // without toggling the favorite.
            if (intent != null) {
                activity.startActivityForResult(intent, 1);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        activity.favoriteTask = activity.new FavoriteToggleTask(activity.gift);
        activity.favoriteTask.execute();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

/*
 * Retries loading the lottery page from the error area. It records in activity.loaded whether the
 * network is available. Only when it is does it show the web view, hide the no-network layout and
 * load the lottery URL built from activity.token. When the network state is 0, loaded is set to
 * false and the views stay as they were.
 */
package cn.dorvebex.android.gift.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.common.util.NetworkUtil;

// 处理异常提示区域中重试按钮的点击事件
class LotteryRefreshClickListener implements View.OnClickListener {
    // 保持外部类引用
    final GoldCoinLotteryActivity activity;

    LotteryRefreshClickListener(GoldCoinLotteryActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // 检查网络是否可用
        activity.loaded = NetworkUtil.getNetworkState(activity.context) != 0;
        if (activity.loaded) {
            activity.webView.setVisibility(View.VISIBLE);
            activity.noNetworkLayout.setVisibility(View.GONE);
            activity.url = "https://gift.example/app/game_lottery.do?token=" + activity.token;
            activity.webView.loadUrl(activity.url);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

/*
 * Handles taps on the gift home banner: it takes the Advert stored under "data" in the slide's
 * bundle and either sends the user to login or opens the advert's promotion screen, reports the
 * click in a background task held by the host and logs a StatService event.
 */
package cn.dorvebex.android.gift.detail;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import cn.dorvebex.android.intent.LoginHelper;
import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.async.ItemClickReportTask;
import cn.dorvebex.android.common.util.PromotionIntentUtil;
import cn.dorvebex.android.course.model.Advert;

import com.baidu.mobstat.StatService;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;

import java.io.Serializable;

/**
 * GiftHomeFragment 轮播图点击监听。
 */
class BannerSliderClickListener implements BaseSliderView.OnSliderClickListener {

    final GiftHomeFragment host;

    BannerSliderClickListener(GiftHomeFragment host) {
        this.host = host;
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        // Slides with no bundle, or with no Advert under "data", are ignored, so nothing is opened
        // or logged for them.
        Bundle bundle = slider.getBundle();
        if (bundle == null) return;
        Serializable s = bundle.getSerializable("data");
        if (!(s instanceof Advert)) return;
        Advert advert = (Advert) s;

        // Login is asked for only when loginRequired is 1 and host.isLoading is false; the result
        // returns to the host under request code 1, and the early return skips the report and the
        // event.
        if (advert.loginRequired == 1 && !host.isLoading) {
            Intent intent = LoginHelper.loginIntent(host.activity, "gift_home", null, null);
            if (intent != null) host.startActivityForResult(intent, 1);
            return;
        }

        Intent intent = PromotionIntentUtil.createIntent(host.activity, advert, "banner_ml");
        if (intent != null) host.startActivity(intent);

        if (host.dataCache != null) {
            // Any earlier report task is cancelled first, so host.pendingTask holds one task at a
            // time.
            if (host.pendingTask != null) host.pendingTask.cancel(true);
            host.pendingTask = new ItemClickReportTask(host.activity, host.dataCache, advert);
            host.pendingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        StatService.onEvent(host.activity, AnalyticsEvents.giftBannerClick, "gift", 1);
    }
}

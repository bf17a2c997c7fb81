/*
 * Banner click callback that reads the ArticleItem stored under "data" in the slider's bundle. It
 * asks UrlIntentResolver.buildBannerIntent for an Intent and starts it from the host.
 */
package cn.dorvebex.android.goldcoin.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.dorvebex.android.common.util.UrlIntentResolver;
import cn.dorvebex.android.learning.model.ArticleItem;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;

class SliderBannerListener implements BaseSliderView.OnSliderClickListener {

    final GoldCoinTaskListActivity hostActivity;

    SliderBannerListener(GoldCoinTaskListActivity hostActivity) {
        this.hostActivity = hostActivity;
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        Bundle data = slider.getBundle();
        // Each step is null-checked, so a slider with no bundle, no item, or no resolvable intent
        // just ignores the click.
        if (data != null) {
            ArticleItem banner = (ArticleItem) data.getSerializable("data");
            if (banner != null) {
                Intent intent = UrlIntentResolver.buildBannerIntent(hostActivity.activity, banner);
                if (intent != null) {
                    hostActivity.startActivity(intent);
                }
            }
        }
    }

}

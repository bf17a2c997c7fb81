/*
 * Opens the target of a tapped slide. The SlideItem stored under "data" in the slider's bundle
 * supplies either a URL, passed to IntentHelper.openUrl, or a content id for NewsDetailActivity.
 * Both paths tag the source as "home_slide".
 */
package cn.dorvebex.android.learning.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.dorvebex.android.common.util.IntentHelper;
import cn.dorvebex.android.learning.activity.NewsDetailActivity;
import cn.dorvebex.android.news.model.SlideItem;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;

/**
 * 幻灯片点击：有链接时打开链接，否则打开资讯详情。
 */
class SlideClickListener implements BaseSliderView.OnSliderClickListener {
    final HotNewsListFragment fragment;

    SlideClickListener(HotNewsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        Bundle bundle = slider.getBundle();
        // A slide with no bundle, or with no SlideItem in it, is ignored, so the cast below cannot
        // fail.
        if (bundle == null || !(bundle.getSerializable("data") instanceof SlideItem)) {
            return;
        }
        SlideItem item = (SlideItem) bundle.getSerializable("data");
        Intent intent;
        // A null URL and an empty URL both fall through to the detail page.
        if (!TextUtils.isEmpty(item.url)) {
            intent = IntentHelper.openUrl(fragment.context, item.url, "home_slide");
        } else {
            intent = new Intent(fragment.context, NewsDetailActivity.class);
            intent.putExtra("content_id", item.contentId);
            intent.putExtra("cat", "news");
            intent.putExtra("from", "home_slide");
        }
        // The null check matters only for the URL path, whose intent comes from openUrl. The
        // detail path always builds an intent.
        if (intent != null) {
            fragment.startActivity(intent);
        }
    }
}

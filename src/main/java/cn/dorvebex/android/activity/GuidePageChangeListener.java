package cn.dorvebex.android.activity;

import androidx.viewpager.widget.ViewPager;

/**
 * Page changes of the guide pager. The guide has no page indicator, so nothing follows the page.
 */
class GuidePageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    final GuideActivity activity;

    GuidePageChangeListener(GuideActivity activity) {
        this.activity = activity;
    }
}

/*
 * Reacts only when the pager's scroll state becomes 2, ViewPager.SCROLL_STATE_SETTLING. It then
 * calls selectFinishedTab on the activity for page 0 and selectInProgressTab for page 1. Other
 * pages and the other two callbacks do nothing.
 */
package cn.dorvebex.android.survey.activity;

import androidx.viewpager.widget.ViewPager;

class SurveyPageChangeListener implements ViewPager.OnPageChangeListener {
    final ESurveyUserActivity activity;

    SurveyPageChangeListener(ESurveyUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state != 2) {
            return;
        }
        int currentItem = activity.pager.getCurrentItem();
        if (currentItem == 0) {
            activity.selectFinishedTab();
        } else if (currentItem == 1) {
            activity.selectInProgressTab();
        }
    }

    @Override
    public void onPageSelected(int position) {
    }
}

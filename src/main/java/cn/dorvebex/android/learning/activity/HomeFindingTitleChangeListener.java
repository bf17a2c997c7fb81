/*
 * Colors one pager dot by whether its page is selected: blue when selected and the plain circle
 * otherwise.
 */
package cn.dorvebex.android.learning.activity;

import android.widget.ImageView;

import cn.dorvebex.android.R;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

class HomeFindingTitleChangeListener implements CommonPagerTitleView.OnPagerTitleChangeListener {

    final HomeFindingPagerAdapter adapter;

    final ImageView indicatorImage;

    HomeFindingTitleChangeListener(HomeFindingPagerAdapter adapter, ImageView imageView) {
        this.adapter = adapter;
        this.indicatorImage = imageView;
    }

    @Override
    public void onSelected(int index, int count) {
        indicatorImage.setBackgroundResource(R.drawable.pager_circle_blue);
    }

    @Override
    public void onDeselected(int index, int count) {
        indicatorImage.setBackgroundResource(R.drawable.pager_circle);
    }

    /**
     * Enter and leave are left empty, so the dot changes only on full select and deselect events,
     * with no blending while the user swipes between pages.
     */
    @Override
    public void onEnter(int index, int count, float offset, boolean forward) {

    }

    @Override
    public void onLeave(int index, int count, float offset, boolean forward) {

    }
}

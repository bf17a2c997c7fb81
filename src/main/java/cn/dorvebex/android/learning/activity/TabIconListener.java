package cn.dorvebex.android.learning.activity;

import android.widget.ImageView;

import cn.dorvebex.android.R;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

/**
 * The two progress callbacks do nothing. The icon changes only when onDeselected sets the dark
 * background and onSelected sets the breath background.
 */
class TabIconListener implements CommonPagerTitleView.OnPagerTitleChangeListener {
    final ImageView indicatorIcon;
    final HomeFindingTitleAdapter owner;
    TabIconListener(HomeFindingTitleAdapter adapter, ImageView icon) {
        owner = adapter;
        indicatorIcon = icon;
    }

    @Override
    public void onLeave(int index, int totalCount, float percent, boolean leftToRight) {

    }

    @Override
    public void onDeselected(int index, int totalCount) {
        indicatorIcon.setBackgroundResource(R.drawable.home_tab_dark);
    }

    @Override
    public void onEnter(int index, int totalCount, float percent, boolean leftToRight) {

    }

    @Override
    public void onSelected(int index, int totalCount) {
        indicatorIcon.setBackgroundResource(R.drawable.home_tab_breath_bg);
    }
}

/*
 * Switches a page dot's background when its title view is selected or deselected; the enter and
 * leave callbacks during a drag do nothing. Deselection sets point_focused and selection sets
 * point_unfocused, and point_unfocused is also the background BranchPagerAdapter starts each dot
 * with.
 */
package cn.dorvebex.android.home;

import cn.dorvebex.android.R;
import android.widget.ImageView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

class PagerTitleSelectListener implements CommonPagerTitleView.OnPagerTitleChangeListener {

	final BranchPagerAdapter adapter;
	final ImageView iconView;

	PagerTitleSelectListener(BranchPagerAdapter adapter, ImageView iconView) {
		this.adapter = adapter;
		this.iconView = iconView;
	}

	@Override
	public void onDeselected(int index, int totalCount) {
		iconView.setBackgroundResource(R.drawable.point_focused);
	}

	@Override
	public void onSelected(int index, int totalCount) {
		iconView.setBackgroundResource(R.drawable.point_unfocused);
	}

	@Override
	public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

	}

	@Override
	public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

	}

}

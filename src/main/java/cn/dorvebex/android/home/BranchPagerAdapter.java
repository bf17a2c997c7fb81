/*
 * Supplies the page-dot navigator for HomeFragment's branch tabs: there is one dot for each group
 * of up to ten tabs. Each dot is a custom title view whose icon background
 * PagerTitleSelectListener switches on selection, and no indicator is drawn.
 */
package cn.dorvebex.android.home;

import cn.dorvebex.android.R;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

class BranchPagerAdapter extends CommonNavigatorAdapter {

	final HomeFragment owner;

	BranchPagerAdapter(HomeFragment owner) {
		this.owner = owner;
	}

	@Override
	public int getCount() {
		// Rounds tabs/10 up, so 23 tabs give 2 full groups plus a remainder of 3, which makes 3
		// dots.
		int count = owner.tabs.size() / 10;
		int n = owner.tabs.size() % 10;
		if (n > 0)
			count++;
		return owner.tabs == null ? 0 : count;
	}

	@Override
	public IPagerIndicator getIndicator(Context context) {
		// Returning null leaves the navigator without an indicator, and the dot icons show the
		// position instead.
		return null;
	}

	@Override
	public IPagerTitleView getTitleView(Context context, final int index) {
		CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);
		View customLayout = View.inflate(context, R.layout.item_branch_pager, null);
		final ImageView iconView = customLayout.findViewById(R.id.icon_view_2);
		// Starts with the background that onSelected in PagerTitleSelectListener restores.
		iconView.setBackgroundResource(R.drawable.point_unfocused);
		commonPagerTitleView.setContentView(customLayout);
		commonPagerTitleView.setOnPagerTitleChangeListener(new PagerTitleSelectListener(this, iconView));
		return commonPagerTitleView;
	}
}

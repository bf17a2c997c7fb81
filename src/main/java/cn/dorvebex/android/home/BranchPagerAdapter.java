package cn.dorvebex.android.home;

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
		// Tabs are grouped by ten, rounded up: 25 tabs give 2 full groups plus 1 partial, so 3.
		int count = owner.tabs.size() / 10;
		int n = owner.tabs.size() % 10;
		if (n > 0)
			count++;
		return owner.tabs == null ? 0 : count;
	}

	@Override
	public IPagerIndicator getIndicator(Context context) {
		return null;
	}

	@Override
	public IPagerTitleView getTitleView(Context context, final int index) {
		CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);
		View customLayout = View.inflate(context, 2131493576, null);
		final ImageView iconView = (ImageView) customLayout.findViewById(2131297102);
		// Starts with the background that onSelected in PagerTitleSelectListener restores.
		iconView.setBackgroundResource(2131231872);
		commonPagerTitleView.setContentView(customLayout);
		commonPagerTitleView.setOnPagerTitleChangeListener(new PagerTitleSelectListener(this, iconView));
		return commonPagerTitleView;
	}
}

/*
 * Supplies the page dots for the category pager on the home finding screen: one dot per page of
 * ten categories. Each dot is a circle image whose color HomeFindingTitleChangeListener switches
 * as pages are selected; no separate indicator is returned.
 */
package cn.dorvebex.android.learning.activity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.dorvebex.android.R;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

class HomeFindingPagerAdapter extends CommonNavigatorAdapter {

    final HomeFindingOldActivity activity;

    HomeFindingPagerAdapter(HomeFindingOldActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        if (activity.categories == null) {
            return 0;
        }
        // one page per ten categories
        int pageCount = activity.categories.size()/10;
        // Rounds up so a partial last page still gets a dot. For example, 23 categories give 23/10
        // = 2 plus 1 for the remainder of 3, so 3 pages; 20 give exactly 2, and an empty or null
        // list gives 0.
        pageCount = activity.categories.size()%10>0?pageCount+1:pageCount;
        return pageCount;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, int index) {
        CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(activity);

        // load custom layout
        View customLayout = View.inflate(activity, R.layout.adapter_finding_indicator, null);
        final ImageView titleImg = (ImageView) customLayout.findViewById(R.id.iv_circle);
        // Every dot starts blue; its listener switches it to the plain circle when its page is
        // deselected.
        titleImg.setBackgroundResource(R.drawable.pager_circle_blue);

        commonPagerTitleView.setContentView(customLayout);

        commonPagerTitleView.setOnPagerTitleChangeListener(new HomeFindingTitleChangeListener(this, titleImg));

        return commonPagerTitleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        return null;
    }
}

/*
 * Keeps the slider's "current/total" text and its previous and next arrows matched to the selected
 * page. The real slide count is the size of the fragment's slideList.
 */
package cn.dorvebex.android.learning.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.slider.library.Tricks.ViewPagerEx;

/**
 * 幻灯片翻页：显示“当前/总数”，首张隐藏“上一张”，末张隐藏“下一张”。
 */
class SlidePageListener implements ViewPagerEx.OnPageChangeListener {
    final HotNewsListFragment fragment;
    final TextView pagerNum;
    final ImageView pagerPre;
    final ImageView pagerNext;

    SlidePageListener(HotNewsListFragment fragment, TextView pagerNum, ImageView pagerPre, ImageView pagerNext) {
        this.fragment = fragment;
        this.pagerNum = pagerNum;
        this.pagerPre = pagerPre;
        this.pagerNext = pagerNext;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        int total = fragment.slideList == null ? 0 : fragment.slideList.size();
        // With no slides, the modulo below would divide by zero, so the views are left as they
        // are.
        if (total == 0) {
            return;
        }
        // The pager position can be larger than the slide count, so it is wrapped. For example, 3
        // slides at position 7 give current 1, shown as "2/3" with both arrows visible.
        int current = position % total;
        pagerNum.setText((current + 1) + "/" + total);
        // INVISIBLE, unlike GONE, keeps the arrow's space, so the counter does not shift between
        // pages.
        pagerPre.setVisibility(current == 0 ? View.INVISIBLE : View.VISIBLE);
        pagerNext.setVisibility(current == total - 1 ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}

/*
 * Builds a row of equal-width tabs, one per title, inside the first child LinearLayout, and marks
 * the selected tab with a highlight color and a visible bottom line. setAllTitle rebuilds every
 * tab and selects the first one. setCurrent moves the bound ViewPager and restyles the tabs. Each
 * tab stores its index as its tag and gets a click listener holding this view; setViewPager
 * installs a page-change listener holding this view and must run before setCurrent, which
 * dereferences viewPager.
 */
package cn.dorvebex.android.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.dorvebex.android.R;

import java.util.ArrayList;
import java.util.List;

public class FixedTabsView extends LinearLayout {

    /**
     * Screen width in pixels, read in the attribute constructor; the no-argument constructor
     * leaves it 0, which gives every tab zero width.
     */
    private int totalWidth;

    private Activity activity;

    private List<String> titles = new ArrayList<String>();

    private boolean animated;

    private LinearLayout container;

    int currentIndex;
    ViewPager viewPager;

    public void setAllTitle(List<String> personIdSelectList) {
        titles.clear();
        titles.addAll(personIdSelectList);
        if (container == null) {
            // The layout must supply a LinearLayout as the first child; it is looked up once and
            // then cached.
            container = (LinearLayout) getChildAt(0);
        }
        container.removeAllViews();
        final int size = titles.size();
        // Integer division splits the screen width evenly: 1080 px over 4 titles gives 270 px
        // each, and over 7 gives 154 px with 2 px left over; an empty list divides by zero and
        // throws ArithmeticException.
        final int width = totalWidth / size;
        for (int i = 0; i < size; i++) {
            final View tabView = LayoutInflater.from(getContext()).inflate(R.layout.inc_slice_tab, container, false);
            final TextView tabTextView = tabView.findViewById(R.id.text);
            tabTextView.setText(titles.get(i));
            tabView.setTag(i);
            tabView.setOnClickListener(new FixedTabsViewClickListener(this));
            final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            tabView.setLayoutParams(lp);
            container.addView(tabView);
        }
        // Selection returns to the first tab after every rebuild, so an old index cannot point
        // past the new tab count.
        currentIndex = 0;
        updateTabColors();
    }

    public void setAnim(boolean animated) {
        this.animated = animated;
    }

    public void setCurrent(int current) {
        viewPager.setCurrentItem(current);
        this.currentIndex = current;
        updateTabColors();
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        this.viewPager.setOnPageChangeListener(new FixedTabsClickListener(this));
    }

    protected FixedTabsView() {
        super(null);
    }

    public FixedTabsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        totalWidth = getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 改变Tab的选中状态
     */
    final void updateTabColors() {
        final int normalColor = getResources().getColor(R.color.page_txt_gray);
        final int selectedColor = getResources().getColor(R.color.tab_selected);
        for (int i = 0; i < titles.size(); i++) {
            if (i != currentIndex) {
                final View tabView = container.getChildAt(i);
                ((TextView) tabView.findViewById(R.id.text)).setTextColor(normalColor);
                ((ImageView) tabView.findViewById(R.id.bottom_line)).setVisibility(INVISIBLE);
            }
        }
        // currentIndex must name an existing child, otherwise getChildAt returns null and the
        // following call throws NullPointerException.
        final View selectedView = container.getChildAt(currentIndex);
        ((TextView) selectedView.findViewById(R.id.text)).setTextColor(selectedColor);
        ((ImageView) selectedView.findViewById(R.id.bottom_line)).setVisibility(VISIBLE);
    }
}

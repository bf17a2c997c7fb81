/*
 * Another horizontal tab strip tied to a ViewPager, with no badge counts or feed tag image, whose
 * tabs come from a different item layout. populateTabs rebuilds the tabs inside the first child
 * LinearLayout, storing each index in the tab's view tag for TabClickHandler2, and sets the
 * starting selection. Clicks either go to the TabClickListener or page the ViewPager, and
 * TabPageChangeListener2 then updates currentIndex, restyles the tabs and scrolls the strip to
 * centre the chosen tab. setViewPager must be called before setCurrent or before tabs are clicked
 * without a callback.
 */
package cn.dorvebex.android.mr.widget;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.dorvebex.android.R;

import java.util.ArrayList;
import java.util.List;

public class MrAccountHomeTabsView2 extends LinearLayout {
    private Activity activity;
    private boolean anim;

    /**
     * Package-private so TabPageChangeListener2 can update it before restyling.
     */
    int currentIndex;
    private int normalColor;
    private float normalTextSize;
    private int selectedColor;
    private float selectedTextSize;
    int tabWidth;
    private LinearLayout tabContainer;
    TabClickListener tabClickListener;
    private List<String> titles = new ArrayList<>();
    ViewPager viewPager;

    /**
     * Kept for TabPageChangeListener2, which uses tabWidth, scrollX and viewWidth to centre the
     * selected tab.
     */
    int viewWidth, scrollEndX, scrollX;
    private int startOffset;
    PageSelectedListener pageSelectedListener;



    public interface PageSelectedListener {
        void onPageSelected(int position);
    }

    public interface TabClickListener {
        void onItemClick(int position);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Records the current horizontal offset for the page change listener.
        scrollX = l;
        scrollEndX = scrollX + startOffset;
    }

    public void setAllTitle(List<String> list) {
        // Always starts with the first tab selected.
        populateTabs(list, 0);
    }

    public void setAnim(boolean enabled) {
        anim = enabled;
    }

    public void setCurrent(int currentIndex) {
        // updateTabStyles also runs here so the styles change even when the pager reports no new
        // page.
        viewPager.setCurrentItem(currentIndex);
        this.currentIndex = currentIndex;
        updateTabStyles();
    }

    public void setOnPageSelectedListener(PageSelectedListener listener) {
        this.pageSelectedListener = listener;
    }

    public void setTabClickCallBack(TabClickListener listener) {
        this.tabClickListener = listener;
    }

    public void setViewPager(ViewPager pager) {
        this.viewPager = pager;
        // This replaces any page change listener set on the pager earlier.
        this.viewPager.setOnPageChangeListener(new TabPageChangeListener2(this));
    }

    public void populateTabs(List<String> list, int currentIndex) {
        titles.clear();
        titles.addAll(list);
        if (tabContainer == null) {
            tabContainer = (LinearLayout) getChildAt(0);
        }
        // Old tabs and their click listeners are dropped before the new ones are added.
        tabContainer.removeAllViews();
        TextView titleView;
        View parent;
        for (int i = 0; i < titles.size(); i++) {
            parent = activity.getLayoutInflater().inflate(R.layout.view_tab_item_newmsgtag, this, false);
            titleView = parent.findViewById(R.id.tab_title);
            titleView.setText(titles.get(i));
            // The stored index is what TabClickHandler2 reads back on click.
            parent.setTag(i);
            parent.setOnClickListener(new TabClickHandler2(this));
            tabContainer.addView(parent);
        }
        // Zero or negative selects the first tab; a positive value is kept as given and not
        // checked against the tab count.
        if (currentIndex > 0) {
            this.currentIndex = currentIndex;
        } else {
            this.currentIndex = 0;
        }
        // Only the tab styles change; the ViewPager is not moved here.
        updateTabStyles();
    }

    final void updateTabStyles() {
        int i = 0;
        while (true) {
            View v, mUnderlineView;
            TextView mTitleView;
            // Each title's tab is the container child at the same index.
            if (i >= titles.size()) {
                return;
            }
            v = tabContainer.getChildAt(i);
            mTitleView = v.findViewById(R.id.tab_title);
            mUnderlineView = v.findViewById(R.id.tab_underline);
            // Sizes are applied in raw pixels; the underline is made INVISIBLE rather than GONE so
            // every tab keeps its height.
            if (i != currentIndex) {
                mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
                mTitleView.setTextColor(normalColor);
                mUnderlineView.setVisibility(View.INVISIBLE);
            } else {
                mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
                mTitleView.setTextColor(selectedColor);
                mUnderlineView.setVisibility(View.VISIBLE);
            }
            i++;
        }
    }

    protected MrAccountHomeTabsView2() {
        super(null);
    }
}

/*
 * A horizontal tab strip kept in step with a ViewPager; its first child is a LinearLayout holding
 * one inflated tab per title. setAllTitle builds the tabs and stores each tab's index in its view
 * tag for TabClickHandler, which either hands the index to the TabClickListener or pages the
 * ViewPager; TabPageChangeListener then sets currentIndex, restyles the tabs and scrolls the strip
 * to centre the selected tab. The first tab also holds a feed tag image whose clicks reach
 * FeedTagClickListener. setAllTitle must run before setAllCount, and setViewPager before
 * setCurrent or before tabs are clicked without a callback.
 */
package cn.dorvebex.android.mr.widget;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.dorvebex.android.R;

import java.util.ArrayList;
import java.util.List;

public class MrAccountHomeTabsView extends LinearLayout {
    private Activity activity;
    private boolean anim;

    /**
     * Package-private so TabPageChangeListener can update it before restyling.
     */
    int currentIndex;
    private List<Integer> counts = new ArrayList<>();
    private int normalColor;
    private float normalTextSize;
    private int selectedColor;
    private float selectedTextSize;
    /**
     * Pixel width of one tab, used by TabPageChangeListener to find a tab's centre.
     */
    int tabWidth;
    private LinearLayout tabContainer;
    TabClickListener tabClickListener;
    private List<String> titles = new ArrayList<>();
    ViewPager viewPager;
    private boolean hasFeedTag;
    private ImageView feedTagImage;
    FeedTagClickListener feedTagClickListener;
    /**
     * viewWidth is used to find the strip's centre; scrollX mirrors the current horizontal scroll
     * and is kept by onScrollChanged.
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

    public interface FeedTagClickListener {
        void onClick();
    }

    public List<Integer> getCountList() {
        return counts;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Recording the offset here lets TabPageChangeListener work out where a tab sits on screen
        // without querying the view.
        scrollX = l;
        scrollEndX = scrollX + startOffset;
    }

    public void setAllCount(List<Integer> list) {
        // A null or empty list returns at once, leaving the previous counts and badges as they
        // were.
        if (list == null || list.size() <= 0) {
            return;
        }
        counts.clear();
        counts.addAll(list);
        if (tabContainer == null) {
            tabContainer = (LinearLayout) getChildAt(0);
        }
        Integer titleCount;
        FrameLayout f_layout;
        for (int i = 0; i < counts.size(); i++) {
            titleCount = counts.get(i);
            // Each count drives the badge frame inside the tab at the same index, so there must be
            // at least as many tabs as counts.
            f_layout = tabContainer.getChildAt(i).findViewById(R.id.s_default_title_topmessge);
            // A null, zero or negative count hides the badge; any positive count shows it.
            if (titleCount == null || titleCount <= 0) {
                f_layout.setVisibility(View.GONE);
            } else {
                f_layout.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setAllTitle(List<String> list) {
        titles.clear();
        titles.addAll(list);
        if (tabContainer == null) {
            tabContainer = (LinearLayout) getChildAt(0);
        }
        // Tabs are rebuilt from scratch on each call, dropping old tabs and their listeners.
        tabContainer.removeAllViews();
        TextView titleView;
        View parent;
        for (int i = 0; i < titles.size(); i++) {
            parent = activity.getLayoutInflater().inflate(R.layout.view_tab_item, tabContainer, false);
            titleView = parent.findViewById(R.id.tab_title);
            titleView.setText(titles.get(i));
            // Only the first tab's feed tag image is kept and wired up; it appears at once if
            // setHas_feed_tag(true) was called earlier.
            if (i == 0) {
                feedTagImage = parent.findViewById(R.id.feedTagImage);
                if (hasFeedTag) {
                    feedTagImage.setVisibility(View.VISIBLE);
                }
                feedTagImage.setOnClickListener(new FeedTagClickHandler(this));
            }
            // The index stored as the tag is what TabClickHandler reads back on click.
            parent.setTag(i);
            parent.setOnClickListener(new TabClickHandler(this));
            tabContainer.addView(parent);
        }
        // Selection resets to the first tab without moving the ViewPager.
        currentIndex = 0;
        updateTabStyles();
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

    public void setFeedTabTagSwitcherClickListener(FeedTagClickListener listener) {
        this.feedTagClickListener = listener;
    }

    public void setHas_feed_tag(boolean has_feed_tag) {
        this.hasFeedTag = has_feed_tag;
        // Before setAllTitle there is no image yet, so the flag is only stored for it; passing
        // false only updates that flag.
        if (feedTagImage != null && has_feed_tag) {
            feedTagImage.setVisibility(View.VISIBLE);
        }
    }

    public void setImageTagToggleState(boolean toggled) {
        // Does nothing until setAllTitle has created the first tab.
        if (feedTagImage == null) {
            return;
        }
        if (toggled) {
            // Toggled points the image at 270 degrees, otherwise at 90.
            feedTagImage.setRotation(270F);
        } else {
            feedTagImage.setRotation(90F);
        }
    }

    public void setOnPageSelectedListener(PageSelectedListener listener) {
        this.pageSelectedListener = listener;
    }

    public void setTabClickCallBack(TabClickListener listener) {
        this.tabClickListener = listener;
    }

    public void setViewPager(ViewPager pager) {
        this.viewPager = pager;
        // setOnPageChangeListener holds a single listener, so this replaces any page change
        // listener set on the pager earlier.
        this.viewPager.setOnPageChangeListener(new TabPageChangeListener(this));
    }

    final void updateTabStyles() {
        int i = 0;
        while (true) {
            View v, mUnderlineView;
            TextView mTitleView;
            // The loop runs once per title and styles the tab child at the same index, so the
            // container must hold at least that many children.
            if (i >= titles.size()) {
                return;
            }
            v = tabContainer.getChildAt(i);
            mTitleView = v.findViewById(R.id.tab_title);
            mUnderlineView = v.findViewById(R.id.tab_underline);
            // Sizes are applied in raw pixels; the underline is made INVISIBLE rather than GONE so
            // every tab keeps the same height.
            if (i != currentIndex) {
                mTitleView.setTextColor(normalColor);
                mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
                mUnderlineView.setVisibility(View.INVISIBLE);
            } else {
                mTitleView.setTextColor(selectedColor);
                mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
                mUnderlineView.setVisibility(View.VISIBLE);
            }
            i++;
        }
    }

    protected MrAccountHomeTabsView() {
        super(null);
    }
}

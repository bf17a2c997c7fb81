/*
 * Works like HorizontalScrollTabView but is tied to a classic ViewPager, takes an optional left
 * icon for each tab and does no delayed auto centring. populateTabs fills the first child
 * LinearLayout with one inflated tab per title, and tab clicks always switch the pager. Page
 * selection restyles the tabs and scrolls the strip by an offset derived from the first tab's
 * width, which is captured once after layout. currentIndex is the shared selection read by
 * updateTabStyles; the context must be an Activity, and setCurrent and tab clicks need
 * setViewPager to have been called first.
 */
package cn.dorvebex.android.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import cn.dorvebex.android.R;

/**
 * Horizontal Scroll Tab Widget
 */
public class HorizontalScrollTabView2 extends HorizontalScrollView {
    private ViewPager viewPager;
    private int normalColor;
    private int selectedColor;
    private float normalTextSize;
    private float selectedTextSize;
    private List<String> titles = new ArrayList<>();
    private LinearLayout container;
    private int currentIndex;
    private Activity activity;
    /**
     * Width of the first tab after layout; onPageSelected treats every tab as this wide.
     */
    private int tabWidth;
    /**
     * Full display width in pixels; centring uses this rather than the view's own width.
     */
    private int screenWidth;
    private int scrollOffset;
    private int scrollRight;
    private int viewWidth;
    private boolean anim;

    public HorizontalScrollTabView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (Activity) context;
        initView(activity);
    }

    private void initView(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        normalColor = activity.getResources().getColor(R.color.tab_text_normal_color2);
        selectedColor = activity.getResources().getColor(R.color.tab_text_selected_color2);
        normalTextSize = getResources().getDimension(R.dimen.tab_text_normal_size2);
        selectedTextSize = getResources().getDimension(R.dimen.tab_text_selected_size2);

        // Removes itself once the first tab exists, so tabWidth and viewWidth are measured a
        // single time.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (null == container) container = (LinearLayout) getChildAt(0);
                if (container.getChildCount() > 0) {
                    tabWidth = container.getChildAt(0).getWidth();
                    viewWidth = getWidth();
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    /**
     * Changes text size, colour and indicator visibility only; unlike the other strip, it leaves
     * the typeface as it is.
     */
    private void updateTabStyles() {
        for (int i = 0; i < titles.size(); i++) {
            View child = container.getChildAt(i);
            TextView tabTitle = child.findViewById(R.id.tv_tab_title);
            View view_progress = child.findViewById(R.id.view_selected_title);
            if (i != currentIndex) {
                tabTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
                tabTitle.setTextColor(normalColor);
                view_progress.setVisibility(INVISIBLE);
            } else {
                tabTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
                tabTitle.setTextColor(selectedColor);
                view_progress.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * 带icon
     */
    public void populateTabs(List<String> items, int pos, List<Integer> idList) {
        titles.clear();
        titles.addAll(items);
        if (null == container) container = (LinearLayout) getChildAt(0);
        container.removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            View tab = activity.getLayoutInflater().inflate(R.layout.item_horizontal_tab2, this, false);
            final TextView tabTitle = tab.findViewById(R.id.tv_tab_title);
            tabTitle.setText(titles.get(i));
            // When given, idList needs an entry for every title; each entry is a drawable resource
            // placed left of the text, with 6 pixels of padding.
            if (idList != null) {
                tabTitle.setCompoundDrawablesWithIntrinsicBounds(idList.get(i), 0, 0, 0);
                tabTitle.setCompoundDrawablePadding(6);
            }
            // The tag holds the tab's index, which the click handler reads back to pick the pager
            // page.
            tab.setTag(i);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    int position = (int) view.getTag();
                    viewPager.setCurrentItem(position, true);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            container.addView(tab);
        }
        // Zero or a negative value selects the first tab, and no scroll happens here.
        if (pos > 0) currentIndex = pos;
        else currentIndex = 0;
        updateTabStyles();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        scrollOffset = l;
        // Cached for onPageSelected.
        scrollRight = scrollOffset + viewWidth;
    }

    public void setTitlesWithIndex(List<String> items, int pos) {
        // No icons.
        populateTabs(items, pos, null);
    }

    public void setTitlesWithIcons(List<String> items, List<Integer> idList) {
        // Icons with the first tab selected.
        populateTabs(items, 0, idList);
    }

    /**
     * 填充数据
     */
    public void setAllTitle(List<String> items) {
        setTitlesWithIndex(items, 0);
    }

    /**
     * 设置滚动动画开关
     */
    public void setAnim(boolean anim) {
        this.anim = anim;
    }

    /**
     * Switches the pager first; if the page actually changes, the page change listener scrolls the
     * strip, and the tabs are then restyled here.
     */
    public void setCurrent(int position) {
        viewPager.setCurrentItem(position);
        currentIndex = position;
        updateTabStyles();
    }

    public void setOnPageSelectedListener(OnPageSelectedCallback callback) {
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // setOnPageChangeListener keeps a single listener, so a later call replaces this one.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            /**
             *当前所在的item postion, 滑动偏移的百分比, 屏幕像素偏移值
             * @param position 第一个参数为在左侧的第一个Item的position
             * @param positionOffsetPixels 这个是左侧position衰减到0的值
             */
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            /**
             * 滚动状态改变时调用
             *  0.SCROLL_STATE_IDLE 空闲  1.SCROLL_STATE_DRAGGING 拖拽状态   2.SCROLL_STATE_SETTLING 解除拖拽状态
             */
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                // Finds the selected tab's centre relative to the visible left edge, assuming
                // equal tab widths. Example: tabWidth 150, position 4 and scrollOffset 200 give
                // 600 + 75 - 200 = 475; with center 540 the strip scrolls by -65.
                int rightCenterX = tabWidth * position + tabWidth / 2 - scrollOffset;
                Log.e("tag", "rightCenterX = " + (scrollRight - (tabWidth * position + tabWidth / 2)));
                int center = (screenWidth) / 2;
                Log.e("tag", "center = " + center);
                currentIndex = position;
                updateTabStyles();
                //（rightCenterX - center）是滚动的距离
                scrollBy(rightCenterX - center, 0);
            }
        });
    }

    public interface OnPageSelectedCallback {

    }
}

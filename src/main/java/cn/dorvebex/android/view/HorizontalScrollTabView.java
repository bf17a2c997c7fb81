/*
 * Scrollable tab strip that keeps the selected tab centered and stays in step with a ViewPager.
 * setTitles, reached through three public entry points, inflates equally wide tabs into the
 * LinearLayout that must be the first child. Tab taps ask the pager for a page, and the pager's
 * selection callback recolors the tabs, scrolls the strip and saves a value to shared preferences.
 * onScrollChanged keeps scrollX and rightEdge current, and a one-shot layout listener fills in
 * tabWidth and viewWidth once real sizes exist.
 */
package cn.dorvebex.android.view;

import android.app.Activity;
import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.common.util.PrefsHolder;

import java.util.ArrayList;
import java.util.List;

public class HorizontalScrollTabView extends HorizontalScrollView {

    private Activity activity;

    /**
     * 标题文字数组
     */
    private List<String> titles = new ArrayList<String>();

    /**
     * 绑定的viewPager
     */
    private ViewPager viewPager;

    /**
     * 当前水平滚动位置
     */
    private int scrollX;

    private int viewWidth;

    /**
     * Right edge of the visible area in content coordinates: scrollX plus viewWidth.
     */
    private int rightEdge;

    /**
     * 当前选中的标签索引
     */
    private int currentIndex;

    /**
     * Set with each title set and read from the first tab after layout. All tabs share one width,
     * so position * tabWidth gives a tab's left edge.
     */
    private int tabWidth;

    /**
     * 滚动的时候是否带动画效果
     */
    private boolean animated;

    /**
     * tab容器
     */
    private LinearLayout tabContainer;

    /**
     * 屏幕宽度
     */
    private int screenWidth;

    private int rightWidth;

    public HorizontalScrollTabView(Context context) {
        super(context);
        // The context must be an Activity; it supplies the screen width and the tab inflater.
        activity = (Activity) context;
        initLayout(activity);
    }

    public HorizontalScrollTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (Activity) context;
        initLayout(activity);
    }

    private void initLayout(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;

        // getWidth() is zero before layout, so this listener reads the real strip and first-tab
        // widths once the container has a tab, then removes itself.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (tabContainer == null) {
                    tabContainer = (LinearLayout) getChildAt(0);
                }
                if (tabContainer.getChildCount() > 0) {
                    tabWidth = tabContainer.getChildAt(0).getWidth();
                    viewWidth = getWidth();
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    /**
     * 绑定viewPager
     *
     * @param viewPager
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        this.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // 中心
                int center = tabWidth * position + tabWidth / 2 - scrollX;
                // 右中心
                int rightCenterX = rightEdge - (tabWidth * position + tabWidth / 2);
                Log.e("tag","rightCenterX = " + rightCenterX);
                int scrollWidth = screenWidth / 2;
                Log.e("tag","center = " + scrollWidth);

                currentIndex = position;
                // 更新标签状态
                updateTabColors();
                // 滚动到中间
                HorizontalScrollTabView.this.scrollBy(center - scrollWidth, 0);

                // Stores the position minus one, so the first page writes nothing and keeps any
                // earlier value. commit writes synchronously.
                if (position > 0) {
                    PrefsHolder.userPrefs.edit().putInt("horizon_branch_index", position - 1).commit();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Tracks the scroll position for the centering math in onPageSelected, which scrolls
        // relative to it.
        scrollX = l;
        rightEdge = scrollX + viewWidth;
    }

    /**
     * 设置tab 索引，并跳转到对应的view
     *
     * @param index
     */
    public void setCurrent(int index) {
        // Recoloring here covers an index that is already current, for which the pager sends no
        // selection callback, so in that case the strip does not scroll.
        viewPager.setCurrentItem(index);
        currentIndex = index;
        updateTabColors();
    }

    /**
     * 滚动的时候是否带动画效果
     *
     * @param isAnim
     */
    public void setAnim(boolean isAnim) {
        animated = isAnim;
    }

    /**
     * Only positive widths are subtracted, and each call subtracts again. It must run before the
     * titles are set to narrow the tabs, and before pages change to move the centering point.
     */
    public void setRightWidth(int width) {
        this.rightWidth = width;
        if (rightWidth > 0) {
            this.screenWidth = screenWidth - rightWidth;
        }
    }

    /**
     * 设置所有标题
     *
     * @param list
     */
    public void setAllTitle(List<String> list) {
        setTitles(list, 0);
    }

    /** 设置所有标题，选中 position */
    public void refreshTitles(List<String> list, int position) {
        setTitles(list, position);
    }

    public void updateTitles(List<String> list, int position) {
        setTitles(list, position);
    }

    /**
     * left_padding is the index to select: a positive value selects that tab, and zero or below
     * selects the first. Only the colors follow it; neither the pager nor the scroll position
     * moves.
     */
    public void setTitles(List<String> list, int left_padding) {
        titles.clear();
        titles.addAll(list);
        if (tabContainer == null) {
            tabContainer = (LinearLayout) this.getChildAt(0);
        }
        tabContainer.removeAllViews();

        int td_width = 0;
        // Titles must be non-empty. Up to four titles share screenWidth; more get screenWidth /
        // 4.5 each, so part of a fifth tab shows. For example, 1080 px gives 270 px each for four
        // tabs and 240 px each for six.
        if (titles.size() <= 4) {
            td_width = screenWidth / titles.size();
        } else {
            td_width = (int) (screenWidth / 4.5);
        }

        for (int i = 0; i < titles.size(); i++) {
            // Inflated without a parent, so the explicit LayoutParams below set the tab's size.
            View tabView = activity.getLayoutInflater().inflate(
                    R.layout.header_tab_item, null);
            TextView header_tab_tv = tabView.findViewById(R.id.header_tab_title);
            header_tab_tv.setText(titles.get(i));

            tabView.setTag(i);
            tabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag();
                    viewPager.setCurrentItem(index, true);
                }
            });

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    td_width, ViewGroup.LayoutParams.WRAP_CONTENT);
            tabView.setLayoutParams(lp);
            tabContainer.addView(tabView);

        }
        // tabWidth is set from the computed width straight away, so centering works before the
        // layout listener runs; viewWidth may still be zero here.
        tabWidth = td_width;
        viewWidth = getWidth();
        if (left_padding > 0) {
            currentIndex = left_padding;
        } else {
            currentIndex = 0;
        }
        updateTabColors();
    }

    /**
     * 根据当前索引更新各标签的颜色和底部指示
     *
     */
    private void updateTabColors() {
        int tv_text_color_n = activity.getResources().getColor(R.color.header_tab_text_color_n);
        int tv_text_color_s = activity.getResources().getColor(R.color.header_tab_text_color_s);

        for (int i = 0; i < titles.size(); i++) {
            if (i != currentIndex) {
                View tabView = tabContainer.getChildAt(i);
                TextView header_tab_tv = tabView.findViewById(R.id.header_tab_title);
                ImageView iv_bottom = tabView.findViewById(R.id.iv_tab_bottom);
                header_tab_tv.setTextColor(tv_text_color_n);
                iv_bottom.setVisibility(View.INVISIBLE);
            }
        }
        //选中状态
        View tabView = tabContainer.getChildAt(currentIndex);
        TextView header_tab_tv = tabView.findViewById(R.id.header_tab_title);
        ImageView iv_bottom = tabView.findViewById(R.id.iv_tab_bottom);
        header_tab_tv.setTextColor(tv_text_color_s);
        iv_bottom.setVisibility(View.VISIBLE);
    }
}

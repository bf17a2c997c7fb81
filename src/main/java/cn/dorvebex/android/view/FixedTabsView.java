/*
 * Fixed, non-scrolling row of equal-width tabs kept in step with a ViewPager. setAllTitle inflates
 * one tab per title into the LinearLayout that must be this view's first child. Tapping a tab asks
 * the pager to change page, and the pager's selection callback stores the index and recolors the
 * tabs, so a pager must be bound before any tab is tapped. currentIndex, titles and tabContainer
 * are shared by these paths, and updateTabColors expects one child per title.
 */
package cn.dorvebex.android.view;

import android.app.Activity;
import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 水平布局的无滚动效果的tab控件
 *
 */
public class FixedTabsView extends LinearLayout {

    /**
     * 所属Activity
     */
    private Activity activity;

    /**
     * 标题文字数组
     */
    private List<String> titles = new ArrayList<>();

    /**
     * 绑定的viewPager
     */
    private ViewPager viewPager;

    /**
     * 当前选中的标签索引
     */
    private int currentIndex;

    /**
     * 滚动的时候是否带动画效果
     */
    private boolean animated = true;

    /**
     * tab容器
     */
    private LinearLayout tabContainer;

    /**
     * 屏幕宽度
     */
    private int screenWidth;

    public FixedTabsView(Context context) {
        this(context, null);
    }

    public FixedTabsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FixedTabsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        // The context must be an Activity: its window gives the screen width and its inflater
        // builds the tabs.
        activity = (Activity) context;
        this.setOrientation(HORIZONTAL);
        initLayout(activity);
    }

    private void initLayout(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;

        // Caches the tab container once layout happens, and unregisters itself as soon as that
        // container holds a tab.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (tabContainer == null) {
                    tabContainer = (LinearLayout) getChildAt(0);
                }
                if (tabContainer.getChildCount() > 0) {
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
        // setOnPageChangeListener keeps a single listener, so another callback bound through this
        // same setter replaces this one.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                updateTabColors();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 设置tab 索引，并跳转到对应的view
     *
     * @param index
     */
    public void setCurrent(int index) {
        // Colors are also updated here because the pager fires no selection callback when index is
        // already the current page.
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
     * 设置所有标题
     *
     * @param list
     */
    public void setAllTitle(List<String> list) {
        titles.clear();
        titles.addAll(list);
        if (tabContainer == null) {
            tabContainer = (LinearLayout) this.getChildAt(0);
        }
        tabContainer.removeAllViews();

        // Titles must be non-empty, because the width is divided by their count. For example, 1080
        // px over 4 titles gives 270 px each, and over 7 titles gives 154 px, leaving 2 px unused.
        int td_width = screenWidth / titles.size();

        for (int i = 0; i < titles.size(); i++) {
            // Inflating against the container without attaching it lets the explicit width set
            // below replace the layout's own params.
            View tabView = activity.getLayoutInflater().inflate(
                    R.layout.header_tab_item, tabContainer, false);
            TextView header_tab_tv = tabView.findViewById(R.id.header_tab_title);
            header_tab_tv.setText(titles.get(i));
            // The tag carries the tab's index for the click handler that every tab shares.
            tabView.setTag(i);
            tabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag();
                    viewPager.setCurrentItem(index, animated);
                }
            });

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    td_width, ViewGroup.LayoutParams.WRAP_CONTENT);
            tabView.setLayoutParams(lp);
            tabContainer.addView(tabView);

        }
        // A new title set always starts on the first tab, whatever page the pager shows.
        currentIndex = 0;
        updateTabColors();
    }

    /**
     * 根据当前索引更新各标签的颜色和底部指示
     */
    private void updateTabColors() {
        int tv_text_color_n = activity.getResources().getColor(R.color.header_tab_text_color_n);
        int tv_text_color_s = activity.getResources().getColor(R.color.header_tab_text_color_s);

        for (int i = 0; i < titles.size(); i++) {
            // Unselected indicators are INVISIBLE rather than GONE, so they keep their space and
            // the tabs do not shift when the selection moves.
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

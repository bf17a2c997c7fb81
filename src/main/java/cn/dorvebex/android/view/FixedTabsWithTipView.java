/*
 * Fixed, non-scrolling row of equal-width tabs kept in step with a ViewPager, each with a tip
 * marker shown when that tab's count is above zero. setAllTitle inflates one tab per title into
 * the LinearLayout that must be the first child. The bound pager's selection callback and
 * setCurrent keep currentIndex and the colors in step. setAllCount, called after the tabs exist,
 * toggles each tab's tip layout. The padding setters shrink the width shared among the tabs, so
 * they must run before setAllTitle to affect tab widths.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 水平布局的无滚动效果的tab控件 带数量
 *
 */
public class FixedTabsWithTipView extends LinearLayout {

    /**
     * 所属Activity
     */
    private Activity activity;

    /**
     * 标题文字数组
     */
    private List<String> titles = new ArrayList<>();

    /**
     * 提示数量数组
     */
    private List<Integer> countList = new ArrayList<>();

    /**
     * 绑定的viewPager
     */
    public ViewPager viewPager;

    /**
     * 当前选中的标签索引
     */
    private int currentIndex;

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

    private int display_padding_left;
    private int display_padding_right;

    public FixedTabsWithTipView(Context context) {
        this(context, null);
    }

    public FixedTabsWithTipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FixedTabsWithTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        // The context must be an Activity, which supplies the screen width and the tab inflater.
        activity = (Activity) context;
        this.setOrientation(HORIZONTAL);
        initLayout(activity);
    }

    public void setDisplay_padding_left(int left) {
        this.display_padding_left = left;
        // Each call subtracts again, so calling twice with 30 removes 60 px. For example, a 1080
        // px screen with 30 px on each side leaves 1020 px, or 340 px per tab for three titles.
        screenWidth = screenWidth - left;
    }

    public void setDisplay_padding_right(int right) {
        this.display_padding_right = right;
        screenWidth = screenWidth - right;
    }

    private void initLayout(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;

        // Caches the tab container after layout, and unregisters itself once the container holds a
        // tab.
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
        // setOnPageChangeListener holds one listener, so another callback bound through it
        // replaces this one.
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
        // Recoloring here also covers an index that is already the current page, for which the
        // pager fires no selection callback.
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

        // Titles must be non-empty, since the width is divided by their count. Integer division
        // drops any leftover pixels.
        int td_width = screenWidth / titles.size();

        for (int i = 0; i < titles.size(); i++) {
            View tabView = activity.getLayoutInflater().inflate(
                    R.layout.header_tab_with_tip_item, tabContainer, false);
            TextView header_tab_tv = tabView.findViewById(R.id.header_tab_title);
            header_tab_tv.setText(titles.get(i));
            tabView.setTag(i);
            // animated has no initializer here, so taps switch pages without the scroll animation
            // until setAnim(true) is called.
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
        // The rebuilt tabs start with the layout's default tip state, so setAllCount must run
        // again to show counts.
        currentIndex = 0;
        updateTabColors();
    }

    /**
     * 设置各标签的提示数量，数量大于0时显示提示
     *
     */
    public void setAllCount(List<Integer> list) {
        // A null or empty list leaves both the stored counts and the tip views unchanged.
        if (list == null) {
            return;
        }
        if (list.size() <= 0) {
            return;
        }
        // Copies into a new list, so later edits to the caller's list do not change the stored
        // counts.
        countList = new ArrayList<>();
        countList.addAll(list);
        if (tabContainer == null) {
            tabContainer = (LinearLayout) this.getChildAt(0);
        }
        // The list must not be longer than the tab count, because each entry looks up the tab at
        // its index. A null entry counts as zero and hides its tip: for example, [3, 0, null]
        // shows only the first tip.
        for (int i = 0; i < countList.size(); i++) {
            Integer count = countList.get(i);
            //提示布局
            View tabView = tabContainer.getChildAt(i);
            FrameLayout layout_tip = tabView.findViewById(R.id.layout_tip_count);
            if (count != null && count > 0) {
                layout_tip.setVisibility(VISIBLE);
            } else {
                // GONE rather than INVISIBLE, so a hidden tip takes no space in the tab.
                layout_tip.setVisibility(GONE);
            }
        }
    }

    /**
     * 获取数字
     */
    public List<Integer> getCountList() {
        // Returns the stored list itself. Changing it alters what later callers read but does not
        // update the tip views.
        return countList;
    }

    /**
     * 根据当前索引更新各标签的颜色和底部指示
     *
     */
    private void updateTabColors() {
        int tv_text_color_n = activity.getResources().getColor(R.color.header_tab_text_color_n);
        int tv_text_color_s = activity.getResources().getColor(R.color.header_tab_text_color_s);

        for (int i = 0; i < titles.size(); i++) {
            // Unselected tabs get the normal color and an INVISIBLE indicator that keeps its
            // space.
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

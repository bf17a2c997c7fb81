/*
 * Shows a row of tab titles inside a horizontal scroller, highlights the current one and keeps it
 * near the centre, optionally driving a ViewPager2. populateTitles inflates one tab per title into
 * the first child LinearLayout, which the layout must declare. Tab clicks go to the click callback
 * when one is set, otherwise to the pager. setCurrent and scrollToTab centre a tab from its
 * measured left edge and width, retrying through post until layout gives it a width, while
 * onPageSelected scrolls by an offset built from the first tab's width, which the global layout
 * listener captures once. currentIndex is the shared selection read by updateTabStyles, and the
 * view's Context must be an Activity because the constructor casts it.
 */
package cn.dorvebex.android.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import cn.dorvebex.android.R;

/**
 * Horizontal Scroll Tab Widget
 *
 */
public class HorizontalScrollTabView extends HorizontalScrollView {
    private ViewPager2 viewPager;
    private int normalColor;
    private int selectedColor;
    private float normalTextSize;
    private float selectedTextSize;
    /**
     * Titles shown as tabs; updateTabStyles walks this list and expects container to hold one
     * child per entry, so populateTitles rebuilds both together.
     */
    private List<String> titles = new ArrayList<>();
    /**
     * First child of this scroller, looked up lazily; tabs are added to it and read back from it
     * by index.
     */
    private LinearLayout container;
    /**
     * Index of the selected tab, shared by styling, centring, the page callback and the delayed
     * auto scroll runnable.
     */
    private int currentIndex;
    private Activity activity;
    /**
     * Width of the first tab after layout; onPageSelected treats every tab as this wide.
     */
    private int tabWidth;
    /**
     * Display width in pixels, reduced by reduceScreenWidth; startAutoScroll and onPageSelected
     * centre against this rather than against the view's own width.
     */
    private int screenWidth;
    private int scrollOffset;
    /**
     * Right edge of the visible area in content coordinates, equal to scrollOffset plus viewWidth.
     */
    private int scrollRight;
    private int viewWidth;
    private OnTabClickListener tabClickCallback;
    private boolean anim;
    /**
     * Set by setCurrent; while it is true, every scroll change starts another delayed centring
     * pass, and a pass clears it once the current tab has a width.
     */
    private boolean autoScrollEnabled;

    public HorizontalScrollTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Keeps the Activity for its window manager and layout inflater.
        activity = (Activity) context;
        initView(activity);
    }

    private void initView(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        normalColor = activity.getResources().getColor(R.color.tab_text_normal_color);
        selectedColor = activity.getResources().getColor(R.color.tab_text_selected_color);
        normalTextSize = getResources().getDimension(R.dimen.tab_text_normal_size);
        selectedTextSize = getResources().getDimension(R.dimen.tab_text_selected_size);

        // Runs after each layout until the first tab exists, then removes itself, so tabWidth and
        // viewWidth are captured once and are not refreshed if tabs later change size.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (null == container) container = (LinearLayout) getChildAt(0);
                //LinearLayout的每一个子元素的宽度 -->Tab
                if (container.getChildCount() > 0) {
                    tabWidth = container.getChildAt(0).getWidth();
                    viewWidth = getWidth();
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    /**
     * 滚动到指定Tab
     *
     */
    private void scrollToTab(final int position) {
        // Ignores positions past the last tab, which also covers an empty container.
        if (container == null || container.getChildCount() <= position) {
            return;
        }

        View target = container.getChildAt(position);
        if (target == null) return;
        int targetWidth = target.getWidth();

        /**
         * 指定View尚未测量出宽度时，等布局完成后再重试
         */
        if (targetWidth == 0) {
            // The tab has not been measured yet, so this retries on a later pass of the message
            // loop and keeps retrying for as long as the width stays zero.
            post(new Runnable() {
                @Override
                public void run() {
                    scrollToTab(position);
                }
            });
            return;
        }
        int scrollViewWidth = getWidth();
        int target_left = target.getLeft(); //获取指定View 左侧距离滚动组件左侧的距离
        // Puts the tab's centre under the scroller's centre. Example: a tab at left 400 with width
        // 200 in a 1080 wide scroller gives 400 + 100 - 540 = -40, and clamping to the range 0 to
        // content width minus scroller width then gives 0.
        int move_x = target_left + targetWidth / 2 - scrollViewWidth / 2; //使位于中间
        //限制滚动的范围
        move_x = Math.max(0, Math.min(move_x, container.getWidth() - scrollViewWidth)); //限制滚动区间
        smoothScrollTo(move_x, 0);
        // Also moves the pager to the same page with smooth animation when a pager is attached.
        if (viewPager != null)
            viewPager.setCurrentItem(position, true);
    }

    /**
     * 标题栏Tab动态设置字体大小、颜色 及进度滑块
     */
    private void updateTabStyles() {
        // The selected tab gets the larger bold text and a visible indicator; every other tab gets
        // the normal size, colour and typeface with the indicator hidden.
        for (int i = 0; i < titles.size(); i++) {
            View child = container.getChildAt(i);
            TextView tabTitle = child.findViewById(R.id.tv_tab_title);
            View view_progress = child.findViewById(R.id.view_selected_title);
            if (i != currentIndex) {
                tabTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
                tabTitle.setTextColor(normalColor);
                tabTitle.setTypeface(Typeface.DEFAULT);
                view_progress.setVisibility(INVISIBLE);
            } else {
                tabTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
                tabTitle.setTextColor(selectedColor);
                tabTitle.setTypeface(Typeface.DEFAULT_BOLD);
                view_progress.setVisibility(VISIBLE);
            }
        }
    }

    public interface OnPageSelectedListener {

    }

    /**
     * 按钮点击回调接口
     */
    public interface OnTabClickListener {

        void onItemClick(int pager);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Cached for onPageSelected, which measures the tab position relative to the visible left
        // edge.
        scrollOffset = l;
        scrollRight = scrollOffset + viewWidth;

        //设置当前位置后，滚动时再次定位到选中的Tab
        if (autoScrollEnabled) {
            // Each scroll event that arrives while the flag is set starts a new thread, so several
            // centring passes can be pending until one of them clears the flag.
            startAutoScroll();
        }
    }

    /**
     * Restyles the tabs and selects currentIndex in the pager straight away, then waits three
     * seconds on a background thread and centres that tab on the UI thread.
     */
    public void startAutoScroll() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The scroll is posted back to the view because views must be touched on the UI
                // thread.
                HorizontalScrollTabView.this.post(new Runnable() {
                    @Override
                    public void run() {
                        View target = container.getChildAt(currentIndex);
                        if (target == null) return;
                        int targetWidth = target.getWidth();
                        // Stops further passes only once the tab has been measured; a zero width
                        // leaves the flag set, so a later scroll change tries again.
                        if (targetWidth > 0) autoScrollEnabled = false;
                        int scrollViewWidth = screenWidth;
                        int target_left = target.getLeft(); //获取指定View 左侧距离滚动组件左侧的距离
                        // Centres against screenWidth with no clamping. Example: a tab at left 400
                        // with width 200 and a screenWidth of 1080 gives 400 - (540 - 100) = -40.
                        int move_x = target_left - (scrollViewWidth / 2 - targetWidth / 2); //移动到中央位置
                        HorizontalScrollTabView.this.smoothScrollTo(move_x, 0);
                    }
                });
            }
        }.start();
        // These two calls run at once on the calling thread, before the delayed scroll.
        updateTabStyles();
        viewPager.setCurrentItem(currentIndex, true);
    }

    /**
     * 填充数据
     */
    public void setAllTitle(List<String> items) {
        // Rebuilds the tabs with the first one selected.
        populateTitles(items, 0);
    }

    /**
     * 从用于居中计算的屏幕宽度中减去左右边距
     */
    public void reduceScreenWidth(int left, int right) {
        // Only positive margins are subtracted, and each call subtracts again, so repeated calls
        // add up.
        if (left > 0) screenWidth = screenWidth - left;
        if (right > 0) screenWidth = screenWidth - right;
    }

    /**
     * 设置滚动动画开关
     */
    public void setAnim(boolean anim) {
        this.anim = anim;
    }

    /**
     * Turns on auto scrolling, restyles at once, then centres the tab; if this view or its tabs
     * are not laid out yet, the centring is deferred to a posted runnable.
     */
    public void setCurrent(final int position) {
        autoScrollEnabled = true;
        currentIndex = position;
        updateTabStyles();
        if (getWidth() == 0 || container == null || container.getChildCount() == 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    scrollToTab(position);
                }
            });
        } else {
            scrollToTab(position);
        }
    }

    /**
     * 设置页面选中监听（未保存）
     */
    public void setOnPageSelectedListener(HorizontalScrollTabView.OnPageSelectedListener callback) {

    }

    /**
     * 设置Tab点击监听
     */
    public void setTabClickCallBack(OnTabClickListener callback) {
        tabClickCallback = callback;
    }

    /**
     * 设置ViewPager 滚动事件
     */
    public void setViewPager(ViewPager2 viewPager) {
        this.viewPager = viewPager;

        // Each call registers one more callback on the given pager.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {

            /**
             *当前所在的item position, 滑动偏移的百分比, 屏幕像素偏移值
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
                // Finds the selected tab's centre relative to the visible left edge, assuming all
                // tabs share one width. Example: tabWidth 200, position 3 and scrollOffset 100
                // give 600 + 100 - 100 = 600; with centerX 540 the strip scrolls by 60.
                int rightCenterX = tabWidth * position + tabWidth / 2 - scrollOffset;
                Log.e("tag", "rightCenterX = " + (scrollRight - (tabWidth * position + tabWidth / 2)));
                int centerX = (screenWidth) / 2;
                Log.e("tag", "center = " + centerX);
                // The selection is stored before restyling so that the new tab is the one
                // highlighted.
                currentIndex = position;
                updateTabStyles();
                //（rightCenterX - centerX）是滚动的距离
                scrollBy(rightCenterX - centerX, 0);
            }
        });
    }

    /**
     * 填充标题栏
     *
     * @param pos   当前所在位置
     */
    public void populateTitles(List<String> items, int pos) {
        // Replaces the titles and the tab views together so that updateTabStyles sees matching
        // counts.
        titles.clear();
        titles.addAll(items);
        if (null == container) container = (LinearLayout) getChildAt(0);
        container.removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            // Inflated with this view as parent but not attached, so the item's layout params are
            // resolved before the tab is added to container.
            View tab = activity.getLayoutInflater().inflate(R.layout.item_horizontal_tab, this, false);
            final TextView tabTitle = tab.findViewById(R.id.tv_tab_title);
            tabTitle.setText(titles.get(i));
            // The tag holds the tab's index, which is read back on click.
            tab.setTag(i);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // An installed click callback replaces the default action of switching the
                    // pager page.
                    if (tabClickCallback != null)
                        tabClickCallback.onItemClick((int) view.getTag());
                    else {
                        int position = (int) view.getTag();
                        viewPager.setCurrentItem(position, true);
                    }
                    // Reports the click to the analytics helper after either branch.
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            container.addView(tab);
        }
        // A positive pos is applied through setCurrent after a post, once the new tabs can be laid
        // out; zero or a negative value selects the first tab without scrolling.
        if (pos > 0) {
            currentIndex = (pos);
            post(new Runnable() {
                @Override
                public void run() {
                    setCurrent(currentIndex);
                }
            });
        } else {
            currentIndex = 0;
        }
        // Styles are applied immediately with currentIndex already set.
        updateTabStyles();
    }
}

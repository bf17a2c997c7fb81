/*
 * A scrollable tab strip kept in step with a ViewPager. setTitles inflates one tab view per title
 * into the first child LinearLayout and tags each view with its index and a TabClickListener. A
 * tap moves the pager. TabPageChangeListener then updates currentIndex, restyles the tabs through
 * refreshTabStyles, and scrolls so the selected tab sits near half of screenWidth.
 * TabWidthListener fills in itemWidth and viewWidth after the first layout that has tabs, and
 * onScrollChanged keeps scrollX and scrollRight current. The context must be an Activity, and the
 * layout's first child must be a LinearLayout.
 */
package cn.dorvebex.android.guideline.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import cn.dorvebex.android.R;

/**
 * 横向滚动tab
 */
public class HorizontalScrollTabView extends HorizontalScrollView {

    /**
     * Index of the highlighted tab; setTitles, setCurrent and page selection set it.
     */
    int currentIndex;
    /**
     * Width of the first tab, used for every tab when centring. It stays 0 until TabWidthListener
     * runs.
     */
    int itemWidth;
    /**
     * 滑动的横向距离
     */
    int scrollX;
    /**
     * 滑动最右边的距离
     */
    int scrollRight;
    /*
     * 屏幕宽度
     */
    int screenWidth;
    /*
     * 显示区域宽度
     */
    int viewWidth;
    /**
     * Must be set through setViewPager before setCurrent or any tab tap.
     */
    ViewPager viewPager;
    LinearLayout container;

    private Activity activity;
    private int normalColor;
    private int selectedColor;
    private float normalTextSize;
    private float selectedTextSize;
    private List<String> titles = new ArrayList<>();
    private boolean animEnabled;
    OnPageSelectedListener pageSelectedListener;
    /** Told the index of a clicked tab, after the pager has moved to it. */
    OnItemClickListener tabClickCallBack;

    public HorizontalScrollTabView(Context context) {
        super(context);
        // The context is cast to Activity because initView needs its window manager and layout
        // inflater. Any other context throws ClassCastException.
        this.activity = (Activity) context;
        initView(activity);
    }

    public HorizontalScrollTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.activity = (Activity) context;
        initView(activity);
    }

    private void initView(Activity context) {
        //获得屏幕宽度
        DisplayMetrics metrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Starts as the full display width; reduceScreenWidth narrows it later.
        screenWidth = metrics.widthPixels;

        normalColor = context.getResources().getColor(R.color.horizontal_scroll_tab_view_color);
        selectedColor = context.getResources().getColor(R.color.horizontal_scroll_tab_view_color_2);
        normalTextSize = getResources().getDimension(R.dimen.header_tab_text_size_n);
        selectedTextSize = getResources().getDimension(R.dimen.header_tab_text_size_n);

        ViewTreeObserver viewTreeObserver = getViewTreeObserver();
        // Registered here because tab widths are only known after layout; the listener removes
        // itself once it has measured.
        viewTreeObserver.addOnGlobalLayoutListener(new TabWidthListener(this));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        scrollX = l;

        // Right edge of the visible area in content coordinates. For example, scrollX 120 and
        // viewWidth 360 give 480.
        scrollRight = this.scrollX + viewWidth;
    }

    public void setAllTitle(List<String> titles) {
        //默认选中第一个
        setTitles(titles, 0);
    }

    public void setAnim(boolean animEnabled) {
        this.animEnabled = animEnabled;
    }

    /**
     * 屏幕宽度 减去左右控件占据的宽度，更精确居中
     */
    public void reduceScreenWidth(int leftWidth, int rightWidth) {
        // Only positive widths are subtracted, and each call subtracts again: two calls with a
        // left width of 50 reduce the width by 100.
        if (leftWidth > 0) {
            screenWidth = screenWidth - leftWidth;
        }
        if (rightWidth > 0) {
            screenWidth = screenWidth - rightWidth;
        }
    }

    public void setTitles(List<String> titles,int position) {
        this.titles.clear();
        this.titles.addAll(titles);

        if (container == null)
            container = (LinearLayout) this.getChildAt(0);
        // Old tabs are dropped. The Integer tag set below is what TabClickListener reads back as
        // the page index.
        container.removeAllViews();
        for (int index = 0; index < this.titles.size(); index++) {
            View view = activity.getLayoutInflater().inflate(
                    R.layout.layout_horizontal_scroll_tab_view, this, false);
            TextView textView = view.findViewById(R.id.tv_tab_title);
            textView.setText(this.titles.get(index));
            view.setTag(index);
            view.setOnClickListener(new cn.dorvebex.android.guideline.widget.TabClickListener(this));
            container.addView(view);
        }

        // 设置默认位置
        if (position > 0) {
            // Any position at or below 0 selects the first tab.
            currentIndex = position;
        } else {
            currentIndex = 0;
        }
        refreshTabStyles();

    }

    public void setCurrent(int index) {
        // If this changes the page, the pager listener also restyles and scrolls; this method then
        // restyles once more.
        viewPager.setCurrentItem(index);
        currentIndex = index;
        refreshTabStyles();
    }

    public void setOnPageSelectedListener(OnPageSelectedListener onPageSelectedListener) {
        pageSelectedListener = onPageSelectedListener;
    }

    public void setViewPager(ViewPager viewPager1) {
        viewPager = viewPager1;
        // This single-listener setter replaces any listener set on the pager before.
        viewPager.setOnPageChangeListener(new TabPageChangeListener(this));
    }

    public interface OnPageSelectedListener {
        void onPageSelected(int index);
    }

    public interface OnItemClickListener {
        void onItemClick(int index);
    }

    public interface TabClickListener extends OnItemClickListener {
    }

    public void setTabClickCallBack(OnItemClickListener callBack) {
        tabClickCallBack = callBack;
    }

    /** Other names of reduceScreenWidth(leftWidth, rightWidth). */
    public void setTabSize(int leftWidth, int rightWidth) {
        reduceScreenWidth(leftWidth, rightWidth);
    }

    public void setTabPadding(int leftWidth, int rightWidth) {
        reduceScreenWidth(leftWidth, rightWidth);
    }

    public void setTabSpacing(int leftWidth, int rightWidth) {
        reduceScreenWidth(leftWidth, rightWidth);
    }

    public void setTabSizes(int leftWidth, int rightWidth) {
        reduceScreenWidth(leftWidth, rightWidth);
    }

    public void setTabDimensions(int leftWidth, int rightWidth) {
        reduceScreenWidth(leftWidth, rightWidth);
    }

    public void setItemSize(int leftWidth, int rightWidth) {
        reduceScreenWidth(leftWidth, rightWidth);
    }

    /**
     * Walks titles by index and expects the container to hold a matching tab view for each, each
     * with tv_tab_title and v_bottom_line. The selected tab gets the selected size, colour and a
     * visible underline. The others get the normal style and an INVISIBLE underline, which still
     * takes up layout space.
     */
    final void refreshTabStyles() {
        for (int index = 0; index < titles.size(); index++) {
            View container = this.container.getChildAt(index);
            TextView textView = container.findViewById(R.id.tv_tab_title);
            View bottomLine = container.findViewById(R.id.v_bottom_line);
            if (index != currentIndex) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
                textView.setTextColor(normalColor);
                bottomLine.setVisibility(INVISIBLE);
            } else {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
                textView.setTextColor(selectedColor);
                bottomLine.setVisibility(VISIBLE);
            }
        }
    }
}

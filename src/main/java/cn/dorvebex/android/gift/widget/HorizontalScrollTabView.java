/*
 * A horizontally scrolling tab strip tied to a ViewPager. setTitles inflates one tab per title
 * into the strip's single LinearLayout child and tags each tab with its index. Taps go through
 * TabClickListener to the pager, and the pager's page-selected events come back through
 * TabPageChangeListener, which restyles the tabs and scrolls the selected one toward the screen
 * center. The widths this needs are shared as package fields: itemWidth and viewWidth come once
 * from TabGlobalLayoutListener, scrollX and scrollRight from onScrollChanged, and screenWidth from
 * the display. setViewPager must be called before setCurrent or any tap.
 */
package cn.dorvebex.android.gift.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.dorvebex.android.R;

import java.util.ArrayList;
import java.util.List;

public class HorizontalScrollTabView extends HorizontalScrollView{
    ViewPager viewPager;
    /**
     * Looked up lazily as child 0, so the layout must give this view a LinearLayout as its child.
     */
    LinearLayout tabContainer;

    private int normalColor;
    private int selectedColor;
    private float normalTextSize;
    private float selectedTextSize;
    private List<String> titles = new ArrayList<>();
    private Activity activity;

    /**
     * item 宽
     */
    int itemWidth;

    /**
     * 控件宽
     */
    int viewWidth;
    private boolean anim;
    int currentIndex;
    /**
     * Starts as the display width in pixels and serves as the reference for centring the selected
     * tab.
     */
    int screenWidth;

    /**
     * 滚动的距离
     */
    int scrollX;

    /**
     * 滚动的距离 + 控件的宽
     */
    int scrollRight;

    OnPageSelectedListener pageSelectedListener;

    public HorizontalScrollTabView(Context context) {
        super(context);
        // The context must be an Activity, or this cast throws.
        activity = (Activity)context;
        init(activity);
    }
    public HorizontalScrollTabView(Context context, AttributeSet attrs){
        super(context, attrs);
        activity = (Activity)context;
        init(activity);
    }

    /**
     * 从屏幕宽度中减去给定的正数宽度
     */
    public void reduceScreenWidth(int w1,int w2){
        // Values of zero or less are ignored, and the reductions add up across calls: on a 1080 px
        // screen, reduceScreenWidth(40, 0) leaves 1040, and a second identical call leaves 1000.
        if(w1>0){
            screenWidth-=w1;
        }
        if(w2>0){
            screenWidth-=w2;
        }
    }

    public void setOnPageSelectedListener(OnPageSelectedListener onPageSelectedListener) {
        this.pageSelectedListener = onPageSelectedListener;
    }

    public void setAnim(boolean b) {
        this.anim = b;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // This ViewPager setter keeps a single listener, so it replaces any listener set earlier
        // through the same method.
        this.viewPager.setOnPageChangeListener(new TabPageChangeListener(this));
    }

    public void setTitles(List<String> titles,int position) {
        this.titles.clear();
        this.titles.addAll(titles);
        if(tabContainer==null) {
            tabContainer = (LinearLayout) getChildAt(0);
        }
        tabContainer.removeAllViews();
        for (int i = 0; i < this.titles.size(); i++) {
            View view = activity.getLayoutInflater().inflate(R.layout.tab_view, this, false);
            TextView titleView = view.findViewById(R.id.tv_title);
            titleView.setText(this.titles.get(i));
            // The index stored here is read back by TabClickListener as an Integer.
            view.setTag(i);
            view.setOnClickListener(new TabClickListener(this));
            tabContainer.addView(view);
        }
        // Zero or a negative position selects the first tab; the pager itself is not moved here.
        if(position>0)
        currentIndex = position;
        else {
            currentIndex = 0;
        }
        updateTabStyles();
    }

    private void init(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        normalColor = this.activity.getResources().getColor(R.color.bbs_normal_color);
        selectedColor = this.activity.getResources().getColor(R.color.bbs_selected_color);
        normalTextSize = getResources().getDimension(R.dimen.normal_text_size);
        selectedTextSize = getResources().getDimension(R.dimen.selected_text_size);
        // Widths are unknown until layout, so they are captured by a global layout listener.
        getViewTreeObserver().addOnGlobalLayoutListener(new TabGlobalLayoutListener(this));
    }

    public void setAllTitle(List<String> titles) {
        setTitles(titles,0);
    }

    /**
     * Any page change on the pager also reaches TabPageChangeListener, which restyles the tabs and
     * scrolls the strip.
     */
    public void setCurrent(int position) {
        viewPager.setCurrentItem(position);
        currentIndex = position;
        updateTabStyles();
    }

    /**
     * Assumes one child per title, each holding tv_title and view_line; only currentIndex gets the
     * selected size, color and visible underline.
     */
    final void updateTabStyles() {
        for(int i = 0; i < titles.size(); i++){
            View view = tabContainer.getChildAt(i);
            TextView textView = view.findViewById(R.id.tv_title);
            View line = view.findViewById(R.id.view_line);
            if(i != currentIndex){
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,normalTextSize);
                textView.setTextColor(normalColor);
                line.setVisibility(INVISIBLE);
            } else {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
                textView.setTextColor(selectedColor);
                line.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // 获取滚动的距离
        scrollX = l;
        // For example, an offset of 300 and a width of 720 give 1020; viewWidth stays 0 until the
        // layout listener has run.
        scrollRight=scrollX+viewWidth;
    }

    public interface OnPageSelectedListener {
        void onPageSelected(int position);
    }
}

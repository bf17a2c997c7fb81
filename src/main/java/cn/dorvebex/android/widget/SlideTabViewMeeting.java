/*
 * A horizontally scrolling tab strip that follows a ViewPager. setTabs stores the titles and the
 * pager, registers this view as the pager's page-change listener, and builds one TextView per
 * title inside a single horizontal LinearLayout. Pager callbacks then drive shared state:
 * onPageScrolled records the position and fraction and redraws, onPageSelected restyles the tabs,
 * and onPageScrollStateChanged scrolls the strip once the pager settles. onDraw paints an
 * underline blended between the current tab and the next one. Style setters should run before
 * setTabs, because buildTabs reads their values when it creates the tabs.
 */
package cn.dorvebex.android.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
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
 * Slide tab view
 */
public class SlideTabViewMeeting extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    /**
     * Kept from the constructor to create tab TextViews; getWth casts it to Activity to reach the
     * window manager.
     */
    private Context context;
    private LinearLayout tabContainer;
    private List<String> titles;
    /**
     * Parallel to tabContainer's children, so index i is the view for titles.get(i); buildTabs
     * rebuilds both together.
     */
    private List<TextView> tabViews;
    private Paint indicatorPaint;

    private ViewPager viewPager;
    //Scroll fraction from the current page toward the next one
    private float positionOffset;
    //The currently selected item
    private int currentPosition = 0;
    //The last selected position, which determines the direction of the next sliding cursor line
    private int lastSelected = 0;
    //Maximum number of visible tabs
    private float maxCount = 3.5f;

    /**
     * These hold color resource IDs, not ARGB values; each one is resolved through
     * getResources().getColor whenever it is applied.
     */
    private int currColor;
    private int noCurrColor = R.color.textNormal;
    private int currTxtSize;
    private int noCurrTxtSize;

    /**
     * Resource ID for the indicator color; the constructor copies currColor's default into it, so
     * a later setCurrColor call leaves it unchanged.
     */
    private int offLineColor;
    private int backgroundRes;

    /**
     * Clears both collections first so that a repeated setTabs call replaces the tabs instead of
     * appending to them; titles and viewPager must already be set.
     */
    private void buildTabs() {
        tabViews.clear();
        tabContainer.removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            LinearLayout.LayoutParams lparams =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView tabText = new TextView(context);

            // The tab for the pager's current page starts styled as selected.
            if (i == viewPager.getCurrentItem()){ tabText.setTextColor(getResources().getColor(currColor));
                tabText.setTextSize(currTxtSize);
                tabText.setTypeface(Typeface.DEFAULT_BOLD);
            }
            else {
                tabText.setTextColor(getResources().getColor(noCurrColor));
                tabText.setTextSize(noCurrTxtSize);
                tabText.setTypeface(Typeface.DEFAULT);
            }
            // Margins are raw pixels, 24 on each side, with no density scaling.
            lparams.setMargins(24, 0, 24, 0);
            tabText.setLayoutParams(lparams);
            tabText.setGravity(Gravity.CENTER);
            tabText.setText(titles.get(i));
            final int index = i;
            tabText.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Clicking the tab that is already current does nothing; otherwise the styles
                    // change at once, before the pager moves and onPageSelected restyles the tabs
                    // again.
                    if (currentPosition != index) {
                        updateTabStyles(index);
                        viewPager.setCurrentItem(index);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            tabViews.add(tabText);
            tabContainer.addView(tabText);
        }
        // Redraws so that the indicator matches the rebuilt children.
        invalidate();
    }

    private void initViews() {
        indicatorPaint = new Paint();
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setStyle(Paint.Style.FILL);

        tabViews = new ArrayList<TextView>();
        // TabContainer setup
        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        // A HorizontalScrollView hosts one child, so every tab lives in this container.
        LinearLayout.LayoutParams lparams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        tabContainer.setLayoutParams(lparams);
        // Set background
        setBackgroundResource(backgroundRes);
        addView(tabContainer);
    }

    private int getWth() {
        // Throws ClassCastException if the view was created with a context that is not an
        // Activity.
        WindowManager wm = ((Activity)context).getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        return screenWidth;
    }

    private void updateTabStyles(int selectedPosition) {
        // A single pass leaves exactly one tab bold and colored; a position outside the list
        // leaves every tab unselected.
        for (int i = 0; i < tabViews.size(); i++) {
            if (i != selectedPosition) {
                tabViews.get(i).setTextColor(getResources().getColor(noCurrColor));
                tabViews.get(i).setTextSize(noCurrTxtSize);
                tabViews.get(i).setTypeface(Typeface.DEFAULT);
            }
            else{
                tabViews.get(i).setTextColor(getResources().getColor(currColor));
                tabViews.get(i).setTextSize(currTxtSize);
                tabViews.get(i).setTypeface(Typeface.DEFAULT_BOLD);
            }
        }
    }

    private void scrollToPosition(int position, int positionOffsetPixels) {
        if(tabContainer == null){
            return;
        }
        int newScrollX = 0;
        // Moving back to an earlier tab targets that tab's left edge minus its width, for example
        // left 300 and width 100 give 200; smoothScrollTo clamps the result to the scrollable
        // range.
        if(lastSelected > position){
            newScrollX = tabContainer.getChildAt(position).getLeft() - tabContainer.getChildAt(position).getWidth();
        }else{
            newScrollX = tabContainer.getChildAt(lastSelected).getLeft() - tabContainer.getChildAt(position).getWidth();
        }
        Log.e("TAG", "newScrollX:" + newScrollX);
        smoothScrollTo(newScrollX, 0);
    }

    private void setupPager() {
        this.viewPager.setOnPageChangeListener(this);
        // Child coordinates are zero until layout, so the first scroll waits for a global layout
        // pass; the listener removes itself so that it runs only once.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            @SuppressLint("NewApi")
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Both fields start at the pager's current item so that the indicator and the
                // scroll direction agree on the first draw.
                currentPosition = lastSelected = viewPager.getCurrentItem();
                scrollToPosition(currentPosition, 0);
            }
        });
    }

    public void setTabs(List<String> titles, ViewPager viewPager) {
        this.titles = titles;
        this.viewPager = viewPager;
        setupPager();
        // The layout listener from setupPager fires after the next layout, when the tabs built
        // here already exist.
        buildTabs();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        indicatorPaint.setColor(getResources().getColor(offLineColor));
        if(tabContainer == null){
            return;
        }
        // getChildAt returns null for an index with no child, for example before any tabs are
        // built, and drawing is then skipped.
        View currentTab = tabContainer.getChildAt(currentPosition);
        if(currentTab == null){
            return;
        }

        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        // Blends the edges by the scroll fraction; with an offset of 0.25, a current tab spanning
        // 0 to 100 and a next tab spanning 148 to 248, the line runs from 37 to 137.
        if (positionOffset > 0f) {
            View nextTab = tabContainer.getChildAt(currentPosition+1);
            float nextTabLeft = nextTab.getLeft();
            float nextTabRight = nextTab.getRight();
            //Linear combination
            lineLeft = (positionOffset * nextTabLeft + (1f - positionOffset) * lineLeft);
            lineRight = (positionOffset * nextTabRight + (1f - positionOffset) * lineRight);
        }
        //Real paint
        canvas.drawRect(lineLeft, height -5, lineRight, height, indicatorPaint);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            Log.e("TAG", "currIndex:" + currentPosition);
            // At rest the strip scrolls only for tabs between the first and the last.
            if(currentPosition != tabViews.size() - 1 && currentPosition != 0){
                scrollToPosition(currentPosition, 0);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // ViewPager passes the left page of the visible pair, so while swiping back the position
        // is already the earlier page, with the offset starting near 1.
        this.currentPosition = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        // Only the scroll direction is remembered here; currentPosition comes from onPageScrolled.
        this.lastSelected = position;
        //update tab
        updateTabStyles(position);
    }

    public void setOffLineColor(int lineColor){
        this.offLineColor = lineColor;
    }
    /**
     * Takes a resource ID rather than a Drawable, stores it and applies it at once.
     */
    public void setBackground(int background){
        this.backgroundRes = background;
        setBackgroundResource(background);
    }

    /**
     * These take effect on the next buildTabs or updateTabStyles call; existing tabs are not
     * restyled.
     */
    public void setCurrColor(int color){ this.currColor = color; }
    public void setNoCurrColor(int color){ this.noCurrColor = color; }
    public void setCurrTxtSize(int size){ this.currTxtSize = size; }
    public void setNoCurrTxtSize(int size){ this.noCurrTxtSize = size; }
    public void setMaxCount(float tabShowCnt){
        this.maxCount = tabShowCnt;
    }

    //Constructor 1
    public SlideTabViewMeeting(Context context, AttributeSet attrs) {
        // Delegates to the three-argument constructor with a defStyle of 0.
        this(context, attrs, 0);
    }
    //Constructor 2
    public SlideTabViewMeeting(Context context, AttributeSet attrs,int defStyle) {
        super(context, attrs, defStyle);
        // Defaults are assigned before initViews, which reads backgroundRes.
        currColor = R.color.accent;
        currTxtSize = 16;
        noCurrTxtSize = 16;
        offLineColor = currColor;
        backgroundRes = R.color.tabBackground;
        this.context = context;
        initViews();
    }
}

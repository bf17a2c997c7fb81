/*
 * Shows a horizontally scrolling row of type titles tied to a ViewPager. Clicking an item only
 * changes the pager page. The pager's onPageSelected then restyles the items and scrolls the row
 * so the selected item sits mid-screen. setTitles builds the items. A one-shot layout listener
 * records the first item's width and the view width, which the centering arithmetic uses for every
 * item. setViewPager must run before any click or setCurrent, since both call the pager.
 */
package cn.dorvebex.android.guideline.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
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
 * 与ViewPager联动的横向类型标签
 */
public class HorizontalTypeView extends HorizontalScrollView {
    /**
     * Single child of the scroll view, looked up lazily; its child at i shows titles index i.
     */
    private LinearLayout container;
    private List<String> titles = new ArrayList();
    private int currentIndex;
    private int normalColor;
    private int selectedColor;
    private float normalTextSize;
    private float selectedTextSize;

    // 屏宽
    private int screenWidth;
    // 标签宽度
    private int itemWidth;
    // ScrollView本身的宽度
    private int viewWidth;

    // 当前滚动距离
    private int scrollX;
    // 可视区域右边缘的位置
    private int scrollRight;


    private boolean animEnabled;

    /**
     * Set only by setViewPager; a click or setCurrent before that fails with NullPointerException.
     */
    private ViewPager viewPager;

    private Activity activity;

    /**
     * Requires an Activity context; any other context throws ClassCastException on the cast.
     */
    public HorizontalTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (Activity) context;
        initMetrics(activity);
    }

    private void initMetrics(Activity context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        normalColor =  context.getResources().getColor(R.color.labelTextNormal);
        selectedColor = context.getResources().getColor(R.color.typeTextSelected);
        normalTextSize = getResources().getDimension(R.dimen.typeTextSize);
        // Both sizes read the same dimension and updateTabStyles never sets a text size, so
        // selection shows through color, bold typeface and background only.
        selectedTextSize = getResources().getDimension(R.dimen.typeTextSize);
        // Runs once after a layout pass in which the container has children, records widths, then
        // removes itself; it applies no selection.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (container == null) {
                    container = (LinearLayout) getChildAt(0);
                }
                if (container.getChildCount() > 0) {
                    itemWidth = container.getChildAt(0).getWidth();
                    viewWidth = HorizontalTypeView.this.getWidth();
                    HorizontalTypeView.this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    /**
     * Assumes the container holds at least titles.size() children, each with a typeName view.
     */
    private void updateTabStyles() {
        for (int i = 0; i < titles.size(); i++) {
            View child = container.getChildAt(i);
            TextView textView = child.findViewById(R.id.typeName);
            if (i != currentIndex) {
                textView.setTextColor(normalColor);
                textView.setTypeface(Typeface.DEFAULT);
                textView.setBackgroundResource(R.drawable.type_background_normal);
            } else {
                textView.setTextColor(selectedColor);
                textView.setTypeface(Typeface.DEFAULT_BOLD);
                textView.setBackgroundResource(R.drawable.type_background_selected);
            }
        }
    }

    public void setTitles(List<String> list, int selectedIndex) {
        titles.clear();
        titles.addAll(list);
        if (container == null) {
            container = (LinearLayout) getChildAt(0);
        }
        container.removeAllViews();

        for (int i = 0; i < titles.size(); i++) {
            View view = activity.getLayoutInflater().inflate(R.layout.item_horizontal_type, this, false);
            final TextView textView = view.findViewById(R.id.typeName);
            textView.setText(titles.get(i));
            view.setTag(i);
            view.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    int index = (int) v.getTag();
                    // Restyling and scrolling follow from onPageSelected when the pager reports
                    // the new page.
                    viewPager.setCurrentItem(index, true);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            container.addView(view);
        }

        // Zero or negative indices fall back to 0; larger ones are stored unchecked.
        if (selectedIndex > 0) {
            currentIndex = selectedIndex;
        } else {
            currentIndex = 0;
        }
        updateTabStyles();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        scrollX = l;
        scrollRight = l + viewWidth;
    }

    public void setAllTitle(List<String> list){
        setTitles(list,0);
    }

    public void setAnim(boolean anim){
        this.animEnabled = anim;
    }

    /**
     * Styles are updated here directly, while scrolling the row is left to onPageSelected when the
     * pager reports a page change.
     */
    public void setCurrent(int current) {
        viewPager.setCurrentItem(current);
        currentIndex = current;
        updateTabStyles();
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        // setOnPageChangeListener keeps a single listener, so this replaces any listener
        // previously set that way on the pager.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(final int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


            }

            @Override
            public void onPageSelected(int position) {
                // Example: itemWidth 150, position 5, scrollX 300, screenWidth 1080 give leftX 750
                // + 75 - 300 = 525 and center 540, so scrollBy(-15) moves the item center from
                // content x 825 to screen x 540.
                int leftX = itemWidth * position + itemWidth / 2 - scrollX;
                int rightCenterX = scrollRight - (itemWidth * position + itemWidth / 2);
                Log.e("tag", "rightCenterX = " + rightCenterX);
                int center = screenWidth / 2;
                Log.e("tag", "center = " + center);
                currentIndex = position;
                updateTabStyles();
                scrollBy(leftX - center, 0);
            }
        });
    }

    public void setOnPageSelectedListener(HorizontalScrollTabView.OnPageSelectedListener tabCallback) {
    }
}

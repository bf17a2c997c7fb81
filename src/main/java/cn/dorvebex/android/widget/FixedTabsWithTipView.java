/*
 * Shows a row of tabs built from titles, each with a count badge, and styles the selected tab with
 * its own color, a larger text size and a visible bottom line. The constructor resolves an
 * Activity from the context, reads screen width, colors and text sizes once, and registers a
 * global layout listener holding this view. setAllTitle rebuilds the tabs and selects the first.
 * setAllCount toggles each tab's badge, so the tabs must exist before it is called. setCurrent
 * moves the bound ViewPager, which setViewPager must have set first.
 */
package cn.dorvebex.android.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.dorvebex.android.R;
import cn.dorvebex.android.common.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class FixedTabsWithTipView extends LinearLayout {

    private int paddingLeft;

    private int paddingRight;

    private int width;

    private int normalColor;
    private int selectedColor;
    private float normalTextSize;
    private float selectedTextSize;

    private Activity activity;

    private List<String> titles = new ArrayList<>();

    /**
     * Badge counts in tab order; getCountList returns this same list, so the caller's changes are
     * seen here.
     */
    private List<Integer> counts = new ArrayList<>();

    private boolean animated;

    LinearLayout container;

    int currentIndex;
    ViewPager viewPager;

    TabClickCallback tabClickCallback;

    private TabLongClickCallback tabLongClickCallback;

    public interface TabClickCallback {

        /**
         * 点击 Tab 回调
         *
         * @param position 点击的位置
         */
        void onItemClick(int position);
    }

    public interface TabLongClickCallback {

    }

    public FixedTabsWithTipView(Context context) {
        this(context, null);
    }

    public FixedTabsWithTipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FixedTabsWithTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        // The Activity must not be null, since initMetrics reads its window manager right away.
        activity = NetworkUtil.getActivity(context);
        setOrientation(HORIZONTAL);
        initMetrics(activity);
    }

    public List<Integer> getCountList() {
        return counts;
    }

    public void setAllCount(List<Integer> countResisted) {
        // A null or empty list returns at once and leaves earlier counts and badges unchanged.
        if (countResisted == null || countResisted.size() <= 0) {
            return;
        }
        counts.clear();
        counts.addAll(countResisted);
        if (container == null) {
            container = (LinearLayout) getChildAt(0);
        }
        // Each count is matched to the child at the same index, so the list must not be longer
        // than the tab row; a null or non-positive count hides the badge with GONE, which takes
        // its space out of the layout.
        for (int i = 0; i < counts.size(); i++) {

            Integer count = counts.get(i);

            View content = container.getChildAt(i);

            FrameLayout countLayout = content.findViewById(R.id.patient_count);
            if (count != null && count > 0) {
                countLayout.setVisibility(View.VISIBLE);
            } else {
                countLayout.setVisibility(View.GONE);
            }
        }
    }

    public void setAllTitle(List<String> personIdSelectList) {
        titles.clear();
        titles.addAll(personIdSelectList);
        if (container == null) {
            container = (LinearLayout) getChildAt(0);
        }
        container.removeAllViews();
        final int size = titles.size();
        for (int i = 0; i < size; i++) {
            // Inflating with attachToRoot false returns the tab itself and keeps the layout params
            // from its layout resource, so tabs size themselves instead of taking a fixed share.
            final View tabView = activity.getLayoutInflater().inflate(R.layout.inc_meeting_tab_new, container, false);
            final TextView tabTextView = tabView.findViewById(R.id.text);
            tabTextView.setText(titles.get(i));
            tabView.setTag(i);
            tabView.setOnClickListener(new FixedTabsWithTipViewClickListener(this));
            container.addView(tabView);
        }
        currentIndex = 0;
        updateTabStyles();
    }

    public void setAnim(boolean animated) {
        this.animated = animated;
    }

    public void setCurrent(int current) {
        viewPager.setCurrentItem(current);
        this.currentIndex = current;
        updateTabStyles();
    }

    public void setDisplay_padding_left(int display_padding_left) {
        this.paddingLeft = display_padding_left;
        // Each call subtracts again, so from a 1080 px width, a left padding of 20 and a right
        // padding of 20 leave 1040.
        this.width -= paddingLeft;
    }

    public void setDisplay_padding_right(int display_padding_right) {
        this.paddingRight = display_padding_right;
        this.width -= paddingRight;
    }

    public void setTabClickCallBack(TabClickCallback tabClickCallback) {
        this.tabClickCallback = tabClickCallback;
    }

    public void setTabLongClickCallBack(TabLongClickCallback tabLongClickCallback) {
        this.tabLongClickCallback = tabLongClickCallback;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // addOnPageChangeListener appends, so each call to setViewPager adds one more listener to
        // that pager.
        this.viewPager.addOnPageChangeListener(new TipTabsPageListener(this));
    }

    /**
     * 通过Activity的屏幕尺寸初始化宽度，并读取Tab的颜色与字号
     */
    private void initMetrics(final Activity activity) {
        final DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        width = metrics.widthPixels;

        normalColor = getResources().getColor(R.color.page_txt_gray);
        selectedColor = getResources().getColor(R.color.tab_selected);
        normalTextSize = getResources().getDimension(R.dimen.text_size_16sp);
        selectedTextSize = getResources().getDimension(R.dimen.text_size_17sp);

        getViewTreeObserver().addOnGlobalLayoutListener(new FixedTabsWithTipViewLayoutListener(this));
    }

    /**
     * 改变Tab的选中状态
     */
    final void updateTabStyles() {
        for (int i = 0; i < titles.size(); i++) {
            final View tabView = container.getChildAt(i);
            TextView textView = tabView.findViewById(R.id.text);
            View bottomLine = tabView.findViewById(R.id.bottom_line);
            if (i != currentIndex) {
                textView.setTextColor(normalColor);
                // getDimension already returns pixels, so the size is applied as COMPLEX_UNIT_PX;
                // using SP here would scale it a second time.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
                bottomLine.setVisibility(INVISIBLE);
            } else {
                textView.setTextColor(selectedColor);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
                bottomLine.setVisibility(VISIBLE);
            }
        }
    }
}

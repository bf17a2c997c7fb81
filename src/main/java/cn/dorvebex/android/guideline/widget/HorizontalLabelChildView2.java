/*
 * Shows a horizontally scrolling row of keyword labels inside the LinearLayout that must be this
 * view's first child, and reports taps by index. Every label gets the same 12sp text, color and
 * plain background, so selectedIndex drives only scroll position, not appearance. setItems
 * inflates item_horizontal_label_child2 views tagged with their index. A one-time layout listener
 * samples the first label's width and calls setCurrent, whose flag makes scroll changes schedule a
 * delayed pass that centers the selected label by its real bounds.
 */
package cn.dorvebex.android.guideline.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.guideline.model.SpecialKeyword;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import cn.dorvebex.android.R;

public class HorizontalLabelChildView2 extends HorizontalScrollView {

    /**
     * Display width read once in init; centering targets the screen midpoint, not this view's
     * width.
     */
    private int screenWidth;
    private int scrollX;
    private int scrollRight;
    private int viewWidth;

    private Activity activity;
    private LinearLayout container;

    private List<SpecialKeyword> keywords = new ArrayList<>();

    //当前选中的下标
    private int selectedIndex;

    private boolean needScrollToCurrent;
    private OnItemClickListener callback;

    /**
     * Width of the first label after layout and 0 before it; the index math assumes every label
     * has this width.
     */
    private int itemWidth;
    private int selectedColor;
    private int unselectedColor;
    private float textSizeSmall;
    private float textSizeLarge;

    public interface OnItemClickListener {

        void onItemClick(int index);
    }

    public HorizontalLabelChildView2(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Needs an Activity context, since any other context makes this cast throw
        // ClassCastException.
        activity = (Activity) context;

        init(activity);

    }

    private void init(Activity activity) {

        // 获取手机屏幕宽度
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;

        selectedColor = activity.getResources().getColor(R.color.labelText);
        unselectedColor = activity.getResources().getColor(R.color.labelTextSecondary);

        textSizeSmall = getResources().getDimension(R.dimen.labelTextSizeSmall);
        textSizeLarge = getResources().getDimension(R.dimen.labelTextSizeLarge);

        // Fires on each layout until the container has a child, then samples widths, unregisters
        // itself and applies the stored selection.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (container == null) {
                    container = (LinearLayout) getChildAt(0);
                }
                if (container.getChildCount() > 0) {

                    itemWidth = container.getChildAt(0).getWidth();

                    viewWidth = getWidth();
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    setCurrent(selectedIndex);
                }
            }
        });

    }

    /**
     * Requires one child with a tvLabel per keyword; setTextSize(12) uses scaled-pixel units.
     */
    private void updateTabStyles() {

        for (int i = 0; i < keywords.size(); i++) {

            View container = this.container.getChildAt(i);

            TextView v = container.findViewById(R.id.tvLabel);

            v.setTextSize(12);

            v.setTextColor(getResources().getColor(R.color.labelText));
            v.setBackgroundResource(R.drawable.label_background_plain);

        }
    }

    /**
     * 滚动到选中的那个条目
     */
    public void scrollToSelected() {

        //两秒后在主线程执行
        postDelayed(new Runnable() {
            // Runs 2000 ms later on the UI thread and moves the selected label's center to the
            // screen midpoint: left 300, width 120 and screen 720 give 300 - (360 - 60) = 0.
            // Returns if selectedIndex has no child.
            @Override
            public void run() {
                View selectedView = container.getChildAt(selectedIndex);
                if (selectedView == null) {
                    return;
                }
                int w = selectedView.getWidth();

                // Zero width means the label is not measured yet, so needScrollToCurrent stays
                // true and later scroll changes schedule another pass.
                if (w > 0) {
                    needScrollToCurrent = false;
                }

                int screenWidth = HorizontalLabelChildView2.this.screenWidth;

                int scrollTo = selectedView.getLeft() - (screenWidth / 2 - w / 2);

                smoothScrollTo(scrollTo, 0);

            }
        }, 2000);

        updateTabStyles();

        // Applies the itemWidth estimate at once, ahead of the delayed pass.
        scrollToIndex(selectedIndex, true);

    }

    /**
     * Replaces the keyword list and all label views; an initial index below 1 becomes 0, a larger
     * one is kept as is, and no scrolling happens here.
     */
    public void setItems(List<SpecialKeyword> items, int initSeletedindex) {
        keywords.clear();
        keywords.addAll(items);
        if (container == null) {
            container = (LinearLayout) getChildAt(0);
        }
        container.removeAllViews();

        for (int i = 0; i < keywords.size(); i++) {
            //绑定自定义布局

            View containerView = activity.getLayoutInflater().inflate(R.layout.item_horizontal_label_child2, this, false);
            ((TextView) containerView.findViewById(R.id.tvLabel)).setText(keywords.get(i).name);
            // The index tag lets one shared click handler tell which label was tapped.
            containerView.setTag(i);

            containerView.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    int index = (int) v.getTag();
                    scrollToIndex(index, true);
                    if (callback != null)
                        callback.onItemClick((Integer) v.getTag());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            container.addView(containerView);
        }
        if (initSeletedindex > 0) {
            this.selectedIndex = initSeletedindex;
        } else {
            this.selectedIndex = 0;
        }
        updateTabStyles();
    }

    public void scrollToIndex(int index, boolean smooth) {

        // For example, itemWidth 150, index 4, scrollX 200 and screen 720 give i = 75 + 600 - 200
        // = 475, then scrollBy(115).
        int i = itemWidth / 2 + index * itemWidth - scrollX;

        Log.e("tag", "rightCenterX = " + (scrollRight - (index * itemWidth + itemWidth / 2)));
        Log.e("tag", "center = " + (screenWidth / 2));
        this.selectedIndex = index;
        updateTabStyles();
        scrollBy(i - (screenWidth / 2), 0);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        // Tracking scrollX keeps the index math in visible coordinates; scrollRight is used only
        // for logging.
        this.scrollX = x;
        this.scrollRight = scrollX + viewWidth;
        if (needScrollToCurrent) {
            scrollToSelected();
        }
    }

    public void setAllTitle(List<SpecialKeyword> titleArray) {
        setItems(titleArray, 0);
    }

    /**
     * Because the flag is set first, a scroll change from scrollToIndex re-enters
     * scrollToSelected. The repeated formula below then reads the updated scrollX, so it moves
     * nothing once the first scroll has hit its target.
     */
    public void setCurrent(int position) {
        this.needScrollToCurrent = true;
        this.selectedIndex = position;
        updateTabStyles();
        scrollToIndex(selectedIndex, true);

        int i = itemWidth / 2 + position * itemWidth - scrollX;

        Log.e("tag", "rightCenterX = " + (scrollRight - (position * itemWidth + itemWidth / 2)));
        Log.e("tag", "center = " + (screenWidth / 2));

        scrollBy(i - (screenWidth / 2), 0);
    }

    /**
     * Only one listener is held, and null disables notifications.
     */
    public void setTabClickCallBack(OnItemClickListener callback) {
        this.callback = callback;
    }
}

/*
 * Shows a horizontally scrolling row of keyword labels, one inflated item per keyword inside the
 * scroll view's single LinearLayout child. The selected label gets the selected size and color,
 * bold text and a visible indicator. setTabs builds the items. A one-shot layout listener then
 * records a label width and the view width, and calls setCurrent to bring the selected label to
 * mid-screen. Centering treats all labels as one width: the label center minus the current scroll,
 * minus half the screen width, is passed to scrollBy. While pendingScroll is set, scroll changes
 * call scrollToSelected, which also posts a delayed smooth scroll. Clicks forward the label
 * position to the registered listener.
 */
package cn.dorvebex.android.guideline.widget;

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

import cn.dorvebex.android.guideline.model.SpecialKeyword;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import cn.dorvebex.android.R;

/**
 * 横向滚动的分类标签
 */
public class HorizontalLabelView extends HorizontalScrollView {
    /**
     * The scroll view's single child, looked up lazily by setTabs or the layout listener; its
     * child at i is the label for keywords index i.
     */
    private LinearLayout container;
    private List<SpecialKeyword> keywords = new ArrayList<>();
    /**
     * updateTabStyles highlights only the child at this index, so an out-of-range value leaves
     * every label in the normal style.
     */
    private int selectedIndex;
    private int normalColor;
    private int selectedColor;
    private float normalTextSize;
    private float selectedTextSize;

    //屏宽
    private int screenWidth;
    //标签宽度
    private int itemWidth;
    //ScrollView本身的宽度
    private int viewWidth;

    //当前滚动距离
    private int scrollX;
    //可视区域右边缘的位置
    private int scrollRight;

    /**
     * While true, every scroll change calls scrollToSelected; only the delayed runnable clears it,
     * and only once the selected label has a nonzero width.
     */
    private boolean pendingScroll;

    public interface OnTabClickListener {
        void onItemClick(int position);
    }

    private OnTabClickListener tabClickListener;

    private Activity activity;

    /**
     * The context is cast to Activity for the window manager and layout inflater, so the view must
     * be created with an Activity context or this throws ClassCastException.
     */
    public HorizontalLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);

        activity = (Activity) context;
        initMetrics(activity);
    }

    private void initMetrics(Activity context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        normalColor =  context.getResources().getColor(R.color.labelTextNormal);
        selectedColor = context.getResources().getColor(R.color.labelTextSelected);
        normalTextSize = getResources().getDimension(R.dimen.labelTextSizeNormal);
        selectedTextSize = getResources().getDimension(R.dimen.labelTextSizeSelected);

        // Widths are zero before layout, so this waits for a pass in which the container has
        // children, records the widths, removes itself so it runs once, then applies the stored
        // selection.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (container == null) {
                    container = (LinearLayout) getChildAt(0);
                }
                if (container.getChildCount() > 0) {
                    // Measures the third label when there are at least three, else the second,
                    // else the first; that width stands for every label in the offset arithmetic.
                    if (container.getChildCount() > 2) {
                        itemWidth = container.getChildAt(2).getWidth();
                    } else if (container.getChildCount() > 1){
                        itemWidth = container.getChildAt(1).getWidth();
                    } else {
                        itemWidth = container.getChildAt(0).getWidth();
                    }
                    viewWidth = HorizontalLabelView.this.getWidth();
                    HorizontalLabelView.this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    setCurrent(selectedIndex);
                }
            }
        });
    }

    /**
     * Assumes the container holds at least keywords.size() children, each with labelName and
     * labelIndicator views, as setTabs creates them.
     */
    private void updateTabStyles() {
        for (int i = 0; i < keywords.size(); i++) {
            View child = container.getChildAt(i);
            TextView textView = child.findViewById(R.id.labelName);
            View divider = child.findViewById(R.id.labelIndicator);
            if (i != selectedIndex) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
                textView.setTextColor(normalColor);
                textView.setTypeface(Typeface.DEFAULT);
                divider.setVisibility(View.INVISIBLE);
            } else {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
                textView.setTextColor(selectedColor);
                textView.setTypeface(Typeface.DEFAULT_BOLD);
                divider.setVisibility(View.VISIBLE);
            }
        }
    }

    public void scrollToSelected() {
        //延迟2秒后再滚动到选中标签
        postDelayed(new Runnable() {
            @Override
            public void run() {
                final View view = container.getChildAt(selectedIndex);
                // No child at selectedIndex means there is no label to scroll to.
                if (view == null) {
                    return;
                }
                int visibleWidth = view.getWidth();
                if (visibleWidth > 0) {
                    pendingScroll = false;
                }
                int scrollWidth = screenWidth / 2 - visibleWidth / 2;
                HorizontalLabelView.this.smoothScrollTo(view.getLeft() - scrollWidth, 0);
            }
        }, 2000);
        //更新标签样式
        updateTabStyles();
        //滚动到选中标签
        scrollToIndex(selectedIndex, true);
    }

    public void setTabs(List<SpecialKeyword> list, int selectedIndex) {
        // The labels are rebuilt from this view's own list, so later structural changes to the
        // caller's list do not affect them.
        keywords.clear();
        keywords.addAll(list);
        if (container == null) {
            container = (LinearLayout) getChildAt(0);
        }
        container.removeAllViews();

        for (int i = 0; i < keywords.size(); i++) {
            View view = activity.getLayoutInflater().inflate(R.layout.item_horizontal_label, this, false);
            final TextView textView = view.findViewById(R.id.labelName);
            textView.setText(keywords.get(i).name);
            // The tag carries the position so the click handler can read it back from the clicked
            // view.
            view.setTag(i);
            view.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    scrollToIndex(position, true);
                    if (tabClickListener != null) {
                        tabClickListener.onItemClick((int)v.getTag());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            container.addView(view);
        }

        // Zero or negative indices fall back to 0; larger indices are stored unchecked.
        if ( selectedIndex > 0) {
            this.selectedIndex = selectedIndex;
        } else {
            this.selectedIndex = 0;
        }
        updateTabStyles();
    }

    public void scrollToIndex(int index, boolean pendingScroll) {
        // Example: itemWidth 200, index 3, scrollX 0 and screenWidth 1080 give leftX 700 and
        // center 540, so scrollBy(160) brings the label center to mid-screen.
        int leftX = itemWidth * index + itemWidth / 2 - scrollX;
        int rightCenterX = scrollRight - (itemWidth * index + itemWidth / 2);
        Log.e("tag", "rightCenterX = " + rightCenterX);
        int center = screenWidth / 2;
        Log.e("tag", "center = " + center);
        selectedIndex = index;
        updateTabStyles();
        scrollBy(leftX - center, 0);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // viewWidth is 0 until the layout listener runs, so before then scrollRight equals l.
        scrollX = l;
        scrollRight = l + viewWidth;
        // While the flag stays set, each scroll change posts another delayed scroll.
        if (pendingScroll) {
            scrollToSelected();
        }
    }

    /**
     * Selection always resets to the first label.
     */
    public void setAllTitle(List<SpecialKeyword> list){
        setTabs(list,0);

    }

    public void setCurrent(int index) {
        // Setting the flag makes later scroll changes also run scrollToSelected.
        pendingScroll = true;
        selectedIndex = index;
        updateTabStyles();
        scrollToIndex(selectedIndex, true);

        // scrollBy inside scrollToIndex reports synchronously through onScrollChanged, so this
        // second offset uses the updated scrollX.
        int leftX = itemWidth * index + itemWidth / 2 - scrollX;
        int rightCenterX = scrollRight - (itemWidth * index + itemWidth / 2);
        Log.e("tag", "rightCenterX = " + rightCenterX);
        int center = screenWidth / 2;
        Log.e("tag", "center = " + center);
        scrollBy(leftX - center, 0);
    }

    public void setTabClickCallBack(OnTabClickListener callBack){
        this.tabClickListener = callBack;
    }
}

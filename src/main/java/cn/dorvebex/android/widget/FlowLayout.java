/*
 * Wrapping row layout in which onMeasure and onLayout walk the visible children in the same order,
 * with the same spacing and the same wrap test, so the rows that are measured are the rows that
 * are laid out. setViews replaces all children with padded tag TextViews. Each tag gets a click
 * listener holding this layout and the tag, and that listener reads the layout's shared
 * tagClickListener field.
 */
package cn.dorvebex.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dorvebex.android.R;

import java.util.List;

/**
 * Lays its children out left to right, wrapping to a new row when a row is full. setViews fills it
 * with one tag per text; a click on a tag goes to the FlowLayoutTagListener with the tag's text.
 */
public class FlowLayout extends ViewGroup {

    public interface FlowLayoutTagListener {
        void onTagClick(TextView view, String text);
    }

    /** Read by FlowLayoutTagClickListener, so it must be set before a tag is clicked. */
    FlowLayoutTagListener tagClickListener;

    private final int spacing;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The spacing is 8dp in pixels and is both the gap between tags in a row and the gap
        // between rows; at density 3.0 it is 24px.
        spacing = (int) (8 * getResources().getDisplayMetrics().density);
    }

    public void setItemClickListener(FlowLayoutTagListener listener) {
        this.tagClickListener = listener;
    }

    public void setViews(List<String> texts) {
        removeAllViews();
        // The tag padding derives from the spacing: at a spacing of 16px, tags get 24px on each
        // side and 8px above and below.
        int padH = spacing * 3 / 2;
        int padV = spacing / 2;
        for (String text : texts) {
            TextView tag = new TextView(getContext());
            tag.setText(text);
            tag.setBackgroundResource(R.drawable.bg_flow_tag);
            tag.setPadding(padH, padV, padH, padV);
            tag.setOnClickListener(new FlowLayoutTagClickListener(this, tag));
            addView(tag);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With no width limit, every child fits on a single row.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int rowWidth = 0;
        int rowHeight = 0;
        int usedWidth = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // A child wraps only when the row already holds something, so a child wider than
            // maxWidth still gets a row of its own. Example: with maxWidth 300, spacing 16 and a
            // row already 200 wide, a 90px child gives 200+16+90=306, which is more than 300, so
            // it starts a new row.
            if (rowWidth > 0 && rowWidth + spacing + w > maxWidth) {
                // Closing a row adds its height plus one spacing gap between rows.
                height += rowHeight + spacing;
                rowWidth = 0;
                rowHeight = 0;
            }
            rowWidth += (rowWidth > 0 ? spacing : 0) + w;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            // usedWidth keeps the widest row, so under AT_MOST the layout can shrink to fit its
            // content.
            usedWidth = Math.max(usedWidth, rowWidth);
        }
        // The last row is added without a trailing gap. With no visible children, the height is
        // only the vertical padding.
        height += rowHeight + getPaddingTop() + getPaddingBottom();
        usedWidth += getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(usedWidth, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The right limit in this layout's own coordinates, inside the right padding.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // This is the same wrap rule as in onMeasure, written in positions: x already includes
            // the gap after the previous child, so x + w > maxRight is equivalent to rowWidth +
            // spacing + w > maxWidth.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            // Each child is placed at the top of its row, so shorter tags in a row align at the
            // top.
            child.layout(x, y, x + w, y + h);
            x += w + spacing;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}

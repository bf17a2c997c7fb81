/*
 * Flow layout: onMeasure places children left to right to work out the height, and onLayout
 * repeats the same row breaking to position them. Both passes start a new row only when a row
 * already has a child and the next child would overflow. With fold on, onMeasure stops counting
 * after foldLines rows and onLayout sets later children to GONE. With equally on, each row's
 * leftover width is split evenly across its children.
 */
package cn.dorvebex.android.search.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right, starting a new row when one is full. With equally the
 * children of a row share the row width; with fold only the first foldLines rows are shown.
 */
public class UnlimitedFlowLayout extends ViewGroup {
    private boolean equally = true;
    private boolean fold = true;
    /**
     * Only read while fold is true; for example, with the default 2 a third row is measured out
     * and its children are hidden.
     */
    private int foldLines = 2;

    public UnlimitedFlowLayout(Context context) {
        super(context);
    }

    public UnlimitedFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnlimitedFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setEqually(boolean equally) {
        this.equally = equally;
        requestLayout();
    }

    /**
     * Unlike the other setters this does not call requestLayout, so a new count takes effect at
     * the next layout pass.
     */
    public void setFoldLines(int lines) {
        foldLines = lines;
    }

    public void setFold(boolean fold) {
        this.fold = fold;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The usable row width leaves out padding; for example, spec size 320 with 10 px padding
        // each side gives 300.
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0, rowHeight = 0, height = 0, rows = 1;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each child is measured against the parent's full spec, so the measured width can
            // exceed the row width.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // The x > 0 check keeps a child wider than the row on a row of its own instead of
            // looping to an empty row.
            if (x > 0 && x + child.getMeasuredWidth() > width) {
                // When folding is on, measuring stops once foldLines rows are full, so the
                // children after that are not re-measured in this pass and add no height.
                if (fold && rows == foldLines) {
                    break;
                }
                rows++;
                height += rowHeight;
                x = 0;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth();
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // Only the rows counted above add height, plus vertical padding, and resolveSize then fits
        // the total to the parent's height spec.
        height += rowHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l - getPaddingLeft() - getPaddingRight();
        int start = 0, top = getPaddingTop(), rows = 1;
        while (start < getChildCount()) {
            int end = start, used = 0, rowHeight = 0;
            // Same break rule as onMeasure. With width 300 and children 120, 120, 120, the first
            // row takes two (240) and the third child starts row two.
            while (end < getChildCount() && (end == start || used + getChildAt(end).getMeasuredWidth() <= width)) {
                used += getChildAt(end).getMeasuredWidth();
                rowHeight = Math.max(rowHeight, getChildAt(end).getMeasuredHeight());
                end++;
            }
            // Continuing that example, the extra is (300 − 240) / 2 = 30, so both children are
            // laid out 150 wide; a single child 350 wide gets −50 and is squeezed to 300. Integer
            // division leaves any remainder unused at the row's end.
            int extra = equally ? (width - used) / (end - start) : 0;
            int x = getPaddingLeft();
            for (int i = start; i < end; i++) {
                View child = getChildAt(i);
                int w = child.getMeasuredWidth() + extra;
                // Rows past foldLines are still laid out but set to GONE, so unfolding needs only
                // a new layout pass, not new children.
                boolean shown = !fold || rows <= foldLines;
                child.setVisibility(shown ? VISIBLE : GONE);
                child.layout(x, top, x + w, top + child.getMeasuredHeight());
                x += w;
            }
            top += rowHeight;
            rows++;
            start = end;
        }
    }
}

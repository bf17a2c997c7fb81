/*
 * Caps a RecyclerView's height at the max_height_rcv attribute by replacing the height spec with
 * AT_MOST that value whenever it is positive, and otherwise measures normally.
 */
package cn.dorvebex.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.R;

public class MaxHeightRecyclerView extends RecyclerView {
    private int maxHeight;

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView);
        // match_parent and wrap_content come back as negative values, so they fall through to
        // normal measuring; a missing attribute keeps 0.
        maxHeight = attributes.getLayoutDimension(R.styleable.MaxHeightRecyclerView_max_height_rcv, maxHeight);
        attributes.recycle();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int newHeightSpec = heightSpec;
        if (maxHeight > 0) {
            // The parent's own height spec is discarded, so a cap of 300 inside a 200 pixel slot
            // still lets the list grow to 300.
            newHeightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec, newHeightSpec);
    }
}

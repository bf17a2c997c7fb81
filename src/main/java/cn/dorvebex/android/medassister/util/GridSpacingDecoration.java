/*
 * Item decoration that splits a fixed horizontal gap between neighbouring columns so that every
 * cell gets the same width, and puts a vertical gap above every row after the first.
 */
package cn.dorvebex.android.medassister.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Equal gaps between the cells of a grid: horizontal between columns, vertical between rows.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int horizontalSpacing;
    private final int verticalSpacing;

    public GridSpacingDecoration(int spanCount, int horizontalSpacing, int verticalSpacing) {
        this.spanCount = spanCount;
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Assumes that every item spans one cell, so the column is simply the position modulo
        // spanCount.
        int column = position % spanCount;
        // With 3 columns and a spacing of 30, the left insets are 0, 10 and 20 and the right
        // insets are 20, 10 and 0. Each gap between columns is then 20 + 10 = 30, and every cell
        // loses 20 in total.
        outRect.left = column * horizontalSpacing / spanCount;
        outRect.right = horizontalSpacing - (column + 1) * horizontalSpacing / spanCount;
        // Only items in the first spanCount positions, the first row, get no top gap.
        outRect.top = position >= spanCount ? verticalSpacing : 0;
    }
}

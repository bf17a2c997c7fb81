/*
 * Adds spacing around RecyclerView items by filling in the offset Rect that RecyclerView requests
 * for each child. The `space` value, in pixels, goes on different sides depending on the chosen
 * mode. Both fields are read on every call, so changing them takes effect on the next layout pass.
 */
package com.dramelor.sdk.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacesItemDecorationMode extends RecyclerView.ItemDecoration {

    public enum ItemDecoration {
        CENTER,
        TOP_CENTER_BOTTOM,
        TOP_CENTER,
        CENTER_BOTTOM,
        CENTER_LEFT_RIGHT_TOP_BOTTOM
    }

    public int space;
    public ItemDecoration itemDecoration;

    public SpacesItemDecorationMode(int space, ItemDecoration mode) {
        this.itemDecoration = mode;
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // CENTER gives a bottom gap to every item except the last. With 3 items and space 8, items
        // 0 and 1 get 8 below them and nothing follows the end of the list.
        if (itemDecoration == ItemDecoration.CENTER) {
            if (parent.getChildPosition(view) != state.getItemCount() - 1) {
                outRect.bottom = space;
            }
        } else if (itemDecoration == ItemDecoration.TOP_CENTER_BOTTOM) {
            // TOP_CENTER_BOTTOM adds a top gap only at adapter position 0 and a bottom gap on
            // every item, so both ends of the list get one gap each.
            if (parent.getChildPosition(view) == 0) {
                outRect.top = space;
            }
            outRect.bottom = space;
        } else if (itemDecoration == ItemDecoration.TOP_CENTER) {
            outRect.top = space;
        } else if (itemDecoration == ItemDecoration.CENTER_BOTTOM) {
            outRect.bottom = space;
        } else if (itemDecoration == ItemDecoration.CENTER_LEFT_RIGHT_TOP_BOTTOM) {
            // All four sides get the gap, so two neighbouring items end up twice `space` apart.
            outRect.bottom = space;
            outRect.top = space;
            outRect.right = space;
            outRect.left = space;
        }
    }


}

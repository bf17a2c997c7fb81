/*
 * Gives every RecyclerView item a bottom offset of space pixels, leaving the other sides of
 * outRect untouched, so each item is followed by that gap.
 */
package com.dramelor.sdk.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
 
    public int space;
    public SpacesItemDecoration(int space) {
        this.space = space;
    }
 
    @Override
    public void getItemOffsets(Rect outRect, View view,
            RecyclerView parent, RecyclerView.State state) {
    	outRect.bottom = space;
		
    }
}

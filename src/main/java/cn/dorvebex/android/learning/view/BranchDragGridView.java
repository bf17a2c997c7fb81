package cn.dorvebex.android.learning.view;

import android.content.Context;
import android.util.AttributeSet;

import cn.dorvebex.android.view.ExpandGridView;

/**
 * Grid of the subscribed branches, shown in full inside a scroll view.
 */
public class BranchDragGridView extends ExpandGridView {

    public BranchDragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

package cn.dorvebex.android.learning.view;

import android.content.Context;
import android.util.AttributeSet;

import cn.dorvebex.android.view.ExpandGridView;

/**
 * Grid of the branches not subscribed, shown in full inside a scroll view.
 */
public class BranchOtherGridView extends ExpandGridView {

    public BranchOtherGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

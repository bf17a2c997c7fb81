package cn.dorvebex.android.search.widget;

import android.content.Context;

/**
 * Flow list whose callers also record lastIndex, the index of the last item.
 */
public class FoldLayout extends FlowListView {

    public int lastIndex;

    public FoldLayout(Context context) {
        super(context);
    }
}

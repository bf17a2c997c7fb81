package cn.dorvebex.android.support.recyclerview.pinnedlayout;

import android.widget.RelativeLayout;

public class PinnedRecyclerViewLayout extends RelativeLayout {

    private OnRecyclerViewPinnedViewListener pinnedViewListener;

    public void setOnRecyclerViewPinnedViewListener(OnRecyclerViewPinnedViewListener pinnedViewListener) {
        this.pinnedViewListener = pinnedViewListener;

    }

    /**
     * Protected, so only subclasses and classes in this package can construct it.
     */
    protected PinnedRecyclerViewLayout() {
        super(null);
    }

    /**
     * No methods are declared, so implementations need no callbacks.
     */
    public interface OnRecyclerViewPinnedViewListener {

    }
}

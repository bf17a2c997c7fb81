/*
 * RelativeLayout that stores a pinned-view listener through its setter. The listener interface
 * declares no methods, and nothing here reads the stored listener.
 */
package cn.dorvebex.android.support.recyclerview.pinnedlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class PinnedRecyclerViewLayout extends RelativeLayout {

    private OnRecyclerViewPinnedViewListener pinnedViewListener;

    public void setOnRecyclerViewPinnedViewListener(OnRecyclerViewPinnedViewListener pinnedViewListener) {
        this.pinnedViewListener = pinnedViewListener;

    }

    /**
     * Two-argument constructor of the kind used when the layout is inflated from XML.
     */
    public PinnedRecyclerViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnRecyclerViewPinnedViewListener {

    }
}

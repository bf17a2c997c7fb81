// Stand-in for the MagicIndicator library (net.lucode.hackware.magicindicator): only what this app calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/** A horizontal row of the adapter's title views; the one for the selected page is told it is selected. */
public class CommonNavigator extends FrameLayout {
    private final LinearLayout titles;
    private CommonNavigatorAdapter adapter;
    private int selected;

    public CommonNavigator(Context context) {
        super(context);
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        scroll.setHorizontalScrollBarEnabled(false);
        titles = new LinearLayout(context);
        scroll.addView(titles, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
        if (getParent() != null) {
            onAttachToMagicIndicator();
        }
    }

    /** Builds the title views from the adapter. */
    public void onAttachToMagicIndicator() {
        titles.removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0, n = adapter.getCount(); i < n; i++) {
            IPagerTitleView title = adapter.getTitleView(getContext(), i);
            if (title instanceof View) {
                titles.addView((View) title, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            }
        }
        // The indicator is requested but discarded, so nothing is drawn under the titles, unlike
        // MagicIndicator, which draws it.
        adapter.getIndicator(getContext());
        onPageSelected(selected);
    }

    /**
     * Titles switch at once here, whereas MagicIndicator also scrolls the row and reports onLeave
     * and onEnter progress while paging.
     */
    public void onPageSelected(int position) {
        if (adapter != null && adapter.getCount() != titles.getChildCount()) {
            selected = position;
            onAttachToMagicIndicator();
            return;
        }
        selected = position;
        int n = titles.getChildCount();
        for (int i = 0; i < n; i++) {
            View child = titles.getChildAt(i);
            if (child instanceof IPagerTitleView) {
                if (i == position) {
                    ((IPagerTitleView) child).onSelected(i, n);
                } else {
                    ((IPagerTitleView) child).onDeselected(i, n);
                }
            }
        }
    }
}

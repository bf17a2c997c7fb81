/*
 * Lays out one child view per adapter item and rebuilds all of them whenever the adapter reports a
 * data change. setAdapter registers this view as the adapter's listener and builds the children at
 * once.
 */
package cn.dorvebex.android.search.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import flow.FlowAdapter;

public class FlowListView extends UnlimitedFlowLayout implements FlowAdapter.OnDataChangedListener {

    protected FlowAdapter adapter;

    /** Index of the last item, as set by callers. */
    public int max;

    public FlowListView(Context context) {
        super(context);
    }
    public FlowListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public FlowListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void rebuildChildViews() {
        // Children are cleared before the null check, so a rebuild without an adapter leaves the
        // layout empty and then throws.
        removeAllViews();
        if (adapter == null) {
            throw new RuntimeException("adapter cannot be empty");
        }
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View view = adapter.createView(this, adapter.getItem(i), i);
            // Each child is tagged with its item and bound before addView.
            view.setTag(adapter.getItem(i));
            adapter.bindView(view, adapter.getItem(i), i);
            addView(view);
        }
    }

    @Override
    public void onDataChanged() {
        rebuildChildViews();
    }

    public void setAdapter(FlowAdapter adapter) {
        this.adapter = adapter;
        // A null adapter fails here with a NullPointerException before any rebuild.
        adapter.setOnDataChangedListener(this);
        rebuildChildViews();
    }

}

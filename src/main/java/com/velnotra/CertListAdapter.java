/*
 * Shows a list of strings in a RecyclerView, one item_text row per string, and reports row clicks
 * with their position to a single OnItemClickListener. The adapter keeps the caller's list itself
 * rather than a copy, so a reported position indexes the same list the caller holds.
 */
package com.velnotra;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class CertListAdapter extends RecyclerView.Adapter {

    private List<String> items;
    private LayoutInflater inflater;
    /**
     * Each ViewHolder copies this listener when it is created, so a listener set after rows exist
     * never reaches those rows.
     */
    private CertListAdapter.OnItemClickListener listener;

    // 构造函数，传入数据集合
    public CertListAdapter(Context context, List<String> items) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    // 设置点击监听
    public void setItemClickListener(CertListAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.item_text, parent, false);
        return new CertListAdapter.ItemViewHolder(view,listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only builds ItemViewHolder.
        CertListAdapter.ItemViewHolder vh = (CertListAdapter.ItemViewHolder) holder;
        String item = items.get(position);
        vh.label.setText(item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // ViewHolder类
    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public LinearLayout container;
        public TextView label;
        private CertListAdapter.OnItemClickListener listener;

        ItemViewHolder(View itemView, CertListAdapter.OnItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            container = itemView.findViewById(R.id.container);
            label = itemView.findViewById(R.id.cetrName);
            // Clicks are taken on the container, so the View passed to the listener is that
            // container, not necessarily the row root.
            container.setOnClickListener(this);
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            if (listener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the adapter is
                // changing, and the listener receives that value unchanged.
                listener.onItemClick(v, getAdapterPosition());
            }
            // Tracking runs after the listener, and it runs even when no listener is set.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }
}

/*
 * Lists drugs in a ListView as one-line text rows. Each drug is named by its generic name, or by
 * dsName when that is empty, with the corporation added in full-width parentheses when present. A
 * row tap hands that drug to the listener given at construction. isSearch, type and hasMore are
 * held for callers and do not affect the rows drawn here.
 */
package adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dorvebex.android.drugs.model.Interact;

import java.util.List;

/**
 * Drugs found for, or picked for, an interaction / incompatibility check; a tap hands the drug back.
 */
public class InteractListAdapter extends BaseAdapter {

    public interface OnItemActionListener {
        void onItemClick(Interact interact);
    }

    private final Context context;
    private final List<Interact> list;
    public final boolean isSearch;
    public final String type;
    private final OnItemActionListener listener;
    /**
     * Written by setHasMore and read by callers; this adapter does not use it itself.
     */
    public boolean hasMore;

    public InteractListAdapter(Context context, List<Interact> list, boolean isSearch, OnItemActionListener listener, String type) {
        this.context = context;
        this.list = list;
        this.isSearch = isSearch;
        this.listener = listener;
        this.type = type;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        final Interact interact = list.get(position);
        // An empty or null generic name falls back to dsName.
        String name = TextUtils.isEmpty(interact.generic_name) ? interact.dsName : interact.generic_name;
        if (!TextUtils.isEmpty(interact.corporation)) {
            // Example: generic name X and corporation Y give "X（Y）".
            name = name + "（" + interact.corporation + "）";
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(name);
        // A new listener is made on each bind and captures this row's drug, so a recycled view
        // reports the item it now shows.
        convertView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(interact);
            }
        });
        return convertView;
    }
}

/*
 * Fills a ListView with CompanyInfo names, one plain text row each, using the shared
 * account_list_item_text layout. setItems replaces the backing list without notifying the view. A
 * null list means no rows, and item and id lookups always return null and 0.
 */
package cn.dorvebex.android.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.model.CompanyInfo;

import java.util.ArrayList;

public class NamedListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<CompanyInfo> items;

    public NamedListAdapter(Context context, ArrayList<CompanyInfo> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    public void setItems(ArrayList<CompanyInfo> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list is reported as zero rows.
        if (items == null) { return 0; }
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never reused, so each call inflates a fresh row; the tagged holder is
        // written but not read back.
        View itemView = inflater.inflate(R.layout.account_list_item_text, parent, false);
        NamedItemHolder holder = new NamedItemHolder();
        holder.titleView = itemView.findViewById(R.id.title_view);
        itemView.setTag(holder);
        CompanyInfo info = items.get(position);
        holder.titleView.setText(info.name);
        return itemView;
    }

    static class NamedItemHolder {
        private TextView titleView;
    }
}

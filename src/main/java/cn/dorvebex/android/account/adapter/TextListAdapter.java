/*
 * Shows the name of each CodeName entry as one text row in a ListView, using the shared
 * account_list_item_text layout. setItems swaps the list without notifying the view. A null list
 * gives zero rows, and item and id lookups return null and 0.
 */
package cn.dorvebex.android.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.model.CodeName;

import java.util.ArrayList;

public class TextListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<CodeName> items;

    public TextListAdapter(Context context, ArrayList<CodeName> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    public void setItems(ArrayList<CodeName> items) {
        this.items = items;
    }


    @Override
    public int getCount() {
        // A null list means no rows.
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
        // convertView is not reused, so every call inflates a new row; the holder set as the tag
        // is not read back here.
        View itemView = inflater.inflate(R.layout.account_list_item_text, parent, false);
        ItemHolder holder = new ItemHolder();
        holder.titleView = itemView.findViewById(R.id.title_view);
        itemView.setTag(holder);
        CodeName info = items.get(position);
        holder.titleView.setText(info.name);
        return itemView;
    }

    static class ItemHolder{
        private TextView titleView;
    }

}

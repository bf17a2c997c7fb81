/*
 * Lists SchoolInfo names in a ListView, one text row per entry in the shared
 * account_list_item_text layout. setItems replaces the list reference without a notify call. A
 * null list shows no rows, and getItem and getItemId always return null and 0.
 */
package cn.dorvebex.android.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.model.SchoolInfo;

import java.util.ArrayList;

public class TagListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<SchoolInfo> items;

    public TagListAdapter(Context context, ArrayList<SchoolInfo> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    public void setItems(ArrayList<SchoolInfo> items) {
        this.items = items;
    }


    @Override
    public int getCount() {
        // A null list yields zero rows.
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // A fresh row is inflated on each call and convertView is ignored; the holder tag is set
        // but not read back here.
        View itemView = inflater.inflate(R.layout.account_list_item_text, viewGroup, false);
        TagItemHolder holder = new TagItemHolder();
        holder.textView = itemView.findViewById(R.id.title_view);
        itemView.setTag(holder);
        SchoolInfo info = items.get(position);
        holder.textView.setText(info.name);
        return itemView;
    }


    static class TagItemHolder {
        private TextView textView;
    }
}

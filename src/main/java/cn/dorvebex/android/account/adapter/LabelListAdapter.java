/*
 * Feeds a ListView with one text row per ProfessionInfo, showing its name in the shared
 * account_list_item_text layout. The list can be swapped with setItems, and a null list shows no
 * rows. getItem and getItemId return the fixed placeholders null and 0.
 */
package cn.dorvebex.android.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.model.ProfessionInfo;

import java.util.ArrayList;

public class LabelListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<ProfessionInfo> items;

    public LabelListAdapter(Context context, ArrayList<ProfessionInfo> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    public void setItems(ArrayList<ProfessionInfo> items) {
        this.items = items;
    }


    @Override
    public int getCount() {
        // A null list yields zero rows instead of throwing.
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
        // Inflates a new row on every call rather than reusing convertView. The holder is tagged
        // on the view but never read back here.
        View itemView = inflater.inflate(R.layout.account_list_item_text, viewGroup, false);
        LabelItemHolder holder = new LabelItemHolder();
        holder.textView = itemView.findViewById(R.id.title_view);
        itemView.setTag(holder);
        ProfessionInfo info = items.get(position);
        holder.textView.setText(info.name);
        return itemView;
    }


    static class LabelItemHolder {
        private TextView textView;
    }

}

/*
 * Supplies rows for an adapter-backed list from a list of strings and marks the selected entry
 * with a check icon. getView reuses convertView when one is passed and keeps the found views in a
 * StringViewHolder stored as the view's tag. It sets the check's visibility on every call, so
 * reused rows carry no stale mark. setSelectedValue changes which row is checked from the next
 * getView on.
 */
package cn.dorvebex.android.research.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dorvebex.android.R;

import java.util.ArrayList;

public class StringListAdapter extends BaseAdapter {

    private Context context;
    private String selectedValue;
    private ArrayList<String> items;

    public StringListAdapter(Context context, String checkValue, ArrayList<String> list) {
        this.context = context;
        this.selectedValue = checkValue;
        this.items = list;
    }

    public void setSelectedValue(String selectedValue) {
        this.selectedValue = selectedValue;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();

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

        StringViewHolder holder;
        // The holder is attached with setTag only when a row is inflated, so every recycled view
        // passed back here is expected to carry one.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.meeting_sus_item, parent, false);
            holder = new StringViewHolder();
            holder.titleView = convertView.findViewById(R.id.text_item);
            holder.iconView = convertView.findViewById(R.id.icon_check);
            convertView.setTag(holder);
        } else {
            holder = (StringViewHolder) convertView.getTag();
        }

        final String title = items.get(position);

        holder.titleView.setText(title);

        // The check shows when the row text equals selectedValue, or when selectedValue is either
        // of the two literal labels and the row is index 2. For example, a selectedValue of "状态"
        // checks the third row whatever its text. A null selection checks no row.
        if(selectedValue != null && (selectedValue.equals(title)
                || (selectedValue.equals("奖励类型") && position == 2)
                || (selectedValue.equals("状态") && position == 2))) {

            holder.iconView.setVisibility(View.VISIBLE);
        } else {
            holder.iconView.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    class StringViewHolder {
        private TextView titleView;

        private ImageView iconView;
    }

}

/*
 * Shows PurchaseRecord rows, each with the record's type name, its pay time formatted as year,
 * month, day and hour:minute, and its amount. Rows reuse recycled views through a ViewHolder kept
 * in the view's tag, so findViewById runs only when a row is first inflated.
 */
package cn.dorvebex.android.task.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.common.util.DateUtil2;
import cn.dorvebex.android.data.model.PurchaseRecord;

import java.util.Date;
import java.util.List;

public class RecordListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    private List<PurchaseRecord> items;

    public RecordListAdapter(Context context, List<PurchaseRecord> items){
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list without notifying the ListView, so callers must call notifyDataSetChanged
     * afterwards. A null list is allowed and shows no rows.
     */
    public void setItems(List<PurchaseRecord> items){
        this.items = items;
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.mycoin_item2, parent, false);
            holder = new ViewHolder();
            holder.titleView = convertView.findViewById(R.id.record_title);
            holder.dateView = convertView.findViewById(R.id.date);
            holder.countView = convertView.findViewById(R.id.count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // getView is only asked for positions below getCount, so items is non-null here.
        PurchaseRecord item = items.get(position);
        holder.titleView.setText(item.typeName);
        // new Date treats payTime as milliseconds since the epoch.
        holder.dateView.setText(DateUtil2.format2(new Date(item.payTime), "yyyy年MM月dd日 HH:mm"));
        // Concatenating with "" turns amount into text, so setText never receives a bare number,
        // which for an int would be read as a string resource id.
        holder.countView.setText(item.amount + "");
        return convertView;
    }

    static class ViewHolder {
        private TextView titleView;
        private TextView dateView;
        private TextView countView;
    }

}

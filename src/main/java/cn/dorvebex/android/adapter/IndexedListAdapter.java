/*
 * Lists strings with a two-digit, one-based sequence number beside each, using the
 * indexed_list_item layout. getItem returns the string and getItemId the position. The list is
 * fixed at construction and has no setter.
 */
package cn.dorvebex.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import cn.dorvebex.android.R;

public class IndexedListAdapter extends BaseAdapter {

    private List<String> items;
    private Context context;
    private LayoutInflater inflater;

    public IndexedListAdapter(Context mContext, List<String> mItems){
        this.context = mContext;
        this.items = mItems;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        // items must be non-null here, since size is called without a check.
        return items.size();
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate((R.layout.indexed_list_item), null);
            holder = new ViewHolder();
            holder.textView = convertView.findViewById(R.id.index_content);
            holder.indexView = convertView.findViewById(R.id.index_text);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        holder.textView.setText(items.get(position));
        // 序号不足两位时补0
        holder.indexView.setText((position+1) < 10 ? "0"+(position+1) :((position+1)+""));
        return convertView;
    }
    static class ViewHolder{
        private TextView textView;
        private TextView indexView;
    }

}

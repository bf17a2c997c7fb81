/*
 * Shows DrugsDetail rows as a plain title and subtitle in the drug_list_item_last layout,
 * highlighting the row whose id equals the selected id. The owning fragment passes its list
 * through setItems and the current selection through setSelectedId, then calls
 * notifyDataSetChanged, because neither setter refreshes the view. Rows are recycled via a
 * ViewHolder kept in the view tag.
 */
package cn.dorvebex.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import cn.dorvebex.android.R;
import cn.dorvebex.android.drugs.model.DrugsDetail;

/**
 * 药品列表
 *
 */
public class DrugItemAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<DrugsDetail> items;
    private LayoutInflater inflater;
    /**
     * Holds a drug id, matched with TextUtils.equals against DrugsDetail.id. While it is null, no
     * row is highlighted unless an item's id is also null.
     */
    private String selectedId;

    public DrugItemAdapter(Context mContext, ArrayList<DrugsDetail> mItems){
        this.context = mContext;
        this.items = mItems;
        this.inflater = LayoutInflater.from(this.context);

    }
    public void setItems(ArrayList<DrugsDetail> mItems){
        items = mItems;
    }
    @Override
    public int getCount() {
        // A null list reports zero rows, which lets the fragment create this adapter before its
        // first load fills the list.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId return placeholders. Click handling reads rows from the fragment's
        // own list instead, as ListItemClickListener does.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            convertView = inflater.inflate(R.layout.drug_list_item_last, parent, false);
            holder = new ViewHolder();
            holder.titleView = convertView.findViewById(R.id.title);
            holder.subtitleView = convertView.findViewById(R.id.drug_subtitle);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // The title falls back to alias when name is empty. If both are empty, the title is
        // cleared.
        DrugsDetail item = items.get(position);
        if(!TextUtils.isEmpty(item.name)) {
            holder.titleView.setText(item.name);
        }else if(!TextUtils.isEmpty(item.alias)){
            holder.titleView.setText(item.alias);
        }else{
            holder.titleView.setText("");
        }
        holder.subtitleView.setText(item.subtitle);

        if(TextUtils.equals(item.id, selectedId)){
            // 选中的药品改变颜色
            holder.titleView.setTextColor(ContextCompat.getColor(context,R.color.blue_3));
            holder.subtitleView.setTextColor(ContextCompat.getColor(context,R.color.blue_3));
        }else{
            // Both colours are set in each branch because a recycled row may still carry the
            // highlight from another item.
            holder.titleView.setTextColor(Color.parseColor("#FF111111"));
            holder.subtitleView.setTextColor(Color.parseColor("#FF6a6a6a"));
        }
        return convertView;
    }
    public void setSelectedId(String id){
        selectedId = id;
    }
    static class ViewHolder{
        private TextView titleView;
        private TextView subtitleView;
    }
}

/*
 * Feeds a ListView with CategoryNode rows, each showing categoryName in the drug_cat_level2_item
 * layout. The caller swaps the list with setItems and marks one row with setSelectedId. Neither
 * setter refreshes the view, so notifyDataSetChanged must follow for a change to show. getView
 * recycles rows through a ViewHolder kept in the view tag, and colours the row whose treeCode
 * matches the selected id.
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
import cn.dorvebex.android.drug.model.CategoryNode;

/**
 * 药品二级目录列表
 *
 */
public class CategoryAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<CategoryNode> items;
    /**
     * Compared against each node's treeCode, not against a list position. A null value matches
     * only a node whose treeCode is also null, because TextUtils.equals treats two nulls as equal.
     */
    private String selectedId;
    private LayoutInflater inflater;
    public CategoryAdapter(Context mContext, ArrayList<CategoryNode> mItems){
        this.context = mContext;
        this.items = mItems;
        this.inflater = LayoutInflater.from(this.context);
    }
    public void setItems(ArrayList<CategoryNode> mItems){
        items = mItems;
    }
    /**
     *
     * @return list.size
     */
    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be built before any data arrives.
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
        if(convertView == null){
            convertView = inflater.inflate(R.layout.drug_cat_level2_item, parent, false);
            holder = new ViewHolder();
            holder.nameView = convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        CategoryNode item = items.get(position);
        holder.nameView.setText(item.categoryName);

        if(TextUtils.equals(item.treeCode, selectedId)){
            // 选中的分类改变颜色
            holder.nameView.setTextColor(ContextCompat.getColor(context,R.color.blue_3));
        }else{
            holder.nameView.setTextColor(Color.parseColor("#FF111111"));
        }
        return convertView;
    }
    public void setSelectedId(String id){
        selectedId = id;
    }
    static class ViewHolder{
        private TextView nameView;
    }
}

/*
 * Shows drug categories by name in a ListView and marks as selected every row whose tree code or
 * name equals the keyword. setItems and setKeyword only store values, so the caller must trigger
 * notifyDataSetChanged to redraw.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.drugs.model.DrugsCategoryTree;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类列表（ListView）：每行分类名；与关键词相同的分类显示为选中
 */
public class CategoryAdapter extends BaseAdapter {

    private final Context context;
    private List<DrugsCategoryTree> items;
    private String keyword;

    public CategoryAdapter(Context context, List<DrugsCategoryTree> items) {
        this.context = context;
        setItems(items);
    }

    public void setItems(List<DrugsCategoryTree> items) {
        // Null becomes an empty list, so getCount and getView never dereference null.
        this.items = items == null ? new ArrayList<DrugsCategoryTree>() : items;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public DrugsCategoryTree getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.zh_item_text, parent, false);
        }
        DrugsCategoryTree item = items.get(position);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(item.categoryName);
        // Set on every bind, so a recycled row never keeps a stale selection. A null keyword
        // selects nothing.
        convertView.setSelected(keyword != null && (keyword.equals(item.treeCode) || keyword.equals(item.categoryName)));
        return convertView;
    }
}

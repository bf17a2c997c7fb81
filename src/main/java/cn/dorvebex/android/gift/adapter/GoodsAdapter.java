/*
 * Single-choice category list for the filter popup. selectedMap holds at most one key, the
 * selected position as a string mapped to true, and getView marks the matching row as selected.
 * Each category TextView gets its position as a tag plus the shared click listener, so the
 * listener can read the tag to tell which category was tapped. Selection changes appear only after
 * the caller notifies the adapter.
 */
package cn.dorvebex.android.gift.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.model2.GiftCategory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 筛选弹窗中的礼品类别：单选，选中状态按位置（字符串）记在 map 里；点击的类别 view 的 tag 是其位置
 */
public class GoodsAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<GiftCategory> categories;
    /**
     * Keys are String.valueOf(position), so position 2 is stored as "2". A lookup with an Integer
     * key would never match.
     */
    private Map<String, Boolean> selectedMap = new HashMap<>();
    private View.OnClickListener categoryClickListener;

    /**
     * The selection starts at selectedPosition. A value of -1, or any position past the last row,
     * marks no visible row.
     */
    public GoodsAdapter(Context context, List<GiftCategory> categories, int selectedPosition) {
        this.inflater = LayoutInflater.from(context);
        this.categories = categories;
        setSelectedPosition(selectedPosition);
    }

    public void setOnCategoryClickListener(View.OnClickListener listener) {
        this.categoryClickListener = listener;
    }

    /**
     * Clearing first keeps at most one entry, which is what makes the list single-choice.
     */
    public void setSelectedPosition(int position) {
        selectedMap.clear();
        selectedMap.put(String.valueOf(position), true);
    }

    public void clearSelection() {
        selectedMap.clear();
    }

    /**
     * Returns the live map, not a copy, so changes made by a caller affect what getView draws.
     */
    public Map<String, Boolean> getSelectedMap() {
        return selectedMap;
    }

    @Override
    public int getCount() {
        return categories == null ? 0 : categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gift_all_goods_category_item, parent, false);
        }
        TextView nameView = convertView.findViewById(R.id.tv_gift_all_goods_category);
        nameView.setText(categories.get(position).cateName);
        // A key that is absent gives null, which Boolean.TRUE.equals treats as not selected.
        nameView.setSelected(Boolean.TRUE.equals(selectedMap.get(String.valueOf(position))));
        // The tag is an Integer position, so the click listener has to read it as an Integer.
        nameView.setTag(position);
        nameView.setOnClickListener(categoryClickListener);
        return convertView;
    }
}

/*
 * ListView adapter of CaseItem rows that shows each title and marks a row as selected when its
 * isRead equals 1, so the layout's selected state can style read entries. setData swaps the list
 * without notifying the view.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dorvebex.android.R;

import java.util.ArrayList;
import java.util.List;

import bean.CaseItem;

/**
 * 资讯列表（ListView）：每行标题，已读的一行显示为选中
 */
public class NewsListAdapter extends BaseAdapter {

    private final Context context;
    private List<CaseItem> items;

    public NewsListAdapter(Context context, List<CaseItem> items, Object options, int imageWidth) {
        this.context = context;
        setData(items);
    }

    public void setData(List<CaseItem> items) {
        // A null list becomes an empty one. No notifyDataSetChanged is called here, so the caller
        // must notify the ListView after swapping.
        this.items = items == null ? new ArrayList<CaseItem>() : items;
    }

    public Object[] getItemArray() {
        // toArray returns a new array, so changing the array does not change the adapter's list.
        return items.toArray();
    }

    public void setShowTag(boolean showTag) {
    }

    public void setImageSetting(boolean imageSetting) {
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CaseItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids are not stable across data swaps.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a missing convertView inflates zh_item_text; a recycled row is rebound in place.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.zh_item_text, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(items.get(position).title);
        // Set on every bind, including to false, so a recycled row that showed a read item does
        // not carry that state over.
        convertView.setSelected(items.get(position).isRead == 1);
        return convertView;
    }
}

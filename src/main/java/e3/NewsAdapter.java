/*
 * Adapts a list of content items to a ListView, showing each item's title as one text row. setData
 * treats null as an empty list, so getCount, getItem and getView never see a null list. Each row
 * is inflated once and then reused through convertView.
 */
package e3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.data.model.ContentItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯列表（ListView）：每行资讯标题
 */
public class NewsAdapter extends BaseAdapter {

    private final Context context;
    private List<ContentItem> items;

    public NewsAdapter(Context context, List<ContentItem> items, Object options, int imageWidth) {
        this.context = context;
        setData(items);
    }

    public void setData(List<ContentItem> items) {
        this.items = items == null ? new ArrayList<ContentItem>() : items;
    }

    /**
     * Returns the current items as a new array in list order.
     */
    public Object[] getDataArray() {
        return items.toArray();
    }

    public void setShowCategory(boolean showCategory) {
    }

    public void setImageMode(boolean imageMode) {
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ContentItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the id, so ids follow positions rather than items and change
        // after setData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.zh_item_text, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(items.get(position).title);
        return convertView;
    }
}

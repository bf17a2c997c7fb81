/*
 * ListView adapter for related subjects. It shows one title per row and uses the item's contentId
 * as the row id.
 */
package cn.dorvebex.android.feed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.content.model.RelatedItem;

import java.util.ArrayList;

/**
 * 资讯详情页"全部栏目"列表：每行显示栏目标题。
 */
public class SubjectAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<RelatedItem> items;

    public SubjectAdapter(Context context, ArrayList<RelatedItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list shows no rows; the other methods assume the list is non-null once rows
        // exist.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is contentId, not the position, so ListView item-click callbacks receive the
        // content id.
        return items.get(position).contentId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is reused when given. The title is set on every call, so a recycled row
        // never shows stale text.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.cms_news_detail_subject_item, parent, false);
        }
        TextView title = convertView.findViewById(R.id.subject_title);
        title.setText(items.get(position).title);
        return convertView;
    }
}

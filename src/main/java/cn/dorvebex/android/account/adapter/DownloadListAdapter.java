/*
 * Shows downloaded files in item_card_view rows: the name in item_info, the size in item_desc, and
 * the last-modified time in item_title. The time is read as milliseconds and formatted as
 * yyyy-MM-dd by DateUtil2.format2. The list is set only in the constructor, so changes appear only
 * when that same list is edited and notifyDataSetChanged is called. A null list counts as empty.
 */
package cn.dorvebex.android.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.common.util.DateUtil2;
import cn.dorvebex.android.model.DownloadFile;

import java.util.ArrayList;
import java.util.Date;

/**
 * 下载文件列表：文件名、大小、修改日期
 */
public class DownloadListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<DownloadFile> items;

    public DownloadListAdapter(Context context, ArrayList<DownloadFile> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // All three texts are overwritten on each bind, so recycled views show no stale
            // values.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_card_view, parent, false);
        }
        DownloadFile item = items.get(position);
        ((TextView) convertView.findViewById(R.id.item_info)).setText(item.name);
        ((TextView) convertView.findViewById(R.id.item_desc)).setText(item.size);
        ((TextView) convertView.findViewById(R.id.item_title)).setText(DateUtil2.format2(new Date(item.lastModified), "yyyy-MM-dd"));
        return convertView;
    }
}

/*
 * Binds collected resources to item_resource rows, showing the title with its first keyword match
 * coloured and the collect time. setData replaces the list, edit mode and keyword together, and
 * the owner then calls notifyDataSetChanged. In edit mode, the title view's selected state mirrors
 * each item's isSelected flag. Row taps go to the listener with the row position, and any change
 * to isSelected is left to that listener.
 */
package cn.dorvebex.android.account.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.account.model.Collect;

import java.util.ArrayList;

/**
 * 收藏列表：标题（搜索词高亮）、收藏时间；编辑状态下可勾选
 */
public class CollectAdapter extends BaseAdapter {

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    private Context context;
    private ArrayList<Collect> items;
    private boolean editMode;
    private String keyword;
    private OnItemClickListener listener;

    public CollectAdapter(Context context, ArrayList<Collect> items) {
        this.context = context;
        this.items = items;
    }

    public void setData(ArrayList<Collect> items, boolean editMode, String keyword) {
        this.items = items;
        this.editMode = editMode;
        this.keyword = keyword;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_resource, parent, false);
        }
        Collect item = items.get(position);
        String title = item.title == null ? "" : item.title;
        SpannableString text = new SpannableString(title);
        // A null or empty keyword yields -1, so the title is left unhighlighted.
        int start = TextUtils.isEmpty(keyword) ? -1 : title.indexOf(keyword);
        if (start >= 0) {
            text.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorAccent)),
                    start, start + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        TextView titleView = convertView.findViewById(R.id.item_resource_title);
        titleView.setText(text);
        // Outside edit mode the title is never shown as selected, whatever isSelected holds, so
        // leaving edit mode need not clear the flags.
        titleView.setSelected(editMode && item.isSelected);
        ((TextView) convertView.findViewById(R.id.item_resource_date)).setText(item.time);
        // The listener is rebuilt on each bind so that a recycled view reports its current
        // position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, position);
                }
            }
        });
        return convertView;
    }
}

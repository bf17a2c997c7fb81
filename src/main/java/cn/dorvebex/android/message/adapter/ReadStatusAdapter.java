/*
 * ListView adapter that lists TaskItems as a title plus a status label. Items with finished equal
 * to 1 show the done label, a selected status and one title color. Every other value shows the
 * to-do label, an unselected status and another color. Rows are recycled through a
 * ReadStatusViewHolder kept in the view's tag, and a divider appears under every row except the
 * last.
 */
package cn.dorvebex.android.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.huawei.updatesdk.R;

import java.util.ArrayList;

public class ReadStatusAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<cn.dorvebex.android.mr.model.TaskItem> items;
    private LayoutInflater inflater;

    public ReadStatusAdapter(Context c) {
        this.context = c;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Only replaces the list reference; the caller must call notifyDataSetChanged to redraw.
     */
    public void setItems(ArrayList<cn.dorvebex.android.mr.model.TaskItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is not called before setItems supplies data.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ReadStatusViewHolder vh;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_read_status, parent, false);
            vh = new ReadStatusViewHolder();
            vh.titleView = convertView.findViewById(R.id.title_view_4);
            vh.statusView = convertView.findViewById(R.id.status_view_2);
            vh.divider = convertView.findViewById(R.id.divider);
            convertView.setTag(vh);
        } else {
            vh = (ReadStatusViewHolder) convertView.getTag();
        }
        cn.dorvebex.android.mr.model.TaskItem item = items.get(position);
        vh.titleView.setText(item.title);
        // Both branches set the text, selected state and color, so a recycled row never keeps the
        // previous item's state.
        if (item.finished == 1) {
            vh.statusView.setText("已阅读");
            vh.statusView.setSelected(true);
            vh.titleView.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.topic_like_callback_color, null));
        } else {
            vh.statusView.setText("去阅读");
            vh.statusView.setSelected(false);
            vh.titleView.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.research_adapter_color_8, null));
        }
        // No divider below the last row
        if (position < items.size() - 1) {
            // For example, with 3 items, positions 0 and 1 show the divider and position 2 hides
            // it.
            vh.divider.setVisibility(View.VISIBLE);
        } else {
            vh.divider.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Filled once when a row is inflated and read back from the tag on every reuse.
     */
    static class ReadStatusViewHolder {
        private TextView titleView;
        private TextView statusView;
        private View divider;
    }
}

/*
 * Lists SwitchItem entries as a title and a checkbox, with an editable flag that greys out and
 * locks every checkbox while off. Each row reports user changes through a CheckChangeListener to
 * the OnItemCheckListener set by the caller, passing the position and new state.
 */
package cn.dorvebex.android.account.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.dorvebex.android.R;
import cn.dorvebex.android.model.SwitchItem;

import java.util.ArrayList;

public class SelectableAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    // 数据模型部分
    private ArrayList<SwitchItem> items;

    /**
     * Off by default, so rows start locked until setEditable(true).
     */
    private boolean editable;

    public SelectableAdapter(Context context, ArrayList<SwitchItem> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.items = items;
    }

    public int getCount() {
        return this.items == null ? 0 : this.items.size();
    }

    @SuppressLint("ResourceAsColor")
    public View getView(int position, View convertView, ViewGroup parent) {
        final SwitchItem item = this.items.get(position);

        // A new row is inflated on every call, ignoring convertView, so no listener or state
        // carries over from an earlier row.
        convertView = this.inflater.inflate(R.layout.item_check, parent, false);
        CheckViewHolder holder = new CheckViewHolder();
        holder.titleView = convertView.findViewById(R.id.item_check_title);
        holder.checkBox = convertView.findViewById(R.id.item_check_toggle);

        holder.titleView.setText(item.name);

        // A switchState of 0 shows as checked; any other value shows as unchecked.
        if (item.switchState == 0) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

        if (editable) {
            holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.text_color_normal));
            holder.checkBox.setClickable(true);
            holder.checkBox.setAlpha(1f);
        } else {
            holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.text_color_disable));
            holder.checkBox.setClickable(false);
            holder.checkBox.setAlpha(0.5f);
        }

        // Attached after setChecked so setting the initial state above reports no change.
        holder.checkBox.setOnCheckedChangeListener(new CheckChangeListener(this, position));
        return convertView;
    }

    public void setItems(ArrayList<SwitchItem> items) {
        this.items = items;
    }

    /**
     * Redraws at once so every row picks up the new lock state; setItems does not redraw.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
        notifyDataSetChanged();
    }

    /**
     * 以下是列表事件监听接口与方法
     */
    OnItemCheckListener listener;

    public interface OnItemCheckListener {
        void onItemChecked(int position, boolean isChecked);
    }

    public void setOnItemCheckListener(OnItemCheckListener listener) {
        this.listener = listener;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    static class CheckViewHolder {
        private TextView titleView;
        private CheckBox checkBox;
    }

}

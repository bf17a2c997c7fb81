/*
 * Renders a list of text tabs from strings and styles one of them as selected. setSelectedPosition
 * only stores the index and does not notify the widget, so the caller must trigger a redraw for
 * the change to appear. getView fully restyles each row on every bind, so recycled rows never keep
 * a stale selected look.
 */
package cn.dorvebex.android.caseCommunication.adapter;

import android.graphics.Color;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dorvebex.android.R;

import java.util.List;

/**
 * 标签适配器
 *
 */
public class TabAdapter extends BaseAdapter {
    private Context context;
    private List<String> items;
    /**
     * Starts at 0, so the first tab is highlighted until changed. A value outside the list
     * highlights no tab.
     */
    private int selectedPosition = 0;

    public TabAdapter(Context context, List<String> items) {
        this.items = items;
        this.context = context;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ViewHolder holder;
        if (v == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the layout params declared on the layout's root are
            // not applied.
            v = View.inflate(this.context, R.layout.item_tab, null);
            holder.indicatorView = v.findViewById(R.id.indicator);
            holder.labelView = v.findViewById(R.id.label);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        // Both branches set the background, the text color and the indicator visibility, so a
        // reused row switches completely between the two styles.
        if (position == this.selectedPosition) {
            holder.labelView.setBackgroundColor(Color.WHITE);
            holder.labelView.setTextColor(this.context.getResources().getColor(R.color.tab_adapter_color_2));
            holder.indicatorView.setVisibility( View.VISIBLE);
        } else {
            holder.labelView.setBackgroundColor(this.context.getResources().getColor(R.color.tab_adapter_color));
            holder.labelView.setTextColor(this.context.getResources().getColor(R.color.research_adapter_color_8));
            // INVISIBLE rather than GONE keeps the indicator's space, so labels stay aligned
            // whether or not a tab is selected.
            holder.indicatorView.setVisibility( View.INVISIBLE);
        }
        holder.labelView.setText(this.items.get(position));
        return v;
    }

    static class ViewHolder {
        private View indicatorView;
        private TextView labelView;
    }
}

/*
 * Feeds a list widget with one row per CircleSummary, and each row shows only the circle's name.
 * Each row view is inflated once and then reused through a ViewHolder stored in the view's tag, so
 * later calls only rebind the text. The list passed to the constructor is kept by reference and is
 * not copied.
 */
package cn.dorvebex.android.caseCommunication.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.qa.model.CircleSummary;

import java.util.List;

public class CategoryAdapter extends BaseAdapter {
    private Context context;
    private List<CircleSummary> categories;

    public CategoryAdapter(Context context, List<CircleSummary> categories) {
        this.context = context;
        this.categories = categories;

    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the widget never asks getView or getItem for an entry.
        if (categories != null) {
            return categories.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id of a row is its position and is not derived from the circle it shows.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        CircleSummary circle = this.categories.get(position);
        if (convertView == null) {
            // With a null parent, the layout params declared on the layout's root are not applied.
            convertView = View.inflate(this.context, R.layout.item_category_2, null);
            viewHolder = new ViewHolder();
            viewHolder.iconView = convertView.findViewById(R.id.icon);
            viewHolder.nameView = convertView.findViewById(R.id.name);
            viewHolder.badgeView = convertView.findViewById(R.id.badge);
            viewHolder.countView = convertView.findViewById(R.id.count);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // 隐藏图标,徽标和条数
        viewHolder.iconView.setVisibility(View.GONE);
        viewHolder.badgeView.setVisibility(View.GONE);
        viewHolder.countView.setVisibility(View.GONE);
        // The three views above are hidden on every call, fresh or reused, so a recycled row shows
        // nothing left over from an earlier position.
        viewHolder.nameView.setText(circle.circleName);
        return convertView;
    }

    /**
     * Holds the four child views, which are looked up once per inflated row.
     */
    private static class ViewHolder {
        private ImageView iconView;
        private TextView nameView;
        private TextView countView;
        private TextView badgeView;
    }
}

/*
 * Shows one row per entry of a name-to-count map, using item_category rows with a cached
 * CategoryViewHolder. The constructor copies the map's keys and values once into two parallel
 * lists, and getView reads the same position from both, so row i pairs the i-th key with the i-th
 * count in the map's iteration order. Each row shows its name, a count badge only for non-zero
 * counts, and an icon picked by the first matching substring of the name.
 */
package cn.dorvebex.android.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dorvebex.android.R;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CategoryAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    // 数据模型部分
    private List<String> keys = new LinkedList<String>();
    private List<Integer> counts = new LinkedList<Integer>();
    /**
     * Source map; its size gives the row count, so it is expected to keep the entries it had when
     * fillLists copied them.
     */
    private Map<String,Integer> countMap;

    public CategoryAdapter(Context context, Map<String,Integer> countMap) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.countMap = countMap;

        fillLists();
    }

    public int getCount() {
        return this.countMap == null ? 0 : this.countMap.size();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
       CategoryViewHolder holder = null;

        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_category, parent,
                    false);
            holder = new CategoryViewHolder();
            holder.titleView = convertView.findViewById(R.id.item_category_title);
            holder.countView = convertView.findViewById(R.id.item_category_count);
            holder.iconView = convertView.findViewById(R.id.item_category_icon);
            convertView.setTag(holder);
        } else {
            holder = (CategoryViewHolder) convertView.getTag();
        }

        String title = keys.get(position);

        holder.titleView.setText(title);
        holder.countView.setText(title);

        // The Integer is unboxed for the comparison; a count of zero hides the badge rather than
        // showing 0.
        if (counts.get(position) != 0) {
            holder.countView.setText(
                    String.valueOf(counts.get(position))
            );
            holder.countView.setVisibility(View.VISIBLE);
        } else {
            holder.countView.setVisibility(View.GONE);
        }

        // Checks run in this order and the first substring found wins, so a name containing both
        // 进展 and 指南 gets the research icon.
        if (title.contains("资讯")) {
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setBackgroundResource(R.drawable.content_icon_news);
        } else if (title.contains("进展")) {
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setBackgroundResource(R.drawable.content_icon_research);
        } else if (title.contains("病例")) {
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setBackgroundResource(R.drawable.content_icon_case);
        } else if (title.contains("视频") || title.contains("e课堂")) {
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setBackgroundResource(R.drawable.content_icon_school);
        } else if (title.contains("热贴") || title.contains("贴子")) {
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setBackgroundResource(R.drawable.content_icon_topic);
        } else if (title.contains("会议")) {
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setBackgroundResource(R.drawable.content_icon_meeting);
        } else if (title.contains("指南")) {
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setBackgroundResource(R.drawable.content_icon_guide);
        } else if (title.contains("用药")) {
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setBackgroundResource(R.drawable.content_icon_drug);
        } else if (title.contains("知识银行") || title.contains("课程")) {
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setBackgroundResource(R.drawable.content_icon_bank);
        } else {
            // Names matching none of the substrings show no icon.
            holder.iconView.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Both loops walk the same map, keeping keys and counts aligned by index as long as its
     * iteration order does not change between them.
     */
    private void fillLists() {
        for (String key : this.countMap.keySet()) {
            keys.add(key);
        }

        for (Map.Entry<String, Integer> set : this.countMap.entrySet()) {
            counts.add(set.getValue());
        }
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    static class CategoryViewHolder {
        private TextView titleView;
        private ImageView iconView;
        private TextView countView;
    }

}

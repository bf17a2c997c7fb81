/*
 * Lists branch names with their counts from a map, one row per key, in the map's key iteration
 * order.
 */
package cn.dorvebex.android.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dorvebex.android.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 已下载指南的学科分类：名称与指南数量，顺序与 branchCounts 的键顺序一致
 */
public class GuidelineBranchAdapter extends BaseAdapter {
    private Context context;
    private Map<String, Integer> branchCounts;

    public GuidelineBranchAdapter(Context context, Map<String, Integer> branchCounts) {
        this.context = context;
        this.branchCounts = branchCounts;
    }

    @Override
    public int getCount() {
        // There is no null check here, so branchCounts must not be null.
        return branchCounts.size();
    }

    @Override
    public Object getItem(int position) {
        // This copies the key set into a new list on each call, so the key order must stay the
        // same between calls.
        return new ArrayList<>(branchCounts.keySet()).get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.self_select_item, parent, false);
        }
        String name = (String) getItem(position);
        ((TextView) convertView.findViewById(R.id.title_view)).setText(name + "（" + branchCounts.get(name) + "）");
        return convertView;
    }
}

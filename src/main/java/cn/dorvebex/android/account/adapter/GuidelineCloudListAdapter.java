/*
 * Narrows the cloud guideline list to files whose names contain the keyword, and reports taps by
 * their index in the full list. filter stores the full list and shows the matching subset with
 * checkboxes off: all items for an empty keyword, and none for a null list. The click wrapper maps
 * a shown position back with indexOf, which returns the first equal element. For example, shown
 * row 0 that is third in the full list reports 2.
 */
package cn.dorvebex.android.account.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.android.guideline.model.GuidelineCloudDiskNew;

import java.util.ArrayList;

/**
 * 云盘指南搜索结果：只列出文件名含关键词的项，点击报告该项在完整列表中的位置
 */
public class GuidelineCloudListAdapter extends GuidelineCloudAdapter {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private ArrayList<GuidelineCloudDiskNew> allItems;

    public GuidelineCloudListAdapter(Context context, ArrayList<GuidelineCloudDiskNew> items, String keyword) {
        super(context, items, keyword);
        allItems = items;
    }

    public void filter(ArrayList<GuidelineCloudDiskNew> items, String keyword) {
        allItems = items;
        ArrayList<GuidelineCloudDiskNew> shown = new ArrayList<>();
        for (int i = 0; items != null && i < items.size(); i++) {
            String name = items.get(i).file_name;
            if (TextUtils.isEmpty(keyword) || (name != null && name.contains(keyword))) {
                shown.add(items.get(i));
            }
        }
        updateItems(shown, false, keyword);
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        setOnItemActionListener(new OnItemActionListener() {
            @Override
            public void onCheckClick(View checkIcon, int position) {
            }

            @Override
            public void onItemClick(View view, int position) {
                listener.onItemClick(view, allItems.indexOf(items.get(position)));
            }
        });
    }
}

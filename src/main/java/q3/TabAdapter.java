/*
 * Shows each DrugNoticeTab's tabTitle in a TextItemAdapter. The checked state comes straight from
 * each tab's isSelect flag, and a tap reports the row index to the listener given at construction.
 */
package q3;

import android.content.Context;
import android.view.View;

import cn.dorvebex.android.drugs.model.DrugNoticeTab;

import java.util.List;

import adapter.TextItemAdapter;

/**
 * Tabs of a drug feedback screen; the selected tab is shown checked and a tap reports its index.
 */
public class TabAdapter extends TextItemAdapter<DrugNoticeTab> {

    public interface OnTabSelectedListener {
        void onTabSelected(int index);
    }

    private final OnTabSelectedListener listener;

    public TabAdapter(Context context, List<DrugNoticeTab> tabs, OnTabSelectedListener listener) {
        super(context, tabs);
        this.listener = listener;
    }

    @Override
    public String getText(DrugNoticeTab item) {
        return item.tabTitle;
    }

    @Override
    public boolean isChecked(int position) {
        // This method only reads the flag and nothing in this class changes isSelect, so the
        // highlight moves only when the owner updates the tabs.
        return list.get(position).isSelect;
    }

    @Override
    public void onItemClick(View view, int position) {
        if (listener != null && position >= 0) {
            listener.onTabSelected(position);
        }
    }
}

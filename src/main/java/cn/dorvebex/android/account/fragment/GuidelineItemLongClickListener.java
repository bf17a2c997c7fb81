/*
 * Maps a long press on the guideline download list, header offset removed, to a Guideline and asks
 * the fragment to show its delete dialog.
 */
package cn.dorvebex.android.account.fragment;

import android.view.View;
import android.widget.AdapterView;

/**
 * Long press offers deletion of the guideline; header rows are not consumed.
 */
class GuidelineItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final GuidelineDownloadListFragment fragment;

    GuidelineItemLongClickListener(GuidelineDownloadListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        int index = position - fragment.listView.getHeaderViewsCount();
        if (index < 0 || index >= fragment.downloadList.size()) {
            // Headers and out-of-range positions are not consumed and get no dialog.
            return false;
        }
        fragment.showDeleteDialog(fragment.downloadList.get(index));
        return true;
    }
}

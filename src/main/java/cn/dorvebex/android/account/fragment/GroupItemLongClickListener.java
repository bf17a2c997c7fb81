/*
 * Maps a long press on the group download list, header offset removed, to the item and asks the
 * owner to show its options.
 */
package cn.dorvebex.android.account.fragment;

import android.view.View;
import android.widget.AdapterView;

/**
 * Long press shows the delete menu for the item; header rows are not consumed.
 */
class GroupItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final GroupDownloadListFragment owner;

    GroupItemLongClickListener(GroupDownloadListFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        int dataPosition = position - owner.listView.getHeaderViewsCount();
        if (dataPosition < 0 || dataPosition >= owner.downloadList.size()) {
            // Returning false leaves the press unhandled, so a header or out-of-range row gets no
            // menu.
            return false;
        }
        owner.showItemOptions(owner.downloadList.get(dataPosition));
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}

/*
 * Dialog callback tied to one DownloadFile, created for the item whose options are shown.
 */
package cn.dorvebex.android.account.fragment;

import android.content.DialogInterface;

import cn.dorvebex.android.model.DownloadFile;

/**
 * The only menu entry (0) deletes the file and refreshes the list.
 */
class GroupItemMenuListener implements DialogInterface.OnClickListener {
    final GroupDownloadListFragment owner;
    final DownloadFile item;

    GroupItemMenuListener(GroupDownloadListFragment owner, DownloadFile item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // deleteDownload returns whether it succeeded; the list is redrawn only then.
        if (which == 0 && owner.deleteDownload(item)) {
            owner.adapter.notifyDataSetChanged();
        }
    }
}

/*
 * Dialog callback tied to one Guideline, created for the item whose delete dialog is shown.
 */
package cn.dorvebex.android.account.fragment;

import android.content.DialogInterface;

import cn.dorvebex.android.article.model.Guideline;

/**
 * The only menu entry (0) deletes the guideline and its file.
 */
class GuidelineItemMenuListener implements DialogInterface.OnClickListener {
    final GuidelineDownloadListFragment fragment;
    final Guideline item;

    GuidelineItemMenuListener(GuidelineDownloadListFragment fragment, Guideline item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // deleteDownload returns a count; only a count above zero redraws the list.
        if (which == 0 && fragment.deleteDownload(item) > 0) {
            fragment.adapter.notifyDataSetChanged();
        }
    }
}

/*
 * Handles a tap in the branch list: it closes branchDialog, records the chosen ArticleFile in
 * activity.downloadingItems under its URL, then either passes it to
 * downloadManager.startItemDownload or, for a guideline already stored locally without downloadFlg
 * "Y", calls fetchUserToken. Items that carry a guideline object and items that don't take
 * separate paths, which differ in which URL keys the record and whether a local file is checked
 * first.
 */
package cn.dorvebex.android.guideline.activity;

import android.text.TextUtils;

import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.adapter3.PdfDownloadAdapter;
import cn.dorvebex.android.article.model.ArticleFile;

class BranchSelectListener implements PdfDownloadAdapter.OnItemClickListener {
    final GuidelineDetailActivity activity;

    BranchSelectListener(GuidelineDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position) {
        // The dialog is dismissed before the null and range checks, so even a tap that is ignored
        // closes it.
        activity.branchDialog.dismiss();
        if (activity.branchItems == null) {
            return;
        }
        // 最后一项不处理
        if (position == activity.branchItems.size()) {
            return;
        }
        ArticleFile item = activity.branchItems.get(position);
        if (item.guideline != null) {
            if (item.guideline.url != null) {
                // A URL that is already present keeps its first recorded item, while the path for
                // items without a guideline overwrites it.
                if (!activity.downloadingItems.containsKey(item.guideline.url)) {
                    activity.downloadingItems.put(item.guideline.url, item);
                }
            }
            //判断本地是否有文件
            boolean localPdf = !activity.downloadManager.needsDownload(item);
            // The activity's current branch name is copied onto the guideline before either
            // download path runs.
            activity.guideline.branchName = activity.branchName;
            if (localPdf) {//本地有文件
                // With the file already local, downloadFlg "Y" starts the item through
                // downloadManager with an empty full-text link, and any other value goes to
                // fetchUserToken instead.
                if ("Y".equals(activity.guideline.downloadFlg)) {
                    activity.downloadManager.startItemDownload(item, AnalyticsEvents.guideDetailDownload, activity.vipDownloadAllowed, "");
                } else {
                    activity.fetchUserToken();
                }

            } else {
                //本地没有文件，先下载
                activity.downloadManager.startItemDownload(item, AnalyticsEvents.guideDetailDownload, activity.vipDownloadAllowed,
                        activity.guideline.copyrightMethod == 2 && !TextUtils.isEmpty(item.fullTextLink) ? item.fullTextLink : "");
            }
        } else {
            String branchUrl = item.url;
            if (!TextUtils.isEmpty(branchUrl)) {
                activity.downloadingItems.put(branchUrl, item);
            }
            if (activity.guideline != null && activity.guideline.copyrightMethod == 2 && !TextUtils.isEmpty(item.fullTextLink)) {
                activity.downloadManager.startItemDownload(item, AnalyticsEvents.guideDetailDownload, activity.vipDownloadAllowed, item.fullTextLink);
            } else {
                activity.downloadManager.startItemDownload(item, AnalyticsEvents.guideDetailDownload, activity.vipDownloadAllowed, "");
            }
        }
    }
}

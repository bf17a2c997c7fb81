/*
 * Click handler for the download entry of a guideline detail. When branchList has more than one
 * entry it opens the activity's branch dialog so the user picks one; otherwise it works with the
 * guideline's first file directly. In that single-branch path it copies the activity's branchName
 * onto the guideline and starts a group download. The one exception is a file that is already
 * present while downloadFlg is not "Y", where it fetches the user token instead.
 */
package cn.dorvebex.android.guideline.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.article.model.ArticleFile;

class BranchListClickListener implements View.OnClickListener {
    final GuidelineDetailActivity.GuidelineDetailTask holder;
    final ArrayList branchList;

    BranchListClickListener(GuidelineDetailActivity.GuidelineDetailTask holder, ArrayList branchList) {
        this.holder = holder;
        this.branchList = branchList;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (holder.activity.guideline.copyrightMethod != 2) {
            holder.activity.downloadLayout.setEnabled(false);
        }
        if (branchList.size() > 1) {
            holder.activity.showBranchDialog();
        } else {
            // 自动选择该条指南
            ArticleFile file = holder.activity.guideline.fileList.get(0);
            // needsDownload returning false is taken as the file already being present.
            boolean exists = !holder.activity.downloadManager.needsDownload(file);
            holder.activity.guideline.branchName = holder.activity.branchName;
            if (exists) {
                if ("Y".equals(holder.activity.guideline.downloadFlg)) {
                    holder.activity.downloadManager.startGroupDownload(holder.activity.guideline, AnalyticsEvents.guideDetailDownload,
                            holder.activity.vipDownloadAllowed);
                } else {
                    holder.activity.fetchUserToken();
                }
            } else {
                holder.activity.downloadManager.startGroupDownload(holder.activity.guideline, AnalyticsEvents.guideDetailDownload,
                        holder.activity.vipDownloadAllowed);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

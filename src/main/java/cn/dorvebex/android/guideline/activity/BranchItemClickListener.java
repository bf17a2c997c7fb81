package cn.dorvebex.android.guideline.activity;

import android.text.TextUtils;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.article.model.ArticleFile;

class BranchItemClickListener implements View.OnClickListener {
    final GuidelineDetailActivity.DownloadReceiver holder;
    final ArticleFile item;

    BranchItemClickListener(GuidelineDetailActivity.DownloadReceiver holder, ArticleFile item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only the value 2 leaves the download layout enabled; any other value disables it before
        // the download starts.
        if (holder.activity.guideline.copyrightMethod != 2)
            holder.activity.downloadLayout.setEnabled(false);
        // A null item skips the download, but the click is still tracked below.
        if (item != null) {
            if (holder.activity.guideline != null && holder.activity.guideline.copyrightMethod == 2
                    && !TextUtils.isEmpty(item.fullTextLink))
                holder.activity.downloadManager.startItemDownload(item, AnalyticsEvents.guideDetailDownload,
                        holder.activity.vipDownloadAllowed, item.fullTextLink);

            else
                holder.activity.downloadManager.startItemDownload(item, AnalyticsEvents.guideDetailDownload,
                        holder.activity.vipDownloadAllowed, "");

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

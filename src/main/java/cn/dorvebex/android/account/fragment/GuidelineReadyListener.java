/*
 * Download callback used by the guideline download list: a finished download opens the guideline
 * found for that URL, and a failed one shows a toast.
 */
package cn.dorvebex.android.account.fragment;

import cn.dorvebex.android.article.model.Guideline;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.document.DocumentHelper;
import cn.dorvebex.android.guideline.download.DownloadCallback;

/**
 * Download callback for GuidelineDownloadListFragment: a finished download opens the guideline
 * matching the URL.
 */
class GuidelineReadyListener implements DownloadCallback {
    final GuidelineDownloadListFragment fragment;

    GuidelineReadyListener(GuidelineDownloadListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFinish(String url) {
        // With no data cache the finished download is not opened.
        if (fragment.dataCache != null) {
            // The guideline is looked up by URL in the cache and passed to DocumentHelper together
            // with the cache.
            Guideline g = fragment.dataCache.findGuidelineByUrl(url);
            DocumentHelper.openGuideline(fragment.activity, fragment.dataCache, g);
        }
    }

    @Override
    public void onFailure() {
        ToastUtil.showToast(fragment.getActivity(), "指南文件不存在");
    }
}

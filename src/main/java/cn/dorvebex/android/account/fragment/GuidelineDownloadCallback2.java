/*
 * Reacts to guideline download results for MyGuidelineListFragment. A finished download is looked
 * up by its URL in the fragment's guideline store and opened, and a failure shows a toast saying
 * the guideline file does not exist.
 */
package cn.dorvebex.android.account.fragment;

import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.article.model.Guideline;
import cn.dorvebex.android.document.DocumentHelper;
import cn.dorvebex.android.guideline.download.DownloadCallback;

class GuidelineDownloadCallback2 implements DownloadCallback {
    final MyGuidelineListFragment fragment;

    GuidelineDownloadCallback2(MyGuidelineListFragment myGuidelineListFragment) {
        this.fragment = myGuidelineListFragment;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFinish(String url) {
        // With no store, a finished download is not opened and no message is shown.
        if (this.fragment.guidelineStore != null) {
            Guideline g = this.fragment.guidelineStore.findGuidelineByUrl(url);
            DocumentHelper.openGuideline(this.fragment.context, this.fragment.guidelineStore, g);
        }
    }

    @Override
    public void onFailure() {
        ToastUtil.showToast(this.fragment.getActivity(), "指南文件不存在");
    }
}

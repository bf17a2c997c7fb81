/*
 * Receives the outcome of a guideline download started from MyGuidelineListFragment2. A failure
 * shows a toast, and a finished download looks the guideline up by the returned path and opens it.
 */
package cn.dorvebex.android.account.fragment;

import cn.dorvebex.android.document.DocumentHelper;
import cn.dorvebex.android.article.model.Guideline;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.guideline.download.DownloadCallback;

class GuidelineDownloadCallback implements DownloadCallback {
    final MyGuidelineListFragment2 owner;

    GuidelineDownloadCallback(MyGuidelineListFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onFailure() {
        // 指南下载失败后提示
        ToastUtil.showToast(owner.getActivity(), "指南文件不存在");
    }

    @Override
    public void onFinish(String filePath) {
        // Without a DAO nothing is looked up or opened. filePath serves as the URL key in the DAO
        // lookup.
        if (owner.dao != null) {
            Guideline item = owner.dao.findGuidelineByUrl(filePath);
            //打开指南文件
            DocumentHelper.openGuideline(owner.activity, owner.dao, item);
        }
    }
}

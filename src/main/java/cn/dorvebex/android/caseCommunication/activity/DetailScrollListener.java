/*
 * Keeps the tab bar of the case detail screen in step with scrolling. The detail tab is selected
 * when row 0 is first visible, and the comment tab when the first comment row reaches the top.
 */
package cn.dorvebex.android.caseCommunication.activity;

import android.view.View;
import android.widget.AbsListView;

class DetailScrollListener implements AbsListView.OnScrollListener {
    final CaseDetailActivity activity;

    DetailScrollListener(CaseDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 不需要处理
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only the two exact boundary rows switch tabs. Any other first row, such as headerCount +
        // 3, leaves the current tab as it is.
        if (firstVisibleItem == 0) {
            activity.detailHeaderView.setVisibility(View.VISIBLE);
            activity.selectTab(0);
        } else if (firstVisibleItem == activity.headerCount) {
            activity.commentHeaderLayout.setVisibility(View.VISIBLE);
            activity.selectTab(1);
        }
    }
}

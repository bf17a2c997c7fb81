/*
 * Drives reloading of the survey list. Pull-to-refresh and load-more each replace
 * activity.loadTask with a new LoadSurveyListTask whose mode string tells the task which load to
 * perform.
 */
package cn.dorvebex.android.survey.activity;

import com.zhouyou.recyclerview.XRecyclerView;

class SurveyListRefreshListener implements XRecyclerView.LoadingListener {
    final ESurveyListActivity activity;

    SurveyListRefreshListener(ESurveyListActivity activity) {
        this.activity = activity;
    }

    // 下拉刷新
    @Override
    public void onRefresh() {
        // 如果上个task正运行，则取消
        if (activity.loadTask != null) {
            // Cancelling with interrupt stops the older load from delivering its result after this
            // newer one.
            activity.loadTask.cancel(true);
        }
        // 新建task并执行
        activity.loadTask = activity.new LoadSurveyListTask("load_pull_refresh");
        activity.loadTask.execute();
    }

    // 加载更多
    @Override
    public void onLoadMore() {
        // When hasMore is false, load-more does nothing and any running task is left alone.
        if (activity.hasMore) {
            // 如果上个task正运行，则取消
            if (activity.loadTask != null) {
                activity.loadTask.cancel(true);
            }
            // 新建task并执行
            activity.loadTask = activity.new LoadSurveyListTask("load_more");
            activity.loadTask.execute();
        }
    }
}

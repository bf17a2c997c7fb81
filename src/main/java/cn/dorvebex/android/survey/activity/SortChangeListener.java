/*
 * Passes the adapter's continue-survey callback to ESurveyListActivity.checkBindStatus with the
 * row position, the same path FilterChangeListener uses.
 */
package cn.dorvebex.android.survey.activity;

import cn.dorvebex.android.research.adapter.SurveyAdapter;

class SortChangeListener implements SurveyAdapter.ContinueCallback {
    final ESurveyListActivity activity;

    SortChangeListener(ESurveyListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onContinueSurvey(int position) {
        activity.checkBindStatus(position);
    }
}

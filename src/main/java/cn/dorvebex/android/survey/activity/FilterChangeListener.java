/*
 * Passes the adapter's start-survey callback to ESurveyListActivity.checkBindStatus with the
 * tapped row's position, the same path SortChangeListener uses.
 */
package cn.dorvebex.android.survey.activity;

import cn.dorvebex.android.research.adapter.SurveyAdapter;

class FilterChangeListener implements SurveyAdapter.StartCallback {
    final ESurveyListActivity activity;

    FilterChangeListener(ESurveyListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStartSurvey(int position) {
        activity.checkBindStatus(position);
    }
}

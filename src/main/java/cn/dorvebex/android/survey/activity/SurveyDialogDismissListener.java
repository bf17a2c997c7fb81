/*
 * When a survey dialog closes, marks the survey at the index captured at construction as closed,
 * then rebinds and redraws the list.
 */
package cn.dorvebex.android.survey.activity;

import android.content.DialogInterface;

import cn.dorvebex.android.research.model.Meeting;

class SurveyDialogDismissListener implements DialogInterface.OnDismissListener {
    final ESurveyListActivity activity;
    final int index;

    SurveyDialogDismissListener(ESurveyListActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // The index was fixed when the listener was built, so the list must still have at least
        // index+1 entries; otherwise get throws.
        activity.surveyList.get(this.index).projectStatus = Meeting.STATUS_CLOSE;
        activity.listAdapter.setData(activity.surveyList, activity.isCertify);
        activity.listAdapter.notifyDataSetChanged();
    }
}

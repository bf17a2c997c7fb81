/*
 * Applies a status choice from the status popup of ESurveyListActivity. It sets the label and the
 * statusFilter value, closes the popup, marks the choice in statusAdapter, and restarts the list
 * load with mode load_first, cancelling any running load first. The tap is then reported to
 * SensorsData list tracking.
 */
package cn.dorvebex.android.survey.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.research.model.Meeting;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class SurveySortItemClickListener implements AdapterView.OnItemClickListener {
    final ESurveyListActivity activity;
    final ListView listView;

    SurveySortItemClickListener(ESurveyListActivity activity, ListView view) {
        this.activity = activity;
        this.listView = view;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        listView.setSelection(position);
        // 设置筛选option
        if (position == 2) {
            activity.statusFilterText.setText(R.string.esurvey_status);
            activity.statusFilter = "";
        } else {
            String text = activity.statusOptions.get(position);
            activity.statusFilterText.setText(text);
            if (position == 0) {
                activity.statusFilter = Meeting.STATUS_OPEN;
            } else if (position == 1) {
                activity.statusFilter = Meeting.STATUS_CLOSE;
            }
        }
        // 取消popup window
        activity.statusPopup.dismiss();
        // 更新筛选选项
        activity.statusAdapter.setSelectedValue(activity.statusFilterText.getText().toString());
        activity.statusAdapter.notifyDataSetChanged();
        // 重载数据
        if (activity.loadTask != null) {
            activity.loadTask.cancel(true);
        }
        // A new task is created each time because an AsyncTask can be executed only once.
        activity.loadTask = activity.new LoadSurveyListTask("load_first");
        activity.loadTask.execute();

        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }
}

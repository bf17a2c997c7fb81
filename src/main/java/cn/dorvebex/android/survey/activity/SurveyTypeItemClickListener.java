/*
 * Applies a grant choice from the grant popup of ESurveyListActivity. It sets the label and the
 * grantFilter value, closes the popup, marks the choice in grantAdapter, and restarts the list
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

class SurveyTypeItemClickListener implements AdapterView.OnItemClickListener {
    final ESurveyListActivity activity;
    final ListView listView;

    SurveyTypeItemClickListener(ESurveyListActivity activity, ListView listView) {
        this.activity = activity;
        this.listView = listView;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        listView.setSelection(position);

        // 设置筛选option
        if (position == 2) {
            activity.grantFilterText.setText(R.string.no_grant);
            activity.grantFilter = "";
        } else {
            String text = activity.grantOptions.get(position);
            activity.grantFilterText.setText(text);
            if (position == 0) {
                activity.grantFilter = Meeting.PAY_TYPE_MAIL;
            } else if (position == 1) {
                activity.grantFilter = Meeting.EMPTY_VALUE;
            }
        }

        // 取消popup window
        activity.grantPopup.dismiss();
        // 更新筛选选项
        activity.grantAdapter.setSelectedValue(activity.grantFilterText.getText().toString());
        activity.grantAdapter.notifyDataSetChanged();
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

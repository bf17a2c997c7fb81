/*
 * Click handler created by the Q&A list loading task: it hides the soft keyboard through the
 * activity's hideInput and shows the captured text as a short toast.
 */
package cn.dorvebex.android.mr.activity;

import android.view.View;
import android.widget.Toast;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.common.util.ToastUtil;

class CopyTextListener implements View.OnClickListener {
    final UserQAListActivity.LoadQaTask outer;
    final String text;

    CopyTextListener(UserQAListActivity.LoadQaTask outer, String text) {
        this.outer = outer;
        this.text = text;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        UserQAListActivity activity = this.outer.activity;
        activity.hideInput(activity.inputMethodManager);
        // The captured text is only displayed as a toast, with the activity as context.
        ToastUtil.showToast(this.outer.activity, this.text, Toast.LENGTH_SHORT);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }
}

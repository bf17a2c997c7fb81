/*
 * Flips isEdited on each tap, toggling the content editor once and setting tagButton's icon to
 * match the new state.
 */
package cn.dorvebex.android.caseCommunication.activity;

import cn.dorvebex.android.R;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/** Toggles the editor and swaps the button icon. */
class ReleaseImageToggleClickListener implements View.OnClickListener {
    final ReleaseActivity activity;

    ReleaseImageToggleClickListener(ReleaseActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // isEdited has to stay in step with toggle(). For example, from false a tap sets the _s
        // icon, toggles once and stores true, and the next tap undoes all three.
        if (activity.isEdited) {
            activity.tagButton.setImageResource(R.drawable.release_ic_text);
            activity.contentEditor.toggle();
            activity.isEdited = false;
        } else {
            activity.tagButton.setImageResource(R.drawable.release_ic_text_s);
            activity.contentEditor.toggle();
            activity.isEdited = true;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

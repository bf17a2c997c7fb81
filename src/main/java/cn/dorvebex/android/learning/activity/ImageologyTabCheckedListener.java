/*
 * Stores the position of the checked radio button within the option group as the activity's
 * pageIndex. ImageologyAnswerClickListener later uses that index to pick the reply entry.
 */
package cn.dorvebex.android.learning.activity;

import android.view.View;
import android.widget.RadioGroup;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/** Remembers the index of the checked answer option. */
class ImageologyTabCheckedListener implements RadioGroup.OnCheckedChangeListener {

    final ImageologyDetailActivity imageologyActivity;

    ImageologyTabCheckedListener(ImageologyDetailActivity activity) {
        this.imageologyActivity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onCheckedChanged(RadioGroup view, int checkId) {
        View tab = imageologyActivity.optionGroup.findViewById(checkId);
        // The position among the group's children is stored, not the view id. When the check is
        // cleared, checkId is -1, findViewById finds no view, and indexOfChild returns -1.
        imageologyActivity.pageIndex = imageologyActivity.optionGroup.indexOfChild(tab);
        SensorsDataAutoTrackHelper.trackRadioGroup(view, checkId);
    }
}

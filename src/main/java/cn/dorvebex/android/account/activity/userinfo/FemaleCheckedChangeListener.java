/*
 * Reacts to the female radio button on the gender screen by restyling both options. When female
 * becomes checked, it also stores the choice in gender and starts a GenderSaveTask with it.
 * MaleCheckedChangeListener mirrors it, and each sets the other radio's checked state to keep the
 * pair exclusive. Both set editFlag, which RadioConfirmClickListener reads to decide whether to
 * return a result.
 */
package cn.dorvebex.android.account.activity.userinfo;

import android.graphics.Color;
import android.widget.CompoundButton;

import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.R;

class FemaleCheckedChangeListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    final UserInfoRadioActivity activity;

    FemaleCheckedChangeListener(UserInfoRadioActivity activity) {
        this.activity = activity;
    }

    @SensorsDataInstrumented
    public void onCheckedChanged(CompoundButton female_radio, boolean ischecked) {
        // Set on every change, checked or not, so the confirm button will pass gender back to the
        // caller.
        activity.editFlag = 1;
        if(ischecked) {
            activity.femaleIcon.setColorFilter(ContextCompat.getColor(activity.context, R.color.red_three));
            activity.femaleLabel.setTextColor(ContextCompat.getColor(activity.context, R.color.red_three));
            activity.maleLabel.setTextColor(ContextCompat.getColor(activity.context, R.color.gray_bg));
            // Unchecking male fires MaleCheckedChangeListener with false, and that calls
            // setChecked(true) on this radio. It is already checked, so CompoundButton raises no
            // second event and the exchange stops there.
            activity.maleRadio.setChecked(false);
            activity.gender = "女";
            activity.saveTask = activity.new GenderSaveTask();
            activity.saveTask.execute("女");
        } else {
            activity.femaleIcon.setColorFilter(Color.TRANSPARENT);
            activity.maleLabel.setTextColor(ContextCompat.getColor(activity.context, R.color.red_three));
            activity.femaleLabel.setTextColor(ContextCompat.getColor(activity.context, R.color.gray_bg));
            activity.maleRadio.setChecked(true);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(female_radio);
    }
}

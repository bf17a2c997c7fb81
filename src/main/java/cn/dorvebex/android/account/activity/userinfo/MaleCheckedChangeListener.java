/*
 * Reacts to the male radio button on the gender screen by restyling both options. When male
 * becomes checked, it also stores the choice in gender and starts a GenderSaveTask with it.
 * FemaleCheckedChangeListener mirrors it, and each sets the other radio's checked state to keep
 * the pair exclusive. Both set editFlag, so RadioConfirmClickListener returns the final choice.
 */
package cn.dorvebex.android.account.activity.userinfo;

import android.graphics.Color;
import android.widget.CompoundButton;

import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.R;

class MaleCheckedChangeListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    final UserInfoRadioActivity activity;

    MaleCheckedChangeListener(UserInfoRadioActivity activity) {
        this.activity = activity;
    }

    @SensorsDataInstrumented
    public void onCheckedChanged(CompoundButton male_radio, boolean ischecked) {
        // Marked as edited on every change, whether the radio became checked or unchecked.
        activity.editFlag = 1;
        if(ischecked) {
            activity.maleIcon.setColorFilter(ContextCompat.getColor(activity.context, R.color.red_three));
            activity.maleLabel.setTextColor(ContextCompat.getColor(activity.context, R.color.red_three));
            activity.femaleLabel.setTextColor(ContextCompat.getColor(activity.context, R.color.gray_bg));
            // Unchecking female runs FemaleCheckedChangeListener with false, and its
            // setChecked(true) on this radio is a no-op because it is already checked.
            activity.femaleRadio.setChecked(false);
            activity.gender = "男";
            activity.saveTask = activity.new GenderSaveTask();
            activity.saveTask.execute("男");
        } else {
            activity.maleIcon.setColorFilter(Color.TRANSPARENT);
            activity.femaleLabel.setTextColor(ContextCompat.getColor(activity.context, R.color.red_three));
            activity.maleLabel.setTextColor(ContextCompat.getColor(activity.context, R.color.gray_bg));
            activity.femaleRadio.setChecked(true);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(male_radio);
    }
}

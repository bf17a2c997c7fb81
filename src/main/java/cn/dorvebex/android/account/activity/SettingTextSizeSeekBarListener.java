/*
 * Applies the text-size slider when the user lifts their finger: the 0-based progress becomes a
 * 1-based level, the matching size title goes into the activity's pendingTitle, and that level's
 * label is marked selected. Nothing is saved here; TextSizeConfirmListener persists pendingTitle.
 */
package cn.dorvebex.android.account.activity;

import android.widget.SeekBar;
import android.widget.TextView;

import cn.dorvebex.android.common.util.TextSizeUtil;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/** 字号滑块监听。
 *    1..5 -> pendingTitle = TextSizeUtil.levelToTextSize(level)
 *    对应档位的 textView（tv1~tv5）设为 selected */
class SettingTextSizeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final SettingActivity settingActivity;
    final TextView tv1, tv2, tv3, tv4, tv5;

    SettingTextSizeSeekBarListener(SettingActivity settingActivity,
            TextView l1, TextView l2, TextView l3, TextView l4, TextView l5) {
        this.settingActivity = settingActivity; tv1=l1; tv2=l2; tv3=l3; tv4=l4; tv5=l5;
    }

    /**
     * Progress changes while dragging are ignored, so labels and pendingTitle update only on
     * release.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override @SensorsDataInstrumented
    public void onStopTrackingTouch(SeekBar seekBar) {
        int level = seekBar.getProgress() + 1;
        settingActivity.pendingTitle = TextSizeUtil.levelToTextSize(level);
        // All five labels are cleared before one is set, so one is selected for levels 1 to 5;
        // progress 2 gives level 3 and selects tv3, while a level outside 1..5 leaves none
        // selected.
        tv1.setSelected(false); tv2.setSelected(false);
        tv3.setSelected(false); tv4.setSelected(false); tv5.setSelected(false);
        switch (level) {
            case 1: tv1.setSelected(true); break;
            case 2: tv2.setSelected(true); break;
            case 3: tv3.setSelected(true); break;
            case 4: tv4.setSelected(true); break;
            case 5: tv5.setSelected(true); break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
    }
}

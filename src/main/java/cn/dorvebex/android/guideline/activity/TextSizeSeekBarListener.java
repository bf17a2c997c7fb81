/*
 * Applies the text size picked on a five-step SeekBar to activity.introView and marks the matching
 * size label as selected. Only onStopTrackingTouch does anything, so the size changes once when
 * the thumb is released, not while dragging. TextSizeUtil.levelToTextSize turns the level into
 * activity.shareUrl, which SaveTextSizeClickListener later writes to preferences and which
 * DismissDialogClickListener leaves unsaved.
 */
package cn.dorvebex.android.guideline.activity;

import android.util.TypedValue;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.common.util.TextSizeUtil;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * seekBar 点击事件
 */
class TextSizeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final GuidelineDetailActivity activity;
    /**
     * The five labels, from smallest to largest, stand for seek bar levels 1 to 5.
     */
    final TextView sizeSmallView;
    final TextView sizeMediumView;
    final TextView sizeLargeView;
    final TextView sizeXLargeView;
    final TextView sizeXXLargeView;

    TextSizeSeekBarListener(GuidelineDetailActivity activity, TextView sizeSmallView, TextView sizeMediumView, TextView sizeLargeView, TextView sizeXLargeView, TextView sizeXXLargeView) {
        this.activity = activity;
        this.sizeSmallView = sizeSmallView;
        this.sizeMediumView = sizeMediumView;
        this.sizeLargeView = sizeLargeView;
        this.sizeXLargeView = sizeXLargeView;
        this.sizeXXLargeView = sizeXXLargeView;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    @SensorsDataInstrumented
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Progress starts at zero and levels at one. Progress 0 gives level 1 and 14sp, progress 4
        // gives level 5 and 22sp, and each step in between adds 2sp.
        int level = seekBar.getProgress() + 1;
        activity.shareUrl = TextSizeUtil.levelToTextSize(level);
        // All labels are cleared first so that only the new level's label ends up selected. A
        // progress outside 0 to 4 leaves every label cleared and introView's size unchanged,
        // though shareUrl is still assigned above.
        sizeSmallView.setSelected(false);
        sizeMediumView.setSelected(false);
        sizeLargeView.setSelected(false);
        sizeXLargeView.setSelected(false);
        sizeXXLargeView.setSelected(false);
        switch (level) {
            case 1:
                activity.introView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                sizeSmallView.setSelected(true);
                break;
            case 2:
                activity.introView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
                sizeMediumView.setSelected(true);
                break;
            case 3:
                activity.introView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
                sizeLargeView.setSelected(true);
                break;
            case 4:
                activity.introView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
                sizeXLargeView.setSelected(true);
                break;
            case 5:
                activity.introView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f);
                sizeXXLargeView.setSelected(true);
                break;
        }

        // The change is counted in Baidu Mobstat and Sensors Data on every release, even when the
        // level stayed the same.
        StatService.onEvent(activity.activity, AnalyticsEvents.guideDetailTextSizeClick, "guideline", 1);
        //神策统计
        SensorsDataAPI.sharedInstance(activity.activity).track(AnalyticsEvents.guideDetailTextSizeClick, null);
        SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
    }
}

/*
 * Applies a text size chosen on the news detail seek bar when the user lifts their finger. It
 * stores the size in activity.textSizeValue, marks one of five size labels as selected, and asks
 * the web view to run its setTextSize script. Progress changes during a drag are ignored, so
 * nothing changes until the touch ends.
 */
package cn.dorvebex.android.learning.activity;

import android.widget.SeekBar;
import android.widget.TextView;

import cn.dorvebex.android.common.util.TextSizeUtil;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class TextSizeSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final NewsDetailActivity activity;
    final TextView sizeSmallView;
    final TextView sizeMediumView;
    final TextView sizeLargeView;
    final TextView sizeExtraLargeView;
    final TextView sizeHugeView;

    TextSizeSeekBarListener(NewsDetailActivity activity, TextView sizeSmall, TextView sizeMedium, TextView sizeLarge, TextView sizeExtraLarge, TextView sizeHuge) {
        this.activity = activity;
        this.sizeSmallView = sizeSmall;
        this.sizeMediumView = sizeMedium;
        this.sizeLargeView = sizeLarge;
        this.sizeExtraLargeView = sizeExtraLarge;
        this.sizeHugeView = sizeHuge;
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
        // Progress starts at 0 while levels start at 1, so progress 2 becomes level 3, which
        // selects sizeLargeView below.
        int textSizeLevel = seekBar.getProgress() + 1;
        activity.textSizeValue = TextSizeUtil.levelToTextSize(textSizeLevel);
        // All five labels are cleared first so that at most one stays selected; a level outside 1
        // to 5 leaves none selected.
        sizeSmallView.setSelected(false);
        sizeMediumView.setSelected(false);
        sizeLargeView.setSelected(false);
        sizeExtraLargeView.setSelected(false);
        sizeHugeView.setSelected(false);
        switch (textSizeLevel) {
            case 1:
                sizeSmallView.setSelected(true);
                break;
            case 2:
                sizeMediumView.setSelected(true);
                break;
            case 3:
                sizeLargeView.setSelected(true);
                break;
            case 4:
                sizeExtraLargeView.setSelected(true);
                break;
            case 5:
                sizeHugeView.setSelected(true);
                break;
        }

        // The page is not reloaded; only its setTextSize function is invoked in place, after the
        // new size has been stored.
        activity.contentWebView.loadUrl("javascript:setTextSize()");
        SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
    }
}

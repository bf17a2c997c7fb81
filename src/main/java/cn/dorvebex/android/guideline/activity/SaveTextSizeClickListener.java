package cn.dorvebex.android.guideline.activity;

import android.content.SharedPreferences;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 保存字体大小
 */
class SaveTextSizeClickListener implements View.OnClickListener {
    final GuidelineDetailActivity activity;
    final SharedPreferences.Editor editor;

    SaveTextSizeClickListener(GuidelineDetailActivity activity, SharedPreferences.Editor editor) {
        this.activity = activity;
        this.editor = editor;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        activity.fontSizeDialog.dismiss();
        // Stores the level last chosen on the seek bar. If the bar was never moved, this is the
        // level the dialog opened with.
        editor.putString("user_content_text_size", activity.shareUrl);
        // commit() writes synchronously, so the value is stored before the click returns.
        editor.commit();

        // 神策统计
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

/*
 * Confirms the text size dialog: it closes the dialog and saves activity.textSizeValue under
 * "user_content_text_size" through the editor passed in.
 */
package cn.dorvebex.android.learning.activity;

import android.content.SharedPreferences;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class TextSizeSaveClickListener implements View.OnClickListener {

    final NewsDetailActivity activity;
    final SharedPreferences.Editor editor;

    TextSizeSaveClickListener(NewsDetailActivity activity, SharedPreferences.Editor editor) {
        this.activity = activity;
        this.editor = editor;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        activity.textSizeDialog.dismiss();
        //save value
        editor.putString("user_content_text_size", activity.textSizeValue);
        // commit writes synchronously, so the size is stored before the handler returns; its
        // boolean result is not checked.
        editor.commit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

/*
 * Handles exit from the case release screen. Non-zero release types simply finish. For type 0, the
 * screen finishes at once when the title, body and circle are all empty. Otherwise it clears the
 * stored draft slot for the current classify and asks whether to save a draft, passing the pending
 * preferences editor and the body HTML to the save choice.
 */
package cn.dorvebex.android.caseCommunication.activity;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.common.util.DialogUtils;
import cn.dorvebex.android.common.util.PrefsHolder;

class ReleaseExitClickListener implements View.OnClickListener {
    final ReleaseActivity activity;

    ReleaseExitClickListener(ReleaseActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (activity.releaseType != 0) {
            activity.finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        String title = activity.titleEditText.getText().toString().trim();
        String content = activity.contentEditor.getHtmlContent().trim();
        // The body counts as empty when it is blank or the editor's bare "<p></p>". The circle
        // counts as unset when it is missing, has no name or has id 0. All three must be empty to
        // skip the dialog.
        if (TextUtils.isEmpty(title)
                && (TextUtils.isEmpty(content) || "<p></p>".equals(content))
                && (activity.selectedCircle == null
                || TextUtils.isEmpty(activity.selectedCircle.circleName)
                || activity.selectedCircle.circleId == 0)) {
            activity.finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // The same editor is later given to SaveDraftClickListener together with the content.
        SharedPreferences.Editor editor = PrefsHolder.userPrefs.edit();
        // Only classify 1 and 3 have draft keys, each ending in _1 or _3. For other values nothing
        // is written and apply is not called here.
        if (activity.classify == 1) {
            editor.putString("case_release_title_1", "");
            editor.putString("case_release_content_1", "");
            editor.putInt("case_release_circle_id_1", 0);
            editor.putString("case_release_circle_name_1", "");
            editor.putString("case_release_tag_list_1", "");
            editor.apply();
        } else if (activity.classify == 3) {
            editor.putString("case_release_title_3", "");
            editor.putString("case_release_content_3", "");
            editor.putInt("case_release_circle_id_3", 0);
            editor.putString("case_release_circle_name_3", "");
            editor.putString("case_release_tag_list_3", "");
            editor.apply();
        }
        // The dialog is stored in exitConfirmDialog. The save listener receives the editor and the
        // trimmed content, while the discard listener receives only this listener.
        activity.exitConfirmDialog = DialogUtils.createDualButtonDialog(activity.appContext, "是否保存为草稿？",
                null, null, "保存", "不保存",
                new SaveDraftClickListener(this, editor, content),
                new DiscardDraftClickListener(this)
        );
        activity.exitConfirmDialog.show();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

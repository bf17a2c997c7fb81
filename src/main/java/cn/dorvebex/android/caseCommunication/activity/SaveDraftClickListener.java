/*
 * Saves the release screen's draft when the user chooses save in the exit dialog. It closes the
 * dialog and writes the title, content, circle id, circle name and tags under keys ending in the
 * classify value. It then logs a save event to two analytics services and finishes the activity.
 * Only classify 1 and 3 are stored; any other value saves nothing but still logs and exits.
 */
package cn.dorvebex.android.caseCommunication.activity;

import android.content.SharedPreferences;
import android.view.View;

import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.common.util.PhoneValidator;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点击保存草稿
 */
class SaveDraftClickListener implements View.OnClickListener {
    final ReleaseExitClickListener owner;
    /**
     * Preferences editor from the caller; apply() queues the disk write asynchronously, so
     * finishing right afterwards does not wait for it.
     */
    final SharedPreferences.Editor editor;
    /**
     * Draft body given by whoever creates this listener, stored as it is rather than read from the
     * activity.
     */
    final String content;

    SaveDraftClickListener(ReleaseExitClickListener owner, SharedPreferences.Editor editor, String content) {
        this.owner = owner;
        this.editor = editor;
        this.content = content;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The dialog is dismissed first, so it is gone before the activity finishes.
        owner.activity.exitConfirmDialog.dismiss();
        if(owner.activity.classify == 1){
            // 保存标题、内容、版块id、版块名称、标签列表
            editor.putString("case_release_title_1",owner.activity.titleEditText.getText().toString());
            editor.putString("case_release_content_1",content);
            // Assumes a circle has been selected; its id and name are stored beside the title.
            editor.putInt("case_release_circle_id_1",owner.activity.selectedCircle.circleId);
            editor.putString("case_release_circle_name_1",owner.activity.selectedCircle.circleName);
            editor.putString("case_release_tag_list_1",PhoneValidator.listToString(owner.activity.selectedTags));
            editor.apply();

        }else if(owner.activity.classify == 3){
            // 保存标题、内容、版块id、版块名称、标签列表
            editor.putString("case_release_title_3",owner.activity.titleEditText.getText().toString());
            editor.putString("case_release_content_3",content);
            editor.putInt("case_release_circle_id_3",owner.activity.selectedCircle.circleId);
            editor.putString("case_release_circle_name_3",owner.activity.selectedCircle.circleName);
            editor.putString("case_release_tag_list_3",PhoneValidator.listToString(owner.activity.selectedTags));
            editor.apply();
        }


        // 统计点击事件
        HashMap<String, String> map = new HashMap<>();
        // Both analytics services get the same event name with the same type property.
        map.put("type","保存");
        StatService.onEvent(owner.activity.appContext, AnalyticsEvents.caseexchangeSavedraftClick, "ReleaseActivity", 1, map);
        try {
            JSONObject properties = new JSONObject();
            properties.put("type","保存");
            SensorsDataAPI.sharedInstance(owner.activity.appContext).track(AnalyticsEvents.caseexchangeSavedraftClick, properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Finishes whether or not a draft was written for this classify value.
        owner.activity.finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

/*
 * Handles the restore choice in the release screen's restore-draft dialog. It closes the dialog
 * and fills the screen from the draft values captured at construction: circle, title, HTML body
 * and tag list. It then refreshes the tag views and logs a restore-draft click, with type 恢复, to
 * Baidu and Sensors analytics.
 */
package cn.dorvebex.android.caseCommunication.activity;

import android.text.TextUtils;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import cn.dorvebex.android.R;
import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.common.util.PhoneValidator;

class RestoreDraftClickListener implements View.OnClickListener {
    final ReleaseActivity activity;
    /**
     * The draft values are fixed when this listener is built, so later preference changes do not
     * affect what gets restored.
     */
    final int circleId;
    final String circleName;
    final String title;
    final String content;
    final String tagList;

    RestoreDraftClickListener(ReleaseActivity activity, int circleId, String circleName,
                              String title, String content, String tagList) {
        this.activity = activity;
        this.circleId = circleId;
        this.circleName = circleName;
        this.title = title;
        this.content = content;
        this.tagList = tagList;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        activity.restoreDraftDialog.dismiss();
        activity.titleEditText.setHint(R.string.case_release_hint_title);

        // The body hint depends on classify. Values other than 1 and 3 leave the editor's existing
        // hint.
        if (activity.classify == 1) {
            activity.contentEditor.getCurrentFocusEdit().setHint("分享病例，与其他人一起讨论吧");
        } else if (activity.classify == 3) {
            activity.contentEditor.getCurrentFocusEdit().setHint("提出问题，大家会帮你解答哦");
        }

        // selectedCircle must already exist. The draft's id and name overwrite it even when they
        // are 0 and empty.
        activity.selectedCircle.circleId = circleId;
        activity.selectedCircle.circleName = circleName;

        // An empty circle name shows the circle hint text instead.
        if (!TextUtils.isEmpty(activity.selectedCircle.circleName)) {
            activity.circleNameView.setText(activity.selectedCircle.circleName);
        } else {
            activity.circleNameView.setText(R.string.case_release_hint_circle);
        }

        // An empty title leaves the field blank, showing the hint set above.
        if (!TextUtils.isEmpty(title)) {
            activity.titleEditText.setText(title);
        }

        // An empty body or a bare "<p></p>" is not restored, which matches the empty check in
        // ReleaseExitClickListener.
        if (!TextUtils.isEmpty(content) && !"<p></p>".equals(content)) {
            activity.contentEditor.setHtmlContent(content);
        }

        // The parsed tags are appended to selectedTags as strings, not used to replace it.
        // refreshTagViews then redraws them.
        List tags = PhoneValidator.parseTags(tagList);
        for (int i = 0; i < tags.size(); ++i) {
            activity.selectedTags.add(tags.get(i).toString());
        }
        activity.refreshTagViews();

        HashMap<String, String> eventData = new HashMap<>();
        eventData.put("type", "恢复");
        StatService.onEvent(activity.appContext, AnalyticsEvents.caseexchangeRestoredraftClick, "ReleaseActivity", 1, eventData);
        // A JSONException only drops the Sensors event; the Baidu event has already been sent.
        try {
            JSONObject properties = new JSONObject();
            properties.put("type", "恢复");
            SensorsDataAPI.sharedInstance(activity.appContext).track(AnalyticsEvents.caseexchangeRestoredraftClick, properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

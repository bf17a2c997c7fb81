/*
 * Validates the form and, if it is valid, builds preview HTML from the editor content and opens
 * the preview screen for a result. An empty paragraph is inserted between neighbouring images and
 * videos, and HTML entities are then unescaped. The title, content, circle name and tags travel in
 * the intent extras, and the preview tab is logged in both analytics services afterwards.
 */
package cn.dorvebex.android.caseCommunication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import cn.dorvebex.android.analytics.AnalyticsEvents;
import org.jsoup.parser.Parser;

/** Opens the preview of the case being written. */
class ReleasePreviewClickListener implements View.OnClickListener {
    final ReleaseActivity activity;

    ReleasePreviewClickListener(ReleaseActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // validateForm sets isFormValid, which is read right after. An invalid form returns early
        // but still reports the click.
        activity.validateForm();
        if (!activity.isFormValid) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        // The replacements match exact markup only. For example, .jpg" /><img src becomes .jpg"
        // /><p></p><img src, while an image ending in .png, or one followed by a space before the
        // next tag, is left unchanged.
        try {
            // Puts an empty paragraph between adjacent images and videos
            String tempContent = activity.contentEditor.getHtmlContent().replace(".jpg\" /><img src", ".jpg\" /><p></p><img src")
                    .replace(".jpg\" /><video", ".jpg\" /><p></p><video").replace("</video><img src", "</video><p></p><img src")
                    .replace("</video><video", "</video><p></p><video");
            // With false, entities such as &amp; are turned back into characters as element text,
            // not as an attribute value.
            String sbContent = Parser.unescapeEntities(tempContent, false);
            // Any exception from here to the launch is swallowed by the empty catch, so the
            // analytics below still run when no preview opens.
            Intent intent = new Intent(activity, PreviewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("title", activity.titleEditText.getText().toString());
            bundle.putString("content", sbContent);
            // selectedCircle must be set by now, or this line throws and the catch ends the
            // preview step silently.
            bundle.putString("circle_name", activity.selectedCircle.circleName);
            bundle.putStringArrayList("tag_list", activity.selectedTags);
            intent.putExtras(bundle);
            // Request code 1 is also the code the topic circle listener uses.
            activity.startActivityForResult(intent, 1);
        } catch (Exception ignored) {
        }

        // Tracking runs after the try block, so it is logged for every valid-form click, whether
        // or not the preview launched.
        HashMap<String, String> map = new HashMap<>();
        map.put("tab", "预览");
        StatService.onEvent(activity.appContext, AnalyticsEvents.CASE_RELEASE_TAB, "ReleaseActivity", 1, map);

        try {
            JSONObject properties = new JSONObject();
            properties.put("tab", "预览");
            SensorsDataAPI.sharedInstance(activity.appContext).track(AnalyticsEvents.CASE_RELEASE_TAB, properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

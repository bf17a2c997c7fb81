/*
 * Switches the guideline list into edit mode when the edit button is tapped. It swaps which
 * toolbar views are visible, clears every selection both in the model and in the list view,
 * redraws the adapter in edit mode and refreshes the selected-count label. It then reports the
 * action to two analytics trackers.
 */
package cn.dorvebex.android.account.fragment;

import android.util.Log;
import android.view.View;

import cn.dorvebex.android.analytics.AnalyticsEvents;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class EditModeClickListener implements View.OnClickListener {
    final MyGuidelineListFragment2 fragment;

    EditModeClickListener(MyGuidelineListFragment2 myGuidelineListFragment2) {
        this.fragment = myGuidelineListFragment2;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // editMode is set first because updateItems below receives it to render the rows in edit
        // form.
        this.fragment.editMode = true;
        this.fragment.editBar.setVisibility(View.VISIBLE);
        this.fragment.editButton.setVisibility(View.GONE);
        this.fragment.cancelButton.setVisibility(View.VISIBLE);
        this.fragment.selectedCountText.setVisibility(View.VISIBLE);
        this.fragment.manageButton.setVisibility(View.GONE);
        // Both the per-item selected flags and the list view's checked state are reset, so
        // entering edit mode starts with nothing selected and updateSelectedCount then shows 0.
        for (int i = 0; i < this.fragment.guidelines.size(); i++) {
            this.fragment.guidelines.get(i).selected = false;
        }
        this.fragment.listView.clearChoices();
        this.fragment.adapter.updateItems(this.fragment.guidelines, this.fragment.editMode, null);
        this.fragment.adapter.notifyDataSetChanged();
        this.fragment.updateSelectedCount();
        // Logs each row's checked state for debugging; it changes no state.
        for (int position = 0; position < this.fragment.guidelines.size(); position++) {
            Log.d("del", "Item" + position + "的状态：" + this.fragment.listView.isItemChecked(position));
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "edit");
        StatService.onEvent(this.fragment.activity, AnalyticsEvents.accountHomeDownloadClick, "guidelineDownload", 1, map);
        // A JSONException from building the properties is only printed, so the click still
        // completes and the auto-tracking call below still runs.
        try {
            JSONObject properties = new JSONObject();
            properties.put("action", "edit");
            SensorsDataAPI.sharedInstance(this.fragment.activity).track(AnalyticsEvents.accountHomeDownloadClick, properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

/*
 * Opens the drug detail screen for a tapped search result, passing the result's id, its name and a
 * display name built from the alias or name plus any subtitle. The click is reported to Sensors
 * Data analytics in every case.
 */
package cn.dorvebex.android.drugs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import cn.dorvebex.android.drugs.model.DrugsDetail;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class SearchResultItemClickListener implements AdapterView.OnItemClickListener {

    final DrugsSearchResultHomeActivity activity;

    SearchResultItemClickListener(DrugsSearchResultHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the list has a header row, so item positions are shifted by one
        int index = position - 1;
        // Positions outside the results, such as the header row at position 0, go to the else
        // branch and are only tracked.
        if (index >= 0 && index < activity.results.size()) {
            DrugsDetail model = activity.results.get(index);
            Bundle bundle = new Bundle();
            bundle.putString("detailId", model.detailId);
            bundle.putString("name", model.name);
            // For example, alias "A" with subtitle "B" gives "A—B"; with no alias, name "N" and no
            // subtitle, the result is "N".
            StringBuilder builder = new StringBuilder();
            if (!TextUtils.isEmpty(model.alias)) {
                builder.append(model.alias);
            } else {
                builder.append(model.name);
            }
            if (!TextUtils.isEmpty(model.subtitle)) {
                builder.append("—");
                builder.append(model.subtitle);
            }
            bundle.putString("collect_name", builder.toString());
            Intent intent = new Intent(activity.context, DrugsDetailActivity.class);
            intent.putExtras(bundle);
            activity.startActivity(intent);
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        } else {
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        }
    }
}

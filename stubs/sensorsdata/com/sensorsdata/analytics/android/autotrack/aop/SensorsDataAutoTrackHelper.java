// Stand-in for the SensorsData analytics SDK (com.sensorsdata.analytics.android): only what this app calls.
package com.sensorsdata.analytics.android.autotrack.aop;

import android.content.DialogInterface;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.RadioGroup;

/** Newer package of the same helper; declared here (not inherited) so Kotlin callers see them too. */
public class SensorsDataAutoTrackHelper {
    /**
     * This forwards to the sdk package's helper, which only logs each call; the SDK's own helper
     * records these clicks and selections as $AppClick events.
     */
    public static void trackViewOnClick(View view) {
        com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public static void trackListView(AdapterView<?> adapterView, View view, int position) {
        com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
    }

    public static void trackDialog(DialogInterface dialog, int which) {
        com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    public static void trackRadioGroup(RadioGroup view, int checkedId) {
        com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper.trackRadioGroup(view, checkedId);
    }

    public static void trackMenuItem(Object object, MenuItem menuItem) {
        com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper.trackMenuItem(object, menuItem);
    }

    public static void trackTabLayoutSelected(Object object, Object tab) {
        com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper.trackTabLayoutSelected(object, tab);
    }

    public static void trackExpandableListViewOnGroupClick(ExpandableListView view, View v, int group) {
        com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper.trackExpandableListViewOnGroupClick(view, v, group);
    }
}

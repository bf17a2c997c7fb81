// Stand-in for the SensorsData analytics SDK (com.sensorsdata.analytics.android): only what this app calls.
package com.sensorsdata.analytics.android.sdk;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.RadioGroup;

/** The calls woven in after each click/selection; each one only logs what was tracked. */
public class SensorsDataAutoTrackHelper {
    private static void log(String what, Object... args) {
        android.util.Log.d("SensorsDataAutoTrack", what + " " + java.util.Arrays.toString(args));
    }

    /**
     * Nothing is tracked here, only logged, while the SDK sends an $AppClick event with the view's
     * properties.
     */
    public static void trackViewOnClick(View view) {
        log("viewClick", view);
    }

    public static void trackListView(AdapterView<?> adapterView, View view, int position) {
        log("listItemClick", adapterView, position);
    }

    public static void trackDialog(DialogInterface dialog, int which) {
        log("dialogClick", dialog, which);
    }

    public static void trackRadioGroup(RadioGroup view, int checkedId) {
        log("radioGroup", view, checkedId);
    }

    public static void trackMenuItem(Object object, MenuItem menuItem) {
        log("menuItem", object, menuItem);
    }

    public static void trackTabLayoutSelected(Object object, Object tab) {
        log("tabSelected", object, tab);
    }

    public static void trackExpandableListViewOnGroupClick(ExpandableListView view, View v, int group) {
        log("groupClick", view, group);
    }

    public static void trackExpandableListViewOnChildClick(ExpandableListView view, View v, int group, int child) {
        log("childClick", view, group, child);
    }

    public static void onFragmentViewCreated(Object fragment, View rootView, Bundle bundle) {
        log("fragmentViewCreated", fragment);
    }

    /**
     * Only logs; the SDK tracks a page view ($AppViewScreen) for the resumed fragment.
     */
    public static void trackFragmentResume(Object fragment) {
        log("fragmentResume", fragment);
    }

    public static void trackFragmentSetUserVisibleHint(Object fragment, boolean isVisibleToUser) {
        log("fragmentUserVisibleHint", fragment, isVisibleToUser);
    }

    public static void trackOnHiddenChanged(Object fragment, boolean hidden) {
        log("fragmentHiddenChanged", fragment, hidden);
    }
}

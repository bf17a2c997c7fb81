// Stand-in for the SensorsData analytics SDK (com.sensorsdata.analytics.android): only what this app calls.
package com.sensorsdata.analytics.android.autotrack.aop;

/** Fragment page-view tracking: the static calls are inherited from the helper, plus pause. */
public class FragmentTrackHelper extends com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper {
    public static void trackFragmentPause(Object fragment) {
        android.util.Log.d("SensorsDataAutoTrack", "fragmentPause " + fragment);
    }
}

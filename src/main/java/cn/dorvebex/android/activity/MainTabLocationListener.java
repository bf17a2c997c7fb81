/*
 * Location callback that forwards each BDLocation it receives to MainTabActivity.handleLocation.
 */
package cn.dorvebex.android.activity;

import cn.dorvebex.android.common.util.location.LocationCallback;

import com.baidu.location.BDLocation;

class MainTabLocationListener implements LocationCallback {

    /**
     * Holds the activity for as long as this callback is kept by the location code.
     */
    final MainTabActivity activity;

    MainTabLocationListener(MainTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocation(BDLocation bdLocation) {
        activity.handleLocation(bdLocation);
    }
}

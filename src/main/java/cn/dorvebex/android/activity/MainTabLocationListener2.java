/*
 * Forwards each BDLocation to MainTabActivity.handleLocation, the same method used by
 * MainTabLocationListener, so both callbacks share one handling path.
 */
package cn.dorvebex.android.activity;

import cn.dorvebex.android.common.util.location.LocationCallback;

import com.baidu.location.BDLocation;

class MainTabLocationListener2 implements LocationCallback {

    final MainTabActivity activity;

    MainTabLocationListener2(MainTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocation(BDLocation bdLocation) {
        activity.handleLocation(bdLocation);
    }
}

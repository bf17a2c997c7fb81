// Stand-in for Baidu Location (com.baidu.location): reports the device's last known fix from android.location.LocationManager, no made-up coordinates.
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}

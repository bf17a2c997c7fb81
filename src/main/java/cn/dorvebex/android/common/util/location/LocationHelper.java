/*
 * Wraps one process-wide Baidu LocationClient for one-shot location fixes. A caller creates a
 * LocationReceiver with createListener, registers it, then calls startLocation with a callback.
 * When a fix arrives, the receiver stops the client and forwards the location to the most recently
 * supplied callback.
 */
package cn.dorvebex.android.common.util.location;

import cn.dorvebex.android.AppApplication;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocationHelper {
    /**
     * Created lazily by getInstance, which is synchronized so that concurrent first calls build
     * only one client.
     */
    private static LocationHelper instance;
    private LocationClientOption locationOption;
    private LocationClient client = null;
    private BDAbstractLocationListener locationListener;
    private LocationCallback callback;

    /**
     * AppApplication.instance must be set before the first getInstance call, since the client is
     * built from its application context.
     */
    private LocationHelper(){
        if (client == null) {
            client = new LocationClient(AppApplication.instance.getApplicationContext());
            client.setLocOption(getLocationOption());
        }
    }

    public static synchronized LocationHelper getInstance() {
        if (instance == null) {
            instance = new LocationHelper();
        }
        return instance;
    }

    /**
     * 配置定位参数
     */
    public LocationClientOption getLocationOption() {
        // Built once and cached. A scan span of 0 asks for a single fix rather than periodic
        // updates.
        if (locationOption == null) {
            locationOption = new LocationClientOption();
            locationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            locationOption.setCoorType("bd09ll");
            locationOption.setScanSpan(0);
            locationOption.setIsNeedAddress(true);
            locationOption.setIsNeedLocationDescribe(true);

            locationOption.setNeedDeviceDirect(false);
            locationOption.setLocationNotify(false);
            locationOption.setIgnoreKillProcess(true);
            locationOption.setIsNeedLocationDescribe(true);
            locationOption.setIsNeedLocationPoiList(true);
            locationOption.SetIgnoreCacheException(false);
            locationOption.setOpenGps(true);
            locationOption.setIsNeedAltitude(false);
        }
        return locationOption;
    }

    public void stopLocation() {
        if (client != null && client.isStarted()) {
            client.stop();
        }
    }

    public boolean registerListener(BDAbstractLocationListener locationListener) {
        boolean isSuccess = false;
        // A null listener returns false without touching the client.
        if (locationListener != null) {
            client.registerLocationListener(locationListener);
            isSuccess = true;
        }
        return isSuccess;
    }


    public void startLocation(LocationCallback callback) {
        // Replaces any earlier callback, so only the latest caller receives the next fix.
        this.callback = callback;
        if (client != null && !client.isStarted()) {
            client.start();
        }
        if(client != null && client.isStarted()){
            client.requestLocation();
        }
    }

    public BDAbstractLocationListener createListener() {
        locationListener = new LocationReceiver();
        return locationListener;
    }

    public void unregisterListener(BDAbstractLocationListener locationListener) {
        if (locationListener != null) {
            client.unRegisterLocationListener(locationListener);
        }
    }

    public class LocationReceiver extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Stopping first keeps each request one-shot; the client is stopped even when no
            // callback is set.
            stopLocation();
            if (callback != null) {
                callback.onLocation(location);
            }
        }
    }

}

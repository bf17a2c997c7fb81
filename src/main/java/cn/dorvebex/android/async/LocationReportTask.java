/*
 * Sends the device's current geographic position to the server for a given user. The caller
 * supplies a BDLocation and a user id. doInBackground builds a form map of address parts,
 * coordinates, device code and app name, then posts it with HttpUtil.postWithCookie. onPreExecute
 * and onPostExecute only check connectivity and log failures, never showing UI.
 */
package cn.dorvebex.android.async;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.analytics.AppConstants;
import cn.dorvebex.android.common.util.HttpUtil;
import cn.dorvebex.android.common.util.NetworkUtil;

import com.baidu.location.BDLocation;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 地理位置上报
 */
public class LocationReportTask extends AsyncTask<String, Integer, String> {
    private static final String TAG = LocationReportTask.class.getName();

    private Exception error;
    private boolean networkAvailable = false;
    private Context context;
    /**
     * Sent as a string in the user_id field and again as the cookie argument of the post.
     */
    private long userId;

    private BDLocation location;

    public LocationReportTask(Context context, BDLocation location, long userId) {
        this.context = context;
        this.userId = userId;
        this.location = location;
    }

    @Override
    protected String doInBackground(String... strings) {
        String result = null;
        try {
            // 位置信息实例无效
            if (location == null) {
                // Throwing inside the try routes a missing location into error, so onPostExecute
                // logs the no-location message instead of any post being made.
                throw new Exception("无定位信息");
            }

            HashMap<String, Object> requestMap = new HashMap<String, Object>();
            requestMap.put("user_id", String.valueOf(this.userId));
            requestMap.put("device_code", NetworkUtil.getToken(context));
            requestMap.put("resource", "app");
            requestMap.put("app_name", AppConstants.appName);
            requestMap.put("country", location.getCountry());
            requestMap.put("province", location.getProvince());
            requestMap.put("city", location.getCity());
            requestMap.put("district", location.getDistrict());
            requestMap.put("street", location.getStreet());
            requestMap.put("place", location.getLocationDescribe());
            // Longitude and latitude go in as doubles, unlike the string fields above, which is
            // why the map's values are typed Object.
            requestMap.put("longitude", location.getLongitude());
            requestMap.put("latitude", location.getLatitude());

            result = HttpUtil.postWithCookie(UserApi.locationUrl,
                    requestMap, String.valueOf(this.userId));
        } catch (Exception e) {
            error = e;
        }

        return result;
    }

    @Override
    protected void onPreExecute() {
        int networkType = NetworkUtil.getNetworkType(context);
        // doInBackground does not consult this flag and attempts the request regardless; the flag
        // only decides whether onPostExecute logs an offline message instead of reading the
        // result.
        networkAvailable = (networkType != 0);
    }

    @Override
    protected void onPostExecute(String result) {
        // 检查网络
        if (!networkAvailable) {
            Log.e(TAG, "网络连接不可用，请稍后再试");
            return;
        }

        if (error != null) {
            Log.e(TAG, error.toString());
            return;
        }

        // Empty responses are ignored silently; only a non-empty error_msg is logged.
        if(TextUtils.isEmpty(result)){
            return;
        }

        try {
            JSONObject json = new JSONObject(result);

            // 提示错误信息
            String errorMsg = json.optString("error_msg");
            if (!TextUtils.isEmpty(errorMsg)) {
                Log.e(TAG, errorMsg);
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }
}

/*
 * Declares the single callback that receives one Baidu location result.
 */
package cn.dorvebex.android.common.util.location;

import com.baidu.location.BDLocation;

public interface LocationCallback {
    void onLocation(BDLocation location);
}

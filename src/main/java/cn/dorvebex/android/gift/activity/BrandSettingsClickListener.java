/*
 * Sends the user to a permission settings screen chosen by device brand, after dismissing the
 * activity's location dialog if one exists. Redmi and Xiaomi use openMiuiPermissionEditor, Meizu
 * uses openMeizuPermissionManager, and Huawei and Honor use openHuaweiPermissionManager. Any other
 * brand gets the intent from createAppDetailsIntent.
 */
package cn.dorvebex.android.gift.activity;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/** Open brand-specific permission settings. */
class BrandSettingsClickListener implements View.OnClickListener {
    final GiftHomeActivity activity;
    BrandSettingsClickListener(GiftHomeActivity activity) { this.activity = activity; }
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (activity.locationDialog != null) {
            activity.locationDialog.dismiss();
        }
        String brand = Build.BRAND;
        // Build.BRAND is lower-cased before every comparison, so "Xiaomi" and "XIAOMI" both take
        // this branch.
        if (TextUtils.equals(brand.toLowerCase(), "redmi") ||
                TextUtils.equals(brand.toLowerCase(), "xiaomi")) {
            activity.openMiuiPermissionEditor();
        } else if (TextUtils.equals(brand.toLowerCase(), "meizu")) {
            activity.openMeizuPermissionManager();
        } else if (TextUtils.equals(brand.toLowerCase(), "huawei") ||
                TextUtils.equals(brand.toLowerCase(), "honor")) {
            activity.openHuaweiPermissionManager();
        } else {
            activity.startActivity(activity.createAppDetailsIntent());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

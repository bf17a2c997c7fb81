/*
 * Checks runtime permissions, either those currently granted or the results of a permission
 * request.
 */
package cn.dorvebex.android.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Runtime permission checks.
 */
public class PermissionUtils {

    /**
     * Whether every one of the permissions is granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        // Stops at the first permission that is missing; when no permissions are passed, it
        // returns true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Whether every result of onRequestPermissionsResult is PERMISSION_GRANTED; false for none.
     */
    public static boolean isAllGranted(int[] grantResults) {
        // A null or empty array, as delivered when a request is interrupted, counts as not
        // granted.
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same as isAllGranted.
     */
    public static boolean isGranted(int[] grantResults) {
        return isAllGranted(grantResults);
    }
}

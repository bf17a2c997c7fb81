/*
 * Asks the user for the permissions named in its permissions extra, then registers Xiaomi push
 * again when at least one is granted. onCreate sends request code 1 only if some permission is not
 * yet granted, and the result callback finishes the activity after handling that code.
 */
package cn.dorvebex.android.receiver;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import cn.dorvebex.android.R;

import com.xiaomi.mipush.sdk.MiPushClient;

public class MiPushPermissionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = getIntent();
            String[] permissions = intent.getStringArrayExtra("permissions");
            // The loop stops at the first missing permission and then requests the whole array in
            // a single call.
            for (int i = 0; i < permissions.length; i++) {
                if (MiPushPermissionActivity.this.checkSelfPermission(permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    MiPushPermissionActivity.this.requestPermissions(permissions, 1);
                    break;
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            // Registration follows if any one result is granted, not only when all are; results
            // {DENIED, GRANTED} still register.
            boolean hasPermission = false;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    hasPermission = true;
                }
            }
            if (hasPermission) {
                Log.w("Mi PermissionActivity", "Permissions granted:");
                MiPushClient.registerPush(getApplicationContext(), getString(R.string.app_id), getString(R.string.app_token));
            }
            finish();
        }
    }
}

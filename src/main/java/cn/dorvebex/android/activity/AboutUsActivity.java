/*
 * Shows an about screen with the app version and two tappable rows. One row opens a web address in
 * an external viewer, and the other dials the number shown in the phone row. onCreate sets the
 * layout before initViews looks up views, and bindClickListeners runs after that so tvWeb and
 * tvPhone are non-null. Dialing needs CALL_PHONE. Without it the activity asks for it and dials
 * from onRequestPermissionsResult once it is granted.
 */
package cn.dorvebex.android.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.dorvebex.android.R;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.common.util.AppUtils;
import cn.dorvebex.android.common.util.ToastUtil;

import com.quick.core.util.device.DeviceUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseCompatActivity {
    private TextView tvWeb;
    TextView tvPhone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_us);
        initViews();
        bindClickListeners();
    }

    private void initViews() {
        initHeaderBar();
        setHeaderTitle("关于我们");
        initHeaderBack();

        TextView tvVersion = findViewById(R.id.tv_text_right);
        String versionName = AppUtils.getVersionName(this);
        // The version name is inserted into a formatted string resource, so the wording around it
        // comes from resources.
        tvVersion.setText(getResources().getString(R.string.activity_about_version, versionName));

        tvWeb = findViewById(R.id.tv_web);
        tvPhone = findViewById(R.id.tv_phone);
    }

    private void bindClickListeners() {
        tvWeb.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("http://www.vendor.example");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tvPhone.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                if (hasCallPermission()) {
                    // The number dialed is whatever text tvPhone currently shows, so changing that
                    // view's text changes the number called.
                    DeviceUtil.callPhone(AboutUsActivity.this, tvPhone.getText().toString());
                } else {
                    // Runtime requests exist only from Android M. Below M no request is made and
                    // the tap only records the click.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Request code 17 must match the check in onRequestPermissionsResult, or
                        // the dial never happens.
                        requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 17);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    final boolean hasCallPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 17) {
            // An empty grantResults array counts as a denial, so a cancelled request shows the
            // toast instead of dialing.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                DeviceUtil.callPhone(this, tvPhone.getText().toString());
            } else {
                ToastUtil.show(this, "权限被拒绝");
            }
        }
    }
}

/*
 * Barcode scanning screen built on CaptureManager and DecoratedBarcodeView: onCreate wires the
 * view, starts decoding and asks for the camera permission if it is missing. Lifecycle callbacks
 * and saved state are passed on to the capture manager, key presses go to the barcode view first,
 * and permission results for code 1 either go to the manager or close the screen with an alert.
 */
package cn.dorvebex.android.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.dorvebex.android.R;
import cn.dorvebex.android.common.util.ArrayUtil;
import cn.dorvebex.android.common.util.DialogUtils;

import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.quick.core.util.device.DeviceUtil;

public class ScanActivity extends AppCompatActivity {

    private CaptureManager barcodeScanner;
    private DecoratedBarcodeView barcodeView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zxing);
        DeviceUtil.setStatusBarColor(this, R.color.scan_activity_color);
        findViewById(R.id.button_cancel_scan).setOnClickListener(new ScanCloseClickListener(this));
        barcodeView = findViewById(R.id.zxing_barcode_scanner);
        barcodeScanner = new CaptureManager(this, barcodeView);
        // Must run before decode so the scan options from the launching intent and any saved state
        // are applied.
        barcodeScanner.initializeFromIntent(getIntent(), savedInstanceState);
        barcodeScanner.decode();

        //申请相机权限
        checkCameraPermission();
    }

    private static final String[] CAMERA_PERMISSIONS = {
            Manifest.permission.CAMERA
    };

    /**
     * 权限
     */
    protected void checkCameraPermission() {
        // Only asks when the permission is not already granted; the answer arrives in
        // onRequestPermissionsResult under request code 1.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    CAMERA_PERMISSIONS,
                    1
            );
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The barcode view gets each key first; the default handling runs only when the view does
        // not consume it.
        return barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onResume() {
        super.onResume();
        barcodeScanner.onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
        barcodeScanner.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 0 is passed back to this screen's caller
        // before finishing; any other result leaves the scanner open.
        if (0 == requestCode && RESULT_OK == resultCode) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        barcodeScanner.onDestroy();
    }

    //权限回调处理
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1:
                // PERMISSION_GRANTED is 0, so an array of all zeros means every requested
                // permission was granted and the manager can go on.
                if(ArrayUtil.isAllZero(grantResults)){
                    barcodeScanner.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }else{
                    // On denial an alert with the camera permission message is shown and the
                    // screen closes.
                    Dialog dialog = DialogUtils.createAlertDialog(ScanActivity.this,getString(R.string.permission_app_no_permission_camera));
                    dialog.show();
                    finish();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The capture manager saves its state into the same bundle that initializeFromIntent reads
        // when the activity is recreated.
        barcodeScanner.onSaveInstanceState(outState);
    }
}

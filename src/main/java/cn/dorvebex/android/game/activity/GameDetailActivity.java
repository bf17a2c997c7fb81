/*
 * Shows one game's name, introduction and operation tip from a GameInfo passed under "data", and
 * starts the Unity AR screen when play is tapped. The tap checks storage and camera permissions.
 * If either is missing, both are requested with code 11, and onRequestPermissionsResult opens AR
 * once all are granted. When both are granted below API 23, NetworkUtil.canUseCamera decides. A
 * failed camera check ends in a dialog asking the user to allow camera access; the dialog only
 * closes itself.
 */
package cn.dorvebex.android.game.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PermissionUtils;
import cn.dorvebex.android.base.BaseActivity;
import cn.dorvebex.android.game.model.GameInfo;
import cn.dorvebex.android.game.util.DialogFactory;

public class GameDetailActivity extends BaseActivity {
    private Activity activity;
    private GameInfo gameInfo;
    private TextView playButton;
    private Dialog permissionDialog;

    /**
     * Requested together under code 11, the only code onRequestPermissionsResult handles.
     */
    private static final String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            gameInfo = (GameInfo) extras.getSerializable("data");
        }
        // With no game there is nothing to show, so the activity closes before any content is set.
        // initViews would otherwise read fields of a null gameInfo.
        if (gameInfo == null) {
            finish();
        } else {
            setContentView(R.layout.game_detail);
            activity = this;
            initViews();
            bindListeners();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed so the dialog does not outlive the window; on the early-finish path it is
        // still null.
        if (permissionDialog != null) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 11:
                // If all are granted, AR opens at once. Otherwise the dialog appears only if the
                // camera is still denied. When only storage was refused nothing more happens, and
                // the user can tap play again.
                if (PermissionUtils.isAllGranted(grantResults)) {
                    openUnityAr();
                } else {
                    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        showPermissionDialog();
                    }
                }
                break;
        }
    }

    private void initViews() {
        initHeader();
        setHeaderTitle(gameInfo.name);
        setHeaderBack();
        playButton = findViewById(R.id.tv_play);
        TextView gameIntro = findViewById(R.id.tv_game_intro);
        TextView gameOperationTip = findViewById(R.id.tv_game_operation_tip);
        gameIntro.setText(gameInfo.intro);
        gameOperationTip.setText(gameInfo.operationTip);
    }

    private void bindListeners() {
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {
                // Example: on an API 22 device both checks report granted, so canUseCamera
                // decides; if it returns false, the dialog shows instead of AR.
                if (Build.VERSION.SDK_INT < 23) {
                    if (NetworkUtil.canUseCamera()) {
                        openUnityAr();
                    } else {
                        showPermissionDialog();
                    }
                } else {
                    openUnityAr();
                }
            } else {
                // The result arrives in onRequestPermissionsResult under the same code 11.
                ActivityCompat.requestPermissions(activity, permissions,
                        11);
            }
            }
        });
    }

    private void openUnityAr() {
        Intent intent = new Intent(activity, DorvebexUnityActivity.class);
        Bundle bundle = new Bundle();
        // DorvebexUnityActivity loads the scene named by this value.
        bundle.putString("ar_type", "Game");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void showPermissionDialog() {
        // Built once and reused. Its button only dismisses it, leaving the user on this screen.
        if (permissionDialog == null) {
            permissionDialog = DialogFactory.createDialog(activity,
                    "请在手机应用权限管理中，允许示例应用访问你的相机",
                    "确定",
                    null,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (permissionDialog != null) {
                                permissionDialog.dismiss();
                            }
                        }
                    },
                    null
            );
        }
        permissionDialog.show();
    }
}

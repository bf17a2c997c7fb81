/*
 * Hosts the Unity player and tells it which scene to load, using the "ar_type" extra with "Game"
 * as the default. Each resume checks camera access and shows a permission dialog if it is missing.
 * The dialog's confirm button, the back key and the on-screen back button all quit the Unity
 * player and finish the activity on the UI thread. Keys other than back are forwarded to the
 * player. The screen is kept on only between onResume and onPause.
 */
package cn.dorvebex.android.game.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.dorvebex.android.R;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.game.util.DialogFactory;

import com.baidu.mobstat.StatService;
import com.unity3d.player.UnityPlayer;

public class DorvebexUnityActivity extends UnityPlayerNativeActivity {
    private Activity activity;
    private View unityView;
    private Dialog permissionDialog;
    /**
     * Scene name sent to Unity; it ends up "Game" unless the launching intent supplies a non-empty
     * "ar_type".
     */
    private String arType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            arType = extras.getString("ar_type");
        }
        // Covers both a missing key, for which getString returns null, and an empty value.
        if (TextUtils.isEmpty(arType)) {
            arType = "Game";
        }

        // The scene is requested before the player's view is added to the layout; unityPlayer is
        // inherited from UnityPlayerNativeActivity.
        UnityPlayer.UnitySendMessage("SceneController", "LoadScene", arType);
        setContentView(R.layout.game_ar_scan);
        activity = this;
        LinearLayout itemLayout = findViewById(R.id.layout_unity);
        unityView = unityPlayer.getView();
        itemLayout.addView(unityView);

        bindBackButton();
    }

    @Override
    protected void onResume() {
        StatService.onResume(this);
        super.onResume();

        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            showPermissionDialog();
        } else {
            // Below API 23 permissions are granted at install, so checkSelfPermission reports them
            // as granted. On those versions NetworkUtil.canUseCamera is a second check, while on
            // newer versions a granted permission is enough.
            if (Build.VERSION.SDK_INT < 23) {
                if (!NetworkUtil.canUseCamera()) {
                    showPermissionDialog();
                }
            }
        }

        // Paired with the false in onPause, so the screen stays awake only while the scene is in
        // the foreground.
        unityView.setKeepScreenOn(true);
    }

    @Override
    protected void onPause() {
        StatService.onPause(this);
        super.onPause();

        unityView.setKeepScreenOn(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed so the dialog does not outlive the activity's window.
        if (permissionDialog != null) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isSuccess;
        // Back quits the player and finishes on the UI thread, but the event still goes to super,
        // whose result is returned. Every other key goes to the player through injectEvent.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    unityPlayer.quit();
                    finish();
                }
            });
            isSuccess = super.onKeyDown(keyCode, event);

        } else {
            isSuccess = unityPlayer.injectEvent(event);
        }
        return isSuccess;
    }

    private void bindBackButton() {
        ImageView backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        unityPlayer.quit();
                        finish();
                    }
                });
            }
        });
    }

    private void showPermissionDialog() {
        // Created once and reused, so repeated resumes without camera access show the same dialog.
        if (permissionDialog == null) {
            permissionDialog = DialogFactory.createDialog(activity,
                    "请在手机应用权限管理中，允许示例应用访问你的相机",
                    "确定",
                    null,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Confirming closes the dialog and also quits the player and finishes
                            // the activity.
                            if (permissionDialog != null) {
                                permissionDialog.dismiss();
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    unityPlayer.quit();
                                    finish();
                                }
                            });
                        }
                    },
                    null
            );
        }
        permissionDialog.show();
    }
}

/*
 * Front screen of the AR game section, with a scan button and one game entry whose data is built
 * in memory. The scan button checks storage and camera permissions and, when they are available,
 * starts DorvebexUnityActivity with the "Video" scene. Missing permissions are requested with code
 * 11 and handled in onRequestPermissionsResult. Tapping the game entry opens GameDetailActivity
 * with that entry's GameInfo. Both taps log an event through StatService. initGames runs in
 * onCreate so the list is filled before the entry tap reads games.get(0).
 */
package cn.dorvebex.android.game.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.dorvebex.android.R;
import cn.dorvebex.android.common.config.StatEventIds;
import cn.dorvebex.android.common.util.BitmapUtils;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PermissionUtils;
import cn.dorvebex.android.base.BaseActivity;
import cn.dorvebex.android.game.model.GameInfo;
import cn.dorvebex.android.game.util.DialogFactory;

import com.baidu.mobstat.StatService;

import java.io.Serializable;
import java.util.ArrayList;

public class GameHomeActivity extends BaseActivity {
    private Activity activity;
    private ImageView scanButton;
    private LinearLayout gameItemLayout;
    /**
     * Filled by initGames with exactly one entry; the game item tap reads index 0.
     */
    private ArrayList<GameInfo> games;
    private Dialog permissionDialog;

    /**
     * The same pair GameDetailActivity asks for, requested together under code 11.
     */
    private static final String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_home);
        activity = this;
        initGames();
        initViews();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (permissionDialog != null) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 12:
                // Returning under code 12 re-checks both permissions and opens AR only when both
                // are granted; other codes are ignored.
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {
                    openUnityAr();
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 11:
                // If any permission was refused, the dialog shows only while the camera is still
                // denied. A refusal of storage alone leaves the screen as it was.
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

    private void initGames() {
        GameInfo gameInfo = new GameInfo();
        gameInfo.id = 1;
        gameInfo.name = "“脉”萌小精灵";
        gameInfo.intro = "示例应用隆重推出针对医生用户首款AR捕捉精灵游戏，让医生的世界里充满脉萌，精灵古怪的“脉”萌小精灵等你来挑战，还在等什么，快行动起来吧！";
        gameInfo.operationTip = "手指滑动控制精灵球，捕捉脉萌小精灵。更有二十几款稀有小精灵等着你，可别小瞧它们呦，想捕捉到它们可需要智慧与体力的完美结合呦，让我们开始吧！";
        // A fresh list on each call, holding only this one game.
        this.games = new ArrayList<>();
        this.games.add(gameInfo);
    }

    private void initViews() {
        initHeader();
        setHeaderTitle("AR扫描");
        setHeaderBack();

        scanButton = findViewById(R.id.iv_scan);

        gameItemLayout = findViewById(R.id.layout_game_item);
        ImageView gameThumbView = gameItemLayout.findViewById(R.id.iv_game_thumb);
        // 游戏缩略图
        Bitmap bitmapRaw = BitmapFactory.decodeResource(getResources(), R.drawable.game_banner);
        gameThumbView.setImageBitmap(BitmapUtils.toRoundCorner(bitmapRaw, 8f));
    }

    private void bindListeners() {
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {
                    // Below API 23 checkSelfPermission reports install-time grants, so
                    // NetworkUtil.canUseCamera is consulted. On newer versions the granted
                    // permissions are enough.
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
                    ActivityCompat.requestPermissions(activity, permissions,
                            11);
                }
                // Logged on every tap, whether AR opened, the dialog showed or permissions were
                // requested.
                StatService.onEvent(activity, StatEventIds.GAME_AR_SCAN_CLICK, "ar", 1);
            }
        });

        gameItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, GameDetailActivity.class);
                Bundle bundle = new Bundle();
                // GameDetailActivity reads the same "data" key and casts back to GameInfo. The
                // cast here needs GameInfo to be Serializable, or it throws ClassCastException.
                bundle.putSerializable("data", (Serializable) games.get(0));
                intent.putExtras(bundle);
                startActivity(intent);
                StatService.onEvent(activity, StatEventIds.GAME_ITEM_CLICK, "ar", 1);
            }
        });
    }

    private void openUnityAr() {
        Intent intent = new Intent(activity, DorvebexUnityActivity.class);
        Bundle bundle = new Bundle();
        // The scan button opens the "Video" scene, whereas GameDetailActivity sends "Game".
        bundle.putString("ar_type", "Video");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void showPermissionDialog() {
        // Built once and reused. Its button only dismisses it.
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

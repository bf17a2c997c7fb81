/*
 * Hosts the four bottom tabs in a FragmentTabHost and runs start-up work for a signed-in user.
 * onCreate reads the stored user id, adds the tabs, wires all four tab buttons to one
 * TabClickListener and selects home. When the id is above 0 it remembers the user for union login,
 * starts the popup config task and checks location permission. Running tasks, the location
 * listener and the popup dialog are kept in fields so that onDestroy can cancel, unregister and
 * dismiss them. handleLocation and showPopup are not private, so other classes in the package can
 * call them.
 */
package cn.dorvebex.android.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTabHost;

import cn.dorvebex.android.R;
import cn.dorvebex.android.account.fragment.AccountHomeFragment;
import cn.dorvebex.android.api.BaseApi;
import cn.dorvebex.android.async.LocationReportTask;
import cn.dorvebex.android.async.PopupConfigTask;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.branch.model.UserInfo;
import cn.dorvebex.android.cms.fragment.HomeFragment;
import cn.dorvebex.android.common.util.DialogUtils;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.location.LocationHelper;
import cn.dorvebex.android.eclass.fragment.EClassHomeFragment;
import cn.dorvebex.android.medcase.fragment.MedCaseHomeFragment;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.quick.jsbridge.bean.QuickBean;

/**
 * 主界面：底部四个tab（首页、e脉播、病例库、我的）
 */
public class MainTabActivity extends BaseCompatActivity {

    /**
     * Reference to this activity, used as the Intent context inside the popup's click lambda.
     */
    Activity activity;
    FragmentTabHost tabHost;
    RadioButton homeTab;
    RadioButton eclassTab;
    RadioButton casebookTab;
    RadioButton userTab;
    // 当前选中的tab
    RadioButton tabButton;
    // 注册奖励图标
    ImageView titleIcon;
    // 消息角标
    TextView messageBadge;

    /**
     * 0 when no user is stored, which turns off every signed-in step in onCreate.
     */
    long userId;
    String deviceId;
    // 通知权限弹框中点了“去开启”
    boolean firstLaunch = false;
    /**
     * Overwritten by checkNotificationPermission on each onCreate.
     */
    boolean notificationsEnabled = true;

    private PopupConfigTask popupConfigTask;
    private LocationReportTask locationReportTask;
    private BDAbstractLocationListener locationListener;
    private Dialog popupDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab);
        activity = this;
        mContext = this;
        context = this;
        // The stored id is a string with "0" as the default, so a missing value parses to 0.
        userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
        deviceId = NetworkUtil.getDeviceId(this);

        findViews();
        // setup must run before addTab, because it binds the host to the fragment manager and the
        // content container.
        tabHost.setup(this, getSupportFragmentManager(), R.id.real_tab_content);
        setupTabs();
        TabClickListener tabClickListener = new TabClickListener(this);
        homeTab.setOnClickListener(tabClickListener);
        eclassTab.setOnClickListener(tabClickListener);
        casebookTab.setOnClickListener(tabClickListener);
        userTab.setOnClickListener(tabClickListener);
        // The home tab is selected through the same listener a user tap would go through.
        homeTab.performClick();

        checkNotificationPermission();
        // The three steps below run only for a signed-in user.
        if (userId > 0) {
            rememberUnionLoginUser();
            popupConfigTask = new PopupConfigTask(this, userId, new RegistrationRewardCallback(this));
            popupConfigTask.execute();
            checkLocationPermission();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (popupConfigTask != null) {
            popupConfigTask.cancel(true);
            popupConfigTask = null;
        }
        if (locationReportTask != null) {
            locationReportTask.cancel(true);
            locationReportTask = null;
        }
        if (locationListener != null) {
            LocationHelper.getInstance().unregisterListener(locationListener);
            LocationHelper.getInstance().stopLocation();
            locationListener = null;
        }
        if (popupDialog != null) {
            popupDialog.dismiss();
            popupDialog = null;
        }
    }

    private void findViews() {
        tabHost = findViewById(android.R.id.tabhost);
        homeTab = findViewById(R.id.main_tab_home);
        eclassTab = findViewById(R.id.main_tab_eclass);
        casebookTab = findViewById(R.id.main_tab_casebook);
        userTab = findViewById(R.id.main_tab_user);
        titleIcon = findViewById(R.id.main_title_icon);
        messageBadge = findViewById(R.id.main_message_badge);
    }

    /**
     * 添加四个tab；病例库页面带上当前登录用户的token，所以切换到病例库、e脉播时会重建
     */
    final void setupTabs() {
        // The launch intent's extras are passed to the home, eclass and user tabs; casebook gets
        // its own arguments.
        Bundle extras = getIntent().getExtras();
        tabHost.addTab(tabHost.newTabSpec("tab_home").setIndicator("tab_home"), HomeFragment.class, extras);
        tabHost.addTab(tabHost.newTabSpec("tab_eclass").setIndicator("tab_eclass"), EClassHomeFragment.class, extras);

        String url = BaseApi.casebookIndexUrl;
        String token = PrefsHolder.userPrefs.getString("user_token", "");
        if (!TextUtils.isEmpty(token)) {
            // The token is appended with the right separator: "index" becomes "index?token=T" and
            // "index?a=1" becomes "index?a=1&token=T"; with no token the base URL is used
            // unchanged.
            url = url.contains("?") ? (url + "&") : (url + "?");
            url += "token=" + token;
        }
        Bundle casebookArgs = new Bundle();
        // The casebook fragment gets the URL wrapped in a QuickBean under "bean", plus a "from"
        // tag and a flag to close the back button.
        casebookArgs.putSerializable("bean", new QuickBean(url));
        casebookArgs.putString("from", "main_tab");
        casebookArgs.putBoolean("close_back_btn", true);
        tabHost.addTab(tabHost.newTabSpec("tab_casebook").setIndicator("tab_casebook"), MedCaseHomeFragment.class, casebookArgs);

        tabHost.addTab(tabHost.newTabSpec("tab_user").setIndicator("tab_user"), AccountHomeFragment.class, extras);
    }

    /**
     * 通知未开启时提示去设置；点过“去开启”后不再提示
     */
    private void checkNotificationPermission() {
        notificationsEnabled = NotificationManagerCompat.from(this).areNotificationsEnabled();
        // The dialog is shown only when notifications are off and the setting flag is still true;
        // a missing flag counts as true.
        if (notificationsEnabled || !PrefsHolder.settingPrefs.getBoolean("user_msg_close_tip_dialog", true)) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("开启消息通知")
                .setMessage("及时接收课程、病例和会议提醒")
                .setPositiveButton("去开启", null)
                .setNegativeButton("暂不开启", null)
                .create();
        // The dismiss listener is added before show so it covers every way the dialog closes.
        dialog.setOnDismissListener(new PushDialogDismissListener(this));
        dialog.show();
        // getButton returns the button only after show. Setting the listener on the button itself
        // replaces the default handler, so the dialog no longer closes by itself and
        // NotificationDialogClickListener decides what happens.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new NotificationDialogClickListener(this, dialog));
    }

    /**
     * 已授权时定位；未授权时先说明，关闭说明后申请权限（requestCode 2）
     */
    private void checkLocationPermission() {
        // With permission already granted, location starts at once and no dialog is shown.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            startLocation(new MainTabLocationListener(this));
            return;
        }
        // Once the explanation has been shown it is never shown again, even if the permission is
        // still missing.
        if (PrefsHolder.settingPrefs.getBoolean("user_setting_location_tip_dialog", false)) {
            return;
        }
        // The flag is written before the dialog appears, so the explanation is marked as shown
        // even if the activity closes while it is open.
        SharedPreferences.Editor editor = PrefsHolder.settingPrefs.edit();
        editor.putBoolean("user_setting_location_tip_dialog", true);
        editor.apply();
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("开启定位")
                .setMessage("获取所在城市，为您推荐本地会议和活动")
                .setPositiveButton("知道了", null)
                .create();
        dialog.setOnDismissListener(new LocationPermissionDismissListener(this, this));
        dialog.show();
    }

    private void startLocation(MainTabLocationListener callback) {
        LocationHelper helper = LocationHelper.getInstance();
        // One listener is created and registered for the activity's lifetime; later calls reuse it
        // and only start a new fix.
        if (locationListener == null) {
            locationListener = helper.createListener();
            helper.registerListener(locationListener);
        }
        helper.startLocation(callback);
    }

    /**
     * 首页等 tab 用本页面 startActivityForResult（如登录 requestCode 3），结果交给当前 tab 的 fragment；
     * fragment 自己发起的（requestCode 高于 0xffff）已由 super 交给它
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
        // Codes above 0xffff carry fragment bits and were already delivered by super. A login
        // result with code 3 goes to the current tab's fragment, while 0x10003 does not.
        if (fragment != null && requestCode <= 0xffff) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults is empty when the request is interrupted, so its length is checked before
        // reading the first result.
        if (requestCode == 2 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            LocationHelper helper = LocationHelper.getInstance();
            if (locationListener == null) {
                locationListener = helper.createListener();
                helper.registerListener(locationListener);
            }
            // Same lazy registration as startLocation, but the fix goes to
            // MainTabLocationListener2 instead.
            helper.startLocation(new MainTabLocationListener2(this));
        }
    }

    /**
     * 定位结果上报
     */
    final void handleLocation(BDLocation location) {
        // A previous report still running is cancelled, so only the newest location is sent.
        if (locationReportTask != null) {
            locationReportTask.cancel(true);
        }
        locationReportTask = new LocationReportTask(this, location, userId);
        locationReportTask.execute();
    }

    /**
     * 记住当前登录用户，供下次联合登录使用；同设置页退出登录时，只记有昵称和服务器小头像的用户
     * （我的页加载后 user_avatar 存的是大图）
     */
    private void rememberUnionLoginUser() {
        UserInfo user = new UserInfo();
        user.userId = String.valueOf(userId);
        user.nick = PrefsHolder.userPrefs.getString("user_nick", "");
        user.avatar = PrefsHolder.userPrefs.getString("user_avatar", "");
        // The avatar must contain "small"; an empty avatar, the default when none is stored, or a
        // large one stops here, as does an empty nick.
        if (TextUtils.isEmpty(user.nick) || !user.avatar.contains("small")) {
            return;
        }
        Message message = Message.obtain();
        message.what = 1;
        message.obj = user;
        // The user goes to UnionLoginHandler as message what 1 with the UserInfo as obj; the
        // handler runs on the main looper.
        new UnionLoginHandler(this, Looper.getMainLooper()).sendMessage(message);
    }

    /**
     * 注册奖励弹框，点击打开奖励页面
     */
    final void showPopup(String url) {
        // Any earlier popup is closed first so only one is on screen and the field always points
        // at the visible one.
        if (popupDialog != null) {
            popupDialog.dismiss();
        }
        popupDialog = DialogUtils.createDialog(this);
        ImageView image = new ImageView(this);
        image.setImageResource(R.drawable.user_registration_reward_dialog);
        // Tapping the image always closes the popup and opens ViewWebActivity with the URL under
        // "url"; with an empty or null URL it only closes.
        image.setOnClickListener(v -> {
            popupDialog.dismiss();
            if (!TextUtils.isEmpty(url)) {
                Intent intent = new Intent(activity, ViewWebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        popupDialog.setContentView(image);
        popupDialog.show();
    }
}

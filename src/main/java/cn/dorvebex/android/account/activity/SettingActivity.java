/*
 * Settings screen that loads stored preferences for text size, Wi-Fi-only images and push, and
 * shows them alongside the computed cache size. Each row is handed to a separate listener object
 * that reaches back into this activity's package-private fields. onCreate must read preferences
 * and compute the cache size before initViews displays them, and initViews must run before
 * bindListeners attaches listeners to the views it finds. Push goes through one vendor SDK chosen
 * from the device manufacturer, with Baidu push for every other maker, and the saved push
 * preference is re-applied in onDestroy. The two AsyncTasks, cacheClearTask and unionLoginTask,
 * are held in fields and cancelled on destroy.
 */
package cn.dorvebex.android.account.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.dorvebex.android.AppApplication;
import cn.dorvebex.android.R;
import cn.dorvebex.android.activity.MainTabActivity;
import cn.dorvebex.android.api.AuthApi;
import cn.dorvebex.android.async.AppUpdateTask;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.branch.model.UserInfo;
import cn.dorvebex.android.common.util.ArrayUtil;
import cn.dorvebex.android.common.util.FileUtils;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.StorageDirs;
import cn.dorvebex.android.common.util.TextSizeUtil;
import cn.dorvebex.android.receiver.OppoPushCallback;

import com.baidu.android.pushservice.PushManager;
import com.heytap.msp.push.HeytapPushManager;
import com.huawei.hms.push.HmsMessaging;
import com.vivo.push.PushClient;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public class SettingActivity extends BaseCompatActivity {
  // 关于我们
  private LinearLayout aboutLayout;
  // 文本字号设置布局
  private LinearLayout textSizeLayout;
  // 缓存清理布局
  private LinearLayout cacheLayout;
  // 账号管理布局
  private LinearLayout accountLayout;
  // 联合登录布局
  private LinearLayout unionLoginLayout;
  // 仅 Wi-Fi 加载图片
  private CheckBox noImageCheckBox;
  // 消息推送
  private CheckBox pushCheckBox;
  // 隐私政策
  private LinearLayout privacyLayout;
  // 第三方SDK声明
  private LinearLayout thirdPartyLayout;
  // 缓存清理
  private LinearLayout cacheClearLayout;
  // 检查更新
  private LinearLayout checkUpdateLayout;
  // 意见反馈
  private LinearLayout feedbackLayout;
  // 退出登录
  private LinearLayout logoutLayout;
  // 文本字号文本
  TextView textSizeValue;
  // 文本字号
  private String textSize;
  // 文本字号索引值
  private int textSizeLevel = 0;
  // 文本字号对话框
  Dialog textSizeDialog;
  // 默认文本字号索引值
  private int defaultTextSizeLevel = 1;
  // 初始化文本字号索引值
  private int initialTextSizeLevel = 0;
  // 清理缓存大小
  TextView cacheSizeText;
  // 缓存大小
  private String cacheSize;
  // 是否仅 Wi-Fi 模式加载图片
  private int noImageNoWifi;
  // 是否开启推送消息
  private int receivePush;

  static final String TAG = "SettingActivity";
  /**
   * True only when the stored user_id parses to a positive number; onActivityResult can set it
   * later.
   */
  boolean loggedIn = false;
  long userId;
  String mobile;
  /**
   * Read from the launching Intent's ismobilebind extra; it stays 0 when there are no extras.
   */
  int mobileBindFlag;
  // 拖动条
  protected SeekBar textSizeSeekBar;
  /**
   * Label for the level shown when the text size dialog opened, computed by
   * TextSizeUtil.levelToTextSize in showTextSizeDialog.
   */
  String pendingTitle;
  /**
   * Shared with CacheClearListener, which replaces it on each click. onRequestPermissionsResult
   * also uses it, calling startDownload after request code 3 is granted.
   */
  AppUpdateTask cacheClearTask;
  // 联合登录任务
  UnionLoginTask unionLoginTask;
  /**
   * Set to this in onCreate, so the listener classes and the dialog builder can use the activity
   * as a Context.
   */
  Activity activity;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.setting_main);

    activity = this;

    // A missing user_id falls back to "0", which leaves loggedIn false.
    userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
    if (userId > 0) {
      loggedIn = true;
    }

    // 获取 Bundle 数据
    Bundle bundle = getIntent().getExtras();
    if (bundle != null) {
      mobile = bundle.getString("mobile");
      mobileBindFlag = bundle.getInt("ismobilebind");
    }
    // 获取文本字号
    textSize = PrefsHolder.settingPrefs.getString("user_content_text_size", "中");
    // 获取是否开启仅 Wi-Fi 下加载图片
    noImageNoWifi = PrefsHolder.settingPrefs.getInt("user_setting_no_image_no_wifi", 0);
    // 是否开启推送消息
    receivePush = PrefsHolder.settingPrefs.getInt("user_setting_receive_push", 1);
    // 计算出缓存大小
    cacheSize = calculateCacheSize();

    // Runs only after every preference field above is loaded, because initViews writes textSize,
    // cacheSize, noImageNoWifi and receivePush into the views. bindListeners then needs the views
    // that initViews found.
    initViews();
    bindListeners();

    // Maps the stored label onto levels 0 to 4, largest first, so "中" gives 3. An unrecognised
    // label leaves textSizeLevel at its previous value, which is 0 on first creation.
    // showTextSizeDialog computes its own local level through TextSizeUtil instead of using this
    // field.
    switch (textSize) {
      case "巨大":
        textSizeLevel = 0;
        break;
      case "超大":
        textSizeLevel = 1;
        break;
      case "大":
        textSizeLevel = 2;
        break;
      case "中":
        textSizeLevel = 3;
        break;
      case "小":
        textSizeLevel = 4;
        break;
      default:
    }

    // Vendor push registration runs on every creation of this screen, after the views are set up.
    initPush();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // 当推送开启时，消息设为接收状态
    receivePush = PrefsHolder.settingPrefs.getInt("user_setting_receive_push", 1);
    // The preference is re-read rather than taken from the field loaded in onCreate, so the value
    // applied to the vendor SDK is whatever is saved when the screen closes.
    if (receivePush == 1) {
      enablePush();
    } else {
      disablePush();
    }
    // 回收文本字号设置对话框资源
    if (textSizeDialog != null) {
      // Dismissing here keeps the dialog's window from outliving the destroyed activity.
      textSizeDialog.dismiss();
      textSizeDialog = null;
    }
    // 清理缓存任务
    if (cacheClearTask != null) {
      // Cancelling both tasks stops their onPostExecute from touching views of a destroyed
      // activity; clearing the fields drops the references.
      cacheClearTask.cancel(true);
      cacheClearTask = null;
    }
    // 联合登录任务
    if (unionLoginTask != null) {
      unionLoginTask.cancel(true);
      unionLoginTask = null;
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only request code 21 with RESULT_OK is handled: the user_id saved in the meantime is re-read
    // and the account row is shown. Other results are ignored.
    if (resultCode == Activity.RESULT_OK) {
      switch (requestCode) {
        case 21:
          loggedIn = true;
          userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
          accountLayout.setVisibility(View.VISIBLE);
          break;
      }
    }
  }

  /** 权限申请回调 */
  @Override
  public void onRequestPermissionsResult(
      int requestCode, String[] permissions, int[] grantResults) {
    switch (requestCode) {
      // Request code 3 calls cacheClearTask's startDownload only when every result equals
      // PackageManager.PERMISSION_GRANTED, which is 0. If no task is held, a grant does nothing.
      case 3:
        // 选择了“始终允许”
        if (ArrayUtil.isAllZero(grantResults)) {
          if (cacheClearTask != null) {
            cacheClearTask.startDownload();
          }
        } else {
          // 只要有一个没有被允许，就提示
          Log.e(TAG, "Permission Denied");
        }
        break;
      default:
        // Other request codes go to the base class unchanged.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  // 计算缓存大小
  private String calculateCacheSize() {
    // Sums the internal cache directory and, when present, the external cache directory from
    // StorageDirs, then formats the byte total as a display string. The external part is skipped
    // when it is null or does not exist.
    long fileSize = 0;
    File filesDir = getCacheDir();
    File externalCacheDir = StorageDirs.getCacheDir();
    fileSize += FileUtils.getFileSize(filesDir);
    if (externalCacheDir != null && externalCacheDir.exists()) {
      fileSize += FileUtils.getFileSize(externalCacheDir);
    }
    return FileUtils.formatFileSize(fileSize);
  }

  /**
   * Attaches one listener object per row, each given this activity so it can read or update the
   * shared fields. Because this runs after initViews, the setChecked calls there happen before any
   * check listener exists and do not trigger one.
   */
  private void bindListeners() {
    // "仅 Wi-Fi 下加载图片" 勾选框监听事件
    noImageCheckBox.setOnCheckedChangeListener(new NoImageWifiCheckListener(this));
    // "消息推送" 勾选框监听事件
    pushCheckBox.setOnCheckedChangeListener(new ReceivePushCheckListener(this));
    // 隐私政策
    privacyLayout.setOnClickListener(new MessagePushClickListener(this));
    // "文本字号" 布局监听事件
    textSizeLayout.setOnClickListener(new ToggleDialogListener(this));
    // "缓存清理" 布局监听事件
    cacheLayout.setOnClickListener(new ClearCacheListener(this));
    // 关于我们
    aboutLayout.setOnClickListener(new OpenWebListener(this));
    // 第三方SDK声明
    thirdPartyLayout.setOnClickListener(new ProductListener(this));
    // 缓存清理
    cacheClearLayout.setOnClickListener(new CacheClearListener(this));
    // 检查更新
    checkUpdateLayout.setOnClickListener(new AboutUsClickListener(this));
    // 意见反馈
    feedbackLayout.setOnClickListener(new SettingAccountClickListener(this));
    // 联合登录
    unionLoginLayout.setOnClickListener(new SettingLogoutClickListener(this));
    // 退出登录
    logoutLayout.setOnClickListener(new SettingBlackListClickListener(this));
  }

  private void initViews() {
    // 设置 ActionBar
    setupHeader();
    setHeaderTitle("设置");
    setHeaderBack();
    // 初始化“文本字号”布局
    textSizeLayout = findViewById(R.id.ll_button1);
    textSizeValue = findViewById(R.id.value_button1);
    textSizeValue.setText(textSize);
    cacheLayout = findViewById(R.id.ll_button2);
    cacheSizeText = findViewById(R.id.value_button2);
    cacheSizeText.setText(cacheSize);
    // The account row starts visible only when logged in; onActivityResult may reveal it later.
    accountLayout = findViewById(R.id.ll_button3);
    // 联合登录布局
    unionLoginLayout = findViewById(R.id.ll_button4);
    // 是否已经登录
    if (loggedIn) {
      accountLayout.setVisibility(View.VISIBLE);
    } else {
      accountLayout.setVisibility(View.GONE);
    }
    // “仅 Wi-Fi 下加载图片” CheckBox
    noImageCheckBox = findViewById(R.id.cb_no_image_no_wifi);
    // “消息推送” CheckBox
    pushCheckBox = findViewById(R.id.cb_receive_push);
    // 是否开启仅 Wi-Fi 加载图片
    if (noImageNoWifi == 0) {
      noImageCheckBox.setChecked(false);
    } else {
      noImageCheckBox.setChecked(true);
    }
    // 是否开启消息推送
    if (receivePush == 1) {
      pushCheckBox.setChecked(true);
    } else {
      pushCheckBox.setChecked(false);
    }
    // 关于我们布局
    aboutLayout = findViewById(R.id.ll_about_us);
    // 第三方SDK声明
    thirdPartyLayout = findViewById(R.id.ll_third_party_statement);
    // 缓存清理布局
    cacheClearLayout = findViewById(R.id.ll_cache_clear);
    // 检查更新布局
    checkUpdateLayout = findViewById(R.id.ll_check_update);
    // 意见反馈
    feedbackLayout = findViewById(R.id.ll_feedback);
    // 退出登录布局
    logoutLayout = findViewById(R.id.ll_logout);
    // 隐私政策布局
    privacyLayout = findViewById(R.id.ll_privacy);

    // 渠道号为 vivo 时隐藏“第三方SDK声明”
    AppApplication application = (AppApplication) getApplication();
    // The channel comes from the SENSORS_ANALYTICS_UTM_SOURCE meta-data entry. The comparison
    // ignores case, so VIVO and Vivo also hide the row.
    String sensorsDataUtmSource = AppApplication.getApplicationMetaData(getApplicationContext(), "SENSORS_ANALYTICS_UTM_SOURCE");
    if ("vivo".equalsIgnoreCase(sensorsDataUtmSource)) {
      thirdPartyLayout.setVisibility(View.GONE);
    }
  }

  /** 开启推送 */
  final void enablePush() {
    // Build.MANUFACTURER is lower-cased so that, for example, Xiaomi and XIAOMI both match the
    // xiaomi case. Each vendor case returns early, and any other manufacturer falls through to
    // Baidu push's resumeWork.
    String mfrName = Build.MANUFACTURER.toLowerCase();
    switch (mfrName) {
      case "xiaomi":
        // 小米
        MiPushClient.resumePush(getApplicationContext(), null);
        return;
      case "huawei":
        // 华为
        switchHmsPush(true);
        return;
      case "oppo":
        // oppo
        try {
          if (HeytapPushManager.isSupportPush()) {
            HeytapPushManager.resumePush();
          } else {
            PushManager.resumeWork(getApplicationContext());
          }
        } catch (Exception e) {
          PushManager.resumeWork(getApplicationContext());
        }
        return;
      case "vivo":
        // vivo
        PushClient.getInstance(getApplicationContext())
            .turnOnPush(
                state -> {
                  // The callback arrives later; state 0 means success. On success the current
                  // regId is saved to appPrefs under vivo_regid when none is stored or the stored
                  // one differs.
                  if (state != 0) {
                    Log.d(TAG, "打开push异常[" + state + "]");
                  } else {
                    String regId = PushClient.getInstance(getApplicationContext()).getRegId();
                    String regid = PrefsHolder.appPrefs.getString("vivo_regid", null);
                    if (TextUtils.isEmpty(regid) || !TextUtils.equals(regid, regId)) {
                      // save regId
                      SharedPreferences.Editor editor = PrefsHolder.appPrefs.edit();
                      editor.putString("vivo_regid", regId);
                      editor.apply();
                    }
                    Log.d(TAG, "打开push成功,regid:" + regId);
                  }
                });
        return;
      // Meizu push is switched using the same app id, key and current push id; the final true
      // turns it on, while disablePush passes false.
      case "meizu":
        // 魅族
        // 开启魅族推送
        com.meizu.cloud.pushsdk.PushManager.switchPush(
            getApplicationContext(),
            getString(R.string.mz_app_id),
            getString(R.string.mz_app_key),
            com.meizu.cloud.pushsdk.PushManager.getPushId(getApplicationContext()),
            0,
            true);
        return;
    }
    PushManager.resumeWork(getApplicationContext());
  }

  /** 停止推送 */
  final void disablePush() {
    // Mirrors enablePush with the same manufacturer selection. For Baidu push, stopWork is called
    // only while isPushEnabled reports it running.
    String mfrName = Build.MANUFACTURER.toLowerCase();
    switch (mfrName) {
      case "xiaomi":
        // 小米
        MiPushClient.pausePush(getApplicationContext(), null);
        return;
      case "huawei":
        // 华为
        switchHmsPush(false);
        return;
      case "oppo":
        try {
          if (HeytapPushManager.isSupportPush()) {
            HeytapPushManager.pausePush();
          } else {
            if (PushManager.isPushEnabled(getApplicationContext()))
              PushManager.stopWork(getApplicationContext());
          }
        } catch (Exception e) {
          if (PushManager.isPushEnabled(getApplicationContext()))
            PushManager.stopWork(getApplicationContext());
        }
        return;
      case "vivo":
        // vivo
        PushClient.getInstance(getApplicationContext())
            .turnOffPush(
                state -> {
                  if (state != 0) {
                    Log.d(TAG, "关闭push异常[" + state + "]");
                  } else {
                    Log.d(TAG, "关闭push成功");
                  }
                });
        return;
      case "meizu":
        // 魅族
        com.meizu.cloud.pushsdk.PushManager.switchPush(
            getApplicationContext(),
            getString(R.string.mz_app_id),
            getString(R.string.mz_app_key),
            com.meizu.cloud.pushsdk.PushManager.getPushId(getApplicationContext()),
            0,
            false);
        return;
    }
    if (PushManager.isPushEnabled(getApplicationContext())) {
      PushManager.stopWork(getApplicationContext());
    }
  }

  /**
   * True when some running process has this process's pid and a name equal to the package name,
   * which is the default process name. initPush uses this so Xiaomi registration happens only
   * there.
   */
  private boolean isMainProcess() {
    ActivityManager am = ((ActivityManager) (getSystemService(ACTIVITY_SERVICE)));
    List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
    String mainProcessName = getPackageName();
    int myPid = android.os.Process.myPid();
    for (ActivityManager.RunningAppProcessInfo info : processInfos) {
      if (info.pid == myPid && mainProcessName.equals(info.processName)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Builds and shows the bottom-sheet text size dialog. The local textSizeLevel, taken from
   * TextSizeUtil on the stored label, shadows the field. Cases 1 to 5 select a label, and the seek
   * bar, ranged 0 to 4, starts at level minus 1, so level 3 selects label3 at progress 2.
   */
  protected void showTextSizeDialog() {
    // The editor is created here but only handed to TextSizeConfirmListener; nothing in this
    // method commits it.
    SharedPreferences.Editor editor = PrefsHolder.settingPrefs.edit();
    int textSizeLevel =
        TextSizeUtil.textSizeToLevel(
            PrefsHolder.settingPrefs.getString("user_content_text_size", "中"));
    pendingTitle = TextSizeUtil.levelToTextSize(textSizeLevel);
    // 实例化 Dialog 对象
    textSizeDialog = new Dialog(activity, R.style.MMTheme_DataSheet);
    // 关联自定义风格布局
    RelativeLayout root = findViewById(R.id.rl_setting_main);

    LayoutInflater mInflater = LayoutInflater.from(activity);
    // Inflating against root with attachToRoot false gives the view layout parameters from root
    // without adding it there. The dialog then takes the view through setContentView.
    View view = mInflater.inflate(R.layout.setting_textsize_dialog, root, false);

    // 获得拖动条
    textSizeSeekBar = view.findViewById(R.id.sb_text_size_seekbar);
    // 获取取消按钮和确定按钮
    Button btnOk = view.findViewById(R.id.btn_text_size_buttom_ok);
    Button btnCancel = view.findViewById(R.id.btn_cancel);
    // 获取文字视图
    TextView label1 = view.findViewById(R.id.tv_text_size_label1);
    TextView label2 = view.findViewById(R.id.tv_text_size_label2);
    TextView label3 = view.findViewById(R.id.tv_text_size_label3);
    TextView label4 = view.findViewById(R.id.tv_text_size_label4);
    TextView label5 = view.findViewById(R.id.tv_text_size_label5);
    switch (textSizeLevel) {
      case 1:
        label1.setSelected(true);
        break;
      case 2:
        label2.setSelected(true);
        break;
      case 3:
        label3.setSelected(true);
        break;
      case 4:
        label4.setSelected(true);
        break;
      case 5:
        label5.setSelected(true);
        break;
      default:
    }

    // 指定 SeekBar 的最大值
    textSizeSeekBar.setMax(4);
    // Attached before setProgress below, so setting the initial position can reach
    // SettingTextSizeSeekBarListener, with fromUser false, when the value changes.
    textSizeSeekBar.setOnSeekBarChangeListener(
        new SettingTextSizeSeekBarListener(this, label1, label2, label3, label4, label5));
    // 取消设置文本字号
    btnCancel.setOnClickListener(new SettingDialogDismissListener(this));
    // 确定设置文本字号
    btnOk.setOnClickListener(new TextSizeConfirmListener(this, editor));
    // 将自定义的布局加入对话框
    textSizeDialog.setContentView(view);
    // 点击外部可取消
    textSizeDialog.setCanceledOnTouchOutside(true);
    // 设置默认值
    textSizeSeekBar.setProgress(textSizeLevel - 1);
    // 显示对话框
    textSizeDialog.show();
    // 设置对话框属性，在设置对话框显示后，再进行对话框宽度和位置设置
    Window dialogWindow = textSizeDialog.getWindow();
    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
    // Full width and bottom gravity, together with the zero decor padding, make the dialog span
    // the screen edge to edge along the bottom.
    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
    lp.gravity = Gravity.BOTTOM;

    View decorView = dialogWindow.getDecorView();
    decorView.setPadding(0, 0, 0, 0);
    dialogWindow.setAttributes(lp);
  }

  /**
   * Registers the device with the push SDK chosen by manufacturer, using app ids and keys from
   * string resources. Makers outside the five named cases start Baidu push.
   */
  public void initPush() {
    String mfrName = Build.MANUFACTURER.toLowerCase();
    switch (mfrName) {
      case "xiaomi":
        // 小米
        if (isMainProcess()) {
          MiPushClient.registerPush(
              getApplicationContext(),
              getString(R.string.xm_app_id),
              getString(R.string.xm_app_key));
        }
        return;
      case "huawei":
        // 华为
        HmsMessaging.getInstance(getApplicationContext()).setAutoInitEnabled(true);
        return;
      case "oppo":
        try {
          if (HeytapPushManager.isSupportPush()) {
            // OppoPushCallback.setPushTime follows the Heytap register call. If Heytap is
            // unsupported or throws, Baidu push starts instead.
            HeytapPushManager.register(
                this,
                getString(R.string.oppo_app_key),
                getString(R.string.oppo_app_secret),
                new OppoPushCallback());
            OppoPushCallback.setPushTime();
          } else {
            PushManager.startWork(getApplicationContext(), 0, getString(R.string.bdpush_app_key));
          }
        } catch (Exception e) {
          e.printStackTrace();
          PushManager.startWork(getApplicationContext(), 0, getString(R.string.bdpush_app_key));
        }
        return;
      case "vivo":
        // vivo push
        PushClient.getInstance(getApplicationContext())
            .turnOnPush(
                state -> {
                  if (state != 0) {
                    Log.d(TAG, "打开push异常[" + state + "]");
                  } else {
                    String regId = PushClient.getInstance(getApplicationContext()).getRegId();
                    String regid = PrefsHolder.appPrefs.getString("vivo_regid", null);
                    if (TextUtils.isEmpty(regid) || !TextUtils.equals(regid, regId)) {
                      // save regId
                      SharedPreferences.Editor editor = PrefsHolder.appPrefs.edit();
                      editor.putString("vivo_regid", regId);
                      editor.apply();
                    }
                    Log.d(TAG, "打开push成功,regid:" + regId);
                  }
                });
        return;
      case "meizu":
        // 魅族
        com.meizu.cloud.pushsdk.PushManager.register(
            getApplicationContext(),
            getString(R.string.mz_app_id),
            getString(R.string.mz_app_key));
        return;
    }
    PushManager.startWork(getApplicationContext(), 0, getString(R.string.bdpush_app_key));
  }

  /**
   * Huawei push is toggled asynchronously; the result arrives in TurnOnPushListener or
   * TurnOffPushListener, not here.
   */
  private void switchHmsPush(boolean bool) {
    if (bool) {
      HmsMessaging.getInstance(this)
          .turnOnPush()
          .addOnCompleteListener(new TurnOnPushListener(this));
    } else {
      HmsMessaging.getInstance(this)
          .turnOffPush()
          .addOnCompleteListener(new TurnOffPushListener(this));
    }
  }

  /**
   * Requests a union login for a device id and, on success, caches the returned user's id, nick
   * and avatar in appPrefs. The urls arguments are ignored.
   */
  public class UnionLoginTask extends AsyncTask<String, Integer, String>{

    private Exception exception;
    private String deviceId;

    public UnionLoginTask(String deviceId) {
      this.deviceId = deviceId;
    }

    @Override
    protected String doInBackground(String... urls) {
      String result = null;
      try {
        // Any failure is stored in exception and null is returned, so onPostExecute decides the
        // outcome on the UI thread.
        result = AuthApi.unionLogin(deviceId);
      } catch (Exception e) {
        exception = e;
      }
      return result;
    }

    @Override
    protected void onPreExecute() {
      // The row stays disabled until onPostExecute, blocking further taps on it while the request
      // runs.
      unionLoginLayout.setEnabled(false);
    }

    @Override
    protected void onPostExecute(String rs) {
      unionLoginLayout.setEnabled(true);
      try {
        boolean isSuccess = true;

        if (exception != null) {
          Log.d(TAG, exception.toString());
          isSuccess = false;
        }
        // An exception or an empty response clears isSuccess, but parsing still follows. An empty
        // rs makes the JSONObject constructor throw, and the outer catch logs that.
        if (TextUtils.isEmpty(rs)) {
          isSuccess = false;
        }
        JSONObject json = new JSONObject(rs);
        if (!TextUtils.isEmpty(json.optString("err_msg"))) {
          String err_msg = json.getString("err_msg");
          Log.d(TAG, err_msg);
          isSuccess = false;
        }
        if (isSuccess){
          JSONObject data = json.optJSONObject("data");
          UserInfo userLogin = new UserInfo(data);
          // Profile fields are saved only when both nick and avatar are non-empty, together with
          // the deviceId used for the request.
          if(!TextUtils.isEmpty(userLogin.nick) && !TextUtils.isEmpty(userLogin.avatar)){
            SharedPreferences.Editor editor = PrefsHolder.appPrefs.edit();
            editor.putString("union_login_user_userid", userLogin.userId);
            editor.putString("union_login_user_nick", userLogin.nick);
            editor.putString("union_login_user_avatar", userLogin.avatar);
            editor.putString("union_login_deviceId", deviceId);
            editor.apply();
          }
        }
      } catch (Exception e) {
        Log.d(TAG, e.toString());
      }

      // 跳转到主页面
      Intent intent = new Intent(activity, MainTabActivity.class);
      // Navigation to MainTabActivity and finishing happen for every outcome, success or failure.
      startActivity(intent);
      finish();
    }
  }
}

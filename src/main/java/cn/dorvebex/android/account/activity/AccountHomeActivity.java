/*
 * Builds the user's account page and keeps it current. The token and user id come from
 * PrefsHolder.userPrefs, and the page switches between the logged-out and logged-in header to
 * match them. On each resume it starts a set of AsyncTask subclasses that fetch the profile,
 * several counts, badges, the banner and check-in state, and their onPostExecute methods write
 * straight into the view fields filled by bindViews. So onCreate must bind views before any task
 * can finish, and onDestroy cancels pending tasks and dismisses dialogs. Results from login,
 * certification, camera, gallery, check-in and QR scanning come back through onActivityResult,
 * which restarts the matching tasks or starts an avatar upload. A response with result_code 20002
 * goes through handleSessionExpired, which logs out and returns the page to its logged-out look.
 */
package cn.dorvebex.android.account.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import cn.dorvebex.android.R;
import cn.dorvebex.android.api.CasebookApi;
import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.article.task.FetchUserInfoTask;
import cn.dorvebex.android.async.PopupConfigTask;
import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.branch.AppDao;
import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.common.util.ArrayUtil;
import cn.dorvebex.android.common.util.DateUtil2;
import cn.dorvebex.android.common.util.DialogUtils;
import cn.dorvebex.android.common.util.FileUtils;
import cn.dorvebex.android.common.util.ImageUtil;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.StorageDirs;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.UrlIntentResolver;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.shop.dialog.ShopResponseParser;
import cn.dorvebex.android.model.CertifyStatus;
import cn.dorvebex.android.model.UserInfo;
import cn.dorvebex.android.login.task.UserInfoCompleteTask;
import cn.dorvebex.android.intent.LoginHelper;
import cn.dorvebex.android.widget.RefreshHeaderView;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * "我的"页面：展示用户信息、各类统计与认证状态，
 * 并处理头像修改、扫码、签到等交互。
 */
public class AccountHomeActivity extends BaseCompatActivity {

    /**
     * Target folder for camera captures. requestPhotoCapture creates it if it is missing and
     * writes "face.jpg" into it, and the camera result falls back to that same file when photoFile
     * is null.
     */
    private static final File photoDir = StorageDirs.getImageDir();
    /**
     * Both permissions are requested together under request code 11, so the camera flow goes on
     * only when both are granted. It then runs requestPhotoCapture again, which checks both
     * permissions again before launching the camera.
     */
    private static final String[] storagePermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    /**
     * Set to this in onCreate. The tasks, dialogs and listeners use it as their Context.
     */
    Activity context;
    /**
     * Reread from the "user_token" preference in onCreate, in onResume and after a login result;
     * resetUi sets it to null. The tasks read this field when doInBackground runs, not when they
     * are built, so a later change affects tasks that have not started yet.
     */
    String userToken;
    /**
     * Parsed from the "user_id" preference with "0" as the default. Long.parseLong throws
     * NumberFormatException if the stored text is not numeric. onResume updates it only while a
     * token is present.
     */
    long userId;
    /**
     * Null until UserInfoTask parses a successful response. The certification result in
     * onActivityResult writes into it and so needs it to be non-null.
     */
    UserInfo userProfile;
    /**
     * Set to true whenever a non-empty token is read. In this class only resetUi sets it back to
     * false, and updateLoginUi uses it to choose which header layout is visible.
     */
    boolean loggedIn = false;
    private AppDao dbHelper;
    private com.nostra13.universalimageloader.core.ImageLoader imageLoader;

    /**
     * Each task field holds the latest instance so it can be cancelled before a replacement starts
     * and again in onDestroy. A cancelled AsyncTask does not get its onPostExecute call, so
     * results from a stale run cannot overwrite a newer one.
     */
    UserStatsTask userStatsTask;
    UserInfoTask userInfoTask;
    private NotifyCountTask notifyCountTask;
    private FavoriteCountTask favoriteCountTask;
    private PurchaseCountTask purchaseCountTask;
    private CheckInTask checkInTask;
    private RecommendTask recommendTask;
    private AvatarUploadTask avatarTask;
    private FetchUserInfoTask fetchUserInfoTask;
    private CacheCountTask cacheCountTask;
    private BannerTask bannerTask;
    private PopupConfigTask refreshTask;
    private PopupInfoTask popupTask;
    private UserInfoCompleteTask updateTask;

    /**
     * Built lazily on the first logged-in resume and reused for every FetchUserInfoTask after
     * that.
     */
    private TaskSuccessListener taskListener;

    /**
     * Assigned in requestPhotoCapture just before the camera starts. If this instance did not
     * launch the camera, the capture result uses the same face.jpg path under photoDir.
     */
    private File photoFile;

    /**
     * 0 means not yet checked in today, 1 means checked in. It is set to 1 from the local date
     * tag, from the server's active_date or from a check-in result. Nothing in this class sets it
     * back to 0, so once it is 1 the instance skips the check-in query.
     */
    int checkedIn = 0;
    int pendingFlag = 0;
    int extraCount;

    /**
     * Each dialog field is dismissed and cleared in onDestroy so no window stays attached to a
     * destroyed activity.
     */
    private Dialog loadingDialog;
    Dialog permissionDialog;
    Dialog netDialog;
    Dialog alertDialog;

    // 头像上传时使用的原图路径与压缩后的路径
    private String photoPath;
    private String compressedPath;

    /**
     * Stored by UserStatsTask from the funs_cnt and focus_cnt fields of the statistics response.
     */
    int fansCount;
    int focusCount;

    /**
     * Stays false when the intent carries no extras. When extras exist, getBoolean defaults to
     * true, so an extras bundle without "need_show_back" still shows the back button. The flag
     * also decides whether initStatusBar pads the top layout.
     */
    private boolean showBack = false;

    // 当天日期，格式 yyyyMMdd
    String todayDate;

    /**
     * Empty until BannerTask gets a non-empty url. onResume starts BannerTask only while it is
     * empty, so after one success the banner is not fetched again for this instance.
     */
    String bannerUrl;
    String pendingUrl;
    // 指南会员到期时间（秒），会员状态请求失败时为0
    int pendingCount;

    /**
     * Both counts are written in CacheCountTask.doInBackground and read in its onPostExecute. They
     * keep the values from the last run until the next run overwrites them.
     */
    private int collectionCount;
    private int cacheCount;

    /**
     * UserInfoTask calls refreshComplete on it to end a pull-to-refresh. The refresh handler added
     * in bindClickListeners is what starts one.
     */
    public PtrFrameLayout refreshLayout;
    // 用户信息头部
    private LinearLayout headerLayout;
    private ImageView rightArrow;
    private LinearLayout loginLayout;
    private LinearLayout userLayout;

    // 头像
    private ImageView avatarView;
    private ImageView roleIcon;
    ImageView badgeView;

    // 个人信息
    private TextView settingsItem;
    private TextView nickView;
    private TextView beansView;
    private TextView followCountView;
    private TextView fansCountView;
    private LinearLayout wishLayout;
    private LinearLayout noticeLayout;

    private LinearLayout vipLayout;
    TextView statusView;

    ImageView qrView;

    private LinearLayout orderLayout;
    private TextView topicCountView;

    private LinearLayout collectLayout;
    private TextView commentCountView;
    private LinearLayout historyLayout;
    private TextView collectCountView;

    private LinearLayout accountLayout;
    private LinearLayout helpLayout;

    // 关注和优惠券
    private LinearLayout followLayout;
    private TextView pictureCountView;
    private LinearLayout couponLayout;
    private TextView purchaseCountView;
    private ImageView listBadge;
    private LinearLayout scoreLayout;
    private LinearLayout medalLayout;

    // 消息中心
    private FrameLayout messageFrame;
    private ImageView messageBadge;

    // 设置
    private LinearLayout settingsLayout;
    private ImageView checkInBadge;

    private LinearLayout shareLayout;
    private TextView cacheCountView;
    private LinearLayout checkInLayout;

    private ImageView gradeIcon;
    private ImageView certifyArrow;
    private LinearLayout certifyLayout;
    TextView certifyStatusView;
    private LinearLayout bannerLayout;
    ImageView levelIcon;
    private TextView bannerDescView;

    private LinearLayout feedbackLayout;

    private LinearLayout aboutLayout;

    private LinearLayout logoutLayout;

    /**
     * One listener instance, created with this during field initialisation, is shared by every
     * clickable view bound in bindClickListeners.
     */
    View.OnClickListener clickListener = new AccountHomeClickListener(this);

    /**
     * Handles the request codes started from this page: 21 login, 24 certification, 25 camera, 26
     * gallery pick, 27 check-in and 28 scan. Only RESULT_OK results, and code 24 with result 101,
     * reach the switch. The
     * profile-completion check after the switch runs on every result, including cancelled ones.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == Activity.RESULT_OK || (requestCode == 24 && resultCode == 101)) {
            switch (requestCode) {
                // The login screen has written the new token and id to preferences, so both are
                // reread before the header is redrawn. The previous check-in query is cancelled so
                // that only one is in flight. onResume runs after this result is delivered and
                // starts its own set of tasks as well.
                case 21: // 登录
                    loggedIn = true;
                    userToken = PrefsHolder.userPrefs.getString("user_token", "");
                    userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
                    updateLoginUi(loggedIn);
                    userInfoTask = new UserInfoTask();
                    userInfoTask.execute();
                    userStatsTask = new UserStatsTask(userId);
                    userStatsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    favoriteCountTask = new FavoriteCountTask();
                    favoriteCountTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    purchaseCountTask = new PurchaseCountTask(userId);
                    purchaseCountTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    Date date = new Date();
                    int year = DateUtil2.getYear(date);
                    int month = DateUtil2.getMonth(date);
                    if (checkInTask != null) {
                        checkInTask.cancel(true);
                    }
                    checkInTask = new CheckInTask(year, month);
                    checkInTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    break;
                // Certification returns 101 when an application was submitted. The profile is
                // marked as being checked and the label updated at once, and the return skips the
                // profile-completion check below. userProfile must already be loaded here.
                case 24: { // 实名认证
                    if (resultCode == 101) {
                        userProfile.isCertifying = "Y";
                        userProfile.certifyStatus = CertifyStatus.CERTIFYING;
                        certifyStatusView.setText(userProfile.certifyStatus.getLabel());
                        return;
                    }
                    break;
                }
                // The camera wrote its picture to the EXTRA_OUTPUT file set in
                // requestPhotoCapture. The upload starts only if that file exists, and any earlier
                // upload is cancelled first so that just one is in flight.
                case 25: // 拍照
                    photoPath = (photoFile != null ? photoFile : new File(photoDir, "face.jpg")).getAbsolutePath();
                    File file = new File(photoPath);
                    if (file.exists()) {
                        if (avatarTask != null) {
                            avatarTask.cancel(true);
                        }
                        avatarTask = new AvatarUploadTask();
                        avatarTask.execute();
                    }
                    break;
                // The picked content Uri is turned into a file path through the MediaStore DATA
                // column. path stays null if the query returns no cursor, the column is missing or
                // there is no row. The upload runs only when FileUtils classifies the extension as
                // "photo"; otherwise a toast is shown and the return skips the completion check.
                case 26: // 从图库选择
                    if (intent != null) {
                        Uri selectedImage = intent.getData();
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getContentResolver().query(selectedImage,
                                filePathColumn, null, null, null);
                        String path = null;
                        if (cursor != null) {
                            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                            if (columnIndex >= 0 && cursor.moveToFirst()) {
                                path = cursor.getString(columnIndex);
                            }
                            cursor.close();
                        }
                        String type = FileUtils.getFileType(FileUtils.getFileExtension(path));
                        if (!"photo".equals(type)) {
                            ToastUtil.showToast(this, "请选择图片文件");
                            return;
                        }
                        photoPath = path;
                        if (avatarTask != null) {
                            avatarTask.cancel(true);
                        }
                        avatarTask = new AvatarUploadTask();
                        avatarTask.execute();
                    }
                    break;
                // The check-in screen reports success, so the badge is hidden and checkedIn keeps
                // onResume from querying check-in history again.
                case 27: // 积分签到
                    checkedIn = 1;
                    checkInBadge.setVisibility(View.GONE);
                    break;
                // IntentIntegrator.parseActivityResult unpacks the scanner result. Text containing
                // either login QR address opens ScanQrLoginWebActivity with the raw text as
                // "qrContent". Other text goes through UrlIntentResolver, and a null intent from
                // it leads to a toast instead of a navigation.
                case 28: // 扫码
                {
                    String qrUrl = com.google.zxing.integration.android.IntentIntegrator.parseActivityResult(resultCode, intent).getContents();
                    if (!TextUtils.isEmpty(qrUrl)) {
                        boolean isLoginQrUrl;
                        isLoginQrUrl = qrUrl.contains(UserApi.qrCheckUrl) || qrUrl.contains(UserApi.qrCheckTestUrl);
                        Intent qrItemIntent = null;
                        if (isLoginQrUrl) { // 是登录二维码，直接显示页面
                            Bundle bundle = new Bundle();
                            bundle.putString("qrContent", qrUrl);
                            qrItemIntent = new Intent(context, ScanQrLoginWebActivity.class);
                            qrItemIntent.putExtras(bundle);
                        } else { // 不是登录二维码，按照统一的路由方式进行跳转
                            qrItemIntent = UrlIntentResolver.openUrl(context, qrUrl, "");
                        }
                        if (qrItemIntent != null) {
                            startActivity(qrItemIntent);
                        } else {
                            ToastUtil.showToast(this, "请扫描明衡登录二维码");
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }

        // Runs after every result that gets past the switch, including cancelled ones, as long as
        // a non-zero user id is stored. The previous completion task is cancelled so only the
        // newest one reports to CertifyStatusTaskListener. Long.valueOf throws for a non-numeric
        // stored id.
        final long lUserId = Long.valueOf(PrefsHolder.userPrefs.getString("user_id", "0"));
        if (lUserId != 0) {
            if (updateTask != null) updateTask.cancel(true);
            updateTask = new UserInfoCompleteTask(context, new CertifyStatusTaskListener(this));
            updateTask.execute();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_fragment_account_home_2);

        // 获取bundle参数
        Bundle bundle = getIntent().getExtras();
        // Extras must be read before bindViews, because bindViews and initStatusBar both read
        // showBack.
        if (bundle != null) {
            showBack = bundle.getBoolean("need_show_back", true);
        }
        context = this;
        // A non-empty token marks the user as logged in before any view is bound. An empty token
        // leaves loggedIn at false.
        userToken = PrefsHolder.userPrefs.getString("user_token", "");
        if (!TextUtils.isEmpty(userToken)) {
            loggedIn = true;
        }

        // If the database manager fails, the error is only logged and dbHelper stays null.
        // CacheCountTask then leaves the offline part of its count unchanged.
        try {
            dbHelper = DatabaseManager.getInstance(context.getApplicationContext());
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        // Computed once when the activity is created, so it keeps the creation day even if the
        // page stays open past midnight.
        todayDate = DateUtil2.format2(new Date(), "yyyyMMdd");

        // bindViews must come first, because bindClickListeners dereferences every view field it
        // fills.
        bindViews();
        bindClickListeners();

        // The certification reminder is queried only here, so it runs once per activity instance
        // and not on every resume.
        if (loggedIn) {
            // 查询是否需要弹出认证提醒
            if (popupTask != null) popupTask.cancel(true);
            popupTask = new PopupInfoTask(this, userToken);
            popupTask.execute();
        }
    }


    @Override
    protected void onDestroy() {
        // cancel(true) also interrupts a running doInBackground. Since cancelled tasks skip
        // onPostExecute, nothing writes to the views after destruction.
        super.onDestroy();

        if (userInfoTask != null) {
            userInfoTask.cancel(true);
            userInfoTask = null;
        }
        if (userStatsTask != null) {
            userStatsTask.cancel(true);
            userStatsTask = null;
        }
        if (notifyCountTask != null) {
            notifyCountTask.cancel(true);
            notifyCountTask = null;
        }
        if (recommendTask != null) {
            recommendTask.cancel(true);
            recommendTask = null;
        }
        if (favoriteCountTask != null) {
            favoriteCountTask.cancel(true);
            favoriteCountTask = null;
        }
        if (purchaseCountTask != null) {
            purchaseCountTask.cancel(true);
            purchaseCountTask = null;
        }
        if (checkInTask != null) {
            checkInTask.cancel(true);
            checkInTask = null;
        }
        if (fetchUserInfoTask != null) {
            fetchUserInfoTask.cancel(true);
            fetchUserInfoTask = null;
        }
        if (cacheCountTask != null) {
            cacheCountTask.cancel(true);
            cacheCountTask = null;
        }
        if (bannerTask != null) {
            bannerTask.cancel(true);
            bannerTask = null;
        }

        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        if (permissionDialog != null) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }

        if (netDialog != null) {
            netDialog.dismiss();
            netDialog = null;
        }
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }

        if (refreshTask != null) {
            refreshTask.cancel(true);
            refreshTask = null;
        }
        if (popupTask != null) {
            popupTask.cancel(true);
            popupTask = null;
        }
        if (updateTask != null) {
            updateTask.cancel(true);
            updateTask = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Code 11 comes from requestPhotoCapture and code 12 leads to openGalleryPick.
        // grantResults goes to ArrayUtil.isAllZero, and because PERMISSION_GRANTED is 0, an
        // all-zero array means every requested permission was granted. Other codes go to the
        // superclass.
        switch (requestCode) {
            case 11: // 相机
                if (ArrayUtil.isAllZero(grantResults)) {
                    requestPhotoCapture(this);
                } else {
                    ToastUtil.showToast(this, getString(R.string.result_camera_deny));
                }
                break;
            case 12: // 图库
                if (ArrayUtil.isAllZero(grantResults)) {
                    openGalleryPick();
                } else {
                    ToastUtil.showToast(this, getString(R.string.result_gallery_deny));
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The token is reread because the user may have logged in or out on another screen while
        // this page was hidden.
        userToken = PrefsHolder.userPrefs.getString("user_token", "");
        if (!TextUtils.isEmpty(userToken)) {
            loggedIn = true;
            userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
        }
        updateLoginUi(loggedIn);

        if (loggedIn) {
            // 本地记录今天已签到时不再查询签到记录
            String activeDateTag = PrefsHolder.settingPrefs.getString("user_check_in_" + userId, "");
            if (activeDateTag.equals(DateUtil2.format2(new Date(), "yyyy-MM-dd"))) {
                checkedIn = 1;
            }
            if (checkedIn == 0) {
                Date date = new Date();
                int year = DateUtil2.getYear(date);
                int month = DateUtil2.getMonth(date);
                if (checkInTask != null) {
                    checkInTask.cancel(true);
                }
                checkInTask = new CheckInTask(year, month);
                checkInTask.execute();
            } else {
                checkInBadge.setVisibility(View.GONE);
            }
            // The profile and statistics tasks start on the thread pool so they run next to each
            // other and not one after another on the serial executor.
            userInfoTask = new UserInfoTask();
            userInfoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            userStatsTask = new UserStatsTask(userId);
            userStatsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            if (recommendTask != null) {
                recommendTask.cancel(true);
            }
            recommendTask = new RecommendTask();
            recommendTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            if (notifyCountTask != null) {
                notifyCountTask.cancel(true);
            }
            // The message count task takes the key that LoginHelper builds from the user id as its
            // request argument.
            notifyCountTask = new NotifyCountTask(LoginHelper.getUserKey(userId));
            notifyCountTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            if (favoriteCountTask != null) {
                favoriteCountTask.cancel(true);
            }
            favoriteCountTask = new FavoriteCountTask();
            favoriteCountTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            if (purchaseCountTask != null) {
                purchaseCountTask.cancel(true);
            }
            purchaseCountTask = new PurchaseCountTask(userId);
            purchaseCountTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            if (cacheCountTask != null) {
                cacheCountTask.cancel(true);
            }
            cacheCountTask = new CacheCountTask();
            cacheCountTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            // The banner is fetched only while no url is known. This relies on the bannerUrl field
            // rule, so a page that already shows a banner does not ask again.
            if (TextUtils.isEmpty(bannerUrl)) {
                bannerTask = new BannerTask(this, userToken);
                bannerTask.execute();
            }

            if (taskListener == null) {
                taskListener = new MembershipExpiryTaskListener(this);
            }
            if (fetchUserInfoTask != null) {
                fetchUserInfoTask.cancel(true);
            }
            fetchUserInfoTask = new FetchUserInfoTask(context, taskListener);
            fetchUserInfoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            // The popup config task passes its result to AccountHomeBannerListener. execute is
            // given an empty String array, so it receives no parameters.
            AccountHomeBannerListener popupConfigListener = new AccountHomeBannerListener(this);
            if (refreshTask != null) refreshTask.cancel(true);
            refreshTask = new PopupConfigTask(context, userId, popupConfigListener);
            refreshTask.execute(new String[0]);
        }
    }

    /**
     * Shows either the user block or the login block. When logged in it fills the nickname and
     * avatar from the preferences saved by the login and upload flows.
     */
    private void updateLoginUi(boolean isLogin) {
        if (isLogin) {
            userLayout.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.GONE);
            String userNick = PrefsHolder.userPrefs.getString("user_nick", "");
            nickView.setText(userNick);

            String userAvatar = PrefsHolder.userPrefs.getString("user_avatar", "");
            if (!TextUtils.isEmpty(userAvatar)) {
                // The avatar URL is cut after its last "_" and "big" is appended. For example
                // "a/b_s" becomes "a/b_big". A URL with no "_" gives index -1 + 1 = 0, which
                // leaves just "big".
                String avatar = userAvatar.substring(0, userAvatar.lastIndexOf("_") + 1) + "big";
                imageLoader.displayImage(avatar, avatarView);
            } else {
                avatarView.setImageResource(R.drawable.avatar_default_big);
            }
        } else {
            userLayout.setVisibility(View.GONE);
            loginLayout.setVisibility(View.VISIBLE);
            avatarView.setImageResource(R.drawable.avatar_default_big);
            nickView.setText("");
        }


    }

    /**
     * 监听事件
     */
    private void bindClickListeners() {
        avatarView.setOnClickListener(clickListener);
        userLayout.setOnClickListener(clickListener);
        settingsItem.setOnClickListener(clickListener);
        headerLayout.setOnClickListener(clickListener);
        wishLayout.setOnClickListener(clickListener);
        noticeLayout.setOnClickListener(clickListener);
        historyLayout.setOnClickListener(clickListener);
        orderLayout.setOnClickListener(clickListener);
        collectLayout.setOnClickListener(clickListener);
        followLayout.setOnClickListener(clickListener);
        couponLayout.setOnClickListener(clickListener);
        bannerLayout.setOnClickListener(clickListener);
        accountLayout.setOnClickListener(clickListener);
        helpLayout.setOnClickListener(clickListener);
        scoreLayout.setOnClickListener(clickListener);
        medalLayout.setOnClickListener(clickListener);
        messageFrame.setOnClickListener(clickListener);
        settingsLayout.setOnClickListener(clickListener);
        shareLayout.setOnClickListener(clickListener);
        rightArrow.setOnClickListener(clickListener);
        qrView.setOnClickListener(clickListener);
        checkInLayout.setOnClickListener(clickListener);
        vipLayout.setOnClickListener(clickListener);

        // This view is looked up here rather than in bindViews, and it is dereferenced without a
        // null check, so the layout must contain it.
        LinearLayout vipLayout2 = this.findViewById(R.id.my_study_knowledge);
        vipLayout2.setOnClickListener(clickListener);
        feedbackLayout.setOnClickListener(clickListener);
        aboutLayout.setOnClickListener(clickListener);
        logoutLayout.setOnClickListener(clickListener);

        // Optional view: it is made visible and clickable only when the layout contains it.
        ImageView shareLeftIcon = this.findViewById(R.id.tv_yi_xue_wen_xian);
        if (shareLeftIcon != null) {
            shareLeftIcon.setVisibility(View.VISIBLE);
            shareLeftIcon.setOnClickListener(clickListener);
        }

        // Pull-to-refresh is routed to AccountHomeRefreshHandler. A refresh is ended by
        // UserInfoTask calling refreshComplete.
        refreshLayout.setPtrHandler(new AccountHomeRefreshHandler(this));
    }

    /**
     * 绑定控件
     */
    private void bindViews() {
        // initStatusBar reads showBack, so the back-button choice must already be made before this
        // call.
        View topLayout = findViewById(R.id.top_layout);
        initStatusBar(topLayout, true);
        if (showBack) {
            showBackButton();
        }

        // 创建下拉刷新header
        RefreshHeaderView header = new RefreshHeaderView(context);
        header.setPadding(0, NetworkUtil.dpToPx(context, 15.0F), 0, 0);
        header.setLastUpdateTimeRelateObject(this);

        refreshLayout = findViewById(R.id.content_wrap);
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);

        // 个人信息
        headerLayout = findViewById(R.id.my_account_detail);
        rightArrow = findViewById(R.id.news_reward);

        // 头像
        avatarView = findViewById(R.id.my_dorvebex_headimg);
        roleIcon = findViewById(R.id.role_icon);
        badgeView = findViewById(R.id.badge_view);
        settingsItem = findViewById(R.id.lay_my_dorvebex_comment);

        // 登录与注册
        loginLayout = this.findViewById(R.id.ll_unlogin_view);
        userLayout = findViewById(R.id.my_dorvebex_detail_lay);
        nickView = findViewById(R.id.header_name);
        followCountView = findViewById(R.id.follow_count_view);
        fansCountView = findViewById(R.id.fans_count_view);
        beansView = findViewById(R.id.beans_view);
        wishLayout = findViewById(R.id.tv_user_guidelines);
        noticeLayout = findViewById(R.id.my_topic_num_lay);
        qrView = findViewById(R.id.scan_icon);

        orderLayout = findViewById(R.id.btn_account_gift);
        topicCountView = findViewById(R.id.topic_count_view);
        collectLayout = findViewById(R.id.lay_my_dorvebex_collect);
        commentCountView = findViewById(R.id.comment_count_view);
        historyLayout = findViewById(R.id.lay_my_dorvebex_browsing_record);
        collectCountView = findViewById(R.id.collect_count_view);

        accountLayout = findViewById(R.id.my_fans_num_lay);
        helpLayout = findViewById(R.id.tv_my_xiao_wen);

        // 关注和优惠券
        followLayout = findViewById(R.id.my_follow_num_lay);
        pictureCountView = findViewById(R.id.picture_count_view);
        couponLayout = findViewById(R.id.lay_my_dorvebex_card_coupon);
        purchaseCountView = findViewById(R.id.purchase_count_view);
        listBadge = findViewById(R.id.list_badge_view);
        scoreLayout = findViewById(R.id.my_goldcoin);
        medalLayout = findViewById(R.id.lay_my_dorvebex_certify);

        // 消息中心
        messageFrame = findViewById(R.id.my_message);
        messageBadge = findViewById(R.id.message_badge_view);

        // 设置
        settingsLayout = findViewById(R.id.btn_user_setting);
        checkInBadge = findViewById(R.id.va_badge_check_in);
        shareLayout = findViewById(R.id.user_download_mgr);
        cacheCountView = findViewById(R.id.cache_count_view);
        checkInLayout = findViewById(R.id.btn_account_signin);

        gradeIcon = findViewById(R.id.grade_icon);
        certifyArrow = findViewById(R.id.certify_right_arrow);
        certifyLayout = findViewById(R.id.certify_layout);
        certifyStatusView = findViewById(R.id.certify_status_view);
        bannerLayout = findViewById(R.id.btn_dorvebex_invite);
        levelIcon = findViewById(R.id.level_icon);
        bannerDescView = findViewById(R.id.banner_desc_view);
        vipLayout = findViewById(R.id.my_pending_info);
        statusView = findViewById(R.id.status_view);
        feedbackLayout = this.findViewById(R.id.my_feedback);

        aboutLayout = this.findViewById(R.id.tv_yi_zhi_yuan);

        logoutLayout = this.findViewById(R.id.my_dorvebex_logout);

    }

    /**
     * Returns the page to the logged-out look after a session ends. Follower and following counts
     * show "－" rather than blank. certifyLayout becomes INVISIBLE, so its space in the layout is
     * kept.
     */
    private void resetUi() {
        loggedIn = false;
        userToken = null;
        updateLoginUi(false);
        fansCountView.setText("－");
        followCountView.setText("－");
        beansView.setText("");
        topicCountView.setText("");
        commentCountView.setText("");
        collectCountView.setText("");
        purchaseCountView.setText("");
        pictureCountView.setText("");
        messageBadge.setVisibility(View.GONE);
        certifyStatusView.setText(getString(R.string.certify_status_not));
        certifyArrow.setVisibility(View.GONE);
        certifyLayout.setVisibility(View.INVISIBLE);
        listBadge.setVisibility(View.GONE);
        levelIcon.setVisibility(View.GONE);
        checkInBadge.setVisibility(View.GONE);
    }

    /**
     * 设置沉浸式状态栏及状态栏图标颜色
     *
     * @param statusBackColor 需要为状态栏让出顶部空间的视图
     * @param isLight         是否使用深色状态栏图标
     */
    @Override
    protected void initStatusBar(View statusBackColor, boolean isLight) {
        // On API 23 and above, the showBack case lays content out under the status bar and adds
        // the status bar height to the top padding. The padding is added on top of the current
        // value, so each extra call pads the view again. When isLight is set, the second
        // setSystemUiVisibility call replaces the earlier flag value as a whole.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            if (statusBackColor != null && this.showBack) {
                // 状态栏透明
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                // 为状态栏让出高度
                int statusHeight = NetworkUtil.getStatusBarHeight(this);
                statusBackColor.setPadding(statusBackColor.getPaddingLeft(), statusBackColor.getPaddingTop() + statusHeight,
                        statusBackColor.getPaddingRight(), statusBackColor.getPaddingBottom());
            }
            if (isLight) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // 设置状态栏内容颜色
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                } else {
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                    // MIUI
                    try {
                        Class windowClass = getWindow().getClass();
                        Class layoutParamsClass = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                        int darkModeFlag = layoutParamsClass.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParamsClass);
                        windowClass.getMethod("setExtraFlags", int.class, int.class).invoke(window, darkModeFlag, darkModeFlag);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // 魅族
                    try {
                        WindowManager.LayoutParams attributes = window.getAttributes();
                        Field darkFlagField = WindowManager.LayoutParams.class
                                .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                        Field meizuFlagsField = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                        darkFlagField.setAccessible(true);
                        meizuFlagsField.setAccessible(true);
                        meizuFlagsField.setInt(attributes,
                                darkFlagField.getInt(null) | meizuFlagsField.getInt(attributes));
                        window.setAttributes(attributes);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * 打开系统图库，选择图片
     */
    private void openGalleryPick() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, 26);
    }

    /**
     * 登录失效时退出登录并清空页面
     */
    private void handleSessionExpired(String resultCode) {
        // Only result code 20002 has an effect, so callers may pass any code. A failing logout is
        // only logged, and resetUi still clears the page.
        if (TextUtils.equals(resultCode, "20002")) {
            try {
                LoginHelper.logout2(context);
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
            resetUi();
        }
    }

    /**
     * 调用相机，拍照修改头像
     *
     * @param activity Activity
     */
    protected void requestPhotoCapture(Activity activity) {
        // 检查写入存储器和相机权限
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(
                activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // If either permission is missing, both are requested under code 11, and
            // onRequestPermissionsResult calls this method again once they are granted.
            ActivityCompat.requestPermissions(activity, storagePermissions, 11);
        } else {
            if (!photoDir.exists()) {
                photoDir.mkdirs();
            }
            // The file name is fixed, so each capture overwrites the previous face.jpg.
            photoFile = new File(photoDir, "face.jpg");
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                cameraIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri contentUri = FileProvider.getUriForFile(getApplicationContext(),
                        "cn.dorvebex.android.provider", photoFile);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
            } else {
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
            }
            startActivityForResult(cameraIntent, 25);
        }
    }

    /**
     * The dialog is kept in alertDialog so onDestroy can dismiss it. The confirm listener gets the
     * popup type and list from the server response, and the cancel listener gets only the
     * activity.
     */
    private void showCertifyDialog(String popupType, ArrayList dataList) {
        String title = "";
        String message = "注：已认证的用户将跳转至认证页面";
        String btnOkText = getString(R.string.show_certify_ok);
        String btnCancelText = getString(R.string.certify_info_cancel);
        alertDialog = DialogUtils.createDialog(context,
                getString(R.string.chk_dialog_remind_lbl), title, message, btnOkText,
                btnCancelText, new AccountHomeCertifyClickListener(this, popupType, dataList),
                new AccountHomeLaterClickListener(this));
        alertDialog.show();
    }

    /**
     * 查询认证提醒弹窗信息
     */
    class PopupInfoTask extends AsyncTask<Object, Integer, String> {
        /**
         * Inner class: showCertifyDialog is called on the enclosing activity, while the
         * WeakReference is used for the finishing check and for logging.
         */
        private WeakReference<AccountHomeActivity> activityRef;
        private String token;
        private boolean online = false;
        private Exception error;

        PopupInfoTask(AccountHomeActivity activity, String tokenValue) {
            activityRef = new WeakReference<>(activity);
            token = tokenValue;
        }

        @Override
        protected String doInBackground(Object... params) {
            String xml = null;
            try {
                if (online) {
                    xml = UserApi.getThirdDoctorTask(token);
                }
            } catch (Exception e) {
                error = e;
            }
            return xml;
        }

        @Override
        protected void onPreExecute() {
            // Connectivity is checked on the UI thread before the background step. When offline,
            // doInBackground makes no request and onPostExecute only logs.
            online = NetworkUtil.getNetworkType(activityRef.get()) != 0;
        }

        @Override
        protected void onPostExecute(String xml) {
            AccountHomeActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            if (!online) {
                Log.e(activity.TAG, "网络连接不可用，请稍后再试");
                return;
            }
            if (error != null) {
                Log.e(activity.TAG, error.toString());
                return;
            }
            if (TextUtils.isEmpty(xml)) {
                return;
            }
            try {
                JSONObject json = new JSONObject(xml);
                String errMsg = json.optString("err_msg");
                if (TextUtils.isEmpty(errMsg)) {
                    JSONObject dataJson = json.optJSONObject("data");
                    if (dataJson != null) {
                        String type = dataJson.optString("popup_type");
                        int isShow = dataJson.optInt("is_show", 0);
                        // The dialog is shown only when is_show equals 1. The list is read from
                        // the top-level "data_list", each entry converted with optString, and it
                        // stays empty when that array is absent.
                        if (isShow == 1) {
                            JSONArray dataList2 = json.optJSONArray("data_list");
                            ArrayList list = new ArrayList();
                            if (dataList2 != null && dataList2.length() > 0) {
                                for (int i = 0; i < dataList2.length(); i++) {
                                    list.add(dataList2.optString(i));
                                }
                            }
                            showCertifyDialog(type, list);
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(activity.TAG, e.toString());
            }
        }

    }

    /**
     * 加载 banner 信息
     */
    static class BannerTask extends AsyncTask<Object, Integer, String> {
        /**
         * Static class, so the activity is reached only through the WeakReference. If the activity
         * is gone or finishing, the result is dropped.
         */
        private WeakReference<AccountHomeActivity> activityRef;
        private String token;
        private boolean online = false;
        private Exception error;

        BannerTask(AccountHomeActivity activity, String tokenValue) {
            activityRef = new WeakReference<>(activity);
            token = tokenValue;
        }

        @Override
        protected void onPreExecute() {
            online = NetworkUtil.getNetworkType(activityRef.get()) != 0;

        }

        @Override
        protected String doInBackground(Object... params) {
            String xml = null;
            try {
                if (online) {
                    xml = UserApi.getInviteAward(token);
                }
            } catch (Exception e) {
                error = e;
            }
            return xml;
        }

        @Override
        protected void onPostExecute(String xml) {
            AccountHomeActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            if (!online) {
                Log.e(activity.TAG, "网络连接不可用，请稍后再试");
                return;
            }
            if (error != null) {
                Log.e(activity.TAG, error.toString());
                return;
            }
            if (TextUtils.isEmpty(xml)) {
                return;
            }
            try {
                JSONObject json = new JSONObject(xml);
                String errMsg = json.optString("err_msg");
                if (TextUtils.isEmpty(errMsg)) {
                    JSONObject dataObject = json.optJSONObject("data");
                    if (dataObject != null) {
                        String desc = dataObject.optString("desc");
                        // The url is stored on the activity even when empty. An empty url hides
                        // the banner, and onResume will then fetch it again next time.
                        activity.bannerUrl = dataObject.optString("url");
                        if (TextUtils.isEmpty(activity.bannerUrl)) {
                            activity.bannerLayout.setVisibility(View.GONE);
                        } else {
                            activity.bannerDescView.setText(desc);
                            activity.bannerLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(activity.TAG, e.toString());
            }
        }

    }

    /**
     * 统计离线收藏与下载缓存数量
     */
    class CacheCountTask extends AsyncTask<Object, Integer, String> {

        @Override
        protected String doInBackground(Object... params) {

            if (dbHelper != null) {
                // Offline items come from the database only when it opened; download files are
                // counted in the download group folder.
                collectionCount = dbHelper.countOfflineGuidelines(2);
            }
            cacheCount = FileUtils.countFiles(StorageDirs.getDownloadGroupDir().getPath(), null);

            return null;
        }

        @Override
        protected void onPostExecute(String in) {

            // The two counts are added and shown with "条". For example 3 offline items and 2 files
            // show "5条", while 0 and 0 leave the text blank.
            if (collectionCount > 0 || cacheCount > 0) {
                cacheCountView.setText((collectionCount + cacheCount) + "条");
            } else {
                cacheCountView.setText("");
            }
        }
    }

    /**
     * 检查签到记录
     */
    private class CheckInTask extends AsyncTask<Object, Integer, String> {
        /**
         * Built with the current year and month from DateUtil2, and both are passed to the
         * check-in history query.
         */
        private int periodA;
        private int periodB;
        private Exception error;

        CheckInTask(int p1, int p2) {
            this.periodA = p1;
            this.periodB = p2;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Object... params) {
            String xml = null;
            try {
                // No connectivity check is made first. A network failure is stored in error and
                // logged in onPostExecute.
                xml = UserApi.getCheckInHistory(userToken, periodA, periodB);
            } catch (Exception e) {
                error = e;
            }
            return xml;
        }

        @Override
        protected void onPostExecute(String xml) {
            if (error != null) {
                Log.e(TAG, error.toString());
                return;
            }
            if (TextUtils.isEmpty(xml)) {
                return;
            }
            try {
                JSONObject json = new JSONObject(xml);
                String errMsg = json.optString("err_msg");
                // An err_msg with code 20002 logs the user out. Any other err_msg is shown as a
                // toast, and the badge is left as it was.
                if (!TextUtils.isEmpty(errMsg)) {
                    String code = json.optString("result_code");
                    if ("20002".equals(code)) {
                        handleSessionExpired(code);
                    } else {
                        ToastUtil.showToast(AccountHomeActivity.this, errMsg);
                    }
                    return;
                }
                JSONObject dataJson = json.optJSONObject("data");

                if (dataJson != null) {
                    // The server's active_date is compared with today in yyyy-MM-dd form. Equal
                    // means checked in, which hides the badge; otherwise the badge is shown to
                    // invite a check-in.
                    String activeDate = dataJson.optString("active_date");
                    if (!TextUtils.isEmpty(activeDate)) {
                        String currentDate = DateUtil2.format2(new Date(), "yyyy-MM-dd");
                        if (currentDate.equals(activeDate)) {
                            checkedIn = 1;
                        }
                    }
                    if (checkedIn == 1) {
                        checkInBadge.setVisibility(View.GONE);
                    } else {
                        checkInBadge.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }

    }

    /**
     * 上传头像
     */
    class AvatarUploadTask extends AsyncTask<Object, Integer, String> {
        private boolean online = false;
        private Exception error;

        @Override
        protected void onPreExecute() {
            // Offline returns before the avatar is disabled, so it stays clickable. Compression
            // then runs here on the UI thread before the background upload.
            online = NetworkUtil.getNetworkType(context) != 0;
            if (!online) {
                return;
            }
            // 上传期间禁止再次点击头像
            avatarView.setEnabled(false);
            // 压缩图片
            if (!TextUtils.isEmpty(photoPath)) {
                try {
                    String fileName = System.currentTimeMillis() + "_s.jpg";
                    // The compressed copy gets a timestamp name ending in "_s.jpg" and 75 as its
                    // quality argument. If compression throws, compressedPath is null and the
                    // original photo is uploaded instead.
                    compressedPath = ImageUtil.compressImage(context, photoPath, fileName, 75);
                } catch (Exception e) {
                    compressedPath = null;
                }
            }

        }

        @Override
        protected String doInBackground(Object... params) {
            String xml = null;
            try {
                if (online) {
                    if (!TextUtils.isEmpty(compressedPath)) {
                        xml = UserApi.uploadAvatar(userToken, compressedPath);
                    } else {
                        xml = UserApi.uploadAvatar(userToken, photoPath);
                    }
                }
            } catch (Exception e) {
                error = e;
            }
            return xml;
        }

        @Override
        protected void onPostExecute(String xml) {
            // Offline only shows a network toast. The avatar was never disabled in that case, so
            // there is nothing to re-enable.
            if (!online) {
                ToastUtil.showToast(AccountHomeActivity.this, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
            avatarView.setEnabled(true);
            if (error != null) {
                ToastUtil.showToast(AccountHomeActivity.this, error.getMessage());
                return;
            }
            if (TextUtils.isEmpty(xml)) {
                return;
            }
            try {
                JSONObject json = new JSONObject(xml);
                String errMsg = json.optString("err_msg");
                if (TextUtils.isEmpty(errMsg)) {
                    JSONObject dataJson = json.optJSONObject("data");
                    if (dataJson != null) {
                        String avatarUrl = dataJson.optString("avatar_url");
                        // The returned URL gets the same "big" rewrite as in updateLoginUi and is
                        // saved to "user_avatar", so the next resume shows the new picture.
                        String avatar = avatarUrl.substring(0, avatarUrl.lastIndexOf("_") + 1) +
                                "big";
                        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(avatar, avatarView);
                        SharedPreferences.Editor editor = PrefsHolder.userPrefs.edit();
                        editor.putString("user_avatar", avatar);
                        editor.apply();
                    }
                    ToastUtil.showToast(AccountHomeActivity.this, "头像更新成功");
                    // 清理临时路径
                    photoPath = null;
                    compressedPath = null;
                } else {
                    ToastUtil.showToast(AccountHomeActivity.this, errMsg);
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }

    }

    /**
     * 查询任务列表，有任务时显示角标
     */
    class RecommendTask extends AsyncTask<Object, Integer, String> {
        private boolean online = false;
        private Exception error;

        @Override
        protected void onPreExecute() {
            online = NetworkUtil.getNetworkType(context) != 0;
        }

        @Override
        protected String doInBackground(Object... params) {
            String xml = null;
            try {
                if (online) {
                    // Runs only when onPreExecute found a network connection.
                    xml = UserApi.getTaskList(userToken, 0, 3);
                }
            } catch (Exception e) {
                error = e;
            }
            return xml;
        }

        @Override
        protected void onPostExecute(String xml) {
            if (!online) {
                Log.e(TAG, "网络连接不可用，请稍后再试");
                return;
            }
            if (error != null) {
                Log.e(TAG, error.toString());
                return;
            }
            if (TextUtils.isEmpty(xml)) {
                return;
            }
            List list = null;
            try {
                JSONObject json = new JSONObject(xml);
                String errMsg = json.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    String code = json.optString("result_code");
                    if ("20002".equals(code)) {
                        handleSessionExpired(code);
                    } else {
                        ToastUtil.showToast(AccountHomeActivity.this, errMsg);
                    }
                    return;
                }
                // The task list is parsed by ShopResponseParser. If parsing throws, list stays
                // null and the badge is hidden.
                list = ShopResponseParser.parseTasks(xml);
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
            if (list != null && list.size() > 0) {
                listBadge.setVisibility(View.VISIBLE);
            } else {
                listBadge.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 查询未读消息数
     */
    class NotifyCountTask extends AsyncTask<Object, Integer, String> {
        private Exception error;
        private String getUrl;

        /**
         * The key built from the user id in onResume is passed as the request argument.
         */
        NotifyCountTask(String url) {
            getUrl = url;
        }

        @Override
        protected String doInBackground(Object... params) {
            String xml = null;
            try {
                xml = UserApi.getMsgCount(getUrl);
            } catch (Exception e) {
                error = e;
            }
            return xml;
        }

        @Override
        protected void onPostExecute(String xml) {
            if (error != null) {
                Log.e(TAG, error.toString());
                return;
            }
            if (TextUtils.isEmpty(xml)) {
                return;
            }

            try {
                JSONObject json = new JSONObject(xml);
                String errMsg = json.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    String code = json.optString("result_code");
                    if ("20002".equals(code)) {
                        handleSessionExpired(code);
                    } else {
                        ToastUtil.showToast(AccountHomeActivity.this, errMsg);
                    }
                    return;
                }
                JSONObject summary = json.getJSONObject("data");
                // The four unread counters are added up. For example 0 + 2 + 0 + 0 = 2, which
                // shows the badge. A missing "data" object makes getJSONObject throw, and the
                // catch only logs, leaving the badge as it was.
                int total = summary.optInt("new_notice_cnt") + summary.optInt("new_activity_cnt") + summary.optInt("new_interactive_cnt") + summary.optInt("new_email_cnt");
                if (total > 0) {
                    messageBadge.setVisibility(View.VISIBLE);
                } else {
                    messageBadge.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }

    }

    /**
     * Fetches a count from UserApi.getCouponCount and shows it in pictureCountView with "张",
     * leaving the text blank when the count is 0.
     */
    class FavoriteCountTask extends AsyncTask<Object, Integer, String> {
        private Exception error;

        @Override
        protected String doInBackground(Object... params) {
            String xml = null;
            try {
                xml = UserApi.getCouponCount(userToken);
            } catch (Exception e) {
                error = e;
            }
            return xml;
        }

        @Override
        protected void onPostExecute(String xml) {
            if (error != null) {
                Log.e(TAG, error.toString());
                return;
            }
            if (TextUtils.isEmpty(xml)) {
                return;
            }
            try {
                JSONObject json = new JSONObject(xml);
                String errMsg = json.optString("err_msg");
                // Any err_msg is passed to handleSessionExpired, which acts only on 20002. Other
                // errors are only logged, with no toast.
                if (!TextUtils.isEmpty(errMsg)) {
                    String code = json.optString("result_code");
                    handleSessionExpired(code);
                    Log.e(TAG, errMsg);
                    return;
                }
                JSONObject statistics = json.optJSONObject("data");
                // If "data" is absent, optJSONObject returns null and the call throws. The catch
                // logs it and the text keeps its old value.
                int favoriteCount = statistics.optInt("count");
                if (favoriteCount > 0) {
                    pictureCountView.setText(favoriteCount + "张");
                } else {
                    pictureCountView.setText("");
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }

        }

    }

    /**
     * Shows the buy_count from CasebookApi.fetchKnowledge in purchaseCountView with "篇". The user
     * id is captured when the task is built and hides the activity's field of the same name.
     */
    class PurchaseCountTask extends AsyncTask<Object, Integer, String> {
        private Exception error;
        private long userId;

        PurchaseCountTask(long id) {
            this.userId = id;
        }

        @Override
        protected String doInBackground(Object... params) {
            String xml = null;
            try {
                xml = CasebookApi.fetchKnowledge(userId);
            } catch (Exception e) {
                error = e;
            }
            return xml;
        }

        @Override
        protected void onPostExecute(String xml) {
            if (error != null) {
                Log.e(TAG, error.toString());
                return;
            }
            if (TextUtils.isEmpty(xml)) {
                return;
            }

            try {
                JSONObject json = new JSONObject(xml);
                String errMsg = json.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    String code = json.optString("result_code");
                    handleSessionExpired(code);
                    Log.e(TAG, errMsg);
                    return;
                }
                // getJSONObject throws when "data" is missing, and the exception is logged. A
                // count of 0 or less leaves the text blank.
                JSONObject statistics = json.getJSONObject("data");
                int count = statistics.optInt("buy_count");
                if (count > 0) {
                    purchaseCountView.setText(count + "篇");
                } else {
                    purchaseCountView.setText("");
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }

        }


    }

    /**
     * Loads the follower, following, topic, comment and collection counts for the user id captured
     * when the task is built.
     */
    class UserStatsTask extends AsyncTask<Object, Integer, String> {
        private Exception error;
        private long userId;

        UserStatsTask(long id) {
            this.userId = id;
        }

        @Override
        protected String doInBackground(Object... params) {
            String xml = null;
            try {
                xml = UserApi.getUserStatistics(userId);
            } catch (Exception e) {
                error = e;
            }
            return xml;
        }

        @Override
        protected void onPostExecute(String xml) {
            if (error != null) {
                Log.e(TAG, error.toString());
                return;
            }
            if (TextUtils.isEmpty(xml)) {
                return;
            }
            try {
                JSONObject json = new JSONObject(xml);
                String errMsg = json.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    String code = json.optString("result_code");
                    handleSessionExpired(code);
                    Log.e(TAG, errMsg);
                    return;
                }
                JSONObject statistics = json.getJSONObject("data");
                // Follower and following counts are shown even when they are 0, while the three
                // list counts below are blanked at 0. For example a comment_cnt of 4 shows "4条".
                focusCount = statistics.optInt("focus_cnt");
                fansCount = statistics.optInt("funs_cnt");

                int topicNum = statistics.optInt("normal_topic_cnt");
                int commentNum = statistics.optInt("comment_cnt");
                int collectNum = statistics.optInt("collect_cnt");

                fansCountView.setText(String.valueOf(statistics.optInt("funs_cnt")));
                followCountView.setText(String.valueOf(statistics.optInt("focus_cnt")));
                if (topicNum > 0) {
                    topicCountView.setText(topicNum + "条");
                } else {
                    topicCountView.setText("");
                }
                if (commentNum > 0) {
                    commentCountView.setText(commentNum + "条");
                } else {
                    commentCountView.setText("");
                }
                if (collectNum > 0) {
                    collectCountView.setText(collectNum + "条");
                } else {
                    collectCountView.setText("");
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }

        }

    }

    /**
     * Loads the full profile with the current token and sets the certification block, role icons,
     * point total and avatar from it.
     */
    class UserInfoTask extends AsyncTask<Object, Integer, String> {
        private Exception error;

        @Override
        protected String doInBackground(Object... params) {
            String xml = null;
            try {
                xml = UserApi.getUserInfo(userToken, null);
            } catch (Exception e) {
                error = e;
            }
            return xml;
        }

        @Override
        protected void onPostExecute(String xml) {
            // refreshComplete is called before any early return, so a pull-to-refresh stops on
            // every outcome, errors included.
            if (refreshLayout != null) {
                refreshLayout.refreshComplete();
            }
            if (error != null) {
                ToastUtil.showToast(AccountHomeActivity.this, error.getMessage(), MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(xml)) {
                return;
            }
            try {
                JSONObject json = new JSONObject(xml);
                String errMsg = json.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    String code = json.optString("result_code");
                    if ("20002".equals(code)) {
                        handleSessionExpired(code);
                    } else {
                        ToastUtil.showToast(AccountHomeActivity.this, errMsg);
                    }
                    return;
                }
                // userProfile is replaced only after a response without err_msg, so after a failed
                // call it keeps the last good profile.
                userProfile = new UserInfo(json.optJSONObject("data"));
                // 认证状态的显示
                if (userProfile.certifyStatus == CertifyStatus.UN_CERTIFY) {
                    certifyStatusView.setText(getString(R.string.certify_status_not));
                    certifyArrow.setVisibility(View.VISIBLE);
                    certifyLayout.setVisibility(View.VISIBLE);
                } else if (userProfile.certifyStatus == CertifyStatus.CERTIFYING) {
                    certifyStatusView.setText(userProfile.certifyStatus.getLabel());
                    certifyArrow.setVisibility(View.GONE);
                } else {
                    // Any status other than not certified or certifying counts as certified. The
                    // role icon follows certifyFlg, and an unknown or missing flag gets the
                    // "other" icon.
                    certifyArrow.setVisibility(View.GONE);
                    certifyLayout.setVisibility(View.INVISIBLE);
                    if (TextUtils.equals(userProfile.certifyFlg, "student")) {
                        roleIcon.setImageResource(R.drawable.certify_role_student);
                        gradeIcon.setImageResource(R.drawable.certify_role_student);
                    } else if (TextUtils.equals(userProfile.certifyFlg, "doctor")) {
                        roleIcon.setImageResource(R.drawable.certify_role_doctor);
                        gradeIcon.setImageResource(R.drawable.certify_role_doctor);
                    } else if (TextUtils.equals(userProfile.certifyFlg, "nurse")) {
                        roleIcon.setImageResource(R.drawable.certify_role_nurse);
                        gradeIcon.setImageResource(R.drawable.certify_role_nurse);
                    } else if (TextUtils.equals(userProfile.certifyFlg, "apothecary")) {
                        roleIcon.setImageResource(R.drawable.certify_role_apothecary);
                        gradeIcon.setImageResource(R.drawable.certify_role_apothecary);
                    } else if (TextUtils.equals(userProfile.certifyFlg, "technician")) {
                        roleIcon.setImageResource(R.drawable.certify_role_technician);
                        gradeIcon.setImageResource(R.drawable.certify_role_technician);
                    } else {
                        roleIcon.setImageResource(R.drawable.certify_role_other);
                        gradeIcon.setImageResource(R.drawable.certify_role_other);
                    }
                    if ("Y".equals(userProfile.isCertifying)) {
                        certifyStatusView.setText("认证中");
                    } else {
                        certifyStatusView.setText("已认证");
                    }
                }
                // The two point fields are added up. For example 120 and 30 show "150麦粒". When
                // both are 0 or less, the text is blanked.
                if (userProfile.maili <= 0 && userProfile.maiiLastYear <= 0) {
                    beansView.setText("");
                } else {
                    beansView.setText(String.valueOf(userProfile.maili + userProfile.maiiLastYear) + "麦粒");
                }

                // 用户头像
                String thumb = userProfile.thumb;
                // The thumbnail gets the "big" rewrite and is saved to "user_avatar", so
                // updateLoginUi shows the same picture before the next fetch finishes.
                if (!TextUtils.isEmpty(thumb)) {
                    String avatar = thumb.substring(0, thumb.lastIndexOf("_") + 1) + "big";
                    imageLoader.displayImage(avatar, avatarView);
                    SharedPreferences.Editor editor = PrefsHolder.userPrefs.edit();
                    editor.putString("user_avatar", avatar);
                    editor.apply();
                }

            } catch (Exception e) {
                // Any parse or view error shows one generic failure toast and makes sure the
                // refresh spinner is stopped.
                ToastUtil.showToast(AccountHomeActivity.this, "获取用户信息失败", MessageType.NET);
                if (refreshLayout != null) {
                    refreshLayout.refreshComplete();
                }
            }
        }
    }
}

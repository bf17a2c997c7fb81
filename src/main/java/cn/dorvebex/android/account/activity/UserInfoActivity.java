/*
 * Shows the signed-in user's profile, lets its fields be edited through other screens, saves the
 * edits, uploads a new avatar and tracks the certification state. onCreate requires a stored
 * token. onResume starts LoadUserInfoTask, which fills the views and sets certifyState to decide
 * whether fields are editable; it also starts ResearchAreasTask once to fetch the research-area
 * options. Edit screens report back through onActivityResult, which writes into the working copy
 * editedUserInfo and sets hasEdits so that back asks to save. SaveProfileTask sends that copy and
 * then CertifyStatusTask refreshes the status. The AsyncTasks read and write the activity's fields
 * and views directly, which is why onDestroy cancels each one.
 */
package cn.dorvebex.android.account.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.dorvebex.android.AppApplication;
import cn.dorvebex.android.R;
import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.common.util.ArrayUtil;
import cn.dorvebex.android.common.util.DataMaskUtil;
import cn.dorvebex.android.common.util.DialogUtils;
import cn.dorvebex.android.common.util.FileUtils;
import cn.dorvebex.android.common.util.ImageUtil;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PhoneValidator;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.StorageDirs;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.intent.LoginHelper;
import cn.dorvebex.android.intent.LoginUiConfigs;
import cn.dorvebex.android.model.CertifyStatus;
import cn.dorvebex.android.model.CodeName;
import cn.dorvebex.android.model.CompanyInfo;
import cn.dorvebex.android.model.ProfessionInfo;
import cn.dorvebex.android.model.SchoolInfo;
import cn.dorvebex.android.model.UserInfo;
import cn.dorvebex.android.login.task.OneClickBindTask;

import com.netease.nis.quicklogin.QuickLogin;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * + 编辑个人资料
 * + 提交认证申请
 */
public class UserInfoActivity extends BaseCompatActivity {

    /**
     * Resolved once when the class loads and shared by all instances; requestCameraPermission
     * creates the directory on demand and puts the camera capture file in it.
     */
    private static final File photoDir = StorageDirs.getImageDir();
    /**
     * Request code for startActivityForResult; CHOOSE_PICTURE (3) and TAKE_PICTURE (4) must stay
     * distinct from CERTIFY_CODE (1), CHOOSE_AREA (2) and the literal codes 5 and 6 that
     * onActivityResult also switches on.
     */
    private final static int CHOOSE_PICTURE = 0x03;
    /**
     * Permission request codes matched in onRequestPermissionsResult; any other code is handed to
     * the superclass.
     */
    private static final int READ_STORAGE_PERMISSIONS_REQUEST = 12;
    private static final int CAMERA_PERMISSIONS_REQUEST = 11;
    private final static int TAKE_PICTURE = 0x04;
    /**
     * A grant under READ_STORAGE_PERMISSIONS_REQUEST opens the gallery through openGallery.
     */
    static final String[] readStoragePermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    /**
     * The camera is started only when both entries are granted; requestCameraPermission asks for
     * the pair together whenever either one is missing.
     */
    private static final String[] cameraPermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA
    };


    /**
     * Each show method replaces its dialog field with a new dialog, and onDestroy dismisses
     * whatever is still held so no dialog outlives the activity's window.
     */
    private Dialog loadingDialog;       // 正在努力加载的对话框
    Dialog bottomMenuDialog;   // 编辑资料底部菜单对话框
    Dialog reauthDialog;        // 重新认证对话框
    Dialog saveConfirmDialog;  // 保存资料确认对话框
    /**
     * Set to this in onCreate and used as the Context for dialogs, network checks and resources,
     * including inside the AsyncTask callbacks.
     */
    Activity hostActivity;
    /**
     * Starts with the save label set in initViews; SaveProfileTask disables it while a save is
     * running, and the certifying states change its text and hide it.
     */
    TextView certifyButton;
    private ImageView avatarView;
    private TextView certifyStatusView;
    private TextView usernameView, usernameArrow, realNameView,
            genderView, schoolView, companyView, professionView;
    private TextView titleView, emailView, mobileView,
            areaView, userIdView;
    private View avatarRow, certifyRow, realNameRow, genderRow, schoolRow, companyRow,
            professionRow, areaRow, titleRow, emailRow, mobileRow;
    /**
     * Visible only while LoadUserInfoTask is running.
     */
    private View progressView;

    /**
     * 1：资料字段可编辑；0：不可编辑
     */
    int certifyState;
    /**
     * 个人资料是否已修改
     */
    int hasEdits;
    /**
     * Task handles are kept so that a running task can be cancelled before a replacement starts
     * and again in onDestroy. AsyncTask does not run onPostExecute after cancel(true), so a
     * cancelled task never updates the views.
     */
    private CertifyStatusTask certifyStatusTask;
    private LoadUserInfoTask loadUserInfoTask;
    private AvatarUploadTask avatarUploadTask;
    SaveProfileTask saveProfileTask;
    private ResearchAreasTask researchAreasTask;

    /**
     * userInfo mirrors the profile last loaded from the server. editedUserInfo is a clone of it
     * that gathers edits and is the object SaveProfileTask sends. onActivityResult makes the clone
     * on demand when it is still null.
     */
    UserInfo userInfo;
    UserInfo editedUserInfo;

    /**
     * A new receiver is created in each onResume and unregistered in onPause, so at most one is
     * registered while the screen is in front.
     */
    private BroadcastReceiver certifyReceiver;

    /**
     * Re-read from preferences in onCreate and onResume and sent with the profile, avatar and save
     * requests. CertifyStatusTask uses the stored user_id instead.
     */
    private String userToken;
    /**
     * Cancelled in onDestroy along with the activity's own tasks.
     */
    OneClickBindTask pendingTask;

    /**
     * imageUri holds the last gallery pick. cameraPhotoFile is the capture target, set just before
     * the camera starts and read back in the TAKE_PICTURE branch.
     */
    private Uri imageUri;
    private File cameraPhotoFile;
    /**
     * avatarPath is the source image for AvatarUploadTask and compressedAvatarPath is the smaller
     * copy it makes; both are cleared only after a successful upload.
     */
    private String avatarPath;
    private String compressedAvatarPath;

    /**
     * Taken from the application object on demand in prefetchMobile; onDestroy tells it to quit
     * its activity.
     */
    private QuickLogin quickLogin;
    /**
     * 研究方向
     */
    ArrayList<String> researchAreas;
    /**
     * Lets LoadUserInfoTask start ResearchAreasTask at most once per activity instance, even
     * though the profile can be reloaded on later resumes.
     */
    private boolean firstLoad = true;
    /**
     * 研究方向是否已有选择
     */
    boolean areaChecked;

    /**
     * Created during field initialisation with this activity; bindClickListeners attaches it to
     * the avatar image.
     */
    View.OnClickListener avatarClickListener = new PortraitClickListener(this);

    private static final String TAG = UserInfoActivity.class.getSimpleName();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostActivity = this;
        // 读取登录令牌
        SharedPreferences preferences = PrefsHolder.userPrefs;
        userToken = preferences.getString("user_token", "");
        // An empty token means the user is not signed in. The login intent is started if one is
        // built, and the activity finishes before setContentView. Because finish() is called from
        // onCreate, the framework goes straight to onDestroy, which only touches fields that are
        // non-null, and onResume never reaches the views that were never looked up.
        if (TextUtils.isEmpty(userToken)) {
            // 登录后才能访问该页面
            Intent loginIntent = LoginHelper.loginIntent(hostActivity, null,
                    null, null);
            if (loginIntent != null) {
                startActivity(loginIntent);
            }
            this.finish();
            return;
        }
        setContentView(R.layout.user_info_layout);

        // Must come before bindClickListeners, which attaches listeners to the views looked up
        // here.
        initViews();

        bindClickListeners();
    }

    /**
     * Request codes for the certify screen and the field-edit screens. A CHOOSE_AREA result
     * carries any field edit, and the edit_type extra tells which field it is.
     */
    final static int CERTIFY_CODE = 0x01;
    final static int CHOOSE_AREA = 0x02;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch that ends in break reaches the certification-status refresh at the bottom.
        // The early returns skip it: certify result 101, missing result data, and a gallery pick
        // that is rejected.
        switch (requestCode) {
            case CERTIFY_CODE:
                // When the certify screen returns 101, the local copy is marked as certifying and
                // the label is updated; no server refresh follows.
                if (resultCode == 101) {
                    userInfo.isCertifying = "Y";
                    userInfo.certifyStatus = CertifyStatus.CERTIFYING;
                    certifyStatusView.setText(userInfo.certifyStatus.getLabel());
                    return;
                }
                break;

            case CHOOSE_AREA:
                // 更改个人资料
                if (resultCode == RESULT_OK) {
                    // Edits need a working copy. Cloning here covers a profile for which
                    // LoadUserInfoTask made none, such as an UN_CERTIFY profile whose isEdit is
                    // not "N".
                    if (editedUserInfo == null) {
                        editedUserInfo = userInfo.clone();
                    }
                    String markerInfo;
                    if (data == null) return;
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        markerInfo = extras.getString("edit_result");
                        int itemType = extras.getInt("edit_type", 0);
                        // Only types 2, 5, 6, 8, 9 and 10 can set hasEdits. A nickname, email,
                        // mobile or gender change on its own therefore does not make back ask to
                        // save.
                        switch (itemType) {
                            case 1:
                                // 用户昵称
                                usernameView.setText(markerInfo);
                                usernameArrow.setVisibility(View.GONE);
                                editedUserInfo.nickUpdated = 1;
                                editedUserInfo.nick = markerInfo;
                                userInfo.nickUpdated = 1;
                                userInfo.nick = markerInfo;
                                break;
                            case 2:
                                // 用户真实姓名
                                realNameView.setText(markerInfo);
                                editedUserInfo.name = markerInfo;
                                hasEdits = 1;
                                break;
                            case 3:
                                // 用户邮箱
                                editedUserInfo.email = markerInfo;
                                emailView.setText(editedUserInfo.email);
                                break;
                            case 4:
                                // 手机号码
                                editedUserInfo.mobile = markerInfo;
                                mobileView.setText(editedUserInfo.mobile);
                                break;
                            case 5:
                                // 学校
                                SchoolInfo schoolInfo = (SchoolInfo) extras.getSerializable("school");
                                if (schoolInfo != null) {
                                    editedUserInfo.schoolInfo = schoolInfo;
                                    // A free-text school name (schoolOther) is shown in place of
                                    // the listed name; LoadUserInfoTask uses the same rule.
                                    if (!TextUtils.isEmpty(editedUserInfo.schoolInfo.schoolOther)) {
                                        schoolView.setText(editedUserInfo.schoolInfo.schoolOther);
                                    } else {
                                        schoolView.setText(editedUserInfo.schoolInfo.name);
                                    }
                                    hasEdits = 1;
                                }
                                break;
                            case 6:
                                // 单位
                                CompanyInfo companyInfo = (CompanyInfo) extras.getSerializable("company");
                                if (companyInfo != null) {
                                    editedUserInfo.companyInfo = companyInfo;
                                    // The company remark, when present, is shown in place of the
                                    // company name, matching LoadUserInfoTask.
                                    if (!TextUtils.isEmpty(editedUserInfo.companyInfo.remark)) {
                                        companyView.setText(editedUserInfo.companyInfo.remark);
                                    } else {
                                        companyView.setText(editedUserInfo.companyInfo.name);
                                    }
                                    hasEdits = 1;
                                }
                                break;
                            case 7:
                                // 性别
                                genderView.setText(markerInfo);
                                editedUserInfo.gender = markerInfo;
                                break;
                            case 8:
                                // 专业科室
                                ProfessionInfo professionInfo = (ProfessionInfo)
                                        extras.getSerializable("profession");
                                if (professionInfo != null) {
                                    editedUserInfo.professionInfo = professionInfo;
                                    professionView.setText(editedUserInfo.professionInfo.name);
                                    hasEdits = 1;
                                }
                                // The profession screen also returns the research-area options for
                                // the new profession. They replace researchAreas and decide
                                // whether the area row is shown and whether the old research text
                                // still applies.
                                researchAreas = extras.getStringArrayList("areasData");
                                if (researchAreas != null && researchAreas.size() > 0) {
                                    // The old research text is kept only when the profession is
                                    // unchanged: both level3 ids are non-null and equal, or both
                                    // are null and the level2 ids are equal. Example: old level3
                                    // 17 with new level3 17 keeps it. Old 17 with new 18 shows an
                                    // empty row, which validateInput then rejects.
                                    if (userInfo.professionInfo.level3Id != null
                                            && editedUserInfo.professionInfo.level3Id != null
                                            && userInfo.professionInfo.level3Id.longValue() == editedUserInfo.professionInfo.level3Id.longValue()) {
                                        areaRow.setVisibility(View.VISIBLE);
                                        areaView.setText(userInfo.research);
                                        areaChecked = true;
                                    } else if (userInfo.professionInfo.level3Id == null
                                            && editedUserInfo.professionInfo.level3Id == null
                                            && userInfo.professionInfo.level2Id != null
                                            && userInfo.professionInfo.level2Id.equals(editedUserInfo.professionInfo.level2Id)) {
                                        areaRow.setVisibility(View.VISIBLE);
                                        areaView.setText(userInfo.research);
                                        areaChecked = true;
                                    } else {
                                        areaRow.setVisibility(View.VISIBLE);
                                        areaView.setText("");
                                        areaChecked = false;
                                    }
                                } else {
                                    // With no options for the new profession the row is hidden.
                                    // validateInput then skips the area check, and SaveProfileTask
                                    // sends an empty research value because areaView is empty.
                                    areaRow.setVisibility(View.GONE);
                                    areaView.setText("");
                                    areaChecked = false;
                                }
                                break;
                            case 9:
                                // 用户职称
                                CodeName carClassInfo = (CodeName) extras.getSerializable("car_class");
                                if (carClassInfo != null) {
                                    editedUserInfo.carClassInfo = carClassInfo;
                                    // Title label precedence: carClass2, then carClass, then name.
                                    // LoadUserInfoTask uses the same order.
                                    if (!TextUtils.isEmpty(editedUserInfo.carClassInfo.carClass2)) {
                                        titleView.setText(editedUserInfo.carClassInfo.carClass2);
                                    } else if (!TextUtils.isEmpty(editedUserInfo.carClassInfo.carClass)) {
                                        titleView.setText(editedUserInfo.carClassInfo.carClass);
                                    } else {
                                        titleView.setText(editedUserInfo.carClassInfo.name);
                                    }
                                    hasEdits = 1;
                                }
                                break;
                            case 10:
                                // 研究方向
                                if (data != null) {
                                    hasEdits = 1;
                                    ArrayList<String> mAreasData = data.getStringArrayListExtra("mAreasData");
                                    // Each returned entry loses its last three characters. The
                                    // entry is replaced at the same index, so order and size are
                                    // kept; for example, "abcdef" becomes "abc".
                                    for (int j = 0; j < mAreasData.size(); j++) {
                                        String area = mAreasData.get(j).substring(0, mAreasData.get(j).length() - 3);
                                        mAreasData.remove(j);
                                        mAreasData.add(j, area);
                                    }
                                    // The trimmed list is joined by PhoneValidator.listToString
                                    // and becomes the research text that is both stored and shown.
                                    editedUserInfo.research = PhoneValidator.listToString(mAreasData);
                                    areaRow.setVisibility(View.VISIBLE);
                                    areaView.setText(editedUserInfo.research);
                                }
                                break;

                        }
                    }
                }
                break;

            case TAKE_PICTURE:
                // 从照相机返回
                if (resultCode == Activity.RESULT_OK) {
                    // The camera writes into cameraPhotoFile, so the upload starts only if that
                    // file exists. Any upload still running is cancelled first, so only the newest
                    // image is sent.
                    if (cameraPhotoFile != null && cameraPhotoFile.exists()) {
                        avatarPath = cameraPhotoFile.getAbsolutePath();
                        File avatarFile = new File(avatarPath);
                        if (avatarFile.exists()) {
                            if (avatarUploadTask != null) {
                                avatarUploadTask.cancel(true);
                            }
                            avatarUploadTask = new AvatarUploadTask();
                            avatarUploadTask.execute();
                        }
                    }
                }
                break;

            case CHOOSE_PICTURE:
                // 从相册返回
                if (data == null) return;
                // The picked content Uri is resolved to a file path through the DATA column. A
                // missing row or column leaves imagePath null, and the pick is rejected with a
                // toast and no status refresh.
                imageUri = data.getData();
                // 返回的 URI 解析为文件路径
                String[] filePathColumn = {MediaStore.MediaColumns.DATA};
                Cursor cursor = getContentResolver().query(imageUri, filePathColumn, null, null, null);
                String imagePath = null;
                if (cursor != null) {
                    try {
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        if (columnIndex >= 0 && cursor.moveToFirst()) {
                            imagePath = cursor.getString(columnIndex);
                        }
                    } finally {
                        cursor.close();
                    }
                }
                if (TextUtils.isEmpty(imagePath)) {
                    ToastUtil.showToast(UserInfoActivity.this, "请选择图片文件");
                    return;
                }
                // Only a file whose extension FileUtils classes as "photo" becomes the avatar
                // source.
                String imageExt = FileUtils.getFileExtension(imagePath);
                String imageType = FileUtils.getFileType(imageExt);
                if ("photo".equals(imageType)) {
                    avatarPath = imagePath;
                } else {
                    ToastUtil.showToast(UserInfoActivity.this, "请选择图片文件");
                    return;
                }
                if (avatarUploadTask != null) {
                    avatarUploadTask.cancel(true);
                }
                avatarUploadTask = new AvatarUploadTask();
                avatarUploadTask.execute();
                break;

            // Codes 5 and 6 return a confirmed email or mobile. Unlike the CHOOSE_AREA versions,
            // these also update userInfo, and an empty value is ignored.
            case 5:
                if (resultCode == RESULT_OK) {
                    if (data == null) {
                        return;
                    }
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        String email = extras.getString("email");
                        if (!TextUtils.isEmpty(email)) {
                            if (editedUserInfo == null) {
                                editedUserInfo = userInfo.clone();
                            }
                            userInfo.email = email;
                            editedUserInfo.email = email;
                            emailView.setText(email);
                        }
                    }
                }
                break;

            case 6:
                if (resultCode == RESULT_OK) {
                    if (data == null) {
                        return;
                    }
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        String mobile = extras.getString("mobile");
                        if (!TextUtils.isEmpty(mobile)) {
                            if (editedUserInfo == null) {
                                editedUserInfo = userInfo.clone();
                            }
                            userInfo.mobile = mobile;
                            editedUserInfo.mobile = mobile;
                            mobileView.setText(mobile);
                        }
                    }
                }
                break;

            default:
                break;
        }
        // Status is refreshed after every result that gets here, including unknown request codes
        // and cancelled screens.
        if (certifyStatusTask != null) {
            certifyStatusTask.cancel(true);
        }
        certifyStatusTask = new CertifyStatusTask();
        certifyStatusTask.execute();
    }


    @Override
    public void onBackPressed() {
        // While edits are unsaved, back shows the save prompt instead of closing the screen.
        if (hasEdits == 1) {
            // 个人资料已修改
            showSaveConfirmDialog("是否保存修改信息？");
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void initBackButton() {
        // The back view may be absent, so the method does nothing in that case; otherwise
        // BackOrSaveListener handles the tap instead of the default back action.
        View backView = findViewById(R.id.ib_id_left);
        if (backView == null) return;
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new BackOrSaveListener(this));
    }


    @Override
    protected void onDestroy() {
        // Each task is cancelled so its onPostExecute never runs against destroyed views, and each
        // dialog is dismissed. Every field is nulled after use, so the null checks make a repeated
        // call harmless.
        super.onDestroy();
        if (quickLogin != null) {
            quickLogin.quitActivity();
        }
        if (loadUserInfoTask != null) {
            loadUserInfoTask.cancel(true);
            loadUserInfoTask = null;
        }
        if (avatarUploadTask != null) {
            avatarUploadTask.cancel(true);
            avatarUploadTask = null;
        }
        if (saveProfileTask != null) {
            saveProfileTask.cancel(true);
            saveProfileTask = null;
        }
        if (certifyStatusTask != null) {
            certifyStatusTask.cancel(true);
            certifyStatusTask = null;
        }
        if (pendingTask != null) {
            pendingTask.cancel(true);
            pendingTask = null;
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (bottomMenuDialog != null) {
            bottomMenuDialog.dismiss();
            bottomMenuDialog = null;
        }
        if (reauthDialog != null) {
            reauthDialog.dismiss();
            reauthDialog = null;
        }
        if (saveConfirmDialog != null) {
            saveConfirmDialog.dismiss();
            saveConfirmDialog = null;
        }
        if (researchAreasTask != null) {
            researchAreasTask.cancel(true);
            researchAreasTask = null;
        }
    }

    @Override
    protected void onPause() {
        // While paused the receiver is unregistered, so a commit broadcast sent while another
        // screen is in front is not seen here.
        super.onPause();
        // 取消注册认证提交广播接收
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(certifyReceiver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        // Android reports a granted permission as 0, and the results array is tested with
        // ArrayUtil.isAllZero before the action continues.
        switch (requestCode) {
            case READ_STORAGE_PERMISSIONS_REQUEST:
                if (ArrayUtil.isAllZero(grantResults)) {
                    openGallery();
                } else {
                    ToastUtil.showToast(UserInfoActivity.this
                            , this.getString(R.string.permission_read_request));
                }
                break;

            case CAMERA_PERMISSIONS_REQUEST:
                if (ArrayUtil.isAllZero(grantResults)) {
                    // After a grant, requestCameraPermission runs again; it rechecks both
                    // permissions and this time launches the camera.
                    requestCameraPermission(UserInfoActivity.this);
                } else {
                    ToastUtil.showToast(UserInfoActivity.this, this.getString(R.string.permission_camera_request));
                }

                break;


            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 取出用户信息
        SharedPreferences preferences = PrefsHolder.userPrefs;
        userToken = preferences.getString("user_token", "");
        String nick = preferences.getString("user_nick", "");

        String avatar = preferences.getString("user_avatar", null);
        if (!TextUtils.isEmpty(avatar)) {
            // The stored avatar URL keeps everything up to and including its last underscore and
            // ends in "big". Example: ".../a_middle" becomes ".../a_big".
            int pos = avatar.lastIndexOf("_");
            String small = avatar.substring(0, pos + 1) + "big";
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(small, avatarView);
        }

        // The profile is reloaded only while fields are locked. certifyState starts at 0, and
        // LoadUserInfoTask sets it to 1 only for UN_CERTIFY; after that, later resumes do not
        // fetch a new copy over the edits collected so far.
        if (this.certifyState == 0) {
            // An empty token or nickname sends the user to login and closes this screen instead of
            // loading.
            if (userToken.equals("") || nick.equals("")) {
                // 未登录
                Intent loginIntent = LoginHelper.loginIntent(hostActivity, null,
                        null, null);
                if (loginIntent != null) {
                    startActivity(loginIntent);
                }
                this.finish();
            } else {
                loadUserInfoTask = new LoadUserInfoTask();
                loadUserInfoTask.execute();
            }

        }

        // 注册认证提交广播接收
        certifyReceiver = new CertifyResultReceiver();
        // Listens for the certification-commit broadcast; CertifyResultReceiver updates the status
        // label when it arrives.
        IntentFilter filter = new IntentFilter("cn.dorvebex.android.broadcast.USER_CERTIFY_COMMIT");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(certifyReceiver, filter);
    }

    /**
     * 验证提交的补充资料是否符合要求
     */
    final boolean validateInput() {
        // Checks the displayed texts, not editedUserInfo, in a fixed order. It stops at the first
        // empty field with a toast naming it. The area is required only while its row is visible.
        String username = usernameView.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            ToastUtil.showToast(UserInfoActivity.this, "请填写用户名");
            return false;
        }
        String name = realNameView.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToast(UserInfoActivity.this, "请填写姓名");
            return false;
        }
        String gender = genderView.getText().toString().trim();
        if (TextUtils.isEmpty(gender)) {
            ToastUtil.showToast(UserInfoActivity.this, "请选择性别");
            return false;
        }
        String profession = professionView.getText().toString();
        if (TextUtils.isEmpty(profession)) {
            ToastUtil.showToast(UserInfoActivity.this, "请选择专业");
            return false;
        }
        if (areaRow.getVisibility() == View.VISIBLE) {
            String areas = areaView.getText().toString();
            if (TextUtils.isEmpty(areas)) {
                ToastUtil.showToast(UserInfoActivity.this, "请选择擅长领域");
                return false;
            }
        }
        String carClass = titleView.getText().toString().trim();
        if (TextUtils.isEmpty(carClass)) {
            ToastUtil.showToast(UserInfoActivity.this, "请选择职称");
            return false;
        }
        String mobile = mobileView.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.showToast(UserInfoActivity.this, "请绑定手机号");
            return false;
        }
        String schoolName = schoolView.getText().toString().trim();
        String companyName = companyView.getText().toString().trim();
        // A title shown as "学生" needs only a school or a company. Any other title needs both.
        // Example: a "学生" title with no school but a company passes; any other title with that
        // input fails on the school check.
        if (TextUtils.equals(carClass, "学生")) {
            // 单位或学校至少填一个
            if (TextUtils.isEmpty(schoolName) && TextUtils.isEmpty(companyName)) {
                ToastUtil.showToast(UserInfoActivity.this, "请选择学校或单位");
                return false;
            }
        } else {
            if (TextUtils.isEmpty(schoolName)) {
                ToastUtil.showToast(UserInfoActivity.this, "请选择学校");
                return false;
            }
            if (TextUtils.isEmpty(companyName)) {
                ToastUtil.showToast(UserInfoActivity.this, "请选择单位");
                return false;
            }
        }
        return true;
    }


    private void bindClickListeners() {
        // Each row gets its own listener object built with this activity, so every listener
        // reaches the views and fields through it.
        certifyButton.setOnClickListener(new UserInfoEditClickListener(this));
        avatarView.setOnClickListener(avatarClickListener);
        avatarRow.setOnClickListener(new NicknameEditClickListener(this));
        certifyRow.setOnClickListener(new UserInfoCertifyClickListener(this));
        realNameRow.setOnClickListener(new UserInfoNameEditClickListener(this));
        genderRow.setOnClickListener(new UserInfoRadioClickListener(this));
        schoolRow.setOnClickListener(new UserInfoSchoolClickListener(this));
        companyRow.setOnClickListener(new UserInfoCompanyClickListener(this));
        professionRow.setOnClickListener(new UserInfoProfessionClickListener(this));
        areaRow.setOnClickListener(new UserInfoAreasClickListener(this));
        titleRow.setOnClickListener(new UserInfoCarclassClickListener(this));
        emailRow.setOnClickListener(new UserEmailClickListener(this));
        mobileRow.setOnClickListener(new UserMobileClickListener(this));
    }

    private void initViews() {
        initHeader();
        initBackButton();
        certifyButton = findViewById(R.id.TV_cert);
        // The top-right button starts as the save action; LoadUserInfoTask relabels it for the
        // certifying and certified states.
        certifyButton.setText(R.string.save);
        certifyButton.setVisibility(View.VISIBLE);

        avatarView = findViewById(R.id.IV_portrait);
        certifyStatusView = findViewById(R.id.TV_cert_status);
        certifyRow = findViewById(R.id.LLay_cert_status);
        // The certification-status row stays hidden on this screen.
        certifyRow.setVisibility(View.GONE);
        userIdView = findViewById(R.id.TV_user_id);

        avatarRow = findViewById(R.id.RLay_portrait);
        usernameView = findViewById(R.id.TV_username);
        usernameArrow = findViewById(R.id.TV_username_arrow);
        realNameView = findViewById(R.id.TV_real_name);
        realNameRow = findViewById(R.id.LLay_real_name);
        genderView = findViewById(R.id.TV_gender);
        genderRow = findViewById(R.id.LLay_gender);
        schoolView = findViewById(R.id.TV_school);
        schoolRow = findViewById(R.id.RLay_school);
        companyView = findViewById(R.id.TV_company);
        companyRow = findViewById(R.id.LLay_company);
        professionView = findViewById(R.id.TV_profession);
        professionRow = findViewById(R.id.RLay_profession);
        titleView = findViewById(R.id.TV_user_title);
        titleRow = findViewById(R.id.RLay_user_title);
        emailView = findViewById(R.id.TV_email);
        emailRow = findViewById(R.id.RLay_email);
        mobileView = findViewById(R.id.TV_mobile);
        mobileRow = findViewById(R.id.RLay_mobile);
        areaView = findViewById(R.id.TV_profession_area);
        areaRow = findViewById(R.id.LLay_profession_area);
        // The progress view is looked up by an id from a library's R class, not the app's own R.
        progressView = findViewById(com.shuyu.gsyvideoplayer.lib.R.id.progress);
    }

    final void showReauthDialog() {
        // Builds a new cancel/confirm dialog each time and stores it in reauthDialog so onDestroy
        // can dismiss it. The confirm button is relabelled "重新认证", and EditInfoListener handles
        // it.
        reauthDialog = DialogUtils.createDialog(hostActivity);
        Window dialogWindow = reauthDialog.getWindow();
        dialogWindow.setBackgroundDrawableResource(R.drawable.layerlist_dialog_bg_white);
        LayoutInflater inflater = LayoutInflater.from(hostActivity);
        View root = inflater.inflate(R.layout.dialog_btn_cancel_and_ok, null);
        View cancelView = root.findViewById(R.id.dialogs_cancel);
        Button okButton = root.findViewById(R.id.dialogs_ok);
        okButton.setText("重新认证");
        TextView msgView = root.findViewById(R.id.TV_msg);
        msgView.setText("修改资料需重新认证");
        View attiView = root.findViewById(R.id.TV_attitude);
        // The extra text view in the shared dialog layout is hidden by default and is made visible
        // for this message.
        attiView.setVisibility(View.VISIBLE);

        cancelView.setOnClickListener(new DismissDialogListener(this));
        okButton.setOnClickListener(new EditInfoListener(this));
        reauthDialog.setContentView(root);
        reauthDialog.show();
    }

    final void showEditMenu() {
        // The avatar menu is inflated against the activity's root layout without being attached,
        // so the layout parameters resolve while the Dialog owns the view.
        bottomMenuDialog = new Dialog(hostActivity, R.style.ActionSheetDialogStyle);
        RelativeLayout rootLayout = findViewById(R.id.RLay_user_info);
        LayoutInflater inflater = LayoutInflater.from(hostActivity);
        View root = inflater.inflate(R.layout.layerlist_portrait_update, rootLayout, false);
        TextView cancelView = root.findViewById(R.id.TV_cancel);
        TextView takePictureView = root.findViewById(R.id.TV_take_picture);
        TextView openAlbumView = root.findViewById(R.id.TV_open_album);
        cancelView.setOnClickListener(new UserInfoDialogDismissListener(this));

        // 打开照相机
        takePictureView.setOnClickListener(new UserInfoAvatarClickListener(this));
        // 打开图片选择器
        openAlbumView.setOnClickListener(new StoragePermissionClickListener(this));
        bottomMenuDialog.setContentView(root);
        bottomMenuDialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = bottomMenuDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Full width and bottom gravity make the dialog appear as a bottom sheet.
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
        bottomMenuDialog.show();
    }

    final void showSaveConfirmDialog(String msg) {
        // Reuses the cancel/confirm layout as a save prompt: "保存" goes to ProxyClickListener and
        // "不保存" goes to CancelExitListener. The dialog is stored so onDestroy can dismiss it.
        saveConfirmDialog = DialogUtils.createDialog(hostActivity);
        LayoutInflater inflater = LayoutInflater.from(hostActivity);
        View root = inflater.inflate(R.layout.dialog_btn_cancel_and_ok, null);
        Button okButton = root.findViewById(R.id.dialogs_ok);
        Button cancelView = root.findViewById(R.id.dialogs_cancel);
        TextView msgView = root.findViewById(R.id.TV_msg);
        msgView.setText(msg);
        okButton.setText("保存");
        cancelView.setText("不保存");
        cancelView.setOnClickListener(new CancelExitListener(this));
        okButton.setOnClickListener(new ProxyClickListener(this));
        saveConfirmDialog.setContentView(root);
        saveConfirmDialog.show();
    }


    final void openGallery() {
        // Asks for a single image from external media; the result comes back in the CHOOSE_PICTURE
        // branch of onActivityResult.
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, null);
        photoPickerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(photoPickerIntent, CHOOSE_PICTURE);
    }

    /**
     * 保存个人资料修改的异步请求
     */
    class SaveProfileTask extends AsyncTask<Object, Integer, String> {

        /**
         * error and networkAvailable are set on the task instance by the earlier steps and read in
         * onPostExecute, which skips the request outcome when either shows a problem.
         */
        private Exception error;
        private boolean networkAvailable = false;

        @Override
        protected void onPreExecute() {
            // A network type of 0 counts as no connection. The save button is disabled only when a
            // request will actually be sent.
            networkAvailable = NetworkUtil.getNetworkType(hostActivity) != 0;
            if (networkAvailable) {
                certifyButton.setEnabled(false);
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            String response = null;
            try {
                if (networkAvailable) {
                    // An empty area label clears research in the working copy before sending, so a
                    // hidden or unfilled area row does not send the earlier research text.
                    if (TextUtils.isEmpty(areaView.getText().toString())) {
                        editedUserInfo.research = "";
                    }
                    response = UserApi.updateUserInfo(userToken, editedUserInfo, null);
                }
            } catch (Exception e) {
                this.error = e;
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            // Re-enabled on every path, which matches the disable in onPreExecute, since enabling
            // an already enabled button changes nothing.
            certifyButton.setEnabled(true);
            if (!networkAvailable) {
                ToastUtil.showToast(UserInfoActivity.this, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
            if (error != null) {
                ToastUtil.showToast(UserInfoActivity.this, error.getMessage(), MessageType.NET);
                return;
            }
            // A non-empty err_msg is shown and hasEdits stays 1, so back still prompts. A response
            // that cannot be parsed shows the network-error toast.
            try {
                JSONObject result = new JSONObject(response);
                String err = result.optString("err_msg");
                if (!TextUtils.isEmpty(err)) {
                    ToastUtil.showToast(UserInfoActivity.this, err);
                    return;
                }
                String success = result.optString("success_msg");
                if (TextUtils.isEmpty(success)) {
                    success = "修改成功";
                }

                ToastUtil.showToast(UserInfoActivity.this, success);

                // 个人资料修改成功，将 hasEdits 重置
                hasEdits = 0;

                // After a successful save, the certification status is fetched again and the field
                // arrows are redrawn for the current certifyState.
                if (certifyStatusTask != null) {
                    certifyStatusTask.cancel(true);
                }
                certifyStatusTask = new CertifyStatusTask();
                certifyStatusTask.execute();

                updateFieldIcons(certifyState);
            } catch (Exception e) {

                ToastUtil.showToast(UserInfoActivity.this, "网络异常", MessageType.NET);
            }
        }
    }

    /**
     * Arrows on the right edge of a field show that it can be tapped. State 0 clears them on every
     * field except the nickname arrow, which is left as it was.
     */
    private void updateFieldIcons(int certifyState) {
        // certifyState 为 0 时清除各字段的右箭头，否则为可编辑字段显示右箭头
        if (certifyState == 0) {
            realNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            genderView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            schoolView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            companyView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            professionView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            emailView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mobileView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            areaView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            // The nickname arrow shows only while nickUpdated is 0, so a nickname that has been
            // changed once stays without an arrow.
            if (userInfo.nickUpdated == 0) {
                usernameArrow.setCompoundDrawablesWithIntrinsicBounds(
                        0, 0, R.drawable.account_rightarrow, 0);
                usernameArrow.setVisibility(View.VISIBLE);
            } else {
                usernameArrow.setVisibility(View.GONE);
            }
            genderView.setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, R.drawable.account_rightarrow, 0);
            realNameView.setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, R.drawable.account_rightarrow, 0);
            schoolView.setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, R.drawable.account_rightarrow, 0);
            companyView.setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, R.drawable.account_rightarrow, 0);
            professionView.setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, R.drawable.account_rightarrow, 0);
            titleView.setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, R.drawable.account_rightarrow, 0);
            areaView.setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, R.drawable.account_rightarrow, 0);
            // 邮箱、手机号为空时才显示右箭头
            if (TextUtils.isEmpty(emailView.getText())) {
                emailView.setCompoundDrawablesWithIntrinsicBounds(
                        0, 0, R.drawable.account_rightarrow, 0);
            } else {
                emailView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            if (TextUtils.isEmpty(mobileView.getText())) {
                mobileView.setCompoundDrawablesWithIntrinsicBounds(
                        0, 0, R.drawable.account_rightarrow, 0);
            } else {
                mobileView.setCompoundDrawablesWithIntrinsicBounds(
                        0, 0, 0, 0);
            }
        }
    }

    /**
     * 加载用户资料的异步请求
     */
    private class LoadUserInfoTask extends AsyncTask<Object, Integer, String> {

        /**
         * error and networkAvailable are per-task state, passed from the earlier steps to
         * onPostExecute.
         */
        private Exception error;
        private boolean networkAvailable = false;

        @Override
        public void onPreExecute() {
            // The progress view is shown even without a network, and onPostExecute hides it on
            // every path.
            networkAvailable = NetworkUtil.getNetworkType(hostActivity) != 0;
            progressView.setVisibility(View.VISIBLE);
        }

        @Override
        public String doInBackground(Object... params) {
            String response = null;
            try {
                if (networkAvailable) {
                    response = UserApi.getUserInfo(userToken, null);
                }
            } catch (Exception e) {
                this.error = e;
            }
            return response;
        }

        @Override
        public void onPostExecute(String response) {
            progressView.setVisibility(View.GONE);
            if (!networkAvailable) {
                ToastUtil.showToast(UserInfoActivity.this, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
            if (error != null) {
                ToastUtil.showToast(UserInfoActivity.this, error.getMessage(), MessageType.NET);
                return;
            }
            try {
                // 填充新的数据
                JSONObject result = new JSONObject(response);
                // The profile is read from the "data" object and replaces userInfo entirely. If
                // this step or any later one throws, for example because a nested object is null,
                // only the network-error toast is shown.
                userInfo = new UserInfo(result.optJSONObject("data"));
                userIdView.setText(String.valueOf(userInfo.userId));

                usernameView.setText(userInfo.nick);
                certifyStatusView.setText(userInfo.certifyStatus.getLabel());
                realNameView.setText(userInfo.name);
                genderView.setText(userInfo.gender);
                if (!TextUtils.isEmpty(userInfo.schoolInfo.schoolOther)) {
                    schoolView.setText(userInfo.schoolInfo.schoolOther);
                } else {
                    schoolView.setText(userInfo.schoolInfo.name);
                }
                if (!TextUtils.isEmpty(userInfo.companyInfo.remark)) {
                    companyView.setText(userInfo.companyInfo.remark);
                } else {
                    companyView.setText(userInfo.companyInfo.name);
                }
                professionView.setText(userInfo.professionInfo.name);
                if (!TextUtils.isEmpty(userInfo.carClassInfo.carClass2)) {
                    titleView.setText(userInfo.carClassInfo.carClass2);
                } else if (!TextUtils.isEmpty(userInfo.carClassInfo.carClass)) {
                    titleView.setText(userInfo.carClassInfo.carClass);
                } else {
                    titleView.setText(userInfo.carClassInfo.name);
                }
                // 脱敏处理邮箱
                if (org.apache.commons.lang3.StringUtils.isNotEmpty(userInfo.email)) {
                    // The email and mobile are shown masked by DataMaskUtil. The unmasked mobile
                    // is also saved as user_mobile in the user preferences.
                    emailView.setText(DataMaskUtil.maskEmail(userInfo.email));
                } else {
                    emailView.setText("");
                }
                if (!TextUtils.isEmpty(userInfo.mobile)) {
                    mobileView.setText(DataMaskUtil.maskPhone(userInfo.mobile));
                    // 保存手机号
                    PrefsHolder.userPrefs.edit().putString("user_mobile",
                            userInfo.mobile).apply();
                } else {
                    mobileView.setText("");
                }
                // 没有擅长领域且未获取到领域选项时隐藏该行
                if (TextUtils.isEmpty(userInfo.research) && researchAreas == null) {
                    // The area row is hidden only when there is no research text and no options
                    // have been fetched yet. Otherwise it shows the current research text.
                    areaRow.setVisibility(View.GONE);
                    areaView.setText("");
                    areaChecked = false;
                } else {
                    areaRow.setVisibility(View.VISIBLE);
                    areaView.setText(userInfo.research);
                    areaChecked = true;
                }
                // UN_CERTIFY unlocks the fields (certifyState 1). A fresh working copy is made
                // only when isEdit is "N"; otherwise any existing editedUserInfo is kept.
                if (userInfo.certifyStatus == CertifyStatus.UN_CERTIFY) {
                    // 待认证
                    if ("N".equals(userInfo.isEdit)) {
                        // 资料未修改过时复制一份作为编辑副本
                        editedUserInfo = userInfo.clone();
                    }
                    certifyState = 1;
                    updateFieldIcons(certifyState);
                    certifyStatusView.setTextColor(ResourcesCompat.getColor(
                            hostActivity.getResources(), R.color.red, null));
                } else if (userInfo.certifyStatus == CertifyStatus.CERTIFYING) {
                    // 个人信息已完善，正在认证
                    certifyButton.setText(R.string.certify_now);
                    certifyButton.setVisibility(View.INVISIBLE);
                    certifyState = 0;
                    updateFieldIcons(certifyState);
                    certifyStatusView.setCompoundDrawables(null, null, null, null);
                    certifyStatusView.setTextColor(ResourcesCompat.getColor(
                            hostActivity.getResources(), R.color.red, null));
                } else {
                    // 已认证
                    certifyButton.setText(R.string.certify_now);
                    certifyState = 0;
                    updateFieldIcons(certifyState);
                    // For a certified user, an isCertifying value of "Y" means a new certification
                    // is under review. The label then changes to "重新认证中" and the button is hidden.
                    if ("Y".equals(userInfo.isCertifying)) {
                        certifyStatusView.setText("重新认证中");
                        certifyStatusView.setTextColor(ResourcesCompat.getColor(
                                hostActivity.getResources(), R.color.red, null));
                        certifyButton.setVisibility(View.INVISIBLE);
                    }
                    certifyStatusView.setCompoundDrawables(null, null, null, null);
                    editedUserInfo = userInfo.clone();
                }
                // 加载擅长领域
                String areaId = "";
                // The deepest non-zero profession level id chooses the options to fetch. Example:
                // level3Id null and level2Id 42 gives "42". If all three are null or 0, nothing is
                // fetched.
                if (userInfo.professionInfo != null && userInfo.professionInfo.level3Id != null
                        && userInfo.professionInfo.level3Id != 0) {
                    areaId += userInfo.professionInfo.level3Id;
                } else if (userInfo.professionInfo != null && userInfo.professionInfo.level2Id != null
                        && userInfo.professionInfo.level2Id != 0) {
                    areaId += userInfo.professionInfo.level2Id;
                } else if (userInfo.professionInfo != null && userInfo.professionInfo.level1Id != null
                        && userInfo.professionInfo.level1Id != 0) {
                    areaId += userInfo.professionInfo.level1Id;
                }
                if (!TextUtils.isEmpty(areaId) && firstLoad) {
                    firstLoad = false;
                    researchAreasTask = new ResearchAreasTask(areaId);
                    researchAreasTask.execute();
                }

            } catch (Exception e) {
                ToastUtil.showToast(UserInfoActivity.this, "网络异常", MessageType.NET);
            }
        }
    }

    /**
     * 变更头像的异步请求
     */
    class AvatarUploadTask extends AsyncTask<Object, Integer, String> {

        /**
         * error and networkAvailable carry the outcome of the earlier steps into onPostExecute.
         */
        private Exception error;
        private boolean networkAvailable = false;

        @Override
        protected void onPreExecute() {
            networkAvailable = NetworkUtil.getNetworkType(hostActivity) != 0;
            if (networkAvailable) {
                avatarView.setEnabled(false);
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            String response = null;
            try {
                if (networkAvailable) {
                    // If compression throws, compressedAvatarPath is reset to null, so the upload
                    // below falls back to the original file.
                    if (!TextUtils.isEmpty(avatarPath)) {
                        // 生成压缩后的图片，压缩图片名后添加 _s
                        try {
                            // The compressed copy is named from the current time in milliseconds
                            // plus "_s.jpg". It is made in doInBackground, before the upload starts.
                            String compressName = System.currentTimeMillis() + "_s.jpg";
                            compressedAvatarPath = ImageUtil.compressImage(hostActivity,
                                    avatarPath, compressName, 75);
                        } catch (Exception e) {
                            compressedAvatarPath = null;
                        }
                    }
                    // The compressed copy is sent when it exists; otherwise the original
                    // avatarPath is uploaded.
                    if (!TextUtils.isEmpty(compressedAvatarPath)) {
                        response = UserApi.uploadAvatar(userToken, compressedAvatarPath);
                    } else {
                        response = UserApi.uploadAvatar(userToken, avatarPath);
                    }
                }
            } catch (Exception e) {
                this.error = e;
            }
            return response;
        }

        @Override
        protected void onPostExecute(final String response) {
            // Without a network the avatar was never disabled, so returning before
            // setEnabled(true) still leaves it enabled.
            if (!networkAvailable) {
                ToastUtil.showToast(UserInfoActivity.this, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
            avatarView.setEnabled(true);
            if (error != null) {
                ToastUtil.showToast(UserInfoActivity.this, error.getMessage(), MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(response)) {
                return;
            }
            try {
                JSONObject root = new JSONObject(response);
                String err = root.optString("err_msg");
                if (!TextUtils.isEmpty(err)) {
                    ToastUtil.showToast(UserInfoActivity.this, err);
                    return;
                }
                JSONObject data = root.optJSONObject("data");
                if (data != null) {
                    String avatarUrl = data.optString("avatar_url");
                    // The returned URL keeps everything up to and including its last underscore
                    // and ends in "middle"; this is shown and stored as user_avatar. Example:
                    // ".../x_orig" becomes ".../x_middle", and the next onResume turns it into
                    // ".../x_big".
                    int pos = avatarUrl.lastIndexOf("_");
                    String small = avatarUrl.substring(0, pos + 1) + "middle";
                    com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(small, avatarView);
                    // 变更头像成功后更新本地备份 user_avatar
                    PrefsHolder.userPrefs.edit().putString("user_avatar", small).apply();
                }
                ToastUtil.showToast(UserInfoActivity.this, "头像更新成功");

                // The paths are cleared only on success; after an error they stay set.
                avatarPath = null;
                compressedAvatarPath = null;
            } catch (Exception e) {

                ToastUtil.showToast(UserInfoActivity.this, e.getMessage());
            }
        }
    }

    /**
     * 获取用户认证状态的异步请求
     */
    class CertifyStatusTask extends AsyncTask<Object, Integer, String> {

        private Exception error;

        @Override
        protected String doInBackground(Object... params) {
            String response = null;
            try {
                // Runs without a network check and uses the stored user_id, which defaults to "0".
                // A non-numeric id throws inside the try and is only logged.
                response = UserApi.getCertifyStatus(Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0")));
            } catch (Exception e) {
                this.error = e;
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            // Transport and parse failures are only logged, with no toast. Only a server err_msg
            // is shown to the user.
            if (error != null) {
                Log.e(TAG, error.toString());
                return;
            }
            if (TextUtils.isEmpty(response)) {
                return;
            }
            try {
                JSONObject result = new JSONObject(response);
                String err = result.optString("err_msg");
                if (!TextUtils.isEmpty(err)) {
                    ToastUtil.showToast(UserInfoActivity.this, err);
                    return;
                }
                boolean isCompleteBoolean;
                String isComplete;
                JSONObject data = result.getJSONObject("data");
                isComplete = data.optString("is_complete");
                String isCertify = data.optString("is_certify");
                isCompleteBoolean = "Y".equals(isComplete);
                // "Y" maps to CERTIFIED and "N" maps to UN_CERTIFY. Any other value, including a
                // missing one, maps to CERTIFYING and sets isCertifying to "W".
                if (isCertify.equals("Y")) {
                    // 已认证
                    userInfo.isCertifying = "Y";
                    userInfo.certifyStatus = CertifyStatus.CERTIFIED;
                    certifyStatusView.setText(userInfo.certifyStatus.getLabel());
                } else if (isCertify.equals("N")) {
                    // 未认证
                    userInfo.isCertifying = "N";
                    userInfo.certifyStatus = CertifyStatus.UN_CERTIFY;
                    certifyStatusView.setText(userInfo.certifyStatus.getLabel());
                } else {
                    userInfo.isCertifying = "W";
                    // 认证中
                    userInfo.certifyStatus = CertifyStatus.CERTIFYING;
                    certifyStatusView.setText(userInfo.certifyStatus.getLabel());
                }
                // 保存资料完善及认证状态
                SharedPreferences.Editor editor = PrefsHolder.userPrefs.edit();
                // Profile completeness is stored as 1 or 0, taken from is_complete being "Y", and
                // the raw is_certify string is stored next to it.
                editor.putInt("is_user_profile_complete", isCompleteBoolean ? 1 : 0);
                editor.putString("is_user_certify", isCertify);
                editor.apply();

            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
    }

    /**
     * 权衡上传图片权限后打开相机
     */
    protected void requestCameraPermission(Activity activity) {
        // Both storage-write and camera permissions are checked. If either one is missing, both
        // are requested, and onRequestPermissionsResult calls back into this method after a grant.
        int permissionWrite = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionCamera = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
        if ((permissionWrite != PackageManager.PERMISSION_GRANTED || permissionCamera != PackageManager.PERMISSION_GRANTED)) {
            // 没有相机或存储写入权限，请求权限

            ActivityCompat.requestPermissions(activity, cameraPermissions, CAMERA_PERMISSIONS_REQUEST);

        } else {
            /*拍照的intent*/
            if (!photoDir.exists()) {
                photoDir.mkdirs();
            }
            // The capture always goes to the same face.jpg in photoDir, so each new photo
            // overwrites the previous one.
            cameraPhotoFile = new File(photoDir, "face.jpg");
            Intent takePhoteIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // From Android 7.0, a file Uri cannot be passed to another app, so the file is exposed
            // through FileProvider under the app's authority. Older versions pass the plain file
            // Uri.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {  // Android 7.0 及以上使用 FileProvider 获取 Uri
                takePhoteIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri contentUri = FileProvider.getUriForFile(getApplicationContext(),
                        "cn.dorvebex.android.provider", cameraPhotoFile);
                takePhoteIntent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
            } else {
                takePhoteIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraPhotoFile));
            }
            startActivityForResult(takePhoteIntent, TAKE_PICTURE);

            // 摄影后取出拍摄文件进行上传

        }
    }

    /**
     * 获取擅长领域选项的异步请求
     */
    class ResearchAreasTask extends AsyncTask<Object, Integer, String> {

        private boolean networkAvailable = false;
        private String areaId;
        private Exception error;

        /**
         * The id is the deepest non-zero profession level id, as computed in LoadUserInfoTask.
         */
        ResearchAreasTask(String id) {
            areaId = id;
        }

        @Override
        protected void onPreExecute() {

            networkAvailable = NetworkUtil.getNetworkType(hostActivity) != 0;
        }

        @Override
        protected String doInBackground(Object... params) {
            String response = null;
            try {
                if (networkAvailable) {
                    response = UserApi.getResearchAreas(areaId);
                }
            } catch (Exception e) {
                this.error = e;
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            if (!networkAvailable) {
                ToastUtil.showToast(UserInfoActivity.this, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
            if (error != null) {
                ToastUtil.showToast(UserInfoActivity.this, error.getMessage(), MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(response)) {
                return;
            }
            try {
                // researchAreas is replaced with a new list before parsing. A response without a
                // research array therefore leaves it empty but non-null, which keeps
                // LoadUserInfoTask from hiding the area row on later loads.
                researchAreas = new ArrayList<>();
                JSONObject areaObj = new JSONObject(response);
                JSONArray areaArr = areaObj.optJSONObject("data").optJSONArray("research");
                if (areaArr != null && areaArr.length() > 0) {
                    for (int i = 0; i < areaArr.length(); i++) {
                        String area = areaArr.getString(i);
                        researchAreas.add(area);
                    }
                }
                // 研究方向为空，但是个人资料有研究方向选项时，提醒用户必选
                if (TextUtils.isEmpty(userInfo.research) && researchAreas.size() > 0) {
                    // When options exist but the user has no research yet, the empty row is shown
                    // so validateInput requires a choice before saving.
                    areaRow.setVisibility(View.VISIBLE);
                    areaView.setText("");
                    areaChecked = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles the certification-commit broadcast registered in onResume by marking the user as
     * certifying and hiding the certify button.
     */
    private class CertifyResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            userInfo.isCertifying = "Y";
            certifyButton.setVisibility(View.INVISIBLE);
            certifyStatusView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            // An already certified user keeps CERTIFIED and is shown "重新认证中" in red. Anyone else
            // moves to CERTIFYING.
            if (userInfo.certifyStatus == CertifyStatus.CERTIFIED) {
                certifyStatusView.setText("重新认证中");
                certifyStatusView.setTextColor(ResourcesCompat.getColor(
                        hostActivity.getResources(), R.color.red, null));
                return;
            }
            userInfo.certifyStatus = CertifyStatus.CERTIFYING;
            certifyStatusView.setText(userInfo.certifyStatus.getLabel());
        }
    }

    /**
     * 预取本机号码，用于一键绑定手机号
     */
    final void prefetchMobile(Context context, UserInfo info) {
        // A null profile does nothing. The QuickLogin instance and its bind-mobile UI config are
        // set up only on the first call.
        if (info == null) {
            return;
        }
        if (quickLogin == null) {
            quickLogin = ((AppApplication) getApplication()).quickLogin;
            quickLogin.setUnifyUiConfig(LoginUiConfigs.buildBindMobileConfig(this));
        }
        // BindMobilePreListener receives the prefetch result along with the context and profile
        // given here.
        quickLogin.prefetchMobileNumber(new BindMobilePreListener(UserInfoActivity.this, context, info));
    }

    /**
     * 调用 SDK 一键绑定
     *
     * @param context 上下文
     */
    void onePassLogin(Context context, UserInfo info) {
        // quickLogin is assigned only in prefetchMobile, so that method must have run before this
        // one.
        quickLogin.onePass(
                new BindTokenListener(UserInfoActivity.this, context, info));
    }

    /**
     * 显示正在努力加载的对话框
     *
     * @param msg 消息
     */
    final void showLoadingDialog(String msg) {
        // Each call creates a new dialog and overwrites the field; onDestroy dismisses the most
        // recent one.
        loadingDialog = DialogUtils.createAlertDialog(hostActivity, msg);
        loadingDialog.show();
    }
}

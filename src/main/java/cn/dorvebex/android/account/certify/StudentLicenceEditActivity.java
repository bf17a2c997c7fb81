/*
 * Drives the student certification screen, where up to three photo slots are filled from the
 * camera or gallery and sent with the user's profile to UserApi.checkUpload. Intent extras can
 * supply the user, a source tag and a CardInfo that decides which of two photo sections appear; if
 * no user is passed, UserInfoLoadTask fetches one. selectedPhotoSlot decides which slot a camera
 * or gallery result fills in onActivityResult. CertifySubmitTask compresses the chosen photos on
 * the main thread and uploads them in the background, then reports to analytics and moves on to a
 * success screen or a reward page.
 */
package cn.dorvebex.android.account.certify;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.dorvebex.android.R;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.common.util.ArrayUtil;
import cn.dorvebex.android.common.util.FileUtils;
import cn.dorvebex.android.common.util.ImageUtil;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.StorageDirs;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.UrlIntentResolver;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.model.CardInfo;
import cn.dorvebex.android.model.UserInfo;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class StudentLicenceEditActivity extends BaseCompatActivity {
    static final String[] readStoragePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * startCameraCapture requests both permissions together under code 11 whenever either one is
     * missing.
     */
    private static final String[] cameraPermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    /**
     * Resolved once when the class loads; startCameraCapture creates the directory if it is absent
     * and writes each captured photo into it.
     */
    private static final File photoDir = StorageDirs.getImageDir();
    /**
     * Read from preferences in onCreate, with an empty string as the default; it goes to both API
     * calls and is added to the reward URL only when non-empty.
     */
    private String token;
    /**
     * Taken from the intent extras or, when absent, from UserInfoLoadTask; CertifySubmitTask
     * writes jobType and cardType into it before uploading.
     */
    UserInfo userInfo;
    private View progressView;
    private Button submitButton;
    ImageView photoOne, photoTwo, photoThree;
    ImageView removeOne, removeTwo, removeThree;
    ImageView deleteOne, deleteTwo, deleteThree;
    private LinearLayout primaryLayout;
    private LinearLayout secondaryLayout;
    private ImageView tipOneIcon;
    private ImageView tipTwoIcon;
    private ImageView tipThreeIcon;
    Dialog dialog;
    String certifyFrom;
    /**
     * Optional CardInfo from the extras; when it is null, initViews shows both sections and
     * applies no backgrounds.
     */
    CardInfo certifyStatus;
    /**
     * Full paths of the chosen originals, set in onActivityResult; a null or empty path marks an
     * unfilled slot.
     */
    String photoOnePath, photoTwoPath, photoThreePath;
    /**
     * Compressed copies made in CertifySubmitTask.onPreExecute; each is null when its compression
     * failed, and the original is then uploaded instead.
     */
    private String thumbOnePath, thumbTwoPath, thumbThreePath;
    /**
     * Slot that the next camera or gallery result fills: 1 and 2 map to the first two images, and
     * every other value, including the initial 0, maps to the third.
     */
    int selectedPhotoSlot = 0;
    /**
     * File the camera app was told to write into; the 1002 result reads the photo back from it.
     */
    private File cameraFile;
    /**
     * Both task references are kept so onDestroy can cancel them.
     */
    private UserInfoLoadTask loadTask;
    CertifySubmitTask submitTask;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the gallery pick started by openGallery, and 1002 is the capture started by
        // startCameraCapture.
        switch (requestCode) {
            case 1001:
                if (resultCode == RESULT_OK) {
                    try {
                        // Resolves the picked content URI to a file path through the MediaStore
                        // DATA column; any exception in this block is only logged, and the slot
                        // keeps its previous content.
                        Uri uri = data.getData();
                        String[] filePathColumns = {MediaStore.Images.Media.DATA };
                        Cursor c = getContentResolver().query(uri, filePathColumns, null, null, null);
                        c.moveToFirst();
                        int columnIndex = c.getColumnIndex(filePathColumns[0]);
                        String photoPath = c.getString(columnIndex);
                        c.close();
                        String fileExt = FileUtils.getFileExtension(photoPath);
                        String fileType = FileUtils.getFileType(fileExt);
                        // The type is judged from the file extension alone; anything FileUtils
                        // does not class as "photo" shows a toast and leaves every slot unchanged.
                        if (!"photo".equals(fileType)) {
                            ToastUtil.showToast(StudentLicenceEditActivity.this, "请选择图片文件");
                            return;
                        }
                        // Filling slot 1 also makes photoTwo visible, while slots 2 and 3 only
                        // reveal their own remove and delete controls.
                        if (selectedPhotoSlot == 1) {
                            photoOnePath = photoPath;
                            // Passes the preview's current width and height as the decode target
                            // for the bitmap.
                            Bitmap resultBitmap = ImageUtil.decodeBitmap(photoOnePath, photoOne.getWidth(), photoOne.getHeight());
                            // Drops any padding so the picked image fills the whole view.
                            photoOne.setPadding(0, 0, 0, 0);
                            photoOne.setImageBitmap(resultBitmap);
                            removeOne.setVisibility(View.VISIBLE);
                            photoTwo.setVisibility(View.VISIBLE);
                            deleteOne.setVisibility(View.VISIBLE);
                        } else if (selectedPhotoSlot == 2) {
                            photoTwoPath = photoPath;
                            Bitmap resultBitmap = ImageUtil.decodeBitmap(photoTwoPath, photoTwo.getWidth(), photoTwo.getHeight());
                            photoTwo.setPadding(0, 0, 0, 0);
                            photoTwo.setImageBitmap(resultBitmap);
                            removeTwo.setVisibility(View.VISIBLE);
                            deleteTwo.setVisibility(View.VISIBLE);
                        } else {
                            photoThreePath = photoPath;
                            Bitmap resultBitmap = ImageUtil.decodeBitmap(photoThreePath, photoThree.getWidth(), photoThree.getHeight());
                            photoThree.setPadding(0, 0, 0, 0);
                            photoThree.setImageBitmap(resultBitmap);
                            removeThree.setVisibility(View.VISIBLE);
                            deleteThree.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage());
                    }
                }
                break;
            case 1002:
                // resultCode is not read here: a capture counts as done when the target file
                // exists, so a cancelled capture that created no file leaves the slot unchanged.
                if (cameraFile != null && cameraFile.exists()) {
                    if (selectedPhotoSlot == 1) {
                        // Same per-slot handling as the gallery branch, but using the captured
                        // file's absolute path.
                        photoOnePath = cameraFile.getAbsolutePath();
                        Bitmap resultBitmap = ImageUtil.decodeBitmap(photoOnePath, photoOne.getWidth(), photoOne.getHeight());
                        photoOne.setPadding(0, 0, 0, 0);
                        photoOne.setImageBitmap(resultBitmap);
                        removeOne.setVisibility(View.VISIBLE);
                        photoTwo.setVisibility(View.VISIBLE);
                        deleteOne.setVisibility(View.VISIBLE);
                    } else if (selectedPhotoSlot == 2) {
                        photoTwoPath = cameraFile.getAbsolutePath();
                        Bitmap resultBitmap = ImageUtil.decodeBitmap(photoTwoPath, photoTwo.getWidth(), photoTwo.getHeight());
                        photoTwo.setPadding(0, 0, 0, 0);
                        photoTwo.setImageBitmap(resultBitmap);
                        removeTwo.setVisibility(View.VISIBLE);
                        deleteTwo.setVisibility(View.VISIBLE);
                    } else {
                        photoThreePath = cameraFile.getAbsolutePath();
                        Bitmap resultBitmap = ImageUtil.decodeBitmap(photoThreePath, photoThree.getWidth(), photoThree.getHeight());
                        photoThree.setPadding(0, 0, 0, 0);
                        photoThree.setImageBitmap(resultBitmap);
                        removeThree.setVisibility(View.VISIBLE);
                        deleteThree.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_licence_edit);
        // Set before the tasks and dialog run, since they build toasts, intents and views from
        // context.
        context = this;
        token = PrefsHolder.userPrefs.getString("user_token", "");
        // Extras provide the user, a source tag that is forwarded to the upload and the URL
        // resolver, and the CardInfo that controls which sections appear.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            userInfo = (UserInfo) bundle.getSerializable("dorvebex_user");
            certifyFrom = bundle.getString("certify_from_spread");
            certifyStatus = (CardInfo) bundle.getSerializable("checkUser");
        }
        // The user is fetched only when none was passed in; the task's onPostExecute runs on the
        // main thread after onCreate returns, so the views set up below already exist by then.
        if (userInfo == null) {
            loadTask = new UserInfoLoadTask();
            loadTask.execute();
        }
        initViews();
        // Must follow initViews, because it reads the view fields that initViews assigns.
        bindClickListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so neither task touches
        // the views of a destroyed activity.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (submitTask != null) {
            submitTask.cancel(true);
            submitTask = null;
        }
        // The dialog's window belongs to this activity, so it is dismissed here along with it.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 11 comes from startCameraCapture and code 12 from the gallery permission request;
        // on success, each retries the action that needed the permission.
        switch (requestCode) {
            case 11:
                // Proceeds only when ArrayUtil.isAllZero accepts grantResults; PERMISSION_GRANTED
                // is 0, so a fully granted request is all zeros.
                if (ArrayUtil.isAllZero(grantResults)) {
                    // startCameraCapture checks both permissions again and, now that they are
                    // held, launches the camera.
                    startCameraCapture(this);
                } else {
                    ToastUtil.showToast(this, getString(R.string.feedback_activity_text));
                }
                break;
            case 12:
                if (ArrayUtil.isAllZero(grantResults)) {
                    openGallery();
                } else {
                    ToastUtil.showToast(this, getString(R.string.feedback_activity_text_2));
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Called only from initViews after certifyStatus has been found non-null; studentCard sets the
     * default certify background on the first image, and identityCard sets it on the third.
     */
    final void applyPhotoBackgrounds() {
        if (certifyStatus.studentCard) {
            photoOne.setBackgroundResource(R.drawable.certify_icon_default);
        }
        if (certifyStatus.identityCard) {
            photoThree.setBackgroundResource(R.drawable.certify_icon_default);
        }
    }

    /**
     * Builds a full-width dialog anchored to the bottom edge with take-photo, choose-photo and
     * cancel rows; it is kept in dialog so onDestroy can dismiss it.
     */
    final void showPhotoSourceDialog() {
        dialog = new Dialog(context, R.style.feedback_activity_dialog_style);
        // The root is passed only so the inflated view gets layout params; attachToRoot is false
        // because the dialog takes the view as its content.
        View view = LayoutInflater.from(context).inflate(R.layout.activity_feedback_2, (RelativeLayout) findViewById(R.id.layout_root), false);
        TextView takePhotoTextView = view.findViewById(R.id.take_photo);
        TextView choosePhotoTextView = view.findViewById(R.id.choose_photo);
        TextView cancelTextView = view.findViewById(R.id.cancel);
        takePhotoTextView.setOnClickListener(new StudentLicenceClickListener(this));
        choosePhotoTextView.setOnClickListener(new StudentPermissionPickListener(this));
        cancelTextView.setOnClickListener(new DismissDialogClickListener(this));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wmlp = window.getAttributes();
        wmlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wmlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wmlp);
        dialog.show();
    }

    /**
     * Opens the system picker over external images without checking permission itself; the chosen
     * URI returns to onActivityResult under code 1001, and the only call shown here follows a
     * granted code 12 result.
     */
    final void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        this.startActivityForResult(intent, 1001);
    }

    /**
     * Only tipOneIcon and tipTwoIcon get listeners; tipThreeIcon stays without one.
     */
    private void bindClickListeners() {
        photoOne.setOnClickListener(new StudentTypeSelectListenerOne(this));
        photoTwo.setOnClickListener(new StudentTypeSelectListenerTwo(this));
        photoThree.setOnClickListener(new StudentTypeSelectListenerThree(this));
        removeOne.setOnClickListener(new StudentPhotoPreviewListener(this));
        removeTwo.setOnClickListener(new StudentClearBackPhotoListener(this));
        removeThree.setOnClickListener(new StudentClearFrontPhotoListener(this));
        submitButton.setOnClickListener(new StudentSubmitListener(this));
        tipOneIcon.setOnClickListener(new StudentCertifyNavigationListener(this));
        tipTwoIcon.setOnClickListener(new StudentEditInfoNavigationListener(this));
    }

    /**
     * Looks up all views, then picks the sections from certifyStatus. Both flags at 1 show both
     * layouts, 1 and 0 shows only primaryLayout, and 0 and 1 shows only secondaryLayout. Any other
     * pair, such as 0 and 0, finishes the activity.
     */
    private void initViews() {
        initHeader();
        setHeaderTitle("认证");
        initHeaderBack();
        primaryLayout = findViewById(R.id.first_liner);
        secondaryLayout = findViewById(R.id.second_liner);
        photoOne = findViewById(R.id.photo_one);
        photoTwo = findViewById(R.id.photo_two);
        photoThree = findViewById(R.id.photo_three);
        removeOne = findViewById(R.id.remove_one);
        removeTwo = findViewById(R.id.remove_two);
        removeThree = findViewById(R.id.remove_three);
        deleteOne = findViewById(R.id.delete_one);
        deleteTwo = findViewById(R.id.delete_two);
        deleteThree = findViewById(R.id.delete_three);
        submitButton = findViewById(R.id.btn_edit_submit);
        // This id comes from the video player library's R class rather than the app's own.
        progressView = findViewById(com.shuyu.gsyvideoplayer.lib.R.id.progress);
        tipOneIcon = findViewById(R.id.hint_icon_one);
        tipOneIcon.setImageResource(R.drawable.account_user_certify_step_1_n);
        tipTwoIcon = findViewById(R.id.hint_icon_two);
        tipTwoIcon.setImageResource(R.drawable.account_user_certify_step_2_n);
        tipThreeIcon = findViewById(R.id.hint_icon_three);
        tipThreeIcon.setImageResource(R.drawable.account_user_certify_step_3_s);
        if (certifyStatus == null) {
            primaryLayout.setVisibility(View.VISIBLE);
            secondaryLayout.setVisibility(View.VISIBLE);
            return;
        }
        if (certifyStatus.showUploadCertify == 1 && certifyStatus.showUploadIdcard == 1) {
            primaryLayout.setVisibility(View.VISIBLE);
            secondaryLayout.setVisibility(View.VISIBLE);
        } else if (certifyStatus.showUploadCertify == 1 && certifyStatus.showUploadIdcard == 0) {
            primaryLayout.setVisibility(View.VISIBLE);
            secondaryLayout.setVisibility(View.GONE);
        } else if (certifyStatus.showUploadCertify == 0 && certifyStatus.showUploadIdcard == 1) {
            primaryLayout.setVisibility(View.GONE);
            secondaryLayout.setVisibility(View.VISIBLE);
        } else {
            // finish() does not return, so applyPhotoBackgrounds below still runs in this case.
            this.finish();
        }
        applyPhotoBackgrounds();
    }

    /**
     * If either permission is missing, requests both under code 11 and returns;
     * onRequestPermissionsResult calls back here once they are granted. Otherwise it makes a
     * timestamped .jpg under photoDir, stores it in cameraFile and asks the camera app to write
     * there, and the result arrives as 1002.
     */
    protected void startCameraCapture(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, cameraPermissions, 11);
        } else {
            if (!photoDir.exists()) {
                photoDir.mkdirs();
            }
            // The file name is the time to the second in yyyyMMdd_HHmmss form, followed by .jpg.
            String photoName = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".jpg";
            cameraFile = new File(photoDir, photoName);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getApplicationContext(), "cn.dorvebex.android.provider", cameraFile));
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
            }
            startActivityForResult(intent, 1002);
        }
    }

    /**
     * Works in three steps. onPreExecute, on the main thread, checks the network and compresses
     * the photos; doInBackground uploads; and onPostExecute reports to analytics and navigates.
     * networkAvailable, set in the first step, gates the other two.
     */
    class CertifySubmitTask extends AsyncTask<Object, Integer, String> {
        /**
         * Holds any exception thrown by the upload; onPostExecute shows its message.
         */
        private Exception submitError;
        private boolean networkAvailable = false;

        @Override
        protected void onPostExecute(String result) {
            // report the submit result to analytics
            try {
                // Starts at 1 only when the network was up, no exception was caught and a
                // non-empty body came back; a non-empty err_msg then drops it to 0. A body that is
                // not a JSON object throws, and the catch below swallows it, so no event is
                // tracked.
                int isCommitSuccess = networkAvailable && submitError == null && !TextUtils.isEmpty(result) ? 1 : 0;
                JSONObject j = new JSONObject(result);
                String errMsg = j.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    isCommitSuccess = 0;
                }
                JSONObject properties = new JSONObject();
                properties.put(AnalyticsEvents.eventResult, isCommitSuccess);
                SensorsDataAPI.sharedInstance(context).track(AnalyticsEvents.certifySubmitResult, properties);
            } catch (Exception ignored) {
            }
            // With no network, onPreExecute returned before disabling the button or showing
            // progress, so there is nothing to restore here.
            if (!networkAvailable) {
                ToastUtil.showToast(StudentLicenceEditActivity.this, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
            // The button and progress are restored before any outcome is shown, so the user can
            // submit again after an error.
            progressView.setVisibility(View.GONE);
            submitButton.setEnabled(true);
            if (submitError != null) {
                String message = submitError.getMessage();
                ToastUtil.showToast(StudentLicenceEditActivity.this, message, MessageType.NET);
                return;
            }
            // Reached with an empty result only when no exception was caught, meaning the API call
            // itself returned nothing.
            if (TextUtils.isEmpty(result)) {
                ToastUtil.showToast(StudentLicenceEditActivity.this, "网络异常", MessageType.NET);
                return;
            }

            try {
                JSONObject json = new JSONObject(result);
                String errMsg = json.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    ToastUtil.showToast(StudentLicenceEditActivity.this, errMsg);
                    return;
                }
                // Any certified value other than "N", null included, opens the success screen with
                // type student; "N" opens the reward page instead.
                if (!TextUtils.equals(userInfo.certified, "N")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "student");
                    Intent intent = new Intent(StudentLicenceEditActivity.this.context, UserCertifySuccessActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    // The token is added as a query parameter with ? or &, depending on whether
                    // the URL already has a query: "r" becomes "r?token=T" and "r?a=1" becomes
                    // "r?a=1&token=T". With an empty token the URL is used unchanged.
                    String certUrl = UserApi.certRewardUrl;
                    if (!TextUtils.isEmpty(token)) {
                        if (certUrl.contains("?")) {
                            certUrl = certUrl + "&";
                        } else {
                            certUrl = certUrl + "?";
                        }
                        certUrl = certUrl + "token=" + token;
                    }
                    // When the resolver returns null, nothing is started, but the activity still
                    // finishes below.
                    Intent intent = UrlIntentResolver.openUrl(context, certUrl, certifyFrom);
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
                // finish() only schedules the close, so the broadcast is still sent; receivers
                // registered with LocalBroadcastManager in this process get it.
                StudentLicenceEditActivity.this.finish();
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("cn.dorvebex.android.broadcast.USER_CERTIFY_COMMIT"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            // A network type of 0 counts as no connection, and in that case no UI changes or
            // compression happen.
            networkAvailable = NetworkUtil.getNetworkType(context) != 0;
            if (!networkAvailable) {
                return;
            }
            submitButton.setEnabled(false);
            progressView.setVisibility(View.VISIBLE);

            // Compression runs here on the main thread, before doInBackground starts. Each chosen
            // photo gets a copy named from the current milliseconds with an _s.jpg suffix, passing
            // 75 to ImageUtil.compressToFile. A failure sets that thumb to null.
            if (!TextUtils.isEmpty(photoOnePath)) {
                try {
                    String thumbName = System.currentTimeMillis() + "_s.jpg";
                    thumbOnePath = ImageUtil.compressToFile(context, photoOnePath, thumbName, 75);
                } catch (Exception e) {
                    thumbOnePath = null;
                }
            }
            if (!TextUtils.isEmpty(photoTwoPath)) {
                try {
                    String thumbName = System.currentTimeMillis() + "_s.jpg";
                    thumbTwoPath = ImageUtil.compressToFile(context, photoTwoPath, thumbName, 75);
                } catch (Exception e) {
                    thumbTwoPath = null;
                }
            }
            if (!TextUtils.isEmpty(photoThreePath)) {
                try {
                    String thumbName = System.currentTimeMillis() + "_s.jpg";
                    thumbThreePath = ImageUtil.compressToFile(context, photoThreePath, thumbName, 75);
                } catch (Exception e) {
                    thumbThreePath = null;
                }
            }
        }

        @Override
        protected String doInBackground(Object... objects) {
            String response = null;
            try {
                if (networkAvailable) {
                    // Changes the shared userInfo so the upload carries student as the job type
                    // and 4 as the card type.
                    userInfo.jobType = "student";
                    userInfo.cardType = 4;
                    // Each slot sends its compressed copy if there is one, else the original, else
                    // null; so a photo whose compression failed still uploads its original, and an
                    // empty slot sends null.
                    String uploadOne = !TextUtils.isEmpty(thumbOnePath) ? thumbOnePath :
                            (!TextUtils.isEmpty(photoOnePath) ? photoOnePath : null);
                    String uploadTwo = !TextUtils.isEmpty(thumbTwoPath) ? thumbTwoPath :
                            (!TextUtils.isEmpty(photoTwoPath) ? photoTwoPath : null);
                    String uploadThree = !TextUtils.isEmpty(thumbThreePath) ? thumbThreePath :
                            (!TextUtils.isEmpty(photoThreePath) ? photoThreePath : null);
                    // Runs on the worker thread; any exception is stored in submitError, and null
                    // is returned.
                    response = UserApi.checkUpload(token, userInfo, uploadOne, uploadTwo, uploadThree, certifyFrom);
                }
            } catch (Exception e) {
                this.submitError = e;
            }
            return response;
        }
    }

    /**
     * Fetches the current user with the stored token and replaces userInfo with the "data" object
     * of the response.
     */
    class UserInfoLoadTask extends AsyncTask<Object, Integer, String> {
        private Exception loadError;

        @Override
        protected String doInBackground(Object... objects) {
            String response = null;
            try {
                response = UserApi.getUserInfo(token, null);
            } catch (Exception e) {
                this.loadError = e;
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            // A failed request shows its message and leaves userInfo unchanged.
            if (loadError != null) {
                ToastUtil.showToast(StudentLicenceEditActivity.this, loadError.getMessage(), MessageType.NET);
                return;
            }
            // An empty response is ignored without any message.
            if (TextUtils.isEmpty(result)) {
                return;
            }
            try {
                JSONObject json = new JSONObject(result);
                JSONObject data = json.optJSONObject("data");
                // optJSONObject yields null when "data" is missing or not an object, and that
                // value goes straight to the UserInfo constructor; any exception here shows a
                // toast.
                userInfo = new UserInfo(data);
            } catch (Exception ignored) {
                ToastUtil.showToast(StudentLicenceEditActivity.this, "网络异常", MessageType.NET);
            }
        }
    }
}

/*
 * Lets a doctor enter a practice number and attach photos of licences, certificates and identity
 * cards, then uploads them for certification. onCreate reads the user, source, job type and card
 * status from the intent extras, and starts LoadUserTask when no user was passed. It then builds
 * the views and attaches listeners. Photos come back through onActivityResult from the gallery or
 * the camera, and currentSlot must name the target slot before either is launched.
 * SubmitCertifyTask compresses the stored paths, uploads them with the user, then opens a success
 * page or a reward URL and finishes.
 */
package cn.dorvebex.android.account.certify;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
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
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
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
import cn.dorvebex.android.model.CardInfo;
import cn.dorvebex.android.model.UserInfo;
import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.common.util.ArrayUtil;
import cn.dorvebex.android.common.util.FileUtils;
import cn.dorvebex.android.common.util.ImageUtil;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.StorageDirs;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.UrlIntentResolver;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医生信息认证页-用执业证认证-信息编辑页
 */
public class DoctorOccupationLicenceEditActivity extends BaseCompatActivity {

    /**
     * The full class name, used as the log tag when a gallery pick fails.
     */
    private static final String TAG = DoctorOccupationLicenceEditActivity.class.getName();

    //读取存储权限
    final static String[] readStoragePermissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};
    /**
     * Request codes that onRequestPermissionsResult and onActivityResult switch on, so each value
     * must stay distinct from the others and from the literal 1 that onActivityResult also
     * handles.
     */
    private final int REQUEST_READ_PERMISSION = 12;
    private final int PERMISSION_REQUEST_CODE = 11;
    private final int CAMERA_REQUEST_CODE = 1002;//相机拍照
    private final int GALLERY_REQUEST_CODE = 1001;
    /**
     * openCamera requests both permissions together, and a retry happens only when every entry in
     * the result is granted.
     */
    private final static String[] cameraPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    //相机拍照保存目录
    private final static File photoDirectory = StorageDirs.getImageDir();
    /**
     * Selects which image view and path field receive the next photo. Values 1 to 6 map to
     * photoImage1 to photoImage6, and any other value, including the default 0, goes to
     * photoImage7.
     */
    int currentSlot = 0;
    /**
     * Target file of the latest camera capture, created in openCamera before the capture intent
     * starts and read back in onActivityResult.
     */
    private File cameraFile;

    /**
     * Passed both to the upload call and to UrlIntentResolver when the reward page opens.
     */
    String certifyFrom; // 用户从推广位过来认证
    /**
     * Copied onto user just before upload in doInBackground.
     */
    String jobType;
    /**
     * Kept so onDestroy can cancel it.
     */
    private LoadUserTask loadUserTask;
    SubmitCertifyTask submitTask;
    /**
     * Null until it arrives in the extras or LoadUserTask replaces it from the server response.
     */
    UserInfo user;
    /**
     * Read from preferences, with an empty string when absent; it is sent to every API call but
     * appended to the reward URL only when non-empty.
     */
    private String token;

    InputMethodManager inputMethodManager;

    private EditText nameEdit;
    /**
     * The three upload slots. Slots 1, 3 and 5 write photoPath1, slots 2, 4 and 6 write
     * photoPath2, and any other slot writes photoPath3.
     */
    String photoPath1;
    String photoPath2;
    String photoPath3;
    /**
     * Compressed copies made in onPreExecute. Each is null when its compression throws, and
     * doInBackground then uploads the original path.
     */
    private String compressedPath1, compressedPath2, compressedPath3;
    private Button submitButton;
    private View progressView;
    /**
     * Card status from the extras. When it is null, both option layouts show, no card is
     * pre-selected and no upload marks are drawn.
     */
    CardInfo checkStatus;
    private LinearLayout optionLayout1, optionLayout2;
    ImageView tipIcon1, tipIcon2, tipIcon3;
    RelativeLayout tipLayout1, tipLayout2, tipLayout3;
    RelativeLayout hintLayout1, hintLayout2, hintLayout3;
    ImageView photoImage1, photoImage2, photoImage3, photoImage4, photoImage5, photoImage6, photoImage7;
    private ImageView pickButton1, pickButton2, pickButton3;
    ImageView deleteButton1, deleteButton2, deleteButton3, deleteButton4, deleteButton5, deleteButton6, deleteButton7;
    ImageView removeButton1, removeButton2, removeButton3, removeButton4, removeButton5, removeButton6, removeButton7;
    private ImageView pickerIcon1, pickerIcon2, pickerIcon3;
    AlertDialog previewDialog;
    private ImageView previewImage;
    private LayoutInflater inflater;
    /**
     * Bottom picker sheet, replaced on each showPickerDialog call and dismissed in onDestroy.
     */
    Dialog pickerDialog;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 marks the user as certifying and returns result 101 to the caller without
        // looking at resultCode.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                user.isCertifying = "Y";
                setResult(101);
                finish();
                break;
            case GALLERY_REQUEST_CODE://图库选择照片
                // A cancelled pick returns without RESULT_OK and leaves every slot unchanged.
                if (resultCode == Activity.RESULT_OK) {//是否选择，没选择就不会继续

                    try {
                        // Resolves the content Uri to a file path through the MediaStore DATA
                        // column. The cursor is closed in the finally block even when reading
                        // fails, and any exception is only logged, so the photo is dropped.
                        Uri uri = data.getData();//图片的Uri
                        String[] pojo = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getContentResolver().query(uri, pojo, null, null, null);
                        String filePath;
                        try {
                            cursor.moveToFirst();
                            filePath = cursor.getString(cursor.getColumnIndex(pojo[0]));
                        } finally {
                            cursor.close();
                        }
                        // Only paths whose extension maps to the "photo" file type are accepted;
                        // anything else shows a toast and changes no slot.
                        if ("photo".equals(FileUtils.getFileType(FileUtils.getFileExtension(filePath)))) {
                            // Traces the slot mapping. currentSlot 1 stores photoPath1, shows the
                            // image in photoImage1 and reveals photoImage2. currentSlot 4 stores
                            // photoPath2 in photoImage4 and reveals nothing further.
                            if (currentSlot==1){
                                photoPath1 = filePath;
                                // Decodes a bitmap sampled down to the view's current size, then
                                // clears the padding so the photo fills the view instead of
                                // sitting inside the placeholder inset.
                                Bitmap bitmap = ImageUtil.decodeSampledBitmap(photoPath1, photoImage1.getWidth(), photoImage1.getHeight());
                                photoImage1.setPadding(0, 0, 0, 0);
                                photoImage1.setImageBitmap(bitmap);
                                deleteButton1.setVisibility(View.VISIBLE);
                                photoImage2.setVisibility(View.VISIBLE);
                                removeButton1.setVisibility(View.VISIBLE);
                            }else if (currentSlot==2){
                                photoPath2 = filePath;
                                Bitmap bitmap = ImageUtil.decodeSampledBitmap(photoPath2, photoImage2.getWidth(), photoImage2.getHeight());
                                photoImage2.setPadding(0, 0, 0, 0);
                                photoImage2.setImageBitmap(bitmap);
                                deleteButton2.setVisibility(View.VISIBLE);
                                removeButton2.setVisibility(View.VISIBLE);
                            }else if (currentSlot==3){
                                photoPath1 = filePath;
                                Bitmap bitmap = ImageUtil.decodeSampledBitmap(photoPath1, photoImage3.getWidth(), photoImage3.getHeight());
                                photoImage3.setPadding(0, 0, 0, 0);
                                photoImage3.setImageBitmap(bitmap);
                                deleteButton3.setVisibility(View.VISIBLE);
                                photoImage4.setVisibility(View.VISIBLE);
                                removeButton3.setVisibility(View.VISIBLE);
                            }else if (currentSlot==4){
                                photoPath2 = filePath;
                                Bitmap bitmap = ImageUtil.decodeSampledBitmap(photoPath2, photoImage4.getWidth(), photoImage4.getHeight());
                                photoImage4.setPadding(0, 0, 0, 0);
                                photoImage4.setImageBitmap(bitmap);
                                deleteButton4.setVisibility(View.VISIBLE);
                                removeButton4.setVisibility(View.VISIBLE);
                            }else if (currentSlot==5){
                                photoPath1 = filePath;
                                Bitmap bitmap = ImageUtil.decodeSampledBitmap(photoPath1, photoImage5.getWidth(), photoImage5.getHeight());
                                photoImage5.setPadding(0, 0, 0, 0);
                                photoImage5.setImageBitmap(bitmap);
                                deleteButton5.setVisibility(View.VISIBLE);
                                photoImage6.setVisibility(View.VISIBLE);
                                removeButton5.setVisibility(View.VISIBLE);
                            }else if (currentSlot==6){
                                photoPath2 = filePath;
                                Bitmap bitmap = ImageUtil.decodeSampledBitmap(photoPath2, photoImage6.getWidth(), photoImage6.getHeight());
                                photoImage6.setPadding(0, 0, 0, 0);
                                photoImage6.setImageBitmap(bitmap);
                                deleteButton6.setVisibility(View.VISIBLE);
                                removeButton6.setVisibility(View.VISIBLE);
                            }else {
                                photoPath3 = filePath;
                                Bitmap bitmap = ImageUtil.decodeSampledBitmap(photoPath3, photoImage7.getWidth(), photoImage7.getHeight());
                                photoImage7.setPadding(0, 0, 0, 0);
                                photoImage7.setImageBitmap(bitmap);
                                deleteButton7.setVisibility(View.VISIBLE);
                                removeButton7.setVisibility(View.VISIBLE);
                            }
                        } else {
                            ToastUtil.showToast(this, "请选择图片文件");
                        }


                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage());
                    }
                }
                break;
            case CAMERA_REQUEST_CODE:
                // The camera branch uses the same slot mapping, taking the path from cameraFile;
                // it proceeds only when the capture actually left a file on disk.
                if (cameraFile != null && cameraFile.exists()) {
                    if (currentSlot==1){
                        photoPath1 = cameraFile.getAbsolutePath();
                        Bitmap bitmap = ImageUtil.decodeSampledBitmap(photoPath1, photoImage1.getWidth(), photoImage1.getHeight());
                        photoImage1.setPadding(0, 0, 0, 0);
                        photoImage1.setImageBitmap(bitmap);
                        deleteButton1.setVisibility(View.VISIBLE);
                        photoImage2.setVisibility(View.VISIBLE);
                        removeButton1.setVisibility(View.VISIBLE);
                    }else if (currentSlot==2){
                        photoPath2 = cameraFile.getAbsolutePath();
                        Bitmap bitmap = ImageUtil.decodeSampledBitmap(photoPath2, photoImage2.getWidth(), photoImage2.getHeight());
                        photoImage2.setPadding(0, 0, 0, 0);
                        photoImage2.setImageBitmap(bitmap);
                        deleteButton2.setVisibility(View.VISIBLE);
                        removeButton2.setVisibility(View.VISIBLE);
                    }else if (currentSlot==3){
                        photoPath1 = cameraFile.getAbsolutePath();
                        Bitmap bitmap = ImageUtil.decodeSampledBitmap(photoPath1, photoImage3.getWidth(), photoImage3.getHeight());
                        photoImage3.setPadding(0, 0, 0, 0);
                        photoImage3.setImageBitmap(bitmap);
                        deleteButton3.setVisibility(View.VISIBLE);
                        photoImage4.setVisibility(View.VISIBLE);
                        removeButton3.setVisibility(View.VISIBLE);
                    }else if (currentSlot==4){
                        photoPath2 = cameraFile.getAbsolutePath();
                        Bitmap bitmap = ImageUtil.decodeSampledBitmap(photoPath2, photoImage4.getWidth(), photoImage4.getHeight());
                        photoImage4.setPadding(0, 0, 0, 0);
                        photoImage4.setImageBitmap(bitmap);
                        deleteButton4.setVisibility(View.VISIBLE);
                        removeButton4.setVisibility(View.VISIBLE);
                    }else if (currentSlot==5){
                        photoPath1 = cameraFile.getAbsolutePath();
                        Bitmap bitmap = ImageUtil.decodeSampledBitmap(photoPath1, photoImage5.getWidth(), photoImage5.getHeight());
                        photoImage5.setPadding(0, 0, 0, 0);
                        photoImage5.setImageBitmap(bitmap);
                        deleteButton5.setVisibility(View.VISIBLE);
                        photoImage6.setVisibility(View.VISIBLE);
                        removeButton5.setVisibility(View.VISIBLE);
                    }else if (currentSlot==6){
                        photoPath2 = cameraFile.getAbsolutePath();
                        Bitmap bitmap = ImageUtil.decodeSampledBitmap(photoPath2, photoImage6.getWidth(), photoImage6.getHeight());
                        photoImage6.setPadding(0, 0, 0, 0);
                        photoImage6.setImageBitmap(bitmap);
                        deleteButton6.setVisibility(View.VISIBLE);
                        removeButton6.setVisibility(View.VISIBLE);
                    }else {
                        photoPath3 = cameraFile.getAbsolutePath();
                        Bitmap bitmap = ImageUtil.decodeSampledBitmap(photoPath3, photoImage7.getWidth(), photoImage7.getHeight());
                        photoImage7.setPadding(0, 0, 0, 0);
                        photoImage7.setImageBitmap(bitmap);
                        deleteButton7.setVisibility(View.VISIBLE);
                        removeButton7.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.doctor_occupation_certify_edit_page);

        // Assigns both context fields used by this class and the inner tasks, so it must come
        // before any task starts.
        mContext = context = this;
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        token = PrefsHolder.userPrefs.getString("user_token", "");

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Extras keys read from the launching intent; any missing key leaves its field null.
            user = (UserInfo) bundle.getSerializable("dorvebex_user");
            certifyFrom = bundle.getString("certify_from_spread");
            jobType = bundle.getString("job_type");
            checkStatus = (CardInfo) bundle.getSerializable("checkUser");
        }

        // Starting the task before initViews works because onPostExecute is posted to the main
        // thread and runs only after onCreate returns, when nameEdit already exists.
        if (user == null) {
            loadUserTask = new LoadUserTask();
            loadUserTask.execute();
        }

        // initViews must run first, since bindClickListeners attaches to views that are looked up
        // there.
        initViews();
        bindClickListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancelling the tasks means AsyncTask calls onCancelled instead of onPostExecute, so
        // results never reach views of a destroyed activity.
        if (loadUserTask != null) {
            loadUserTask.cancel(true);
            loadUserTask = null;
        }

        if (submitTask != null) {
            submitTask.cancel(true);
            submitTask = null;
        }

        // Dismissing the sheet here keeps its window from outliving the activity.
        if (pickerDialog != null) {
            pickerDialog.dismiss();
            pickerDialog = null;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // PERMISSION_GRANTED is 0, so an all-zero result array means every requested
                // permission was granted and the camera launch is retried.
                boolean isOk = ArrayUtil.isAllZero(grantResults);
                if (isOk)
                    openCamera(this);
                else
                    ToastUtil.showToast(this, getString(R.string.hint_camera_permission));
                break;
            case REQUEST_READ_PERMISSION:
                // After read access is granted, the gallery picker opens directly.
                boolean isReadOk = ArrayUtil.isAllZero(grantResults);
                if (isReadOk) {
                    openGallery();
                } else {
                    ToastUtil.showToast(this, getString(R.string.permission_read_photo));
                }
                break;
            default:
                // Any other request code goes to the base class unchanged.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    final void applyUploadMarks() {
        // With no checkStatus no card is marked. A green border marks each card already uploaded:
        // certificate on photoImage1, practice on photoImage3, employee on photoImage5 and
        // identity on photoImage7.
        if (checkStatus == null) return;
        if (checkStatus.certificateCard)
            photoImage1.setBackgroundResource(R.drawable.doctor_border_green);
        if (checkStatus.practiceCard)
            photoImage3.setBackgroundResource(R.drawable.doctor_border_green);
        if (checkStatus.employeeCard)
            photoImage5.setBackgroundResource(R.drawable.doctor_border_green);
        if (checkStatus.identityCard)
            photoImage7.setBackgroundResource(R.drawable.doctor_border_green);
    }


    /**
     * Uploads the form in three phases. It checks the network and compresses photos on the UI
     * thread, uploads in the background, and then reports the outcome and navigates on the UI
     * thread.
     */
    class SubmitCertifyTask extends AsyncTask<Object, Integer, String> {

        private Exception error;
        private boolean networkAvailable = false;

        @Override
        protected void onPreExecute() {

            // A network type of 0 counts as offline. When offline, nothing is compressed or
            // uploaded, and onPostExecute only shows a toast.
            networkAvailable = NetworkUtil.getNetworkType(mContext)!=0;

            if (networkAvailable) {

                // Disabling the button blocks repeated submits while the upload runs;
                // onPostExecute re-enables it on every path that had a network.
                submitButton.setEnabled(false);
                progressView.setVisibility(View.VISIBLE);

                String photoSuffix = "_s.jpg";
                // compress photo file
                if (!TextUtils.isEmpty(photoPath1)) {
                    try {
                        // Each compressed file is named from the current millisecond plus
                        // "_s.jpg", so a timestamp of 123 gives "123_s.jpg", and it is compressed
                        // at quality 75.
                        String targetFilename = System.currentTimeMillis() + photoSuffix;
                        compressedPath1 = ImageUtil.compressImage(mContext, photoPath1, targetFilename, 75);
                    } catch (Exception e) {
                        compressedPath1 = null;
                    }
                }
                if (!TextUtils.isEmpty(photoPath2)) {
                    try {
                        String targetFilename = System.currentTimeMillis() + photoSuffix;
                        compressedPath2 = ImageUtil.compressImage(mContext, photoPath2, targetFilename, 75);
                    } catch (Exception e) {
                        compressedPath2 = null;
                    }
                }
                if (!TextUtils.isEmpty(photoPath3)) {
                    try {
                        String targetFilename = System.currentTimeMillis() + photoSuffix;
                        compressedPath3 = ImageUtil.compressImage(mContext, photoPath3, targetFilename, 75);
                    } catch (Exception e) {
                        compressedPath3 = null;
                    }
                }
            }
        }

        @Override
        protected String doInBackground(Object... params) {

            String res = null;
            try {
                if (networkAvailable) {
                    user.jobType = jobType;
                    // Each photo falls back from the compressed path to the original path to null.
                    // For example, with compressedPath2 null and photoPath2 "/a.jpg", photo2
                    // becomes "/a.jpg".
                    String photo1 = !TextUtils.isEmpty(compressedPath1) ? compressedPath1 : (!TextUtils.isEmpty(photoPath1) ? photoPath1 : null);
                    String photo2 = !TextUtils.isEmpty(compressedPath2) ? compressedPath2 : (!TextUtils.isEmpty(photoPath2) ? photoPath2 : null);
                    String photo3 = !TextUtils.isEmpty(compressedPath3) ? compressedPath3 : (!TextUtils.isEmpty(photoPath3) ? photoPath3 : null);
                    // Returns the raw response body that onPostExecute parses as JSON.
                    res = UserApi.checkUpload(token, user, photo1, photo2, photo3, certifyFrom);
                }
            } catch (Exception e) {
                // The exception is kept for onPostExecute, because toasts must be shown on the UI
                // thread.
                error = e;
            }
            return res;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // Tracks one analytics event. Success requires a network, no error, a non-empty
                // body and an empty err_msg. Any exception here, such as a body that is not JSON,
                // silently skips the event.
                boolean isSuccess = networkAvailable && error == null && !TextUtils.isEmpty(result);
                JSONObject jsonObj = new JSONObject(result);
                if (!TextUtils.isEmpty(jsonObj.optString("err_msg"))) {
                    isSuccess = false;
                }
                JSONObject sensorsData = new JSONObject();
                sensorsData.put(AnalyticsEvents.eventResult, isSuccess ? 1 : 0);
                SensorsDataAPI.sharedInstance(mContext).track(AnalyticsEvents.certifySubmitResult, sensorsData);
            } catch (Exception ignored) {

            }

            // Offline submits never showed the progress view or disabled the button, so only the
            // toast is needed.
            if (!networkAvailable) {
                ToastUtil.showToast(DoctorOccupationLicenceEditActivity.this, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }

            // The UI is restored before the outcome checks, so every later branch leaves the form
            // usable again.
            progressView.setVisibility(View.GONE);
            submitButton.setEnabled(true);

            if (error != null) {
                ToastUtil.showToast(DoctorOccupationLicenceEditActivity.this, error.getMessage(), MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(result)) {
                ToastUtil.showToast(DoctorOccupationLicenceEditActivity.this, "网络异常", MessageType.NET);
                return;
            }

            try {
                JSONObject jsonObj = new JSONObject(result);
                String errMsg = jsonObj.optString("err_msg");
                // A server-side err_msg is shown as is, and the page stays open for another try.
                if (!TextUtils.isEmpty(errMsg)) {
                    ToastUtil.showToast(DoctorOccupationLicenceEditActivity.this, errMsg);
                    return;
                }
                // Any certified value other than "N", including null, opens the success page; only
                // "N" leads to the reward URL.
                if(!TextUtils.equals(user.certified, "N")){
                    //该用户已认证
                    Bundle mBundle = new Bundle();
                    mBundle.putString("type", "doctor");
                    Intent successIntent = new Intent(mContext,
                            UserCertifySuccessActivity.class);
                    successIntent.putExtras(mBundle);
                    startActivity(successIntent);
                }else {
                    String certRewardUrl = UserApi.certRewardUrl;
                    if (!TextUtils.isEmpty(token)) {
                        // Appends the token with the correct separator. A URL without "?" gets
                        // "?token=T", and one that already has a query gets "&token=T".
                        if (certRewardUrl.contains("?")) {
                            certRewardUrl = certRewardUrl + "&";
                        } else {
                            certRewardUrl = certRewardUrl + "?";
                        }
                        certRewardUrl = certRewardUrl + "token=" + token;
                    }
                    // openUrl can return null, in which case nothing starts but the activity still
                    // finishes below.
                    Intent intent = UrlIntentResolver.openUrl(mContext, certRewardUrl, certifyFrom);
                    if (intent != null)
                        startActivity(intent);
                }
                finish();
                // The local broadcast is sent on every success path, so receivers in this process
                // learn that a certification was committed.
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("cn.dorvebex.android.broadcast.USER_CERTIFY_COMMIT"));
            } catch (JSONException e) {
                // A reply that is not JSON is only printed, and the activity stays open.
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the current user with the stored token. On success it replaces user and fills the
     * number field with practiceNumber. An error shows a toast, and an empty reply does nothing,
     * which leaves user null.
     */
    class LoadUserTask extends AsyncTask<Object, Integer, String> {

        private Exception error;

        @Override
        protected String doInBackground(Object... params) {
            String res = null;
            try {
                res = UserApi.getUserInfo(token, null);
            } catch (Exception e) {
                this.error = e;
            }
            return res;
        }

        @Override
        protected void onPostExecute(String result) {
            if (error != null) {
                ToastUtil.showToast(DoctorOccupationLicenceEditActivity.this, error.getMessage(), MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(result)) {
                return;
            }
            try {
                JSONObject jsonObj = new JSONObject(result);
                // The user is built from the "data" object of the response.
                user = new UserInfo(jsonObj.optJSONObject("data"));
                nameEdit.setText(user.practiceNumber);
            } catch (Exception e) {
                ToastUtil.showToast(DoctorOccupationLicenceEditActivity.this, "网络错误", MessageType.NET);
            }
        }
    }

    /**
     * 绑定监听事件
     */
    private void bindClickListeners() {
        // Every listener receives this activity, and each view must already be found by initViews
        // or the call throws a NullPointerException.
        photoImage7.setOnClickListener(new DoctorOccupationClickListener(this));
        submitButton.setOnClickListener(new SubmitClickListener(this));

        pickerIcon1.setOnClickListener(new OpenCertifyClickListener(this));
        pickerIcon2.setOnClickListener(new OpenDoctorInfoClickListener(this));

        hintLayout1.setOnClickListener(new DoctorLicenceTabOneListener(this));
        hintLayout2.setOnClickListener(new DoctorLicenceTabTwoListener(this));
        hintLayout3.setOnClickListener(new DoctorOccupationTypeClickListener(this));

        photoImage1.setOnClickListener(new DoctorOccupationRefreshClickListener(this));
        photoImage2.setOnClickListener(new DoctorLicenceTypeTwoListener(this));
        photoImage3.setOnClickListener(new DoctorLicenceTypeThreeListener(this));
        photoImage4.setOnClickListener(new LicenceType4ClickListener(this));
        photoImage5.setOnClickListener(new LicenceType5ClickListener(this));
        photoImage6.setOnClickListener(new LicenceType6ClickListener(this));

        pickButton1.setOnClickListener(new OccupationPickerClickListener(this));
        pickButton2.setOnClickListener(new DoctorPhotoPickListener(this));
        pickButton3.setOnClickListener(new DoctorPhotoPickListenerExtra(this));

        deleteButton1.setOnClickListener(new DoctorPhotoPreviewListener(this));
        deleteButton2.setOnClickListener(new DoctorClearPhotoListener(this));
        deleteButton3.setOnClickListener(new DoctorBackPhotoPreviewListener(this));
        deleteButton4.setOnClickListener(new DoctorClearBackPhotoListener(this));
        deleteButton5.setOnClickListener(new DoctorExtraPhotoPreviewListener(this));
        deleteButton6.setOnClickListener(new DoctorClearExtraPhotoListener(this));
        deleteButton7.setOnClickListener(new DoctorClearHeadPhotoListener(this));

    }

    /**
     * 初始化控件
     */
    private void initViews() {

        // Configures the base-class header before the form views are looked up.
        setHeaderBackVisible(true);
        setHeaderTitle("认证");
        initHeaderBack();

        nameEdit = findViewById(R.id.hospital_certify_name_number);
        // When no user came in the extras, the field stays empty until LoadUserTask fills it.
        if (user != null)
            nameEdit.setText(user.practiceNumber);
        photoImage7 = findViewById(R.id.certification_template_img_login_head);
        submitButton = findViewById(R.id.btn_submit);
        progressView = findViewById(R.id.progress);
        optionLayout1 = findViewById(R.id.qualification_layout2);
        optionLayout2=findViewById(R.id.qualification_layout);
        tipIcon1 = findViewById(R.id.hospital_certify_img_option1_tip_icon);
        tipIcon2 = findViewById(R.id.hospital_certify_img_option2_tip_icon);
        tipIcon3 = findViewById(R.id.hospital_certify_img_option3_tip_icon);
        tipLayout1 = findViewById(R.id.hospital_certify_layout_option_tip1);
        tipLayout2 = findViewById(R.id.hospital_certify_layout_option_tip2);
        tipLayout3 = findViewById(R.id.hospital_certify_layout_option_tip3);
        hintLayout1 = findViewById(R.id.qualification_ll1);
        hintLayout2 = findViewById(R.id.qualification_ll2);
        hintLayout3 = findViewById(R.id.qualification_ll3);
        photoImage1 = findViewById(R.id.certification_template_img_card7);
        photoImage2 = findViewById(R.id.certification_template_img_card2);
        photoImage3 = findViewById(R.id.certification_template_img_card3);
        photoImage4 = findViewById(R.id.certification_template_img_card4);
        photoImage5 = findViewById(R.id.certification_template_img_card5);
        photoImage6 = findViewById(R.id.certification_template_img_card6);
        pickButton1= findViewById(R.id.hospital_certify_btn_select_card);
        pickButton2= findViewById(R.id.hospital_certify_btn_select_card2);
        pickButton3= findViewById(R.id.hospital_certify_btn_select_card3);
        deleteButton1=findViewById(R.id.certification_template_btn_card7);
        deleteButton2=findViewById(R.id.certification_template_btn_card2);
        deleteButton3=findViewById(R.id.certification_template_btn_card3);
        deleteButton4=findViewById(R.id.certification_template_btn_card4);
        deleteButton5=findViewById(R.id.certification_template_btn_card5);
        deleteButton6=findViewById(R.id.certification_template_btn_card6);
        deleteButton7=findViewById(R.id.certification_template_btn_login_head);
        removeButton1=findViewById(R.id.certification_template_btn_remove_card7);
        removeButton2=findViewById(R.id.certification_template_btn_remove_card2);
        removeButton3=findViewById(R.id.certification_template_btn_remove_card3);
        removeButton4=findViewById(R.id.certification_template_btn_remove_card4);
        removeButton5=findViewById(R.id.certification_template_btn_remove_card5);
        removeButton6=findViewById(R.id.certification_template_btn_remove_card6);
        removeButton7=findViewById(R.id.certification_template_btn_remove_login_head);
        pickerIcon1 = findViewById(R.id.icon2);
        pickerIcon1.setImageResource(R.drawable.arrow_green);
        pickerIcon2 = findViewById(R.id.icon1);
        pickerIcon2.setImageResource(R.drawable.arrow_green_right);
        pickerIcon3 = findViewById(R.id.icon3);
        pickerIcon3.setImageResource(R.drawable.arrow_green_hospital);

        // Decides which option layouts show. Both flags set to 1 shows both, and exactly one flag
        // set to 1 shows only that one; for example, certify 1 and idcard 0 hides optionLayout2.
        // Any other combination finishes the activity.
        if(checkStatus==null){
            optionLayout1.setVisibility(View.VISIBLE);
            optionLayout2.setVisibility(View.VISIBLE);
        }else {
            if(checkStatus.showUploadCertify == 1 && checkStatus.showUploadIdcard == 1){
                optionLayout1.setVisibility(View.VISIBLE);
                optionLayout2.setVisibility(View.VISIBLE);
            }else if(checkStatus.showUploadCertify == 1 && checkStatus.showUploadIdcard == 0){
                optionLayout1.setVisibility(View.VISIBLE);
                optionLayout2.setVisibility(View.GONE);
            }else if(checkStatus.showUploadCertify == 0 && checkStatus.showUploadIdcard == 1){
                optionLayout1.setVisibility(View.GONE);
                optionLayout2.setVisibility(View.VISIBLE);
            }else {
                // finish() does not return early, so the rest of initViews and then
                // bindClickListeners still run before the activity closes.
                finish();
            }
            // Card types 1 to 3 post a runnable to the matching hint layout after 300 ms, which
            // gives the layout time to be drawn first; any other type posts nothing.
            switch(checkStatus.cardType){
                case 1:
                    hintLayout1.postDelayed(new DoctorPhotoRunnable(this), 300);
                    break;
                case 2:
                    hintLayout2.postDelayed(new ClickFirstViewRunnable(this), 300);
                    break;
                case 3:
                    hintLayout3.postDelayed(new DoctorOccupationAutoClickRunnable(this), 300);
                    break;
            }
            applyUploadMarks();
        }
    }

    /**
     * 从相册中获取图片
     */
    final void openGallery(){
        // The chosen image comes back to onActivityResult under GALLERY_REQUEST_CODE; this method
        // does not check read permission itself.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, GALLERY_REQUEST_CODE);
    }

    /**
     * 选择“示例证件”或者“照片”弹窗
     */
    final void showPickerDialog(){
        pickerDialog = new Dialog(mContext, R.style.DialogTheme);
        // The bottom layout serves only as the parent for layout parameters, since the sheet is
        // inflated with attachToRoot false.
        RelativeLayout layout = findViewById(R.id.rl_bottom_dialog);
        View dialog = LayoutInflater.from(mContext).inflate(R.layout.doctor_occupation_licence_picker_dialog, layout, false);
        TextView cancelButton = dialog.findViewById(R.id.textview_cancel);
        TextView sampleButton = dialog.findViewById(R.id.textview_sample_card);
        TextView galleryButton = dialog.findViewById(R.id.textview_select_from_gallery);

        //点击取消
        cancelButton.setOnClickListener(new DoctorDismissClickListener(this));
        //点击示例
        sampleButton.setOnClickListener(new DoctorLicenceEditClickListener(this));
        //点击从相册选择
        galleryButton.setOnClickListener(new DoctorOccupationGalleryClickListener(this));

        // 将布局设置给Dialog
        pickerDialog.setContentView(dialog);
        pickerDialog.setCanceledOnTouchOutside(true); // 设置点击屏幕外Dialog消失
        // 获取Dialog所在的窗体
        Window dialogWindow = pickerDialog.getWindow();
        // 获得窗体的属性
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // A full-width window with bottom gravity makes the dialog open as a sheet along the
        // bottom edge.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // 设置Dialog从窗体底部弹出
        lp.gravity = Gravity.BOTTOM;
        // 将属性设置给窗体
        dialogWindow.setAttributes(lp);
        pickerDialog.show();// 显示Dialog

    }

    /**
     * Static entry point that lets helper classes holding the activity open the sample dialog;
     * cardSample is a drawable resource id.
     */
    static void showCardSample(DoctorOccupationLicenceEditActivity activity, int cardSample) {
        activity.showCardSampleDialog(cardSample);
    }

    /**
     * 打开示例证件弹窗
     */
    private void showCardSampleDialog(int cardSample) {
        // Builds a new dialog on every call, with the sample drawn as the image background and a
        // transparent window behind it; tapping the content triggers DoctorDialogCancelListener.
        inflater = LayoutInflater.from(this);
        View certifyViewPager = inflater.inflate(R.layout.certify_hospital_viewpager, null);
        previewDialog = new AlertDialog.Builder(this).create();
        previewImage = certifyViewPager.findViewById(R.id.certification_example_img_certification_card_paradigm);
        previewImage.setBackgroundResource(cardSample);
        previewDialog.setView(certifyViewPager);
        Window dialogWindow = previewDialog.getWindow();
        dialogWindow.setBackgroundDrawableResource(R.color.transparent);
        previewDialog.show();
        certifyViewPager.setOnClickListener(new DoctorDialogCancelListener(this));
    }

    /**
     * 调用相机拍摄照片
     */
    protected void openCamera(Activity activity) {
        // Both permissions must be granted. If either is missing, both are requested, and
        // onRequestPermissionsResult calls this method again after the grant.
        int writePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int cameraPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
        if (writePermission == PackageManager.PERMISSION_GRANTED && cameraPermission == PackageManager.PERMISSION_GRANTED) {
            if (!photoDirectory.exists()) {
                photoDirectory.mkdirs();
            }
            // Names the capture after the local time to the second, with the pattern
            // yyyyMMdd_HHmmss plus ".jpg".
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
            String filename = simpleDateFormat.format(new Date()) + ".jpg";
            cameraFile = new File(photoDirectory, filename);

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri uri = FileProvider.getUriForFile(getApplicationContext(), "cn.dorvebex.android.provider", cameraFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
            }

            // The capture result returns to onActivityResult under CAMERA_REQUEST_CODE, which
            // reads cameraFile set just above.
            startActivityForResult(intent, CAMERA_REQUEST_CODE);
        } else {
            ActivityCompat.requestPermissions(activity, cameraPermissions, PERMISSION_REQUEST_CODE);
        }
    }

}

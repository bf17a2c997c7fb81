/*
 * Feedback screen that collects a feedback type, several text fields and up to three pictures,
 * then submits them through HelpApi in a background task. Pictures come from the camera (request
 * 25) or the gallery (request 26); onActivityResult stores the path in the slot chosen by
 * pickTarget, shows a thumbnail and enables the next slot, so the slots fill in order 1, 2, 3.
 * cameraFile and pickTarget survive recreation through onSaveInstanceState. Permission results for
 * requests 101 and 102 reopen the camera or the gallery once granted. SubmitTask reads the fields
 * and compresses the pictures on the UI thread, uploads in the background, then shows the server's
 * err_msg or finishes on success.
 */
package cn.dorvebex.android.activity;

import android.Manifest;
import android.app.Activity;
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import cn.dorvebex.android.api.HelpApi;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.common.util.AppUtils;
import cn.dorvebex.android.common.util.ImageUtil;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.intent.SoftKeyboardResizer;
import cn.dorvebex.android.widget.EditTextTouchListener;
import cn.dorvebex.android.widget.RadioGroup;

import com.shuyu.gsyvideoplayer.lib.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 意见反馈主页面
 */
public class FeedbackActivity extends BaseCompatActivity {

    static final String[] readPermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };
    /**
     * Storage write and camera are requested together under code 101, and openCamera goes ahead
     * only when both are granted.
     */
    private static final String[] cameraPermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
    };
    Context activityContext; // 上下文
    private String userToken; // 登录用户token
    private String userId; //  用户id
    private String userNick; //  用户昵称
    /**
     * Bottom sheet offering camera, album or cancel; showPickDialog builds a new one on each call,
     * and onDestroy dismisses whichever is current.
     */
    Dialog pickerDialog;
    private RadioGroup feedbackTypeGroup; //  反馈类型
    EditText contentEditText;
    EditText contactEditText;
    EditText phoneEditText;
    private EditText nicknameEditText;
    private ImageView pictureView1;
    private ImageView pictureView2;
    private ImageView pictureView3;
    private TextView submitButton;
    /**
     * Original paths of the chosen pictures; each stays empty until its slot is filled and is the
     * fallback upload file.
     */
    private String imagePath1; // 本地图片1
    private String imagePath2; // 本地图片2
    private String imagePath3; // 本地图片3
    /**
     * Compressed copies made in SubmitTask.onPreExecute; null when compression failed, in which
     * case doInBackground uploads the original path instead.
     */
    private String uploadPath1; // 待上传图片1
    private String uploadPath2; // 待上传图片2
    private String uploadPath3; // 待上传图片3
    // 拍照图片存放目录
    private static final File imageDir = cn.dorvebex.android.common.util.StorageDirs.getImageDir();
    private View progressView; // 进度条
    /**
     * Output file handed to the camera app; the camera result carries no path, so this field is
     * the only record of where the photo went and must be restored after recreation.
     */
    private File cameraFile; // 照相机拍照得到的图片
    // 图片1,2,3
    int pickTarget = 0;
    String feedbackType = "软件问题"; // 默认选中软件问题
    InputMethodManager inputMethodManager;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Cancelled or failed picks are ignored, leaving every slot unchanged.
        if (resultCode == Activity.RESULT_OK) {
            String picturePath;
            switch (requestCode) {
                // 相机返回结果
                case 25:
                    if (pickTarget == 1) {
                        imagePath1 = cameraFile.getAbsolutePath();
                        Bitmap imageBitmap1 = cn.dorvebex.android.common.util.ImageUtil.decodeScaledBitmap(imagePath1, 200, 200);
                        pictureView1.setPadding(0, 0, 0, 0);
                        pictureView1.setImageBitmap(imageBitmap1);
                        pictureView2.setEnabled(true);
                    } else if (pickTarget == 2) {
                        imagePath2 = cameraFile.getAbsolutePath();
                        Bitmap imageBitmap2 = cn.dorvebex.android.common.util.ImageUtil.decodeScaledBitmap(imagePath2, 200, 200);
                        pictureView2.setPadding(0, 0, 0, 0);
                        pictureView2.setImageBitmap(imageBitmap2);
                        pictureView3.setEnabled(true);
                    } else if (pickTarget == 3) {
                        imagePath3 = cameraFile.getAbsolutePath();
                        Bitmap imageBitmap3 = cn.dorvebex.android.common.util.ImageUtil.decodeScaledBitmap(imagePath3, 200, 200);
                        pictureView3.setPadding(0, 0, 0, 0);
                        pictureView3.setImageBitmap(imageBitmap3);
                    }
                    break;
                case 26:
                    // The gallery returns a content URI; its DATA column yields a file path only
                    // when the provider exposes one.
                    Uri selectedImage = intent.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};

                    Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    cursor.moveToFirst();

                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    picturePath = cursor.getString(columnIndex);
                    cursor.close();
                    // With no path column value, the image bytes are copied into the cache so a
                    // real file path exists for decoding and upload; a failed copy leaves null and
                    // shows the toast.
                    if (picturePath == null) {
                        picturePath = copyToCache(selectedImage);
                    }
                    if (picturePath == null) {
                        cn.dorvebex.android.common.util.ToastUtil.showToast(this, "请选择图片文件");
                        break;
                    }
                    // 判断所选择的是否是图片类型的文件
                    String extension = cn.dorvebex.android.common.util.FileUtils.getFileExtension(picturePath);
                    // The extension decides the type: only a "photo" result fills the slot,
                    // anything else shows the same toast and the slot stays empty.
                    String fileType = cn.dorvebex.android.common.util.FileUtils.getFileType(extension);
                    if (!"photo".equals(fileType)) {
                        cn.dorvebex.android.common.util.ToastUtil.showToast(this, "请选择图片文件");
                    } else {
                        if (pickTarget == 1) {
                            imagePath1 = picturePath;
                            // Gallery thumbnails are decoded to the view's current size, unlike
                            // the fixed 200x200 used for camera shots.
                            Bitmap imageBitmap1 = ImageUtil.decodeScaledBitmap(imagePath1, pictureView1.getWidth(), pictureView1.getHeight());
                            pictureView1.setPadding(0, 0, 0, 0);
                            pictureView1.setImageBitmap(imageBitmap1);
                            pictureView2.setEnabled(true);
                        } else if (pickTarget == 2) {
                            imagePath2 = picturePath;
                            Bitmap imageBitmap2 = ImageUtil.decodeScaledBitmap(imagePath2, pictureView2.getWidth(), pictureView2.getHeight());
                            pictureView2.setPadding(0, 0, 0, 0);
                            pictureView2.setImageBitmap(imageBitmap2);
                            pictureView3.setEnabled(true);
                        } else if (pickTarget == 3) {
                            imagePath3 = picturePath;
                            Bitmap imageBitmap3 = ImageUtil.decodeScaledBitmap(imagePath3, pictureView3.getWidth(), pictureView3.getHeight());
                            pictureView3.setPadding(0, 0, 0, 0);
                            pictureView3.setImageBitmap(imageBitmap3);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        SoftKeyboardResizer.attach(this);

        activityContext = this;

        // Restore the pending camera file and target slot, otherwise a camera result that arrives
        // after the activity was recreated would have neither.
        if (savedInstanceState != null) {
            String savedCameraPath = savedInstanceState.getString("camera_file");
            if (savedCameraPath != null) {
                cameraFile = new File(savedCameraPath);
            }
            pickTarget = savedInstanceState.getInt("pick_target", 0);
        }

        // 获取键盘操作对象
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // userId and userNick are read only when a non-empty token exists; without a login they
        // stay null.
        this.userToken = PrefsHolder.userPrefs.getString("user_token", "");
        if (!TextUtils.isEmpty(this.userToken)) {
            this.userId = PrefsHolder.userPrefs.getString("user_id", "");
            this.userNick = PrefsHolder.userPrefs.getString("user_nick", "");
        }

        // Views are looked up first because setListeners attaches to the fields initViews assigns.
        initViews();
        setListeners();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraFile != null) {
            outState.putString("camera_file", cameraFile.getAbsolutePath());
        }
        outState.putInt("pick_target", pickTarget);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel(true) interrupts the upload and keeps onPostExecute from running against a
        // destroyed activity; the dialog is dismissed so its window does not outlive the activity.
        if(submitTask != null) {
            submitTask.cancel(true);
            submitTask = null;
        }
        if (pickerDialog != null) {
            pickerDialog.dismiss();
            pickerDialog = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 101 is the camera request from openCamera and 102 the gallery request; the action is
        // retried only when ArrayUtil.isAllZero accepts the grant results (PERMISSION_GRANTED is
        // 0), otherwise an explanatory toast is shown.
        switch (requestCode) {
            case 101:
                if (cn.dorvebex.android.common.util.ArrayUtil.isAllZero(grantResults)) {
                    openCamera(this);
                } else {
                    cn.dorvebex.android.common.util.ToastUtil.showToast(this, getString(R.string.feedback_activity_text));
                }
                break;
            case 102:
                if (cn.dorvebex.android.common.util.ArrayUtil.isAllZero(grantResults)) {
                    openGallery();
                } else {
                    cn.dorvebex.android.common.util.ToastUtil.showToast(this, getString(R.string.feedback_activity_text_2));
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 初始化页面事件
     */
    private void setListeners() {
        // 反馈类型事件
        feedbackTypeGroup.setOnCheckedChangeListener(new FeedbackRadioListener(this));
        // 提交事件
        submitButton.setOnClickListener(new FeedbackSubmitClickListener(this));
        // 第一个图片事件
        pictureView1.setOnClickListener(new FeedbackRefreshClickListener(this));
        // 第二个图片事件
        pictureView2.setOnClickListener(new FeedbackTypeTwoListener(this));
        // 第三个图片事件
        pictureView3.setOnClickListener(new FeedbackTypeThreeListener(this));
    }

    /**
     * 异步提交反馈
     */
    SubmitTask submitTask;

    /**
     * Binds the views and disables picture slots 2 and 3, which onActivityResult enables one at a
     * time as the earlier slot fills.
     */
    private void initViews() {
        initToolbar();
        setToolbarTitle("意见反馈");
        initTitleBar();

        progressView = findViewById(R.id.progress);
        feedbackTypeGroup = findViewById(R.id.feedback_type_xml);
        contentEditText = findViewById(R.id.edittext_content_xml);
        contentEditText.setOnTouchListener(new EditTextTouchListener(contentEditText));
        contactEditText = findViewById(R.id.edittext_contact_xml);
        phoneEditText = findViewById(R.id.edittext_phone_xml);
        nicknameEditText = findViewById(R.id.edittext_nickname_xml);
        pictureView1 = findViewById(R.id.pictureView1);
        pictureView2 = findViewById(R.id.pictureView2);
        pictureView2.setEnabled(false);
        pictureView3 = findViewById(R.id.pictureView3);
        pictureView3.setEnabled(false);
        submitButton = findViewById(R.id.btn_submit_xml);
    }

    /**
     * Submission in three stages: onPreExecute snapshots the fields and compresses pictures on the
     * UI thread, doInBackground calls HelpApi, and onPostExecute interprets the JSON reply. An
     * AsyncTask runs only once, so each submission needs a new instance.
     */
    class SubmitTask extends AsyncTask<Object, Integer, String> {

        /**
         * Set when the upload throws; onPostExecute then shows its message instead of parsing any
         * reply.
         */
        private Exception error;
        private boolean isNetworkAvailable = false;
        private String content;
        private String contact;
        private String phone;
        private String nickname;

        @Override
        protected void onPreExecute() {

            // Network type 0 counts as offline; then nothing is read or compressed and
            // doInBackground returns null at once.
            isNetworkAvailable = cn.dorvebex.android.common.util.NetworkUtil.getNetworkType(activityContext) != 0;
            if (isNetworkAvailable) {
                progressView.setVisibility(View.VISIBLE);
                // 读取输入内容
                try {
                    // The button stays disabled until onPostExecute re-enables it, which blocks a
                    // second submission while one is running.
                    submitButton.setEnabled(false);
                    content = contentEditText.getText().toString();
                    contact = contactEditText.getText().toString();
                    phone = phoneEditText.getText().toString();
                    nickname = nicknameEditText.getText().toString();
                } catch (Exception e) {
                }
                // 压缩图片
                if (!TextUtils.isEmpty(imagePath1)) {
                    // A failed compression sets the upload path to null so doInBackground falls
                    // back to the original file.
                    try {
                        String filename1 = System.currentTimeMillis() + "_s.jpg";
                        uploadPath1 = ImageUtil.compressToFile(activityContext, imagePath1, filename1, 75);
                    } catch (Exception e) {
                        uploadPath1 = null;
                    }
                }
                if (!TextUtils.isEmpty(imagePath2)) {
                    try {
                        String filename2 = System.currentTimeMillis() + "_s.jpg";
                        uploadPath2 = ImageUtil.compressToFile(activityContext, imagePath2, filename2, 75);
                    } catch (Exception e) {
                        uploadPath2 = null;
                    }
                }
                if (!TextUtils.isEmpty(imagePath3)) {
                    try {
                        String filename3 = System.currentTimeMillis() + "_s.jpg";
                        uploadPath3 = ImageUtil.compressToFile(activityContext, imagePath3, filename3, 75);
                    } catch (Exception e) {
                        uploadPath3 = null;
                    }
                }
            }
        }

        @Override
        protected String doInBackground(Object... objects) {
            String resultJson = null;
            try {
                if (!isNetworkAvailable) {
                    return null;
                }
                // Device details travel with the feedback: OS release, network name, manufacturer
                // and model, plus the app version name.
                String andVer = Build.VERSION.RELEASE;
                String netType = NetworkUtil.getNetworkName(FeedbackActivity.this);
                String brand = Build.MANUFACTURER;
                String model = Build.MODEL;
                // 优先使用压缩后的图片
                String picPath1 = null;
                if (!TextUtils.isEmpty(uploadPath1)) {
                    picPath1 = uploadPath1;
                } else if (!TextUtils.isEmpty(imagePath1)) {
                    picPath1 = imagePath1;
                }

                String picPath2 = null;
                if (!TextUtils.isEmpty(uploadPath2)) {
                    picPath2 = uploadPath2;
                } else if (!TextUtils.isEmpty(imagePath2)) {
                    picPath2 = imagePath2;
                }

                String picPath3 = null;
                if (!TextUtils.isEmpty(uploadPath3)) {
                    picPath3 = uploadPath3;
                } else if (!TextUtils.isEmpty(imagePath3)) {
                    picPath3 = imagePath3;
                }
                // 意见反馈内容
                resultJson = HelpApi.submitFeedback(userToken, feedbackType, content,
                        contact, phone, nickname,
                        AppUtils.getVersionName(activityContext.getApplicationContext()),
                        andVer, netType, brand, model, picPath1, picPath2, picPath3);

            } catch (Exception e) {
                error = e;
            }
            return resultJson;
        }

        @Override
        protected void onPostExecute(String data) {
            // Offline: only a toast, since the progress view was never shown and the button never
            // disabled.
            if (!isNetworkAvailable) {
                ToastUtil.showToast(FeedbackActivity.this,"网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
            // 进度条不可见
            progressView.setVisibility(View.GONE);
            submitButton.setEnabled(true);
            // 是否有异常
            if (error != null) {
                ToastUtil.showToast(FeedbackActivity.this, (error).getMessage(), MessageType.NET);
                return;
            }
            // 判断是否获取到数据
            if (TextUtils.isEmpty(data)) {
                return;
            }

            try {
                JSONObject formJson = new JSONObject(data);
                // A non-empty err_msg means the server rejected the feedback and the screen stays
                // open; without it the submission counts as successful and the screen closes.
                String errMsg = formJson.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    ToastUtil.showToast(FeedbackActivity.this, errMsg);
                } else {
                    ToastUtil.showToast(FeedbackActivity.this, "提交成功");
                    finish();
                }

            } catch (Exception e) {
                // A reply that is not valid JSON lands here and the parser's message is shown.
                ToastUtil.showToast(FeedbackActivity.this, e.getMessage());
            }
        }
    }

    /**
     * 显示选择图片来源的对话框
     */
    final void showPickDialog() {
        // The dialog uses the feedback style and is stretched to full width and anchored to the
        // bottom of the window below.
        pickerDialog = new Dialog(activityContext, R.style.feedback_activity_dialog_style);
        // 填充对话框的布局
        RelativeLayout root = findViewById(R.id.dialog_feedback_rl);
        // attachToRoot is false so the inflated view is not added to the activity layout; the
        // Dialog takes it as content instead.
        View inflate = LayoutInflater.from(activityContext).inflate(R.layout.activity_feedback_2, root, false);
        // 初始化控件
        TextView cancelTextView = inflate.findViewById(R.id.cancel_textView);
        TextView cameraTextView = inflate.findViewById(R.id.camera_textView);
        TextView albumTextView = inflate.findViewById(R.id.album_textView);

        // 将布局设置给Dialog
        pickerDialog.setContentView(inflate);
        Window dialogWindow = pickerDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);

        pickerDialog.setCanceledOnTouchOutside(true);

        // 设置dialog监听
        cancelTextView.setOnClickListener(new DismissDialogClickListener(this));

        // 拍照选项监听
        cameraTextView.setOnClickListener(new LoginCheckClickListener(this));

        // 相册选项监听
        albumTextView.setOnClickListener(new StoragePermissionClickListener(this));

        // 显示dialog
        pickerDialog.show();
    }

    /**
     * 从图片库获取文件
     */
    final void openGallery() {
        // Request code 26 routes the picked image to the gallery branch of onActivityResult.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, 26);

    }

    /**
     * Copies the URI's bytes into a timestamp-named .jpg in the app cache and returns its path, or
     * null if opening or copying fails; try-with-resources closes both streams either way.
     */
    private String copyToCache(Uri uri) {
        File out = new File(getCacheDir(), System.currentTimeMillis() + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at end of stream; the loop also stops on a 0-byte read.
            while ((n = in.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
            return out.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 从照相机获取图片
     */
    protected void openCamera(Activity activity) {
        // 相机权限
        boolean has_storage = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        boolean has_camera = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;

        // If either permission is missing, both are requested under code 101 and
        // onRequestPermissionsResult calls openCamera again once every grant succeeds.
        if (!has_storage || !has_camera) {
            ActivityCompat.requestPermissions(activity, cameraPermissions, 101);
        } else {
            // 照片的命名,避免重复覆盖
            if (!imageDir.exists()) {
                //noinspection ResultOfMethodCallIgnored
                imageDir.mkdirs();
            }
            // Names have one-second resolution, so two shots taken within the same second map to
            // the same file.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
            String fileName = dateFormat.format(new Date()) + ".jpg";

            cameraFile = new File(imageDir, fileName);
            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // 7.0以上版本需要用FileProvider
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                openCameraIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri uri = FileProvider.getUriForFile(this.getApplicationContext(), "cn.dorvebex.android.provider", cameraFile);
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            } else {
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
            }
            // Request code 25 routes the result to the camera branch of onActivityResult.
            startActivityForResult(openCameraIntent, 25);
        }
    }
}

/*
 * Collects a search feedback report and sends it together with the search content, history and tab
 * passed in the launching intent. The report has one or more checked type boxes, a required text
 * description, and up to three images taken with the camera or picked from the gallery. Image
 * slots fill in order, each slot revealing the next once it holds an image. On submit, if the
 * first slot has an image, ImageUploadTask compresses and uploads the images and hands the
 * returned id array to FeedbackSubmitTask; otherwise FeedbackSubmitTask runs at once with an empty
 * id string. Both tasks read the activity's shared fields (token, paths, type string) and restore
 * the submit button and loading view on any failure, while a successful submit shows a dialog and
 * closes the page after one second.
 */
package cn.dorvebex.android.search.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import cn.dorvebex.android.api.FeedbackApi;
import cn.dorvebex.android.base.BaseCompatActivity;

import io.github.sydelor.richeditor.ImagePathUtils;

import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.AppUtils;
import cn.dorvebex.android.common.util.ImageUtil;
import cn.dorvebex.android.common.util.DialogUtils;
import cn.dorvebex.android.common.util.FileUtils;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.StorageDirs;
import cn.dorvebex.android.common.util.PermissionUtils;
import cn.dorvebex.android.common.util.ToastUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cn.dorvebex.android.databinding.PickerDialogBinding;
import cn.dorvebex.android.databinding.ActivitySearchFeedbackBinding;

import cn.dorvebex.android.R;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.dorvebex.android.common.util.error.MessageType;

import cn.dorvebex.android.widget.EditTextTouchListener;

// 搜索反馈意见
public class SearchFeedbackActivity extends BaseCompatActivity {

    private ActivitySearchFeedbackBinding binding;

    /**
     * Set to this in onCreate; the tasks and dialogs use it as their Context.
     */
    private Context context;

    /**
     * Rebuilt on each submit click as a comma-joined list of checked type numbers, and read later
     * by FeedbackSubmitTask in its background step.
     */
    private StringBuffer feedbackTypes;// 反馈类型
    /**
     * Directory where takePhoto creates the camera output file; it is created on demand if
     * missing.
     */
    private static final File photoDir = StorageDirs.getImageDir();
    /**
     * Asked for when opening the gallery below API 33; the first-slot click also checks it
     * together with the other two sets.
     */
    private static final String[] readStoragePermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Asked for when opening the gallery on API 33 and above.
     */
    private static final String[] mediaImagePermissions = new String[]{Manifest.permission.READ_MEDIA_IMAGES};
    private static final String[] cameraPermissions = new String[]{Manifest.permission.CAMERA};
    /**
     * Set by each image slot's click before the picker opens; onActivityResult uses it to choose
     * which path field and view receive the result, and the default 0 matches no slot, so a result
     * would then be ignored.
     */
    private int pickTarget = 0;// 拍图还是选图；1、第一张图 2、第二张图 3、第三张图
    /**
     * Assigned in takePhoto just before the camera starts, and read back in the capture result as
     * the new image's path.
     */
    private File cameraFile;// 图片file

    private Dialog pickerDialog;// 拍照或选择图片dialog
    private Dialog loadingDialog;// 加载中dialog
    private Dialog permissionDialog;

    /**
     * Original image paths per slot; a non-empty imagePath1 is what sends a submit through the
     * upload step.
     */
    private String imagePath1, imagePath2, imagePath3;// 图片路径
    /**
     * Filled in ImageUploadTask.onPreExecute and set to null when compression throws, so the
     * upload falls back to the original path.
     */
    private String compressedImage1, compressedImage2, compressedImage3;// 压缩后图片保存位置
    /**
     * Kept so a new submit can cancel the previous task and onDestroy can cancel a pending one.
     */
    private ImageUploadTask imageUploadTask;
    private FeedbackSubmitTask feedbackSubmitTask;

    /**
     * Read from the launching intent's extras; it stays null if the intent carries none, and it is
     * sent unchanged with the feedback.
     */
    private String searchContent;
    private String searchTab;
    private String searchHistory;

    /**
     * Loaded from user prefs in onCreate with "" as the default, and passed to both API calls.
     */
    private String userToken;

    /**
     * Builds and shows a new full-width dialog on each call. Both action buttons dismiss it first,
     * and the chosen action then checks storage or permissions before launching the camera or the
     * gallery.
     */
    private void showPickerDialog() {
        pickerDialog = new Dialog(this, R.style.CustomDialog);
        PickerDialogBinding pickerDialogBinding = PickerDialogBinding.inflate(LayoutInflater.from(this), null, false);
        pickerDialogBinding.btnCancel.setOnClickListener(v -> pickerDialog.dismiss());
        pickerDialogBinding.btnTakePhoto.setOnClickListener(v -> {
            pickerDialog.dismiss();
            // The camera path goes through takePhoto, which itself checks the camera permission
            // and asks for it with code 11 if it is missing.
            if (NetworkUtil.isStorageReady()) {
                // 调用相机
                takePhoto(SearchFeedbackActivity.this);
            } else {
                ToastUtil.show(SearchFeedbackActivity.this, NetworkUtil.getStorageTip());
            }
        });
        pickerDialogBinding.btnChoosePhoto.setOnClickListener(v -> {
            pickerDialog.dismiss();
            String[] requiredPermissions;
            // Android 13 (API 33) splits image read access into READ_MEDIA_IMAGES, so the
            // permission asked for depends on the running version.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                requiredPermissions = mediaImagePermissions;
            } else {
                requiredPermissions = readStoragePermissions;
            }
            // Request code 12 routes the user's answer to onRequestPermissionsResult, which opens
            // the gallery only when every permission was granted.
            if (PermissionUtils.hasPermissions(this, requiredPermissions)) {
                openGallery();
            } else {
                // 没有相册权限时申请权限
                ActivityCompat.requestPermissions(SearchFeedbackActivity.this, requiredPermissions, 12);
            }
        });
        pickerDialog.setContentView(pickerDialogBinding.getRoot());
        pickerDialog.setCanceledOnTouchOutside(true);
        // Window attributes are changed after setContentView so the sheet spans the screen width
        // and sits at the bottom.
        Window window = pickerDialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams);
        pickerDialog.show();
    }

    /**
     * 加载中dialog
     */
    private void showLoadingDialog() {
        // Inflated with a null parent because the view becomes the dialog window's content below.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_loading_2, null);
        loadingDialog = new Dialog(context, R.style.CustomDialog);
        // The dialog is shown before its window content and layout are set; it is only used after
        // a successful submit, just before the page closes.
        loadingDialog.show();
        Window window = loadingDialog.getWindow();
        window.setContentView(view);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);
        // Removes the enter and exit animation for this window.
        window.setWindowAnimations(R.style.dialog_anim_none);
    }

    private void initViews() {
        // 开启沉浸式
        setWin4TransparentStatusBar();
        // 设置 header
        setHeaderTitle("意见反馈");
        setHeaderBack();
        // EditText 如果内容过长会显示滚动条
        binding.etFeedbackContent.setOnTouchListener(new EditTextTouchListener(binding.etFeedbackContent));
        // Slots two and three start hidden and unclickable. onActivityResult reveals slot two
        // after slot one gets an image, and slot three after slot two, so images are added in
        // order.
        binding.ivImage2.setVisibility(View.INVISIBLE);
        binding.ivImage2.setEnabled(false);
        binding.ivImage3.setVisibility(View.INVISIBLE);
        binding.ivImage3.setEnabled(false);
    }

    private void setClickListeners() {
        // 提交
        binding.btnSubmit.setOnClickListener(v -> {
            // 反馈类型
            feedbackTypes = new StringBuffer();
            // Each checked box from 1 to 4 adds its number and a comma, while box 5 adds only its
            // number. For example, checking 2 and 5 gives "2,5", and checking only 4 gives "4,".
            if (binding.cbFeedbackType1.isChecked()) {
                feedbackTypes.append("1");
                feedbackTypes.append(",");
            }
            if (binding.cbFeedbackType2.isChecked()) {
                feedbackTypes.append("2");
                feedbackTypes.append(",");
            }
            if (binding.cbFeedbackType3.isChecked()) {
                feedbackTypes.append("3");
                feedbackTypes.append(",");
            }
            if (binding.cbFeedbackType4.isChecked()) {
                feedbackTypes.append("4");
                feedbackTypes.append(",");
            }
            if (binding.cbFeedbackType5.isChecked()) {
                feedbackTypes.append("5");
            }
            // Stops the submit when no box was checked and the string is left empty.
            if (TextUtils.isEmpty(feedbackTypes.toString().trim()) || feedbackTypes.toString().equals(",")) {
                ToastUtil.show(this, "请选择反馈类型");
                return;
            }
            // The description must be non-empty; its text is read again later in
            // FeedbackSubmitTask.onPreExecute.
            if (TextUtils.isEmpty(binding.etFeedbackContent.getText().toString())) {
                ToastUtil.show(this, "意见描述不能为空");
                return;
            }

            // The loading view is shown and the button disabled here; every failure branch in both
            // tasks reverses these two steps.
            binding.layoutLoading.getRoot().setVisibility(View.VISIBLE);// loading动画
            binding.btnSubmit.setEnabled(false);// 禁用提交按钮
            // 有图片就先上传图片
            if (!TextUtils.isEmpty(imagePath1)) {
                // 上传图片
                if (imageUploadTask != null) {
                    // Only the first slot is checked, because slots two and three cannot be filled
                    // before it. A still-running earlier upload is cancelled so that only the
                    // newest one posts its result.
                    imageUploadTask.cancel(true);
                }
                imageUploadTask = new ImageUploadTask();
                imageUploadTask.execute();
            } else {// 没有图片直接提交反馈
                // 提交反馈
                if (feedbackSubmitTask != null) {
                    feedbackSubmitTask.cancel(true);
                }
                // An empty string stands for no uploaded images.
                feedbackSubmitTask = new FeedbackSubmitTask("");
                feedbackSubmitTask.execute();
            }
        });
        // 选择图片
        binding.ivImage1.setOnClickListener(v -> {
            pickTarget = 1;
            hideKeyboard();
            // The first slot opens the picker directly once camera, storage and media image
            // permissions are all held, or once the explanation dialog has been shown before (that
            // flag is stored by showPermissionDialog). Otherwise it shows the explanation first.
            // Slots two and three skip this check.
            if ((PermissionUtils.hasPermissions(context, cameraPermissions)
                    && PermissionUtils.hasPermissions(context, readStoragePermissions)
                    && PermissionUtils.hasPermissions(context, mediaImagePermissions))
                    || PrefsHolder.settingPrefs.getBoolean("search_feedback_permission_dialog", false)) {
                showPickerDialog();
            } else {
                showPermissionDialog();
            }
        });
        binding.ivImage2.setOnClickListener(v -> {
            pickTarget = 2;
            hideKeyboard();
            showPickerDialog();
        });
        binding.ivImage3.setOnClickListener(v -> {
            pickTarget = 3;
            hideKeyboard();
            showPickerDialog();
        });
    }

    private void openGallery() {
        // On API 34 and above it uses a GET_CONTENT chooser for any image type; below that, a PICK
        // from the shared external image store. Both use request code 26, which onActivityResult
        // handles.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(intent, 26);
        } else {
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 26);
        }
    }

    /**
     * 打开相机
     */
    protected void takePhoto(Activity activity) {
        if (PermissionUtils.hasPermissions(activity, cameraPermissions)) {
            if (!photoDir.exists()) {
                photoDir.mkdirs();
            }
            // Names the file after the current local time to the second, using the yyyyMMdd_HHmmss
            // pattern.
            String fileName = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".jpg";
            cameraFile = new File(photoDir, fileName);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // A content Uri from the FileProvider is passed as EXTRA_OUTPUT so the camera app
            // writes the full image into cameraFile; code 25 then returns to onActivityResult.
            Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), "cn.dorvebex.android.provider", cameraFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
            startActivityForResult(intent, 25);
        } else {
            // Code 11 brings the answer to onRequestPermissionsResult, which calls this method
            // again when the permission is granted.
            ActivityCompat.requestPermissions(activity, cameraPermissions, 11);
        }
    }

    protected void showPermissionDialog() {
        permissionDialog = DialogUtils.createPermissionDialog(
                this,
                getString(R.string.string_permission_4_album_storage),
                getString(R.string.string_permission_4_album_storage_tip),
                getString(R.string.string_permission_not_allow),
                getString(R.string.string_permission_ok),
                v -> {
                    // The confirm button dismisses the dialog and re-clicks slot one. Since the
                    // flag below is already stored by then, that click opens the picker instead of
                    // this dialog again.
                    permissionDialog.dismiss();
                    binding.ivImage1.performClick();
                });
        permissionDialog.show();
        // Stored right after showing, whichever button the user presses, so slot one shows this
        // explanation only once while the pref is kept.
        SharedPreferences.Editor editor = PrefsHolder.settingPrefs.edit();
        editor.putBoolean("search_feedback_permission_dialog", true);
        editor.apply();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancelled camera or gallery, leaves all slots
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 25:// 拍照结果
                    // The camera result carries no data, so the image is read from cameraFile,
                    // which the camera filled via EXTRA_OUTPUT. The preview is decoded at 200 by
                    // 200 and the padding removed so the image fills the view; slots one and two
                    // also reveal the next slot.
                    if (pickTarget == 1) {
                        imagePath1 = cameraFile.getAbsolutePath();
                        Bitmap bitmap = ImageUtil.decodeBitmap(imagePath1, 200, 200);
                        binding.ivImage1.setPadding(0, 0, 0, 0);
                        binding.ivImage1.setImageBitmap(bitmap);
                        binding.ivImage2.setVisibility(View.VISIBLE);
                        binding.ivImage2.setEnabled(true);
                    } else if (pickTarget == 2) {
                        imagePath2 = cameraFile.getAbsolutePath();
                        Bitmap bitmap = ImageUtil.decodeBitmap(imagePath2, 200, 200);
                        binding.ivImage2.setPadding(0, 0, 0, 0);
                        binding.ivImage2.setImageBitmap(bitmap);
                        binding.ivImage3.setVisibility(View.VISIBLE);
                        binding.ivImage3.setEnabled(true);
                    } else if (pickTarget == 3) {
                        imagePath3 = cameraFile.getAbsolutePath();
                        Bitmap bitmap = ImageUtil.decodeBitmap(imagePath3, 200, 200);
                        binding.ivImage3.setPadding(0, 0, 0, 0);
                        binding.ivImage3.setImageBitmap(bitmap);
                    }
                    break;
                case 26:// 从相册选取
                    // Resolves the returned Uri to a file path and accepts it only when its
                    // extension maps to the "photo" type; otherwise the slot keeps its previous
                    // image.
                    Uri selectedImageUri = data.getData();
                    String selectedImagePath = ImagePathUtils.getImagePath(context, selectedImageUri);
                    File selectedImageFile = new File(selectedImagePath);
                    String contentType = FileUtils.getFileType(FileUtils.getFileExtension(selectedImageFile.getName()));
                    if (!"photo".equals(contentType)) {
                        ToastUtil.show(context, "请选择图片文件");
                    } else {
                        if (pickTarget == 1) {
                            imagePath1 = selectedImagePath;
                            // Gallery previews decode at the view's current size rather than the
                            // fixed 200 by 200 used for camera shots.
                            Bitmap bitmap = ImageUtil.decodeBitmap(imagePath1, binding.ivImage1.getWidth(), binding.ivImage1.getHeight());
                            binding.ivImage1.setPadding(0, 0, 0, 0);
                            binding.ivImage1.setImageBitmap(bitmap);
                            binding.ivImage2.setVisibility(View.VISIBLE);
                            binding.ivImage2.setEnabled(true);
                        } else if (pickTarget == 2) {
                            imagePath2 = selectedImagePath;
                            Bitmap bitmap = ImageUtil.decodeBitmap(imagePath2, binding.ivImage2.getWidth(), binding.ivImage2.getHeight());
                            binding.ivImage2.setPadding(0, 0, 0, 0);
                            binding.ivImage2.setImageBitmap(bitmap);
                            binding.ivImage3.setVisibility(View.VISIBLE);
                            binding.ivImage3.setEnabled(true);
                        } else if (pickTarget == 3) {
                            imagePath3 = selectedImagePath;
                            Bitmap bitmap = ImageUtil.decodeBitmap(imagePath3, binding.ivImage3.getWidth(), binding.ivImage3.getHeight());
                            binding.ivImage3.setPadding(0, 0, 0, 0);
                            binding.ivImage3.setImageBitmap(bitmap);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySearchFeedbackBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        context = this;

        userToken = PrefsHolder.userPrefs.getString("user_token", "");

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            searchContent = extras.getString("search_content");
            searchHistory = extras.getString("search_history");
            searchTab = extras.getString("search_tab");
        }

        // Views are set up before listeners, because initViews hides and disables slots two and
        // three, and the listeners rely on that.
        initViews();
        setClickListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling keeps a pending task from reaching onPostExecute, which would touch the views
        // of this finished page; dialogs are dismissed for the same reason.
        if (imageUploadTask != null) {
            imageUploadTask.cancel(true);
            imageUploadTask = null;
        }
        if (feedbackSubmitTask != null) {
            feedbackSubmitTask.cancel(true);
            feedbackSubmitTask = null;
        }
        if (pickerDialog != null) {
            pickerDialog.dismiss();
            pickerDialog = null;
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (permissionDialog != null) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 11:// 拍照权限结果回调
                // Both codes require every requested permission to be granted; any denial shows a
                // toast, and nothing opens.
                if (PermissionUtils.isAllGranted(grantResults)) {
                    takePhoto(SearchFeedbackActivity.this);
                } else {
                    ToastUtil.show(context, getString(R.string.string_permission_no_camera));
                }
                break;
            case 12:// 访问相册权限结果回调
                if (PermissionUtils.isAllGranted(grantResults)) {
                    openGallery();
                } else {
                    ToastUtil.show(context, getString(R.string.string_permission_no_album));
                }
                break;
            default:
                // Other request codes pass on to the base class.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * 异步化上传图片action
     */
    private class ImageUploadTask extends AsyncTask<Object, Integer, String> {
        /**
         * Holds any exception from the background step so that onPostExecute, on the main thread,
         * can report it.
         */
        private Exception exception;
        /**
         * Set in onPreExecute on the main thread; when it is false, doInBackground skips the
         * upload and returns null.
         */
        private boolean network = false;

        @Override
        protected String doInBackground(Object... objects) {
            String jsonResult = null;
            try {
                if (network) {
                    // These local names shadow the activity fields, so the originals are reached
                    // through SearchFeedbackActivity.this. Each slot prefers its compressed file,
                    // falls back to the original path, and stays null when the slot is empty.
                    String imagePath1 = null;
                    if (!TextUtils.isEmpty(compressedImage1)) {// 优先使用压缩后的图片
                        imagePath1 = compressedImage1;
                    } else if (!TextUtils.isEmpty(SearchFeedbackActivity.this.imagePath1)) {
                        imagePath1 = SearchFeedbackActivity.this.imagePath1;
                    }
                    String imagePath2 = null;
                    if (!TextUtils.isEmpty(compressedImage2)) {// 优先使用压缩后的图片
                        imagePath2 = compressedImage2;
                    } else if (!TextUtils.isEmpty(SearchFeedbackActivity.this.imagePath2)) {
                        imagePath2 = SearchFeedbackActivity.this.imagePath2;
                    }
                    String imagePath3 = null;
                    if (!TextUtils.isEmpty(compressedImage3)) {// 优先使用压缩后的图片
                        imagePath3 = compressedImage3;
                    } else if (!TextUtils.isEmpty(SearchFeedbackActivity.this.imagePath3)) {
                        imagePath3 = SearchFeedbackActivity.this.imagePath3;
                    }
                    // All three paths go into one call, and its JSON string result is passed to
                    // onPostExecute.
                    jsonResult = FeedbackApi.uploadImages(userToken, imagePath1, imagePath2, imagePath3);
                }
            } catch (Exception e) {
                exception = e;
            }
            return jsonResult;
        }

        @Override
        protected void onPostExecute(String jsonResult) {
            if (!network) {
                binding.btnSubmit.setEnabled(true);
                binding.layoutLoading.getRoot().setVisibility(View.GONE);
                ToastUtil.showError(context, "网络连接不可用，请稍后再试", MessageType.NET);
            } else {
                // Every failure outcome re-enables submit and hides the loading view: an
                // exception, an empty result, "err_msg" text, a missing or empty "data_list", or
                // JSON that fails to parse. The empty-result and empty-list cases do this without
                // a message.
                if (exception != null) {
                    binding.btnSubmit.setEnabled(true);
                    binding.layoutLoading.getRoot().setVisibility(View.GONE);
                    ToastUtil.showError(context, exception.getMessage(), MessageType.NET);
                } else {
                    if (TextUtils.isEmpty(jsonResult)) {
                        binding.btnSubmit.setEnabled(true);
                        binding.layoutLoading.getRoot().setVisibility(View.GONE);
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(jsonResult);
                        String errMsg = jsonObject.optString("err_msg");
                        if (!TextUtils.isEmpty(errMsg)) {
                            binding.btnSubmit.setEnabled(true);
                            binding.layoutLoading.getRoot().setVisibility(View.GONE);
                            ToastUtil.show(SearchFeedbackActivity.this, errMsg);
                        } else {
                            // The "data_list" array is passed on as its JSON text, in place of the
                            // empty string used when there are no images.
                            JSONArray imageIds = jsonObject.optJSONArray("data_list");
                            if (imageIds == null || imageIds.length() == 0) {
                                binding.btnSubmit.setEnabled(true);
                                binding.layoutLoading.getRoot().setVisibility(View.GONE);
                                return;
                            }
                            // Cancels any earlier submit task and keeps the new one in the
                            // activity field so that onDestroy can cancel it.
                            if (feedbackSubmitTask != null) {
                                feedbackSubmitTask.cancel(true);
                            }
                            SearchFeedbackActivity.this.feedbackSubmitTask = new FeedbackSubmitTask(imageIds.toString());
                            feedbackSubmitTask.execute();
                        }
                    } catch (Exception e) {
                        binding.btnSubmit.setEnabled(true);
                        binding.layoutLoading.getRoot().setVisibility(View.GONE);
                        ToastUtil.show(SearchFeedbackActivity.this, e.getMessage());
                    }
                }
            }
        }

        @Override
        protected void onPreExecute() {
            // Network state is checked on the main thread before the background step; a state of 0
            // is treated as no connection.
            network = NetworkUtil.getNetworkState(context) != 0;
            if (network) {
                // 如果有图片，则将图片压缩后上传
                if (!TextUtils.isEmpty(imagePath1)) {
                    try {
                        // Each compressed copy is named from the current millisecond plus
                        // "_s.jpg". compressImage returns the path stored in the matching field,
                        // and any exception just nulls that field so the original is uploaded
                        // instead.
                        String imageName = System.currentTimeMillis() + "_s.jpg";
                        compressedImage1 = ImageUtil.compressImage(context, imagePath1, imageName, 75);
                    } catch (Exception e) {
                        compressedImage1 = null;
                    }
                }
                if (!TextUtils.isEmpty(imagePath2)) {
                    try {
                        String imageName = System.currentTimeMillis() + "_s.jpg";
                        compressedImage2 = ImageUtil.compressImage(context, imagePath2, imageName, 75);
                    } catch (Exception e) {
                        compressedImage2 = null;
                    }
                }
                if (!TextUtils.isEmpty(imagePath3)) {
                    try {
                        String imageName = System.currentTimeMillis() + "_s.jpg";
                        compressedImage3 = ImageUtil.compressImage(context, imagePath3, imageName, 75);
                    } catch (Exception e) {
                        compressedImage3 = null;
                    }
                }
            }
        }
    }

    /**
     * 异步化提交反馈
     */
    private class FeedbackSubmitTask extends AsyncTask<Object, Integer, String> {
        private Exception exception;
        private boolean network = false;
        /**
         * JSON text of the uploaded image ids, or "" when the feedback is submitted without
         * images.
         */
        private String uploadedImages;
        /**
         * Read from the text field in onPreExecute so the background step never touches views.
         */
        private String feedbackContent;

        public FeedbackSubmitTask(String uploadedImages) {
            this.uploadedImages = uploadedImages;
        }

        @Override
        protected String doInBackground(Object... objects) {
            String jsonResult = null;
            try {
                if (network) {
                    // Device details sent with the report: the Android release, network type name,
                    // manufacturer and model, plus the app version name.
                    String androidVersion = Build.VERSION.RELEASE;
                    String networkType = NetworkUtil.getNetworkTypeName(SearchFeedbackActivity.this);
                    String phoneBrand = Build.MANUFACTURER;
                    String phoneModel = Build.MODEL;
                    // feedbackTypes is the string built by the submit click, with a trailing comma
                    // when box 5 is unchecked.
                    jsonResult = FeedbackApi.submitFeedback(userToken, feedbackTypes.toString(),
                            feedbackContent, searchContent, searchHistory, searchTab, uploadedImages,
                            AppUtils.getVersionName(context.getApplicationContext()), androidVersion,
                            networkType, phoneBrand, phoneModel
                    );
                }
            } catch (Exception e) {
                exception = e;
            }
            return jsonResult;
        }

        @Override
        protected void onPostExecute(String jsonResult) {
            if (!network) {
                binding.layoutLoading.getRoot().setVisibility(View.GONE);
                binding.btnSubmit.setEnabled(true);
                ToastUtil.showError(context, "网络连接不可用，请稍后再试", MessageType.NET);
            } else {
                // Unlike the upload task, this restores the loading view and button before the
                // result is checked, so they are back on even on success while the closing dialog
                // shows.
                binding.layoutLoading.getRoot().setVisibility(View.GONE);
                binding.btnSubmit.setEnabled(true);
                if (exception != null) {
                    ToastUtil.showError(context, exception.getMessage(), MessageType.NET);
                } else {
                    // An empty result ends here without a message.
                    if (TextUtils.isEmpty(jsonResult)) return;
                    try {
                        JSONObject jsonObject = new JSONObject(jsonResult);
                        String errMsg = jsonObject.optString("err_msg");
                        if (!TextUtils.isEmpty(errMsg)) {
                            ToastUtil.show(context, errMsg);
                        } else {
                            // On success the loading dialog appears, and a Handler created on this
                            // main-thread callback finishes the page after 1000 ms.
                            showLoadingDialog();
                            new Handler().postDelayed(() -> finish(), 1000L);// 延时1秒结束当前页面
                        }
                    } catch (Exception e) {
                        ToastUtil.show(context, e.getMessage());
                    }
                }
            }
        }

        @Override
        protected void onPreExecute() {
            // Same network check as in ImageUploadTask; the content is captured only when online.
            network = NetworkUtil.getNetworkState(context) != 0;
            if (network) {
                feedbackContent = binding.etFeedbackContent.getText().toString();
            }
        }
    }
}

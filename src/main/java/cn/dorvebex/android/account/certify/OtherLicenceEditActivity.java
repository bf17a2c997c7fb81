/*
 * Runs the last step of a non-medical certification flow: it collects certificate photos, and
 * optionally an ID-card photo or an ID number, uploads them, and sends the user on. onCreate reads
 * the token and intent extras, loads user info in the background when no user was passed, and
 * shows or hides sections from the CheckUser flags. Tapping an image slot sets pickTarget and
 * opens a bottom sheet, or first a one-time permission prompt, leading to the camera (request
 * 1002) or the gallery (request 1001). onActivityResult then writes the chosen path into the slot
 * that pickTarget names. Submit validates the visible sections, and CertifySubmitTask compresses
 * the images, uploads them, and handles success, a server message, or the alert-count branch.
 */
package cn.dorvebex.android.account.certify;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import cn.dorvebex.android.account.model.CheckUser;
import cn.dorvebex.android.account.model.DorvebexUser;
import cn.dorvebex.android.api.AccountApi;
import cn.dorvebex.android.base.BaseCompatActivity;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.analytics.TrackEvents;
import i3.WebUrls;

import cn.dorvebex.android.common.util.error.MessageType;

import cn.dorvebex.android.common.util.AppUtils;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.DialogUtils;
import cn.dorvebex.android.common.util.IntentHelper;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.ImageUtil;
import cn.dorvebex.android.analytics.EventTracker;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.FileUtils;
import cn.dorvebex.android.common.util.StorageDirs;
import cn.dorvebex.android.common.util.PermissionUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cn.dorvebex.android.databinding.DialogPermissionBinding;
import cn.dorvebex.android.databinding.ActivityOtherLicenceEditBinding;

import cn.dorvebex.android.R;

import org.json.JSONException;
import org.json.JSONObject;

public class OtherLicenceEditActivity extends BaseCompatActivity {
    /**
     * Each image tap sets this before the picker opens, and onActivityResult reads it to route the
     * result; any value other than 1 or 2, including the initial 0, falls through to the ID card
     * slot.
     */
    private int pickTarget = 0; // 1 first certify image, 2 second certify image, 3 ID card image
    /**
     * Used for the gallery below API 33. showPickOptions also requires it, together with the other
     * two arrays, before it skips the explanation prompt.
     */
    private static final String[] READ_STORAGE_PERMISSION = {Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Used for the gallery on API 33 and above, where the album action picks it instead of
     * READ_STORAGE_PERMISSION.
     */
    private static final String[] READ_MEDIA_IMAGES_PERMISSION = {Manifest.permission.READ_MEDIA_IMAGES};
    private static final String[] CAMERA_PERMISSION = {Manifest.permission.CAMERA};
    /**
     * Resolved once, when the class is initialised; camera captures are written here, and
     * launchCamera creates the directory if it is missing.
     */
    private static final File cacheDir = StorageDirs.getImageDir();
    /**
     * Absolute path of the first certificate image; null or empty means the slot is free. Deleting
     * the first image moves slot two's path into this field.
     */
    private String slotOnePath;
    private String slotTwoPath;
    /**
     * Path of the ID card image. Submit checks it only when the ID card image layout is visible.
     */
    private String slotThreePath;
    private Dialog permissionDialog;
    /**
     * Compressed copies made in CertifySubmitTask.onPreExecute; when non-empty they are uploaded
     * instead of the originals in the slot fields.
     */
    private String thumbnailPath1;
    private String thumbnailPath2;
    private String thumbnailPath3;
    private Dialog promptDialog;
    /**
     * Read in onCreate with a default of "", so later TextUtils checks see an empty string rather
     * than null. It is sent with both network calls and appended to the web URL only when
     * non-empty.
     */
    private String userToken;
    private UserInfoLoadTask userInfoLoadTask;
    private CertifySubmitTask certifySubmitTask;
    private ActivityOtherLicenceEditBinding binding;
    /**
     * Comes from the extras or from UserInfoLoadTask, and is fetched synchronously in
     * CertifySubmitTask if it is still null; its certified field picks the post-submit
     * destination.
     */
    private DorvebexUser dorvebexUser;
    /**
     * Passed through unchanged to the earlier steps and to the web intent; this activity never
     * reads it otherwise.
     */
    private String certifyFromSpread;
    /**
     * Null means both upload sections show and submit applies the strictest image checks;
     * otherwise its show_* and *_card flags drive initView, the slot backgrounds and validation.
     */
    private CheckUser checkUser;
    private Dialog idCardFailDialog;
    /**
     * Camera output target. Request 1002 accepts it only if the file exists afterwards, whatever
     * the result code was.
     */
    private File captureFile;
    private Dialog overLimitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityOtherLicenceEditBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Set before the task and the listeners are created, because both use mContext.
        mContext = this;
        // 获取参数
        userToken = PrefsHolder.userPrefs.getString("user_token", "");
        // Reads the user, the spread flag and the CheckUser from extras; any of them may be
        // absent, leaving the field null.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            dorvebexUser = (DorvebexUser) bundle.getSerializable("dorvebex_user");
            certifyFromSpread = bundle.getString("certify_from_spread");
            checkUser = (CheckUser) bundle.getSerializable("checkUser");
        }
        // Fetches the user only when none came in the extras; that task fills the ID number field
        // itself when it finishes.
        if (null == dorvebexUser) {
            userInfoLoadTask = new UserInfoLoadTask();
            userInfoLoadTask.execute();
        }
        // initView must run after the extras are read, because it branches on checkUser.
        initView();
        bindClickListeners();
        // Pre-fills the ID number only for a user passed in; an asynchronously loaded user is
        // applied in UserInfoLoadTask.onPostExecute.
        if (null != dorvebexUser) {
            binding.etIdNumber.setText(dorvebexUser.ID_number);
        }

    }

    /**
     * Sets the header and step icons, then chooses sections from checkUser. With a null checkUser
     * only the two outer sections are made visible, so the ID number versus ID image choice keeps
     * its layout default. With flags certify=1 and idcard=0, only the certificate section shows.
     * Any combination not matched, for example both 0, shows both sections.
     */
    private void initView() {

        setWin4TransparentStatusBar();
        setHeaderTitle("认证");
        setHeaderBack();

        binding.layoutSteps.ivStepOne.setImageResource(R.drawable.certify_step_one);
        binding.layoutSteps.ivStepTwo.setImageResource(R.drawable.certify_step_two);
        binding.layoutSteps.ivStepThree.setImageResource(R.drawable.certify_step_three);
        if (checkUser==null) {
            binding.layoutCertifyUpload.setVisibility(View.VISIBLE);
            binding.layoutIdCardUpload.setVisibility(View.VISIBLE);
        }else {
            // When both uploads are required, show_identity_number chooses between typing the ID
            // number (value 1) and uploading an ID card image (any other value); the two
            // sub-layouts are always opposite.
            if (checkUser.show_upload_certify == 1 && checkUser.show_upload_idcard == 1) {
                binding.layoutCertifyUpload.setVisibility(View.VISIBLE);
                binding.layoutIdCardUpload.setVisibility(View.VISIBLE);
                if (checkUser.show_identity_number == 1) {
                    binding.layoutIdNumber.setVisibility(View.VISIBLE);
                    binding.layoutIdCardImage.setVisibility(View.GONE);
                } else {
                    binding.layoutIdNumber.setVisibility(View.GONE);
                    binding.layoutIdCardImage.setVisibility(View.VISIBLE);
                }
            } else if (checkUser.show_upload_certify == 1 && checkUser.show_upload_idcard == 0) {
                binding.layoutCertifyUpload.setVisibility(View.VISIBLE);
                binding.layoutIdCardUpload.setVisibility(View.GONE);
            } else if (checkUser.show_upload_certify == 0 && checkUser.show_upload_idcard == 1) {
                binding.layoutCertifyUpload.setVisibility(View.GONE);
                binding.layoutIdCardUpload.setVisibility(View.VISIBLE);
                if (checkUser.show_identity_number == 1) {
                    binding.layoutIdNumber.setVisibility(View.VISIBLE);
                    binding.layoutIdCardImage.setVisibility(View.GONE);
                } else {
                    binding.layoutIdNumber.setVisibility(View.GONE);
                    binding.layoutIdCardImage.setVisibility(View.VISIBLE);
                }
            } else {
                binding.layoutCertifyUpload.setVisibility(View.VISIBLE);
                binding.layoutIdCardUpload.setVisibility(View.VISIBLE);
            }
            // Runs only in this branch because refreshCardBackgrounds dereferences checkUser.
            refreshCardBackgrounds();
        }
        }


    /**
     * 调起图库
     */
    private void launchGalleryIntent() {
        // On API 34 and above the picker uses ACTION_GET_CONTENT with an image MIME type; older
        // versions use ACTION_PICK on the external MediaStore images. Both use request 1001, so
        // onActivityResult handles them the same way.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(intent, 1001);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, 1001);
        }
    }
    /**
     * bind click event.
     */
    private void bindClickListeners() {

        // Each slot tap records its target before opening the options and passes its own view as
        // the anchor, so the permission prompt can re-click it later.
        binding.ivCertifyFirst.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                pickTarget = 1;
                showPickOptions(binding.ivCertifyFirst);
                // The auto-track call comes last in every listener, and early-return paths call it
                // before returning.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        binding.ivCertifySecond.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                pickTarget = 2;
                showPickOptions(binding.ivCertifySecond);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        binding.ivIdCard.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                pickTarget = 3;
                showPickOptions(binding.ivIdCard);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Keeps the slots filled from the front. When both are filled, deleting the first moves
        // slot two's path into slot one, re-decodes it at the first view's size and resets slot
        // two to the add tile. When only the first is filled, it clears it and hides the second
        // tile, since slot two is offered only once slot one holds an image.
        binding.ivDeleteFirst.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (!TextUtils.isEmpty(slotTwoPath)) {
                    slotOnePath = slotTwoPath;
                    Bitmap bitmap = ImageUtil.decodeSampledBitmap(slotOnePath, binding.ivCertifyFirst.getWidth(), binding.ivCertifyFirst.getHeight());
                    binding.ivCertifyFirst.setPadding(0, 0, 0, 0);
                    binding.ivCertifyFirst.setImageBitmap(bitmap);

                    binding.ivDeleteFirst.setVisibility(View.VISIBLE);

                    binding.tvCertifyFirstLabel.setVisibility(View.VISIBLE);

                    slotTwoPath = null;
                    binding.ivDeleteSecond.setVisibility(View.GONE);
                    binding.ivCertifySecond.setBackgroundResource(R.drawable.bg_certify_image_add);
                    binding.ivCertifySecond.setImageBitmap(null);
                    binding.tvCertifySecondLabel.setVisibility(View.GONE);
                } else {
                    slotOnePath = null;
                    binding.ivDeleteFirst.setVisibility(View.GONE);
                    binding.ivCertifyFirst.setBackgroundResource(R.drawable.bg_certify_image_add);
                    binding.ivCertifyFirst.setImageBitmap(null);
                    binding.ivCertifySecond.setVisibility(View.GONE);
                    binding.tvCertifyFirstLabel.setVisibility(View.GONE);
                    // Puts back the uploaded background when checkUser reports an existing
                    // employee card; the guard is needed because refreshCardBackgrounds
                    // dereferences checkUser.
                    if (checkUser != null) refreshCardBackgrounds();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Clears only slot two; its tile stays visible as an empty add tile because slot one is
        // still filled.
        binding.ivDeleteSecond.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                slotTwoPath = null;
                binding.ivDeleteSecond.setVisibility(View.GONE);
                binding.ivCertifySecond.setBackgroundResource(R.drawable.bg_certify_image_add);
                binding.ivCertifySecond.setImageBitmap(null);
                binding.tvCertifySecondLabel.setVisibility(View.GONE);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Clears the ID card slot and restores the ID card add background, which differs from the
        // certificate add background.
        binding.ivDeleteIdCard.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                slotThreePath = null;
                binding.ivDeleteIdCard.setVisibility(View.GONE);
                binding.ivIdCard.setBackgroundResource(R.drawable.bg_idcard_image_add);
                binding.ivIdCard.setImageBitmap(null);
                binding.tvIdCardLabel.setVisibility(View.GONE);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        binding.btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Chooses which images are required from whether certificate upload applies and
                // whether the ID image layout is visible. Example: with a null checkUser and the
                // image layout visible, both slot one and slot three must be filled. An
                // employee_card or identity_card flag of true waives the matching requirement.
                if ((checkUser == null || checkUser.show_upload_certify == 1) && binding.layoutIdCardImage.getVisibility()==View.VISIBLE){
                    if ((TextUtils.isEmpty(slotOnePath) && (checkUser == null || !checkUser.employee_card)) || (TextUtils.isEmpty(slotThreePath) && (checkUser == null || !checkUser.identity_card))) {
                        ToastUtil.show(OtherLicenceEditActivity.this, "信息不完整");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                }else if ((checkUser == null || checkUser.show_upload_certify == 1) && binding.layoutIdCardImage.getVisibility()==View.GONE){
                    if (TextUtils.isEmpty(slotOnePath) && (checkUser == null || !checkUser.employee_card)){
                        ToastUtil.show(OtherLicenceEditActivity.this, "信息不完整");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                }else if (checkUser != null && checkUser.show_upload_certify == 0 && binding.layoutIdCardImage.getVisibility()==View.VISIBLE){
                    if (TextUtils.isEmpty(slotThreePath) && !checkUser.identity_card){
                        ToastUtil.show(OtherLicenceEditActivity.this, "信息不完整");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                }
                // Applies only when the ID number layout is visible. The trimmed length must be 15
                // or 18, unless the text contains six asterisks, as the masked value from request
                // 10 does. Example: a 17-character number without asterisks shows the toast; an
                // 18-character masked value passes.
                if (binding.layoutIdNumber.getVisibility() == View.VISIBLE &&
                        (binding.etIdNumber.getText().toString().trim().length() != 18 && binding.etIdNumber.getText().toString().trim().length() != 15)
                        && !binding.etIdNumber.getText().toString().contains("******")) {
                    ToastUtil.show(OtherLicenceEditActivity.this, "请填写正确身份证号");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                // Cancelling the earlier task first means only the latest submit updates the UI;
                // AsyncTask skips onPostExecute for a cancelled task.
                if (certifySubmitTask != null) certifySubmitTask.cancel(true);
                certifySubmitTask = new CertifySubmitTask();
                certifySubmitTask.execute();
                EventTracker.track(mContext, TrackEvents.CERTIFY_SUBMIT_CLICK,"user");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Goes back to the user info step carrying only the spread flag, not the user, and
        // finishes this screen so the back stack does not keep it.
        binding.btnPrevious.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View arg0) {
                Bundle bundle = new Bundle();
                bundle.putString("certify_from_spread", certifyFromSpread);
                Intent intent = new Intent(mContext, OtherCertifyUserInfoEditActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                OtherLicenceEditActivity.this.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
            }
        });

        // Goes to the first step with the current user and the spread flag, and finishes this
        // screen.
        binding.layoutSteps.ivStepOne.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View arg0) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("dorvebex_user", dorvebexUser);
                bundle.putString("certify_from_spread", certifyFromSpread);
                Intent intent = new Intent(mContext, UserCertifyActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                OtherLicenceEditActivity.this.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
            }
        });

        // Behaves exactly like the previous button.
        binding.layoutSteps.ivStepTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View arg0) {
                Bundle bundle = new Bundle();
                bundle.putString("certify_from_spread", certifyFromSpread);
                Intent intent = new Intent(mContext, OtherCertifyUserInfoEditActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                OtherLicenceEditActivity.this.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
            }
        });

    }

        /**
         * Requires a non-null checkUser; every caller checks this first. It only sets the uploaded
         * background and never resets it, so clearing a slot must restore the add background
         * separately.
         */
        private void refreshCardBackgrounds() {
            if (checkUser.employee_card) {
                binding.ivCertifyFirst.setBackgroundResource(R.drawable.bg_certify_image_uploaded);
            }
            if (checkUser.identity_card) {
                binding.ivIdCard.setBackgroundResource(R.drawable.bg_certify_image_uploaded);
            }
        }
        /**
         * The single right-hand action switches the screen from ID number entry to ID image
         * upload, and clears the number so the length check no longer applies, because its layout
         * is then gone.
         */
        private void showIdCardFailureDialog(String message) {
            String title = "身份证验证失败";
            String content = message;
            String labelL = null;
            String labelR = "上传身份证图片";
            String labelConfirm = "确定";
            idCardFailDialog = DialogUtils.createChoiceDialog(mContext, title, content, labelL, labelR, labelConfirm,
                    new View.OnClickListener() {

                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View arg0) {
                            idCardFailDialog.dismiss();
                            binding.layoutIdCardUpload.setVisibility(View.VISIBLE);
                            binding.layoutIdNumber.setVisibility(View.GONE);
                            binding.layoutIdCardImage.setVisibility(View.VISIBLE);
                            binding.etIdNumber.setText("");
                            SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
                        }
                    },
                    null);
            idCardFailDialog.show();
        }
        /**
         * Any dismissal, including confirm, back or an outside touch, switches to ID image upload,
         * because the switch runs in the dismiss listener rather than in a click listener.
         */
        private void showOverLimitPrompt() {
            String title = "超过验证次数上限";
            String content = "请上传身份证图片进行验证！";
            String labelL = "";
            String labelConfirm = "确定";

            overLimitDialog = DialogUtils.createPromptDialog(mContext, title, content, labelL, labelConfirm, null);
            overLimitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    binding.layoutIdCardUpload.setVisibility(View.VISIBLE);
                    binding.layoutIdNumber.setVisibility(View.GONE);
                    binding.layoutIdCardImage.setVisibility(View.VISIBLE);
                    binding.etIdNumber.setText("");
                }
            });
            overLimitDialog.show();
        }
        /**
         * Opens the bottom sheet with camera, album and cancel actions. Because && binds tighter
         * than ||, the three permission checks must all pass unless the prompt flag is already
         * stored. Once the prompt has been shown, the sheet always opens, and each action requests
         * whatever permission it still lacks.
         */
        private void showPickOptions(final View anchor) {
            if (PermissionUtils.hasPermissions(mContext, CAMERA_PERMISSION) && PermissionUtils.hasPermissions(mContext, READ_STORAGE_PERMISSION)&& PermissionUtils.hasPermissions(mContext, READ_MEDIA_IMAGES_PERMISSION)
                    || PrefsHolder.appPrefs.getBoolean("authentication_permission_dialog", false)) {
                permissionDialog = new Dialog(mContext, R.style.BottomDialog);
                LayoutInflater inflater = LayoutInflater.from(mContext);
                int layout = R.layout.dialog_permission;
                View view = inflater.inflate(layout, binding.getRoot(), false);
                DialogPermissionBinding dialog = DialogPermissionBinding.bind(view);
                dialog.tvCancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View arg0) {
                        permissionDialog.dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
                    }
                });
                dialog.tvCamera.setOnClickListener(new View.OnClickListener() {

                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View arg0) {
                        permissionDialog.dismiss();
                        // Checks storage availability before the camera starts; when it is
                        // unavailable, a toast with the helper's tip is shown instead.
                        if (NetworkUtil.isStorageAvailable()) {
                            launchCamera(OtherLicenceEditActivity.this);
                        } else {
                            ToastUtil.show(OtherLicenceEditActivity.this, NetworkUtil.getStorageUnavailableTip());
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
                    }
                });
                dialog.tvAlbum.setOnClickListener(new View.OnClickListener() {

                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View arg0) {
                        permissionDialog.dismiss();
                        // API 33 and above asks for READ_MEDIA_IMAGES, older versions for
                        // READ_EXTERNAL_STORAGE. Request code 12 brings the grant back to
                        // onRequestPermissionsResult, which opens the gallery.
                        String[] permissions = android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                                ? READ_MEDIA_IMAGES_PERMISSION
                                : READ_STORAGE_PERMISSION;

                        if (PermissionUtils.hasPermissions(mContext, permissions)) {
                            launchGalleryIntent();
                        } else {
                            ActivityCompat.requestPermissions(
                                    OtherLicenceEditActivity.this,
                                    permissions,
                                    12);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
                    }
                });
                permissionDialog.setContentView(view);
                permissionDialog.setCanceledOnTouchOutside(true);
                Window window = permissionDialog.getWindow();
                WindowManager.LayoutParams wl = window.getAttributes();
                // -1 is MATCH_PARENT, so the sheet spans the full width at the bottom of the
                // window.
                wl.width = -1;
                wl.gravity = Gravity.BOTTOM;
                window.setAttributes(wl);
                permissionDialog.show();
            } else {
                showPermissionPrompt(anchor);
            }
        }
        /**
         * Without the camera permission it requests it with code 11, and
         * onRequestPermissionsResult calls this method again after the grant.
         */
        protected void launchCamera(Activity activity) {
            if (PermissionUtils.hasPermissions(activity, CAMERA_PERMISSION)) {
                File dir = cacheDir;
                if (!dir.exists()) dir.mkdirs();

                // The name is a timestamp to the second, so two captures within the same second
                // map to the same file.
                String fileName = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".jpg";
                captureFile = new File(dir, fileName);

                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // setFlags replaces any existing flags and grants the camera app read access to
                // the content URI.
                cameraIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                // FileProvider resolves this authority to a provider declared for the app; the
                // file must lie under a path that provider exposes, or getUriForFile throws.
                Uri photoUri = FileProvider.getUriForFile(
                        getApplicationContext(),
                        "cn.dorvebex.android.provider",
                        captureFile
                );

                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(cameraIntent, 1002);
            } else {
                ActivityCompat.requestPermissions(activity, CAMERA_PERMISSION, 11);
            }
        }
        /**
         * Explains the permissions once. Confirming re-clicks the anchor, which re-enters its slot
         * listener; because the flag is stored first, that second pass opens the bottom sheet. The
         * flag is saved whichever button is pressed.
         */
        protected void showPermissionPrompt(final View anchor) {
            promptDialog = DialogUtils.createPromptDialog(
                    this,
                    getString(R.string.permission_prompt_title),
                    getString(R.string.permission_prompt_content),
                    getString(R.string.permission_prompt_cancel),
                    getString(R.string.permission_prompt_confirm),
                    new View.OnClickListener() {

                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            promptDialog.dismiss();
                            anchor.performClick();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
            promptDialog.show();
            // apply updates the in-memory preferences at once, so the performClick that follows
            // already reads true.
            SharedPreferences.Editor editor = PrefsHolder.appPrefs.edit();
            editor.putBoolean("authentication_permission_dialog", true);
            editor.apply();
        }
        /**
         * 拍照回调
         */
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Request codes 1001 and 1002 match the gallery and camera launches in this class;
            // request 10 carries an edited ID number under the "edit" extra.
            switch (requestCode) {
                case 10:
                    // 检查返回结果是否有效
                    if (data == null) {
                        // 如果data为空，说明没有返回数据
                        return;
                    }
                    // 检查是否有返回的编辑结果
                    String stringExtra = data.getStringExtra("edit");
                    if (!TextUtils.isEmpty(stringExtra)) {

                        // 正确使用原字符串进行替换
                        String editMasked = stringExtra.replace(
                                stringExtra.substring(1, stringExtra.length() - 1),
                                "****************"
                        );

                        binding.etIdNumber.setText(editMasked);
                    }
                    // The unmasked value is stored on dorvebexUser while the field shows the
                    // masked form.
                    dorvebexUser.ID_number = data.getStringExtra("edit");
                    break;
                case 1001:
                    // Only RESULT_OK is handled; a cancelled pick leaves every slot unchanged.
                    if (resultCode == Activity.RESULT_OK) {
                        try {

                            Uri originalUri = data.getData();
                            // The returned URI is resolved to a file path, and its extension
                            // decides the file type; anything not classed as a photo is rejected
                            // with a toast and no slot changes.
                            String filePath = io.github.sydelor.richeditor.ImagePathUtils.getImagePath(mContext, originalUri);
                            String extension = FileUtils.getFileExtension(filePath);
                            String type = FileUtils.getFileType(extension);
                            if (!"photo".equals(type)) {
                                ToastUtil.show(OtherLicenceEditActivity.this, "请选择图片文件");
                                return;
                            }
                            // Filling slot one also reveals the second tile, which stays hidden
                            // until the first slot holds an image.
                            if (pickTarget == 1) {
                                slotOnePath = filePath;
                                Bitmap bitmap = ImageUtil.decodeSampledBitmap(slotOnePath, binding.ivCertifyFirst.getWidth(), binding.ivCertifyFirst.getHeight());
                                binding.ivCertifyFirst.setPadding(0,0,0,0);
                                binding.ivCertifyFirst.setImageBitmap(bitmap);
                                binding.ivDeleteFirst.setVisibility(View.VISIBLE);
                                binding.ivCertifySecond.setVisibility(View.VISIBLE);
                                binding.tvCertifyFirstLabel.setVisibility(View.VISIBLE);
                            } else if (pickTarget == 2) {
                                slotTwoPath = filePath;
                                Bitmap bitmap = ImageUtil.decodeSampledBitmap(slotTwoPath, binding.ivCertifySecond.getWidth(), binding.ivCertifySecond.getHeight());
                                binding.ivCertifySecond.setPadding(0,0,0,0);
                                binding.ivCertifySecond.setImageBitmap(bitmap);
                                binding.ivDeleteSecond.setVisibility(View.VISIBLE);
                                binding.tvCertifySecondLabel.setVisibility(View.VISIBLE);
                            }else{
                                slotThreePath = filePath;
                                Bitmap bitmap = ImageUtil.decodeSampledBitmap(slotThreePath, binding.ivIdCard.getWidth(), binding.ivIdCard.getHeight());
                                binding.ivIdCard.setPadding(0,0,0,0);
                                binding.ivIdCard.setImageBitmap(bitmap);
                                binding.ivDeleteIdCard.setVisibility(View.VISIBLE);
                                binding.tvIdCardLabel.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, e.getMessage());
                        }
                    }
                    break;

                case 1002:
                    // The camera result is accepted based on captureFile existing, and goes to the
                    // same pickTarget routing as the gallery.
                    if (captureFile != null && captureFile.exists()) {
                        if (pickTarget == 1) {
                            slotOnePath = captureFile.getAbsolutePath();

                            Bitmap bitmap = ImageUtil.decodeSampledBitmap(slotOnePath, binding.ivCertifyFirst.getWidth(), binding.ivCertifyFirst.getHeight());
                            binding.ivCertifyFirst.setPadding(0,0,0,0);
                            binding.ivCertifyFirst.setImageBitmap(bitmap);
                            binding.ivDeleteFirst.setVisibility(View.VISIBLE);
                            binding.ivCertifySecond.setVisibility(View.VISIBLE);
                            binding.tvCertifyFirstLabel.setVisibility(View.VISIBLE);
                        } else if (pickTarget == 2) {
                            slotTwoPath = captureFile.getAbsolutePath();
                            Bitmap bitmap = ImageUtil.decodeSampledBitmap(slotTwoPath, binding.ivCertifySecond.getWidth(), binding.ivCertifySecond.getHeight());
                            binding.ivCertifySecond.setPadding(0,0,0,0);
                            binding.ivCertifySecond.setImageBitmap(bitmap);
                            binding.ivDeleteSecond.setVisibility(View.VISIBLE);
                            binding.tvCertifySecondLabel.setVisibility(View.VISIBLE);
                        }else{
                            slotThreePath = captureFile.getAbsolutePath();
                            Bitmap bitmap = ImageUtil.decodeSampledBitmap(slotThreePath, binding.ivIdCard.getWidth(), binding.ivIdCard.getHeight());
                            binding.ivIdCard.setPadding(0,0,0,0);
                            binding.ivIdCard.setImageBitmap(bitmap);
                            binding.ivDeleteIdCard.setVisibility(View.VISIBLE);
                            binding.tvIdCardLabel.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
            }
        }
        /**
         * Cancels both tasks so their callbacks do not touch the destroyed views, and dismisses
         * the bottom sheet.
         */
        @Override
        protected void onDestroy() {
            super.onDestroy();
            if (userInfoLoadTask != null) {
                userInfoLoadTask.cancel(true);
                userInfoLoadTask = null;
            }
            if (certifySubmitTask != null) {
                certifySubmitTask.cancel(true);
                certifySubmitTask = null;
            }
            if(permissionDialog != null) {
                permissionDialog.dismiss();
                permissionDialog = null;
            }
        }
        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Code 11 retries the camera and 12 opens the gallery, both only when every requested
            // permission is granted; any other code goes to the base class.
            switch (requestCode) {
                case 11:
                    if (PermissionUtils.isAllGranted(grantResults)) {
                        launchCamera(this);
                    } else {
                        ToastUtil.show(this, getString(R.string.camera_permission_denied));
                    }
                    break;
                case 12:
                    if (PermissionUtils.isAllGranted(grantResults)) {
                        launchGalleryIntent();
                    } else {
                        ToastUtil.show(this, getString(R.string.storage_permission_denied));
                    }
                    break;
                default:
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    break;
            }
        }
        /**
         * 获取用户基本信息 task.
         */

        class UserInfoLoadTask extends AsyncTask<Object, Integer, String> {
            /**
             * Set in doInBackground and read in onPostExecute on the main thread; when set, it
             * takes priority over any result, and an empty result with no exception shows nothing.
             */
            private Exception exception;

            public UserInfoLoadTask() {
                super();
            }

            @Override
            protected String doInBackground(Object... params) {
                String result = null;
                try {
                    // 网络访问获取信息
                    result = AccountApi.getUserInfo(userToken, null);
                } catch (Exception e) {
                    exception = e;
                }
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                if (exception != null) {
                    ToastUtil.showError(
                            OtherLicenceEditActivity.this,
                            exception.getMessage(),
                            MessageType.NET);
                } else if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONObject data = jsonObject.optJSONObject("data");
                        // Replaces any existing user with the parsed "data" object and fills the
                        // ID number field. Any parse or construction failure shows a generic
                        // network error toast.
                        dorvebexUser = new DorvebexUser(data);
                        binding.etIdNumber.setText(dorvebexUser.ID_number);
                    } catch (Exception e) {
                        ToastUtil.showError(
                                OtherLicenceEditActivity.this,
                                "网络异常",
                                MessageType.NET);
                    }
                }
            }

        }

        /**
         * Compression in onPreExecute runs on the main thread, before doInBackground uploads.
         * onPostExecute records a tracking event, restores the UI and then picks the next screen.
         */
        private class CertifySubmitTask extends AsyncTask<Object, Integer, String> {
            private Exception exception;
            /**
             * Computed once in onPreExecute; both doInBackground and onPostExecute rely on it, so
             * without a network nothing is uploaded.
             */
            private boolean isNetWorkOn = false;

            @Override
            protected void onPreExecute() {
                // Any network type other than 0 counts as connected. Only then are the button
                // disabled, the progress shown and the thumbnails built.
                isNetWorkOn = NetworkUtil.getNetworkType(mContext) != 0;
                if (isNetWorkOn) {
                    binding.btnSubmit.setEnabled(false);
                    binding.layoutProgress.getRoot().setVisibility(View.VISIBLE);
                    // thumbnails from an earlier submit must not outlive removed images
                    thumbnailPath1 = null;
                    thumbnailPath2 = null;
                    thumbnailPath3 = null;
                    // Each slot is compressed only when it has a path; a failed compression leaves
                    // its thumbnail null, so upload falls back to the original file.
                    if (!TextUtils.isEmpty(slotOnePath)) {
                        try {
                            String fileName = System.currentTimeMillis() + "_s.jpg";
                            thumbnailPath1 = ImageUtil.compressImage(mContext, slotOnePath, fileName, 75);
                        } catch (Exception e) {
                            thumbnailPath1 = null;
                        }
                    }
                    if (!TextUtils.isEmpty(slotTwoPath)) {
                        try {
                            String fileName = System.currentTimeMillis() + "_s.jpg";
                            thumbnailPath2 = ImageUtil.compressImage(mContext, slotTwoPath, fileName, 75);
                        } catch (Exception e) {
                            thumbnailPath2 = null;
                        }
                    }
                    if (!TextUtils.isEmpty(slotThreePath)) {
                        try {
                            String fileName = System.currentTimeMillis() + "_s.jpg";
                            thumbnailPath3 = ImageUtil.compressImage(mContext, slotThreePath, fileName, 75);
                        } catch (Exception e) {
                            thumbnailPath3 = null;
                        }
                    }
                }
            }

            @Override
            protected String doInBackground(Object... params) {
                String result = null;
                try {
                    if (isNetWorkOn) {
                        if (dorvebexUser == null) {
                            // Loads the user synchronously here when the startup load had not
                            // finished or had failed.
                            dorvebexUser = new DorvebexUser(new JSONObject(AccountApi.getUserInfo(userToken, null)).optJSONObject("data"));
                        }
                        // These fixed job and card values overwrite the user's fields before
                        // upload.
                        dorvebexUser.job_type = "non-medical";
                        dorvebexUser.card_type = 3;
                        // Sends the field text as shown, so a masked value from request 10 is sent
                        // in its masked form.
                        String idNo = binding.etIdNumber.getText().toString().trim();
                        // For each slot, the thumbnail is preferred, then the original path, then
                        // null. Example: when compressing slot one failed, imgPath1 is
                        // slotOnePath; for an empty slot it is null.
                        String imgPath1 = !TextUtils.isEmpty(thumbnailPath1) ? thumbnailPath1 : (!TextUtils.isEmpty(slotOnePath) ? slotOnePath : null);
                        String imgPath2 = !TextUtils.isEmpty(thumbnailPath2) ? thumbnailPath2 : (!TextUtils.isEmpty(slotTwoPath) ? slotTwoPath : null);
                        String imgPath3 = !TextUtils.isEmpty(thumbnailPath3) ? thumbnailPath3 : (!TextUtils.isEmpty(slotThreePath) ? slotThreePath : null);
                        result = AccountApi.submitOtherCertify(
                                userToken,
                                dorvebexUser,
                                imgPath1,
                                imgPath2,
                                imgPath3,
                                certifyFromSpread,
                                idNo,
                                AppUtils.getDeviceInfo(getApplicationContext()));
                    }
                } catch (Exception e) {
                    exception = e;
                }
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                try {
                    // The tracked result is 1 only when the network was on, no exception occurred,
                    // the result is non-empty and err_msg is empty; any exception here, such as a
                    // result that is not JSON, skips the event.
                    int success = isNetWorkOn && (exception == null) && !TextUtils.isEmpty(result) ? 1 : 0;
                    int submitResult = TextUtils.isEmpty(new JSONObject(result).optString("err_msg")) ? success : 0;
                    JSONObject properties = new JSONObject();
                    properties.put(TrackEvents.RESULT, submitResult);
                    EventTracker.trackWithProperties(OtherLicenceEditActivity.this.mContext, TrackEvents.CERTIFY_SUBMIT_RESULT, properties);
                } catch (Exception e) {
                }
                // Offline, the progress was never shown and the button never disabled, so only the
                // toast is needed.
                if (!isNetWorkOn) {
                    ToastUtil.showError(
                            OtherLicenceEditActivity.this,
                            "网络连接不可用，请稍后再试",
                            MessageType.NET);
                    return;
                }
                // Restores the button and hides the progress before any result handling, so every
                // later return leaves the screen usable.
                binding.layoutProgress.getRoot().setVisibility(View.GONE);
                binding.btnSubmit.setEnabled(true);
                if (exception != null) {
                    ToastUtil.showError(
                            OtherLicenceEditActivity.this,
                            exception.getMessage(),
                            MessageType.NET);
                    return;
                }
                if (TextUtils.isEmpty(result)) {
                    ToastUtil.showError(OtherLicenceEditActivity.this,
                            "网络异常",
                            MessageType.NET);
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String resultCode = jsonObject.optString("result_code");
                        String resultMsg = jsonObject.optString("err_msg");
                        if (resultCode.equals("00000")) {
                            // 判断errMsg是否为空。
                            // 不为空说明提交失败，服务端校验错误，错误信息存在errMsg中
                            if (!TextUtils.isEmpty(resultMsg)) {
                                ToastUtil.show(OtherLicenceEditActivity.this, resultMsg);
                                return;
                            }

                            String url = null;
                            // Any certified value other than "N", including null, opens the
                            // success screen; "N" opens the web certification page instead.
                            if (!TextUtils.equals(dorvebexUser.certified, "N")) {
                                Bundle bundle = new Bundle();
                                bundle.putString("type", "student");
                                Intent intent = new Intent(mContext, UserCertifySuccessActivity.class);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            } else {
                                url = WebUrls.CERTIFY_URL;
                                if (!TextUtils.isEmpty(userToken)) {
                                    // Appends the token as a query parameter: a URL without "?"
                                    // gets "?token=...", and one that already has a query gets
                                    // "&token=...".
                                    if (url.contains("?")) {
                                        url += "&";
                                    } else {
                                        url += "?";
                                    }
                                    url += "token=" + userToken;
                                }
                                Intent intentTemp = IntentHelper.getWebIntent(mContext, url, certifyFromSpread);
                                // Starts the web page only when the helper returned an intent; the
                                // screen finishes either way.
                                if (intentTemp != null) {
                                    startActivity(intentTemp);
                                }
                            }
                            OtherLicenceEditActivity.this.finish();
                            // The commit broadcast requires the app's permission on receivers, and
                            // it still goes out after finish because finish does not stop this
                            // method.
                            OtherLicenceEditActivity.this.sendBroadcast(new Intent("cn.dorvebex.android.broadcast.USER_CERTIFY_COMMIT"), "cn.dorvebex.android.permission");
                        } else if (resultCode.equals("40009")) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            int alertCount = data.optInt("alert_count");
                            if (alertCount > 2) {
                                showOverLimitPrompt();
                                return;
                            }
                            showIdCardFailureDialog(resultMsg);
                        }
                    } catch (JSONException e) {
                        // A malformed response is only printed, and the screen stays open with the
                        // button enabled again.
                        e.printStackTrace();
                    }
                }
            }

        }
}

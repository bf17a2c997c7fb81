/*
 * Screen for writing a group discussion post: a new topic, a reply to a topic or floor, or an edit
 * of an existing post, chosen in onCreate from the launching intent's extras. Images enter the
 * rich editor from the gallery, the camera or a multi-photo picker through onActivityResult. The
 * editor hands uploads to its upload engine, and ImageUploadTask compresses and uploads one image
 * and reports back through the editor's callback. submitPost polls once a second until the editor
 * reports every upload finished, then builds a Post and sends it in a PostSubmitTask. The server
 * reply finishes the screen with the post as its result, shows an error, or opens a web dialog,
 * and submitWithVerifyCode resends the same post with a code.
 */
package cn.dorvebex.android.group.activity;

import org.jsoup.parser.Parser;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.dorvebex.android.R;
import cn.dorvebex.android.account.fragment.WebViewDialogFragment;
import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.api.BaseApi;
import cn.dorvebex.android.api.GroupApi;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.common.util.FileUtils;
import cn.dorvebex.android.common.util.ImageUtil;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.StorageDirs;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.discuss.model.Post;
import cn.dorvebex.android.discuss.model.Topic;
import cn.dorvebex.android.discuss.model.TopicGroup;
import cn.dorvebex.android.model.UserInfo;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import io.github.sydelor.richeditor.RichTextEditor;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 讨论区帖子编辑页面
 */
public class PostEditActivity extends BaseCompatActivity {

    /**
     * Camera shots are written to this folder; openCamera creates it on first use.
     */
    private static final File photoDir = StorageDirs.getImageDir();
    private static final String[] readStoragePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
    // 拍照需要的读写权限
    private static final String[] cameraPermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    /**
     * Set to this in onCreate and used as the Context for tasks, analytics and image helpers.
     */
    Activity activity;
    private String from;
    private long postId;
    /**
     * Zero means a new topic; a positive id means a reply to that topic, which hides the title
     * field and the group selector.
     */
    long topicId;
    /**
     * "add" for a new topic or reply. onCreate switches it to "upd" when a Post is passed in, and
     * it is also sent to the API.
     */
    private String mode = "add";
    private long replyPostId;
    private int replyFloor; // 回复的楼层
    private UserInfo replyUser; // 回复的用户
    private String replyUsers;
    private Post editData;
    TopicGroup group;
    /**
     * When non-zero the caller fixed the group: submitPost uses it before group.groupId, and the
     * selector is hidden.
     */
    public int groupId;
    private String editTitle;
    private String editContent;
    /**
     * Sent back unchanged in the result bundle under index_edit.
     */
    private int editIndex;
    EditText titleEdit;
    RichTextEditor contentEditor;
    ImageView photoButton;
    ImageView albumButton;
    private TextView submitView;
    private LinearLayout groupSelectLayout;
    private TextView groupNameText;

    private String userToken;
    private PostSubmitTask submitTask;
    private Uri selectedUri;
    /**
     * Target file of the last camera launch. It is kept across activity recreation through
     * onSaveInstanceState, because case 1002 reads the photo from this file and not from the
     * result intent.
     */
    private File cameraFile;
    /**
     * Read only in onDestroy: the value 1 together with from "quick" sets a success result.
     */
    int resultFlag = 0;
    private Dialog progressDialog;

    /**
     * Counts one-second polls in submitPost; it is reset after a timeout and after every submit
     * reply.
     */
    private int uploadRetryCount;
    boolean uploadWaiting;
    private Handler handler = new Handler();
    /**
     * Upload tasks keyed by image URI; onDestroy cancels every task still held here.
     */
    HashMap<Uri, AsyncTask> uploadTaskCache = new HashMap<>();
    /**
     * The last Post built by submitPost; submitWithVerifyCode and onPostResult reuse it.
     */
    private Post postData;

    @Override
    public void finish() {
        // Every close, whether from the back label or after a successful submit, slides the screen
        // down with no animation for the screen below.
        super.finish();

        //关闭窗体动画显示
        this.overridePendingTransition(R.anim.lib_anim_no, R.anim.lib_anim_downout);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers and a cancelled camera bring nothing to insert, so every case needs
        // RESULT_OK.
        if(resultCode != RESULT_OK) {
            return;
        }
        // 编辑器中文本大小变为默认16sp
        contentEditor.getCurrentFocusEdit().setTextSize(16);

        Uri srcUri = null;
        switch (requestCode){
            case 1001: {
                //相册返回的图片
                selectedUri = data.getData();
                srcUri = selectedUri;
                // MediaStore is asked for the file path only to read its extension; the URI itself
                // is what goes into the editor.
                String[] projection = { MediaStore.Images.Media.DATA };
                Cursor cursor = getContentResolver().query(selectedUri, projection, null, null,
                        null);
                String columnIndex = null;
                if (cursor != null) {
                    if (cursor.moveToFirst() && cursor.getColumnIndex(projection[0]) >= 0) {
                        columnIndex = cursor.getString(cursor.getColumnIndex(projection[0]));
                    }
                    cursor.close();
                }

                // A path whose extension FileUtils does not classify as "photo" is refused with a
                // toast, and nothing is inserted.
                String fileSuffix = FileUtils.getFileExtension(columnIndex);
                String fileType = FileUtils.getFileType(fileSuffix);
                if (!"photo".equals(fileType)) {
                    ToastUtil.showToast(this, "请选择图片文件");
                    return;
                }
                // Once an image is in the editor, the reply placeholder hint is removed.
                contentEditor.getCurrentFocusEdit().setHint("");
                contentEditor.insertImage(srcUri);
            }
            break;

            case 1002: {
                //相机返回的图片
                srcUri = Uri.fromFile(new File(cameraFile.getAbsolutePath()));
                contentEditor.insertImage(srcUri);
                contentEditor.getCurrentFocusEdit().setHint("");
            }
            break;
            case 1003: {
                //选择版块
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    group = (TopicGroup) bundle.getSerializable("group");
                    if (group != null) {
                        groupNameText.setText(group.name);
                    }
                }
            }
            break;
            case 1004: {
                if (data != null) {
                    List<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    for (String photoPath : photos) {
                        Uri uri = Uri.parse("file://" + photoPath);
                        contentEditor.insertImage(uri);
                    }
                    contentEditor.getCurrentFocusEdit().setHint("");
                }
            }
            break;
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored only after a camera launch; onCreate reads the same key back.
        if (cameraFile != null) {
            outState.putString("camera_file", cameraFile.getAbsolutePath());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored before anything else, so a camera result delivered after recreation still finds
        // its file.
        if (savedInstanceState != null) {
            String cameraPath = savedInstanceState.getString("camera_file");
            if (cameraPath != null) {
                cameraFile = new File(cameraPath);
            }
        }
        setContentView(R.layout.discuss_post_edit);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            from = bundle.getString("from");
            topicId = bundle.getLong("topic_id");
            postId = bundle.getLong("post_id");
            replyFloor = bundle.getInt("reply_floor", 0);
            replyUser = (UserInfo) bundle.getSerializable("reply_user");
            replyUsers = bundle.getString("reply_users");
            replyPostId = bundle.getLong("reply_postid");

            editIndex = bundle.getInt("index_edit", 0);
            editData = (Post) bundle.getSerializable("data_edit");
            // A passed Post switches to update mode; its title and HTML content then prefill the
            // editor in initViews and setupEditor.
            if (editData != null) {
                mode = "upd";
                editTitle = bundle.getString("title_edit");
                editContent = bundle.getString("content_edit");

            }
            group = (TopicGroup) bundle.getSerializable("group");
            groupId = bundle.getInt("group_id");
            // With no group passed, a bare TopicGroup carries only the given group_id (0 when
            // absent), so submitPost has a group to read.
            if (group == null) {
                group = new TopicGroup();
                group.groupId = groupId;
            }
        }
        activity = this;
        SharedPreferences userPrefs = PrefsHolder.userPrefs;
        userToken = userPrefs.getString("user_token", "");
        // initViews must run first, because bindListeners attaches to the views that initViews
        // looks up.
        initViews();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the submit task and dismisses any dialog. It also drops every queued handler
        // callback, which covers both the retry polls and the delayed runnable posted on success,
        // and cancels each cached upload task.
        if (submitTask != null) {
            submitTask.cancel(true);
            submitTask = null;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        handler.removeCallbacksAndMessages(null);
        for (AsyncTask task : uploadTaskCache.values()) {
            task.cancel(true);
        }

        if ("quick".equals(from) && resultFlag == 1) {
            // 设置返回结果
            Bundle bundle = new Bundle();
            bundle.putString("resultData", "success");
            Intent intent = new Intent();
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Only code 12 is handled: the photo picker opens when the first result is a grant.
            case 12: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //打开照片选择器
                    openPhotoPicker();
                }
            }
            break;
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        //关闭窗体动画显示
        this.getWindow().setWindowAnimations(0);
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * 根据当前时间生成图片名称
     *
     * @return 图片名称
     */
    private String createImageFileName() {
        // Names have one-second resolution, so two calls within the same second return the same
        // name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        return timeStamp + ".jpg";
    }

    private void bindListeners() {
        // 返回
        TextView textTitleBack = findViewById(R.id.text_title_back);
        textTitleBack.setOnClickListener(new PostEditBackClickListener(this));

        // 标题获取焦点的时候拍照和相册按钮失效
        titleEdit.setOnFocusChangeListener(new PostEditFocusListener(this));

        // 调用相机选取图片
        photoButton.setOnClickListener(new PostEditSubmitListener(this));

        // 调用相册选取图片
        albumButton.setOnClickListener(new PostImagePickListener(this));

        // 选择提问题版块
        if (mode.equals("add") && topicId == 0) {
            // The group can only be changed when writing a new topic; replies and edits get no
            // click handler here.
            groupSelectLayout.setOnClickListener(new GroupSelectListener(this));
        }
        // 提交
        submitView.setOnClickListener(new PostPublishListener(this));
    }

    /**
     * 初始化编辑器
     */
    private void setupEditor() {
        // 实现图片显示，开发者需要给RichEditor设置自己的图片加载器
        contentEditor.setImageLoader(new RichEditorImageLoader(this));
        contentEditor.setUploadEngine(new PostImageUploader(this));
        // In edit mode the passed HTML is loaded into the editor; empty or null content leaves it
        // blank.
        if (!TextUtils.isEmpty(editContent)) {
            contentEditor.setHtmlContent(editContent);
        }
    }

    private void initViews() {
        // 页面头部
        setHeaderBack(true);
        // Header text: new topic when topicId is 0, reply when a topicId is given, edit when mode
        // is "upd".
        if (mode.equals("add")) {
            if (topicId == 0) {
                setHeaderTitle("发新话题");
            } else {
                setHeaderTitle("回复话题");
            }
        } else {
            setHeaderTitle("编辑帖子");
        }
        submitView = findViewById(R.id.button_submit);
        groupSelectLayout = findViewById(R.id.layout_select_group);
        groupNameText = findViewById(R.id.text_group_name);

        // 标题
        titleEdit = findViewById(R.id.edit_title);

        // 内容编辑器
        contentEditor = findViewById(R.id.rich_editor_content);
        // 编辑器中文本大小变为默认16sp
        contentEditor.getCurrentFocusEdit().setTextSize(16);
        // 初始化编辑器
        setupEditor();

        // 拍照图标
        photoButton = findViewById(R.id.img_photo);
        // 相册图标
        albumButton = findViewById(R.id.img_album);

        // 回帖隐藏标题
        if (topicId == 0) {
            titleEdit.setVisibility(View.VISIBLE);
        } else {
            titleEdit.setVisibility(View.GONE);
        }
        // A title from edit mode shows the title field even when topicId is set, overriding the
        // reply rule above.
        if (!TextUtils.isEmpty(editTitle)) {
            titleEdit.setVisibility(View.VISIBLE);
            titleEdit.setText(editTitle);
        }
        // Reply hint: for a floor above 0 the hint names the user when one is known, else the
        // floor number (floor 5 with no user gives the floor-5 hint); floor 0 means a reply to the
        // topic starter.
        if (mode.equals("add") && topicId > 0) {
            if (replyFloor > 0) {
                if (replyUser != null) {
                    contentEditor.getCurrentFocusEdit().setHint("回复" + replyUser.nick + ":");
                } else {
                    contentEditor.getCurrentFocusEdit().setHint("回复" + replyFloor + "楼:");
                }
            } else {
                contentEditor.getCurrentFocusEdit().setHint("回复楼主:");
            }
        }
        if (group != null) {
            groupNameText.setText(group.name);
        }
        // 回帖隐藏掉分类按钮
        if (mode.equals("add") && topicId > 0 ) {
            groupSelectLayout.setVisibility(View.GONE);
        }
        // 已指定版块时隐藏掉分类按钮
        if (groupId != 0) {
            groupSelectLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Called after a timeout and after each submit reply, so the next submit starts with a fresh
     * budget of ten polls.
     */
    private void resetUploadState() {
        uploadRetryCount = 0;
        uploadWaiting = false;
    }

    /**
     * 打开图片选择器
     */
    final void openPhotoPicker() {
        // Up to 9 images with GIFs and no camera tile or preview. The paths come back under
        // request code 1004 in onActivityResult.
        me.iwf.photopicker.PhotoPicker.PhotoPickerBuilder onePicker = me.iwf.photopicker.PhotoPicker.builder();
        onePicker.setPhotoCount(9);
        onePicker.setShowCamera(false);
        onePicker.setShowGif(true);
        onePicker.setPreviewEnabled(false);
        onePicker.start(PostEditActivity.this, 1004);
    }


    /**
     * 提交数据
     */
    final void submitPost() {

        // State 3 means the editor has finished every image upload; any other state puts off the
        // submit.
        int state = contentEditor.getUploadState();
        // 图片全部上传完成后才提交
        if (3 == state) {

            // HTML entities in the editor output are unescaped before sending; false treats the
            // text as content, not an attribute value.
            String editHtml = Parser.unescapeEntities(contentEditor.getHtmlContent(), false);

            // New posts get a fresh Post; edits reuse and overwrite the Post taken from the
            // intent.
            if (editData == null) {
                postData = new Post();
            } else {
                postData = editData;
            }
            // A Post without a topic gets a Topic holding only topicId, so the group can be
            // attached to it.
            if (postData.topic == null) {
                Topic topic = new Topic();
                topic.topicId = topicId;
                postData.topic = topic;
            }
            // 已指定版块
            if (groupId != 0) {
                postData.type = groupId;
            } else {
                postData.type = group.groupId;
            }
            postData.topic.group = group;
            postData.id = topicId;
            postData.postId = postId;
            postData.postKey = replyPostId;
            postData.subject = titleEdit.getText().toString().trim();
            postData.content = editHtml;
            if (replyUser != null) {
                postData.tag = String.valueOf(replyUser.userId);
            }
            // An earlier submit still running is cancelled, so only the latest request reaches
            // onPostExecute.
            if (submitTask != null) {
                submitTask.cancel(true);
            }
            submitTask = new PostSubmitTask(activity, mode, postData, topicId, "");
            submitTask.execute();
            StatService.onEvent(activity, AnalyticsEvents.groupPostEditSubmit, "group", 1);
            SensorsDataAPI.sharedInstance(activity).track(AnalyticsEvents.groupPostEditSubmit, null);
        } else {
            // Polling trace: the first call moves the count from 0 to 1 and schedules a retry.
            // Retries 1 to 9 raise it to 10. The tenth retry, about ten seconds in, sees 10, shows
            // the timeout toast and resets.
            if (uploadRetryCount == 10) {
                ToastUtil.showToast(this, "上传图片超时，请重新提交。");
                resetUploadState();
            } else {
                this.uploadRetryCount++;
                // 轮询
                handler.postDelayed(new PostEditRetryRunnable(this), 1000);
            }
        }
    }
    /*
     * 调用相机拍照,保存图片路径
     */
    protected void openCamera(Activity context) {
        // 检查权限（NEED_PERMISSION）是否被授权 PackageManager.PERMISSION_GRANTED表示同意授权
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            // Both permissions are requested with code 11, and this call returns without launching
            // the camera.
            ActivityCompat.requestPermissions(context, cameraPermissions, 11);
        } else {
            if (!photoDir.exists()) {
                photoDir.mkdirs();
            }
            // 设置参数
            cameraFile = new File(photoDir, createImageFileName());
            Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // 把这个PictureUri传递给相机应用
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                it.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), "cn.dorvebex.android.provider", cameraFile);
                it.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
            } else {
                it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
            }
            startActivityForResult(it, 1002);
        }
    }

    /**
     * Success handling matches PostSubmitTask's: it clears the editor, returns topic_id,
     * index_edit and postData as the result, and closes; false does nothing.
     */
    public void onPostResult(boolean success) {
        if (success) {
            contentEditor.clearContent();
            contentEditor.clearFocus();
            ToastUtil.showToast(PostEditActivity.this, "提交成功");
            Bundle resultBundle = new Bundle();
            resultBundle.putLong("topic_id", topicId);
            resultBundle.putInt("index_edit", editIndex);
            resultBundle.putSerializable("data", postData);
            Intent resultIntent = new Intent();
            resultIntent.putExtras(resultBundle);
            PostEditActivity.this.setResult(RESULT_OK, resultIntent);
            PostEditActivity.this.finish();
        }
    }

    public void showLoginDialog(String url) {
        // An empty url opens nothing. Any shown "dialog_action" fragment is replaced so only one
        // web dialog is open, and the back stack entry lets back dismiss it.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog_action");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        WebViewDialogFragment newFragment = WebViewDialogFragment.newInstance(url, "PostEdit");
        newFragment.show(ft, "dialog_action");
    }

    /**
     * 带验证码重新提交
     */
    public void submitWithVerifyCode(String verifyCode) {
        // Relies on postData from an earlier submitPost: it resends the same post, mode and topic
        // with the code, after cancelling any running submit.
        if (submitTask != null) {
            submitTask.cancel(true);
        }
        submitTask = new PostSubmitTask(activity, mode, postData, topicId, verifyCode);
        submitTask.execute();
    }

    /**
     * Sends the post on a worker thread and handles the reply on the UI thread. The submit button
     * stays disabled from onPreExecute until onPostExecute.
     */
    class PostSubmitTask extends AsyncTask<Object, Integer, String> {

        private String mode;
        private Post topicData;
        private long topicId;
        private String verifyCode;
        private Exception exception;

        PostSubmitTask(Context context, String mode, Post topicData, long topicId,
                       String verifyCode) {
            this.mode = mode;
            this.topicData = topicData;
            this.topicId = topicId;
            this.verifyCode = verifyCode;
        }

        @Override
        public void onPostExecute(String result) {
            submitView.setEnabled(true);
            resetUploadState();
            // An exception thrown by the API call takes priority over the response text.
            if (exception != null) {
                ToastUtil.showToast(PostEditActivity.this, exception.getMessage(), MessageType.NET);
            } else {
                try {
                    JSONObject json = new JSONObject(result);
                    int resultCode = json.optInt("result_code");
                    // Result code 30003 carries a JSON string in data whose url opens in the web
                    // dialog; the screen stays open.
                    if (resultCode == 30003) {
                        JSONObject jsonObject = new JSONObject(json.optString("data"));
                        String url = jsonObject.optString("url");
                        showLoginDialog(url);
                    } else {
                        // A non-empty err_msg is shown and the screen stays open for another try;
                        // only an empty err_msg counts as success.
                        String errMsg = json.optString("err_msg");
                        if (!TextUtils.isEmpty(errMsg)) {
                            ToastUtil.showToast(PostEditActivity.this, errMsg);
                        } else {
                            handler.postDelayed(new PostEditNoopRunnable(this), 15000);
                            contentEditor.clearContent();
                            contentEditor.clearFocus();
                            ToastUtil.showToast(PostEditActivity.this, "提交成功");
                            Bundle resultBundle = new Bundle();
                            resultBundle.putLong("topic_id", topicId);
                            resultBundle.putInt("index_edit", editIndex);
                            resultBundle.putSerializable("data", topicData);
                            Intent resultIntent = new Intent();
                            resultIntent.putExtras(resultBundle);
                            PostEditActivity.this.setResult(RESULT_OK, resultIntent);
                            PostEditActivity.this.finish();
                        }
                    }
                } catch (Exception ex) {
                    // Response text that cannot be parsed ends here, and its exception message is
                    // shown as a toast.
                    ToastUtil.showToast(PostEditActivity.this, ex.getMessage());
                }
            }
        }

        @Override
        public void onPreExecute() {
            submitView.setEnabled(false);
        }

        @Override
        public String doInBackground(Object... params) {
            String result = null;
            try {
                // Any exception is kept for onPostExecute, which reads it on the UI thread.
                result = GroupApi.publishTopic(userToken, mode, topicData, null, verifyCode);
            } catch (Exception ex) {
                exception = ex;
            }
            return result;
        }
    }

    /**
     * Compression runs in onPreExecute on the UI thread, and only the upload runs in the
     * background. A null image URL still reaches callback.onSuccess in onPostExecute.
     */
    class ImageUploadTask extends AsyncTask<Object, Integer, String> {

        /**
         * True only when NetworkUtil reports a network type other than 0. When false, compression
         * is skipped and doInBackground uploads nothing.
         */
        private boolean uploadFlag = false;
        private Uri imageUri;
        private io.github.sydelor.richeditor.UploadEngine.UploadCallback callback;
        /**
         * Compressed copy made in onPreExecute; null means no upload takes place.
         */
        private String uploadPath;

        public ImageUploadTask(Uri imageUri, io.github.sydelor.richeditor.UploadEngine.UploadCallback callback) {
            this.imageUri = imageUri;
            this.callback = callback;
        }

        @Override
        protected void onPostExecute(String s) {
            // Width and height are measured from the original URI, not from the compressed file.
            int[] size = ImageUtil.getImageSize(activity, imageUri);
            callback.onSuccess(imageUri, s, size[0], size[1]);
        }

        @Override
        protected void onCancelled() {
            callback.onFailure(imageUri, "upload fail");
        }

        @Override
        protected void onPreExecute() {
            uploadFlag = NetworkUtil.getNetworkType(activity) != 0;
            if (uploadFlag) {
                try {
                    String localImage;
                    // The compressed copy is named with the current millis plus _s.jpg and written
                    // at quality 75.
                    String fileName = System.currentTimeMillis() + "_s.jpg";
                    localImage = FileUtils.getRealPathFromUri(activity, imageUri);
                    if (TextUtils.isEmpty(localImage)) {
                        // When the content resolver yields no real path, the path is taken from
                        // the URI itself; if both are empty, uploadPath stays null.
                        localImage = FileUtils.getPathFromUri(imageUri);
                    }
                    if (!TextUtils.isEmpty(localImage)) {
                        uploadPath = ImageUtil.compressImage(activity, localImage, fileName, 75);
                    }
                } catch (Exception ex) {
                    uploadPath = null;
                }
            }
        }

        @Override
        protected String doInBackground(Object[] param) {
            String imagePath = null;
            try {
                if (uploadPath != null) {
                    //模拟上传进度条
                    int progress = 0;
                    while (progress++ != 100) {
                        publishProgress(progress);
                    }
                    // The image URL is read from data.image_url. A missing key gives an empty
                    // string, and a missing data object or empty response leaves null.
                    String result = BaseApi.uploadFile(userToken, uploadPath);
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject json = new JSONObject(result);
                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            imagePath = data.optString("image_url");
                        }
                    }

                }
            } catch (InterruptedException iex) {
                // Cancelling here makes onCancelled report a failure instead of onPostExecute
                // reporting a success.
                this.cancel(true);
            } catch (Exception ex) {
            }
            return imagePath;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            callback.onProgress(imageUri, progress[0]);
        }
    }
}

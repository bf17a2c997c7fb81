/*
 * Lets the user write a rich-text comment on a case, or a reply to an existing reply, with images
 * from the gallery, a multi-photo picker or the camera, and then submits it. The starting intent's
 * qa_id decides the mode: a nonzero value posts a case comment through CommunityApi.addReply, and
 * zero posts a reply to reply_id through addComment. Images upload in the background through
 * ImageUploadEngine, which shares the uploadTasks map with this activity. submitComment waits for
 * the editor's upload state before it runs CommentSubmitTask, and a successful post returns
 * RESULT_OK and closes the screen.
 */
package cn.dorvebex.android.caseCommunication.activity;

import org.jsoup.parser.Parser;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.api.CommunityApi;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.common.util.FileUtils;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.StorageDirs;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.error.MessageType;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.shuyu.gsyvideoplayer.lib.R;

import io.github.sydelor.richeditor.RichTextEditor;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 发布回复/评论
 */
public class PostCommentActivity extends BaseCompatActivity {
    /**
     * Runs the delayed upload rechecks scheduled by submitComment; onDestroy clears its queue so
     * none of them fire after the screen is gone.
     */
    private Handler handler = new Handler();
    /**
     * Poster's id from the user_id extra, used by ImageUploadEngine for uploads and sent with the
     * comment; stays 0 when no extras are given.
     */
    int userId;
    boolean isUploading;

    RichTextEditor editor;
    ImageView pickImageButton, cameraButton;
    // 上传图片异步任务，key为图片Uri，只允许一张图片对于一个异步任务，否则当删除某一图片时无法取消对应异步任务
    HashMap<Uri,AsyncTask> uploadTasks = new HashMap<>();
    private LinearLayout replyLayout;
    private TextView submitButton;
    private LinearLayout hiddenLayout;
    // 隐藏编辑框
    private EditText hiddenEditText;
    private CommentSubmitTask submitTask;
    private Dialog progressDialog;
    private View progressView;
    Activity activity;
    private String userToken;
    private int qaId; // 论坛问题ID
    private int replyId; // 论坛回复ID
    /**
     * Content Uri of the last gallery pick made under request 1001.
     */
    private Uri pickedImageUri;

    /**
     * Target file for the camera app's output, kept across activity recreation through
     * onSaveInstanceState so the 1002 result can still find it.
     */
    private File cameraImageFile;


    /**
     * Image directory resolved once when the class loads; takePhoto creates it if it is absent.
     */
    private static final File photoDir = StorageDirs.getImageDir();


    private static final String[] readStoragePermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    /**
     * takePhoto launches the camera only when both are granted, and it requests them together
     * under code 11.
     */
    private static final String[] cameraPermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,//文件写入权限
            Manifest.permission.CAMERA//相机权限
    };

    /**
     * 关闭页面时的动画
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(2130772009, 2130772010);
    }

    // 重置图片上传等待状态
    private void resetUploadState() {

        uploadWaitCount = 0;
        isUploading = false;
    }

    /**
     * Number of one-second rechecks already scheduled while images upload; submitComment stops at
     * 10, and resetUploadState sets it back to 0.
     */
    private int uploadWaitCount;

    /**
     * 页面相应返回
     *
     * @param requestCode    请求页面ID
     * @param resultCode     响应结果ID
     * @param data           返回数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results, such as backing out of the picker or the camera, change nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Resets the focused editor line to size 16 before inserting, the same size that initViews
        // sets.
        editor.getCurrentFocusEdit().setTextSize(16);
        switch (requestCode) {
            // 选择图片
            case 1001:
                pickedImageUri = data.getData();
                // Resolves the content Uri to a file path through the MediaStore DATA column; path
                // stays null when the cursor is null, has no row or lacks that column.
                String[] uriStr = {MediaStore.MediaColumns.DATA};
                Cursor cursor = getContentResolver().query(pickedImageUri, uriStr, null, null, null);
                String path = null;
                if (cursor != null) {
                    if (cursor.moveToFirst() && cursor.getColumnIndex(uriStr[0]) >= 0) {
                        path = cursor.getString(cursor.getColumnIndex(uriStr[0]));
                    }
                    cursor.close();
                }
                // The type is decided only from the path's extension; only the "photo" type is
                // inserted, and anything else shows a toast instead.
                String extension = FileUtils.getFileExtension(path);
                String type = FileUtils.getFileType(extension);
                // 判断文件类型
                if ("photo".equals(type)) {
                    // Clears the placeholder hint once the editor holds an image.
                    editor.getCurrentFocusEdit().setHint("");
                    editor.insertImage(pickedImageUri);
                } else {
                    ToastUtil.showToast(PostCommentActivity.this, "请选择图片文件");
                }
                break;
            // 相机拍图
            case 1002:
                // The camera wrote to cameraImageFile through EXTRA_OUTPUT, so the image is
                // inserted from that file's path rather than from the result intent.
                Uri uri = Uri.fromFile(new File(cameraImageFile.getAbsolutePath()));
                editor.insertImage(uri);
                editor.getCurrentFocusEdit().setHint("");
                break;
            // 从图片选择器选择图片
            case 1004:
                if (data != null) {
                    //可以同时插入多张图片
                    ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    for (String photoPath: photos) {
                        Uri photoUri = Uri.parse("file://"+photoPath);
                        editor.insertImage(photoUri);
                    }
                    editor.getCurrentFocusEdit().setHint("");
                }
            break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera target path saved by onSaveInstanceState, so a 1002 result delivered
        // after recreation still knows which file was written.
        if (savedInstanceState != null && savedInstanceState.getString("camera_image_file") != null) {
            cameraImageFile = new File(savedInstanceState.getString("camera_image_file"));
        }
        setContentView(R.layout.activity_post_comment);
        // 接收传递过来的参数
        Bundle extras = getIntent().getExtras();
        // Missing extras leave userId, qaId and replyId at 0, which puts the screen in reply mode.
        if (extras != null) {
            this.userId = extras.getInt("user_id");
            this.qaId = extras.getInt("qa_id");
            this.replyId = extras.getInt("reply_id");
        }
        activity = this;
        userToken = PrefsHolder.userPrefs.getString("user_token", "");
        // Extras must be read before initViews, because initViews picks the title, hint and reply
        // layout from qaId; bindListeners needs the views that initViews finds.
        initViews();
        bindListeners();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the path only when a camera file exists; onCreate checks for the key before
        // rebuilding it.
        if (cameraImageFile != null) {
            outState.putString("camera_image_file", cameraImageFile.getAbsolutePath());
        }
    }

    /**
     * 释放资源
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops an in-flight submission's onPostExecute from touching this destroyed
        // activity.
        if (submitTask != null) {
            submitTask.cancel(true);
            submitTask = null;
        }

        if (progressDialog != null){
            progressDialog.dismiss();
            progressDialog = null;
        }

        // Drops the pending upload rechecks posted by submitComment.
        handler.removeCallbacksAndMessages(null);
        // Cancels every image upload still registered in uploadTasks.
        for (AsyncTask task : uploadTasks.values()) {
            task.cancel(true);
        }
    }

    /**
     * 处理请求权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 12 with its first permission granted opens the photo picker; any other
        // code gets no action here.
        if(requestCode == 12 && grantResults.length>0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openPhotoPicker();
        }

    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Turns off this window's animations before every launch, including the picker and camera
        // requests.
        getWindow().setWindowAnimations(0);
        super.startActivityForResult(intent, requestCode);
    }

    // 以当前时间生成照片文件名
    private String createPhotoFileName() {
        // The name resolves to the second, so each capture normally gets a new file in photoDir.
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".jpg";
    }

    private void bindListeners() {
        ((TextView) findViewById(R.id.post_comment_activity_view)).setOnClickListener(
                new CloseClickListener(this));
        hiddenEditText.setOnFocusChangeListener(new EditFocusListener(this));
        pickImageButton.setOnClickListener(new PostClickListener(this));
        // 监听拍照点击事件
        cameraButton.setOnClickListener(new SdCardClickListener(this));
        submitButton.setOnClickListener(new ContentSubmitClickListener(this));
    }



    /**
     * 设置图片加载器、图片上传引擎自定义实现
     */
    private void setupEditorCallbacks() {
        // Called from initViews once the editor is found; the upload engine holds this activity,
        // so its tasks register in uploadTasks.
        editor.setImageLoader(new RichEditorImageLoader(this));
        editor.setUploadEngine(new ImageUploadEngine(this));
    }

    /**
     * 初始页面控件
     */
    private void initViews() {

        initHeaderBar(true);

        replyLayout = findViewById(R.id.reply_layout_2);
        editor = findViewById(R.id.editor);
        editor.getCurrentFocusEdit().setTextSize(16);
        // A nonzero qaId means commenting on a case, which shows reply_layout_2; zero means
        // replying to a comment.
        if (qaId != 0) {
            setHeaderTitle("评论病例");
            // 仅评论病例时才显示
            replyLayout.setVisibility(View.VISIBLE);
            editor.getCurrentFocusEdit().setHint("评论病例");
        } else {
            setHeaderTitle("回复评论");
            replyLayout.setVisibility(View.GONE);
            editor.getCurrentFocusEdit().setHint("回复评论");
        }


        submitButton = findViewById(R.id.edit_button);
        hiddenLayout = findViewById(R.id.group_container);
        // The group container and the hidden edit text both start hidden.
        hiddenLayout.setVisibility(View.GONE);
        hiddenEditText = findViewById(R.id.hidden_edit_text);
        hiddenEditText.setVisibility(View.GONE);
        setupEditorCallbacks();
        pickImageButton = findViewById(R.id.pick_image_button);
        cameraButton = findViewById(R.id.camera_button);
        progressView = findViewById(R.id.progress);
    }

    /**
     * Allows up to 9 photos with no camera tile, GIFs or preview; the result comes back under
     * 1004, where each selected path is inserted.
     */
    final void openPhotoPicker(){
        me.iwf.photopicker.PhotoPicker.PhotoPickerBuilder builder = me.iwf.photopicker.PhotoPicker.builder();
        builder.setPhotoCount(9);
        builder.setShowCamera(false);
        builder.setShowGif(false);
        builder.setPreviewEnabled(false);
        builder.start( this, 1004);//注册requestCode

    }

    /**
     * Either submits right away or schedules a PostCommentRunnable one second later. For example,
     * with uploads pending, ten calls in a row raise uploadWaitCount from 0 to 10 and each
     * schedules a recheck; the eleventh call finds 10, shows the timeout toast and resets the
     * state.
     */
    final void submitComment() {
        // Submission proceeds only when editor.getUploadState() returns 3; any other value is handled as an
        // image upload still in progress.
        if(3 == editor.getUploadState()){
            // Clearing the count means a later submit starts a fresh ten-step wait.
            uploadWaitCount = 0;
            // 获取编辑框内的内容
            String content = Parser.unescapeEntities(editor.getHtmlContent(), false);
            // 提交评论
            progressView.setVisibility(View.VISIBLE);

            // 取消上次提交
            if (submitTask != null) {
                // Only the newest task's onPostExecute runs; a cancelled task gets no result
                // callback.
                submitTask.cancel(true);
            }
            // The content was passed through jsoup's unescapeEntities, so entities such as &amp;
            // became plain characters before the task strips tags from it.
            submitTask = new CommentSubmitTask(content);
            submitTask.execute();

            // Analytics fire when the task starts, not when the post succeeds.
            StatService.onEvent(activity, AnalyticsEvents.groupPostEditSubmit, "group", 1);
            SensorsDataAPI.sharedInstance(activity).track(AnalyticsEvents.groupPostEditSubmit, null);
        }else {
            // 图片还在异步上传,隔一秒检查一次，最高等待10s
            if(10 == uploadWaitCount){
                // Reached once ten rechecks have already been scheduled without the upload state
                // reaching 3.
                ToastUtil.showToast(this, "上传图片超时，请重新提交。");

                resetUploadState();
                return;
            }
            uploadWaitCount++;
            handler.postDelayed(new PostCommentRunnable(this), 1000);
        }
    }

    /**
     * When both storage-write and camera permissions are granted, launches the camera for request
     * 1002, writing into a new timestamped file; otherwise it asks for both under request code 11.
     */
    protected void takePhoto(Activity activity){
        int writePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int cameraPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
        // 分别判断每个权限都授予
        if (writePermission == PackageManager.PERMISSION_GRANTED &&
                cameraPermission == PackageManager.PERMISSION_GRANTED) {

            //照片存储文件夹不存在则创建
            if(!photoDir.exists()){
                // Creates the whole directory chain before the camera app writes into it.
                photoDir.mkdirs();
            }
           //照片文件
            cameraImageFile  = new File(photoDir, createPhotoFileName());
            //意图信息
            Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            //判断是否是7.0，如果是，需要对uri进行处理。因为7.0不能使用uri共享路径
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                //这段代码意思是为这个文件生成一个手机可以识别的Uri
                Uri uri = FileProvider.getUriForFile
                        (getApplicationContext(), "cn.dorvebex.android.provider", cameraImageFile);
                //添加到意图数据中
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            } else {
                //添加到意图数据中
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraImageFile));
            }
            startActivityForResult(intent, 1002);

        } else {
            //弹出请求读写内存权限、相机权限对话框
            ActivityCompat.requestPermissions(activity, cameraPermissions, 11);
        }
    }

    /**
     * 回复内容提交
     */
    class CommentSubmitTask extends AsyncTask<Object, Integer, String> {
        /**
         * Set when the API call throws; onPostExecute then shows its message as a network error
         * instead of parsing the result.
         */
        private Exception exception;
        private String content;

        /**
         * 构造方法，记录内容
         * @param text 提交的内容
         */
        CommentSubmitTask(String text) {
            this.content = text;
        }

        @Override
        public void onPostExecute(String result) {

            // Runs on the UI thread whatever the outcome, so the progress view and the button are
            // always restored.
            progressView.setVisibility(View.GONE);
            submitButton.setEnabled(true);
            if (exception != null) {
                ToastUtil.showToast(PostCommentActivity.this, exception.getMessage(),
                        MessageType.NET);
            } else {
                try {
                    // A non-empty err_msg means the server rejected the post, and the screen stays
                    // open; an empty one counts as success, and a reply that can't be parsed ends
                    // in the catch, which toasts the parse error.
                    JSONObject json = new JSONObject(result);
                    String msg = json.optString("err_msg");
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtil.showToast(PostCommentActivity.this, msg);
                    } else {
                        Intent data = new Intent();
                        // Returns an empty intent with RESULT_OK so the caller can tell that a
                        // comment was posted.
                        setResult(RESULT_OK, data);
                        finish();
                    }
                } catch (Exception e) {
                    ToastUtil.showToast(PostCommentActivity.this, e.getMessage());
                }
            }
        }

        @Override
        public void onPreExecute() {
            // Blocks double taps until onPostExecute enables the button again.
            submitButton.setEnabled(false);
        }

        @Override
        public String doInBackground(Object... params) {
            String resultString = null;
            try {
               // Removes every empty paragraph and every <br> in the whole text, not just trailing
               // ones.
               this.content = this.content.replace("<p></p>", "");// 去掉多余的空p标签
               this.content = this.content.replace("<br>", "");// 去掉多余的换行
                // 判断是评论病例还是回复评论
                if (qaId != 0) {
                    // Case comments keep their <p> markup.
                    resultString = CommunityApi.addReply (userId, qaId, this.content);
                } else {
                    // Replies are sent without paragraph tags: for example
                    // "<p>hi</p><p></p><p>ok</p>" becomes "<p>hi</p><p>ok</p>" above, then "hiok"
                    // here.
                    this.content = this.content.replace("<p>", "");// 去掉<p>标签
                    this.content = this.content.replace("</p>", "");
                    resultString = CommunityApi.addComment(userId, replyId, this.content);
                }
            } catch (Exception e) {
                exception = e;
            }
            return resultString;
        }
    }

}

/*
 * Lets a user write and publish a case (classify 1) or a question (classify 3): a title, a
 * rich-text body with images, videos and PDFs, a topic circle and tags, either new or by editing a
 * passed QaDetail. onCreate reads the extras, finds views, installs editor loaders and listeners,
 * then offers a saved draft or fills the form from the edited post. Picker and permission results
 * come back through onActivityResult and onRequestPermissionsResult. submitCase waits for the
 * editor's upload state to reach 3, then sends normalized HTML through PublishCaseTask; separate
 * listener classes share the package-private fields.
 */
package cn.dorvebex.android.caseCommunication.activity;

import org.jsoup.parser.Parser;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.api.CommunityApi;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.common.util.ArrayUtil;
import cn.dorvebex.android.common.util.DialogUtils;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.qa.model.CircleSummary;
import cn.dorvebex.android.qa.model.QaDetail;

import io.github.sydelor.richeditor.ContainsEmojiEditText;
import io.github.sydelor.richeditor.RichTextEditor;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发布
 */
public class ReleaseActivity extends BaseCompatActivity {

    /**
     * Set to the activity itself in onCreate; the listener classes use it as their Context for
     * analytics, permission checks and dialogs.
     */
    Context appContext;
    /**
     * Permission set that PdfPickClickListener requests with request code 13.
     */
    static final String[] STORAGE_PERMISSIONS = new String[]{READ_EXTERNAL_STORAGE};

    private ImageView closeButton;
    ImageView tagButton, videoButton, photoButton, pdfButton;
    private TextView cancelTextView, submitTextView;
    ContainsEmojiEditText titleEditText;

    RichTextEditor  contentEditor;
    TextView        circleNameView;
    int             userId ;                //用户ID
    private int     branchId;               //圈子ID
    private String  branchName;             //圈子名字
    int             classify;               //是病例还是问题
    /**
     * 0 for a new post; otherwise the qaId of the post being edited, which makes onCreate skip the
     * draft offer and is sent to CommunityApi.addQuestion.
     */
    int             releaseType;            //是否编辑后进行重新发布　传的参数值
    private LinearLayout tagSelector;
    private TextView firstTagView, secondTagView, thirdTagView;
    private QaDetail caseDetail;            //病例或问题 详情
    /**
     * Tags shown in the three tag views; refreshTagViews only renders lists of one to three
     * entries.
     */
    ArrayList<String> selectedTags = new ArrayList<>();
    CircleSummary selectedCircle    = new CircleSummary();
    private Handler mainHandler = new Handler();
    /**
     * Counts one-second waits for media uploads in submitCase; cleared by resetUploadState.
     */
    private int     uploadRetryCount;
    private PublishCaseTask publishTask;
    Dialog          loadingDialog, restoreDraftDialog, exitConfirmDialog;
    private Dialog  sensitiveWordDialog,  publishingDialog;
    /**
     * Upload tasks keyed by media Uri; each one is cancelled in onDestroy.
     */
    HashMap<Uri, AsyncTask> uploadTasks = new HashMap<>();
    boolean         isEdited, isFormValid = false, uploadInProgress;
    /**
     * Its messages go to CompressResultHandler; it is separate from mainHandler, which is the one
     * onDestroy clears.
     */
    Handler         messageHandler = new Handler(new CompressResultHandler(this));
    String          pendingText;
    io.github.sydelor.richeditor.UploadEngine.UploadCallback    mediaListener;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled or failed results are ignored for every request code.
        if (RESULT_OK == resultCode) {
            // Runs before the switch, so the focused edit field is reset to 16sp after every
            // successful result, whichever picker returned.
            contentEditor.getCurrentFocusEdit().setTextSize(16);
            switch (requestCode) {
                case 1:
                    //圈子列表 选择圈子
                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        selectedCircle = (CircleSummary) bundle.getSerializable("selectedCircle");
                        circleNameView.setText(selectedCircle.circleName);
                    }
                    break;
                case 2:
                    Bundle extras = intent.getExtras();
                    if (extras != null) {
                        // Each returned tag loses its last three characters before display, e.g.
                        // "abcdef" becomes "abc", so every tag must be at least three characters
                        // long; remove then add at the same index keeps the order.
                        selectedTags = extras.getStringArrayList("selectedTagList");
                        for (int i = 0; i < selectedTags.size(); i++) {
                            String tag = selectedTags.get(i).substring(0, selectedTags.get(i).length() - 3);
                            selectedTags.remove(i);
                            selectedTags.add(i,tag);
                        }
                        refreshTagViews();
                    } else {
                        firstTagView.setVisibility(View.GONE);
                        secondTagView.setVisibility(View.GONE);
                        thirdTagView.setVisibility(View.GONE);
                    }
                    break;
                case 1004:
                    if (intent != null) {
                        ArrayList<String> photos = intent.getStringArrayListExtra("SELECTED_PHOTOS");
                        for(String photo: photos){
                            Uri photoUri = Uri.parse("file://" + photo);
                            contentEditor.insertImage(photoUri);
                        }
                        contentEditor.getCurrentFocusEdit().setHint("");
                    }
                    break;
                case 1005:  //选择视频
                    try {
                        Uri selectedVideo = intent.getData();
                        Uri videoFileUri = Uri.parse("file://" + io.github.sydelor.richeditor.EditorUtils.PathUtils.getPath(appContext, selectedVideo));
                        contentEditor.insertImage(videoFileUri);
                        contentEditor.getCurrentFocusEdit().setHint("");
                    } catch (Exception e) {
                        Log.e("选择视频", e.getMessage());
                    }
                    break;
                case 1006:
                    try {
                        Uri uri = intent.getData();
                        String path = io.github.sydelor.richeditor.EditorUtils.PathUtils.getPath(appContext, uri);
                        // Accepts any path containing ".pdf", not only one ending in it; a null
                        // path throws inside the try and is only logged.
                        if (path.contains(".pdf")) {
                            Uri docFileUri = Uri.parse("file://" + path);
                            contentEditor.insertPdf(docFileUri, "");
                            contentEditor.getCurrentFocusEdit().setHint("");
                        } else {
                            ToastUtil.showToast(ReleaseActivity.this, "仅支持PDF文件");
                        }
                    } catch (Exception e) {
                        Log.e("选择PDF", e.getMessage());
                    }
                    break;
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release);
        appContext = this;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            userId      = bundle.getInt("user_id");
            branchId    = bundle.getInt("branch_id");
            branchName  = bundle.getString("branch_name");
            classify    = bundle.getInt("classify");
            caseDetail  = (QaDetail)bundle.getSerializable("caseDetail");
        }
        // Editing overrides the circle, classify and releaseType taken from the extras with the
        // stored post's values.
        if (caseDetail != null) {
            branchId    = caseDetail.circleId;
            branchName  = caseDetail.circleName;
            classify    = caseDetail.classify;
            releaseType = caseDetail.qaId;
        }
        // Views must be looked up before loaders and listeners are attached, and both are in place
        // before any draft or edited content reaches the editor.
        initViews();
        //设置输入框各个点击事件的回调
        setupEditorLoaders();
        bindClickListeners();
        // A new post (releaseType 0) offers a saved draft; an edit fills the form from caseDetail
        // instead.
        if (releaseType == 0) {
            offerDraftRestore();
        } else {
            loadCaseForEdit();
        }
        // Other classify values leave the hint unset.
        if (classify == 1) {    //病例
            contentEditor.getCurrentFocusEdit().setHint("分享病例，与其他人一起讨论吧");
        } else if (classify == 3) { //问题
            contentEditor.getCurrentFocusEdit().setHint("提出问题，大家会帮你解答哦");
        }
        contentEditor.getCurrentFocusEdit().setHintTextColor(getResources().getColor(R.color.text_gray));
        contentEditor.getCurrentFocusEdit().setTextSize(16);
        contentEditor.getCurrentFocusEdit().setTextColor(getResources().getColor(R.color.base_black));
        // For a new post this preselects the circle passed in; for an edit it repeats what
        // loadCaseForEdit already set.
        if (branchId != 0) {
            selectedCircle.circleId     = branchId;
            selectedCircle.circleName   = branchName;
            circleNameView.setText(selectedCircle.circleName);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the AsyncTask means onCancelled runs instead of onPostExecute, so no toast or
        // finish happens after the activity is gone.
        if (null != publishTask) {
            publishTask.cancel(true);
            publishTask = null;
        }
        // Drops pending retry runnables from submitCase and delayed inserts from
        // insertTextDelayed.
        mainHandler.removeCallbacksAndMessages(null);
        for (AsyncTask t : uploadTasks.values()) {
            t.cancel(true);
        }
        // Each dialog is dismissed and released so no dialog window outlives the activity.
        if (sensitiveWordDialog != null) {
            sensitiveWordDialog.dismiss();
            sensitiveWordDialog = null;
        }
        if (exitConfirmDialog != null) {
            exitConfirmDialog.dismiss();
            exitConfirmDialog = null;
        }
        if (null != restoreDraftDialog) {
            restoreDraftDialog.dismiss();
            restoreDraftDialog = null;
        }
        if (publishingDialog != null) {
            publishingDialog.dismiss();
            publishingDialog = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 12:
                // An all-zero grantResults is read as all granted, since
                // PackageManager.PERMISSION_GRANTED is 0; code 12 then opens a video picker
                // answered under request 1005.
                if (ArrayUtil.isAllZero(grantResults)) {
                    Intent intent = new Intent();
                    intent.setType("video/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(intent, 1005);
                } else {
                    ToastUtil.showToast(ReleaseActivity.this, getString(R.string.base_permission_storage_denied));
                }
                break;
            case 13:
                // Code 13 comes from PdfPickClickListener and opens the same PDF picker it would
                // have opened, answered under request 1006.
                if (ArrayUtil.isAllZero(grantResults)) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("application/pdf");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    startActivityForResult(intent, 1006);
                } else {
                    ToastUtil.showToast(ReleaseActivity.this, getString(R.string.base_permission_storage_denied));
                }
                break;
            // Any other request code goes to the base class.
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    //加载编辑的病例回显数据
    private void loadCaseForEdit() {
        // branchId and branchName were already replaced by the post's circle in onCreate, so the
        // form shows the post's circle.
        selectedCircle.circleId     = branchId;
        selectedCircle.circleName   = branchName;
        circleNameView.setText(selectedCircle.circleName);
        titleEditText.setText(caseDetail.qaTitle);
        contentEditor.setHtmlContent(caseDetail.content);
        // PDFs are appended after the HTML body, each labelled with its stored name.
        if (caseDetail.pdfs != null) {
            if (caseDetail.pdfs.size() > 0 ) {
                for (int j = 0; j < caseDetail.pdfs.size(); j++) {
                    contentEditor.insertPdf(Uri.parse(caseDetail.pdfs.get(j).pdfPath), caseDetail.pdfs.get(j).pdfName);
                }
            }
        }
        // Tags are appended to selectedTags, which is still empty here because the draft path is
        // skipped for edits.
        if (caseDetail.qaTags != null) {
            for (int i = 0; i < caseDetail.qaTags.size(); i++) {
                selectedTags.add(caseDetail.qaTags.get(i));
            }
            refreshTagViews();
        }
    }

    /**
     * Each listener is built with this activity so it can reach its package-private fields and
     * methods.
     */
    private void bindClickListeners() {
        //退出
        closeButton.setOnClickListener(new ReleaseExitClickListener(this));
        //取消
        cancelTextView.setOnClickListener(new ReleaseTabClickListener(this));
        //提交
        submitTextView.setOnClickListener(new ReleasePreviewClickListener(this));
        //话题圈
        circleNameView.setOnClickListener(new ReleaseTopicCircleClickListener(this));
        //标签
        tagSelector.setOnClickListener(new ReleaseAddTagClickListener(this));
        //标题
        titleEditText.setOnFocusChangeListener(new ReleaseFocusChangeListener(this));
        //标签
        tagButton.setOnClickListener(new ReleaseImageToggleClickListener(this));
        //图片
        videoButton.setOnClickListener(new PickPhotoClickListener(this));
        //视频
        photoButton.setOnClickListener(new PickVideoClickListener(this));
        //PDF
        pdfButton.setOnClickListener(new PdfPickClickListener(this));
    }

    //检测草稿箱
    private void offerDraftRestore() {
        // Draft keys end in _1 for cases and _3 for questions; any other classify leaves every
        // value empty, so no dialog appears.
        String savedTitle = "", savedContent = "", savedCircleName = "", savedTagsJson = "";
        int savedCircleId = 0;
        if (classify == 1) {
            savedTitle = PrefsHolder.userPrefs.getString("case_release_title_1", "");
            savedContent = PrefsHolder.userPrefs.getString("case_release_content_1", "");
            savedCircleId = PrefsHolder.userPrefs.getInt("case_release_circle_id_1", 0);
            savedCircleName = PrefsHolder.userPrefs.getString("case_release_circle_name_1", "");
            savedTagsJson = PrefsHolder.userPrefs.getString("case_release_tag_list_1", "");
        } else {
            if (classify == 3) {
                savedTitle = PrefsHolder.userPrefs.getString("case_release_title_3", "");
                savedContent = PrefsHolder.userPrefs.getString("case_release_content_3", "");
                savedCircleId = PrefsHolder.userPrefs.getInt("case_release_circle_id_3", 0);
                savedCircleName = PrefsHolder.userPrefs.getString("case_release_circle_name_3", "");
                savedTagsJson = PrefsHolder.userPrefs.getString("case_release_tag_list_3", "");
            }
        }
        // The dialog appears when any of title, content, circle name or tags JSON is non-empty; a
        // saved circle id alone does not count.
        if (!(TextUtils.isEmpty(savedTitle) && TextUtils.isEmpty(savedContent) && TextUtils.isEmpty(savedCircleName) && TextUtils.isEmpty(savedTagsJson))) {
            restoreDraftDialog = DialogUtils.createDualButtonDialog(appContext,
                    "是否恢复保存的草稿？", null, null, "恢复", "放弃",
                    new RestoreDraftClickListener(this, savedCircleId, savedCircleName, savedTitle, savedContent, savedTagsJson),
                    new DiscardDraftClickListener2(this));
            restoreDraftDialog.show();
            // The stored draft is cleared right after the dialog is shown, before the user
            // chooses, so it is gone whether the user restores or discards it; apply writes
            // asynchronously.
            SharedPreferences.Editor editor = PrefsHolder.userPrefs.edit();
            if (classify == 1) {
                editor.putString("case_release_title_1", "");
                editor.putString("case_release_content_1", "");
                editor.putInt("case_release_circle_id_1", 0);
                editor.putString("case_release_circle_name_1", "");
                editor.putString("case_release_tag_list_1", "");
                editor.apply();
            } else if (classify == 3) {
                editor.putString("case_release_title_3", "");
                editor.putString("case_release_content_3", "");
                editor.putInt("case_release_circle_id_3", 0);
                editor.putString("case_release_circle_name_3", "");
                editor.putString("case_release_tag_list_3", "");
                editor.apply();
            }
        }
    }

    //设置输入框各个点击事件的回调
    private void setupEditorLoaders() {
        contentEditor.setImageLoader(new ReleaseImageLoader(this));
        contentEditor.setPdfLoader(new ReleaseTextHandler(this));
        contentEditor.setUploadEngine(new EditorUploadListener(this));
    }

    private void initViews() {
        setTitleText(R.string.case_release_title);
        closeButton = findViewById(R.id.iv_title_left);
        closeButton.setVisibility(View.VISIBLE);
        cancelTextView = findViewById(R.id.tv_title_left);
        cancelTextView.setText(R.string.case_release_close);
        cancelTextView.setVisibility(View.VISIBLE);
        cancelTextView.setTextColor(getResources().getColor(R.color.base_bg_blue));
        submitTextView = findViewById(R.id.tv_title_right);
        submitTextView.setText(R.string.case_release_confirm);
        submitTextView.setVisibility(View.VISIBLE);
        circleNameView = findViewById(R.id.case_release_select_topic_hint);
        titleEditText = findViewById(R.id.et_case_release_title);
        contentEditor = findViewById(R.id.et_case_release_content);
        tagSelector = findViewById(R.id.case_release_add_tag_btn);
        firstTagView = findViewById(R.id.tv_tag_selected_1);
        secondTagView = findViewById(R.id.tv_tag_selected_2);
        thirdTagView = findViewById(R.id.tv_tag_selected_3);
        tagButton = findViewById(R.id.ib_case_release_add_tag);
        videoButton = findViewById(R.id.ib_case_release_add_video);
        photoButton = findViewById(R.id.ib_case_release_add_photo);
        pdfButton = findViewById(R.id.ib_case_release_add_pdf);
    }

    //校验表单的合法性
    final void validateForm() {
        // Checks run in order and stop at the first failure, which shows one toast and leaves
        // isFormValid false; callers read that field rather than a return value.
        String title = titleEditText.getText().toString().trim();
        // The title is measured after trimming, so "  ab c " becomes "ab c", length 4, and passes.
        if (TextUtils.isEmpty(title) || title.length() < 4) {
            ToastUtil.showToast(this, "标题不少于四个字");
            isFormValid = false;
            return;
        }
        String content = contentEditor.getHtmlContent().trim();
        // An editor holding only an empty paragraph counts as having no body.
        if (TextUtils.isEmpty(content) || "<p></p>".equals(content)) {
            ToastUtil.showToast(this, "请输入正文");
            isFormValid = false;
            return;
        }
        // A circle needs both a non-empty name and a non-zero id.
        if (null == selectedCircle || TextUtils.isEmpty(selectedCircle.circleName) || selectedCircle.circleId == 0) {
            ToastUtil.showToast(this, "请选择话题圈");
            isFormValid = false;
            return;
        }
        isFormValid = true;
    }

    private void resetUploadState() {
        uploadRetryCount = 0;
        uploadInProgress = false;
    }

    //刷新标签
    final void refreshTagViews() {
        // Shows one view per tag for one to three tags and hides the rest; null or empty hides all
        // three, and more than three leaves the views unchanged.
        if (selectedTags != null && selectedTags.size() != 0) {
            if (selectedTags.size() == 1) {
                firstTagView.setText(selectedTags.get(0));
                firstTagView.setVisibility(View.VISIBLE);
                secondTagView.setVisibility(View.GONE);
                thirdTagView.setVisibility(View.GONE);
            } else {
                if (selectedTags.size() == 2) {
                    firstTagView.setText(selectedTags.get(0));
                    secondTagView.setText(selectedTags.get(1));
                    firstTagView.setVisibility(View.VISIBLE);
                    secondTagView.setVisibility(View.VISIBLE);
                    thirdTagView.setVisibility(View.GONE);
                } else if (selectedTags.size() == 3) {
                    firstTagView.setText(selectedTags.get(0));
                    secondTagView.setText(selectedTags.get(1));
                    thirdTagView.setText(selectedTags.get(2));
                    firstTagView.setVisibility(View.VISIBLE);
                    secondTagView.setVisibility(View.VISIBLE);
                    thirdTagView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            firstTagView.setVisibility(View.GONE);
            secondTagView.setVisibility(View.GONE);
            thirdTagView.setVisibility(View.GONE);
        }
    }

    //发布文章
    final void submitCase() {
        // Publishing only starts when the editor reports upload state 3; any other state counts a
        // retry and schedules ReleaseLoadRunnable one second later.
        if (3 == contentEditor.getUploadState()) {
            String caseContent = contentEditor.getHtmlContent();
            //在相邻的图片和视频之间插入空段落
            caseContent = caseContent.replace(".jpg\" /><img src",".jpg\" /><p></p><img src")
                    .replace(".jpg\" /><video",".jpg\" /><p></p><video")
                    .replace("</video><img src","</video><p></p><img src")
                    .replace("</video><video","</video><p></p><video");
            // Jsoup turns HTML entities back into characters, e.g. &amp; into &, treating the text
            // as outside attributes.
            caseContent = Parser.unescapeEntities(caseContent, false);
            // The progress dialog is created once and reused on later submits.
            if (null == publishingDialog) {
                publishingDialog = DialogUtils.createProgressDialog(appContext, "正在发布...");
            }
            publishingDialog.show();
            // A task still running from an earlier submit is cancelled so only the newest one
            // reports.
            if (publishTask != null) {
                publishTask.cancel(true);
            }
            publishTask = new PublishCaseTask(caseContent);
            publishTask.execute();
        } else {
            // Once ten retries have been counted the user is told the upload timed out and the
            // counter restarts, so a later submit gets ten more tries.
            if (uploadRetryCount == 10) {
                ToastUtil.showToast(this,"上传图片超时，请重新提交。");
                resetUploadState();
                return;
            } else {
                uploadRetryCount++;
                mainHandler.postDelayed(new ReleaseLoadRunnable(this), 1000);
            }
        }
    }

    void importMediaFile(Uri uri) {
        // Path resolution runs on the caller's thread; compression runs on a new thread for each
        // call.
        String filePath = io.github.sydelor.richeditor.EditorUtils.PathUtils.getPath(appContext, uri);
        new Thread(new VideoCompressTask(this, filePath, uri)).start();
    }

    //延迟1秒执行
    final void insertTextDelayed(String text) {
        // Posted on mainHandler so onDestroy drops it if the activity closes within the second.
        mainHandler.postDelayed(new UploadStatusChecker(this,text), 1000);
    }

    //敏感词提示弹框
    private void showSensitiveWordDialog(String tips) {
        // tips is the server's err_msg, wrapped as 文章<tips>，请修改后提交; a later call replaces the
        // stored dialog reference.
        sensitiveWordDialog = DialogUtils.createConfirmDialog(appContext, "文章" + tips + "，请修改后提交",
                appContext.getString(R.string.dialog_button_i_know), null);
        sensitiveWordDialog.show();
    }

    @SuppressLint("StaticFieldLeak")
    class PublishCaseTask extends AsyncTask<Object, Integer, String> {

        private boolean networkAvailable = false;
        private Exception uploadError;
        private String caseContent;

        PublishCaseTask(String caseContent) {
            this.caseContent = caseContent;
        }

        @Override
        protected void onPostExecute(String result) {
            // Retry state is reset and the progress dialog closed before any outcome is reported.
            resetUploadState();
            if (publishingDialog != null) {
                publishingDialog.dismiss();
            }
            // Outcomes are checked in order: no network, a thrown error, an empty reply, then the
            // reply's err_msg.
            if(!networkAvailable){
                ToastUtil.showToast(appContext,"网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
            if (uploadError != null) {
                ToastUtil.showToast(appContext, uploadError.getMessage(), MessageType.NET);
                return;
            }
            // A null or empty reply ends silently, with no message.
            if (TextUtils.isEmpty(result)) {
                return;
            }
            try{
                JSONObject rootObj = new JSONObject(result);
                String tips = rootObj.optString("err_msg");
                // An err_msg mentioning 敏感词 gets the modal dialog, any other non-empty err_msg a
                // toast, and an empty one means success, returning RESULT_OK and closing.
                if (!TextUtils.isEmpty(tips) && tips.contains("敏感词")) {
                    showSensitiveWordDialog(tips);
                } else if (!TextUtils.isEmpty(tips)) {
                    ToastUtil.showToast(ReleaseActivity.this, tips);
                } else {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            } catch (Exception e){
                ToastUtil.showToast(appContext, "网络异常", MessageType.NET);
            }
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground; network type 0 is treated as offline.
            networkAvailable = (NetworkUtil.getNetworkType(ReleaseActivity.this) != 0);
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try {
                if (!networkAvailable) {
                    // Offline, this returns null without calling the API, and onPostExecute shows
                    // the network message.
                    return result;
                }
                JSONArray tagJSONArray = new JSONArray();
                for (int i = 0; i < selectedTags.size(); i++) {
                    tagJSONArray.put(selectedTags.get(i));
                }
                result = CommunityApi.addQuestion(userId, classify, releaseType,
                        selectedCircle.circleId, titleEditText.getText().toString(), caseContent, tagJSONArray);
            } catch (Exception e) {
                // The exception is kept so onPostExecute can show its message on the main thread.
                uploadError = e;
            }
            return result;
        }
    }
}

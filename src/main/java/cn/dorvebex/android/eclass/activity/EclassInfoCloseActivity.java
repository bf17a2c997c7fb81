/*
 * Shows the detail page for one class replay (an EclassInfo passed in the "eclass" extra), with
 * its video area, expert header and a paged comment list. onCreate builds the views, binds
 * listeners, then starts LoadInfoTask and the first LoadCommentsTask side by side. Their results,
 * along with the collect, share and comment actions, all read and update the shared eclassInfo,
 * comments, pageIndex and hasMoreComments fields on the UI thread. Request code 1 is used both for
 * the login screen and for the storage permission needed before sharing. onDestroy cancels every
 * pending task and closes the popup and dialog.
 */
package cn.dorvebex.android.eclass.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.api.ApiClient;
import cn.dorvebex.android.account.activity.AccountLoginActivity;
import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.branch.AppDao;
import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.login.task.AddCollectTask;
import cn.dorvebex.android.login.task.RemoveCollectTask;
import cn.dorvebex.android.model.ResourceItem;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PermissionUtils;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.eclass.adapter.EclassCommentAdapter;
import cn.dorvebex.android.eclass.model.EclassComment;
import cn.dorvebex.android.eclass.model.EclassInfo;
import cn.dorvebex.android.eclass.util.EclassCommentParser;
import cn.dorvebex.android.widget.CircleImageView;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galvovik.listview.PagingListView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 精彩回顾详情页
 */
public class EclassInfoCloseActivity extends BaseCompatActivity {

    /**
     * Requested in shareEclass with request code 1; onRequestPermissionsResult resumes the share
     * once the user answers.
     */
    private static final String[] WRITE_EXTERNAL_STORAGE_PERMISSIONS = new String[] {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Used as the Context inside anonymous listeners and inner tasks, where `this` would not be
     * the activity.
     */
    private Activity activity;

    /**
     * An empty token means "not logged in": the collect and comment buttons check it and open the
     * login screen instead. It is reread after a successful login result.
     */
    private String userToken;
    /**
     * Parsed once from the stored string, defaulting to "0"; a non-numeric stored value makes
     * Long.parseLong throw in onCreate. LoadInfoTask is its only reader.
     */
    private long userId;

    /**
     * Starts as the object from the "eclass" extra and is replaced by LoadInfoTask with one built
     * from server data. Listeners, the popup and the tasks read whichever instance is current when
     * they run.
     */
    private EclassInfo eclassInfo;

    private String from;
    private boolean pendingFlag;

    /**
     * Stays null if DatabaseManager.getInstance throws, and is then passed to AddCollectTask as
     * null.
     */
    private AppDao localDb;

    private InputMethodManager inputMethodManager;

    /**
     * Task fields are kept so that a newer request can cancel an older one and onDestroy can
     * cancel all of them.
     */
    private LoadInfoTask infoTask;
    private ImageView shareButton;
    private ImageView collectButton;
    private TextView titleText;
    private LinearLayout commentHeader;
    private FrameLayout videoLayout;
    private FrameLayout noVideoLayout;
    /**
     * Built on the first title tap and reused on later taps.
     */
    private PopupWindow videoInfoPopup;
    private LinearLayout toolbar;
    /**
     * Set by LoadInfoTask; SendCommentTask looks it up itself if the info load has not done so
     * yet.
     */
    private TextView commentCountText;
    /**
     * Header label showing the comment count, hidden when there are no comments.
     */
    private TextView hotCommentText;
    private TextView commentButton;

    /**
     * Replaced by a new dialog on each showCommentDialog call; a successful send dismisses it.
     */
    private Dialog commentDialog;
    private EditText commentInput;
    /**
     * Disabled in SendCommentTask.onPreExecute and re-enabled in handleSendResult, so the same
     * text cannot be sent again while a request is pending.
     */
    private TextView replyButton;

    private LoadCommentsTask commentTask;
    private PagingListView pagingListView;

    /**
     * Zero-based page number, 20 comments per page. It is reset to 0 by first and pull-refresh
     * loads and incremented after each non-empty page.
     */
    private int pageIndex;
    /**
     * True only when the last page came back full (20 items). Load-more requests made while it is
     * false just close the list's loading state.
     */
    private boolean hasMoreComments;
    private EclassCommentAdapter commentAdapter;
    /**
     * Null until the first comment page arrives. The adapter is created with null and is given the
     * list later through setList in handleComments.
     */
    private ArrayList<EclassComment> comments;
    private SendCommentTask sendTask;

    private ImageView thumbImage;
    private RelativeLayout rootLayout;

    private AddCollectTask addCollectTask;
    private RemoveCollectTask cancelCollectTask;

    /**
     * Height of the video and no-video areas, giving them a 16:9 shape at the screen width.
     */
    private int videoHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.eclass_info_close);

        activity = this;

        // 获取用户信息
        userToken = PrefsHolder.userPrefs.getString("user_token", "");
        // userId is read only here, so a login later in this screen's life updates the token but
        // not this id.
        userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            eclassInfo = (EclassInfo) extras.getSerializable("eclass");

            // 获取 from 变量
            from = extras.getString("from");
        }

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // 本地数据库管理类
        try{
            localDb = DatabaseManager.getInstance(getApplicationContext());
        }catch(Exception e){
            Log.e(TAG, e.getMessage());
        }
        // 初始化页面视图
        initViews();
        // 事件绑定
        bindListeners();
        // Both loads start after initViews, because their results write into those views. They run
        // independently, so comments may arrive before or after the info. eclassInfo must be
        // non-null here, which means the "eclass" extra is required.
        infoTask = new LoadInfoTask(eclassInfo.id);
        infoTask.execute();
        commentTask = new LoadCommentsTask("load_first", eclassInfo.id);
        commentTask.execute();
    }

    @Override
    public void onDestroy() {
        // Cancelling tasks keeps their onPostExecute from touching views of a destroyed activity;
        // cancel(true) also interrupts the worker thread.
        super.onDestroy();

        // 停止 ShareSDK
        ShareSDK.stopSDK(this);

        if (infoTask != null) {
            infoTask.cancel(true);
            infoTask = null;
        }
        if (commentTask != null) {
            commentTask.cancel(true);
            commentTask = null;
        }
        if (sendTask != null) {
            sendTask.cancel(true);
            sendTask = null;
        }
        if (addCollectTask != null) {
            addCollectTask.cancel(true);
            addCollectTask = null;
        }
        if (cancelCollectTask != null) {
            cancelCollectTask.cancel(true);
            cancelCollectTask = null;
        }

        // Window-based UI still showing at destroy time is dismissed so it does not outlive the
        // activity.
        if (videoInfoPopup != null) {
            videoInfoPopup.dismiss();
            videoInfoPopup = null;
        }
        if (commentDialog != null) {
            commentDialog.dismiss();
            commentDialog = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the login screen, opened from both the collect and comment buttons; on
        // success only the token is refreshed.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1: // 登陆
                    userToken = PrefsHolder.userPrefs.getString("user_token", "");
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 1 matches the permission request in shareEclass; when granted, sharing is retried
        // with the current eclassInfo.
        switch (requestCode) {
            case 1:
                if (PermissionUtils.isAllGranted(grantResults)) { // 授权
                    shareEclass(eclassInfo);
                } else {
                    showToast(R.string.permission_share_denied);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void initViews() {
        setHeaderBack();
        if (eclassInfo != null) {
            setHeaderTitle(eclassInfo.title);
        } else {
            setHeaderTitle("精彩回顾");
        }
        initHeaderBar();

        rootLayout = findViewById(R.id.root);
        toolbar = findViewById(R.id.toolbar);
        thumbImage = findViewById(R.id.iv_meeting_thumb);
        commentButton = findViewById(R.id.tv_comment);
        shareButton = findViewById(R.id.iv_share);
        collectButton = findViewById(R.id.iv_collect);
        // The header is inflated apart from the list and added as a list header, so the title,
        // expert and count scroll together with the comments.
        commentHeader = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.eclass_info_comment_list_header, pagingListView, false);
        hotCommentText = commentHeader.findViewById(R.id.tv_hot_comment);

        pagingListView = findViewById(R.id.paging_list_view);
        // Paging stays off until a full page of comments has been loaded.
        pagingListView.setHasMoreItems(false);
        pagingListView.addHeaderView(commentHeader);

        titleText = commentHeader.findViewById(R.id.tv_title);
        titleText.setText(eclassInfo.title);

        commentAdapter = new EclassCommentAdapter(activity, comments);
        commentAdapter.setImageLoader(ImageLoader.getInstance());

        pagingListView.setAdapter(commentAdapter);

        videoLayout = findViewById(R.id.layout_video);
        noVideoLayout = findViewById(R.id.layout_novideo);

        // Width divided by 16/9; for example, 1080 px wide gives 607.5, truncated by the int cast
        // to 607 px.
        videoHeight = (int) (activity.getResources().getDisplayMetrics().widthPixels / 1.7777778f);

        // One params object serves both areas, so switching between video and no-video keeps the
        // same height.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, videoHeight);
        noVideoLayout.setLayoutParams(params);
        videoLayout.setLayoutParams(params);

        // The first choice comes from the extra; LoadInfoTask repeats it after refreshing the
        // data.
        if (TextUtils.isEmpty(eclassInfo.videoUrl)) {
            videoLayout.setVisibility(View.GONE);
            noVideoLayout.setVisibility(View.VISIBLE);
        } else {
            videoLayout.setVisibility(View.VISIBLE);
            noVideoLayout.setVisibility(View.GONE);
        }
    }

    private void bindListeners() {
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareEclass(eclassInfo);
            }
        });

        collectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eclassInfo != null) {
                    if (TextUtils.isEmpty(userToken)) {
                        Intent intent = new Intent(activity, AccountLoginActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("login_from", "eclass_info");
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 1);
                    } else {
                      TaskSuccessListener callback = new TaskSuccessListener() {
                          @Override
                          public void onTaskSuccessListener(JSONObject data) {
                              // Runs only after the server task succeeds and flips the state it
                              // started from. For example, status 1 leads to a remove task, and on
                              // success the status becomes 0 with the outline icon. It relies on
                              // collectStatus not changing while the task runs.
                              if (eclassInfo.collectStatus == 1) {
                                  eclassInfo.collectStatus = 0;
                                  collectButton.setImageResource(R.drawable.ic_collect_n);
                                  showToast(R.string.collect_cancel_tip);
                              } else {
                                  eclassInfo.collectStatus = 1;
                                  collectButton.setImageResource(R.drawable.ic_collected);
                                  showToast(R.string.collect_add_tip);
                              }
                          }
                      };
                        // The same type pair (11, 2) is used for add and remove, so both address
                        // the same collect entry for this id.
                        if (eclassInfo.collectStatus == 1) {
                            // Any earlier pending toggle is cancelled so that only the latest one
                            // reports back through the callback.
                            if (cancelCollectTask != null) {
                                cancelCollectTask.cancel(true);
                            }
                            cancelCollectTask = new RemoveCollectTask(activity, collectButton, 11, 2, eclassInfo.id, callback);
                            cancelCollectTask.execute();
                        } else {
                            // Adding needs a full ResourceItem (title and video URL included) plus
                            // the local database, while removing needs only the id.
                            ResourceItem params = new ResourceItem();
                            params.resourceMainType = 11;
                            params.resourceSubType = 2;
                            params.resourceId = eclassInfo.id;
                            params.title = eclassInfo.title;
                            params.url = eclassInfo.videoUrl;
                            if (addCollectTask != null) {
                                addCollectTask.cancel(true);
                            }
                            addCollectTask = new AddCollectTask(activity, collectButton, params, localDb, callback);
                            addCollectTask.execute();
                        }
                    }
                }
            }
        });

        // 发表评论
        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out user gets the keyboard hidden, a toast, and the login screen with
                // request code 1. A logged-in user gets a new dialog with no reply target.
                if (TextUtils.isEmpty(userToken)) {
                    hideSoftInput(inputMethodManager);
                    showToast("登录才能发表评论");
                    Intent intent = new Intent(activity, AccountLoginActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("login_from", "eclass");
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1);
                } else {
                    showCommentDialog(0, null);
                }
            }
        });

        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The description popup opens only when the info has a description.
                if (!TextUtils.isEmpty(eclassInfo.description)) {
                    showVideoInfoPopup();
                }
            }
        });

        videoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The player opens only when there is a video URL and the network type is not 0;
                // the tasks also treat 0 as offline.
                if (!TextUtils.isEmpty(eclassInfo.videoUrl)) {
                    if (NetworkUtil.getNetworkType(activity) == 0) {
                        showToast("请联网查看");
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("eclass", eclassInfo);
                        Intent intent = new Intent(activity, EclassVideoActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            }
        });

        pagingListView.setPagingableListener(new PagingListView.Pagingable() {
            @Override
            public void onLoadMoreItems() {
                // Called by the list when it scrolls to its end. Any running comment load is
                // cancelled, and the next page is fetched at the current pageIndex.
                if (hasMoreComments) {
                    if (commentTask != null) {
                        commentTask.cancel(true);
                    }
                    commentTask = new LoadCommentsTask("load_more", eclassInfo.id);
                    commentTask.execute();
                } else {
                    // With no more pages, the list's loading footer is closed with no new items.
                    pagingListView.onFinishLoading(false, null);
                }
            }
        });
    }

    private void showVideoInfoPopup() {

        // The popup content is filled from eclassInfo only when it is first built, so later info
        // refreshes do not change an already-built popup.
        if (videoInfoPopup == null) {
            videoInfoPopup = new PopupWindow(activity);
            View view = LayoutInflater.from(activity).inflate(R.layout.eclass_popup_video_info, null);
            final ImageView closeButton = view.findViewById(R.id.iv_close);
            TextView videoNameText = view.findViewById(R.id.tv_video_name);
            TextView videoCountText = view.findViewById(R.id.tv_video_cnt);
            LinearLayout introLayout = view.findViewById(R.id.layout_intro);
            TextView expertNameText = view.findViewById(R.id.tv_expert_name);
            TextView introText = view.findViewById(R.id.tv_intro);

            videoNameText.setText(eclassInfo.title);
            videoCountText.setText(String.valueOf(eclassInfo.videoCount));

            // The expert name falls back to the nickname, and the intro section is hidden when the
            // intro is empty.
            if (eclassInfo.expert != null) {
                String expertName = eclassInfo.expert.name;
                expertNameText.setText(TextUtils.isEmpty(expertName) ? eclassInfo.expert.nick : expertName);

                if (TextUtils.isEmpty(eclassInfo.expert.intro)) {
                    introLayout.setVisibility(View.GONE);
                } else {
                    introText.setText(eclassInfo.expert.intro);
                }
            }

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    videoInfoPopup.dismiss();
                }
            });

            videoInfoPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            videoInfoPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            videoInfoPopup.setContentView(view);
            videoInfoPopup.setOutsideTouchable(true);
            videoInfoPopup.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.color.white, null));
            videoInfoPopup.setAnimationStyle(R.style.eclass_popup_animation);
        }
        // Made focusable before each show, so back-key presses and taps go to the popup.
        videoInfoPopup.setFocusable(true);
        videoInfoPopup.update();
        if (TextUtils.isEmpty(eclassInfo.videoUrl)) {
            // From API 24 the height is set to the space below the visible area; for example, a
            // root of 1800 px with a 607 px video area gives 1193 px. Older versions keep
            // MATCH_PARENT. The popup is anchored under whichever area is visible.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                videoInfoPopup.setHeight(findViewById(R.id.root).getHeight() - noVideoLayout.getHeight());
            }
            videoInfoPopup.showAsDropDown(noVideoLayout, 0, 0);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                videoInfoPopup.setHeight(findViewById(R.id.root).getHeight() - videoLayout.getHeight());
            }
            videoInfoPopup.showAsDropDown(videoLayout, 0, 0);
        }
    }

    private void showCommentDialog(long replyId, String replyCommenterName) {
        // A new dialog and layout are built on each call. The root is passed only for layout
        // params, since attachToRoot is false.
        commentDialog = new Dialog(activity, R.style.dialog_translucent);

        RelativeLayout layout = findViewById(R.id.root);
        View v = LayoutInflater.from(activity).inflate(R.layout.eclass_pop_comment, layout, false);
        TextView cancelButton = v.findViewById(R.id.tv_cancel);
        replyButton = v.findViewById(R.id.tv_reply);
        commentInput = v.findViewById(R.id.et_comment);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentDialog.dismiss();
            }
        });

        replyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 获取评论内容
                String text = commentInput.getText().toString().trim();
                if (!TextUtils.isEmpty(text)) {
                    hideKeyboard(commentInput);

                    // Only the content field of this object is read by the send request.
                    EclassComment comment = new EclassComment();
                    comment.eclass = eclassInfo;
                    comment.content = text;
                    submitComment(comment);
                }
            }
        });

        commentDialog.setContentView(v);
        commentDialog.setCanceledOnTouchOutside(true);
        commentInput.requestFocus();
        // A non-empty name prefills the reply prefix and puts the cursor after it, so typing
        // continues after the prefix.
        if (!TextUtils.isEmpty(replyCommenterName)) {
            String text = "回复" + replyCommenterName + "：";
            commentInput.setText(text);
            commentInput.setSelection(text.length());
        }
        // The keyboard is requested in onShow, once the input belongs to a showing window.
        commentDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                inputMethodManager.showSoftInput(commentInput, 0);
            }
        });

        // view底部显示
        Window window = commentDialog.getWindow();
        // The dialog window is stretched to full width and pinned to the bottom of the screen.
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.gravity = Gravity.BOTTOM;
        window.setAttributes(wl);

        commentDialog.show();
    }

    private void submitComment(EclassComment comment) {
        // A pending send is cancelled so only the newest result updates the dialog.
        if (sendTask != null) {
            sendTask.cancel(true);
        }
        sendTask = new SendCommentTask();
        // params[0] is the comment; the second, null element is never read.
        sendTask.execute(comment, null);
    }

    private void shareEclass(EclassInfo eclassInfo) {
        // The share UI starts only once storage permission is granted; otherwise the request goes
        // out and onRequestPermissionsResult calls back here.
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, WRITE_EXTERNAL_STORAGE_PERMISSIONS, 1);
        } else {
            // The share link is built from the class id and used as title link, text suffix and
            // target URL.
            String url = "http://class.portal.example/class/close/" + eclassInfo.id;
            OnekeyShare oks = new OnekeyShare();
            //關閉sso授權
            oks.disableSSOWhenAuthorize();
            // title標題
            oks.setTitle(eclassInfo.title);
            // titleUrl
            oks.setTitleUrl(url);
            oks.setText(eclassInfo.title + "~" + url);
            String thumbUrl = eclassInfo.expert != null ? eclassInfo.expert.avatar : null;
            // A trailing "tiny" size suffix is swapped for "big"; for example, ".../a_tiny"
            // becomes ".../a_big". Avatars with other endings are used unchanged, and the image is
            // null when there is no expert.
            if (thumbUrl != null && thumbUrl.endsWith("tiny")) {
                thumbUrl = thumbUrl.substring(0, thumbUrl.lastIndexOf("tiny")) + "big";
            }
            oks.setImageUrl(thumbUrl);
            oks.setUrl(url);
            //comment是我対這条分享的評論
            oks.setComment(eclassInfo.title);
            //site是分享此内容的網站名稱
            oks.setSite(getString(R.string.app_name));
            //siteUrl是分享此内容的網站地址
            oks.setSiteUrl(getString(R.string.site_url));
            // 启动分享GUI
            oks.show(this);
        }
    }

    /**
     * doInBackground runs on a worker thread and the pre and post hooks on the UI thread. A
     * failure is stored in sendError and reported in onPostExecute, where toasts and views can be
     * used.
     */
    class SendCommentTask extends AsyncTask {

        private Exception sendError;

        @Override
        protected String doInBackground(Object... params) {
            return sendComment(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleSendResult((String) result);
        }

        protected String sendComment(Object... params) {
            String result = null;
            try {
                // 请求API服务
                result = ApiClient.postComment(userToken, eclassInfo.id, 0, "new", ((EclassComment) params[0]).content);
            } catch (Exception e) {
                sendError = e;
            }

            return result;
        }

        @Override
        protected void onPreExecute() {
            replyButton.setEnabled(false);
        }

        protected void handleSendResult(String results) {
            replyButton.setEnabled(true);

            // On a transport error the message is shown and the dialog stays open, so the user can
            // try again.
            if (sendError != null) {
                showToast(sendError.getMessage());

            } else {
                // A JSON body with a non-empty err_msg is a server rejection; any other JSON body
                // counts as success.
                try {
                    JSONObject json = new JSONObject(results);
                    String errorMsg = json.optString("err_msg");
                    if (!TextUtils.isEmpty(errorMsg)) {
                        showToast(errorMsg);
                    } else {
                        commentDialog.dismiss();
                        showToast("提交成功");
                        // The local count is incremented instead of reloading the info, and then
                        // the first comment page is reloaded so the new comment appears.
                        eclassInfo.commentCount++;
                        if (commentCountText == null) {
                            commentCountText = findViewById(R.id.tv_quest_cnt);
                        }
                        commentCountText.setText(String.format(getString(R.string.eclass_comment_cnt), eclassInfo.commentCount));
                        hotCommentText.setText("评论 (" + eclassInfo.commentCount + ")");
                        if (commentTask != null) {
                            commentTask.cancel(true);
                        }
                        commentTask = new LoadCommentsTask("load_first", eclassInfo.id);
                        commentTask.execute();
                    }
                } catch (Exception e) {
                    // A body that cannot be parsed as JSON is also reported by its exception
                    // message.
                    showToast(e.getMessage());
                }
            }
        }
    }

    /**
     * loadType is "load_first", "load_more" or "load_pull_refresh", and it decides whether
     * pageIndex is reset and whether the shared list is cleared or appended to.
     */
    class LoadCommentsTask extends AsyncTask {

        private Exception loadError;

        private String loadType;
        private long eclassId;

        private boolean networkAvailable = false;

        @Override
        protected String doInBackground(Object... params) {
            return loadComments(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleComments((String) result);
        }

        LoadCommentsTask(String loadType, long eclassId) {
            this.loadType = loadType;
            this.eclassId = eclassId;
        }

        @Override
        protected void onPreExecute() {
            // The network check runs on the UI thread before the worker starts. When offline, no
            // request is made and handleComments changes nothing.
            networkAvailable = NetworkUtil.getNetworkType(activity) != 0;

            if (networkAvailable) {
                // First and pull-refresh loads restart at page 0; load_more keeps pageIndex, which
                // already points at the next page not yet fetched.
                if ("load_first".equals(loadType)) {
                    pageIndex = 0;
                } else if ("load_pull_refresh".equals(loadType)) {
                    pageIndex = 0;
                }
            }
        }

        protected String loadComments(Object... params) {
            String result = null;
            try {
                // The offset is pageIndex × 20 with a limit of 20; for example, pageIndex 2
                // requests items 40–59.
                if (networkAvailable) {
                    // 请求API服务
                    result = ApiClient.getCommentList(userToken, eclassId, pageIndex * 20, 20);
                }
            } catch (Exception e) {
                loadError = e;
            }

            return result;
        }

        protected void handleComments(String results) {
            if (networkAvailable) {
                if ("load_first".equals(loadType)) {
                    // A first load scrolls the list back to the top.
                    pagingListView.setSelection(0);
                } else if ("load_more".equals(loadType)) {

                }

                // On errors, the previous hasMoreComments is passed back so the list keeps its
                // paging state.
                if (loadError != null) {
                    showToast(loadError.getMessage());
                    pagingListView.onFinishLoading(hasMoreComments, null);
                } else if (!TextUtils.isEmpty(results)) {
                    ArrayList<EclassComment> data;
                    try {
                        data = EclassCommentParser.parseCommentList(results);
                    } catch (Exception e) {
                        showToast(e.getMessage());
                        pagingListView.onFinishLoading(hasMoreComments, null);
                        return;
                    }

                    //only load first data need delete old data
                    if ("load_first".equals(loadType) || "load_pull_refresh".equals(loadType)) {
                        if (comments != null) {
                            comments.clear();
                        } else {
                            comments = new ArrayList<EclassComment>();
                        }
                    }

                    // Each parsed comment is linked to the current eclassInfo.
                    if (data != null && data.size() > 0) {
                        for (int i = 0;i < data.size();i++) {
                            data.get(i).eclass = eclassInfo;
                        }
                        // A full page of 20 may have more after it, while 13 items marks the last
                        // page. When the last page holds exactly 20, the next request returns
                        // empty and the else branch ends paging.
                        if (data.size() < 20) {
                            hasMoreComments = false;
                        } else {
                            hasMoreComments = true;
                        }

                        comments.addAll(data);
                        // pageIndex advances only after a non-empty page, so a failed or empty
                        // load retries the same page.
                        pageIndex++;
                        pagingListView.setHasMoreItems(hasMoreComments);
                        pagingListView.onFinishLoading(hasMoreComments, data);
                    } else {
                        hasMoreComments = false;
                        pagingListView.setHasMoreItems(false);
                        pagingListView.onFinishLoading(false, null);
                    }

                    // 空数据显示
                    if (comments == null || comments.size() == 0) {
                        hotCommentText.setVisibility(View.GONE);
                    } else {
                        hotCommentText.setVisibility(View.VISIBLE);
                    }

                    // setList is needed because the adapter was created before the list existed.
                    commentAdapter.setList(comments);
                    commentAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Fetches the full class record and rebinds the page from it, replacing the eclassInfo that
     * came with the extra.
     */
    class LoadInfoTask extends AsyncTask {
        private Exception loadError;

        private long eclassId;
        private boolean networkAvailable = false;

        @Override
        protected String doInBackground(Object... params) {
            return loadInfo(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleInfo((String) result);
        }

        LoadInfoTask(long eclassId) {
            this.eclassId = eclassId;
        }

        @Override
        protected void onPreExecute() {
            // Like LoadCommentsTask, it treats network type 0 as offline, but here the offline
            // case is reported with a toast.
            networkAvailable = NetworkUtil.getNetworkType(activity) != 0;
        }

        protected String loadInfo(Object... params) {
            String result = null;
            try {
                // Info is requested by user id and class id, without the token.
                if (networkAvailable) {
                    // 请求API服务
                    result = ApiClient.getEclassInfo(userId, eclassId);
                }
            } catch (Exception e) {
                loadError = e;
            }
            return result;
        }

        protected void handleInfo(String results) {
            if (!networkAvailable) {
                showToast("网络连接不可用，请稍后再试");
            } else if (loadError != null) {
                showToast(loadError.getMessage());
            } else if (!TextUtils.isEmpty(results)) {
                try {
                    JSONObject json = new JSONObject(results);
                    String errMsg = json.optString("err_msg");
                    if (!TextUtils.isEmpty(errMsg)) {
                        showToast(errMsg);
                    } else {
                        eclassInfo = new EclassInfo(json.optJSONObject("data"));
                        // The filled collect icon is set only for status 1; otherwise the icon
                        // from the layout remains.
                        if (eclassInfo.collectStatus == 1) {
                            collectButton.setImageResource(R.drawable.ic_collected);
                        }
                        //分享按钮是否显示
                        if (!"Y".equals(eclassInfo.shareFlag)) {
                            // INVISIBLE keeps the button's space in the header, while the comment
                            // bar below is removed with GONE.
                            shareButton.setVisibility(View.INVISIBLE);
                        }
                        //评论栏是否显示
                        if (!"Y".equals(eclassInfo.commentFlag)) {
                            toolbar.setVisibility(View.GONE);
                        } else {
                            toolbar.setVisibility(View.VISIBLE);
                        }

                        commentCountText = findViewById(R.id.tv_quest_cnt);
                        commentCountText.setText(String.format(getString(R.string.eclass_comment_cnt), eclassInfo.commentCount));
                        // With zero comments, the header label is hidden and any comment load
                        // still running is cancelled and dropped.
                        if (eclassInfo.commentCount == 0) {
                            hotCommentText.setVisibility(View.GONE);
                            if (commentTask != null) {
                                commentTask.cancel(true);
                                commentTask = null;
                            }
                        } else {
                            hotCommentText.setText("评论 (" + eclassInfo.commentCount + ")");
                        }
                        if (eclassInfo.expert != null) {
                            CircleImageView userImage = commentHeader.findViewById(R.id.iv_user_avatar);
                            TextView expertNameText = commentHeader.findViewById(R.id.tv_expert_name);
                            TextView expertClassText = commentHeader.findViewById(R.id.tv_expert_carclass);
                            String imageUrl = eclassInfo.expert.avatar;
                            if (!TextUtils.isEmpty(imageUrl)) {
                                // Everything after the last underscore is replaced by "big"; for
                                // example, ".../u1_small" becomes ".../u1_big". The name and
                                // career class are set only when an avatar URL exists.
                                imageUrl = imageUrl.substring(0, imageUrl.lastIndexOf("_") + 1) + "big";
                                ImageLoader.getInstance().displayImage(imageUrl, userImage);
                                String expertName = eclassInfo.expert.name;
                                expertNameText.setText(TextUtils.isEmpty(expertName) ? eclassInfo.expert.nick : expertName);
                                expertClassText.setText(eclassInfo.expert.careerClass);
                            }
                        }

                        // The address is set whether or not expert data is present.
                        TextView expertAddressText = commentHeader.findViewById(R.id.tv_expert_address);
                        expertAddressText.setText(eclassInfo.address);
                        // The video area choice is repeated because the server data may differ
                        // from the extra.
                        if (TextUtils.isEmpty(eclassInfo.videoUrl)) { // 无视频
                            videoLayout.setVisibility(View.GONE);
                            noVideoLayout.setVisibility(View.VISIBLE);
                        } else {
                            videoLayout.setVisibility(View.VISIBLE);
                            noVideoLayout.setVisibility(View.GONE);
                        }

                    }
                } catch (Exception e) {
                    // Any exception while parsing or binding the info ends here with a generic
                    // network-error toast.
                    showToast("网络异常");
                }
            }
        }
    }
}

/*
 * Shows one case post with its replies in a single paged, pull-to-refresh list, with the post
 * bound into three header views above the reply rows. Loading starts in onCreate: if no applets
 * user id is known yet, FetchUserIdTask fetches and stores one and then starts LoadCaseDetailTask
 * and LoadCommentsTask; otherwise those two start at once. LoadCaseDetailTask fills caseDetail and
 * calls bindCaseDetail. LoadCommentsTask fills the shared comments list, advances pageIndex and
 * hands both to the adapter. Favorite, report and delete tasks update caseDetail and the header
 * views in place, and a posted or deleted comment reloads the first page sorted latest-first.
 */
package cn.dorvebex.android.caseCommunication.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import cn.dorvebex.android.R;
import cn.dorvebex.android.intent.LoginHelper;
import cn.dorvebex.android.activity.ViewImageActivity;
import cn.dorvebex.android.activity.ViewImageListActivity;
import cn.dorvebex.android.api.CommunityApi;
import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.caseCommunication.widget.ActionDialog;
import cn.dorvebex.android.caseCommunication.widget.HtmlView;
import cn.dorvebex.android.common.util.DialogUtils;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.StorageDirs;
import cn.dorvebex.android.common.util.TextValue;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.group.widget.ReportDialog;
import cn.dorvebex.android.caseCommunication.adapter.CaseListAdapter2;
import cn.dorvebex.android.qa.model.QaDetail;
import cn.dorvebex.android.qa.model.QaReply;
import cn.dorvebex.android.community.task.FetchDataTask;
import cn.dorvebex.android.community.task.PostDataTask;
import cn.dorvebex.android.widget.CircleImageView;
import cn.sharesdk.framework.PlatformActionListener;

import com.artifex.mupdfdemo.DorvebexPDFActivity;
import com.artifex.mupdfdemo.MuPDFCore;
import com.artifex.mupdfdemo.OutlineActivityData;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galvovik.listview.PullToRefreshPagingListView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CaseDetailActivity extends BaseCompatActivity {

    /**
     * Only the distinctness of these request codes matters. onActivityResult treats
     * COMMENT_TO_OPEN and TO_OPEN alike as a submitted comment, CASE_TO_LOGIN as a finished login
     * and HTML_TO_EDIT as a finished edit.
     */
    private static final int HTML_TO_EDIT_REQUEST_CODE = 0x3ee;
    private static final int CASE_TO_LOGIN_REQUEST_CODE = 0x3ec;
    private static final int COMMENT_TO_OPEN_REQUEST_CODE = 0x3eb;
    private static final int TO_OPEN_REQUEST_CODE = 0x3ed;

    private TextView tabHotView;
    private TextView tabAllView;
    private View hotTabIndicator;
    private View allTabIndicator;
    private TextView commentInputView;

    private ImageLoader imageLoader;

    private DisplayImageOptions displayOptions;
    PullToRefreshPagingListView commentListView;
    View loadingView;
    LinearLayout detailHeaderView;
    /** The header layout's own views; the attachment views of a bind follow them. */
    private int headerLayoutViews;
    private LinearLayout toolbarLayout;
    private CaseListAdapter2 commentAdapter;

    /**
     * Each running task is held in a field so that a newer request of the same kind can cancel the
     * older one and onDestroy can cancel them all.
     */
    LoadCaseDetailTask loadDetailTask;
    LoadCommentsTask loadCommentsTask;
    private FetchUserIdTask userIdTask;
    FetchDataTask replyTask;
    ReportCommentTask reportTask;
    FavoriteCaseTask favoriteTask;
    DeleteCommentTask deleteTask;
    PostDataTask caseListTask;

    private ImageView moreButton;
    TextView sortHotView;
    TextView sortLatestView;
    View sortHotIndicator;
    View sortLatestIndicator;
    private TextView commentCountView;
    TextView sortView;
    TextView followView;
    private TextView titleView;
    private LinearLayout authorLayout;
    private CircleImageView avatarView;
    private TextView authorNameView;
    private TextView departmentView;
    private TextView viewCountView;
    private TextView moreCasesView;
    private HtmlView contentView;
    private TextView plainContentView;
    private TextView tagView1;
    private TextView tagView2;
    private TextView tagView3;

    TextView praiseView;
    private TextView favoriteView;
    private TextView collectOptionView;

    private LinearLayout coverLayout;
    private ImageView coverImage;

    LinearLayout commentHeaderLayout;
    private LinearLayout emptyView;
    /**
     * The shared reply list is null until the first successful comment load creates it. First and
     * refresh loads clear and refill it, and load-more appends to it. The same instance goes to
     * the adapter through setItems.
     */
    private ArrayList<QaReply> comments;

    PopupWindow morePopup;
    PopupWindow sortPopup;
    TextView sortHotOption;
    TextView sortLatestOption;
    TextView sortTopOption;

    /**
     * These are load-type tags. LOAD_FIRST shows the spinner and resets pageIndex, LOAD_REFRESH
     * asks for page 1 without the spinner, and any other tag asks for page pageIndex + 1 and
     * appends the result.
     */
    private static final String LOAD_FIRST = "load_first";
    private static final String LOAD_REFRESH = "load_pull_refresh";

    /**
     * Set when the stored "user_id" is positive in onCreate, or after a login returns with
     * CASE_TO_LOGIN_REQUEST_CODE.
     */
    boolean isLoggedIn = false;
    /**
     * Counts the header views added in initHeaderViews, so it is 3 afterwards. It is the list
     * position of the first reply row and is passed to setSelection when scrolling to the replies.
     */
    int headerCount = 0;
    /**
     * Number of comment pages loaded so far; a load-more requests page pageIndex + 1. For example,
     * after a first load of 20 replies pageIndex is 1 and the next load-more asks for page 2.
     */
    private int pageIndex = 0;
    boolean hasMore = false;
    /**
     * Sort key sent to the reply API. It starts as "hot", the post and delete paths switch it to
     * "desc", and LoadCommentsTask compares it with "asc" to decide where to scroll.
     */
    String sortOrder = "hot";
    String filterType = "all";
    /**
     * Set after a comment is posted or deleted, and consumed once by the next successful comment
     * load, which scrolls to where the change appears.
     */
    private boolean scrollToBottom = false;
    /**
     * One-shot flag: the next successful comment load scrolls to the first reply and then clears
     * it.
     */
    boolean pendingScrollTop = false;
    /**
     * Mirrors caseDetail.isAttention; bindCaseDetail sets it each time the detail is bound.
     */
    boolean isFollowing = false;

    Dialog confirmDialog;
    private Dialog attachmentDialog;
    ActionDialog actionDialog;
    ReportDialog reportDialog;

    private View.OnClickListener clickListener = new CaseDetailActionClickListener(this);
    protected PlatformActionListener shareListener = new ShareActionListener(this);
    Handler handler = new ShareResultHandler(this);

    /**
     * Assigned to this in onCreate, and used as the Context for tasks, dialogs and inflation.
     */
    Activity activity;
    /**
     * The account id parsed from the "user_id" preference. It is distinct from userId, which is
     * the applets id sent with every API call.
     */
    private long currentUserId;

    /**
     * Comes from the "user_id" extra, then from the stored "applets_user_id", then from
     * FetchUserIdTask. Zero means it is not known yet.
     */
    int userId;
    int qaId;
    /**
     * Null until LoadCaseDetailTask succeeds. openUserProfile, showMorePopup, openImage and the
     * favorite and delete results read it directly, so they need a loaded detail.
     */
    QaDetail caseDetail;
    /**
     * Set when the editor returns RESULT_OK, before the detail is reloaded.
     */
    boolean needsReload;

    TaskSuccessListener actionListener = new FollowTaskListener(this);

    /**
     * Only RESULT_OK results are handled; a cancelled comment, login or edit changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case COMMENT_TO_OPEN_REQUEST_CODE:
                case TO_OPEN_REQUEST_CODE:
                    if (resultCode == RESULT_OK) {
                        ToastUtil.showToast(activity, "提交成功");

                        // The count is bumped locally instead of being refetched with the detail,
                        // and both the header count and the input hint show the new value.
                        caseDetail.replyNum++;
                        commentCountView.setText("(" + caseDetail.replyNum + ")");
                        commentInputView.setHint("评论（已有" + caseDetail.replyNum + "条评论）");
                        scrollToBottom = true;
                        pageIndex = 0;
                        if (!"desc".equals(sortOrder)) {
                            // showSortPopup(false) only makes sure the popup and its option views
                            // exist, so the setSelected calls below have views to act on even if
                            // the sort menu was never opened.
                            showSortPopup(false);
                            sortOrder = "desc";
                            sortLatestOption.setSelected(true);
                            sortHotOption.setSelected(false);
                            sortTopOption.setSelected(false);
                            sortView.setText("最新");
                        }
                        // A cancelled AsyncTask never reaches onPostExecute, so only the new
                        // first-page load applies its result to the list.
                        if (loadCommentsTask != null) {
                            loadCommentsTask.cancel(true);
                        }
                        loadCommentsTask = new LoadCommentsTask(LOAD_FIRST, sortOrder, filterType);
                        loadCommentsTask.execute();
                    }
                    break;

                case CASE_TO_LOGIN_REQUEST_CODE:
                    // The account id is read again after login. FetchUserIdTask then stores the
                    // matching applets id and reloads both the detail and the comments itself.
                    isLoggedIn = true;
                    currentUserId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
                    loadingView.setVisibility(View.VISIBLE);
                    userIdTask = new FetchUserIdTask(currentUserId);
                    userIdTask.execute();
                    break;

                case HTML_TO_EDIT_REQUEST_CODE:
                    // 编辑返回刷新页面
                    if (resultCode == RESULT_OK) {
                        // Only the detail is reloaded. bindCaseDetail removes the attachment views
                        // of the previous bind before adding the new ones.
                        needsReload = true;
                        loadingView.setVisibility(View.VISIBLE);
                        if (loadDetailTask != null) {
                            loadDetailTask.cancel(true);
                        }
                        loadDetailTask = new LoadCaseDetailTask();
                        loadDetailTask.execute();
                    }
                    break;
            }
        }
    }

    /**
     * Order matters here: header views are found first, then the action dialog and attachment
     * dialog are created, then click listeners are bound. All of these must exist before the
     * adapter is built from them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.case_activity_detail_2);
        EventBus.getDefault().register(this);
        activity = this;
        // Long.parseLong throws NumberFormatException if the stored value is not a decimal number;
        // the default "0" means logged out.
        currentUserId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
        if (currentUserId > 0) {
            isLoggedIn = true;
        }
        // 获取参数
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            userId = bundle.getInt("user_id");
            qaId = bundle.getInt("qa_id");
        }

        // An id passed in the intent wins. Otherwise the last applets id stored by FetchUserIdTask
        // is reused, and 0 stays if none was ever stored.
        if (userId == 0) {
            userId = PrefsHolder.userPrefs.getInt("applets_user_id", 0);
        }

        // Must run before bindClickListeners and the adapter setup, because both use the views and
        // the list found here.
        initHeaderViews();

        initActionDialog();

        bindClickListeners();

        selectTab(0);

        // Created before the adapter because the adapter receives it in its constructor.
        if (attachmentDialog == null) {
            attachmentDialog = DialogUtils.createConfirmDialog(activity,
                    "附件不能打开，请在电脑端下载", "我知道了", null);
        }

        // comments and caseDetail are still null at this point. LoadCommentsTask later supplies
        // both through setItems and setCurrentUser before notifying the adapter.
        commentAdapter = new CaseListAdapter2(activity, comments, caseDetail, attachmentDialog, actionDialog);
        commentAdapter.setImageLoader(ImageLoader.getInstance());
        commentAdapter.setUserId(userId);
        commentListView.setAdapter(commentAdapter);

        // Without an applets id, the id is fetched first and that task starts both loads once it
        // succeeds. Otherwise the detail and the first comment page load in parallel, and each
        // applies its result independently.
        if (userId == 0) {
            userIdTask = new FetchUserIdTask( currentUserId);
            userIdTask.execute();
        } else {
            loadingView.setVisibility(View.VISIBLE);
            if (loadDetailTask != null) {
                loadDetailTask.cancel(true);
            }
            loadDetailTask = new LoadCaseDetailTask();
            loadDetailTask.execute();

            if (loadCommentsTask != null) {
                loadCommentsTask.cancel(true);
            }
            loadCommentsTask = new LoadCommentsTask(LOAD_FIRST, sortOrder, filterType);
            loadCommentsTask.execute();
        }
    }

    /**
     * Cancels each of the eight task fields and dismisses both popups and all four dialogs, then
     * nulls them so nothing is reused after the window is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadDetailTask != null) {
            loadDetailTask.cancel(true);
            loadDetailTask = null;
        }
        if (loadCommentsTask != null) {
            loadCommentsTask.cancel(true);
            loadCommentsTask = null;
        }
        if (favoriteTask != null) {
            favoriteTask.cancel(true);
            favoriteTask = null;
        }
        if (caseListTask != null) {
            caseListTask.cancel(true);
            caseListTask = null;
        }
        if (reportTask != null) {
            reportTask.cancel(true);
            reportTask = null;
        }
        if (deleteTask != null) {
            deleteTask.cancel(true);
            deleteTask = null;
        }
        if (replyTask != null) {
            replyTask.cancel(true);
            replyTask = null;
        }
        if (userIdTask != null) {
            userIdTask.cancel(true);
            userIdTask = null;
        }
        if (sortPopup != null) {
            sortPopup.dismiss();
            sortPopup = null;
        }
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        if (attachmentDialog != null) {
            attachmentDialog.dismiss();
            attachmentDialog = null;
        }
        if (actionDialog != null) {
            actionDialog.dismiss();
            actionDialog = null;
        }
        if (reportDialog != null) {
            reportDialog.dismiss();
            reportDialog = null;
        }

        if (morePopup != null) {
            morePopup.dismiss();
            morePopup = null;
        }

        // Matches the register call in onCreate; without it EventBus would keep delivering
        // TextValue events to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    // 打开PDF
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TextValue textValue) {
        // TextValue.value is used as the document's file name. The local path is the group
        // download directory plus "/" plus that name, so "a.pdf" becomes "<download dir>/a.pdf".
        Bundle bundle = new Bundle();
        bundle.putString("file_web_name", textValue.value);
        bundle.putString("file_path", StorageDirs.getDownloadGroupDir() + "/" + textValue.value);
        Intent intent = new Intent(this, DorvebexPDFActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Each listener is constructed with this activity, so these calls require initHeaderViews to
     * have set every view first.
     */
    private void bindClickListeners() {
        findViewById(R.id.back_image).setOnClickListener(new EditResultClickListener(this));

        tabHotView.setOnClickListener(new ContentTabClickListener(this));
        tabAllView.setOnClickListener(new CommentTabClickListener(this));

        commentListView.setOnScrollListener(new DetailScrollListener(this));

        moreButton.setOnClickListener(new SharePanelClickListener(this));
        avatarView.setOnClickListener(new ActionClickListener(this));
        authorLayout.setOnClickListener(new DetailActionClickListener(this));
        followView.setOnClickListener(new FollowClickListener2(this));
        moreCasesView.setOnClickListener(new TopicCircleClickListener(this));

        coverLayout.setOnClickListener(new CaseWebLinkClickListener(this));

        commentInputView.setOnClickListener(new CommentClickListener(this));
        sortHotView.setOnClickListener(new AllCommentsTabClickListener(this));
        sortLatestView.setOnClickListener(new CaseDetailAuthorTabListener(this));
        sortView.setOnClickListener(new CaseDetailShareClickListener(this));

        // Wires bottom-of-list paging and pull-to-refresh on the reply list.
        commentListView.setPagingableListener(new CaseDetailLoadMoreListener(this));
        commentListView.setOnRefreshListener(new CaseDetailRefreshListener(this));
    }

    /**
     * Inflates three layouts and adds them as list headers, in the order detail, toolbar, sort
     * bar; each addition increments headerCount. Inflating with commentListView as parent but
     * without attaching lets layout params resolve, and addHeaderView does the attaching.
     */
    protected void initHeaderViews() {
        initHeader();

        tabHotView = findViewById(R.id.tab_hot_text);
        tabAllView = findViewById(R.id.tab_all_text);
        hotTabIndicator = findViewById(R.id.tab_hot_bottom);
        allTabIndicator = findViewById(R.id.tab_all_bottom);

        moreButton = findViewById(R.id.more_image);
        commentInputView = findViewById(R.id.comment_edit_input);

        loadingView = findViewById(com.shuyu.gsyvideoplayer.lib.R.id.progress);
        commentListView = findViewById(R.id.comment_list1);
        // Paging stays off until a comment page comes back with 20 items.
        commentListView.setHasMoreItems(false);

        detailHeaderView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.case_list_item_detail_header_layout, commentListView, false);
        // Taken right after inflation, before any picture, video or PDF view is added, so
        // bindCaseDetail can strip later additions by index.
        headerLayoutViews = detailHeaderView.getChildCount();
        titleView = detailHeaderView.findViewById(R.id.detail_title_text);
        authorLayout = detailHeaderView.findViewById(R.id.author_layout);
        avatarView = detailHeaderView.findViewById(R.id.avatar_image);
        authorNameView = detailHeaderView.findViewById(R.id.user_nick_text);
        departmentView = detailHeaderView.findViewById(R.id.department_text);
        // This id is looked up inside the header layout, so it finds a different view from the
        // activity-level tabHotView found above.
        followView = detailHeaderView.findViewById(R.id.tab_hot_text);

        moreCasesView = detailHeaderView.findViewById(R.id.disease_case_header_text);

        contentView = detailHeaderView.findViewById(R.id.description_text);
        plainContentView = detailHeaderView.findViewById(R.id.content_text);
        coverLayout = detailHeaderView.findViewById(R.id.cover_image_layout);
        coverImage = detailHeaderView.findViewById(R.id.image_cover);
        commentListView.addHeaderView(detailHeaderView);

        headerCount++;

        toolbarLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.case_list_item_detail_toolbar_layout, commentListView, false);
        tagView1 = toolbarLayout.findViewById(R.id.tag_text1);
        tagView2 = toolbarLayout.findViewById(R.id.tag_text2);
        tagView3 = toolbarLayout.findViewById(R.id.tag_text3);
        viewCountView = toolbarLayout.findViewById(R.id.view_count_text);
        praiseView = toolbarLayout.findViewById(R.id.detail_praise_view);
        praiseView.setOnClickListener(clickListener);
        favoriteView = toolbarLayout.findViewById(R.id.detail_share_view);
        favoriteView.setOnClickListener(clickListener);
        commentListView.addHeaderView(toolbarLayout);

        headerCount++;

        commentHeaderLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.case_list_item_detail_sort_layout, commentListView, false);
        sortHotView = commentHeaderLayout.findViewById(R.id.sort_hot_text);
        sortLatestView = commentHeaderLayout.findViewById(R.id.sort_latest_text);
        sortHotIndicator = commentHeaderLayout.findViewById(R.id.sort_hot_bottom);
        sortLatestIndicator = commentHeaderLayout.findViewById(R.id.sort_latest_bottom);
        commentCountView = commentHeaderLayout.findViewById(R.id.comment_count_text);
        sortView = commentHeaderLayout.findViewById(R.id.sort_text);
        emptyView = commentHeaderLayout.findViewById(R.id.error_message_layout);
        commentListView.addHeaderView(commentHeaderLayout);

        headerCount++;
    }

    /**
     * The unfollow confirmation is kept in confirmDialog so onDestroy can dismiss it.
     */
    final void showDeleteConfirm() {
        // The dialog has a delete button wired to DeleteCaseListener and a cancel button with no
        // listener; DismissEnableListener is attached before show.
        confirmDialog =  DialogUtils.createDualButtonDialog(activity,
                getString(R.string.case_delete_confirm),
                null,
                null,
                getString(R.string.dialog_delete),
                getString(R.string.dialog_cancel),
                new DeleteCaseListener(this), null);
        confirmDialog.setOnDismissListener(new DismissEnableListener(this));
        confirmDialog.show();
    }

    /**
     * Branches on whether the case author is the current applets user: authors go to their own
     * case list, others to the author's profile.
     */
    final void openUserProfile() {
        if(caseDetail.userId == userId){
            // Viewing one's own case list needs a login. If the login intent is null nothing
            // happens, and after a successful login the user must tap again.
            if (!isLoggedIn) {
                Intent intent = LoginHelper.loginIntent(activity, "CaseDetailActivity", "病例交流-详情页", null);
                if (intent != null) {
                    startActivityForResult(intent, CASE_TO_LOGIN_REQUEST_CODE);
                }
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putInt("user_id", userId);
            // Both ids are the same because the viewer is the author.
            bundle.putInt("now_user_id", userId);

            Intent intent = new Intent(activity, MyCaseActivity.class);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }else {
            Intent intent = new Intent(activity, OtherInfoActivity.class);
            Bundle bundle = new Bundle();
            // userDorvebexId must be a decimal number string. Long.parseLong throws on anything
            // else, including null.
            bundle.putLong("userid", Long.parseLong(caseDetail.userDorvebexId));
            bundle.putInt("user_id", caseDetail.userId);
            bundle.putInt("now_user_id", userId);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
    }

    final void showMorePopup() {
        // The popup is built once. Option visibility is chosen on the first call from userId
        // versus the author, and later calls reuse it; only the collect text is refreshed every
        // time.
        if (morePopup == null) {
            morePopup = new PopupWindow(activity);

            View menuView = LayoutInflater.from(activity).inflate(R.layout.case_detail_more_menu_layout, null);

            collectOptionView = menuView.findViewById(R.id.collect_option_text);
            TextView shareOptionView = menuView.findViewById(R.id.share_option_text);
            TextView reportOptionView = menuView.findViewById(R.id.report_option_text);
            TextView deleteOptionView = menuView.findViewById(R.id.delete_option_text);
            TextView editOptionView = menuView.findViewById(R.id.edit_option_text);

            View layoutMargin1 = menuView.findViewById(R.id.layout_margin1);
            View layoutMargin2 = menuView.findViewById(R.id.layout_margin2);
            View layoutMargin3 = menuView.findViewById(R.id.layout_margin3);
            View layoutMargin4 = menuView.findViewById(R.id.layout_margin4);
            // The author sees share, delete and edit; anyone else sees collect, share and report.
            // The margin views follow the same split so no spacing is left beside hidden options.
            if (userId == caseDetail.userId) {
                collectOptionView.setVisibility(View.GONE);
                shareOptionView.setVisibility(View.VISIBLE);
                reportOptionView.setVisibility(View.GONE);
                deleteOptionView.setVisibility(View.VISIBLE);
                editOptionView.setVisibility(View.VISIBLE);
                layoutMargin1.setVisibility(View.GONE);
                layoutMargin2.setVisibility(View.VISIBLE);
                layoutMargin3.setVisibility(View.GONE);
                layoutMargin4.setVisibility(View.VISIBLE);
            } else {
                collectOptionView.setVisibility(View.VISIBLE);
                shareOptionView.setVisibility(View.VISIBLE);
                reportOptionView.setVisibility(View.VISIBLE);
                deleteOptionView.setVisibility(View.GONE);
                editOptionView.setVisibility(View.GONE);
                layoutMargin1.setVisibility(View.VISIBLE);
                layoutMargin2.setVisibility(View.VISIBLE);
                layoutMargin3.setVisibility(View.GONE);
                layoutMargin4.setVisibility(View.GONE);
            }

            editOptionView.setOnClickListener(new EditCaseClickListener(this));
            reportOptionView.setOnClickListener(new MenuClickListener(this));
            deleteOptionView.setOnClickListener(new DeleteClickListener(this));

            collectOptionView.setOnClickListener(clickListener);
            shareOptionView.setOnClickListener(clickListener);

            morePopup.setContentView(menuView);
            morePopup.setOutsideTouchable(true);
            morePopup.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.case_header_sort_bg, null));
            morePopup.setOnDismissListener(new PopupDismissListener2(this));
        }
        // When the case is already collected the option is disabled, so this menu can only add a
        // favorite.
        if (caseDetail.collectStatus) {
            collectOptionView.setText("已收藏");
            collectOptionView.setEnabled(false);
        } else {
            collectOptionView.setText("收藏");
            collectOptionView.setEnabled(true);
        }
        // Focusable lets outside touches and back dismiss it; update applies the flag to the
        // already-built window.
        morePopup.setFocusable(true);
        morePopup.update();
        morePopup.showAsDropDown(moreButton);

        // Dims the activity window behind the popup, using alpha 0.7 together with
        // FLAG_DIM_BEHIND. The popup's dismiss listener is attached where the popup is built.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.7f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(params);
    }

    /**
     * Runs on each successful detail load, including reloads after an edit or login, so every view
     * it touches is set in both branches of each condition.
     */
    private void bindCaseDetail() {
        imageLoader = ImageLoader.getInstance();
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        // RGB_565 uses 2 bytes per pixel instead of 4, which halves avatar memory at the cost of
        // alpha.
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        displayOptions = builder.build();

        titleView.setText(caseDetail.qaTitle);

        imageLoader.displayImage(caseDetail.userThumb, avatarView, displayOptions);
        authorNameView.setText(caseDetail.userNick);
        // The department view is reused to show the publish time.
        departmentView.setText(caseDetail.qaPublishTime);

        moreCasesView.setText(caseDetail.circleName + ">>");
        // Strips controls="controls" from the stored content before either branch uses it.
        caseDetail.content = caseDetail.content.replaceAll("controls=\"controls\"", "");
        // A reload (after an edit or a login) binds again: the last bind's attachment views go first.
        detailHeaderView.removeViews(headerLayoutViews, detailHeaderView.getChildCount() - headerLayoutViews);
        // "original" and "wechat" posts show plain text with an optional cover and picture and
        // video rows; any other showType renders the content as HTML.
        if (caseDetail.showType.equals("original")
                || caseDetail.showType.equals("wechat")) {
            // 非富文本内容样式
            contentView.setVisibility(View.GONE);
            plainContentView.setVisibility(View.VISIBLE);
            plainContentView.setText(caseDetail.content);
            // 显示封面
            if(!TextUtils.isEmpty(caseDetail.wechatPic)){
                coverLayout.setVisibility(View.VISIBLE);
                RequestBuilder<Bitmap> res = Glide.with(activity).asBitmap();
                res.load(caseDetail.wechatPic);
                res.into(new CaseImageTarget(this));
            }
            // 图片
            if (caseDetail.qaPics != null && caseDetail.qaPics.size() > 0) {
                // Each picture gets its own full-width row, and its index goes to the click
                // listener so a tap can tell which picture it was.
                for (int i = 0; i < caseDetail.qaPics.size(); i++) {
                    ImageView image = new ImageView(activity);
                    image.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    Glide.with(activity).load(caseDetail.qaPics.get(i)).into(image);
                    image.setPadding(0, 16, 0, 0);
                    image.setOnClickListener(new PhotoClickListener(this, i));
                    detailHeaderView.addView(image);
                }
            }
            // 视频
            if (caseDetail.qaVideos != null && caseDetail.qaVideos.size() > 0) {
                // Every video row starts with this placeholder until the background thread
                // replaces it with a frame.
                final Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.video_bg);
                // One retriever is shared by the whole loop below, and each setDataSource call
                // replaces the previous source.
                final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                final List<String> videos = caseDetail.qaVideos;
                final List<ImageView> images = new ArrayList<>();
                for (int i = 0; i < caseDetail.qaVideos.size(); i++) {
                    ImageView image = new ImageView(activity);
                    image.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    image.setImageBitmap(bitmap);
                    image.setPadding(0, 16, 0, 0);
                    image.setOnClickListener(new AttachmentClickListener(this, i));
                    detailHeaderView.addView(image);
                    images.add(image);
                }
                // Each frame is fetched from the network, so off the screen's thread; a video that
                // cannot be fetched keeps the plain play cover.
                new Thread(() -> {
                    // Index i pairs each URL with the row created for it in the loop above.
                    for (int i = 0; i < videos.size(); i++) {
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                                // On API 14 and later, the overload that takes a header map (empty
                                // here) is used, as network URLs need it.
                                retriever.setDataSource(videos.get(i), new HashMap());
                            } else {
                                retriever.setDataSource(videos.get(i));
                            }
                        } catch (IllegalArgumentException e) {
                            continue;
                        }
                        // Returns a frame near the start of the video, onto which the play icon is
                        // drawn.
                        Bitmap frame = retriever.getFrameAtTime();
                        Bitmap cover = io.github.sydelor.richeditor.EditorUtils.addPlayIcon(frame, bitmap);
                        ImageView image = images.get(i);
                        // post moves the bitmap update onto the main thread, since views may only
                        // be changed there.
                        image.post(() -> image.setImageBitmap(cover));
                    }
                }).start();
            }
        } else {
            // 系统编辑器富文本样式
            contentView.setVisibility(View.VISIBLE);
            plainContentView.setVisibility(View.GONE);

            // Empty content leaves the HtmlView as it was.
            if (!TextUtils.isEmpty(caseDetail.content)) {
                // Drops one trailing empty paragraph, so "<p>a</p><p></p>" becomes "<p>a</p>".
                if(caseDetail.content.endsWith("<p></p>")
                        && caseDetail.content.lastIndexOf("<p></p>")>=0){
                    caseDetail.content = caseDetail.content.substring(0,caseDetail.content.lastIndexOf("<p></p>"));
                }
                // Likewise drops one leading empty paragraph.
                if(caseDetail.content.startsWith("<p></p>")){
                    caseDetail.content = caseDetail.content.replaceFirst("<p></p>","");
                }
                // Removes one fixed poster attribute and one fixed inline style from the markup
                // before rendering.
                caseDetail.content = caseDetail.content.replaceAll("poster=\"https://media.example/assets/front/images/video_app_cover.png\"", "");
                caseDetail.content = caseDetail.content.replaceAll("style=\"clear:both;display:block;margin:auto\"","");
                // The listeners are set before setHtml so that the rendered images, links and
                // videos pick them up.
                contentView.setImageClickListener(new DetailImageLongClickAdapter(this))
                        .setImageLongClickListener(new HtmlChangeListener(this))
                        .setUrlClickListener(new CaseDetailLinkListener(this))
                        .setVideoClickListener(new DetailImageClickAdapter(this))
                        .setHtml(caseDetail.content);
            }
        }
        // 文档
        if (caseDetail.pdfs != null && caseDetail.pdfs.size() > 0) {
            // PDF rows are added for both content styles, after any picture or video rows. Each
            // row carries its index for the click listener.
            for (int i = 0; i < caseDetail.pdfs.size(); i++) {
                TextView boc = new TextView(activity);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.topMargin = 16;
                boc.setLayoutParams(params);
                boc.setBackgroundResource(R.drawable.border_bg);
                boc.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.pdf), null, null, null);
                boc.setCompoundDrawablePadding(8);
                boc.setPadding(16,16,16,16);
                boc.setGravity(Gravity.CENTER_VERTICAL);
                boc.setText(caseDetail.pdfs.get(i).pdfName);
                boc.setOnClickListener(new DocumentClickListener(this, i));
                detailHeaderView.addView(boc);
            }
        }

        // 关注
        if (userId != 0 && caseDetail.userId != 0 && caseDetail.userId != userId) {
            if (caseDetail.isAttention) {
                isFollowing = true;
                followView.setText(getString(R.string.user_status_header_view_unfold_following_button));
                followView.setSelected(true);
            } else {
                isFollowing = false;
                followView.setText("+关注");
                followView.setSelected(false);
            }
            followView.setEnabled(true);
        } else {
            followView.setVisibility(View.GONE);
        }
        // 标签
        if (caseDetail.qaTags != null && caseDetail.qaTags.size() > 0) {
            tagView1.setVisibility(View.VISIBLE);
            tagView1.setText(caseDetail.qaTags.get(0));

            if (caseDetail.qaTags.size() > 1) {
                tagView2.setVisibility(View.VISIBLE);
                tagView2.setText(caseDetail.qaTags.get(1));
                if (caseDetail.qaTags.size() > 2) {
                    tagView3.setVisibility(View.VISIBLE);
                    tagView3.setText(caseDetail.qaTags.get(2));
                } else {
                    tagView3.setVisibility(View.GONE);
                }
            } else {
                tagView2.setVisibility(View.GONE);
                tagView3.setVisibility(View.GONE);
            }
        } else {
            tagView1.setVisibility(View.GONE);
            tagView2.setVisibility(View.GONE);
            tagView3.setVisibility(View.GONE);
        }

        // A view count of 0 hides the view rather than showing "0".
        if (caseDetail.viewNum > 0) {
            viewCountView.setVisibility(View.VISIBLE);
            viewCountView.setText(caseDetail.viewNum + "");
        } else {
            viewCountView.setVisibility(View.GONE);
        }

        // The like count is always shown, with the icon and color following likeStatus.
        praiseView.setText(caseDetail.likeNum + "");
        if (caseDetail.likeStatus) {
            praiseView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.praise_selected_icon, 0, 0, 0);
            praiseView.setTextColor(getResources().getColor(R.color.dorvebex_red));
        } else {
            praiseView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.praise_icon, 0, 0, 0);
            praiseView.setTextColor(getResources().getColor(R.color.gray3));
        }

        if (caseDetail.collectStatus) {
            favoriteView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.favorite_selected_icon, 0, 0, 0);
            favoriteView.setTextColor(getResources().getColor(R.color.dorvebex_blue));
            favoriteView.setText("已收藏");
        } else {
            favoriteView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.favorite_icon, 0, 0, 0);
            favoriteView.setTextColor(getResources().getColor(R.color.gray3));
            favoriteView.setText("收藏");
        }

        // The hint shows the reply count, or a no-comments text when it is 0.
        if(caseDetail.replyNum > 0){
            commentInputView.setHint("评论（已有" + caseDetail.replyNum + "条评论）");
        }else{
            commentInputView.setHint("评论（暂无评论）");
        }
        commentCountView.setText("(" + caseDetail.replyNum + ")");
    }

    /**
     * Called once in onCreate, before the adapter, which receives this dialog.
     */
    private void initActionDialog(){
        actionDialog = new ActionDialog(activity);
        actionDialog.setCommentListener(new CaseDetailCommentClickListener(this));
        actionDialog.setSectionListener(new SectionClickListener(this));
        actionDialog.setReportListener(new ReportClickListener(this));
    }

    /**
     * Returns null on any exception after printing it, so callers must check for null. Resetting
     * OutlineActivityData clears outline state left by a previously opened document.
     */
    final MuPDFCore openDocument(String filePath) {
        try {
            MuPDFCore core = new MuPDFCore(this, filePath);
            OutlineActivityData.set(null);
            return core;
        } catch (Exception e) {
            System.out.println(e);
            return null;
        }
    }

    // 将长图按300像素高的分段解码后重新拼接显示
    void showLongImage(Bitmap bm) {
        // The bitmap is re-encoded to PNG to get a stream for BitmapRegionDecoder. The image is
        // then decoded in 300-pixel bands and redrawn onto one bitmap of the same size.
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
            ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
            BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(bais, true);
            int imageW = decoder.getWidth();
            int imageH = decoder.getHeight();

            BitmapFactory.Options options = new BitmapFactory.Options();
            // For a height of 750: count is 2 and last is 150, so the bands are 0–300, 300–600 and
            // 600–750.
            int count = imageH / 300;
            int last = imageH % 300;
            List<Bitmap> segments = new ArrayList<>();
            // An image shorter than 300 pixels is drawn from the original bitmap without region
            // decoding.
            if (count == 0) {
                segments.add(bm);
            } else {
                Rect rect = new Rect();
                for (int i = 0; i < count; i++) {
                    rect.set(0, 300 * i, imageW, 300 * (i + 1));
                    Bitmap segment = decoder.decodeRegion(rect, options);
                    segments.add(segment);
                }
                if (last > 0) {
                    rect.set(0, 300 * count, imageW, imageH);
                    Bitmap segment = decoder.decodeRegion(rect, options);
                    segments.add(segment);
                }
            }
            // Each band is drawn at the running height canvasH, so the bands stack in their
            // original order.
            Bitmap desBitmap = Bitmap.createBitmap(imageW, imageH, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(desBitmap);
            Paint paint = new Paint();
            int canvasH = 0;
            for (int j = 0; j < segments.size(); j++) {
                Bitmap temp = segments.get(j);
                canvas.drawBitmap(temp, 0, canvasH, paint);
                canvasH += temp.getHeight();
                // Each band is recycled once drawn. In the short-image case that band is bm
                // itself, so the bitmap passed in is recycled too.
                temp.recycle();
            }
            coverImage.setImageBitmap(desBitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the URL under "url" to VideoPlayActivity.
     */
    final void openVideo(String videoUrl) {
        Bundle mBundle = new Bundle();
        mBundle.putString("url", videoUrl);
        Intent intent = new Intent(activity, VideoPlayActivity.class);
        intent.putExtras(mBundle);
        startActivity(intent);
    }

    /**
     * Index 0 selects the first tab and 1 the second; any other index leaves both tabs unchanged.
     */
    void selectTab(int index) {
        if (index == 0) {
            tabHotView.setSelected(true);
            hotTabIndicator.setVisibility(View.VISIBLE);
            tabAllView.setSelected(false);
            allTabIndicator.setVisibility(View.INVISIBLE);

        } else if (index == 1) {
            tabHotView.setSelected(false);
            hotTabIndicator.setVisibility(View.INVISIBLE);
            tabAllView.setSelected(true);
            allTabIndicator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the popup on first use. With opened false it only ensures the option views exist;
     * with true it also shows the popup and dims the window.
     */
    void showSortPopup(boolean opened) {
        if (sortPopup == null) {
            sortPopup = new PopupWindow(activity);

            View menuView = LayoutInflater.from(activity).inflate(R.layout.case_header_sort_popup_layout, null);

            sortHotOption = menuView.findViewById(R.id.popup_sort_hot_text);
            sortLatestOption = menuView.findViewById(R.id.popup_sort_latest_text);
            sortTopOption = menuView.findViewById(R.id.popup_sort_top_text);

            // Preselects hot to match the initial sortOrder of "hot".
            sortHotOption.setSelected(true);

            sortHotOption.setOnClickListener(clickListener);
            sortLatestOption.setOnClickListener(clickListener);
            sortTopOption.setOnClickListener(clickListener);

            sortPopup.setContentView(menuView);
            sortPopup.setOutsideTouchable(true);
            sortPopup.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.case_header_sort_bg, null));
            sortPopup.setOnDismissListener(new PopupDismissListener(this));
        }
        if (opened) {
            sortPopup.setFocusable(true);
            sortPopup.update();
            // Drops the popup 24 pixels below the sort label.
            sortPopup.showAsDropDown(sortView, 0, 24);

            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.alpha = 0.7f;
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getWindow().setAttributes(params);
        }
    }

    /**
     * With more than one picture, opens the list viewer at the tapped picture; otherwise opens the
     * single viewer with just this URL.
     */
    final void openImage(String imageUrl) {
        Bundle bundle = new Bundle();
        Intent intent;
        if (caseDetail.qaPics != null && caseDetail.qaPics.size() > 1) {
            // Stays 0 if the URL is not in qaPics, so the viewer then opens at the first picture.
            int index = 0;
            for (int i = 0; i < caseDetail.qaPics.size(); i++) {
                if (caseDetail.qaPics.get(i).equals(imageUrl)) {
                    index = i;
                    break;
                }
            }
            // This cast requires qaPics to be an ArrayList at runtime; any other List type throws
            // ClassCastException.
            bundle.putStringArrayList("urls", (ArrayList<String>) caseDetail.qaPics);
            bundle.putInt("pageIndex", index);
            intent = new Intent(activity, ViewImageListActivity.class);
        } else {
            bundle.putString("url", imageUrl);
            intent = new Intent(activity, ViewImageActivity.class);
        }
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Touches emptyView, so it must run on the main thread; it is called from onPostExecute. An
     * empty response or an empty data array shows the empty view and returns null. An err_msg
     * shows the empty view and throws an exception carrying that message.
     */
    public ArrayList<QaReply> parseComments(String json) throws Exception {
        if (TextUtils.isEmpty(json)) {
            emptyView.setVisibility(View.VISIBLE);
            return null;
        }

        JSONObject obj = new JSONObject(json);
        String error = obj.optString("err_msg");
        if (!TextUtils.isEmpty(error)) {
            emptyView.setVisibility(View.VISIBLE);
            throw new Exception(error);
        } else {
            JSONArray jsonArray = obj.optJSONArray("data");
            if (jsonArray == null || jsonArray.length() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                return null;
            }
            emptyView.setVisibility(View.GONE);
            ArrayList<QaReply> list = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(new QaReply(jsonArray.getJSONObject(i)));
            }
            return list;
        }
    }

    /**
     * Resolves the applets user id for the account id given as token. On success it stores the id
     * and starts both the detail and comment loads.
     */
    class FetchUserIdTask extends AsyncTask<Object, Integer, String> {
        private long token;
        private boolean networkAvailable = false;
        private Exception error;

        FetchUserIdTask(long token) {
            this.token = token;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread. A state of 0 is treated as offline, and then doInBackground
            // makes no request.
            networkAvailable = (NetworkUtil.getNetworkState(activity) != 0);
        }

        @Override
        protected String doInBackground(Object... params) {
            String json = null;
            try {
                if (networkAvailable) {
                    // The long account id is narrowed to int for this call.
                    json = CommunityApi.getAppletsUserId((int) token);
                }
            } catch (Exception e) {
                // The exception is kept here and reported in onPostExecute, because toasts need
                // the main thread.
                error = e;
            }
            return json;
        }

        @Override
        protected void onPostExecute(String json) {
            // The spinner is hidden on every outcome. A non-empty body with no err_msg is the only
            // path that starts the loads.
            loadingView.setVisibility(View.GONE);
            if (!networkAvailable) {
                ToastUtil.showTypedToast(activity, "网络连接不可用，请稍后再试", MessageType.NET);
            } else if (error != null) {
                ToastUtil.showTypedToast(activity, error.getMessage(), MessageType.NET);
            } else if (!TextUtils.isEmpty(json)) {
                try {
                    JSONObject obj = new JSONObject(json);
                    String errMsg = obj.optString("err_msg");
                    if (!TextUtils.isEmpty(errMsg)) {
                        ToastUtil.showToast(activity, errMsg);
                    } else {
                        // optInt returns 0 when "data" is missing or not a number, and that 0
                        // would then be stored and used.
                        userId = obj.optInt("data");
                        SharedPreferences.Editor mUserEditor = PrefsHolder.userPrefs.edit();
                        mUserEditor.putInt("applets_user_id", userId);
                        mUserEditor.apply();

                        loadingView.setVisibility(View.VISIBLE);
                        if (loadDetailTask != null) {
                            loadDetailTask.cancel(true);
                        }
                        loadDetailTask = new LoadCaseDetailTask();
                        loadDetailTask.execute();

                        if (loadCommentsTask != null) {
                            loadCommentsTask.cancel(true);
                        }
                        loadCommentsTask = new LoadCommentsTask(LOAD_FIRST, sortOrder, filterType);
                        loadCommentsTask.execute();
                    }
                } catch (Exception e) {
                    ToastUtil.showTypedToast(activity, "网络异常", MessageType.NET);
                }
            }
        }
    }

    /**
     * Fetches the case for userId and qaId, then either binds it or hides the list when the server
     * reports an error.
     */
    class LoadCaseDetailTask extends AsyncTask<Object, Integer, String> {
        private boolean networkAvailable = false;
        private Exception error;

        @Override
        protected void onPreExecute() {
            networkAvailable = (NetworkUtil.getNetworkState(CaseDetailActivity.this) != 0);
        }

        @Override
        protected String doInBackground(Object... params) {
            String json = null;
            try {
                if (networkAvailable) {
                    json = CommunityApi.getQaDetail(userId, qaId);
                }
            } catch (Exception e) {
                error = e;
            }
            return json;
        }

        @Override
        protected void onPostExecute(String json) {
            loadingView.setVisibility(View.GONE);

            // onRefreshComplete ends any pull-refresh indicator that started this reload.
            if (!networkAvailable) {
                commentListView.onRefreshComplete();
                ToastUtil.showTypedToast(CaseDetailActivity.this, "网络连接不可用，请稍后再试", MessageType.NET);
            } else if (error != null) {
                commentListView.onRefreshComplete();
                ToastUtil.showTypedToast(CaseDetailActivity.this, error.getMessage(), MessageType.NET);
            } else if (!TextUtils.isEmpty(json)) {
                try {
                    JSONObject obj = new JSONObject(json);
                    String errMsg = obj.optString("err_msg");
                    if(!TextUtils.isEmpty(errMsg)){
                        // A server error hides the entire list, headers included, and leaves
                        // caseDetail as it was.
                        commentListView.setVisibility(View.GONE);
                        ToastUtil.showTypedToast(CaseDetailActivity.this, errMsg, MessageType.INFO);
                    }else{
                        commentListView.setVisibility(View.VISIBLE);
                        // The detail is rebuilt from "data" and bound. Exceptions from parsing or
                        // binding fall to the catch below, which shows a generic network toast.
                        caseDetail = new QaDetail(obj.optJSONObject("data"));
                        bindCaseDetail();
                    }
                } catch (Exception e) {
                    ToastUtil.showTypedToast(CaseDetailActivity.this, "网络异常", MessageType.NET);
                }
            }
        }
    }

    /**
     * The sort and filter are captured when the task is created and shadow the activity's fields,
     * so a sort change made while it runs does not alter this request.
     */
    class LoadCommentsTask extends AsyncTask<Object, Integer, String> {
        private String loadType;
        private String sortOrder;
        private String filterType;
        private boolean networkAvailable = false;
        private Exception error;

        LoadCommentsTask(String loadType, String sortOrder, String filterType) {
            this.loadType = loadType;
            this.sortOrder = sortOrder;
            this.filterType = filterType;
        }

        @Override
        protected void onPreExecute() {
            networkAvailable = (NetworkUtil.getNetworkState(activity) != 0);
            // pageIndex is reset here only for first loads, and only when the network is up. A
            // refresh resets it once its replies replace the list; a load-more keeps the page.
            if (networkAvailable) {
                if (LOAD_FIRST.equals(loadType)) {
                    loadingView.setVisibility(View.VISIBLE);
                    pageIndex = 0;
                } else if (LOAD_REFRESH.equals(loadType)) {
                    loadingView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            String json = null;
            try {
                if (networkAvailable) {
                    // Requests 20 replies per page: page 1 for a refresh, otherwise page pageIndex
                    // + 1. A first load asks for page 1 because onPreExecute reset pageIndex to 0.
                    json = CommunityApi.getReplyList(userId, qaId, filterType, sortOrder, LOAD_REFRESH.equals(loadType) ? 1 : pageIndex + 1, 20);
                }
            } catch (Exception e) {
                error = e;
            }
            return json;
        }

        @Override
        protected void onPostExecute(String json) {
            // When offline, the loading spinner is left as it was, and only the refresh indicator
            // is stopped.
            if (!networkAvailable) {
                commentListView.onRefreshComplete();
                ToastUtil.showTypedToast(activity, "网络连接不可用，请稍后再试", MessageType.NET);
            } else {
                loadingView.setVisibility(View.GONE);

                if (LOAD_REFRESH.equals(loadType)) {
                    commentListView.onRefreshComplete();
                }
                if (error != null) {
                    commentListView.onRefreshComplete();
                    ToastUtil.showTypedToast(activity, error.getMessage(), MessageType.NET);
                } else if (!TextUtils.isEmpty(json)) {
                    // First and refresh loads drop the old replies and restart the page count
                    // before parsing.
                    if (LOAD_FIRST.equals(loadType) || LOAD_REFRESH.equals(loadType)) {
                        if (comments != null) {
                            comments.clear();
                        } else {
                            comments = new ArrayList<>();
                        }
                        pageIndex = 0;
                    }
                    ArrayList<QaReply> repliesNow;
                    try {
                        // A parse error shows its message and returns before the adapter is
                        // updated.
                        repliesNow = parseComments(json);
                    } catch (Exception e) {
                        ToastUtil.showToast(activity, e.getMessage());
                        return;
                    }

                    if (LOAD_FIRST.equals(loadType) || LOAD_REFRESH.equals(loadType)) {
                        if (comments != null) {
                            comments.clear();
                        } else {
                            comments = new ArrayList<>();
                        }
                    }

                    // A full page of 20 means more may follow. For example, 20 replies set hasMore
                    // and pageIndex goes to 1, while 7 replies end paging.
                    if (repliesNow != null && repliesNow.size() > 0) {
                        if (repliesNow.size() < 20) {
                            hasMore = false;
                        } else if (repliesNow.size() >= 20) {
                            hasMore = true;
                        }
                        comments.addAll(repliesNow);
                        pageIndex++;
                        commentListView.setHasMoreItems(hasMore);
                        commentListView.loadComplete(hasMore, repliesNow);
                    } else {
                        hasMore = false;
                        commentListView.setHasMoreItems(false);
                    }

                    // The adapter gets the current ids, sort, detail and list after every
                    // successful load, because none of these are final when the adapter is built
                    // in onCreate.
                    commentAdapter.setUserId(userId);
                    commentAdapter.setSource(sortOrder);
                    commentAdapter.setCurrentUser(caseDetail);
                    commentAdapter.setItems(comments);
                    commentAdapter.notifyDataSetChanged();

                    // With "asc", new replies sit at the end, so the list jumps past the last
                    // reply: 3 headers plus 12 replies selects position 15. Other sorts put new
                    // replies first, so it jumps to the first reply.
                    if (scrollToBottom) {
                        if ("asc".equals(sortOrder)) {
                            commentListView.setSelection(headerCount + comments.size());
                        } else {
                            commentListView.setSelection(headerCount);
                        }
                        scrollToBottom = false;
                    } else if(pendingScrollTop){
                        pendingScrollTop = false;
                        commentListView.setSelection(headerCount);
                    }
                    if (LOAD_FIRST.equals(loadType)) {
                    }
                }
            }
        }
    }

    /**
     * Sends the collect action for this case. On success it flips the local collectStatus and
     * restyles the favorite view.
     */
    class FavoriteCaseTask extends AsyncTask<Object, Integer, String> {

        private String action;
        private boolean networkAvailable = false;
        private Exception error;

        public FavoriteCaseTask(String action) {
            this.action = action;
        }

        @Override
        protected void onPreExecute() {
            networkAvailable = (NetworkUtil.getNetworkState(activity) != 0);
        }

        @Override
        protected String doInBackground(Object... params) {
            String json = null;
            try {
                if (networkAvailable) {
                    json = CommunityApi.collectQa(userId, action, qaId);
                }
            } catch (Exception e) {
                error = e;
            }
            return json;
        }

        @Override
        protected void onPostExecute(String json) {
            if (!networkAvailable) {
                ToastUtil.showTypedToast(activity, "网络连接不可用，请稍后再试", MessageType.NET);
            } else if (error != null) {
                ToastUtil.showTypedToast(activity, error.getMessage(), MessageType.NET);
            } else {
                try {
                    JSONObject obj = new JSONObject(json);
                    String err_msg = obj.optString("err_msg");
                    if (!TextUtils.isEmpty(err_msg)) {
                        ToastUtil.showToast(activity, err_msg);
                    } else if (caseDetail.collectStatus) {
                        caseDetail.collectStatus = false;
                        favoriteView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.no_favorite_icon, 0, 0, 0);
                        favoriteView.setTextColor(getResources().getColor(R.color.gray3));
                        favoriteView.setText("收藏");
                        ToastUtil.showToast(activity, "取消收藏成功");
                    } else {
                        caseDetail.collectStatus = true;
                        favoriteView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.favorited_icon, 0, 0, 0);
                        favoriteView.setTextColor(getResources().getColor(R.color.dorvebex_blue));
                        favoriteView.setText("已收藏");
                        ToastUtil.showToast(activity, "收藏成功");
                    }
                } catch (Exception e) {
                    ToastUtil.showToast(activity, e.getMessage());
                }
            }
        }
    }

    /**
     * Submits a report with source "APP" for the given target type, target id and reason id, plus
     * free text.
     */
    class ReportCommentTask extends AsyncTask<Object, Integer, String> {

        private int targetType;
        private int targetId;
        private int reasonId;
        private String content;

        public ReportCommentTask(int targetType, int targetId, int reasonId, String content) {
            this.targetType = targetType;
            this.targetId = targetId;
            this.reasonId = reasonId;
            this.content = content;
        }

        private boolean networkAvailable = false;

        @Override
        protected void onPreExecute() {
            networkAvailable = (NetworkUtil.getNetworkState(activity) != 0);
        }

        /**
         * 提交举报内容
         */
        @Override
        protected String doInBackground(Object... params) {
            String json = null;
            try {
                if (networkAvailable) {
                    json = CommunityApi.reportContent(userId, "APP", targetType, targetId, reasonId, content);
                }
            } catch (Exception e) {
                error = e;
            }
            return json;
        }

        private Exception error;

        @Override
        protected void onPostExecute(String json) {
            if (!networkAvailable) {
                ToastUtil.showTypedToast(activity, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }

            // A request failure is only logged; the user sees no message and the report dialog
            // stays open.
            if (error != null) {
                Log.e(TAG, error.getMessage());
                return;
            }

            if (TextUtils.isEmpty(json)) {
                return;
            }

            try {
                JSONObject obj = new JSONObject(json);
                String errMsg = obj.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    ToastUtil.showToast(activity, errMsg);
                } else {
                    // The report dialog closes only on success, so after a server error the user
                    // can edit and send again.
                    reportDialog.dismiss();
                    ToastUtil.showToast(activity, "举报成功");
                }
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage());
                ToastUtil.showTypedToast(activity, "网络异常", MessageType.NET);
            }
        }
    }

    /**
     * Deletes either the whole case ("question") or one reply ("reply") by id, then updates the
     * screen for that type.
     */
    class DeleteCommentTask extends AsyncTask<Object, Integer, String> {

        private String type;
        private int id;

        public DeleteCommentTask(String type, int id) {
            this.type = type;
            this.id = id;
        }

        private boolean networkAvailable = false;

        @Override
        protected void onPreExecute() {
            networkAvailable = (NetworkUtil.getNetworkState(activity) != 0);
        }

        @Override
        protected String doInBackground(Object... params) {
            String json = null;
            try {
                if (networkAvailable) {
                    json = CommunityApi.deleteQaItem(userId, type, id);
                }
            } catch (Exception e) {
                error = e;
            }
            return json;
        }

        private Exception error;

        @Override
        protected void onPostExecute(String json) {
            if (!networkAvailable) {
                ToastUtil.showTypedToast(activity, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }

            if (error != null) {
                Log.e(TAG, error.getMessage());
                return;
            }

            if (TextUtils.isEmpty(json)) {
                return;
            }

            try {
                JSONObject obj = new JSONObject(json);
                String errMsg = obj.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    ToastUtil.showToast(activity, errMsg);
                } else {
                    // Deleting the case returns RESULT_OK to the opener and closes this screen.
                    if (type.equals("question")) {
                        setResult(RESULT_OK);
                        finish();
                    } else if (type.equals("reply")) {
                        // The count is clamped at 0 so the header never shows a negative number.
                        caseDetail.replyNum = caseDetail.replyNum - 1;
                        if(caseDetail.replyNum < 0){
                            caseDetail.replyNum = 0;
                            commentCountView.setText("(0)");
                            commentInputView.setHint("评论（暂无评论）");
                        }else {
                            commentCountView.setText("(" + caseDetail.replyNum + ")");
                            commentInputView.setHint("评论（已有" + caseDetail.replyNum + "条评论）");
                        }
                    }
                    ToastUtil.showToast(activity, "删除成功");

                    // As after posting, the sort switches to latest and the first page reloads,
                    // with scrollToBottom set so the list moves to the updated replies.
                    scrollToBottom = true;
                    pageIndex = 0;
                    if (!"desc".equals(sortOrder)) {
                        showSortPopup(false);
                        sortOrder = "desc";
                        sortLatestOption.setSelected(true);
                        sortHotOption.setSelected(false);
                        sortTopOption.setSelected(false);
                        sortView.setText("最新");
                    }
                    if (loadCommentsTask != null) {
                        loadCommentsTask.cancel(true);
                    }
                    loadCommentsTask = new LoadCommentsTask(LOAD_FIRST, sortOrder, filterType);
                    loadCommentsTask.execute();
                }
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage());
                ToastUtil.showTypedToast(activity, "网络异常", MessageType.NET);
            }
        }
    }
}

/*
 * Shows one comment with its replies. The header holds the parent comment's avatar, name, date,
 * text and reply count, and a pull-to-refresh list pages the replies twenty at a time through
 * LoadCommentsTask. onCreate reads the extras and stored login, builds the views, input panel and
 * dialogs in a fixed order, then starts a first load. Loads and reply sends run as AsyncTasks
 * whose results arrive on the UI thread and share pageIndex, commentList, sortOrder and hasMore
 * with the activity. A successful send reloads the first page in "desc" order, and onDestroy
 * cancels the tasks, dismisses the dialogs and broadcasts the net number of comments added.
 */
package cn.dorvebex.android.learning.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.dorvebex.android.R;
import cn.dorvebex.android.api.CmsApi;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.branch.model.Category;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.content.model.Article;
import cn.dorvebex.android.content.parser.ArticleParser;
import cn.dorvebex.android.feed.adapter.CommentAdapter;
import cn.dorvebex.android.task.RemoveFavoriteTask;
import cn.dorvebex.android.task.SubmitTask;
import cn.dorvebex.android.learning.model.CommentBean;
import cn.dorvebex.android.learning.widget.ActionDialog;
import cn.dorvebex.android.learning.widget.InputDialog;
import cn.dorvebex.android.learning.widget.ReportDialog;
import cn.dorvebex.android.widget.CustomMoreFooter;
import cn.dorvebex.android.widget.CustomRefreshHeader;

import com.zhouyou.recyclerview.XRecyclerView;

import java.util.ArrayList;

import org.json.JSONObject;

import com.nostra13.universalimageloader.core.ImageLoader;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class CommentReplyListActivity extends BaseCompatActivity {
    Activity context;
    LoadCommentsTask loadTask;
    SubmitTask pendingTask;
    /**
     * Replies handed to the adapter. A first load sets it to null, and it is only rebuilt when a
     * response body arrives, so it stays null until a load gets one.
     */
    ArrayList<CommentBean> commentList;
    CommentAdapter commentAdapter;
    private SendCommentTask sendTask;
    private XRecyclerView recyclerView;
    /**
     * Set after each load and true only when the last page came back full with 20 replies. It
     * decides whether the list offers load-more.
     */
    boolean hasMore = false;
    private View progressView;
    private TextView titleView;
    private LinearLayout headerLayout;
    TextView countView;
    TextView moreButton;
    private ImageView avatarView;
    private TextView nameView;
    private TextView dateView;
    private TextView contentView;
    String userToken;
    long userId;
    long contentId;
    Article news;
    private Category branch;
    long commentId;
    protected ActionDialog commentInputDialog;
    InputDialog commentInputPanel;
    private InputMethodManager inputMethodManager;
    CommentBean commentInfo;
    /**
     * Counts the replies sent successfully while this screen is open. onDestroy subtracts the
     * adapter's deleted count from it for its broadcast.
     */
    private int commentCount = 0;
    protected ReportDialog shareDialog;

    /**
     * Number of 20-item pages appended so far. load_more requests from offset pageIndex * 20, and
     * each non-empty page adds one.
     */
    private int pageIndex = 0;
    PopupWindow moreMenu;
    TextView sortDescView;
    TextView sortAscView;
    /**
     * Passed to every load. A successful send sets it back to "desc".
     */
    String sortOrder = "desc";
    /**
     * One listener serves both sort entries of the popup menu.
     */
    View.OnClickListener moreMenuListener =  new CommentSortClickListener(CommentReplyListActivity.this);

    String category;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {

            // Request code 1 re-reads the stored token and user id and gives the id to the adapter
            // so the rows redraw with it. Nothing is reloaded in this case.
            if (requestCode == 1) {
                userToken = PrefsHolder.userPrefs.getString("user_token", "");
                userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));

                commentAdapter.setUserId(userId);
                commentAdapter.notifyDataSetChanged();

            } else {

                // Any other request code needs extras on the result. With them, a load still
                // running is cancelled and the replies reload from the first page in the current
                // sort order.
                if (data == null
                        || data.getExtras() == null) {
                    return;
                }
                if (loadTask != null)
                {
                    loadTask.cancel(true);
                }
                loadTask = new LoadCommentsTask("load_first", userId, contentId, commentId, sortOrder);
                loadTask.execute();
            }


        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_reply_list);
        // All extras are optional. Missing longs read as 0, and category falls back to "news".
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            category = bundle.getString("cat");
            news = (Article)bundle.getSerializable("news");
            contentId = bundle.getLong("content_id");
            branch = (Category)bundle.getSerializable("branch");
            commentId = bundle.getLong("comment_id");
        }
        if(TextUtils.isEmpty(category)) {
            category = "news";
        }
        this.context = this;

        SharedPreferences sp = PrefsHolder.userPrefs;
        userToken = sp.getString("user_token", "");
        // The stored id defaults to "0", which parses to 0, and the adapter then gets no user id
        // below.
        userId = Long.parseLong(sp.getString("user_id", "0"));

        // Order matters: initInputPanel uses moreButton, which initViews looks up, and
        // initClickListeners uses titleView and commentInputDialog. The adapter below also takes
        // commentInputDialog, so it must be created after initDialogs.
        initViews();
        initInputPanel();
        initDialogs();
        initClickListeners();

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // commentList is still null here. The first load that gets a response supplies the real
        // list through setData.
        commentAdapter = new CommentAdapter(context, commentList, commentInputDialog);
        commentAdapter.setImageLoader(ImageLoader.getInstance());

        if(userId > 0) {
            commentAdapter.setUserId(userId);
        }
        commentAdapter.setReplyListener(new CommentReplyCallback(this));
        // The "news" extra is optional (the imaging case passes only content_id). The branch from
        // the extras only fills a missing one.
        if(news != null && news.branch == null) {
            news.branch = branch;
        }
        recyclerView.setAdapter(commentAdapter);

        loadTask = new LoadCommentsTask("load_first", userId, contentId, commentId, sortOrder);
        loadTask.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancelled AsyncTasks skip onPostExecute, so none of these tasks touches the views of the
        // finished screen.
        if(loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }

        if(sendTask != null) {
            sendTask.cancel(true);
            sendTask = null;
        }

        if(loadMoreTask != null) {
            loadMoreTask.cancel(true);
            loadMoreTask = null;
        }

        if(pendingTask != null) {
            pendingTask.cancel(true);
            pendingTask = null;
        }

        if(commentInputPanel != null) {
            commentInputPanel.dismiss();
            commentInputPanel = null;
        }

        if(commentInputDialog != null) {
            commentInputDialog.dismiss();
            commentInputDialog = null;
        }

        if(shareDialog != null) {
            shareDialog.dismiss();
            shareDialog = null;
        }
        // Net change in comments. For example, 2 replies sent and 1 deleted gives 1, which goes
        // out as the "data" extra of a local broadcast.
        int commentTime = commentCount - commentAdapter.getDeletedCount();
        Intent intent = new Intent("cn.dorvebex.android.broadcast.COMMENT_CHANGED");
        intent.putExtra("data", commentTime);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        // Both counters restart from zero after the broadcast.
        commentCount = 0;
        if(commentAdapter != null) {
            commentAdapter.setDeletedCount(0);
        }
    }

    private void initInputPanel() {
        // The reply panel is tied to the commentId read from the extras, so it must be built after
        // onCreate has read them.
        commentInputPanel = new InputDialog(context, commentId, 0);
        commentInputPanel.setSubmitListener(new CommentClickListener(CommentReplyListActivity.this));
        moreButton.setOnClickListener(new LoadMoreClickListener(CommentReplyListActivity.this));
    }

    private void initDialogs() {
        commentInputDialog = new ActionDialog(context);
        // With the first button hidden, the dialog keeps only its owner action and second button.
        commentInputDialog.hideFirstButton();
        commentInputDialog.setOwnerClickListener(new CommentReplyClickListener2(CommentReplyListActivity.this));
        commentInputDialog.setSecondClickListener(new CommentReplyPopupClickListener(CommentReplyListActivity.this));
    }

    private void initClickListeners() {
        LinearLayout avatarLayout = findViewById(R.id.layout_avatar);
        avatarLayout.setOnClickListener(new CommentUserProfileClickListener(CommentReplyListActivity.this));
        titleView.setOnClickListener(new CommentReplyClickListener(CommentReplyListActivity.this));
        recyclerView.setLoadingListener(new CommentReplyRefreshListener(CommentReplyListActivity.this));
        // This replaces the second-button listener set in initDialogs, so initDialogs must run
        // first for this listener to be the one kept.
        commentInputDialog.setSecondClickListener(new CommentInputClickListener(CommentReplyListActivity.this));
    }

    private void initViews() {
        initHeader();
        initStatusBar();

        progressView = findViewById(R.id.progress);
        titleView = findViewById(R.id.title);

        // The count view and more button are looked up inside layout_header, not across the whole
        // window.
        LinearLayout headerView = findViewById(R.id.layout_header);
        headerLayout = headerView.findViewById(R.id.header);
        countView = headerView.findViewById(R.id.tv_reply_count);
        moreButton = headerView.findViewById(R.id.tv_more);

        avatarView = findViewById(R.id.iv_avatar);
        nameView = findViewById(R.id.tv_name);
        dateView = findViewById(R.id.tv_date);
        contentView = (TextView) findViewById(R.id.tv_content);

        recyclerView = findViewById(R.id.rv);
        recyclerView.setNestedScrollingEnabled(false);
        final LinearLayoutManager llm = new LinearLayoutManager(context);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);

        // Custom header and footer views replace the list's own refresh and load-more indicators.
        CustomRefreshHeader refreshHeaderView = new CustomRefreshHeader(context);
        recyclerView.setRefreshHeader(refreshHeaderView);

        CustomMoreFooter footerView = new CustomMoreFooter(context);
        recyclerView.setLoadingMoreFooter(footerView);

    }

     //弹出更多评论排序选项菜单
    final void showMoreMenu() {
        // The popup is built once and then reused. On first build the descending entry starts
        // selected.
        if(moreMenu == null) {
            moreMenu = new PopupWindow(context);
            View contentView = LayoutInflater.from(context).inflate(R.layout.popup_comment_sort, null);
            sortDescView = contentView.findViewById(R.id.tv_sort_desc);
            sortAscView = contentView.findViewById(R.id.tv_sort_asc);
            sortDescView.setSelected(true);
            sortDescView.setOnClickListener(moreMenuListener);
            sortAscView.setOnClickListener(moreMenuListener);

            moreMenu.setContentView(contentView);
            moreMenu.setOutsideTouchable(true);
            moreMenu.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.popup_single, null));
            moreMenu.setOnDismissListener(new CommentPopupDismissListener(CommentReplyListActivity.this));
        }

        // Each call makes the popup focusable, shows it 24 pixels below moreButton, and dims the
        // activity window to 0.7 alpha behind it.
        moreMenu.setFocusable(true);
        moreMenu.update();
        moreMenu.showAsDropDown(moreButton, 0, 24);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }


    /**
     * Kept so that onDestroy can cancel it along with the other tasks.
     */
    RemoveFavoriteTask loadMoreTask;


    /**
     * Loads one page of replies for a loadType of "load_first", "load_pull_refresh" or
     * "load_more". Ids and sort order are copied when the task is built, so later changes on the
     * activity do not reach a running task.
     */
    class LoadCommentsTask extends AsyncTask<Object, Integer, String> {
        private String loadType;
        private long userId;
        private long contentId;
        private long commentId;
        private String sortOrder;
        private boolean netAvailable = false;
        private Exception error;

        LoadCommentsTask(String loadType, long userId, long contentId, long commentId, String sortOrder) {
            this.loadType = loadType;
            this.userId = userId;
            this.contentId = contentId;
            this.commentId = commentId;
            this.sortOrder = sortOrder;
        }

        @Override
        protected void onPreExecute() {

            // Network state is checked on the UI thread before the request. With no network,
            // doInBackground skips the call and returns null.
            netAvailable = NetworkUtil.getNetworkType(context) != 0;
            if(netAvailable) {
                if("load_first".equals(loadType)) {
                    progressView.setVisibility(View.VISIBLE);

                    // A first load drops the current list at once. A pull refresh keeps it and
                    // pageIndex until the response arrives, and load_more keeps pageIndex so it
                    // fetches the next page.
                    pageIndex = 0;
                    commentList = null;
                } else if("load_pull_refresh".equals(loadType)) {
                    progressView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        protected String doInBackground(Object[] args) {
            String json = null;
            try {
                if (netAvailable) {
                    // A pull refresh always asks from offset 0. Other loads use pageIndex * 20, so
                    // after two appended pages load_more asks for 20 items from offset 40.
                    // load_first asks from 0 because onPreExecute has reset pageIndex.
                    json = CmsApi.fetchCommentReplies(userId, contentId, commentId, "load_pull_refresh".equals(loadType) ? 0 : (pageIndex * 20), 20, sortOrder);
                }
            } catch (Exception e) {
                error = e;
            }
            return json;
        }

        @Override
        protected void onPostExecute(String json) {
            // Without network, both the refresh and load-more spinners are stopped so the list
            // does not stay in a loading state.
            if(!netAvailable) {
                ToastUtil.showToast(context, "网络连接不可用，请稍后再试", MessageType.NET);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                return;
            }

            progressView.setVisibility(View.GONE);

            if("load_first".equals(loadType)) {
                progressView.setVisibility(View.GONE);
            } else if("load_more".equals(loadType)) {
                recyclerView.loadMoreComplete();
            } else {
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }

            // Errors and empty bodies return before the list, adapter or header are touched.
            if(error!= null) {
                //获取数据异常。

                ToastUtil.showToast(context, error.getMessage(), MessageType.NET);
                return;
            }

            if(TextUtils.isEmpty(json))
                return;

            // First loads and pull refreshes replace the list: it is cleared or created and
            // pageIndex restarts, so the new page counts as page one.
            if("load_first".equals(loadType) || "load_pull_refresh".equals(loadType)) {
                if(commentList != null) {
                    commentList.clear();
                } else {
                    commentList = new ArrayList<>();
                }
                pageIndex = 0;
            }

            ArrayList<CommentBean> replies = null;
            try {
                // The response holds the parent comment together with its replies. The id from the
                // extras is written onto it only when replies are present.
                commentInfo = ArticleParser.parseCommentDetail(json);
                if(commentInfo != null && commentInfo.replies != null) {
                    commentInfo.commentId = commentId;
                    replies = commentInfo.replies;
                }
            } catch (Exception e) {
                ToastUtil.showToast(context, e.getMessage());
                return;
            }

            // Only the first load sets the input hint, and only when the parent comment has a
            // username.
            if("load_first".equals(loadType) && commentInfo != null) {
                if(TextUtils.isEmpty(commentInfo.username)) {
                } else {
                    String hint = "回复" + commentInfo.username +":";
                    commentInputPanel.inputField.setHint(hint);
                }
            }

            // A full page means more may follow. For example, 20 replies set hasMore and move
            // pageIndex to 1, while 7 replies end paging. A last page of exactly 20 therefore
            // allows one more load, which returns nothing and then turns paging off.
            if(replies != null && replies.size() > 0) {
                if(replies.size() < 20) {
                    hasMore = false;
                } else {
                    hasMore = true;
                }
                commentList.addAll(replies);
                pageIndex++;
            } else {
                hasMore = false;
            }

            recyclerView.setNoMore(!hasMore);
            if(!hasMore) {
                recyclerView.setLoadingMoreEnabled(false);
            } else {
                recyclerView.setLoadingMoreEnabled(true);
            }

            commentAdapter.setData(commentList);
            commentAdapter.notifyDataSetChanged();


            ////////////////////////////////////////////////////评论内容//////////////////////////////////////////////////////

            if(commentInfo != null && ("load_first".equals(loadType) || "load_pull_refresh".equals(loadType))) {
                countView.setText("（" + commentInfo.replyCount + "）");
                if(!TextUtils.isEmpty(commentInfo.thumb)) {
                    ImageLoader.getInstance().displayImage(commentInfo.thumb, avatarView);
                } else {
                    avatarView.setImageResource(R.drawable.default_user_avatar_small);
                }
                nameView.setText(commentInfo.username);
                dateView.setText(commentInfo.date);
                contentView.setText(commentInfo.content);
            }
        }
    }

    /**
     * Posts one reply to the parent comment with the stored token. Only comment.content is sent.
     */
    class SendCommentTask extends AsyncTask<Object, Integer, String> {
        private CommentBean comment;
        private int position;
        private Exception error;
        private boolean netAvailable = false;
        SendCommentTask(CommentBean comment, int position) {
            this.comment = comment;
            this.position = position;
        }

        @Override
        protected void onPreExecute() {

            // The submit button is disabled only when the request will actually go out, and it is
            // re-enabled when the result arrives.
            netAvailable = NetworkUtil.getNetworkType(context) != 0;
            if(netAvailable) {
                commentInputPanel.submitButton.setEnabled(false);
            }
        }

        @Override
        protected String doInBackground(Object[] args) {
            String json = null;
            try {
                if(netAvailable) {
                    json = CmsApi.addComment(userToken, contentId, commentId, comment.content);
                }
            } catch (Exception e) {
                error = e;
            }
            return json;
        }

        @Override
        protected void onPostExecute(String json) {
            // With no network the button was never disabled, so it is left as it is.
            if(!netAvailable) {
                ToastUtil.showToast(context, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
            commentInputPanel.submitButton.setEnabled(true);
            if(error != null) {
                commentInputPanel.submitButton.setEnabled(true);
                ToastUtil.showToast(context, error.getMessage(), MessageType.NET);
                return;
            }

            if(TextUtils.isEmpty(json)) {
                return;
            }

            try {
                JSONObject jsonObject = new JSONObject(json);
                // A non-empty err_msg is shown and the panel stays open with its text. Any other
                // parsed body counts as success.
                String errMsg = jsonObject.optString("err_msg");
                if(!TextUtils.isEmpty(errMsg)) {
                    ToastUtil.showToast(context, errMsg);
                } else {
                    ToastUtil.showToast(context, "提交成功");
                    commentInputPanel.inputField.setText(null);
                    commentInputPanel.inputField.clearFocus();
                    hideSoftInput(inputMethodManager);
                    commentInputPanel.dismiss();

                    // On success, any load still running is cancelled and the list restarts from
                    // the first page in "desc" order, so the new reply is fetched with the rest.
                    if(loadTask != null) {
                        loadTask.cancel(true);
                    }
                    pageIndex = 0;
                    commentList = null;
                    sortOrder = "desc";
                    loadTask = new LoadCommentsTask("load_first", userId, contentId, commentId, sortOrder);
                    loadTask.execute();

                    // Counted for the broadcast sent from onDestroy.
                    commentCount=commentCount+1;
                }
            } catch (Exception e) {
                // A body that is not valid JSON ends up here and only shows the parser's message.
                ToastUtil.showToast(context, e.getMessage());
            }
        }
    }

    /**
     * Cancels any send still in flight so that only the newest request reports back.
     */
    void sendComment(CommentBean comment, int position) {
        if(sendTask != null) {
            sendTask.cancel(true);
        }
        sendTask = new SendCommentTask(comment, position);
        sendTask.execute();
    }
}

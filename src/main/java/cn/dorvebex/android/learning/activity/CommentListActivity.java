/*
 * Shows the comments of one content item in a paging list, 20 per page, with pull-to-refresh and a
 * bottom dialog for posting a new comment. Two AsyncTasks do the network work: LoadCommentsTask
 * fetches a first page, a refreshed page or the next page, and SubmitCommentTask posts a comment.
 * Both check connectivity on the main thread before running in the background. Paging state
 * (pageIndex, hasMore, comments) is shared between the tasks and the list callbacks. Posting
 * requires a token; without one, the login screen opens with request code 1, and its result
 * reloads the token and user id. On destroy, the net change in comment count is broadcast.
 */
package cn.dorvebex.android.learning.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.api.CmsApi;
import cn.dorvebex.android.account.activity.AccountLoginActivity;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.base.BaseActivity;
import cn.dorvebex.android.learning.adapter.CommentListAdapter;
import cn.dorvebex.android.learning.model.CommentBean;
import cn.dorvebex.android.content.parser.ArticleParser;
import cn.dorvebex.android.widget.PullToRefreshListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galvovik.listview.PagingListView;
import com.galvovik.listview.PullToRefreshPagingListView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 评论列表页
 */
public class CommentListActivity extends BaseActivity {
    //上下文
    private Context context;
    /**
     * Assigned after showReplyDialog runs, but the dialog listeners read it only on click or show,
     * when it is already set.
     */
    private InputMethodManager inputMethodManager;

    //评论输入框
    private TextView commentEntry;
    //进度条
    private View progressView;

    //评论对话框
    private Dialog replyDialog;
    private TextView dialogTitle;
    private TextView replyButton;
    private EditText commentInput;

    //评论列表
    private PullToRefreshPagingListView listView;
    private CommentListAdapter commentAdapter;
    private ArrayList<CommentBean> comments;

    //加载评论数据
    private LoadCommentsTask loadTask;
    /**
     * An empty token means the user is not logged in; the comment entry then opens the login
     * screen instead of the dialog.
     */
    private String userToken;
    /**
     * Parsed from a string pref with "0" as the default; 0 is treated as no user, and the adapter
     * gets the id only when it is positive.
     */
    private long userId;
    private long contentId;
    private long contentSubId;

    //评论列表分页
    private int pageIndex = 0;
    /**
     * hasMore is true only when the last page came back with a full 20 items; pageIndex counts
     * pages loaded since the last first or refresh load.
     */
    private boolean hasMore = false;

    //提交评论
    private SubmitCommentTask submitTask;
    /**
     * Created with the activity on the main thread, so the delayed re-enable of the reply button
     * runs on the UI thread.
     */
    private Handler mainHandler = new Handler();

    // 评论数量变更计数
    private int commentCountChange = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.learning_comment_list);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            //获取内容Id
            contentId = bundle.getLong("content_id");
            contentSubId = bundle.getLong("content_sub_id");
        }

        context = this;

        userToken = PrefsHolder.userPrefs.getString("user_token", "");
        // Same read as in onActivityResult after a login; a stored value that is not numeric would
        // make parseLong throw.
        userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));


        initViews();
        //创建评论对话框
        showReplyDialog(0, null);
        bindListeners();

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // 实例化评论列表适配器
        commentAdapter = new CommentListAdapter(context, inputMethodManager, replyDialog, commentInput, dialogTitle, comments);
        commentAdapter.setImageLoader(ImageLoader.getInstance());
        if (userId > 0) {
            commentAdapter.setUserId(userId);
        }
        listView.setAdapter(commentAdapter);

        // 加载评论数据
        loadTask = new LoadCommentsTask("load_first", userId, contentId);
        loadTask.execute();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling pending tasks keeps their onPostExecute from running and touching views after
        // destroy.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (submitTask != null) {
            submitTask.cancel(true);
            submitTask = null;
        }

        if (replyDialog != null) {
            replyDialog.dismiss();
            replyDialog = null;
        }

        //评论数变化
        Intent intent = new Intent("cn.dorvebex.android.broadcast.COMMENT_CHANGED");
        // The broadcast value is local posts minus the adapter's count change; for example, 2
        // posted here and 1 reported by the adapter sends 1.
        intent.putExtra("data", commentCountChange - commentAdapter.getCountChange());
        sendBroadcast(intent);

        commentCountChange = 0;


        if (commentAdapter != null) {
            // 清空更新计数
            commentAdapter.setCountChange(0);
        }
    }


    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent data) {
        // Only RESULT_OK results are handled; request code 1 is the login started from the comment
        // entry.
        if (resultCode == RESULT_OK){
            switch (requestCode){
                case 1:
                    //登录回调
                    userToken = PrefsHolder.userPrefs.getString("user_token", "");
                    // Later tasks and submissions use the new login; a load task already running
                    // keeps the user id it was created with.
                    userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
                    commentAdapter.setUserId(userId);
                    break;
                default:
                    //刷新评论列表
                    if (data != null && data.getExtras() != null){
                        if (loadTask != null) {
                            loadTask.cancel(true);
                        }
                        //加载评论数据
                        loadTask = new LoadCommentsTask("load_first", userId, contentId);
                        loadTask.execute();
                    }
            }
        }
    }

    /**
     * 初始化视图
     */
    private void initViews(){
        initHeader();
        setHeaderTitle("评论");
        setHeaderBack();

        //进度条
        progressView = findViewById(R.id.progress);
        //评论列表
        listView = findViewById(R.id.paging_list_view);
        // Paging stays off until a full page arrives.
        listView.setHasMoreItems(false);

        //评论输入框
        commentEntry = findViewById(R.id.tv_comment);

    }

    /**
     * 绑定事件监听
     */
    private void bindListeners(){
        //评论输入框
        commentEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posting needs a token; without one, the login result comes back to
                // onActivityResult as request code 1.
                if (TextUtils.isEmpty(userToken)){
                    showToast("登录才能发表评论");
                    Bundle bundle = new Bundle();
                    bundle.putString("login_from", "horizon_news_detail_reply");
                    Intent intent = new Intent(context, AccountLoginActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1);
                }else{
                    dialogTitle.setText(R.string.comment);
                    replyDialog.show();
                }
            }
        });
        // 分页加载监听
        listView.setPagingableListener(new PagingListView.Pagingable() {
            @Override
            public void onLoadMoreItems() {
                // A next page is fetched only when the last page was full; otherwise the list is
                // told loading ended with no more items.
                if (hasMore) {
                    if (loadTask != null) {
                        loadTask.cancel(true);
                    }

                    // 加载更多评论
                    loadTask = new LoadCommentsTask("load_more", userId, contentId);
                    loadTask.execute();
                } else {
                    listView.loadComplete(false, null);
                }
            }
        });


        // 下拉刷新事件监听
        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull refresh replaces whatever load is running, including a pending load_more.
                if (loadTask != null) {
                    loadTask.cancel(true);
                }
                // 重新加载评论
                loadTask = new LoadCommentsTask("load_pull_refresh", userId, contentId);
                loadTask.execute();
            }
        });

    }

    /**
     * 创建评论底部弹出输入对话框
     * @param parentId 上级评论ID
     * @param userName 用户名
     */
    private void showReplyDialog(final long parentId,String userName) {
        // 创建底部弹出评论框
        replyDialog = new Dialog(context, R.style.dialog_translucent);

        RelativeLayout root = findViewById(R.id.root);
        // root only supplies layout parameters, since the view is not attached to it; the dialog
        // gets the view through setContentView.
        View dialogView = LayoutInflater.from(context).inflate(R.layout.learning_pop_comment, root, false);
        TextView cancelButton = dialogView.findViewById(R.id.tv_cancel);
        dialogTitle = dialogView.findViewById(R.id.tv_title);
        replyButton = dialogView.findViewById(R.id.tv_reply);
        commentInput = dialogView.findViewById(R.id.et_comment);

        // 评论框取消按钮点击事件监听
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(inputMethodManager);
                replyDialog.dismiss();
            }
        });

        // 评论按钮点击事件监听
        replyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, so a whitespace-only entry posts nothing.
                String content = commentInput.getText().toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    hideKeyboard(inputMethodManager);
                    CommentBean commentItem = new CommentBean();
                    commentItem.contentId = contentId;
                    commentItem.replyToId = 0;
                    commentItem.content = content;
                    // parentId is the value captured when the dialog was built, which is 0 for the
                    // dialog created in onCreate.
                    commentItem.parentId = parentId;

                    // 调用提交方法
                    submitComment(commentItem);
                }

            }
        });

        // With a user name, the input is prefilled with "回复name：" and the cursor is placed after
        // it.
        if (!TextUtils.isEmpty(userName)) {
            String text = "回复" + userName + "：";
            commentInput.setText(text);
            commentInput.setSelection(text.length());
            dialogTitle.setText(R.string.reply);
        } else {
            dialogTitle.setText(R.string.comment);
        }

        replyDialog.setContentView(dialogView);
        replyDialog.setCanceledOnTouchOutside(true);
        replyDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // 显示输入法
                inputMethodManager.showSoftInput(commentInput, 0);
            }
        });

        Window window = replyDialog.getWindow();
        if (window != null) {
            // 底部弹出显示窗口
            WindowManager.LayoutParams windowParams = window.getAttributes();
            // -1 is MATCH_PARENT, so the dialog spans the full width and sits at the bottom of the
            // screen.
            windowParams.width = -1;
            windowParams.gravity = Gravity.BOTTOM;
            window.setAttributes(windowParams);
        }
    }

    /**
     * 提交评论
     */
    private void submitComment(CommentBean data) {
        // A pending submission is cancelled before a new one starts.
        if (submitTask != null) {
            submitTask.cancel(true);
        }

        // 提交评论
        submitTask = new SubmitCommentTask();
        // Only params[0], the CommentBean, is read by sendComment.
        submitTask.execute(data, null);
    }

    /**
     * AsyncTask提交评论
     */
    class SubmitCommentTask extends AsyncTask<Object, Object, String> {
        private boolean networkAvailable = false;
        private Exception error;

        @Override
        protected void onPreExecute() {
            // A network type of 0 counts as offline; the reply button is disabled only when a
            // request will actually be sent.
            int netType = NetworkUtil.getNetworkType(context);
            if (netType == 0) {
                // 网络不可用
                networkAvailable = false;
            } else {
                // 网络可用
                networkAvailable = true;
                replyButton.setEnabled(false);

            }
        }

        @Override
        protected void onPostExecute(String result) {
            onSubmitResult(result);
        }

        @Override
        protected String doInBackground(Object... arg0) {
            return sendComment(arg0);
        }

        protected String sendComment(Object... params) {
            String result = null;

            try {
                if (networkAvailable) {
                    // The token and contentId come from the activity; only parentId and content
                    // are taken from the bean.
                    result = CmsApi.addComment(userToken, contentId, ((CommentBean)params[0]).parentId, ((CommentBean)params[0]).content);
                }
            } catch (Exception e) {
                // On an exception the error is kept and null is returned, so onSubmitResult shows
                // the exception's message.
                error = e;
                return result;
            }
            if (networkAvailable) {
                // An empty response with no exception becomes a "server busy" error.
                if (error == null && TextUtils.isEmpty(result)) {
                    error = new Exception("服务器繁忙，请稍后再试");
                }
            }
            return result;
        }

        protected void onSubmitResult(String result) {
            if (!networkAvailable) {
                showToast("网络连接不可用，请稍后再试");
            } else {
                if (error != null) {
                    // The button is re-enabled on failure so the user can retry.
                    replyButton.setEnabled(true);
                    showToast(error.getMessage());
                } else {
                    try {
                        JSONObject json = new JSONObject(result);
                        //json不包含err_msg字段表示成功
                        String errMsg = json.optString("err_msg");

                        if (!TextUtils.isEmpty(errMsg)) {
                            replyButton.setEnabled(true);
                            showToast(errMsg);
                        } else {
                            //15秒后才能再次提交
                            mainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    replyButton.setEnabled(true);
                                }
                            },15 * 1000);

                            showToast("提交成功");
                            commentInput.setText(null);
                            commentInput.clearFocus();
                            hideKeyboard(inputMethodManager);
                            replyDialog.dismiss();

                            // 提交成功，对相应评论列表重新加载
                            if (loadTask != null) {
                                loadTask.cancel(true);
                            }
                            // Paging is reset and the list dropped, so the reload starts at offset
                            // 0 and replaces the old comments.
                            pageIndex = 0;
                            comments = null;

                            //加载最新评论数据
                            loadTask = new LoadCommentsTask("load_first", userId, contentId);
                            loadTask.execute();
                            //评论+1
                            commentCountChange += 1;

                        }
                    } catch (Exception e) {
                        showToast(e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * AsyncTask获取评论列表
     */
    class LoadCommentsTask extends AsyncTask<Object, Object, String> {
        private String loadType;
        private boolean networkAvailable = false;
        private Exception error;

        /**
         * These copies hide the activity fields of the same names, so the request uses the values
         * from construction time.
         */
        private long userId;
        private long contentId;

        LoadCommentsTask(String loadType, long userId, long contentId) {
            this.loadType = loadType;
            this.userId = userId;
            this.contentId = contentId;
        }

        @Override
        protected void onPreExecute() {

            int netType = NetworkUtil.getNetworkType(context);
            if (netType == 0) {
                // 网络不可用
                networkAvailable = false;
            } else {
                // 网络可用
                networkAvailable = true;

                // load_first shows the progress view and drops the list. load_pull_refresh keeps
                // the list and pageIndex until the result clears and resets them. load_more
                // changes neither.
                if ("load_first".equals(loadType)) {
                    progressView.setVisibility(View.VISIBLE);
                    comments = null;
                }else if ("load_pull_refresh".equals(loadType)) {
                    progressView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        protected void onPostExecute(String result) {
            onLoadResult(result);
        }

        @Override
        protected String doInBackground(Object... arg0) {
            return fetchComments(arg0);
        }

        protected String fetchComments(Object... params) {
            String result = null;
            try {
                if (networkAvailable) {
                    // The offset is pageIndex times 20 for load_more, or 0 for a first load or pull
                    // refresh, so with pageIndex 2 comments 40 to 59 are requested. pageIndex is
                    // read here on the background thread.
                    result = CmsApi.fetchCommentList(userId, contentId, "load_more".equals(loadType) ? pageIndex * 20 : 0, 20, null);
                }
            } catch (Exception e) {
                error = e;
                return result;
            }

            if (networkAvailable) {
                if (error == null && TextUtils.isEmpty(result)) {
                    error = new Exception("服务器繁忙，请稍后再试");
                }
            }

            return result;
        }

        protected void onLoadResult(String result) {
            // Offline: the refresh spinner and the paging footer are ended, and hasMore keeps its
            // previous value.
            if (!networkAvailable) {
                showToast("网络连接不可用，请稍后再试");
                listView.onRefreshComplete();
                listView.loadComplete(hasMore, null);
            } else {
                progressView.setVisibility(View.GONE);

                listView.onRefreshComplete();

                // On an error only a toast is shown; the list, pageIndex and hasMore are
                // unchanged.
                if (error != null) {
                    showToast(error.getMessage());
                } else {
                    ArrayList<CommentBean> data;
                    if (!TextUtils.isEmpty(result)) {

                        //新评论、下拉刷新都重置comments
                        if ("load_first".equals(loadType) || "load_pull_refresh".equals(loadType)) {
                            // After load_first, comments was set to null in onPreExecute, so a new
                            // list is made; after a pull refresh, the existing list is cleared in
                            // place.
                            if (comments != null) {
                                comments.clear();
                            } else {
                                comments = new ArrayList<>();
                            }
                            pageIndex = 0;
                        }
                        try {
                            data = ArticleParser.parseArticleDetails(result);
                        } catch (Exception e) {
                            showToast(e.getMessage());
                            return;
                        }

                        if (data != null && data.size() > 0) {
                            // For example, a full page of 20 sets hasMore true and raises
                            // pageIndex to 1, so the next load_more asks from offset 20; a page of
                            // 7 sets hasMore false.
                            if (data.size() < 20) {
                                hasMore = false;
                            } else {
                                hasMore = true;
                            }
                            comments.addAll(data);
                            pageIndex++;
                            listView.setHasMoreItems(hasMore);
                            listView.loadComplete(hasMore, data);
                        } else {

                            // An empty page ends paging without changing pageIndex.
                            hasMore = false;
                            listView.setHasMoreItems(false);
                        }

                        // The adapter is given the activity's own list object, which the next load
                        // clears or extends.
                        commentAdapter.setData(comments);
                        commentAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }


}

/*
 * Shows one user's feed of type "comment" as a pull-to-refresh paging list. onCreate picks whose
 * feed to show: the UserInfo passed in the extras, or else the logged-in user id read from
 * preferences. It then builds the views and listeners and starts a CommentLoadTask with
 * "load_first". Each task checks the network on the UI thread, fetches up to 20 items in the
 * background, then parses them into ActionFeed objects and appends them to the shared comments
 * list. The same step advances pageIndex and hasMore, which later page loads rely on to choose
 * their offset.
 */
package cn.dorvebex.android.account.activity;

import cn.dorvebex.android.R;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import cn.dorvebex.android.account.adapter.TopicListAdapter;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.model.ActionFeed;
import cn.dorvebex.android.model.UserInfo;

import com.galvovik.listview.PullToRefreshPagingListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserCommentListActivity extends BaseCompatActivity {

    /**
     * Starts null and is created by the first non-empty response. First and pull-refresh loads
     * clear it, and after each parse it is handed to the adapter through setItems.
     */
    ArrayList<ActionFeed> comments;
    private TopicListAdapter commentAdapter;
    UserInfo userInfo;
    private long currentUserId;
    private boolean isMine = false;
    private View progressBar;
    private LinearLayout emptyView;
    PullToRefreshPagingListView listView;
    CommentLoadTask loadTask;

    String listType = "comment";
    /**
     * Counts the pages appended so far. The task multiplies it by 20 to get the request offset. A
     * first or refresh result resets it to 0 before appending and then increments it, so it is 1
     * after a refreshed full page.
     */
    private int pageIndex = 0;
    /**
     * True only when the last parsed page held 20 or more items.
     */
    boolean hasMore = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_comment_list);

        Bundle b = this.getIntent().getExtras();
        // The id is stored as a string with "0" as the default. A non-numeric stored value would
        // make parseLong throw NumberFormatException.
        currentUserId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
        if (b != null) {
            // The instanceof test turns an extra of the wrong type into null, so the fallback
            // below takes over.
            userInfo = b.getSerializable("user_info") instanceof UserInfo ? (UserInfo) b.getSerializable("user_info") : null;
            isMine = b.getBoolean("is_mine", isMine);
        }
        if (userInfo == null) {
            userInfo = new UserInfo();
            userInfo.userId = currentUserId;
        }

        // mContext must be set before initViews builds the adapter with it, and before the task's
        // onPreExecute uses it for the network check.
        mContext = this;

        initViews();
        setListeners();

        // 加载数据
        loadTask = new CommentLoadTask("load_first", userInfo.userId, listType);
        loadTask.execute();
    }

    private void setListeners() {
        listView.setOnItemClickListener(new UserCommentItemClickListener(this));
        listView.setPagingableListener(new UserCommentLoadMoreListener(this));
        listView.setOnRefreshListener(new UserCommentRefreshListener(this));
    }

    private void initViews() {
        setHeaderBack();
        setHeaderTitle("评论");
        initBackToTop();

        progressBar = findViewById(R.id.progress);
        emptyView = findViewById(R.id.empty_box);
        listView = findViewById(R.id.home_finding_list);
        // Paging stays off until a loaded page reports that more items exist.
        listView.setHasMoreItems(false);

        // comments is still null here; the loaded list reaches the adapter later through setItems
        // in onPostExecute.
        commentAdapter = new TopicListAdapter(mContext, comments, isMine);
        listView.setAdapter(commentAdapter);
    }

    /**
     * Handles "load_first" and "load_pull_refresh". Any other loadType is treated as a page
     * append, using the current pageIndex and keeping existing items. Each instance can be
     * executed only once, so every load creates a new task.
     */
    class CommentLoadTask extends AsyncTask<Object, Integer, String> {

        private Exception error;
        private boolean networkAvailable = false;
        private String loadType;
        private long userId;
        private String type;

        CommentLoadTask(String loadType, long userId, String type) {
            this.loadType = loadType;
            this.userId = userId;
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            // check network connection
            if (NetworkUtil.getNetworkState(mContext) == 0) {
                networkAvailable = false;
            } else {
                networkAvailable = true;
                emptyView.setVisibility(View.GONE);
                // A first load shows the full-screen progress view, and a refresh keeps it hidden.
                // Other load types leave it as it is.
                if ("load_first".equals(loadType)) {
                    progressBar.setVisibility(View.VISIBLE);
                } else if ("load_pull_refresh".equals(loadType)) {
                    emptyView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                }
            }
        }
        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try {
                if (networkAvailable) {
                    // The offset is pageIndex * 20, or 0 for a pull refresh. For example, pageIndex
                    // 2 asks for items 40 to 59.
                    result = UserApi.getUserFeed(userId, type, "load_pull_refresh".equals(loadType) ? 0 : pageIndex * 20, 20);
                }
            } catch (Exception e) {
                // The exception is kept and reported in onPostExecute, because views may only be
                // touched on the UI thread.
                error = e;
            }
            return result;
        }
        @Override
        protected void onPostExecute(String result) {
            if (!networkAvailable) {
                ToastUtil.showToast(UserCommentListActivity.this, "网络连接不可用，请稍后再试", MessageType.NET);
                // Both completion calls run so that whichever indicator is active is stopped.
                // hasMore is passed unchanged, so the paging state stays as it was.
                listView.onRefreshComplete();
                listView.loadComplete(hasMore, null);
                return;
            }
            progressBar.setVisibility(View.GONE);
            if ("load_pull_refresh".equals(loadType)) {
                listView.onRefreshComplete();
            }

            // Returning here happens before the list is cleared, so the items already shown stay
            // in place.
            if (error != null) {
                ToastUtil.showToast(UserCommentListActivity.this, error.getMessage(), MessageType.NET);
                return;
            }

            if (TextUtils.isEmpty(result)) {
                return;
            }

            // Clearing happens only after a non-empty response has arrived. If the request itself
            // fails, the old items remain.
            if ("load_first".equals(loadType) || "load_pull_refresh".equals(loadType)) {
                if (comments!=null) {
                    comments.clear();
                } else
                    comments = new ArrayList<ActionFeed>();
                pageIndex = 0;
            }

            ArrayList<ActionFeed> list = null;
            try {
                JSONObject jsonObject = new JSONObject(result);
                String errMsg = jsonObject.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    throw new Exception(errMsg);
                }
                JSONArray dataList = jsonObject.optJSONArray("data_list");
                if (dataList != null && dataList.length() > 0) {
                    list = new ArrayList<>();
                    for (int i = 0; i < dataList.length(); i++) {
                        JSONObject objTmp = dataList.optJSONObject(i);
                        ActionFeed feed = new ActionFeed(objTmp);
                        list.add(feed);
                    }
                }
            } catch (Exception e) {
                ToastUtil.showToast(UserCommentListActivity.this, "网络异常", MessageType.NET);
                return;
            }

            // Example: a page of 20 items sets hasMore true, while a page of 7 sets it false. An
            // empty or missing data_list appends nothing and leaves pageIndex unchanged.
            if (list != null && list.size() > 0) {
                if (list.size() < 20) {
                    hasMore = false;
                } else {
                    hasMore = true;
                }
                comments.addAll(list);
                pageIndex++;
                // loadComplete receives only the newly parsed page, whereas the adapter receives
                // the whole list below.
                listView.loadComplete(hasMore, list);
            } else {
                hasMore = false;
            }
            listView.setHasMoreItems(hasMore);
            commentAdapter.setItems(comments);
            commentAdapter.notifyDataSetChanged();
            // The empty view appears only when no items are held at all after the load.
            if (comments==null || comments.size()==0) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }
}

/*
 * Shows the user's saved items in a paged pull-to-refresh list that can switch into a multi-select
 * edit mode. CollectLoadTask checks the network, requests pages of 20 with the user token, an
 * offset and the optional searchKeyword, and on success replaces or extends collectItems before
 * handing the list, editMode and the keyword to the adapter. pageIndex and hasMore carry paging
 * state from one task to the next, and the listener classes each receive this activity to act on
 * its fields. openItem maps an item's type to a detail screen and starts it.
 */
package cn.dorvebex.android.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.account.adapter.NewsListAdapter;
import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.model.ResourceItem;
import cn.dorvebex.android.intent.LoginHelper;
import cn.dorvebex.android.discuss.model.Topic;
import cn.dorvebex.android.discuss.model.TopicGroup;
import cn.dorvebex.android.drugs.activity.DrugsDetailActivity;
import cn.dorvebex.android.group.activity.TopicPostListActivity;
import cn.dorvebex.android.guideline.activity.GuidelineDetailActivity;
import cn.dorvebex.android.learning.activity.NewsDetailActivity;

import com.galvovik.listview.PullToRefreshPagingDeleteListView;
import com.quick.jsbridge.bean.QuickBean;
import com.quick.jsbridge.view.QuickWebLoader;

import java.util.ArrayList;

/**
 * 收藏列表页
 */
public class UserCollectListActivity extends BaseCompatActivity {

    /**
     * Pages loaded since the last reset; the next request starts at pageIndex * 20, so after two
     * full pages it asks from offset 40.
     */
    private int pageIndex = 0;

    private String filterKeyword;
    /**
     * Null when no search is active; sent with each request and passed to the adapter on every
     * reload.
     */
    String searchKeyword;
    boolean hasMore;
    private String token;
    Activity activity;
    /**
     * Null until the first successful load; a first load or pull refresh empties it, other loads
     * append to it.
     */
    ArrayList<ResourceItem> collectItems;
    NewsListAdapter adapter;
    private RelativeLayout noResultLayout;
    private LinearLayout emptyLayout;
    private View progressView;
    PullToRefreshPagingDeleteListView listView;
    CollectLoadTask loadTask;
    TextView editButton;
    TextView selectAllButton;
    TextView deleteButton;
    TextView cancelButton;
    RelativeLayout bottomBar;
    LinearLayout selectAllLayout;
    LinearLayout deleteLayout;
    TextView selectedCountText;
    TextView cancelEditButton;
    boolean editMode = false;
    boolean selectAll = false;

    public UserCollectListActivity() {
        this.hasMore = false;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_user_collect_list);
        this.activity = this;
        // Read once here; when no token is stored, the empty default is what every request sends.
        this.token = PrefsHolder.userPrefs.getString("user_token", "");
        this.initViews();
        // collectItems is still null at this point; onPostExecute later hands the adapter the real
        // list through setItems.
        this.adapter = new NewsListAdapter(this.activity, this.collectItems);
        this.listView.setAdapter(this.adapter);
        // Listeners are attached after the adapter exists, since two of them are set on it.
        this.initListeners();
        this.loadTask = new CollectLoadTask("load_first");
        this.loadTask.execute();
    }

    public void onDestroy() {
        super.onDestroy();
        // A cancelled task does not run onPostExecute, so a late response cannot touch the views
        // of a destroyed activity.
        if (this.loadTask != null) {
            this.loadTask.cancel(true);
            this.loadTask = null;
        }

    }

    private void initListeners() {
        this.editButton.setOnClickListener(new UserCollectEditToggleClickListener(this));
        this.selectAllButton.setOnClickListener(new UserCollectSearchClickListener(this));
        this.adapter.setOnItemClickListener(new UserCollectItemClickListener(this));
        this.adapter.setOnActionClickListener(new UserCollectDeleteClickListener(this));
        this.listView.setPagingableListener(new UserCollectLoadMoreListener(this));
        this.listView.setOnRefreshListener(new UserCollectRefreshListener(this));
        this.deleteButton.setOnClickListener(new UserCollectEditClickListener(this));
        this.cancelButton.setOnClickListener(new UserCollectCancelEditClickListener(this));
        this.selectAllLayout.setOnClickListener(new UserCollectSelectAllClickListener2(this));
        this.deleteLayout.setOnClickListener(new UserCollectSelectAllClickListener(this));
        this.cancelEditButton.setOnClickListener(new UserCollectCancelClickListener(this));
    }

    private void initViews() {
        this.initHeaderBar();
        this.setHeaderTitle("收藏");
        this.initHeaderExtras();
        this.editButton = this.findViewById(R.id.tv_bar_edit);
        this.editButton.setText(R.string.edit_button_text);
        this.progressView = this.findViewById(com.shuyu.gsyvideoplayer.lib.R.id.progress);
        this.emptyLayout = this.findViewById(R.id.empty);
        this.listView = this.findViewById(R.id.plv_news);
        // Paging stays off until the first page reports whether more items exist.
        this.listView.setHasMoreItems(false);
        // 2 is ListView.CHOICE_MODE_MULTIPLE, so several rows can be checked at once;
        // updateSelectedCount reads that checked count.
        this.listView.setChoiceMode(2);
        this.noResultLayout = this.findViewById(R.id.no_result);
        this.selectAllButton = this.findViewById(R.id.tv_search);
        this.deleteButton = this.findViewById(R.id.tv_delete);
        this.cancelButton = this.findViewById(R.id.cancel);
        this.bottomBar = this.findViewById(R.id.bottom_bar);
        this.selectAllLayout = this.findViewById(R.id.select_all_layout);
        this.deleteLayout = this.findViewById(R.id.delete_layout);
        this.cancelEditButton = this.findViewById(R.id.tv_bar_cancel);
        this.selectedCountText = this.findViewById(R.id.selected_count_tv);
    }

    /**
     * 更新已选择收藏的数量
     */
    public void updateSelectedCount() {
        this.selectedCountText.setText("已选择" + this.listView.getCheckedItemCount() + "个收藏");
    }

    void openItem(ResourceItem item) {
        Intent intent = null;
        Bundle bundle = new Bundle();
        // The content type comes from the item's main and sub types; an empty result means no
        // screen handles it, so nothing opens.
        String content_type = LoginHelper.getContentType(item.resourceMainType, item.resourceSubType);
        if (TextUtils.isEmpty(content_type)) {
            return;
        }

        switch (content_type) {
            // news, research and case all open the news detail screen with the id and a category
            // string; case is sent as classical.
            case "news":
                bundle.putLong("content_id", item.resourceId);
                bundle.putString("cat", "news");
                bundle.putString("from", "user_collect_list");
                intent = new Intent(this.activity, NewsDetailActivity.class);
                break;
            case "research":
                bundle.putLong("content_id", item.resourceId);
                bundle.putString("cat", "research");
                bundle.putString("from", "user_collect_list");
                intent = new Intent(this.activity, NewsDetailActivity.class);
                break;
            case "case":
                bundle.putLong("content_id", item.resourceId);
                bundle.putString("cat", "classical");
                bundle.putString("from", "user_collect_list");
                intent = new Intent(this.activity, NewsDetailActivity.class);
                break;
            case "school":
                // School items open their url in the web loader; the bundle stays empty.
                intent = new Intent(this.activity, QuickWebLoader.class);
                intent.putExtra("bean", new QuickBean(item.url));
                break;
            case "topic":
                Topic topic = new Topic();
                topic.topicId = (int) item.resourceId;
                topic.title = item.title;
                // 描述格式为 "小组名#小组ID"
                if (!TextUtils.isEmpty(item.description) && item.description.contains("#")) {
                    // The description is split at the last '#'. For example, "Cardio#123" gives
                    // name "Cardio" and groupId 123. A missing or non-numeric id leaves groupId unset.
                    int sep = item.description.lastIndexOf('#');
                    String[] arrStr = {item.description.substring(0, sep), item.description.substring(sep + 1)};
                    topic.group = new TopicGroup();
                    topic.group.name = arrStr[0];
                    try {
                        topic.group.groupId = Integer.parseInt(arrStr[1]);
                    } catch (NumberFormatException e) {
                        // groupId keeps its default value
                    }
                }

                // The topic, with its group when one was parsed, travels in the bundle as a
                // Serializable.
                bundle.putSerializable("topic", topic);
                intent = new Intent(this.activity, TopicPostListActivity.class);
                break;
            case "guide":
                intent = new Intent(this.activity, GuidelineDetailActivity.class);
                // Guide and drug build a fresh bundle and attach it here; the block at the end
                // attaches the same bundle again.
                bundle = new Bundle();
                bundle.putLong("guideline_id", item.resourceId);
                bundle.putInt("sub_type", item.resourceSubType);
                bundle.putString("from", "user_collect_list");
                intent.putExtras(bundle);
                break;
            case "drug":
                intent = new Intent(this.activity, DrugsDetailActivity.class);
                bundle = new Bundle();
                bundle.putString("detailId", item.resourceIdText);
                bundle.putString("collect_name", item.title);
                intent.putExtras(bundle);
        }

        // An unknown content type leaves intent null, so nothing starts.
        if (intent != null) {
            intent.putExtras(bundle);
            this.startActivity(intent);
        }

    }

    class CollectLoadTask extends AsyncTask<Object, Integer, String> {
        /**
         * Compared against load_first and load_pull_refresh; any other value is handled as a
         * further page that is appended.
         */
        private String loadType;
        private Exception exception;
        /**
         * Set on the UI thread in onPreExecute and read by both later steps, so one network check
         * decides the whole task.
         */
        private boolean networkAvailable = false;

        CollectLoadTask(String loadType) {
            this.loadType = loadType;
        }

        protected void onPostExecute(String response) {
            // With no network, only the list's loading state is completed.
            if (!this.networkAvailable) {
                UserCollectListActivity.this.listView.onRefreshComplete();
                ToastUtil.showToast(UserCollectListActivity.this, "网络连接不可用，请稍后再试", MessageType.NET);
            } else {
                UserCollectListActivity.this.progressView.setVisibility(View.GONE);
                UserCollectListActivity.this.listView.onRefreshComplete();
                if (this.exception != null) {
                    ToastUtil.showToast(UserCollectListActivity.this, this.exception.getMessage(), MessageType.NET);
                } else if (!TextUtils.isEmpty(response)) {
                    // Reached only for a non-empty response; an empty one just ends the refresh
                    // and changes nothing else.
                    ArrayList<ResourceItem> items;
                    try {
                        // A parse failure returns before any state changes, so collectItems and
                        // pageIndex stay as they were.
                        items = LoginHelper.parseContentList(response);
                    } catch (Exception e) {
                        ToastUtil.showToast(UserCollectListActivity.this, e.getMessage());
                        return;
                    }

                    if ("load_first".equals(this.loadType) || "load_pull_refresh".equals(this.loadType)) {
                        // The existing list is emptied when present, otherwise created; pageIndex
                        // restarts at 0 and becomes 1 once this page is added.
                        if (UserCollectListActivity.this.collectItems != null) {
                            UserCollectListActivity.this.collectItems.clear();
                        } else {
                            UserCollectListActivity.this.collectItems = new ArrayList();
                        }
                        UserCollectListActivity.this.pageIndex = 0;
                    }

                    if (items != null && items.size() > 0) {
                        // A short page is the last one: 20 items set hasMore and the next offset
                        // becomes pageIndex * 20, while 7 items stop paging.
                        if (items.size() < 20) {
                            UserCollectListActivity.this.hasMore = false;
                        } else {
                            UserCollectListActivity.this.hasMore = true;
                        }

                        UserCollectListActivity.this.collectItems.addAll(items);
                        ++UserCollectListActivity.this.pageIndex;
                        UserCollectListActivity.this.listView.setHasMoreItems(UserCollectListActivity.this.hasMore);
                        UserCollectListActivity.this.listView.loadComplete(UserCollectListActivity.this.hasMore, items);
                    } else {
                        // An empty page stops paging without advancing pageIndex; after a first
                        // load or refresh the list is left empty.
                        UserCollectListActivity.this.hasMore = false;
                        UserCollectListActivity.this.listView.setHasMoreItems(false);
                    }

                    if (UserCollectListActivity.this.searchKeyword != null) {
                        UserCollectListActivity.this.adapter.setItems(UserCollectListActivity.this.collectItems, UserCollectListActivity.this.editMode, UserCollectListActivity.this.searchKeyword);
                    } else {
                        UserCollectListActivity.this.adapter.setItems(UserCollectListActivity.this.collectItems, UserCollectListActivity.this.editMode, (String) null);
                    }

                    UserCollectListActivity.this.adapter.notifyDataSetChanged();
                    // With either keyword set, only the no-result layout is hidden, and the empty
                    // layout and edit button are left as they were.
                    if (UserCollectListActivity.this.filterKeyword != null) {
                        UserCollectListActivity.this.noResultLayout.setVisibility(View.GONE);
                    } else if (UserCollectListActivity.this.searchKeyword != null) {
                        UserCollectListActivity.this.noResultLayout.setVisibility(View.GONE);
                    } else if (UserCollectListActivity.this.collectItems == null || UserCollectListActivity.this.collectItems.size() == 0) {
                        // With no keywords and no items, the empty layout is shown and the edit
                        // button is hidden.
                        UserCollectListActivity.this.emptyLayout.setVisibility(View.VISIBLE);
                        UserCollectListActivity.this.noResultLayout.setVisibility(View.GONE);
                        UserCollectListActivity.this.editButton.setVisibility(View.INVISIBLE);
                    } else if (UserCollectListActivity.this.filterKeyword == null || UserCollectListActivity.this.filterKeyword.equals("") || UserCollectListActivity.this.searchKeyword == null || UserCollectListActivity.this.searchKeyword.equals("")) {
                        // Reached only when both keywords are null, so this test always passes:
                        // with items present, both the empty and the no-result layouts are hidden.
                        UserCollectListActivity.this.emptyLayout.setVisibility(View.GONE);
                        UserCollectListActivity.this.noResultLayout.setVisibility(View.GONE);
                        UserCollectListActivity.this.editButton.setVisibility(View.INVISIBLE);
                    }
                }
            }

        }

        protected void onPreExecute() {
            // 网络状态为 0 表示无可用网络
            this.networkAvailable = NetworkUtil.getNetworkState(UserCollectListActivity.this.activity) != 0;
            // Without a network nothing changes here; doInBackground skips the request and
            // onPostExecute shows the toast.
            if (this.networkAvailable) {
                UserCollectListActivity.this.emptyLayout.setVisibility(View.GONE);
                // A first load shows the full-screen progress view; a pull refresh hides it, and
                // other load types leave it as it is.
                if ("load_first".equals(this.loadType)) {
                    UserCollectListActivity.this.progressView.setVisibility(View.VISIBLE);
                } else if ("load_pull_refresh".equals(this.loadType)) {
                    UserCollectListActivity.this.progressView.setVisibility(View.GONE);
                }

            }
        }

        protected String doInBackground(Object... args) {
            String jsonData = null;

            try {
                if (this.networkAvailable) {
                    // Offset is pageIndex * 20, or 0 for a pull refresh, with a limit of 20.
                    // searchKeyword may be null. With no network, no request is made and null is
                    // returned.
                    int offset = "load_pull_refresh".equals(this.loadType) ? 0 : UserCollectListActivity.this.pageIndex * 20;
                    jsonData = UserApi.getCollectListV3(UserCollectListActivity.this.token, offset, 20, UserCollectListActivity.this.searchKeyword);
                }
            } catch (Exception ex) {
                // Kept for onPostExecute, which shows its message; jsonData stays null.
                this.exception = ex;
            }

            return jsonData;
        }
    }
}

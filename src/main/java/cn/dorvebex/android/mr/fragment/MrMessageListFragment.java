/*
 * Shows the message list for the record passed in the arguments, with a header of tags that filter
 * the list. onCreate reads the record and the stored user token, and onCreateView builds the
 * views, attaches the adapter and starts a MessageLoadTask. The task fetches one page off the main
 * thread. Back on the main thread it fills the tag header, copies several flags onto mrDetail,
 * chooses between the list and a tip, and hands the parsed items to the adapter. reload, a tag
 * click and a return from an unread message each start a new load with the current tagId.
 */
package cn.dorvebex.android.mr.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.base.BaseFragment;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.mr.activity.MessageDetailActivity;
import cn.dorvebex.android.mr.activity.MrAccountHomeActivity;
import cn.dorvebex.android.feed.adapter.DebateAdapter;
import cn.dorvebex.android.feed.adapter.FeedTagAdapter;
import cn.dorvebex.android.feed.model.FeedItem;
import cn.dorvebex.android.feed.model.MrDetail;
import cn.dorvebex.android.feed.model.TagInfo;
import cn.dorvebex.android.feed.util.MessageParser;
import cn.dorvebex.android.api.ApiClient3;
import cn.dorvebex.android.support.recyclerview.layoutmanager.ABaseLinearLayoutManager;
import cn.dorvebex.android.support.recyclerview.listener.OnItemClickListener;
import cn.dorvebex.android.support.recyclerview.listener.OnLoadMoreListener;

import com.flowlayout.FlowLayout;
import com.flowlayout.TagFlowLayout;
import com.zhouyou.recyclerview.XRecyclerView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MrMessageListFragment extends BaseFragment implements DebateAdapter.ItemEnableCallback {

    /**
     * Most recent load task, kept so that onDestroy and reload can cancel it. Each new load
     * overwrites it.
     */
    MessageLoadTask loadTask;

    /**
     * Read once in onCreate. It is an empty string when no token is stored.
     */
    private String userToken;

    /**
     * Built from the first response that carries aTags. Later responses rebuild it only while it
     * is null or empty.
     */
    ArrayList<TagInfo> tags;
    /**
     * Selected tag filter. It stays null until a tag is clicked and is passed unchanged to each
     * new task.
     */
    Integer tagId;

    private DebateAdapter messageAdapter;
    private FeedTagAdapter tagAdapter;
    /**
     * Null when the adapter is built in onCreateView. Each completed load replaces it, and
     * onItemClick indexes into it by position.
     */
    private ArrayList<DebateAdapter.DebateItem> messages;
    // XRecyclerView 相关变量
    private LinearLayout footerView;
    private LinearLayout loadMoreLayout;
    private TextView loadMoreText;
    private XRecyclerView recyclerView;
    private View headerView;
    private Activity activity;

    // 页码：当前页 默认为0
    private int page = 0;

    /**
     * Record from the arguments. MessageLoadTask overwrites several of its fields from each
     * response.
     */
    MrDetail mrDetail;

    // 是否需要刷新，0 ：不需要 1：需要
    public int needRefresh = 0;

    /**
     * 没有关注的提示语
     */
    private TextView noFollowTip;

    /**
     * Shown only while a "load_first" request runs.
     */
    private View progressView;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 comes only from openMessageDetail for unread items. Returning from that
        // screen reloads the first page with the current tag, whatever resultCode and data hold.
        if (requestCode == 0) {
            loadTask = new MessageLoadTask("load_first", mrDetail.id, tagId);
            loadTask.execute();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs arguments set as newInstance sets them, because getArguments() would otherwise be
        // null.
        mrDetail = (MrDetail)getArguments().getSerializable("mr");
        activity = getActivity();
        SharedPreferences preferences = PrefsHolder.userPrefs;
        userToken = preferences.getString("user_token", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.mr_message_list_fm, container, false);
        initViews(v);
        initListeners();

        // messages is still null at this point, and the first load fills it later through
        // setItems.
        messageAdapter = new DebateAdapter(activity, messages, null, null);
        messageAdapter.setItemCallback(this);

        this.recyclerView.setAdapter(messageAdapter);

        // The first load starts as soon as the view exists, so tagId is null and the list is
        // unfiltered.
        loadTask = new MessageLoadTask("load_first", mrDetail.id, tagId);
        loadTask.execute();
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            // A cancelled AsyncTask skips onPostExecute, so no result touches views after
            // destruction.
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    @Override
    public boolean isItemEnabled(int position) {
        // Returns false for every position.
        return false;
    }

    @Override
    public void onItemClick(int position) {
        // position indexes messages directly, so it must be within the list the adapter was last
        // given.
        DebateAdapter.DebateItem clickedDebateItem = messages.get(position);
        if (clickedDebateItem == null) return;
        openMessageDetail(clickedDebateItem, position);
    }

    public void reload() {
        if (loadTask != null) {
            // Cancelling first keeps an older response from overwriting the newer one in
            // onPostExecute.
            loadTask.cancel(true);
        }
        loadTask = new MessageLoadTask("load_first", mrDetail.id, tagId);
        loadTask.execute();
        // Hides any tip left by showNoFollowTip. The new response can show it again.
        noFollowTip.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * 切换标签头部的显示
     */
    boolean hasFeedTag = false;
    /**
     * Flips hasFeedTag. When the flag is true it calls n on the header and clears the flag;
     * otherwise it adds the header and sets the flag. It returns the new value.
     */
    public boolean toggleHeader() {

        if (hasFeedTag) {
            recyclerView.n(headerView);
            hasFeedTag = false;
        } else {
            recyclerView.addHeaderView(headerView);
            hasFeedTag = true;
        }
        return hasFeedTag;
    }

    public void showNoFollowTip(String tip) {
        recyclerView.setVisibility(View.GONE);
        if (TextUtils.isEmpty(tip)) {
            // A null or empty tip falls back to the resource text with the record name and count,
            // so a messageCount of 12 gives "12条".
            tip = getResources().getString(R.string.mr_no_follow_tip, mrDetail.name, mrDetail.messageCount + "条");
        }
        // The tip is parsed as HTML, so both the resource text and caller text may carry markup.
        noFollowTip.setText(Html.fromHtml(tip));
        noFollowTip.setVisibility(View.VISIBLE);
    }

    /**
     * onCreate reads back only the "mr" key.
     */
    public static MrMessageListFragment newInstance(MrDetail mrDetail) {
        MrMessageListFragment fragment = new MrMessageListFragment();
        Bundle args = new Bundle();
        args.putSerializable("mr", mrDetail);
        fragment.setArguments(args);
        return fragment;
    }

    private void initViews(View view) {
        // 加载进度条
        progressView = view.findViewById(R.id.progress);
        // XRecyclerView
        this.recyclerView = (XRecyclerView) view.findViewById(R.id.rv_scrollableview);
        this.recyclerView.setHasFixedSize(true);

        ABaseLinearLayoutManager layoutManager = new ABaseLinearLayoutManager(activity);
        layoutManager.k(1);
        // 设置 item 点击事件
        layoutManager.a(recyclerView, new OnItemClickListener() {
            @Override
            public void onItemClick(final RecyclerView parent, final View view,
                                    final int position) {

            }

            @Override
            public void onItemLongClick(final RecyclerView parent,
                                        final View view, final int position) {

            }
        });
        // 设置加载更多监听
        layoutManager.M().a(recyclerView, new OnLoadMoreListener() {
            @Override
            public void onItemLoadMore() {

            }
        });

        this.recyclerView.setLayoutManager(layoutManager);

        // The footer is inflated without a parent. "load_more" loads toggle its spinner and text.
        footerView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.list_footer, null);
        loadMoreLayout = (LinearLayout) footerView.findViewById(R.id.layout_loading_more);
        loadMoreText = (TextView) footerView.findViewById(R.id.tv_load_more);

        // 关注不存在，或未关注病历时提示
        this.noFollowTip = (TextView) view.findViewById(R.id.tv_no_follow_tip);

        // HeaderView，显示关注tag
        headerView = LayoutInflater.from(activity).inflate(R.layout.mr_feed_list_header_tag_inc, null);

        // tags and tagId are both still null here, so the tag adapter starts empty until the first
        // response arrives.
        TagFlowLayout tfFeedTag = (TagFlowLayout) headerView.findViewById(R.id.tf_feed_tag);
        tagAdapter = new FeedTagAdapter(activity, tags);
        tagAdapter.setSelectedTagId(tagId);
        tfFeedTag.setAdapter(tagAdapter);

        // The header is always attached at first. onPostExecute calls n on it when a response has
        // no tags.
        this.recyclerView.addHeaderView(headerView);
    }

    private void openMessageDetail(DebateAdapter.DebateItem debateItem, int position) {
        FeedItem feedItem = debateItem.feedItem;
        // Attaches the record to the item so that the detail screen receives both under "data".
        feedItem.mrDetail = mrDetail;

        Bundle bundle = new Bundle();
        bundle.putSerializable("data", feedItem);
        Intent intent = new Intent(activity, MessageDetailActivity.class);
        intent.putExtras(bundle);

        // Only unread items (readStatus 0) open for a result, so only those trigger a reload on
        // return.
        if (debateItem.feedItem.readStatus == 0){
            needRefresh = 1;
            // 返回后在 onActivityResult 中重新加载列表
            startActivityForResult(intent, 0);
        } else {
            startActivity(intent);
        }
    }

    private void initListeners() {

    }

    /**
     * 消息列表
     */
    class MessageLoadTask extends AsyncTask<Object, Integer, String> {
        // 操作：load_first 加载第一页，load_more 加载更多
        private String action;
        // 异常信息
        private Exception error;

        private long mrId;

        /**
         * Copied at construction, so a later tag click does not change a request that is already
         * running.
         */
        private Integer tagId;

        MessageLoadTask(String action, long mrId, Integer tagId) {
            this.action = action;
            this.mrId = mrId;
            this.tagId = tagId;
        }

        @Override
        protected void onPreExecute() {
            // load_first shows the progress view, load_pull_refresh hides it and resets page to 0,
            // and load_more swaps the footer text for the spinner.
            if ("load_first".equals(action)) {
                progressView.setVisibility(View.VISIBLE);
            } else if ("load_pull_refresh".equals(action)) {
                progressView.setVisibility(View.GONE);
                page = 0;
            } else if ("load_more".equals(action)) {
                loadMoreText.setVisibility(View.GONE);
                loadMoreLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(Object... objects) {
            // Stays null when the call throws, and error is set instead for onPostExecute.
            String result = null;
            try {
                // 按页码请求消息列表
                result = ApiClient3.getMrMessageList(userToken, mrId, tagId, page + 1, 20);
            } catch (Exception e) {
                error = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // The loading UI is restored before the error check, so spinners also hide on failure.
            if ("load_first".equals(action)) {
                progressView.setVisibility(View.GONE);
            } else if ("load_more".equals(action)) {
                loadMoreLayout.setVisibility(View.GONE);
                loadMoreText.setVisibility(View.VISIBLE);
            } else if ("load_pull_refresh".equals(action)) {
            }
            // Network failures show a toast and leave the list and header as they were.
            if (error != null) {
                ToastUtil.showError(
                        getActivity(),
                        error.getMessage(),
                        MessageType.NET
                );
                return;
            }

            // An empty body ends the load silently.
            if (TextUtils.isEmpty(result)) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(result);
                // When success is false and msg is not empty, the exception lands in the catch
                // below as a toast. When success is false and msg is empty, parsing continues.
                if (!jsonObject.optBoolean("success")) {
                    String msg = jsonObject.optString("msg");
                    if (!TextUtils.isEmpty(msg)) {
                        throw new Exception(msg);
                    }
                }

                JSONObject datalistFeedTag = jsonObject.optJSONObject("datalist");
                if (datalistFeedTag != null) {
                    JSONArray aTags = datalistFeedTag.optJSONArray("aTags");
                    if (aTags == null || aTags.length() <= 0) {
                        // A missing or empty aTags array calls n on the header.
                        recyclerView.n(headerView);
                    } else {
                        // 更新Activity前台显示数据
                        if (getActivity() instanceof MrAccountHomeActivity) {
                            if (((MrAccountHomeActivity) getActivity()).mrAccount != null) {
                                // 标记已有关注标签
                                ((MrAccountHomeActivity) getActivity()).mrAccount.setHas_feed_tag(true);
                                hasFeedTag = true;
                            }
                        }

                        // Tags are built once and cached. Later responses keep the first list even
                        // if the server sends different tags.
                        if (tags == null || tags.size() == 0) {
                            tags = new ArrayList<>();
                            for (int i = 0; i < aTags.length(); i++) {
                                JSONObject objTag = aTags.optJSONObject(i);
                                TagInfo tag = new TagInfo();
                                tag.tagId = objTag.optInt("tag_id");
                                tag.tagName = objTag.optString("tag_name");
                                tag.tagCount = objTag.optInt("tag_count");
                                tags.add(tag);
                            }
                            tagAdapter.setTags(tags);
                            // 设置标签点击事件
                            tagAdapter.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                                @Override
                                public boolean onTagClick(View view, int position, FlowLayout parent) {
                                    // 选中标签后重新请求数据
                                    MrMessageListFragment.this.tagId = tags.get(position).tagId;
                                    reload();
                                    return true;
                                }
                            });
                        }
                        if(tags != null && tags.size() > 0){
                            // 设置选中
                            tagAdapter.setSelectedTagId(MrMessageListFragment.this.tagId);
                        }
                        tagAdapter.notifyDataChanged();
                    }
                }

                // Items are parsed from the whole response text, not from the datalist object.
                messages = MessageParser.parseItems(result, 1);

                JSONObject object = jsonObject.optJSONObject("datalist");
                if (object != null) {
                    mrDetail.closeQaFlag = object.optInt("close_qa_flag");   // ask doctor 是否关闭
                    mrDetail.hideQaFlag = object.optInt("hide_qa_flag");  // question 是否隐藏
                    mrDetail.introduction = object.optString("introduction");
                    mrDetail.emrBackground = object.optString("emr_background");
                }
                // 未读与已读消息总数
                int foloowCount = object == null ? 0 : object.optInt("iNoRead", 0) + object.optInt("iIsRead", 0);

                // The count is iNoRead plus iIsRead, so 3 unread and 0 read gives 3 and the list
                // stays. With a count of 0, an unfollowed record shows the default tip and follow
                // buttons, and a followed one shows the "正在更新" tip.
                if (mrDetail.followStatus == 0) {
                    if (foloowCount == 0) {
                        // 未关注，并且没有关注数据
                        showNoFollowTip((String)null);
                        // These views are looked up in the host activity, whose layout must
                        // contain both ids.
                        activity.findViewById(R.id.tv_follow_add).setVisibility(View.VISIBLE);
                        activity.findViewById(R.id.tv_follow_cancel).setVisibility(View.GONE);

                        if (activity instanceof MrAccountHomeActivity) {
                            ((MrAccountHomeActivity) activity).setFollowState(false);
                        }
                    }
                } else {
                    if (foloowCount == 0) {
                        showNoFollowTip("正在更新 敬请期待");
                    }
                }
                messageAdapter.setItems(messages);
                messageAdapter.c();
                // Load-more is switched off after every load, so only the requested page of up to
                // 20 items is listed.
                recyclerView.setLoadingMoreEnabled(false);
            } catch (Exception e) {
                // Both the server msg thrown above and JSON parse errors end here as a plain
                // toast.
                ToastUtil.showMessage(getActivity(), e.getMessage());
            }
        }
    }
}

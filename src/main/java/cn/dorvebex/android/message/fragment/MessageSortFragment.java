/*
 * Lists one account's messages in a chosen sort order, with an optional row of tags above the list
 * that filters them. Every load goes through TagMessageLoadTask, which calls MrApi.getOneMrList
 * with the current selectedTagId and messageSort. Back on the main thread it builds the tag header
 * once, records server counts, picks an empty-state text, updates the shared mrInfo and replaces
 * the adapter's items. Loads start from onCreateView, reload, onActivityResult, a tag tap and the
 * scroll-bottom listener. Each new task is stored in loadTask, and the reload, tag and listener
 * paths cancel the previous one first; onDestroy cancels the last.
 */
package cn.dorvebex.android.message.fragment;

import android.app.Activity;
import android.content.Intent;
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

import cn.dorvebex.android.api.MrApi;
import cn.dorvebex.android.base.BaseFragment;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.message.adapter.FlowTagAdapter;
import cn.dorvebex.android.message.adapter.SectionAdapter;
import cn.dorvebex.android.mr.model.DoctorInfo;
import cn.dorvebex.android.mr.model.MessageData;
import cn.dorvebex.android.mr.model.TextValue;
import cn.dorvebex.android.message.util.MessageParser;
import cn.dorvebex.android.mr.activity.MessageDetailActivity;
import cn.dorvebex.android.mr.activity.MrAccountHomeActivity;
import cn.dorvebex.android.support.recyclerview.layoutmanager.ABaseLinearLayoutManager;

import com.flowlayout.TagFlowLayout;
import com.shuyu.gsyvideoplayer.lib.R;
import com.zhouyou.recyclerview.XRecyclerView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageSortFragment extends BaseFragment implements SectionAdapter.SectionItemListener {

    /**
     * Becomes 1 when an unread message is opened for a result; nothing in this class resets it.
     */
    public int refreshOnResult = 0;

    /**
     * Account shown here. The load task writes its Q&A flags, introduction and background, and
     * openMessage attaches it to each opened message.
     */
    DoctorInfo mrInfo;
    private Activity activity;
    private String userToken;

    // message list
    private XRecyclerView recyclerView;
    private View progressView;
    private ArrayList<SectionAdapter.SectionItem> messages;
    private SectionAdapter adapter;
    private LinearLayout footerView;
    private LinearLayout loadMoreView;
    private TextView footerText;
    private TextView emptyText;

    // tag list
    private View tagHeader;
    private FlowTagAdapter tagAdapter;
    TagMessageLoadTask loadTask;

    /**
     * Tags from the first response that carried any: value is the tag id, label the name, flag the
     * per-tag count. The list is built only while null or empty, so later responses keep it.
     */
    ArrayList<TextValue> tags;
    /**
     * Null until the user taps a tag, and passed as-is to every request, so the first load sends a
     * null tag id.
     */
    Integer selectedTagId;

    /**
     * Sort order from the "messagesort" argument, sent unchanged with every request.
     */
    int messageSort;

    /**
     * Requests ask for page pageIndex + 1 with 20 items. Only a "load_pull_refresh" task resets
     * it, to 0, so with this start value the server is asked for page 1.
     */
    private int pageIndex = 0;
    // 在帐号主页中的标签
    boolean inAccountHome = false;

    // 服务器的消息排序方式
    private int serverSort;
    // 消息数量
    private int msgCount;
    /**
     * serverSort, msgCount and zeroCount are copied from "aOther" when it is present; otherwise
     * they keep an earlier response's values. msgCount picks the empty-state branch after each
     * load.
     */
    private int zeroCount;

    /**
     * Arguments carry the account under "mr" and the sort under "messagesort"; onCreate reads
     * both, so build the fragment here.
     */
    public static MessageSortFragment newInstance(DoctorInfo mrInfo, int sort) {
        MessageSortFragment fragment = new MessageSortFragment();
        Bundle args = new Bundle();
        args.putSerializable("mr", mrInfo);
        args.putInt("messagesort", sort);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 接收传递过来的参数
        mrInfo = (DoctorInfo) getArguments().getSerializable("mr");
        messageSort = getArguments().getInt("messagesort");

        this.activity = getActivity();
        // 获取用户标识
        userToken =  PrefsHolder.userPrefs.getString("user_token", "");
    }

    @Override
    public View onCreateView(
        final LayoutInflater inflater,
        ViewGroup container,
        Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mr_message_detail, container, false);
        initViews(rootView);

        initPlaceholder();

        // messages is still null at this point; the load task fills the list later through
        // adapter.setItems.
        adapter = new SectionAdapter(activity, messages,null, null);
        adapter.setClickListener(this);
        // 设置RecyclerView使用的Adapter
        recyclerView.setAdapter(adapter);

        // 开始加载数据
        loadTask = new TagMessageLoadTask("load_first", mrInfo.userId, selectedTagId, messageSort);
        loadTask.execute();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling with interruption keeps onPostExecute from running, so no view is touched
        // after destroy.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 comes from openMessage for an unread message. On return the list reloads
        // with the current tag and sort, whatever the result code.
        switch (requestCode) {
            case 0:
                // 刷新列表
                loadTask = new TagMessageLoadTask("load_first", mrInfo.userId, selectedTagId, messageSort);
                loadTask.execute();
                break;
        }
    }

    @Override
    public void onItemClick(int position) {
        // The position indexes messages, the list last handed to the adapter.
        SectionAdapter.SectionItem msgItem = messages.get(position);
        if (msgItem == null) {
            return;
        }

        // 打开医业信息详情
        openMessage(msgItem, position);
    }

    @Override
    public boolean onItemLongClick(int position) {
        return false;
    }

    /**
     * Cancels any running load and restarts with "load_first" and the current tag and sort. It
     * clears an earlier empty state by hiding emptyText and showing the list; the new result may
     * show it again.
     */
    public void reload() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new TagMessageLoadTask("load_first", mrInfo.userId, selectedTagId, messageSort);
        loadTask.execute();
        emptyText.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    // 1：在本页关注或取消关注过，返回时告知上一页
    public int status = 0;

    /** 已关注：重新加载消息 */
    public void showLoggedIn() {
        status = 1;
        reload();
    }

    /** 已取消关注：重新加载消息 */
    public void showLoggedOut(String msg) {
        status = 1;
        reload();
    }

    private void initPlaceholder() {}

    /**
     * 全部消息为空的提示
     */
    public void showEmptyMessage(String msg) {
        // 隐藏消息列表
        recyclerView.setVisibility(View.GONE);

        // 显示提示信息，为空时使用默认提示
        if (TextUtils.isEmpty(msg)) {
            // The default text formats mr_account_home_empty with the manager name and the
            // attention count plus a 条 suffix, so a count of 5 gives "5条".
            msg = getResources().getString(R.string.mr_account_home_empty, mrInfo.managerName, mrInfo.attentionMessageCount + "条");
        }

        // Html.fromHtml renders markup, so both given and default texts may carry HTML tags.
        emptyText.setText(Html.fromHtml(msg));
        emptyText.setVisibility(View.VISIBLE);
    }

    private void initViews(View rootView) {
        progressView = rootView.findViewById(R.id.progress);

        // 设置RecyclerView
        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);

        // Pinned-view callbacks: the attach listener starts "load_more" loads when the list
        // detaches at its bottom, and the scroll listener does nothing.
        ABaseLinearLayoutManager layoutManager = new ABaseLinearLayoutManager(activity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        layoutManager.attachPinnedView(recyclerView, new MessageSortLoadMoreListener(this));
        layoutManager.getPinnedHelper().addScrollListener(recyclerView, new MessageSortScrollListener(this));

        // 设置布局管理器
        recyclerView.setLayoutManager(layoutManager);

        // 实例化底部布局
        footerView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.layout_load_more, null);
        loadMoreView = footerView.findViewById(R.id.load_more_loading_view);
        footerText = footerView.findViewById(R.id.load_more_load_end_view);

        emptyText = rootView.findViewById(R.id.empty_text);

        // 展示tag列表
        tagHeader = LayoutInflater.from(activity).inflate(R.layout.mr_message_header, null);
        TagFlowLayout mTagFlowLayout = tagHeader.findViewById(R.id.id_flowlayout);
        // 初始化数据，并且设置adapter
        tagAdapter = new FlowTagAdapter(activity, tags);
        tagAdapter.setSelectedId(selectedTagId);
        mTagFlowLayout.setAdapter(tagAdapter);
        recyclerView.addHeaderView(tagHeader);
    }

    private void openMessage(SectionAdapter.SectionItem msgItem, int position){
        // The account is set on the message object before it is serialized into the Intent, so the
        // detail screen gets both together.
        MessageData message = msgItem.message;
        // 关联账号信息
        message.mrInfo = mrInfo;
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", message);
        Intent intent = new Intent(activity, MessageDetailActivity.class);
        intent.putExtras(bundle);

        // Only unread messages use request code 0, which makes onActivityResult reload the list on
        // return.
        if (msgItem.message.isRead == 0) {
            // 返回后刷新
            refreshOnResult = 1;
            startActivityForResult(intent, 0);
        } else {
            startActivity(intent);
        }
    }

    class TagMessageLoadTask extends AsyncTask<Object, Integer, String> {
        private String action;
        private long mrId;
        /**
         * Nullable; null means no tag filter has been chosen.
         */
        private Integer tagId;
        Integer sortType;

        private Exception error;

        TagMessageLoadTask(String action, long mrId, final Integer tagId, int sortType) {
            this.action = action;
            this.mrId = mrId;
            this.tagId = tagId;
            this.sortType = sortType;
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try {
                // pageIndex is read here on the background thread when the request is built.
                result = MrApi.getOneMrList(userToken, mrId, tagId, sortType, pageIndex + 1, 20);
            } catch (Exception e) {
                error = e;
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            // The mode picks the indicator. "load_first" shows the center progress and "load_more"
            // swaps the footer end text for its spinner. "load_pull_refresh" hides the progress
            // and resets the page to 0.
            if ("load_first".equals(action)) {
                // 显示加载的indicator
                progressView.setVisibility(View.VISIBLE);
            } else if ("load_pull_refresh".equals(action)) {
                progressView.setVisibility(View.GONE);
                pageIndex = 0;
            } else if ("load_more".equals(action)) {
                footerText.setVisibility(View.GONE);
                loadMoreView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if ("load_first".equals(action)) {
                progressView.setVisibility(View.GONE);
            } else if ("load_pull_refresh".equals(action)) {
            } else if ("load_more".equals(action)) {
                loadMoreView.setVisibility(View.GONE);
                footerText.setVisibility(View.VISIBLE);
            }

            if (error != null) {
                // 处理操作异常
                ToastUtil.showToast(getActivity(), error.getMessage(), MessageType.NET);
            } else {
                // No error and an empty body end here without touching the list or the empty
                // state.
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                try {
                    // json数据解析
                    JSONObject respObj = new JSONObject(result);
                    boolean success = respObj.optBoolean("success");
                    // Without a server msg, a false success flag is ignored and parsing continues;
                    // with one, the throw lands in the catch and becomes a toast.
                    if (!success) {
                        String errMsg = respObj.optString("msg");
                        if (!TextUtils.isEmpty(errMsg)) {
                            // 数据请求异常
                            throw new Exception(errMsg);
                        }
                    }

                    // 获取标签数组
                    JSONObject datalist =  respObj.optJSONObject("datalist");
                    if (datalist != null) {
                        JSONArray jTags = datalist.optJSONArray("aTags");
                        if (jTags != null && jTags.length() > 0) {
                            // tag标签生成时，设置标志
                            if (getActivity() instanceof MrAccountHomeActivity
                                    && ((MrAccountHomeActivity) getActivity()).tabLayout != null) {
                                inAccountHome = true;
                            }

                            // Tags are built only once. Later responses skip this block and only
                            // re-apply the selection and refresh, so the shown counts stay those
                            // of the first response with tags.
                            if (tags == null || tags.size() == 0) {
                                tags = new ArrayList<TextValue>();
                                for (int i = 0; i < jTags.length(); i++) {
                                    JSONObject jO = jTags.optJSONObject(i);
                                    TextValue entity = new TextValue();
                                    entity.value = jO.optInt("tag_id");
                                    entity.label = jO.optString("tag_name");
                                    // 保存每个tag的消息数量
                                    entity.flag = jO.optInt("tag_count");
                                    tags.add(entity);
                                }

                                tagAdapter.setTags(tags);
                                // 为tag设置选中监听器
                                tagAdapter.setOnTagSelectedListener(new TagSelectListener(this));
                            }

                            // 确定标签默认的选中状态
                            if (tags != null && tags.size() > 0) {
                                tagAdapter.setSelectedId(selectedTagId);
                            }
                            // Refresh runs on every response that has tags, even when the list
                            // already existed.
                            tagAdapter.refreshTags();
                        } else {
                            // 无标签时移除标签头部
                            recyclerView.removeHeaderView(tagHeader);
                        }

                        JSONObject other = datalist.optJSONObject("aOther");
                        if (other != null) {
                            // 服务器的消息排序方式
                            serverSort = other.optInt("message_sort");
                            // 消息数量
                            msgCount = other.optInt("msg_count");
                            zeroCount = other.optInt("zero_count");
                        }
                    }

                    // Items are parsed from the raw string with mode 1, apart from the JSON walk
                    // above.
                    messages = MessageParser.parseSectionItems(result, 1);

                    JSONObject datalist2 = respObj.optJSONObject("datalist");

                    if (datalist2 != null) {
                        // 保存问答标志
                        mrInfo.closeQaFlag = datalist2.optInt("close_qa_flag");
                        mrInfo.hideQaFlag = datalist2.optInt("hide_qa_flag");
                        // 保存简介和背景
                        mrInfo.introduction = datalist2.optString("introduction");
                        mrInfo.emrBackground = datalist2.optString("emr_background");
                    }

                    // 未读、已读数量
                    int nNoRead = datalist2 != null ? datalist2.optInt("iNoRead", 0) : 0;
                    int nIsRead = datalist2 != null ? datalist2.optInt("iIsRead", 0) : 0;

                    // msgCount > 0 with both read counts 0 shows the no-message text; any read
                    // count above 0 shows nothing. With msgCount 0, isAttentionFlag 1 shows an
                    // updating notice. Otherwise a positive attentionMessageCount shows the
                    // default text and switches the host to its unsubscribe layout and hidden
                    // menu. Otherwise a not-yet-published notice is shown.
                    if (msgCount > 0) {
                        // 有消息
                        if (nNoRead == 0 && nIsRead == 0) {
                            String msgNull = getResources().getString(R.string.mr_account_home_no_message, mrInfo.managerName);
                            // 显示空白信息提示
                            showEmptyMessage(msgNull);
                        }
                    } else {
                        // 无消息
                        if (mrInfo.isAttentionFlag == 1) {
                            // 显示空白信息提示
                            showEmptyMessage("正在更新 敬请期待");
                        } else if (mrInfo.attentionMessageCount > 0) {
                            showEmptyMessage(null);
                            // These views are looked up in the host activity, so its layout must
                            // contain unsubscribe_layout and publish_layout.
                            activity.findViewById(R.id.unsubscribe_layout).setVisibility(View.VISIBLE);
                            activity.findViewById(R.id.publish_layout).setVisibility(View.GONE);
                            if (activity instanceof MrAccountHomeActivity) {
                                ((MrAccountHomeActivity) activity).setMenuItemVisible(false);
                            }
                        } else {
                            // 显示空白信息提示
                            showEmptyMessage("尚未发表医学信息");
                        }
                    }

                    // Items are set even when an empty state was just shown, since
                    // showEmptyMessage only hides the RecyclerView.
                    adapter.setItems(messages);
                    adapter.notifyDataSetChanged();

                    // 停止加载更多
                    recyclerView.setLoadingMoreEnabled(false);
                } catch (Exception e) {
                    ToastUtil.showToast(getActivity(), e.getMessage());
                }
            }
        }

        // 实现OnTagSelectListener接口
        class TagSelectListener implements FlowTagAdapter.OnTagSelectListener {
            /**
             * The task that created this listener; only its sortType is read.
             */
            final TagMessageLoadTask mTask;

            TagSelectListener(final TagMessageLoadTask task) {
                this.mTask = task;
            }

            @Override
            public void onTagSelected(int position) {
                // 保存选中的标签
                selectedTagId = tags.get(position).value;
                // The selection is stored on the fragment first, so later reloads and the
                // scroll-bottom load use the same tag. The running load is cancelled and a
                // "load_more" task starts, which shows the footer spinner rather than the center
                // progress.
                if (loadTask != null) {
                    loadTask.cancel(true);
                }

                // 刷新列表数据
                loadTask = new MessageSortFragment.TagMessageLoadTask("load_more",
                        mrInfo.userId, selectedTagId, mTask.sortType);
                loadTask.execute();
            }
        }
    }
}

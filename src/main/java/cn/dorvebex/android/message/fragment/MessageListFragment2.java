/*
 * Shows one account's debate list in a RecyclerView through a section adapter. onCreate reads the
 * DoctorInfo argument and the stored user token. onCreateView builds the views, layout manager and
 * adapter, then starts a TaskLoadMessage. That task fetches through MrApi.getDebateList off the
 * main thread. Back on the main thread it parses the JSON into section items, copies the Q&A
 * flags, introduction and background onto the shared mrInfo, and hands the items to the adapter.
 * Taps come back through onItemClick to open the detail screen, and onDestroy cancels an
 * unfinished load.
 */
package cn.dorvebex.android.message.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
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
import cn.dorvebex.android.message.adapter.SectionAdapter;
import cn.dorvebex.android.mr.model.DoctorInfo;
import cn.dorvebex.android.message.util.MessageParser;
import cn.dorvebex.android.mr.activity.MessageDetailActivity;
import cn.dorvebex.android.support.recyclerview.layoutmanager.ABaseLinearLayoutManager;

import com.shuyu.gsyvideoplayer.lib.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class MessageListFragment2 extends BaseFragment implements SectionAdapter.SectionItemListener {

    /**
     * Set to 1 when an unread message is opened with startActivityForResult; it starts at 0 and
     * nothing in this class resets it.
     */
    public int refreshOnResult=0;

    /**
     * Account whose list is shown; its userId selects the request. The load task writes flags and
     * texts into this same object, so every holder of it sees the updates.
     */
    DoctorInfo mrInfo;
    private Context context;
    private String userToken;

    // message list
    private RecyclerView recyclerView;
    private View pLoading;
    /**
     * Null until the first load succeeds, then replaced whole by each parsed result and also given
     * to the adapter, so click positions index the list the adapter shows.
     */
    private ArrayList<SectionAdapter.SectionItem> messages;
    private SectionAdapter adapter;
    private LinearLayout footerView;
    private LinearLayout loadMoreView;
    private TextView footerText;

    /**
     * The one running load, kept so onDestroy can cancel it.
     */
    TaskLoadMessage task;

    /**
     * Packs the account under the "mr" key that onCreate reads back; create the fragment through
     * this method so that key is present.
     */
    public static MessageListFragment2 newInstance(DoctorInfo mrInfo) {
        MessageListFragment2 fragment = new MessageListFragment2();
        Bundle args = new Bundle();
        args.putSerializable("mr", mrInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 接收传递过来的参数
        mrInfo = (DoctorInfo) getArguments().getSerializable("mr");
        // The context is captured once here and reused for the layout manager, adapter, footer
        // inflation and the detail Intent.
        this.context = getActivity();
        // 获取用户标识
        userToken =  PrefsHolder.userPrefs.getString("user_token", "");
    }

    @Override
    public View onCreateView (final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mr_message_detail, container, false);
        initViews(rootView);

        initEmptyState();

        ABaseLinearLayoutManager layoutManager = new ABaseLinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        layoutManager.attachPinnedView(recyclerView, new ScrollEdgeListener(this));
        layoutManager.getPinnedHelper().addScrollListener(recyclerView, new ScrollStateListener(this));

        // 设置布局管理器
        recyclerView.setLayoutManager(layoutManager);

        // 初始化数据，并且设置adapter
        adapter = new SectionAdapter(context, messages,null, null);
        adapter.setClickListener(this);
        recyclerView.setAdapter(adapter);

        // Loading starts as soon as the view exists; "load_first" makes the task show the center
        // progress view during the request.
        task = new TaskLoadMessage("load_first", mrInfo.userId);
        task.execute();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel(true) interrupts the request, and a cancelled AsyncTask does not run
        // onPostExecute, so a late result touches no view of the destroyed fragment.
        if (task != null) {
            task.cancel(true);
            task = null;
        }
    }

    private void initEmptyState() {
    }

    @Override
    public void onItemClick(int position) {
        // The item is looked up in messages, not in the adapter, so the position must refer to the
        // list last passed to setItems.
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

    private void initViews(View rootView) {
        pLoading = rootView.findViewById(R.id.progress);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);

        // 实例化底部布局
        footerView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_load_more, null);
        loadMoreView = footerView.findViewById(R.id.load_more_loading_view);
        footerText = footerView.findViewById(R.id.load_more_load_end_view);
    }

    // message list reload task
    class TaskLoadMessage extends AsyncTask<Object, Integer, String> {
        /**
         * Mode string: "load_first" drives the center progress view, "load_more" the footer
         * spinner and end text, and "load_pull_refresh" only hides the progress view.
         */
        private String action;
        private long mrId;
        /**
         * Captured in doInBackground and checked first in onPostExecute; when set, the result is
         * ignored and the exception message is shown as a network toast.
         */
        private Exception error;

        TaskLoadMessage(String action, long mrId) {
            this.action = action;
            this.mrId = mrId;
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try {
                result = MrApi.getDebateList(userToken, mrId);
            } catch (Exception e) {
                error = e;
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            if ("load_first".equals(action)) {
                // 显示加载的indicator
                pLoading.setVisibility(View.VISIBLE);
            } else if ("load_pull_refresh".equals(action)) {
                pLoading.setVisibility(View.GONE);
            } else if ("load_more".equals(action)) {
                footerText.setVisibility(View.GONE);
                loadMoreView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if ("load_first".equals(action)) {
                pLoading.setVisibility(View.GONE);
            } else if ("load_pull_refresh".equals(action)) {

            } else if ("load_more".equals(action)) {
                loadMoreView.setVisibility(View.GONE);
                footerText.setVisibility(View.VISIBLE);
            }

            if (error != null) {
                // 处理操作异常
                ToastUtil.showToast(getActivity(), error.getMessage(), MessageType.NET);
            } else {
                // No exception and an empty body end the task quietly, leaving the previous list
                // on screen.
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                try {
                    // json数据解析
                    JSONObject respObj = new JSONObject(result);
                    boolean success = respObj.optBoolean("success");
                    // A false success flag only aborts when the server also sends a message; the
                    // throw lands in the catch below and becomes a toast. Without a message the
                    // body is parsed anyway.
                    if (!success) {
                        String errMsg = respObj.optString("msg");
                        if (!TextUtils.isEmpty(errMsg)) {
                            // 数据请求异常
                            throw new Exception(errMsg);
                        }
                    }

                    // Items are parsed from the raw response string with mode 2; the JSON object
                    // is read separately below for the account fields.
                    messages = MessageParser.parseItems(result,2);
                    JSONObject datalist = respObj.optJSONObject("datalist");
                    // 保存问答标志
                    mrInfo.closeQaFlag = datalist.optInt("close_qa_flag");
                    mrInfo.hideQaFlag = datalist.optInt("hide_qa_flag");
                    // 保存简介和背景
                    mrInfo.introduction = datalist.optString("introduction");
                    mrInfo.emrBackground = datalist.optString("emr_background");
                    // setItems followed by notifyDataSetChanged redraws the whole list; no
                    // per-item change is reported.
                    adapter.setItems(messages);
                    adapter.notifyDataSetChanged();

                } catch (Exception e) {
                    ToastUtil.showToast(getActivity(), e.getMessage());
                }
            }
        }
    }

    /**
     * Sends the message under "data". Unread ones (isRead 0) open with request code 0 and set
     * refreshOnResult. Read ones use a plain startActivity, so only the unread case returns a
     * result.
     */
    private void openMessage(SectionAdapter.SectionItem msgItem, int position){
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", msgItem.message);
        Intent intent = new Intent(context, MessageDetailActivity.class);
        intent.putExtras(bundle);
        if (msgItem.message.isRead == 0) {
            // 返回后刷新
            refreshOnResult = 1;
            startActivityForResult(intent, 0);
        } else {
            startActivity(intent);
        }
    }
}

/*
 * Lists the debate items for one record in a RecyclerView. onCreate takes the record from the
 * arguments and the user token from preferences. onCreateView wires up the views, layout manager
 * and adapter, then starts one MrDebateLoadTask of type "load_first". The task fetches the list
 * off the main thread and parses it into debateItems. It copies the QA flags and some texts from
 * the response into the shared mrInfo object and hands the list to the adapter. Tapping an item
 * opens its detail screen, and only unread items are opened with a request for a result.
 */
package cn.dorvebex.android.mr.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.api.ApiClient3;
import cn.dorvebex.android.base.BaseFragment;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.message.adapter.DebateAdapter;
import cn.dorvebex.android.message.model.MrDetail;
import cn.dorvebex.android.message.parser.MessageParser;
import cn.dorvebex.android.mr.activity.MessageDetailActivity;
import cn.dorvebex.android.support.recyclerview.layoutmanager.ABaseLinearLayoutManager;

import java.util.ArrayList;

import org.json.JSONObject;

public class MrDebateListFragment extends BaseFragment implements DebateAdapter.ItemEnableCallback {

    private Context context;

    /**
     * Holds the running load so onDestroy can cancel it; it is cleared to null after cancelling.
     */
    MrDebateLoadTask loadTask;

    private RecyclerView recyclerView;
    /**
     * Null until the first load succeeds, then replaced as a whole by each parse; the adapter is
     * given this same list.
     */
    private ArrayList<DebateAdapter.DebateItem> debateItems;
    private DebateAdapter adapter;

    private LinearLayout footerView;
    private LinearLayout loadingMoreView;
    private TextView loadMoreText;
    private View progressView;

    private String userToken;

    /**
     * Record passed in through the arguments; the load task writes the QA flags, introduction and
     * background into this object.
     */
    MrDetail mrInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle b = getArguments();
        // Needs the "mr" argument put in by newInstance.
        mrInfo = (MrDetail) b.getSerializable("mr");
        context = getActivity();

        userToken = PrefsHolder.userPrefs.getString("user_token", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.mr_message_list_fm, container, false);

        initViews(v);
        placeholder();

        final ABaseLinearLayoutManager layoutManager = new ABaseLinearLayoutManager(context);
        layoutManager.k(LinearLayout.VERTICAL);
        layoutManager.a(recyclerView, new LoadMoreCallback(MrDebateListFragment.this));
        layoutManager.M().a(recyclerView, new ScrollCallback(MrDebateListFragment.this));
        recyclerView.setLayoutManager(layoutManager);

        // debateItems is still null at this point; the data arrives through setData once the first
        // load finishes.
        adapter = new DebateAdapter(context, debateItems, null, null);
        adapter.setItemEnableCallback(MrDebateListFragment.this);
        recyclerView.setAdapter(adapter);

        loadTask = new MrDebateLoadTask("load_first", mrInfo.id);
        loadTask.execute();

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (loadTask != null) {
            // Passing true interrupts doInBackground if it is running, and a cancelled AsyncTask
            // gets onCancelled instead of onPostExecute, so its views are not updated afterwards.
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    @Override
    public void onItemClick(int position) {
        // position indexes debateItems directly, so it must match the adapter's order of the same
        // list; a null entry is ignored.
        DebateAdapter.DebateItem item = debateItems.get(position);
        if (item == null) return;

        openDetail(item, position);
    }

    private void initViews(View v) {
        progressView = v.findViewById(R.id.progress);

        recyclerView = (RecyclerView) v.findViewById(R.id.rv_scrollableview);
        recyclerView.setHasFixedSize(true);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent; loadingMoreView and loadMoreText inside it are switched by
        // the "load_more" task type.
        footerView = (LinearLayout) inflater.inflate(R.layout.list_footer, null);
        loadingMoreView = (LinearLayout) footerView.findViewById(R.id.layout_loading_more);
        loadMoreText = (TextView) footerView.findViewById(R.id.tv_load_more);
    }

    public static MrDebateListFragment newInstance(MrDetail mr) {
        MrDebateListFragment f = new MrDebateListFragment();

        Bundle b = new Bundle();
        b.putSerializable("mr", mr);
        f.setArguments(b);

        return f;
    }

    /**
     * Starts at 0 and becomes 1 when an unread item is opened for a result.
     */
    public int pendingResult = 0;

    private void openDetail(DebateAdapter.DebateItem item, int position) {
        Bundle b = new Bundle();
        b.putSerializable("data", item.message);
        Intent i = new Intent(context, MessageDetailActivity.class);
        i.putExtras(b);
        // readFlag 0 marks an unread message, which is opened with request code 0 so a result
        // comes back; read messages open without waiting for one.
        if (item.message.readFlag == 0) {
            // 未读文章
            pendingResult = 1;
            startActivityForResult(i, 0);
        } else {
            // 已读文章
            startActivity(i);
        }
    }

    @Override
    public boolean isPositionEnabled(int position) {
        return false;
    }

    class MrDebateLoadTask extends AsyncTask<Object, Integer, String> {
        private String type;
        private long mrId;
        private Exception error;

        MrDebateLoadTask(String t, long id) {
            type = t;
            mrId = id;
        }

        @Override
        protected void onPreExecute() {
            // The type chooses the indicator: the full progress view for the first load, none for
            // pull refresh, and the footer spinner for load more.
            if ("load_first".equals(type)) {
                progressView.setVisibility(View.VISIBLE);
            } else if ("load_pull_refresh".equals(type)) {
                progressView.setVisibility(View.GONE);
            } else if ("load_more".equals(type)) {
                loadMoreText.setVisibility(View.GONE);
                loadingMoreView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try {
                // The request is the same for every type and fetches the whole list for mrId; any
                // exception is stored and reported later on the main thread.
                result = ApiClient3.getDebateList(userToken, mrId);
            } catch (Exception e) {
                this.error = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Indicators are reset before the error checks so that they also hide when the load
            // fails.
            if ("load_first".equals(type)) {
                progressView.setVisibility(View.GONE);
            } else if ("load_more".equals(type)) {
                loadingMoreView.setVisibility(View.GONE);
                loadMoreText.setVisibility(View.VISIBLE);
            } else if ("load_pull_refresh".equals(type)) {
            }

            // A network error shows a toast and leaves the current list unchanged.
            if (error != null) {
                ToastUtil.showError(getActivity(), error.getMessage(), MessageType.NET);
                return;
            }

            // A null or empty result changes nothing.
            if (TextUtils.isEmpty(result)) return;

            try {
                JSONObject job = new JSONObject(result);
                // A failed response that has a message becomes an exception, shown as a toast by
                // the catch below; a failed response with an empty msg is still parsed.
                if (!job.optBoolean("success")) {
                    String msg = job.optString("msg");
                    if (!TextUtils.isEmpty(msg)) throw new Exception(msg);
                }

                // Parses the whole response string again, not the already built job object.
                debateItems = MessageParser.parseDebateList(result, 2);

                JSONObject datalist = job.optJSONObject("datalist");
                // optInt defaults missing keys to 0 and optString to an empty string, so absent
                // fields still overwrite mrInfo.
                mrInfo.closeQaFlag = datalist.optInt("close_qa_flag");
                mrInfo.hideQaFlag = datalist.optInt("hide_qa_flag");
                mrInfo.introduction = datalist.optString("introduction");
                mrInfo.emrBackground = datalist.optString("emr_background");

                // The adapter takes over the newly parsed list in place of the earlier one.
                adapter.setData(debateItems);
                adapter.c();
            } catch (Exception e) {
                ToastUtil.show(getActivity(), e.getMessage());
            }
        }
    }

    private void placeholder() {

    }
}

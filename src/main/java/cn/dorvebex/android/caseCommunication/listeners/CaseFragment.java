/*
 * Shows one user's case list of the kind given by the "type" argument, drawn by MessageListAdapter
 * when "from" is "my" and by QaListAdapter otherwise. onCreate reads the arguments and fills items
 * from a cached response. onCreateView builds the list and its listeners and starts the first
 * load, and CaseTaskListener merges each ListLoadTask result back into items, page and hasMore.
 * The listener classes reach straight into the package-private fields, so loadTask, loadType and
 * page are shared between them, and loadTask holds one task at a time.
 */
package cn.dorvebex.android.caseCommunication.listeners;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;

import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.base.LazyLoadFragment;
import cn.dorvebex.android.branch.AppDao;
import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.caseCommunication.adapter.MessageListAdapter;
import cn.dorvebex.android.caseCommunication.adapter.QaListAdapter;
import cn.dorvebex.android.qa.model.CollectedQa;
import cn.dorvebex.android.community.task.ListLoadTask;
import cn.dorvebex.android.common.util.ToastUtil;

import com.galvovik.listview.PullToRefreshPagingListView;
import com.shuyu.gsyvideoplayer.lib.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CaseFragment extends LazyLoadFragment {

    PullToRefreshPagingListView listView;

    Context context;

    LinearLayout emptyView;

    View progressView;

    TaskSuccessListener loadListener = new CaseTaskListener(this);

    ArrayList<CollectedQa> items;

    int page = 0;

    String from;
    int userId;
    int nowUserId;
    String type;

    boolean hasMore = false;
    MessageListAdapter myAdapter;
    QaListAdapter adapter;

    ListLoadTask loadTask;
    String loadType;
    /*
     * db缓存
     */
    AppDao appDao;
    String cacheKey;

    int position;

    private boolean viewCreated;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With RESULT_OK and request code 3, a null intent is taken as deletion of the entry at
        // position and only the local list is updated. A non-null intent instead drops the paging
        // state and reloads page 0 from the server.
        if (resultCode == Activity.RESULT_OK && requestCode == 3) {
            if (data == null) {
                ToastUtil.showToast(context, "删除成功");
                items.remove(position);
                // Only the adapter matching "from" was created in onCreateView, so this branch
                // must pick the same one; the other field is null.
                if (from.equals("my")) {
                    myAdapter.setItems(items);
                    myAdapter.setSource(type);
                    myAdapter.notifyDataSetChanged();
                } else {
                    adapter.setItems(items);
                    adapter.notifyDataSetChanged();
                }
            } else {
                page = 0;
                if (loadTask != null) {
                    // The older task is cancelled so its result cannot be merged after this
                    // reload, since both tasks share loadType and page.
                    loadTask.cancel(true);
                }
                loadType = "load_first";
                loadTask = new ListLoadTask(getActivity(), loadType, userId, nowUserId, type, page, loadListener);
                loadTask.setLoadingView(progressView);
                loadTask.execute();
            }
        }
    }

    /**
     * 创建Fragment
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getActivity();

        if (getArguments() != null) {
            from = getArguments().getString("from");
            userId = getArguments().getInt("user_id");
            nowUserId = getArguments().getInt("now_user_id");
            type = getArguments().getString("type");
        }

        //加载缓存数据
        try {
            // The key ties the cache to user and list type, e.g. user 42 with type "collect" gives
            // "case_communication_42_collect"; CaseTaskListener writes under the same key.
            cacheKey = "case_communication_" + userId + "_" + type;
            appDao = DatabaseManager.getInstance(context.getApplicationContext());
            String result = appDao.getCacheData(cacheKey);
            // The cache holds a raw server response, so it goes through parseCaseList too. An
            // entry that fails to read or parse lands in the catch and leaves items null until the
            // first load succeeds.
            items = parseCaseList(new JSONObject(result));
        } catch (Exception ex) {
            Log.e(className, ex.toString());
        }
    }

    /**
     * 创建视图
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.list_with_empty_view, container, false);

        progressView = view.findViewById(R.id.progress);
        emptyView = view.findViewById(R.id.empty_list_view);
        // the layout's words are the circle list's: each of my case lists says what it lacks
        ((android.widget.TextView) view.findViewById(R.id.empty_list_text)).setText("collect".equals(type) ? R.string.case_empty_collected
                : "reply".equals(type) ? R.string.case_empty_replied : R.string.case_empty_published);

        listView = (PullToRefreshPagingListView) view
                .findViewById(R.id.list_with_empty_view);
        // Paging stays off until CaseTaskListener sees a full page of 20, so reaching the end of
        // the list cannot start a load-more before the first result arrives.
        listView.setHasMoreItems(false);

        if (from.equals("my")) {
            // setup the adapter
            myAdapter = new MessageListAdapter(context, items);
            myAdapter.setSource(type);
            listView.setAdapter(myAdapter);
        } else {
            // setup the adapter
            adapter = new QaListAdapter(context, items);
            adapter.setUserId(userId);
            listView.setAdapter(adapter);
        }



        ViewCompat.setNestedScrollingEnabled(listView, true);
        bindListeners();
        // loadData checks viewCreated, so the flag must be set before the call or the first load
        // is skipped.
        viewCreated = true;
        loadData();

        return view;
    }

    /**
     * 销毁Fragment
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            // The task holds the fragment's listener and loading view, so it is cancelled and the
            // reference is dropped together with the fragment.
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    /**
     * 绑定控件事件和按钮事件
     */
    private void bindListeners() {
        // 绑定帖子的标题点击事件
        listView.setOnItemClickListener(new CaseItemClickListener2(this));

        // paging
        listView.setPagingableListener(new PagingLoadMoreListener(this));

        // pull down refresh
        listView.setOnRefreshListener(new CaseRefreshListener(this));
    }

    @Override
    protected void loadData() {
        // A load starts only once the view exists, the base class's dataLoaded flag is set and no
        // page has been merged yet. page rises above 0 after the first non-empty result, so later
        // calls do nothing.
        if (viewCreated && dataLoaded && page == 0) {
            // init task
            loadType = "load_first";
            loadTask = new ListLoadTask(getActivity(), loadType, userId, nowUserId, type, page, loadListener);
            loadTask.setLoadingView(progressView);
            loadTask.execute();
        }
    }

    /**
     * 解析病例列表数据
     */
    ArrayList<CollectedQa> parseCaseList(JSONObject resultObj) throws Exception {
        // A non-empty err_msg is turned into an exception, so callers handle server errors and bad
        // JSON on one path.
        String errMsg = resultObj.optString("err_msg");
        if (!TextUtils.isEmpty(errMsg)) {
            throw new Exception(errMsg);
        }
        JSONArray list = resultObj.getJSONArray("data");
        // An empty array gives null rather than an empty list; CaseTaskListener treats null and
        // empty alike.
        if (list == null || list.length() == 0) {
            return null;
        }
        ArrayList<CollectedQa> items = new ArrayList<CollectedQa>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject obj = list.getJSONObject(i);
            CollectedQa qa = new CollectedQa(obj);
            items.add(qa);
        }
        return items;
    }
}

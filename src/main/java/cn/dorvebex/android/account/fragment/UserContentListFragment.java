/*
 * Shows one user's action feed in an XRecyclerView, fetched 20 items per page through
 * UserApi.getUserFeed and parsed from the JSON "data_list" array into ActionFeed objects. loadData
 * overrides the LazyLoadFragment method and is also called at the end of onCreateView. It starts
 * the first fetch only when the view exists, the inherited dataLoaded flag is true and no page has
 * loaded yet. ContentLoadTask does the request, merges results into items, updates pageIndex and
 * hasMore, and drives the recycler's refresh and load-more indicators. FeedPullListener receives
 * this fragment to handle pull and load-more gestures.
 */
package cn.dorvebex.android.account.fragment;

import cn.dorvebex.android.R;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.dorvebex.android.account.adapter.FeedAdapter;
import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.base.LazyLoadFragment;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.model.ActionFeed;
import cn.dorvebex.android.widget.CustomMoreFooter;
import cn.dorvebex.android.widget.CustomRefreshHeader;

import com.zhouyou.recyclerview.XRecyclerView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserContentListFragment extends LazyLoadFragment {

    private XRecyclerView recyclerView;
    private FeedAdapter adapter;
    ArrayList<ActionFeed> items;
    private boolean viewCreated;
    long userId;
    private View progressView;
    private LinearLayout emptyView;
    /**
     * Pages loaded so far; each request starts at offset pageIndex * 20.
     */
    private int pageIndex = 0;
    UserContentListFragment.ContentLoadTask loadTask;
    Context context;
    /**
     * True only when the last page held 20 or more items.
     */
    boolean hasMore = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        Bundle bundle = this.getArguments();
        // Requires arguments, as newInstance sets them; without them getArguments() is null and
        // this line throws NullPointerException.
        userId = bundle.getLong("userid");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_content_list, container, false);

        progressView = view.findViewById(R.id.progress);
        emptyView = view.findViewById(R.id.no_data);
        recyclerView = view.findViewById(R.id.recyclerview);
        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(context);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);

        recyclerView.setRefreshHeader(new CustomRefreshHeader(context));
        recyclerView.setLoadingMoreFooter(new CustomMoreFooter(context));

        // items is still null on first creation; the adapter receives the list through setItems
        // after a load.
        adapter = new FeedAdapter(context, items);
        adapter.setImageLoader(com.nostra13.universalimageloader.core.ImageLoader.getInstance());
        recyclerView.setAdapter(adapter);

        bindListeners();

        // Set before loadData so its view check passes on this call.
        viewCreated = true;
        loadData();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    private void bindListeners() {
        recyclerView.setLoadingListener(new FeedPullListener(this));
        adapter.setItemClickListener(new FeedItemClickListener(this));
    }

    @Override
    protected void loadData() {
        // Both the view and the inherited dataLoaded flag must be ready.
        if (!viewCreated || !dataLoaded) {
            return;
        }
        // Once a non-empty page has arrived pageIndex is above 0, so later calls fetch nothing. If
        // the first result was empty pageIndex stays 0, and the next call fetches again.
        if(pageIndex==0){
            loadTask = new UserContentListFragment.ContentLoadTask("load_first", userId);
            loadTask.execute();
        }
    }

    /**
     * Inner class that shares the fragment's pageIndex, items and views. The network check runs in
     * onPreExecute, the request in doInBackground, and the merge in onPostExecute.
     */
    class ContentLoadTask extends AsyncTask<Object, Integer, String> {
        private String loadType;
        private Exception error;
        private boolean networkAvailable = false;
        private long userId;

        ContentLoadTask(String loadType, long userId) {
            this.loadType = loadType;
            this.userId = userId;
        }

        @Override
        protected String doInBackground(Object... params) {

            String json = null;
            try {
                // Example: with pageIndex 3 this asks for 20 items from offset 60.
                if (networkAvailable) {
                    json = UserApi.getUserFeed(this.userId,null,
                            pageIndex * 20,
                            20);
                }
            } catch (Exception e) {
                error = e;
            }
            return json;
        }

        @Override
        protected void onPreExecute() {

            networkAvailable = NetworkUtil.getNetworkType(context) != 0;

            if (networkAvailable) {
                // "load_first" does not reset pageIndex and relies on loadData running only at 0.
                // Pull refresh restarts at offset 0, and "load_more" keeps the current offset.
                if ("load_first".equals(loadType)) {
                    progressView.setVisibility(View.VISIBLE);
                } else if ("load_pull_refresh".equals(loadType)) {
                    progressView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                    pageIndex = 0;
                }
            }
        }

        @Override
        protected void onPostExecute(String result) {

            // Without network, the refresh and load-more indicators are completed and a toast is
            // shown.
            if (!networkAvailable) {
                // A "load_first" has no spinner to hide here, because onPreExecute shows it only
                // when the network is available.
                if ("load_more".equals(loadType)) {
                    recyclerView.loadMoreComplete();
                } else if ("load_pull_refresh".equals(loadType)) {
                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();
                }
                ToastUtil.showToast(getActivity(), "网络连接不可用，请稍后再试",
                        MessageType.NET);
                return;
            }

            // Indicators are finished before the error checks, so each early return below leaves
            // them in a finished state.
            if ("load_first".equals(loadType)) {
                progressView.setVisibility(View.GONE);
            } else if ("load_more".equals(loadType)) {
                recyclerView.loadMoreComplete();
            } else {
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }

            if (error != null) {
                ToastUtil.showToast(getActivity(), error.getMessage(),
                        MessageType.NET);
                return;
            }

            if (TextUtils.isEmpty(result)) {
                return;
            }

            ArrayList<ActionFeed> newItems;

            try {

                JSONObject json = new JSONObject(result);
                String errMsg = json.optString("err_msg");

                // A server error message is thrown and caught below, so the user sees only the
                // generic toast.
                if (!TextUtils.isEmpty(errMsg)) {
                    throw new Exception(errMsg);
                }

                // A missing "data_list" throws and also ends in the generic toast. An empty array
                // yields no new items, which ends paging and may show the empty view.
                JSONArray jsonArray = json.getJSONArray("data_list");
                newItems = new ArrayList<>();

                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // optJSONObject returns null for an entry that is not an object, and that
                        // null is passed to ActionFeed.
                        newItems.add(new ActionFeed(jsonArray.optJSONObject(i)));
                    }
                }

            } catch (Exception e) {
                ToastUtil.showToast(getActivity(), "网络异常",
                        MessageType.NET);
                return;
            }

            // First and pull-refresh loads replace the list; "load_more" appends to it.
            if ("load_first".equals(loadType)
                    || "load_pull_refresh".equals(loadType)) {
                if (items != null) {
                    items.clear();
                } else {
                    items = new ArrayList<>();
                }
            }

            // Example: 20 items set hasMore to true and move pageIndex from 1 to 2, so the next
            // "load_more" starts at offset 40; 12 items set hasMore to false.
            if (newItems.size() > 0) {
                if(newItems.size() < 20) {
                    hasMore = false;
                }else{
                    hasMore = true;
                }
                items.addAll(newItems);
                pageIndex++;
            }else{
                hasMore = false;
            }

            // Both the no-more footer and load-more follow hasMore, so a short or empty page turns
            // off further paging.
            recyclerView.setNoMore(!hasMore);

            if(!hasMore) {
                recyclerView.setLoadingMoreEnabled(false);
            }else {
                recyclerView.setLoadingMoreEnabled(true);
            }

            adapter.setItems(items);
            adapter.notifyDataSetChanged();

            // Pull refresh hides the empty view in onPreExecute; it appears again here only when
            // the merged list is empty.
            if(items==null || items.size()==0){
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Stores the user id under the key onCreate reads; fragment arguments survive recreation by
     * the framework.
     */
    public static UserContentListFragment newInstance(long userId) {
        UserContentListFragment fragment = new UserContentListFragment();
        Bundle args = new Bundle();
        args.putLong("userid", userId);
        fragment.setArguments(args);
        return fragment;
    }
}

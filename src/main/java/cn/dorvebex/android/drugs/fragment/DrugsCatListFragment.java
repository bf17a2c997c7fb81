/*
 * Shows one top-level drug category's tree as a vertical pull-to-refresh list and opens
 * DrugsCatLevelActivity for a tapped entry. onCreate reads the category code and builds the
 * adapter. onCreateView wires the views, fills the list from the local cache keyed by that code,
 * then starts a CatListLoadTask. The task fetches, decrypts and parses the tree, and writes the
 * decrypted text back to the cache. Every refresh path cancels the running task before starting a
 * new one, so the fragment holds at most one live task. treeList, the adapter, cache and cacheKey
 * are shared between the fragment and its task.
 */
package cn.dorvebex.android.drugs.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import adapters.BasePresenter;

import cn.dorvebex.android.analytics.TrackEvents;

import cn.dorvebex.android.api.ApiClient;
import cn.dorvebex.android.base.BaseFragment;
import cn.dorvebex.android.drugs.activity.DrugsCatLevelActivity;
import cn.dorvebex.android.drugs.model.DrugsCategoryTree;
import cn.dorvebex.android.widget.CustomRefreshHeader;

import com.zhouyou.recyclerview.XRecyclerView;

import cn.dorvebex.android.common.util.error.MessageType;

import java.util.ArrayList;

import org.json.JSONObject;

import t3.CategoryParser;

import cn.dorvebex.android.R;

import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.branch.AppDao;

import cn.dorvebex.android.analytics.EventTracker;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.AesDecryptUtil;
import cn.dorvebex.android.common.util.ToastUtil;

public class DrugsCatListFragment extends BaseFragment {
    private Context context;
    private String catCode;//用药顶级分类代码
    private ArrayList<DrugsCategoryTree> treeList;//药品类别树
    private BasePresenter adapter;//适配器
    //缓存相关
    private AppDao cache;
    /**
     * Set in onCreateView to "drug_cat_list_" plus catCode, for example "drug_cat_list_chem"; the
     * task stores fresh data under the same key, so reads and writes for one category hit one
     * entry.
     */
    private String cacheKey;
    /**
     * The only task the fragment keeps a handle to; replaced on every refresh or reload and
     * cancelled in onDestroy.
     */
    private CatListLoadTask loadTask;//刷新、加载

    private View loadingView;//加载视图
    private XRecyclerView recyclerView;
    private LinearLayout reloadButton;//重新载入按钮
    private LinearLayout emptyView;//无数据
    /**
     * Packs the category code under "cat" and the position under "position"; onCreate reads back
     * only "cat".
     */
    public static DrugsCatListFragment newInstance(String catCode, int position) {
        DrugsCatListFragment fragment = new DrugsCatListFragment();
        Bundle args = new Bundle();
        args.putString("cat", catCode);
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        catCode = getArguments().getString("cat");
        // The adapter must exist before onCreateView, which attaches it to the list and registers
        // its click listener; treeList is still unset here and reaches the adapter later through
        // setData.
        adapter = new BasePresenter(context, treeList);
    }

    /**
     * 刷新
     */
    public void refresh() {
        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so a slower earlier
        // response cannot overwrite the list after this newer load.
        if(loadTask != null) {
            loadTask.cancel(true);
        }
        // The pull-refresh mode falls into the plain refreshComplete branch of onPostExecute and
        // never shows the full-screen loading view.
        loadTask = new CatListLoadTask("load_pull_refresh", catCode);
        loadTask.execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_drugs_cat_list_1, container, false);
        loadingView = view.findViewById(R.id.loading);
        recyclerView = view.findViewById(R.id.pRecycleView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setRefreshHeader(new CustomRefreshHeader(context));
        // The tree is fetched whole, so only pull-to-refresh is used and the load-more footer is
        // turned off.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setAdapter(adapter);
        reloadButton = view.findViewById(R.id.layout_reload);
        emptyView = view.findViewById(R.id.empty);
        // The listeners use adapter, recyclerView and reloadButton, so this must run after the
        // view lookups above.
        initListeners();
        //获取缓存
        try {
            cache = DatabaseManager.getInstance(context);
            cacheKey = "drug_cat_list_" + catCode;
            //读取缓存
            String cacheStr = cache.get(cacheKey);
            // Any exception from the cache or the parser is swallowed by the empty catch below,
            // leaving the list as it was until the network task finishes.
            treeList = CategoryParser.parseCategoryTree(cacheStr, null);
            // A missing or empty cache shows the empty view at once; the task's onPreExecute hides
            // it again when loading starts.
            if (treeList == null || treeList.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            }
            adapter.setData(treeList);
            adapter.notifyDataSetChanged();
        } catch(Exception e) {
        }
        // The network load always starts after the cache pass, so cached data appears first and is
        // replaced when the server answers.
        loadTask = new CatListLoadTask("load_first", catCode);
        loadTask.execute();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps onPostExecute from touching views and the adapter after the
        // fragment is gone.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    private void initListeners() {
        adapter.setOnItemClickListener(new BasePresenter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position indexes treeList, the same list last passed to the adapter; the
                // tapped node travels to the next screen as a Serializable together with the
                // top-level code.
                DrugsCategoryTree tree = treeList.get(position);
                Bundle bundle = new Bundle();
                bundle.putString("cat", catCode);
                bundle.putSerializable("data", tree);
                Intent intent = new Intent(context, DrugsCatLevelActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                EventTracker.onEvent(context,
                        TrackEvents.DRUGS_CATEGORY_CLICK, "用药-类别点击");
            }
        });
        //下拉刷新、加载更多
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refresh();
            }

            @Override
            public void onLoadMore() {
            }
        });
        //重新载入
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(loadTask != null) {
                    loadTask.cancel(true);
                }
                // Reload restarts in load_first mode so the full-screen loading view shows again.
                loadTask = new CatListLoadTask("load_first", catCode);
                loadTask.execute();
            }
        });
    }

    /**
     * Runs one fetch. The network check and spinner run on the UI thread and the request runs on a
     * worker thread. Decryption, parsing, display and caching then happen back on the UI thread.
     */
    private class CatListLoadTask extends AsyncTask<Object, Integer, String> {
        private String loadMode;//first 初次加载， more 加载更多， refresh 下拉刷新
        private Exception error;
        private boolean networkAvailable = false;
        private String catCode;
        CatListLoadTask(String loadMode, String catCode) {
            this.loadMode = loadMode;
            this.catCode = catCode;
        }

        @Override
        protected void onPreExecute() {
            emptyView.setVisibility(View.GONE);
            // A network type of 0 counts as offline; doInBackground then skips the request and
            // onPostExecute shows the offline toast.
            if(NetworkUtil.getNetworkType(context) == 0) {
                networkAvailable = false;
            } else {
                networkAvailable = true;
                if("load_first".equals(loadMode)) {
                    loadingView.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        protected String doInBackground(Object... arg0) {
            String result = null;
            try {
                if(!networkAvailable) return result;
                // The request code depends only on the fragment's catCode: "chem" selects "H", any
                // other value selects "Z02".
                result = ApiClient.getDrugsCategoryTree(
                        TextUtils.equals(DrugsCatListFragment.this.catCode, "chem")
                                ? "H" : "Z02");
            }catch(Exception e){
                // The exception is stored rather than thrown so onPostExecute can show it as a
                // toast on the UI thread.
                error = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Indicators are cleared before any early return, so every exit below, errors
            // included, leaves no spinner running; a "load_pull_refresh" task lands in the last
            // branch.
            if("load_first".equals(loadMode)) {
                loadingView.setVisibility(View.GONE);
            } else if("load_more".equals(loadMode)) {
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            } else {
                recyclerView.refreshComplete();
            }
            if(!networkAvailable) {
                ToastUtil.showError(getActivity(), "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
            if(error != null) {
                ToastUtil.showError(getActivity(), error.getMessage(), MessageType.NET);
                return;
            }
            // A null or empty body with no error leaves the current list and cache untouched.
            if(TextUtils.isEmpty(result)) return;
            try {
                //将返回的字符串转为json对象
                String decrypted = AesDecryptUtil.decrypt(result,
                        "cU9KNkZEWGU4MzJncUZUZg");
                JSONObject jsonObject = new JSONObject(decrypted);
                //获取错误消息
                String errMsg = jsonObject.optString("err_msg");
                // A server message is shown and the method returns before the list or cache
                // change.
                if (!TextUtils.isEmpty(errMsg)) {
                    ToastUtil.showInfo(getActivity(), errMsg);
                    return;
                }
                try {
                    // If parsing throws, treeList keeps its previous contents, which are shown
                    // again while the new text is still cached.
                    treeList = CategoryParser.parseCategoryTree(decrypted, DrugsCatListFragment.this.catCode);
                } catch (Exception e) {
                    Log.e("DrugsCatListFragment", e.getMessage());
                }
                if (treeList == null || treeList.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                }
                adapter.setData(treeList);
                adapter.notifyDataSetChanged();
                //缓存数据
                if(cache != null) {
                    // The decrypted JSON, not the parsed list, is cached, so onCreateView can
                    // parse it the same way next time; this also happens when the parsed list is
                    // empty.
                    cache.put(cacheKey, decrypted);
                }
            } catch (Exception e) {
                // Decryption or JSON failures end here with a generic network toast, before the
                // list or cache change.
                ToastUtil.showError(getActivity(), "网络异常", MessageType.NET);
            }
        }
    }
}

/*
 * Shows a vertical list of drug notice categories. When the view is created, it first fills the
 * list from a cached response stored under a fixed key. It then starts a NoticeLoadTask that
 * fetches the list again, decrypts it and checks err_msg. On success the task parses the data,
 * replaces the shown list and writes the decrypted text back to the cache. Pull-to-refresh and the
 * reload view both cancel the task in loadTask and start a new one, and onDestroy cancels
 * whichever task is current. Tapping a row opens DrugsNoticeCatLevelActivity with that category
 * passed as a serializable extra.
 */
package cn.dorvebex.android.drugs.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.api.ApiClient;
import cn.dorvebex.android.base.BaseFragment;
import cn.dorvebex.android.drugs.activity.DrugsNoticeCatLevelActivity;
import cn.dorvebex.android.drugs.model.DrugsCategoryTree;
import cn.dorvebex.android.widget.CustomRefreshHeader;

import com.zhouyou.recyclerview.XRecyclerView;

import cn.dorvebex.android.common.util.AppUtils;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.AesDecryptUtil;
import cn.dorvebex.android.common.util.ToastUtil;

import java.util.ArrayList;

import cn.dorvebex.android.common.util.error.MessageType;

import cn.dorvebex.android.databinding.AntibacterialSpectrumBacteriaBinding;

import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.branch.AppDao;

import org.json.JSONObject;

import q3.CategoryAdapter;

import t3.CategoryParser;

public class DrugsNoticeCatListFragment extends BaseFragment {

    // 变量
    private Context context;
    /**
     * Created while categories is still null; it receives each list afterwards through setData
     * followed by notifyDataSetChanged.
     */
    private CategoryAdapter adapter;
    private AntibacterialSpectrumBacteriaBinding binding;
    /**
     * The list currently handed to the adapter, replaced by every successful parse; item clicks
     * index into it, so it must stay the same list the adapter was last given.
     */
    private ArrayList<DrugsCategoryTree> categories;
    /**
     * The most recently started task; any previous one is cancelled before this is reassigned, so
     * at most one task's result updates the UI.
     */
    private NoticeLoadTask loadTask;
    /**
     * Stays null if DatabaseManager.getInstance throws inside the try, and onPostExecute then
     * skips writing to the cache.
     */
    private AppDao cache;
    /**
     * Fixed key under which the decrypted response text is stored and read back.
     */
    private String cacheKey;

    public static DrugsNoticeCatListFragment newInstance(int page) {
        DrugsNoticeCatListFragment fragment = new DrugsNoticeCatListFragment();
        Bundle args = new Bundle();
        args.putInt("position", page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity, reused for the adapter, network checks, the token lookup and the
        // intents.
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = AntibacterialSpectrumBacteriaBinding.inflate(inflater, container, false);
        // 列表适配器
        adapter = new CategoryAdapter(context, categories);
        binding.recyclerView.setAdapter(adapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        binding.recyclerView.setLayoutManager(linearLayoutManager);
        binding.recyclerView.setRefreshHeader(new CustomRefreshHeader(context));
        // Only pull-to-refresh is used; the list is fetched whole, and onLoadMore does nothing.
        binding.recyclerView.setLoadingMoreEnabled(false);
        // 监听器
        initListeners();
        // 尝试读缓存
        try {
            cache = DatabaseManager.getInstance(context);
            cacheKey = "drug_notice_list";
            // Parses the cached decrypted text with the same parser used for network data, so a
            // previous response shows immediately; any failure here, including an empty cache, is
            // swallowed by the catch.
            categories = CategoryParser.parse(cache.getCache(cacheKey), null);
            if (categories == null || categories.size() == 0) {
                binding.layoutEmpty.getRoot().setVisibility(View.VISIBLE);
            } else {
                binding.layoutEmpty.getRoot().setVisibility(View.GONE);
            }
            adapter.setData(categories);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            // ignored
        }

        // 加载数据
        loadTask = new NoticeLoadTask("load_first");
        loadTask.execute();
        return binding.getRoot();
    }

    private void initListeners() {
        // 主题列表项监听器
        adapter.setOnItemClickListener(new CategoryAdapter.CategoryItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes categories, which holds the same list last passed to
                // setData.
                DrugsCategoryTree item = categories.get(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", item);
                Intent intent = new Intent(context, DrugsNoticeCatLevelActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        binding.recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }

            @Override
            public void onLoadMore() {

            }
        });
        // 重新加载按钮监听器
        binding.layoutReload.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loadTask != null) {
                    // cancel(true) interrupts the old task, and a cancelled AsyncTask does not
                    // reach onPostExecute, so its result cannot overwrite the new one.
                    loadTask.cancel(true);
                }
                loadTask = new NoticeLoadTask("load_first");
                loadTask.execute();
            }
        });
    }

    /**
     * 加载主题数据task
     */
    private class NoticeLoadTask extends AsyncTask<Object, Integer, String> {

        /**
         * Either "load_first" or "load_pull_refresh" here; onPostExecute chooses which loading
         * indicator to stop from it.
         */
        private String loadType;
        /**
         * Decided on the main thread in onPreExecute; when false, doInBackground makes no request
         * and returns null.
         */
        private boolean networkAvailable = false;
        /**
         * Captured in the background and shown as a toast in onPostExecute.
         */
        private Exception exception;

        NoticeLoadTask(String loadType) {
            this.loadType = loadType;
        }

        @Override
        protected void onPreExecute() {
            binding.layoutEmpty.getRoot().setVisibility(View.GONE);
            int networkType = NetworkUtil.getNetworkType(context);
            // A network type of 0 is treated as offline.
            if (networkType == 0) {
                networkAvailable = false;
            } else {
                networkAvailable = true;
                if ("load_first".equals(loadType)) {
                    binding.layoutProgress.getRoot().setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            String api_json = null;
            try {
                if (networkAvailable) {
                    // Returns the encrypted response text; the first argument is passed as null
                    // and the user token comes from AppUtils.
                    api_json = ApiClient.getDrugNoticeCatList(null, AppUtils.getToken(context));
                }
            } catch (Exception e) {
                exception = e;
            }
            return api_json;
        }

        @SuppressLint("LongLogTag")
        @Override
        protected void onPostExecute(String result) {
            // UI根据不同加载类型更新
            if ("load_first".equals(loadType)) {
                binding.layoutProgress.getRoot().setVisibility(View.GONE);
            } else if ("load_more".equals(loadType)) {
                // 停止呈现更多动画
                binding.recyclerView.refreshComplete();
                binding.recyclerView.loadMoreComplete();
            } else {
                // load_pull_refresh
                // 停止下拉刷新动画
                binding.recyclerView.refreshComplete();
            }

            // Outcomes are checked in order: offline toast, then the exception message, then a
            // silent stop on an empty result, and otherwise decryption and parsing.
            if (!networkAvailable) {
                // 网络不可用
                ToastUtil.showWithType(getActivity(), "网络连接不可用，请稍后再试", MessageType.NET);
            } else if (exception != null) {
                // 服务器fail或抛出异常
                ToastUtil.showWithType(getActivity(), exception.getMessage(), MessageType.NET);
            } else if (TextUtils.isEmpty(result)) {
                // 接口返回数据为空
            } else {
                try {
                    // Decrypts the response into JSON text; any decrypt or JSON failure falls to
                    // the outer catch and shows a generic network toast.
                    String data = AesDecryptUtil.decrypt(result, "YOUR_RESPONSE_KEY");
                    // string转为json，查询err_msg
                    JSONObject jsonObject = new JSONObject(data);
                    String err_msg = jsonObject.optString("err_msg");
                    // A non-empty err_msg counts as a server-side error, so the current list and
                    // the cache are left as they are.
                    if (!TextUtils.isEmpty(err_msg)) {
                        ToastUtil.showMessage(getActivity(), err_msg);
                    } else {
                        try {
                            // If parsing fails, categories keeps its previous value, so the old
                            // list is shown again and still cached below.
                            categories = CategoryParser.parse(data, null);
                        } catch (Exception e) {
                            Log.e("DrugsNoticeCatListFragment", String.valueOf(e.getMessage()));
                        }
                        if (categories == null || categories.size() == 0) {
                            binding.layoutEmpty.getRoot().setVisibility(View.VISIBLE);
                        } else {
                            binding.layoutEmpty.getRoot().setVisibility(View.GONE);
                        }
                        // 显示数据
                        adapter.setData(categories);
                        adapter.notifyDataSetChanged();
                        if (cache != null) {
                            cache.putCache(cacheKey, data);
                        }
                    }
                } catch (Exception e) {
                    ToastUtil.showWithType(getActivity(), "网络异常", MessageType.NET);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            // Cancelling keeps the task's onPostExecute from touching the binding after the
            // fragment is destroyed.
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    /**
     * Called by the pull-to-refresh listener; it hides the progress overlay that a cancelled first
     * load may have left visible, because a refresh task only stops the list's own refresh
     * animation.
     */
    public void refreshData() {
        if (loadTask != null) {
            loadTask.cancel(true);
            binding.layoutProgress.getRoot().setVisibility(View.GONE);
        }
        loadTask = new NoticeLoadTask("load_pull_refresh");
        loadTask.execute();
    }
}

/*
 * Shows the children of one category node as a pull-to-refresh paging list and reports a tapped
 * child by broadcast instead of opening a screen itself. onCreate reads the top-level code, the
 * parent node and the level from the arguments and builds the adapter. onCreateView wires the list
 * and starts a MiddleLevelLoadTask for the parent node's treeCode. Each load fetches that node's
 * children, decrypts and parses them, replaces treeList and refreshes the adapter, reapplying the
 * highlight set through setParentCode. Refresh, reload and load-more all cancel the running task
 * before starting a new one.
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
import android.widget.AdapterView;
import android.widget.LinearLayout;

import adapters.CatMiddleLevelAdapter;

import cn.dorvebex.android.api.ApiClient;
import cn.dorvebex.android.base.BaseFragment;
import cn.dorvebex.android.drugs.model.DrugsCategoryTree;
import cn.dorvebex.android.widget.PullToRefreshListView;

import com.galvovik.listview.PagingListView;
import com.galvovik.listview.PullToRefreshPagingListView;

import cn.dorvebex.android.common.util.error.MessageType;

import java.util.ArrayList;

import org.json.JSONObject;

import t3.CategoryParser;

import cn.dorvebex.android.R;

import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.AesDecryptUtil;
import cn.dorvebex.android.common.util.ToastUtil;

public class DrugsCatMiddleLevelFragment extends BaseFragment {
    private Context context;
    private int level;//此 fragment 是用药分类树第几层
    private String catCode;//用药顶级分类代码
    private ArrayList<DrugsCategoryTree> treeList;//药品类别树
    private String parentCode;//当前选中父类编码
    private DrugsCategoryTree tree;//用药分类树父节点
    private CatMiddleLevelAdapter adapter;//适配器

    private View loadingView;//加载视图
    private PullToRefreshPagingListView listView;
    private int pageIndex = 0;//页面序号
    /**
     * Gates onLoadMoreItems; while false, a load-more request only tells the list that loading is
     * finished.
     */
    private boolean hasMore = false;//是否有下一页
    private LinearLayout reloadButton;//重新载入按钮
    private LinearLayout emptyView;
    private MiddleLevelLoadTask task;//刷新、加载

    /**
     * Stores the top-level code, the parent node as a Serializable and its depth; onCreate reads
     * all three back, with level defaulting to 0.
     */
    public static DrugsCatMiddleLevelFragment newInstance(String catCode, DrugsCategoryTree tree, int level) {
        DrugsCatMiddleLevelFragment fragment = new DrugsCatMiddleLevelFragment();
        Bundle args = new Bundle();
        args.putString("cat", catCode);
        args.putSerializable("data", tree);
        args.putInt("level", level);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        catCode = getArguments().getString("cat");
        // The parent node must be present, because onCreateView and every listener read its
        // treeCode.
        tree = (DrugsCategoryTree)getArguments().getSerializable("data");
        level = getArguments().getInt("level", 0);
        // The adapter is built while treeList is still unset and gets real data through setData
        // after the first load.
        adapter = new CatMiddleLevelAdapter(context, treeList);
    }

    /**
     * 设置当前选中的父类编码并刷新列表显示
     */
    public void setParentCode(String parentCode) {
        // The code is kept even before the adapter exists, and each later load reapplies it, so an
        // early selection survives the rows being rebuilt.
        this.parentCode = parentCode;
        // The null check covers calls that arrive before onCreate has built the adapter.
        if(adapter != null) {
            adapter.setSelectedCode(this.parentCode);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_drugs_cat_middle_level, container, false);
        loadingView = view.findViewById(R.id.loading);
        listView = view.findViewById(R.id.paging_list_view);
        // Paging starts off, and every successful load sets it off again.
        listView.setHasMoreItems(false);
        listView.setAdapter(adapter);
        reloadButton = view.findViewById(R.id.layout_reload);
        emptyView = view.findViewById(R.id.empty);
        initListeners();
        // The load targets the parent node's treeCode rather than the top-level catCode, so the
        // list holds that node's direct children.
        task = new MiddleLevelLoadTask("load_first",
                tree.treeCode);
        task.execute();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling keeps onPostExecute from touching the list and adapter after the fragment is
        // destroyed.
        if(task != null) {
            task.cancel(true);
            task = null;
        }
    }

    private void initListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3){
                position -= 1;//修正 list 因为下拉刷新而带来的影响
                // A tap on the header becomes -1 after the shift and is dropped, as is any
                // position past the end of treeList.
                if(position >= 0 && position < treeList.size()) {
                    DrugsCategoryTree tree = treeList.get(position);
                    Bundle bundle = new Bundle();
                    bundle.putInt("level", level);
                    bundle.putSerializable("parentData", DrugsCatMiddleLevelFragment.this.tree);
                    bundle.putSerializable("subData", tree);
                    // Only receivers holding "cn.dorvebex.android.permission" get this. The action
                    // string must match the receiver's filter exactly, spelling included. The
                    // broadcast carries level, the parent node and the tapped child.
                    Intent intent = new Intent("cn.dorvebex.android.broadcase.DRUGS_CAT_LEEEVEL_SELECT_BROADCAST");
                    intent.putExtras(bundle);
                    context.sendBroadcast(intent, "cn.dorvebex.android.permission");
                }
            }
        });
        //下拉刷新、加载更多
        listView.setPagingableListener(new PagingListView.Pagingable() {

            @Override
            public void onLoadMoreItems() {
                if(hasMore) {
                    if(task != null) {
                        task.cancel(true);
                    }
                    task = new MiddleLevelLoadTask("load_more",
                            tree.treeCode);
                    task.execute();
                } else {
                    // loadComplete(false, null) ends the list's load-more state without adding
                    // rows.
                    listView.loadComplete(false, null);
                }

            }
        });
        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener2(){
            @Override
            public void onRefresh(){
                if(task != null) {
                    // A cancelled task skips onPostExecute, so an older response cannot replace a
                    // newer list.
                    task.cancel(true);
                }
                task = new MiddleLevelLoadTask("load_pull_refresh", tree.treeCode
                );
                task.execute();
            }
        });
        //重新载入
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(task != null) {
                    task.cancel(true);
                }
                // Reload uses load_first so the full-screen loading view shows again.
                task = new MiddleLevelLoadTask("load_first", tree.treeCode);
                task.execute();
            }
        });
    }

    /**
     * Same fetch steps as the top-level list's task, but the request code is the node code passed
     * to the constructor and the response is parsed as a flat list of children.
     */
    private class MiddleLevelLoadTask extends AsyncTask<Object, Integer, String> {
        private String loadMode;//first 初次加载， more 加载更多， refresh 下拉刷新
        private Exception error;
        private boolean networkAvailable = false;
        private String catCode;

        MiddleLevelLoadTask(String loadMode, String catCode) {
            this.loadMode = loadMode;
            this.catCode = catCode;
        }

        @Override
        protected void onPreExecute() {
            emptyView.setVisibility(View.GONE);
            // A network type of 0 counts as offline; doInBackground then skips the request.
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
                // Uses the code captured at construction, which every caller sets to
                // tree.treeCode.
                result = ApiClient.getDrugsCategoryTree(this.catCode);
            }catch(Exception e){
                // Stored rather than thrown so onPostExecute can report it on the UI thread.
                error = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Offline results end the pull-refresh state here; the loading view needs no hiding
            // because onPreExecute shows it only when online.
            if(!networkAvailable) {
                ToastUtil.showError(getActivity(), "网络连接不可用，请稍后再试", MessageType.NET);
                listView.onRefreshComplete();
                return;
            }
            if("load_pull_refresh".equals(loadMode)) {
                listView.onRefreshComplete();
                // After a pull refresh the list scrolls back to its first row.
                listView.setSelection(0);
            }
            // Hidden for every mode once the offline case is past.
            loadingView.setVisibility(View.GONE);
            if(error != null) {
                ToastUtil.showError(getActivity(), error.getMessage(), MessageType.NET);
                return;
            }
            // A null or empty body without an error leaves the current list as it is.
            if(TextUtils.isEmpty(result)) return;
            try {
                //将返回的字符串转为json对象
                String decrypted = AesDecryptUtil.decrypt(result,
                        "cU9KNkZEWGU4MzJncUZUZg");
                JSONObject jsonObject = new JSONObject(decrypted);
                //获取错误消息
                String errMsg = jsonObject.optString("err_msg");
                // A server message returns before treeList changes, so the old rows stay on
                // screen.
                if (!TextUtils.isEmpty(errMsg)) {
                    ToastUtil.showInfo(getActivity(), errMsg);
                    return;
                }
                ArrayList<DrugsCategoryTree> list = null;
                try {
                    list = CategoryParser.parseCategoryList(decrypted);
                } catch (Exception e) {
                    // String.valueOf turns a null exception message into the text "null"; list
                    // stays null, and the result is then handled as an empty one.
                    Log.e(className, String.valueOf(e.getMessage()));
                }
                // treeList is rebuilt from scratch on every load, load_more included, so rows are
                // replaced and never appended.
                treeList = new ArrayList<>();
                if (list != null && list.size() > 0) {
                    listView.setHasMoreItems(false);
                    treeList.addAll(list);
                    // Passing false tells the paging list there is no next page while handing it
                    // the rows just loaded.
                    listView.loadComplete(false, list);
                } else {
                    listView.setHasMoreItems(false);
                }
                // On an empty result the adapter is cleared and the empty view is shown.
                if (treeList == null || treeList.size() == 0) {
                    adapter.setData(treeList);
                    adapter.notifyDataSetChanged();
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    // The stored parentCode is reapplied so the selected child stays highlighted
                    // after the rows are replaced.
                    adapter.setSelectedCode(parentCode);
                    adapter.setData(treeList);
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                // Decryption or JSON failures end here with a generic network toast, and the list
                // is left unchanged.
                ToastUtil.showError(getActivity(), "网络异常", MessageType.NET);
            }
        }
    }
}

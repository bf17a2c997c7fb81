/*
 * Shows the signed-in user's conversation list in pages of 20, fetched with the stored user token.
 * onCreateView starts the first load, and the refresh and load-more listeners start later ones.
 * Each start cancels the task held in loadTask first, and a cancelled AsyncTask does not reach
 * onPostExecute, so the shared items, pageIndex and hasMore are updated by the latest task. Each
 * response is parsed into Conversation objects, merged into items and pushed to both the paging
 * list and the adapter. An empty view is shown when nothing is left.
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

import cn.dorvebex.android.account.adapter.UserCardAdapter;
import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.base.BaseFragment;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.intent.LoginHelper;
import cn.dorvebex.android.model.Conversation;

import com.galvovik.listview.PullToRefreshPagingListView;

import java.util.ArrayList;

public class UserEmailListFragment extends BaseFragment {
    private View progressView;
    Context context;
    /**
     * Counts the pages already merged into items; the next request starts at pageIndex * 20, e.g.
     * two pages give offset 40.
     */
    private int pageIndex = 0;
    /**
     * Stays null until the first successful load creates it; onCreateView hands it to the adapter
     * even while it is still null.
     */
    ArrayList<Conversation> items;
	PullToRefreshPagingListView listView;
    UserCardAdapter adapter;
    private String userToken;
    EmailLoadTask loadTask;
    //有更多数据为true
    boolean hasMore = false;
    private LinearLayout emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        userToken =  PrefsHolder.userPrefs.getString("user_token", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.user_email_list, container,false);
        progressView = root.findViewById(R.id.progress);
        emptyView = root.findViewById(R.id.list_empty);
        listView = root.findViewById(R.id.listView);
        // Paging stays off until a load reports a full page.
        listView.setHasMoreItems(false);
        //监听
        bindListeners(); 
        adapter = new UserCardAdapter(context, items);
        adapter.setImageLoader(com.nostra13.universalimageloader.core.ImageLoader.getInstance());
        listView.setAdapter(adapter);
        // A pageIndex of 0 means nothing is loaded yet, so a first load runs. Otherwise the view
        // is being rebuilt over kept items, and hasMore is restored when the kept count fills
        // whole pages, e.g. 40 items at pageIndex 2.
        if (pageIndex == 0) {
            loadTask = new EmailLoadTask("load_first");
            loadTask.execute();
        } else {
        	//如果数据是下满
            if (items.size() == pageIndex * 20) {
            	hasMore = true;
            }
        }
   
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps a pending task from reaching onPostExecute and touching views
        // after the fragment is destroyed.
        if(loadTask != null){
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    private void bindListeners(){
    	listView.setOnItemClickListener(new EmailItemClickListener(this));
    	listView.setPagingableListener(new EmailLoadMoreListener(this));
    	listView.setOnRefreshListener(new EmailRefreshListener(this));
    }
   

    /**
     * Runs one page request. loadType (load_first, load_pull_refresh or load_more) decides whether
     * the spinner shows and whether items is cleared before the new rows are merged.
     */
    class EmailLoadTask extends AsyncTask<Object, Integer, String> {
        private String loadType;
        private Exception error;
        private boolean netAvailable = false;
        /**
         * Holds pageIndex across a pull refresh so it can be put back when the response arrives.
         */
        private int previousPageIndex;

        EmailLoadTask(String type) {
        	loadType = type;
        }

        @Override
        protected void onPreExecute() {
        	// Network type 0 is treated as offline; doInBackground and onPostExecute check the
        	// same flag, so an offline task sends no request.
        	netAvailable =  NetworkUtil.getNetworkType(context) != 0;
            if (netAvailable) {
                if ("load_first".equals(loadType)) {
                	progressView.setVisibility(View.VISIBLE);
                } else if ("load_pull_refresh".equals(loadType)) {
                	progressView.setVisibility(View.GONE);
                	// A refresh asks for offset 0 by zeroing pageIndex here, before doInBackground
                	// reads it.
                	previousPageIndex = pageIndex;
                	pageIndex = 0;
                }
            }
        }

        @Override
        protected String doInBackground(Object... arg0) {
            String result = null;
            try {
                if (netAvailable) {
                    // Page 3 (pageIndex 2) asks for offset 40 with a limit of 20.
                    result = UserApi.getLinkmanList(userToken,pageIndex * 20, 20);
                }
            } catch (Exception e) {
                // The failure is kept and reported on the UI thread in onPostExecute.
                error = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Offline: show a toast and close the refresh header, leaving items untouched.
            if (!netAvailable) {           
                //提示网络不可用
                ToastUtil.showToast(getActivity(), "网络连接不可用，请稍后再试",MessageType.NET);
                listView.onRefreshComplete();
                return;
            }
            progressView.setVisibility(View.GONE);
            listView.onRefreshComplete();
            if ("load_pull_refresh".equals(loadType)) {
                // The old index is restored before the error checks, so a failed refresh keeps
                // paging where it was; on success it is reset to 0 again below.
                pageIndex = previousPageIndex;
            }
            if (error != null) {
                //提示出错
                ToastUtil.showToast(getActivity(), error.getMessage(),MessageType.NET);
                return;
            }
            ArrayList<Conversation> itemlist;
            // An empty or null body ends the task with the list unchanged.
            if (TextUtils.isEmpty(result)) {
                return;
            } else {
                try {
                    // If parsing fails, the exception message is shown and the list is left as it
                    // was.
                    itemlist = LoginHelper.parseNewsList(result);
                } catch (Exception e) {
                    //提示出错
                    ToastUtil.showToast(getActivity(), e.getMessage());
                    return;
                }
            }
            //处理View
            if("load_first".equals(loadType) || "load_pull_refresh".equals(loadType)){
                // First and refresh loads replace rather than append: pageIndex restarts at 0 and
                // items is created on first use or cleared.
                pageIndex = 0;
                if( items == null){
                    items = new ArrayList<>();
                }else{
                    items.clear();
                }
            }
            // A full page keeps paging on, e.g. 20 rows set hasMore and 7 rows clear it. pageIndex
            // only advances when rows arrive, so an empty load_more keeps the same offset.
            if(itemlist != null && itemlist.size() > 0) {
                if(itemlist.size() < 20) {
                	hasMore = false;
                } else {
                	hasMore = true;
                }
                //新数据合并
                items.addAll(itemlist);
                pageIndex++;
                listView.loadComplete(hasMore, itemlist);
            } else {
            	// An empty page turns paging off without calling loadComplete on the list.
            	hasMore = false;
            }
            //更新
            listView.setHasMoreItems(hasMore);
            adapter.setItems(items);
            adapter.notifyDataSetChanged();

            // The empty view follows the merged list after this load.
            if(items == null || items.size() == 0){
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }

    }
}

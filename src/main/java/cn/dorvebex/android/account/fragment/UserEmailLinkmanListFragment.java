/*
 * Shows the user's email contacts as a paged list fetched from the server, 20 entries per page,
 * with pull to refresh. LinkmanLoadTask does each fetch in three steps. onPreExecute checks the
 * network and prepares pageIndex, doInBackground requests the slice that starts at pageIndex * 20,
 * and onPostExecute parses it, updates linkmanList, pageIndex and hasMore, and refreshes the
 * adapter and the empty view. The load type chooses the mode: "load_first" and "load_pull_refresh"
 * replace the list, and any other type appends to it. onCreateView starts the first load, and
 * onDestroy cancels the task held in loadTask.
 */
package cn.dorvebex.android.account.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.dorvebex.android.R;
import cn.dorvebex.android.account.adapter.UserCardAdapter;
import cn.dorvebex.android.api.AccountApi;
import cn.dorvebex.android.base.BaseFragment;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.model.Conversation;
import cn.dorvebex.android.intent.LoginHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.galvovik.listview.PullToRefreshPagingListView;

import java.util.ArrayList;

/**
 * 邮件联系人列表
 */
public class UserEmailLinkmanListFragment extends BaseFragment {

    Context activity;
    private String userToken;
    PullToRefreshPagingListView listView;
    UserCardAdapter adapter;
    /**
     * The latest task started from this fragment, kept so onDestroy can cancel it.
     */
    LinkmanLoadTask loadTask;
    private LinearLayout emptyView;
    // 联系人列表
    ArrayList<Conversation> linkmanList;
    // 列表页码
    private int pageIndex = 0;
    private View progressView;
    /**
     * Whether another page may exist. It is set from the size of the last page and passed to the
     * list view after each load.
     */
    boolean hasMore = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        userToken = PrefsHolder.userPrefs.getString("user_token", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.account_email_linkman_list_fm,
                container, false);
        progressView = rootView.findViewById(R.id.progress);
        emptyView = rootView.findViewById(R.id.layout_no_data);
        listView = rootView.findViewById(R.id.paging_list_view);
        listView.setHasMoreItems(false);
        bindListeners();
        // linkmanList is still null on first creation; the adapter receives the list through
        // setItems once a load succeeds.
        adapter = new UserCardAdapter(activity, linkmanList);
        adapter.setImageLoader(ImageLoader.getInstance());
        listView.setAdapter(adapter);
        // pageIndex stays 0 until a load succeeds, so a view recreated after data was loaded skips
        // the fetch and keeps the current list.
        if (pageIndex == 0) {
            loadTask = new LinkmanLoadTask("load_first");
            loadTask.execute();
        } else {
            // With pages of 20, a full last page means more may follow; for example, pageIndex 2
            // with 40 contacts sets hasMore. A shorter list leaves hasMore unchanged.
            if (linkmanList.size() == pageIndex * 20) {
                hasMore = true;
            }
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    /**
     * 注册事件监听
     */
    private void bindListeners() {
        listView.setOnItemClickListener(new LinkmanItemClickListener(this));
        listView.setPagingableListener(new LinkmanPagingListener(this));
        listView.setOnRefreshListener(new LinkmanRefreshListener(this));
    }

    /**
     * 加载联系人数据
     */
    class LinkmanLoadTask extends AsyncTask<Object, Integer, String> {
        private String loadType;
        private boolean networkAvailable = false;
        private Exception exception;
        /**
         * Saved before a pull refresh resets pageIndex, so a failed refresh can restore the page
         * position: 3 is saved, the request runs at 0, and 3 comes back on error.
         */
        private int pageIndexBeforeRefresh;

        LinkmanLoadTask(String type) {
            loadType = type;
        }

        @Override
        protected void onPostExecute(String value) {
            // The progress view is never shown when offline; the refresh header is closed.
            if (!networkAvailable) {
                listView.onRefreshComplete();
                ToastUtil.showWithType(UserEmailLinkmanListFragment.this.getActivity(),
                        "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
            progressView.setVisibility(View.GONE);
            listView.onRefreshComplete();
            if (exception != null) {
                // Restoring is needed because onPreExecute set pageIndex to 0 for the refresh;
                // other load types leave it unchanged.
                if ("load_pull_refresh".equals(loadType)) {
                    pageIndex = pageIndexBeforeRefresh;
                }
                listView.onFinishLoading(hasMore, new ArrayList<Conversation>());
                ToastUtil.showWithType(UserEmailLinkmanListFragment.this.getActivity(),
                        exception.getMessage(), MessageType.NET);
                return;
            }
            ArrayList<Conversation> moreLinkman;
            try {
                moreLinkman = LoginHelper.parseNewsList(value);
            } catch (Exception e) {
                if ("load_pull_refresh".equals(loadType)) {
                    pageIndex = pageIndexBeforeRefresh;
                }
                // A parse failure restores the page in the same way, and the parser's message is
                // shown.
                listView.onFinishLoading(hasMore, null);
                ToastUtil.show(UserEmailLinkmanListFragment.this.getActivity(), e.getMessage());
                return;
            }
            // First loads and refreshes discard the old entries before adding the new page; other
            // types append to them.
            if ("load_first".equals(loadType) ||
                    "load_pull_refresh".equals(loadType)) {
                if (linkmanList == null) {
                    linkmanList = new ArrayList<>();
                } else {
                    linkmanList.clear();
                }
            }
            if (moreLinkman != null && moreLinkman.size() > 0) {
                // A page shorter than 20 is the last one. A full page keeps hasMore true, so the
                // next load may return nothing, which then clears it in the else branch.
                if (moreLinkman.size() < 20) {
                    hasMore = false;
                } else {
                    hasMore = true;
                }
                linkmanList.addAll(moreLinkman);
                // pageIndex counts the pages received, so the next request starts at pageIndex *
                // 20, for example at offset 40 after two pages.
                pageIndex += 1;
                listView.onFinishLoading(hasMore, moreLinkman);
            } else {
                // An empty page ends paging and leaves the existing entries in place.
                hasMore = false;
            }
            listView.setHasMoreItems(hasMore);
            // 判断是否显示空提示布局
            adapter.setItems(linkmanList);
            adapter.notifyDataSetChanged();
            if (linkmanList == null || linkmanList.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onPreExecute() {
            if (NetworkUtil.getNetworkState(activity) == 0) {
                networkAvailable = false;
            } else {
                networkAvailable = true;
                // 判断加载类型
                if ("load_first".equals(loadType)) {
                    // 显示等待框
                    progressView.setVisibility(View.VISIBLE);
                } else if ("load_pull_refresh".equals(loadType)) {
                    // A refresh keeps the progress view hidden, saves the page position and
                    // restarts from page 0, so the request fetches the first 20 entries.
                    progressView.setVisibility(View.GONE);
                    pageIndexBeforeRefresh = pageIndex;
                    pageIndex = 0;
                }
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            String value = null;
            try {
                if (networkAvailable) {
                    // Requests 20 entries starting at row pageIndex * 20, using the stored access
                    // token.
                    value = AccountApi.getEmailLinkmanList(userToken, pageIndex * 20,
                            20);
                }
                // An empty reply with no thrown error becomes an exception, so onPostExecute shows
                // a busy message instead of parsing nothing.
                if (networkAvailable && exception == null && TextUtils.isEmpty(value)) {
                    exception = new Exception("服务器繁忙，请稍后再试");
                }
            } catch (Exception e) {
                exception = e;
            }
            return value;
        }
    }
}

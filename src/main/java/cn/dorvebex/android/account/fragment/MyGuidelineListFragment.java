/*
 * Lists guidelines from the local database, 50 per page, in a multiple-choice pull-to-refresh
 * list. The query depends on the host: onAttach takes a branch name from MyGuidelineListActivity
 * or search text from GuidelineDownloadListActivity, and onCreateView loads the first page with
 * whichever filter is set, the branch name winning when both are present. Download results arrive
 * through a DownloadPdfHelper built with a callback on this fragment and through a local broadcast
 * receiver that turns results into toasts. The receiver is registered in onCreate and unregistered
 * in onDestroy.
 */
package cn.dorvebex.android.account.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.account.activity.GuidelineDownloadListActivity;
import cn.dorvebex.android.account.activity.MyGuidelineListActivity;
import cn.dorvebex.android.account.adapter.SearchResultAdapter;
import cn.dorvebex.android.article.model.Guideline;
import cn.dorvebex.android.base.BaseFragment;
import cn.dorvebex.android.branch.AppDao;
import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.guideline.download.DownloadPdfHelper;

import com.galvovik.listview.PullToRefreshPagingListView;

import java.util.ArrayList;

public class MyGuidelineListFragment extends BaseFragment {

    /**
     * Set in onCreate from getActivity and used for the database, the broadcast manager and the
     * adapter.
     */
    Context context;
    ArrayList<Guideline> guidelines;
    SearchResultAdapter adapter;
    AppDao guidelineStore;
    PullToRefreshPagingListView listView;
    private LinearLayout emptyView;
    DownloadPdfHelper downloadManager;
    /**
     * The single status value passed to every query.
     */
    private Integer[] statuses = new Integer[]{2};
    private MyGuidelineListFragment.DownloadResultReceiver receiver;
    /**
     * Pages are read at offset pageIndex * 50, 50 rows each.
     */
    int pageIndex = 0;
    private long userId;
    /**
     * Both filters stay null unless the host is of the matching activity type.
     */
    String userFilter;
    String downloadFilter;

    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
        // For another host type the cast throws ClassCastException, which is caught, leaving the
        // field null; each cast has its own try so one failing does not skip the other.
        try {
            userFilter = ((MyGuidelineListActivity) activity).getBranchName();
        } catch (Exception e) {
            // ignore
        }

        try {
            downloadFilter = ((GuidelineDownloadListActivity) activity).getSearchText();
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // The default "0" gives 0 when no user id is stored; Long.valueOf throws
        // NumberFormatException on a non-numeric value.
        userId = Long.valueOf(PrefsHolder.userPrefs.getString("user_id", "0"));

        // If this throws, the error is logged and guidelineStore stays null, so the page loaders
        // later throw inside onCreateView's try.
        try {
            guidelineStore = DatabaseManager.getInstance(context.getApplicationContext());
        } catch (Exception e) {
            Log.e(className, e.getMessage());
        }

        receiver = new DownloadResultReceiver();
        // The action string must match the one the download code broadcasts. LocalBroadcastManager
        // delivers only broadcasts sent within this process.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context)
                .registerReceiver(receiver, new IntentFilter("cn.dorvebex.download.adapter.to.detail.BROADCAST"));

        downloadManager = new DownloadPdfHelper(context,
                new GuidelineDownloadCallback2(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.msearch_result_list, container, false);

        emptyView = view.findViewById(R.id.no_data);
        listView = view.findViewById(R.id.pull_refresh);

        listView.setHasMoreItems(false);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        // Any failure while loading or building the adapter is logged and the view is still
        // returned. bindListeners then skips the item click listener when the adapter is null.
        try {
            if (userFilter != null) {
                guidelines = loadFilteredPage();
            } else if(downloadFilter!=null){
                guidelines = loadDownloadedPage();
            } else {
                guidelines = loadPage();
            }

            // Only the download host passes its search text to the adapter.
            if (downloadFilter != null) {
                adapter = new SearchResultAdapter(context, guidelineStore, guidelines, downloadFilter);
            } else {
                adapter = new SearchResultAdapter(context, guidelineStore, guidelines, null);
            }
            listView.setAdapter(adapter);

            if(guidelines!=null && guidelines.size()!=0){
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }

            // A full page is taken to mean more rows may exist: exactly 50 rows turns paging on,
            // 49 turns it off.
            if (guidelines.size() < 50) {
                listView.setHasMoreItems(false);
            } else {
                listView.setHasMoreItems(true);
            }

            if(downloadFilter!=null) {
                adapter.updateItems(guidelines, false, downloadFilter);
            } else {
                adapter.updateItems(guidelines, false, null);
            }
            adapter.notifyDataSetChanged();

        } catch (Exception e) {
            Log.e(className, e.getMessage());
        }

        bindListeners();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onCreate, using the same context.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    private void bindListeners() {
        if (adapter != null) {
            adapter.setItemClickListener(new GuidelineItemClickListener(this));
        }
        listView.setPagingableListener(new LoadMoreListener2(this));
        listView.setOnRefreshListener(new RefreshListener(this));
        emptyView.setOnClickListener(new ReloadClickListener(this));
    }

    /**
     * The three loaders share offset pageIndex * 50 and limit 50; they differ only in which filter
     * goes where. The branch name is the last argument, the search text the first. Example:
     * pageIndex 1 reads rows 50 to 99.
     */
    final ArrayList<Guideline> loadFilteredPage() {
        return guidelineStore.getGuidelines(null,8,null,statuses,pageIndex * 50,50,userFilter);
    }

    final ArrayList<Guideline> loadPage() {
        return guidelineStore.getGuidelines(null,8,null,statuses,pageIndex * 50,50,null);
    }

    final ArrayList<Guideline> loadDownloadedPage() {
        return guidelineStore.getGuidelines(downloadFilter,8,null,statuses,
                pageIndex * 50, 50,null);
    }

    // 指南下载结果通知
    class DownloadResultReceiver extends BroadcastReceiver {
        /**
         * Reacts to the "finish" extra: above 0 shows the completion toast, -1 shows the sender's
         * errorMsg or a fixed retry message, and 0, the default when the extra is missing, or any
         * other negative value shows nothing.
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            int finish = intent.getIntExtra("finish", 0);
            if (finish > 0) {
                ToastUtil.showToast(getActivity(),
                        "下载完成");
            } else if (finish == -1) {
                String errorMsg = intent.getStringExtra("errorMsg");
                if (!TextUtils.isEmpty(errorMsg)) {
                    ToastUtil.showToast(getActivity(), errorMsg);
                } else {
                    ToastUtil.showToast(getActivity(),
                            "下载错误，请稍候重试");
                }
            }

        }
    }

}

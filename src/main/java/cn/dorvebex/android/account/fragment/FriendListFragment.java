/*
 * Shows a paged, pull-to-refresh list of one user's friend entries, fetched 20 at a time through
 * UserApi.getFriendList and parsed by LoginHelper.parseOtherUsers. FriendLoadTask does each fetch.
 * onResume, reloadFriends and the refresh and load-more listeners each cancel the running task
 * before starting a new one, so loadTask refers only to the newest task. Results collect in
 * friends, which the adapter renders, and pageIndex and hasMore carry paging state from one task
 * to the next. With a UserFriendListActivity host, its followTabChanged and fansTabChanged flags
 * are set by the tab click listener, then read and cleared here to decide whether a tab reloads
 * when it becomes visible.
 */
package cn.dorvebex.android.account.fragment;

import cn.dorvebex.android.R;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.dorvebex.android.account.activity.UserFriendListActivity;
import cn.dorvebex.android.account.adapter.FollowUserAdapter;
import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.base.BaseFragment;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.intent.LoginHelper;
import cn.dorvebex.android.model.FriendItem;

import com.galvovik.listview.PullToRefreshPagingListView;

import java.util.ArrayList;

public class FriendListFragment extends BaseFragment {

    PullToRefreshPagingListView listView;
    private FollowUserAdapter adapter;
    private ArrayList<FriendItem> friends;
    private LinearLayout emptyView;
    Activity activity;
    /**
     * onCreate overwrites this with the "friend_type" argument. Bundle.getString gives null when
     * the key is absent, and every "funs" check then takes its other branch.
     */
    String friendType = "funs";
    private boolean isMine = false;
    /**
     * Number of pages loaded so far; each request starts at offset pageIndex * 20. First and
     * pull-refresh loads reset it to 0, and each non-empty result adds one.
     */
    private int pageIndex = 0;
    long userId;
    /**
     * True only when the last page held 20 or more items; FriendLoadMoreListener reads it to
     * decide whether to fetch again.
     */
    boolean hasMore = false;
    FriendLoadTask loadTask;
    private Dialog dialog;
    private View progressView;
    private int friendCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keys match those written by newInstance; without arguments the field defaults stay in
        // place.
        Bundle args = getArguments();
        if (args != null) {
            userId = args.getLong("userid");
            friendType = args.getString("friend_type");
            friendCount = args.getInt("friend_cnt");
            isMine = args.getBoolean("is_mine", isMine);
        }

        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.friend_list, container, false);

        progressView = view.findViewById(R.id.progress);
        emptyView = view.findViewById(R.id.no_data);
        listView = view.findViewById(R.id.pull_refresh);
        listView.setHasMoreItems(false);

        // On first creation friends is still null, so the adapter starts empty and receives items
        // through setItems after the first load; tabClickListener is already set because field
        // initializers run at construction.
        adapter = new FollowUserAdapter(activity, friends, friendType, isMine, dialog, tabClickListener);
        adapter.setImageLoader(com.nostra13.universalimageloader.core.ImageLoader.getInstance());
        listView.setAdapter(adapter);

        bindListeners();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // AsyncTask calls onCancelled instead of onPostExecute for a cancelled task, so no result
        // reaches views after destruction.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        // Every resume restarts from the first page, so coming back to the screen resets paging
        // and refreshes the list.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new FriendLoadTask("load_first", userId);
        loadTask.execute();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser){
        super.setUserVisibleHint(isVisibleToUser);

        if(!isVisibleToUser) {
            return;
        }

        // The "funs" tab reloads when followTabChanged is 1, any other tab when fansTabChanged is
        // 1. FriendTabClickListener sets the opposite flag from its own type, so a click in one
        // tab marks the other tab for reload.
        if(activity instanceof UserFriendListActivity){
            UserFriendListActivity activity2 = (UserFriendListActivity) activity;
            if("funs".equals(friendType)){
                if(activity2.followTabChanged == 1) reloadFriends();
            }else{
                if(activity2.fansTabChanged == 1) reloadFriends();
            }
        }

    }

    View.OnClickListener tabClickListener = new FriendTabClickListener(this);

    private void bindListeners() {
        listView.setPagingableListener(new FriendLoadMoreListener(this));
        listView.setOnRefreshListener(new FriendRefreshListener(this));
    }

    public void reloadFriends() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new FriendListFragment.FriendLoadTask("load_first", userId);
        loadTask.execute();
    }

    /**
     * Inner class, so it reads and writes the fragment's pageIndex, friends and views. The network
     * check and view setup run on the UI thread in onPreExecute, the request runs in
     * doInBackground, and the merge runs in onPostExecute. loadType is "load_first",
     * "load_pull_refresh" or "load_more".
     */
    class FriendLoadTask extends AsyncTask<Object, Integer, String> {
        private String loadType;
        private Exception error;
        private boolean networkAvailable = false;
        private long userId;

        FriendLoadTask(String loadType, long userId) {
            this.loadType = loadType;
            this.userId = userId;
        }

        @Override
        protected String doInBackground(Object... params) {

            String json = null;
            try {
                // networkAvailable was set in onPreExecute, which AsyncTask runs first; without
                // network no request is made and null is returned.
                if (networkAvailable) {
                    // Example: after two pages pageIndex is 2, so this asks for 20 items from
                    // offset 40.
                    json = UserApi.getFriendList(friendType, userId, pageIndex * 20,
                            20);
                }
            } catch (Exception e) {
                // Kept rather than thrown so onPreExecute's counterpart, onPostExecute, can report
                // it on the UI thread.
                error = e;
            }
            return json;
        }

        @Override
        protected void onPreExecute() {

            networkAvailable = NetworkUtil.getNetworkType(activity) != 0;

            if (networkAvailable) {

                // 隐藏空数据提示
                emptyView.setVisibility(View.GONE);

                // Only the first load shows the spinner. Both first and pull-refresh loads restart
                // at offset 0; "load_more" leaves pageIndex alone so it continues from the next
                // offset.
                if ("load_first".equals(loadType)) {
                    progressView.setVisibility(View.VISIBLE);
                    pageIndex = 0;
                } else if ("load_pull_refresh".equals(loadType)) {
                    progressView.setVisibility(View.GONE);
                    pageIndex = 0;
                }
            }
        }

        @Override
        protected void onPostExecute(String result) {

            // Returns before the progress view is hidden or the pull refresh is completed.
            if (!networkAvailable) {
                ToastUtil.showToast(activity, "网络连接不可用，请稍后再试",
                        MessageType.NET);
                return;
            }

            progressView.setVisibility(View.GONE);

            listView.onRefreshComplete();

            if (error != null) {
                ToastUtil.showToast(activity, error.getMessage(),
                        MessageType.NET);
                return;
            }

            // A null or empty body leaves the list and paging state as they were.
            if (TextUtils.isEmpty(result)) {
                return;
            }

            // Requires the host to be UserFriendListActivity. This clears the flag this tab checks
            // once data arrives.
            if("funs".equals(friendType)) {
                ((UserFriendListActivity) activity).followTabChanged = 0;
            }else{
                ((UserFriendListActivity) activity).fansTabChanged = 0;
            }

            ArrayList<FriendItem> newItems;

            try {
                // A parse failure is shown as a toast and changes nothing, though the tab flag
                // above has already been cleared.
                newItems = LoginHelper.parseOtherUsers(userId, result);

            } catch (Exception e) {
                ToastUtil.showToast(activity, e.getMessage());
                return;
            }

            // First and pull-refresh loads replace the list; "load_more" appends to it.
            if ("load_first".equals(loadType)
                    || "load_pull_refresh".equals(loadType)) {
                if (friends == null) {
                    friends = new ArrayList<FriendItem>();
                } else {
                    friends.clear();
                }
            }

            // Example: 20 items set hasMore to true and move pageIndex from 0 to 1, so the next
            // load starts at offset 20; 7 items set hasMore to false. An empty page skips
            // loadComplete, but setHasMoreItems(false) below still stops paging.
            if (newItems != null && newItems.size() > 0) {
                if(newItems.size() < 20) {
                    hasMore = false;
                }else{
                    hasMore = true;
                }
                friends.addAll(newItems);
                pageIndex++;
                listView.loadComplete(hasMore, newItems);
            } else {
                hasMore = false;
            }

            listView.setHasMoreItems(hasMore);

            adapter.setItems(friends);
            adapter.notifyDataSetChanged();

            // The empty view was hidden in onPreExecute and appears again only when the merged
            // list is empty.
            if (friends == null || friends.size() == 0) {
                // 显示空数据提示
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Writes the keys onCreate reads. Fragment arguments survive recreation by the framework,
     * unlike constructor parameters.
     */
    public static FriendListFragment newInstance(long userId, String friendType, int cnt, boolean isMine) {
        FriendListFragment fragment = new FriendListFragment();
        Bundle args = new Bundle();
        args.putLong("userid", userId);
        args.putString("friend_type", friendType);
        args.putInt("friend_cnt",cnt);
        args.putBoolean("is_mine",isMine);
        fragment.setArguments(args);
        return fragment;
    }
}

/*
 * Shows a paged list of a user's friend entries, of the kind given in friend_type, loading 20 rows
 * per request through an AsyncTask. onResume, pull-to-refresh, paging and reloadFirstPage each
 * cancel the running FriendsTask before starting a new one with a load type. onPreExecute checks
 * the network and sets page, doInBackground fetches JSON, and onPostExecute parses it, replaces or
 * appends rows and updates hasMore. The fragment shares two change flags with its
 * UserFriendListActivity host, so a click in one list makes the other list reload when it is
 * shown.
 */
package cn.dorvebex.android.account.fragment;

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
import cn.dorvebex.android.model.FriendItem;
import cn.dorvebex.android.api.AccountApi;
import cn.dorvebex.android.base.BaseFragment;
import cn.dorvebex.android.widget.PullToRefreshListView;

import com.galvovik.listview.PagingListView;
import com.galvovik.listview.PullToRefreshPagingListView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.NetworkUtil;

import java.util.ArrayList;

import cn.dorvebex.android.common.util.error.MessageType;

import cn.dorvebex.android.R;

import com.nostra13.universalimageloader.core.ImageLoader;
import cn.dorvebex.android.intent.LoginHelper;

/**
 * 用户好友列表
 */
public class UserFriendListFragment extends BaseFragment {
    private FollowUserAdapter adapter;
    private Activity activity;
    private PullToRefreshPagingListView listView;
    /**
     * The one load in flight. Each new load cancels it first, so an AsyncTask result from an older
     * request never reaches onPostExecute and mixes with the new rows.
     */
    private FriendsTask task;
    private Dialog dialog;
    /**
     * Rows shown so far. It stays null until the first successful load creates it. First and
     * refresh loads clear it, and load_more appends to it.
     */
    private ArrayList<FriendItem> friends;
    private View loadingView;
    private LinearLayout emptyLayout;
    private String friendType = "funs";//列表类型，funs为粉丝
    private long userId;//用户id
    /**
     * Handed to the adapter. It stays false unless the arguments set is_mine.
     */
    private boolean isMine = false;

    //分页
    private int page = 0;
    /**
     * page counts the pages already appended, and the next request starts at offset page * 20.
     * hasMore is true only when the last page came back full.
     */
    private boolean hasMore = false;

    /**
     * The values go into the arguments Bundle so they survive fragment re-creation, and onCreate
     * reads them back under the same keys.
     */
    public static UserFriendListFragment newInstance(long userId, String friendType, boolean isMine) {
        UserFriendListFragment fragment = new UserFriendListFragment();
        Bundle args = new Bundle();
        args.putLong("userid", userId);
        args.putString("friend_type", friendType);
        args.putBoolean("is_mine", isMine);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Without arguments the field defaults stay. A Bundle that lacks friend_type makes friendType
     * null, so every "funs" check takes its else branch.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            userId = bundle.getLong("userid");
            friendType = bundle.getString("friend_type");
            isMine = bundle.getBoolean("is_mine", isMine);
        }
        this.activity = getActivity();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_friend_list, container,
                false);
        this.loadingView = view.findViewById(R.id.loading);

        //设置列表为空时显示
        emptyLayout = view.findViewById(R.id.empty_layout);

        //设置下拉刷新和分页加载事件
        listView = view.findViewById(R.id.list_view);
        // Paging stays off until a load returns a full page of 20.
        listView.setHasMoreItems(false);

        // friends is still null at first creation. onPostExecute hands the filled list over later
        // through setItems.
        adapter = new FollowUserAdapter(this.activity, this.friends, this.friendType, this.isMine,
                this.dialog, tabClickListener);
        adapter.setImageLoader(ImageLoader.getInstance());
        listView.setAdapter(adapter);

        initListeners();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancelling here keeps onPostExecute from touching views after the fragment is destroyed.
        if (this.task != null) {
            this.task.cancel(true);
            this.task = null;
        }

        if (this.dialog != null) {
            this.dialog.dismiss();
            this.dialog = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every resume reloads page one. The old task is cancelled first so that its result cannot
        // land on top of the new list.
        if (this.task != null) {
            this.task.cancel(true);
        }
        this.task = new FriendsTask("load_first", userId);
        this.task.execute();
    }

    private void initListeners() {
        listView.setPagingableListener(new PagingListView.Pagingable() {
            @Override
            public void onLoadMoreItems() {
                // When no page remains, the footer is told loading finished with no items, and no
                // request is sent.
                if (hasMore) {
                    if (task != null) {
                        task.cancel(true);
                    }
                    task = new FriendsTask("load_more", userId);
                    task.execute();

                } else {
                    listView.loadComplete(false, null);
                }
            }
        });
        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener2() {

            @Override
            public void onRefresh() {
                // Refresh also cancels a paging request in flight. Its onPreExecute resets page to
                // 0.
                if (task != null) {
                    task.cancel(true);
                }
                task = new FriendsTask("load_pull_refresh", userId);
                task.execute();
            }
        });
    }

    /**
     * onPreExecute runs on the main thread and decides the network state and the page.
     * doInBackground calls the API off the main thread, and onPostExecute applies the result back
     * on the main thread.
     */
    class FriendsTask extends AsyncTask<Object, Integer, String> {

        private String loadType;
        private long userId;
        private Exception error;
        /**
         * Set in onPreExecute and read by both later steps. When it is false, no request is made
         * and doInBackground returns null.
         */
        private boolean networkAvailable = false;

        FriendsTask(String loadType, long userId) {
            this.loadType = loadType;
            this.userId = userId;
        }

        @Override
        protected String doInBackground(Object... params) {
            String jsonStr = null;

            try {
                if (networkAvailable) {
                    // Fetches 20 rows from offset page * 20, so page 2 asks for rows 40 to 59.
                    // load_more uses page as the last load left it.
                    jsonStr = AccountApi.getUserFriends(friendType, userId,
                            page * 20, 20);
                }
            } catch (Exception e) {
                // The failure is kept and reported in onPostExecute, because doInBackground cannot
                // show UI.
                error = e;
            }
            return jsonStr;
        }

        @Override
        protected void onPostExecute(String jsonStr) {
            // Returns before the loading view is hidden and before the refresh is marked complete.
            if (!this.networkAvailable) {
                ToastUtil.showWithType(UserFriendListFragment.this.activity, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
            UserFriendListFragment.this.loadingView.setVisibility(View.GONE);
            listView.onRefreshComplete();

            // An error or an empty body leaves the rows, page and hasMore as they were.
            if (error != null) {
                ToastUtil.showWithType(UserFriendListFragment.this.activity, error.getMessage(), MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(jsonStr)) {
                return;
            }
            //重置刷新标记
            if ("funs".equals(friendType)) {
                ((UserFriendListActivity) activity).followTabChanged = 0;
            } else {
                ((UserFriendListActivity) activity).fansTabChanged = 0;
            }

            ArrayList<FriendItem> newFriends;
            try {
                // A parse failure is shown as a toast, and the current rows stay in place.
                newFriends = LoginHelper.parseOtherUsers(this.userId, jsonStr);
            } catch (Exception e) {
                ToastUtil.show(UserFriendListFragment.this.activity, e.getMessage());
                return;
            }
            // Only first and refresh loads clear the list, and load_more appends to it.
            if ("load_first".equals(loadType)
                    || "load_pull_refresh".equals(loadType)) {
                if (friends == null) {
                    friends = new ArrayList<FriendItem>();
                } else {
                    friends.clear();
                }
            }

            if (newFriends != null && newFriends.size() > 0) {
                // A full page of 20 means more may follow: 20 rows set hasMore, while 15 rows
                // clear it. page advances by one for each non-empty page.
                if (newFriends.size() < 20) {
                    hasMore = false;
                } else {
                    hasMore = true;
                }
                friends.addAll(newFriends);
                page++;
                listView.loadComplete(hasMore, newFriends);
            } else {
                hasMore = false;
            }
            listView.setHasMoreItems(hasMore);
            adapter.setItems(friends);
            adapter.notifyDataSetChanged();
            // The empty view is only ever shown here, and onPreExecute hides it again before the
            // next load.
            if (friends == null || friends.size() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPreExecute() {
            // The code treats a network type of 0 as no network.
            networkAvailable = NetworkUtil.getNetworkType(UserFriendListFragment.this.activity) != 0;
            if (!this.networkAvailable) {
                return;
            }

            emptyLayout.setVisibility(View.GONE);
            // A first load shows the loading view and a refresh hides it. Both restart at page 0,
            // so the request asks for offset 0.
            if ("load_first".equals(loadType)) {
                loadingView.setVisibility(View.VISIBLE);
                page = 0;
            } else if ("load_pull_refresh".equals(loadType)) {
                loadingView.setVisibility(View.GONE);
                page = 0;
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //另一个列表有变动时重新加载
        if (isVisibleToUser && activity instanceof UserFriendListActivity) {
            UserFriendListActivity activity = (UserFriendListActivity) this.activity;
            if ("funs".equals(friendType)) {
                if (activity.followTabChanged == 1) {
                    reloadFirstPage();
                }
            } else {
                if (activity.fansTabChanged == 1) {
                    reloadFirstPage();
                }
            }
        }
    }

    /**
     * Starts a first-page load. After it succeeds, onPostExecute sets the watched flag back to 0.
     */
    public void reloadFirstPage() {
        if (this.task != null) {
            this.task.cancel(true);
        }
        this.task = new FriendsTask("load_first", userId);
        this.task.execute();
    }

    /**
     * Handed to the adapter. Each click sets the flag the other list watches: the funs list sets
     * fansTabChanged, and the other list sets followTabChanged.
     */
    View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            //标记另一个列表需要刷新
            if (activity instanceof UserFriendListActivity) {
                UserFriendListActivity activity = (UserFriendListActivity) UserFriendListFragment.this.activity;
                if ("funs".equals(friendType)) {
                    activity.fansTabChanged = 1;
                } else {
                    activity.followTabChanged = 1;
                }
            }
            // Reports the click to Sensors Analytics auto tracking.
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    };
}

/*
 * Shows the user's notices in a pull-to-refresh paging list, 20 per request. loadTask holds the
 * current UserMessageTask, which LoadMoreListener and PullRefreshListener cancel and replace;
 * LoadMoreListener also reads hasMore, and MessageItemClickListener reads messages, listView and
 * context. Each task checks the network in onPreExecute and fetches in doInBackground. Then
 * onPostExecute parses the notices, resets or extends messages, advances page and updates hasMore.
 * context is taken in onCreate, which runs before onCreateView starts the first load that reads
 * it.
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

import cn.dorvebex.android.account.adapter.UserMessageListAdapter;
import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.base.BaseFragment;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.intent.LoginHelper;
import cn.dorvebex.android.model.Notice;

import com.galvovik.listview.PullToRefreshPagingListView;

import java.util.ArrayList;

public class UserMessageListFragment extends BaseFragment {

  Context context;
  private String userToken;
  ArrayList<Notice> messages; // 我的通知列表
  UserMessageTask loadTask; // 加载通知列表异步请求
  private UserMessageListAdapter adapter;

  private View progressView;
  private LinearLayout emptyView;
  PullToRefreshPagingListView listView;
  /**
   * Count of pages appended since the last reset; load_more requests offset page * 20.
   */
  private int page = 0;
  /**
   * Read by LoadMoreListener to decide between loading another page and ending paging.
   */
  boolean hasMore = false;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    context = getActivity();
    userToken = PrefsHolder.userPrefs.getString("user_token", "");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    final View view = inflater.inflate(R.layout.user_message_list, container, false);
    progressView = view.findViewById(R.id.progress);
    emptyView = view.findViewById(R.id.lylNotData);
    listView = view.findViewById(R.id.lvListView);
    listView.setHasMoreItems(false);
    bindListeners();

    // messages is still null here on first creation; onPostExecute passes the loaded list through
    // setItems.
    adapter = new UserMessageListAdapter(context, messages, 1);
    listView.setAdapter(adapter);

    loadTask = new UserMessageTask("load_first");
    loadTask.execute();

    return view;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // A cancelled AsyncTask skips onPostExecute, so no late result reaches destroyed views.
    if (loadTask != null) {
      loadTask.cancel(true);
      loadTask = null;
    }
  }

  private void bindListeners() {
    listView.setOnItemClickListener(new MessageItemClickListener(this));
    listView.setPagingableListener(new LoadMoreListener(this));
    listView.setOnRefreshListener(new PullRefreshListener(this));
  }

  /**
   * 加载通知请求
   */
  class UserMessageTask extends AsyncTask<Object, Integer, String> {

    private String loadType;
    private Exception error;
    private boolean networkAvailable = false;

    UserMessageTask(String type) {
      loadType = type;
    }

    @Override
    protected void onPostExecute(String jsonStr) {
      // Offline: end the refresh indicator so a pull gesture does not stay spinning, then stop.
      if (!networkAvailable) {
        ToastUtil.showToast(getActivity(), "网络连接不可用，请稍后再试",
            MessageType.NET);
        listView.onRefreshComplete();
        return;
      }
      if (progressView.getVisibility() != View.GONE) {
        progressView.setVisibility(View.GONE);
      }
      listView.onRefreshComplete();
      // Any failure gets the same network message rather than the exception text.
      if (error != null) {
        ToastUtil.showToast(getActivity(), "网络连接不可用，请稍后再试",
            MessageType.NET);
        return;
      }
      if (TextUtils.isEmpty(jsonStr)) {
        return;
      }
      ArrayList<Notice> new_list;
      try {
        new_list = LoginHelper.parseJournalList(jsonStr);
      } catch (Exception e) {
        ToastUtil.showToast(
            getActivity(), e.getMessage());
        return;
      }
      // A refresh restarts at page 0 here, so after this batch page is 1 and the next load_more
      // asks for offset 20.
      if ("load_first".equals(loadType) || "load_pull_refresh".equals(loadType)) {
        if (messages == null) {
          messages = new ArrayList<>();
        } else {
          messages.clear();
        }
        page = 0;
      }

      if (new_list != null && new_list.size() > 0) {
        // A full batch of 20 sets hasMore; for example, 20 rows let paging continue while 7 rows
        // end it.
        if (new_list.size() < 20) {
          hasMore = false;
        } else {
          hasMore = true;
        }
        messages.addAll(new_list);
        page++;
        listView.loadComplete(hasMore, new_list);
      } else {
        hasMore = false;
      }
      // Paging state is updated even when the batch was empty.
      listView.setHasMoreItems(hasMore);
      adapter.setItems(messages);
      adapter.notifyDataSetChanged();
      // This only shows the empty view; hiding it is left to onPreExecute of the next online load.
      if (messages == null || messages.size() == 0) {
        // 展示空页面信息
        emptyView.setVisibility(View.VISIBLE);
      }
    }

    /**
     * Runs on the UI thread; a network type of 0 counts as offline, which skips both these view
     * changes and the request.
     */
    @Override
    protected void onPreExecute() {
      // 第一步：查看网络
      networkAvailable = NetworkUtil.getNetworkType(context) != 0;
      // 第二步：展示加载View
      if (networkAvailable) {
        emptyView.setVisibility(View.GONE);
        if ("load_first".equals(loadType)) {
          if (progressView.getVisibility() != View.VISIBLE) {
            progressView.setVisibility(View.VISIBLE);
          }
          // The first load restarts from offset 0; a refresh resets page once its rows arrive.
          page = 0;
        } else if ("load_pull_refresh".equals(loadType)) {
          if (progressView.getVisibility() != View.GONE) {
            progressView.setVisibility(View.GONE);
          }
        }
      }
    }

    @Override
    protected String doInBackground(Object... arg0) {
      String jsonStr = null;
      try {
        // 第三步：发送请求
        if (networkAvailable) {
          // A refresh always asks for offset 0 whatever page holds; other loads ask for page * 20,
          // e.g. page 2 gives offset 40.
          jsonStr = UserApi
              .getNoticeList(userToken, null, null, "load_pull_refresh".equals(loadType) ? 0 : page * 20, 20, 1);
        }
      } catch (Exception e) {
        // Kept for onPostExecute; jsonStr stays null.
        error = e;
      }
      return jsonStr;
    }

  }
}

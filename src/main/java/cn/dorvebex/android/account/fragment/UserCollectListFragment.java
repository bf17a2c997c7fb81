/*
 * Shows the user's collected items in a pull-to-refresh paging list and opens a tapped item in the
 * page for its type. The current CollectListTask is held in loadTask and cancelled in onDestroy.
 * In each task, onPreExecute checks the network and shows the spinner, doInBackground fetches 20
 * items at offset page * 20, and onPostExecute parses them, replaces or extends collects and
 * updates paging state. A MyCollectListActivity tab name maps to a type filter; without one, the
 * BusinessTabActivity keyword goes to the V3 call.
 */
package cn.dorvebex.android.account.fragment;

import cn.dorvebex.android.R;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.dorvebex.android.account.activity.BusinessTabActivity;
import cn.dorvebex.android.account.activity.MyCollectListActivity;
import cn.dorvebex.android.account.adapter.NewsListAdapter;
import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.base.BaseFragment;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.discuss.model.Topic;
import cn.dorvebex.android.discuss.model.TopicGroup;
import cn.dorvebex.android.drugs.activity.DrugsDetailActivity;
import cn.dorvebex.android.group.activity.TopicPostListActivity;
import cn.dorvebex.android.guideline.activity.GuidelineDetailActivity;
import cn.dorvebex.android.learning.activity.NewsDetailActivity;
import cn.dorvebex.android.intent.LoginHelper;
import cn.dorvebex.android.model.ResourceItem;

import com.galvovik.listview.PullToRefreshPagingListView;
import com.quick.jsbridge.bean.QuickBean;
import com.quick.jsbridge.view.QuickWebLoader;

import java.util.ArrayList;

/**
 * 用户收藏列表
 */
public class UserCollectListFragment extends BaseFragment {

  private Activity activity;
  private String userToken;
  // 我收藏的内容列表
  ArrayList<ResourceItem> collects;
  // network request task
  CollectListTask loadTask;
  private NewsListAdapter adapter;

  private View progressView;
  private LinearLayout emptyView;
  PullToRefreshPagingListView listView;
  /**
   * Count of pages already appended; the next request offset is page * 20.
   */
  private int page = 0;
  /**
   * True only when the last batch held a full 20 items.
   */
  boolean hasMore = false;
  /**
   * Tab label from MyCollectListActivity; when set, it is mapped to a type filter for
   * getCollectList, and when null the V3 call is used instead.
   */
  private String collectType;
  private String tabTitle;

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    // 宿主不是对应的 Activity 时忽略
    try {
      collectType = ((MyCollectListActivity) activity).getTabName();//热门资讯、学术进展等
    } catch (Exception e) {
    }
    try {
      tabTitle = ((BusinessTabActivity) activity).getSearchKeyword();
    } catch (Exception e) {
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    final View view = inflater
        .inflate(R.layout.common_load_later_listview, container, false);
    activity = getActivity();
    userToken = PrefsHolder.userPrefs.getString("user_token", "");

    initViews(view);
    // collects is still null on first creation; onPostExecute hands the loaded list to the adapter
    // through setItems.
    adapter = new NewsListAdapter(activity, collects);
    listView.setAdapter(adapter);

    // Must follow adapter creation, since the item click listener is set on the adapter.
    bindListeners();

    loadTask = new CollectListTask("load_first");
    loadTask.execute();

    return view;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // A cancelled AsyncTask skips onPostExecute, so no late result touches this fragment's views.
    if (loadTask != null) {
      loadTask.cancel(true);
      loadTask = null;
    }
  }

  private void initViews(View view) {
    progressView = view.findViewById(R.id.progress);
    emptyView = view.findViewById(R.id.lylNotData);
    listView = view.findViewById(R.id.lvListView);
    listView.setHasMoreItems(false);
    listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
  }

  private void bindListeners() {
    adapter.setOnItemClickListener(new CollectItemClickListener(this));
    listView.setPagingableListener(new CollectLoadMoreListener(this));
    listView.setOnRefreshListener(new CollectRefreshListener(this));
  }

  // 供列表项点击监听打开收藏对象
  static void openCollect(UserCollectListFragment fragment, ResourceItem collect) {
    fragment.openCollectItem(collect);
  }

  /**
   * 打开收藏对象
   */
  void openCollectItem(ResourceItem collect) {
    Intent intent = null;
    Bundle bundle = new Bundle();
    // 第一步，获取收藏内容类型
    String resourceType = LoginHelper.getContentType(collect.resourceMainType, collect.resourceSubType);
    if (TextUtils.isEmpty(resourceType)) {
      return;
    }
    // news, research and case open the news detail page with a cat extra, with case mapped to
    // "classical"; unmatched types build no intent and nothing starts.
    switch (resourceType) {
    case "news": // 热门资讯新闻
      bundle.putLong("content_id", collect.resourceId);
      bundle.putString("cat", "news");
      bundle.putString("from", "user_collect_list");
      intent = new Intent(activity, NewsDetailActivity.class);
      break;
    case "research": // 学术进展
      bundle.putLong("content_id", collect.resourceId);
      bundle.putString("cat", "research");
      bundle.putString("from", "user_collect_list");
      intent = new Intent(activity, NewsDetailActivity.class);
      break;
    case "case": // 经典文章
      bundle.putLong("content_id", collect.resourceId);
      bundle.putString("cat", "classical");
      bundle.putString("from", "user_collect_list");
      intent = new Intent(activity, NewsDetailActivity.class);
      break;
    case "school": // 精彩视频
      // The video page gets only a QuickBean holding the item url; the bundle stays empty.
      intent = new Intent(activity, QuickWebLoader.class);
      intent.putExtra("bean", new QuickBean(collect.url));
      break;
    case "topic": // 精华热贴
      Topic topic = new Topic();
      topic.topicId = collect.resourceId;
      topic.title = collect.title;
      // description is read as "name#id": "Cardiology#12" sets the group name Cardiology and
      // groupId 12. The -1 limit keeps a trailing empty field, so "Cardiology#" still yields two
      // parts, and parseInt("") fails quietly, leaving groupId untouched.
      if (!TextUtils.isEmpty(collect.description) && collect.description.contains("#")) {
        String[] str = collect.description.split("#", -1);
        topic.group = new TopicGroup();
        topic.group.name = str[0];
        try {
          topic.group.groupId = Integer.parseInt(str[1]);
        } catch (NumberFormatException e) {
        }
      }
      bundle.putSerializable("topic", topic);
      intent = new Intent(activity, TopicPostListActivity.class);
      break;
    case "guide": // 临床指南
      intent = new Intent(activity, GuidelineDetailActivity.class);
      // guide and drug build their own bundle, replacing the one from above; it is added to the
      // intent here and again at the end.
      bundle = new Bundle();
      bundle.putLong("guideline_id", collect.resourceId);
      bundle.putInt("sub_type", collect.resourceSubType);
      bundle.putString("from", "user_collect_list");
      intent.putExtras(bundle);
      break;
    case "drug": // 用药参考
      intent = new Intent(activity, DrugsDetailActivity.class);
      bundle = new Bundle();
      bundle.putString("detailId", collect.resourceIdText);
      bundle.putString("collect_name", collect.title);
      intent.putExtras(bundle);
      break;
    default:
      break;
    }

    if (intent != null) {
      intent.putExtras(bundle);
      getActivity().startActivity(intent);
    }
  }


  /**
   * 加载收藏内容列表请求任务
   */
  class CollectListTask extends AsyncTask<Object, Integer, String> {

    /**
     * Compared against "load_first" and "load_pull_refresh"; any other value appends a page
     * without spinner changes.
     */
    private String loadType;
    private Exception error;
    private boolean networkAvailable = false;

    CollectListTask(String type) {
      loadType = type;
    }

    @Override
    protected void onPostExecute(String jsonStr) {
      // Offline: show a toast and stop, leaving the list and spinner as they are.
      if (!networkAvailable) {
        ToastUtil.showToast(activity, "网络连接不可用，请稍后再试",
            MessageType.NET);
        return;
      }
      if (progressView.getVisibility() != View.GONE) {
        progressView.setVisibility(View.GONE);
      }
      listView.onRefreshComplete();
      if (error != null) {
        ToastUtil.showToast(activity, error.getMessage(),
            MessageType.NET);
        return;
      }
      if (TextUtils.isEmpty(jsonStr)) {
        return;
      }
      ArrayList<ResourceItem> content_list = null;
      try {
        content_list = LoginHelper.parseContentList(jsonStr);
      } catch (Exception e) {
        ToastUtil.showToast(
            activity, e.getMessage());
        return;
      }
      // First load and refresh replace the list; other loads append to it.
      if ("load_first".equals(loadType) || "load_pull_refresh".equals(loadType)) {
        if (collects != null) {
          collects.clear();
        } else {
          collects = new ArrayList<>();
        }
      }

      // A full batch of 20 sets hasMore, and 13 items clear it; a full last page leads to one more
      // load that returns nothing and then clears hasMore.
      if (content_list != null && content_list.size() > 0) {
        if (content_list.size() < 20) {
          hasMore = false;
        } else {
          hasMore = true;
        }
        // Append the loaded items
        collects.addAll(content_list);
        // Advancing page after appending makes the next request start right after these rows, e.g.
        // page goes from 1 to 2 and the offset from 20 to 40.
        page++;
        listView.setHasMoreItems(hasMore);
        listView.loadComplete(hasMore, content_list);
      } else {
        hasMore = false;
        listView.setHasMoreItems(false);
      }
      if (tabTitle != null) {
        adapter.setItems(collects, false, tabTitle);
      } else {
        adapter.setItems(collects, false, null);
      }
      adapter.notifyDataSetChanged();
      // Shows the empty view when nothing is collected; onPreExecute hides it again on the next
      // online load.
      if (collects == null || collects.size() == 0) {
        emptyView.setVisibility(View.VISIBLE);
      } else {
        emptyView.setVisibility(View.GONE);
      }
    }

    /**
     * Runs on the UI thread before the request; a network type of 0 counts as offline, and the
     * result gates both the view changes here and the request in doInBackground.
     */
    @Override
    protected void onPreExecute() {
      // 第一步：查看网络
      networkAvailable = NetworkUtil
          .getNetworkType(activity) != 0;
      // 第二步：展示加载View
      if (networkAvailable) {
        emptyView.setVisibility(View.GONE);
        if ("load_first".equals(loadType)) {
          if (progressView.getVisibility() != View.VISIBLE) {
            progressView.setVisibility(View.VISIBLE);
          }
        } else if ("load_pull_refresh".equals(loadType)) {
          if (progressView.getVisibility() != View.GONE) {
            progressView.setVisibility(View.GONE);
          }
          // Resetting before the request makes a refresh fetch offset 0; a first load keeps the
          // current page.
          page = 0;
        }
      }
    }

    @Override
    protected String doInBackground(Object... arg0) {
      String jsonStr = null;
      try {
        // 第三步：发送请求
        if (networkAvailable) {
          // With a tab label the filtered endpoint is used; a label with no mapping below leaves
          // collectParam null.
          if(collectType!=null){
            String collectParam = null;
            if (TextUtils.equals(collectType, "热门资讯")){
              collectParam = "news";
            }
            else if (TextUtils.equals(collectType, "学术进展")){
              collectParam = "research";
            }
            else if (TextUtils.equals(collectType, "经典病例")){
              collectParam = "case";
            }
            else if (TextUtils.equals(collectType, "精彩视频")){
              collectParam = "school";
            }
            else if (TextUtils.equals(collectType, "精华热贴")){
              collectParam = "topic";
            }
            else if (TextUtils.equals(collectType, "学术会议")){
              collectParam = "meeting";
            }
            else if (TextUtils.equals(collectType, "临床指南")){
              collectParam = "guide";
            }
            else if (TextUtils.equals(collectType, "用药参考")){
              collectParam = "drug";
            }
            else if (TextUtils.equals(collectType, "知识银行")){
              collectParam = "casebook";
            }
            // The offset is page * 20 with a page size of 20, so page 2 requests items 40 to 59.
            jsonStr = UserApi
                .getCollectList(userToken, collectParam, page * 20, 20);
          }else {
            jsonStr = UserApi
                .getCollectListV3(userToken, page * 20, 20, tabTitle);
          }
        }
      } catch (Exception e) {
        // Any exception, including one from the API call, is kept for onPostExecute, and the
        // result stays null.
        error = e;
      }
      return jsonStr;
    }

  }

}

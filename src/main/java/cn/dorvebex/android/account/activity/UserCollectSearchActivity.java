/*
 * Searches the signed-in user's saved items by keyword and opens the chosen one in a screen that
 * matches its type. A search from the keyboard action or the search button stores the trimmed
 * keyword, resets page to zero and calls requestPage. requestPage asks the presenter for 20 items
 * at offset page * 20, and pull-to-refresh, the reload layout and the list's paging listener reuse
 * that same path with different keys. The presenter answers through onDataLoaded, which clears or
 * appends to the shared collects list, advances page, and toggles the progress, empty and paging
 * states. Tapping a row maps its main and sub type to a tag, and openCollect builds the intent for
 * that tag.
 */
package cn.dorvebex.android.account.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import cn.dorvebex.android.account.adapter.CollectAdapter;
import cn.dorvebex.android.account.model.Collect;
import cn.dorvebex.android.base.BaseMvpActivity;
import cn.dorvebex.android.drugs.activity.DrugsDetailMoreActivity;
import cn.dorvebex.android.group.activity.TopicPostListActivity;
import cn.dorvebex.android.guideline.activity.GuideInterpretDetailActivity;
import cn.dorvebex.android.guideline.activity.GuidelineDetailActivity;
import cn.dorvebex.android.learning.activity.NewsDetailActivity;
import cn.dorvebex.android.widget.PullToRefreshListView;

import com.galvovik.listview.PagingListView;
import com.quick.jsbridge.bean.QuickBean;
import com.quick.jsbridge.view.QuickWebLoader;

import cn.dorvebex.android.discuss.model.TopicGroup;
import cn.dorvebex.android.discuss.model.Topic;

import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.AppUtils;
import cn.dorvebex.android.common.util.IntentHelper;

import java.util.ArrayList;

import l3.UserCollectSearchPresenter;
import l3.UserCollectSearchView;

import cn.dorvebex.android.databinding.ActivityUserCollectSearchBinding;

import q5.DrugTrackTask;

import cn.dorvebex.android.intent.LoginHelper;

public class UserCollectSearchActivity extends BaseMvpActivity<UserCollectSearchPresenter> implements UserCollectSearchView {

    private Context context;
    private ActivityUserCollectSearchBinding binding;
    private String userToken;
    /**
     * Created by the first "load_first" or "load_pull_refresh" response and reused after that; the
     * adapter reads rows from it and item clicks index into it by position.
     */
    private ArrayList<Collect> collects;
    private CollectAdapter adapter;
    /**
     * Zero-based count of pages already loaded; requestPage turns it into an offset, so page 2
     * asks for items from 40 onward.
     */
    private int page = 0;
    /**
     * True only when the last non-empty response held at least 20 items, i.e. a full page.
     */
    private boolean hasMore = false;
    /**
     * Last searched text; requestPage sends it with every request, including refresh and
     * load-more, so those repeat the same search.
     */
    private String keyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityUserCollectSearchBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        context = this;
        // The token is read here and again before each use, and is an empty string when absent.
        // The drug_notice branch treats empty as logged out.
        userToken = PrefsHolder.userPrefs.getString("user_token", "");
        initViews();
        bindListeners();
    }

    private void initViews() {
        setWin4TransparentStatusBar();

        // collects is still null at this point; rows are handed over later by setData in
        // onDataLoaded. Paging starts disabled until a response shows a full page.
        adapter = new CollectAdapter(context, collects);
        binding.lvData.setHasMoreItems(false);
        binding.lvData.setAdapter(adapter);
        // 首先让edittext获取焦点
        binding.etSearch.setFocusable(true);
        binding.etSearch.setFocusableInTouchMode(true);
        binding.etSearch.requestFocus();
        // 弹出输入法
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * 绑定事件处理
     */
    private void bindListeners() {
        binding.btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden before finishing so the input method, forced visible in
                // initViews, does not linger.
                hideKeyboard();
                finish();
            }
        });

        // 搜索框回车搜索监听事件
        binding.etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled, and blank input after trimming starts no
                // request. Returning false leaves the event to the editor's default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keyword = binding.etSearch.getText().toString().trim();
                    if(!TextUtils.isEmpty(keyword)) {
                        binding.etSearch.clearFocus();
                        hideKeyboard(binding.etSearch);
                        search(keyword);
                    }
                }
                return false;
            }
        });

        //搜索图标点击事件
        binding.btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                keyword = binding.etSearch.getText().toString().trim();
                if (keyword.length() > 0) {
                    binding.etSearch.clearFocus();
                    hideKeyboard(binding.etSearch);
                    search(keyword);
                }
            }
        });

        // 列表条目点击事件
        adapter.setOnItemClickListener(new CollectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // position indexes the same list that onDataLoaded fills, and null rows are
                // skipped.
                Collect p = collects.get(position);
                if(p == null) {
                    return;
                }
                openCollect(p);
            }
        });

        // PagingListView设置分页监听函数
        binding.lvData.setPagingableListener(new PagingListView.Pagingable() {
            @Override
            public void onLoadMoreItems() {
                // Without more items, loadComplete(false, null) ends the footer at once instead of
                // issuing a request.
                if (hasMore) {
                    requestPage("load_more");
                } else {
                    binding.lvData.loadComplete(false, null);
                }
            }
        });

        // 自定义的PullToRefreshListView可下拉刷新列表
        binding.lvData.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener2() {
            @Override
            public void onRefresh() {
                // Resetting page to zero makes requestPage fetch offset 0, and the
                // "load_pull_refresh" key tells onDataLoaded to clear the list first. The
                // full-screen progress is hidden while the list shows its own refresh state.
                page = 0;
                binding.layoutProgress.getRoot().setVisibility(View.GONE);
                requestPage("load_pull_refresh");
            }
        });

        // 重新加载按钮
        binding.layoutReload.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reload uses the same key as a new search, so the list is replaced, and the
                // full-screen progress is shown while it loads.
                page = 0;
                binding.layoutProgress.getRoot().setVisibility(View.VISIBLE);
                requestPage("load_first");
            }
        });
    }

    /**
     * 搜索请求
     *
     * @param keyword 收藏关键词
     */
    public void search(String keyword) {
        // Resetting paging makes the first page for the new keyword replace whatever results the
        // previous keyword loaded.
        this.keyword = keyword;
        page = 0;
        binding.layoutProgress.getRoot().setVisibility(View.VISIBLE);
        requestPage("load_first");
    }

    // 监听网络接口返回数据
    @Override
    public void onDataLoaded(String key, ArrayList<Collect> data) {
        binding.layoutProgress.getRoot().setVisibility(View.GONE);
        binding.lvData.onRefreshComplete();
        // 第一次请求或下拉刷新，清空原来列表数据
        if ("load_first".equals(key) || "load_pull_refresh".equals(key)) {
            if (this.collects != null) {
                this.collects.clear();
            } else {
                this.collects = new ArrayList<>();
            }
        }
        // 存储listview列表数据
        if (data != null && data.size() > 0) {
            // A response shorter than 20 items is taken as the last page, and a "load_more"
            // response is appended without clearing. Example: 20 items set hasMore and move page
            // from 0 to 1, so the next load-more asks for offset 20; if that returns 7, hasMore
            // turns false. Page advances only for non-empty responses, so an empty reply leaves
            // the offset unchanged.
            if (data.size() < 20) {
                hasMore = false;
            } else {
                hasMore = true;
            }
            this.collects.addAll(data);
            page++;
            binding.lvData.setHasMoreItems(hasMore);
            // 更新分页加载数据状态
            binding.lvData.loadComplete(hasMore, data);
        } else {
            // An empty or null reply stops paging; for a first load this leaves the list empty,
            // and the empty layout is then shown below.
            hasMore = false;
            binding.lvData.setHasMoreItems(false);
        }
        if (keyword != null) {
            adapter.setData(collects, false, keyword);
        } else {
            adapter.setData(collects, false, null);
        }
        adapter.notifyDataSetChanged();
        // 请求数据为空时显示空白页
        if (collects == null || collects.size() == 0) {
            binding.layoutEmpty.getRoot().setVisibility(View.VISIBLE);
        } else {
            binding.layoutEmpty.getRoot().setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadMoreError(Throwable error) {

    }

    // 数据返回失败
    @Override
    public void onError(Throwable error) {
        // Failures only stop the progress and refresh indicators; page, hasMore and the list keep
        // their earlier values, so a retry requests the same offset.
        binding.layoutProgress.getRoot().setVisibility(View.GONE);
        binding.lvData.onRefreshComplete();
    }

    @Override
    public void onDataCached(String key, ArrayList<Collect> cacheData) {

    }

    @Override
    protected UserCollectSearchPresenter createPresenter() {
        return new UserCollectSearchPresenter();
    }

    /**
     * 发送请求
     * @param type 请求类型
     */
    private void requestPage(String type) {
        // The empty layout is hidden before each request and shown again by onDataLoaded only if
        // the list is still empty. The token is read again here so a login after the screen opened
        // is used.
        binding.layoutEmpty.getRoot().setVisibility(View.GONE);
        userToken = PrefsHolder.userPrefs.getString("user_token", "");
        mPresenter.searchCollects(type, userToken, page * 20, 20, keyword, AppUtils.getClientInfo(context.getApplicationContext()));
    }

    /**
     * 收藏条目跳转
     */
    private void openCollect(Collect c) {

        Intent i = null;
        Bundle bundle = new Bundle();

        // An empty tag means the item type has no target here, so nothing opens.
        String type_tag = LoginHelper.getCollectTypeTag(c.main_type, c.sub_type);

        if(TextUtils.isEmpty(type_tag)) {
            return ;
        }

        switch (type_tag) {
            case "medcase": // 在线病例
                String url;
                // sub_type 1 selects the plain case page and any other value the video page; the
                // resource id and a source query are appended, e.g. id 123 gives the base path
                // followed by "123?from=personal_center".
                if(c.sub_type == 1){
                    url = "https://cases.health-portal.example/m/case/";
                }else{
                    url = "https://cases.health-portal.example/m/case/video/";
                }
                i = IntentHelper.createWebIntent(
                        context,
                        url + c.resource_id + "?from=personal_center",
                        ""
                );
                break;
            // The three article kinds open the same detail screen and differ only in the "cat"
            // value; the "case" tag maps to "classical".
            case "news": // 医学资讯
                bundle.putLong("content_id", c.resource_id);
                bundle.putString("cat", "news");
                bundle.putString("from", "user_collect_list");
                i = new Intent(context, NewsDetailActivity.class);
                break;
            case "research": // 最新研究
                bundle.putLong("content_id", c.resource_id);
                bundle.putString("cat", "research");
                bundle.putString("from", "user_collect_list");
                i = new Intent(context, NewsDetailActivity.class);
                break;
            case "case": // 经典病例
                bundle.putLong("content_id", c.resource_id);
                bundle.putString("cat", "classical");
                bundle.putString("from", "user_collect_list");
                i = new Intent(context, NewsDetailActivity.class);
                break;
            case "guide": // 指南原文
                i = new Intent(context, GuidelineDetailActivity.class);
                bundle.putLong("guideline_id", c.resource_id);
                bundle.putInt("sub_type", c.sub_type);
                bundle.putString("from", "user_collect_list");
                break;
            case "drug_detail":
                // Drug detail is keyed by the string drugs_id, not by resource_id.
                i = new Intent(context, DrugsDetailMoreActivity.class);
                bundle.putString("detailId", c.drugs_id);
                bundle.putString("collect_name", c.title);
                break;
            case "topic": //临床讨论圈
                Topic topic = new Topic();
                topic.topicId = c.resource_id;
                topic.title = (c.title);
                // description is expected as name#groupId, e.g. "Cardiology#42" gives group name
                // Cardiology and id 42. With no '#', with nothing after it (split drops trailing
                // empty parts), or with a non-numeric id, no group is set and the topic opens
                // without one. Extra '#' segments are ignored.
                if(!TextUtils.isEmpty(c.description)) {
                    if(c.description.contains("#")) {
                        String[] arr = c.description.split("#");
                        if (arr.length > 1) {
                            try {
                                TopicGroup group = new TopicGroup();
                                group.name = arr[0];
                                group.groupId = Integer.parseInt(arr[1]);
                                topic.group = group;
                            } catch (NumberFormatException ignored) {
                            }
                        }
                    }
                }
                bundle.putSerializable("topic", topic);
                i = new Intent(context, TopicPostListActivity.class);
                break;
            case "school": // 资源库
                i = new Intent(context, QuickWebLoader.class);
                // The bean is put on the intent directly; the bundle added at the end is empty for
                // this tag.
                i.putExtra("bean", new QuickBean(c.url));
                break;
            case "drug_notice":
                // The token is re-read because this target needs a logged-in user. When it is
                // empty, the login screen is started if LoginHelper returns an intent, and the
                // item itself is not opened.
                userToken = PrefsHolder.userPrefs.getString("user_token", "");
                if (TextUtils.isEmpty(userToken)) {
                    Intent taskIntent = LoginHelper.getLoginIntent(
                            context, "UserCollectListFragment", "用药详情", null);
                    if (taskIntent != null) {
                        startActivity(taskIntent);
                    }
                    return;
                }
                String h5 = "https://drugs.health-portal.example/v2/native/notice/portal_index?id=" + c.drugs_id;
                i = IntentHelper.createWebIntent(context, h5, "UserCollectListFragment");
                // A tracking task runs for each opened notice, sending the drug id, the title, the
                // description or the title when the description is empty, and the same page
                // address.
                new DrugTrackTask(
                        context,
                        "drug",
                        "detail",
                        c.drugs_id,
                        1,
                        0,
                        0,
                        c.title,
                        !TextUtils.isEmpty(c.description) ? c.description : c.title,
                        "",
                        h5,
                        "",
                        "",
                        0)
                        .execute();
                break;
            case "interpret_special": // 名医解读
                i = new Intent(context, GuideInterpretDetailActivity.class);
                // resource_id is narrowed to int for this screen's key.
                bundle.putInt("g_id", (int) c.resource_id);
                bundle.putString("from", "user_collect_list");
                break;
            default:
                break;
        }

        // The bundle is attached only when a case produced an intent; unknown tags fall to default
        // and start nothing.
        if(i != null) {
            i.putExtras(bundle);
            startActivity(i);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the binding so the destroyed view hierarchy is no longer reachable from this
        // activity.
        binding = null;
    }
}

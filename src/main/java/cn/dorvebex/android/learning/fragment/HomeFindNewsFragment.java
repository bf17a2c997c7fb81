/*
 * Shows the news article list. onCreate fills the adapter from the local cache with read marks
 * applied, onCreateView wires a pull-to-refresh XRecyclerView to it, and onLazyLoad asks
 * NewsPresenter for the first page once the view exists and lazyLoaded is set. Refresh and
 * load-more requests go through the same presenter, which answers through onDataLoaded or
 * onLoadError. These callbacks rebuild or extend listItems, update page and hasMore, and push the
 * list back into the adapter. Tapping an article opens a detail screen and stores a read record so
 * the row shows as read.
 */
package cn.dorvebex.android.learning.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.dorvebex.android.base.BaseMvpFragment;
import cn.dorvebex.android.learning.activity.NewsDetailActivity;
import cn.dorvebex.android.learning.activity.NewsPPTDetailActivity;
import cn.dorvebex.android.widget.CustomMoreFooter;
import cn.dorvebex.android.widget.CustomRefreshHeader;

import com.zhouyou.recyclerview.XRecyclerView;

import cn.dorvebex.android.content.parser.ArticleParser;

import java.util.ArrayList;

import cn.dorvebex.android.learning.presenter.NewsPresenter;
import cn.dorvebex.android.learning.presenter.NewsView;

import cn.dorvebex.android.databinding.AntibacterialSpectrumBacteriaBinding;

import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.branch.AppDao;

import cn.dorvebex.android.content.model.Article;
import cn.dorvebex.android.branch.model.ReadRecord;
import cn.dorvebex.android.learning.adapter.ContentAdapter;

/**
 * 资讯页
 *
 */
public class HomeFindNewsFragment extends BaseMvpFragment<NewsPresenter> implements NewsView {

    private Context context = null;

    private AntibacterialSpectrumBacteriaBinding binding;
    private ContentAdapter contentAdapter;
    private ArrayList<Article> listItems;

    /**
     * Sent with every presenter request and put into the detail screen's extras as "cat".
     */
    private String category = "news";
    /**
     * Key under which both the cached list and the read records are stored; onCreate sets it to
     * "news_".
     */
    private String cacheKey;
    /**
     * Number of non-empty batches appended since the last reset. The request offset is page * 20,
     * so after two full pages a load-more asks from offset 40.
     */
    private int page = 0;
    /**
     * True only when the last non-empty batch had at least 20 items; it gates load-more requests
     * and the footer.
     */
    private boolean hasMore = false;
    /**
     * Set once the list view is wired, so onLazyLoad never calls into a missing binding.
     */
    private boolean viewCreated = false;

    private AppDao cacheStore;

    public static HomeFindNewsFragment newInstance() {
        return new HomeFindNewsFragment();
    }

    @Override
    protected void onLazyLoad() {
        if (viewCreated && lazyLoaded) {
            presenter.loadData("load_first", category, 0, page * 20, 20);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();

        // load cached list data
        try {
            // A failure anywhere in this block is logged and leaves listItems as it stood,
            // possibly null; the adapter is still built below.
            cacheStore = DatabaseManager.getInstance(context.getApplicationContext());
            cacheKey = "news_";
            ArrayList<Article> cacheItems = ArticleParser.parseArticleList(cacheStore.loadCache(cacheKey));
            listItems = cacheItems;
            // Read records are matched by the string ids of the cached articles.
            ArrayList<ReadRecord> readRecords = cacheStore.findRecords(cacheKey, ArticleParser.extractArticleIdStrings(listItems));
            if (readRecords != null && readRecords.size() > 0) {
                listItems = ArticleParser.markReadArticles(ArticleParser.buildReadMap(readRecords), listItems);
            }
        } catch (Exception e) {
            Log.e(className2, e.toString());
        }

        contentAdapter = new ContentAdapter(context, listItems);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requires contentAdapter from onCreate, and setupListeners below needs the binding
        // inflated here.
        binding = AntibacterialSpectrumBacteriaBinding.inflate(inflater, container, false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setRefreshHeader(new CustomRefreshHeader(context));
        binding.recyclerView.setLoadingMoreFooter(new CustomMoreFooter(context));
        binding.recyclerView.setAdapter(contentAdapter);

        setupListeners();
        viewCreated = true;
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Presenter callbacks dereference binding, so they must not arrive after this point.
        binding = null;
    }

    private void setupListeners() {
        // Resolves pos against the adapter's current items. Positions out of range and entries
        // that are not Article are ignored.
        contentAdapter.setOnItemClickListener(pos -> {
            Article item = null;
            // getItems must return an Object[] for this cast to work.
            Object data = contentAdapter.getItems();
            if (data != null && ((Object[]) data).length > pos) {
                Object __item = ((Object[]) data)[pos];
                if (__item instanceof Article)
                    item = (Article) __item;
            }
            if (item != null) {
                Bundle __extrasNewsPPTDetails = new Bundle();
                __extrasNewsPPTDetails.putLong("content_id", item.contentId);
                __extrasNewsPPTDetails.putString("cat", category);
                __extrasNewsPPTDetails.putString("from", "content_list");
                __extrasNewsPPTDetails.putInt("from_list_pos", pos);
                Intent __intentNewsPPTDetails;
                // newsType 2 opens the PPT detail screen; any other value opens the plain news
                // detail.
                if (item.newsType == 2) {
                    __intentNewsPPTDetails = new Intent(context, NewsPPTDetailActivity.class);
                } else {
                    __intentNewsPPTDetails = new Intent(context, NewsDetailActivity.class);
                }
                __intentNewsPPTDetails.putExtras(__extrasNewsPPTDetails);
                HomeFindNewsFragment.this.startActivity(__intentNewsPPTDetails);

                // 点击未读的行
                if (item.readFlag == 0) {
                    // The record is saved before readFlag is flipped, so if saving throws, the row
                    // stays unread. The adapter is then reset from listItems to redraw the row.
                    try {
                        ReadRecord readRecord = new ReadRecord();
                        readRecord.cacheKey = cacheKey;
                        readRecord.contentId = String.valueOf(item.contentId);
                        cacheStore.saveReadRecord(readRecord);

                        item.readFlag = 1;
                        contentAdapter.setData(listItems);
                        contentAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        binding.recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Resetting page makes the refresh start at offset 0, and onDataLoaded then
                // replaces the list.
                page = 0;
                presenter.loadData("load_pull_refresh", category, 0, page * 20, 20);
            }

            @Override
            public void onLoadMore() {
                // The request is skipped when there are no more pages; onDataLoaded also disables
                // the footer in that case.
                if (hasMore) {
                    // 加载更多有更新
                    presenter.loadData("load_more", category, 0, page * 20, 20);
                }
            }
        });
    }

    @Override
    protected NewsPresenter createPresenter() {
        return new NewsPresenter();
    }

    /**
     * Stops the indicator that matches loadType: the full-screen loading layout for load_first,
     * the footer for load_more, and the pull header for anything else.
     */
    @Override
    public void onDataLoaded(String loadType, ArrayList<Article> list, String lastUpdate) {
        // 停止动画
        if ("load_first".equals(loadType)) {
            binding.loadingLayout.getRoot().setVisibility(View.GONE);
        } else if ("load_more".equals(loadType)) {
            binding.recyclerView.loadMoreComplete();
        } else {
            binding.recyclerView.refreshComplete();
        }

        // init list items
        if ("load_first".equals(loadType) ||
                "load_pull_refresh".equals(loadType)) {
            // First and refresh loads replace the list, reusing the existing ArrayList when there
            // is one; load_more keeps the list and appends to it.
            if (listItems != null) {
                listItems.clear();
            } else {
                listItems = new ArrayList<>();
            }
        }

        // update list data
        if (list != null && list.size() > 0) {
            // 取网络接口数据
            if (list.size() < 20) {
                // Example: a batch of 20 sets hasMore true and enables load-more, while a batch of
                // 7 sets it false. An empty or null batch also sets it false and leaves page
                // unchanged.
                hasMore = false; // 如果少于每页的条数，不启用加载更多
            } else {
                hasMore = true;
            }

            ArrayList<Article> netItems = list;

            // 获取已读文章列表
            ArrayList<ReadRecord> readRecords = cacheStore.findRecords(cacheKey, ArticleParser.extractArticleIdStrings(netItems));
            if (readRecords != null && readRecords.size() > 0) {
                netItems = ArticleParser.markReadArticles(ArticleParser.buildReadMap(readRecords), netItems);
            }

            listItems.addAll(netItems);
            // page advances only after a non-empty batch, so a refresh that returns 20 items sets
            // it to 1 and the next load-more asks from offset 20.
            page++;
        } else {
            hasMore = false;
        }
        // Both the no-more state and the load-more switch follow hasMore, so the footer stops
        // after a short or empty batch.
        binding.recyclerView.setNoMore(!hasMore);
        if (!hasMore) {
            binding.recyclerView.setLoadingMoreEnabled(false);
        } else {
            binding.recyclerView.setLoadingMoreEnabled(true);
        }

        // 刷新列表显示
        contentAdapter.setData(listItems);
        contentAdapter.notifyDataSetChanged();
        if (listItems == null || listItems.size() == 0) {
            binding.emptyLayout.getRoot().setVisibility(View.VISIBLE);
        } else {
            binding.emptyLayout.getRoot().setVisibility(View.GONE);
        }

        // 更新缓存数据 - 但不是加载更多调用的网络接口时
        if (cacheStore != null && !"load_more".equals(loadType)) {
            // Only first and refresh loads record lastUpdate under cacheKey; appended pages leave
            // it unchanged.
            cacheStore.saveLastUpdate(cacheKey, lastUpdate);
        }
    }

    /**
     * Stops all three indicators whatever loadType failed. It clears the list only for first and
     * refresh loads, so the empty layout appears, and leaves page and hasMore as they were.
     */
    @Override
    public void onLoadError(String loadType, Throwable error) {
        // 停止动画
        binding.loadingLayout.getRoot().setVisibility(View.GONE);
        binding.recyclerView.loadMoreComplete();
        binding.recyclerView.refreshComplete();

        if ("load_first".equals(loadType) ||
                "load_pull_refresh".equals(loadType)) {
            if (listItems != null) {
                listItems.clear();
            } else {
                listItems = new ArrayList<>();
            }
        }
        contentAdapter.setData(listItems);
        contentAdapter.notifyDataSetChanged();
        if (listItems == null || listItems.size() == 0) {
            binding.emptyLayout.getRoot().setVisibility(View.VISIBLE);
        } else {
            binding.emptyLayout.getRoot().setVisibility(View.GONE);
        }
    }
}

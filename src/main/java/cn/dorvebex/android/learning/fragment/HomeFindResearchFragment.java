/*
 * Shows the research article list with promotion ads mixed in. It follows the same cache,
 * lazy-load, refresh and paging flow as HomeFindNewsFragment, but uses ResearchPresenter, a
 * category that may come from arguments, and an empty string where the news list passes 0. The
 * presenter also delivers an ad through onAdLoaded, which inserts it into the adapter and records
 * an exposure. Each first load, refresh or error-layout retry reports an analytics event through
 * trackExposure. Tapping an ad either asks for login, when the ad needs it and no user id is
 * known, or opens the ad and records a click; onActivityResult refreshes userId after a successful
 * login.
 */
package cn.dorvebex.android.learning.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.dorvebex.android.base.BaseMvpFragment;
import cn.dorvebex.android.learning.activity.NewsDetailActivity;
import cn.dorvebex.android.learning.activity.NewsPPTDetailActivity;
import cn.dorvebex.android.model.PromotionAd;
import cn.dorvebex.android.widget.CustomMoreFooter;
import cn.dorvebex.android.widget.CustomRefreshHeader;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zhouyou.recyclerview.XRecyclerView;

import cn.dorvebex.android.content.parser.ArticleParser;

import cn.dorvebex.android.common.util.PromotionIntentUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.AppUtils;
import cn.dorvebex.android.common.util.NetworkUtil;

import java.util.ArrayList;

import cn.dorvebex.android.learning.presenter.ResearchPresenter;
import cn.dorvebex.android.learning.presenter.ResearchView;

import cn.dorvebex.android.databinding.AntibacterialSpectrumBacteriaBinding;

import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.branch.AppDao;

import cn.dorvebex.android.branch.model.ReadRecord;
import cn.dorvebex.android.learning.adapter.ContentAdapter;

import cn.dorvebex.android.async.AdClickTask;
import cn.dorvebex.android.async.AdExposeTask;

import cn.dorvebex.android.intent.LoginHelper;

import cn.dorvebex.android.content.model.Article;

/**
 * 学术页
 *
 */
public class HomeFindResearchFragment extends BaseMvpFragment<ResearchPresenter> implements ResearchView {

    private Context context;

    private AntibacterialSpectrumBacteriaBinding binding;
    private ContentAdapter contentAdapter;
    private ArrayList<Article> listItems;

    /**
     * Defaults to "research" and is replaced in onCreate by the "cat" argument whenever arguments
     * exist.
     */
    private String category = "research";
    /**
     * onCreate sets this to "news_", the same key HomeFindNewsFragment uses, so both lists share
     * cached data and read records.
     */
    private String cacheKey;
    /**
     * Number of non-empty batches appended since the last reset; requests start at offset page *
     * 20.
     */
    private int page = 0;
    private boolean hasMore = false;
    private boolean viewCreated = false;

    /**
     * 0 means there is no signed-in user. It is read from user prefs in onCreate and read again
     * after a successful login.
     */
    private long userId;
    /**
     * At most one click task is held: a new click cancels the previous one, and onDestroy cancels
     * whatever remains.
     */
    private AdClickTask adClickTask; // 点击统计
    /**
     * Follows the same single-task rule as adClickTask, but for ad exposure records.
     */
    private AdExposeTask exposeTask; // 曝光统计

    private AppDao cacheStore;


    public static HomeFindResearchFragment newInstance() {
        return new HomeFindResearchFragment();
    }

    @Override
    protected void onLazyLoad() {
        if (viewCreated && lazyLoaded) {
            // Only the very first page is loaded here; once a batch has been appended, later
            // lazy-load calls do nothing.
            if (page == 0) {
                presenter.loadData("load_first", category, "", page * 20, 20);
                trackExposure();
            }
        }
    }

    @Override
    protected ResearchPresenter createPresenter() {
        return new ResearchPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();

        // A missing user_id parses as 0; a stored value that is not a number makes parseLong
        // throw.
        userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));

        if (getArguments() != null) {
            // Bundle.getString returns null when "cat" is absent, so arguments without it leave
            // category null.
            category = getArguments().getString("cat");
        }

        // load cached list data
        try {
            // As in the news list, any failure here is logged and leaves listItems possibly null
            // for the adapter.
            cacheKey = "news_";
            cacheStore = DatabaseManager.getInstance(context.getApplicationContext());

            ArrayList<Article> cacheItems = ArticleParser.parseArticleList(cacheStore.loadCache(cacheKey));
            listItems = cacheItems;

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
        if (adClickTask != null) {
            adClickTask.cancel(true);
            adClickTask = null;
        }
        if (exposeTask != null) {
            exposeTask.cancel(true);
            exposeTask = null;
        }
    }

    private void setupListeners() {
        // list item click
        contentAdapter.setOnItemClickListener(pos -> {
            Article item = null;
            PromotionAd promotionAd = null;
            // Items can include PromotionAd entries inserted by onAdLoaded, as well as Article
            // rows.
            Object data = contentAdapter.getItems();
            if (data != null && ((Object[]) data).length > pos) {
                Object __item = ((Object[]) data)[pos];
                if (__item instanceof Article)
                    item = (Article) __item;
                else if (__item instanceof PromotionAd) {
                    promotionAd = (PromotionAd) __item;
                }
            }

            if (item != null) { // content type
                Bundle __extrasNewsPPTDetails = new Bundle();
                __extrasNewsPPTDetails.putLong("content_id", item.contentId);
                __extrasNewsPPTDetails.putString("cat", category);
                __extrasNewsPPTDetails.putString("from", "content_list");
                __extrasNewsPPTDetails.putInt("from_list_pos", pos);
                Intent __intentNewsPPTDetails;
                if (item.newsType == 2) {
                    __intentNewsPPTDetails = new Intent(context, NewsPPTDetailActivity.class);
                } else {
                    __intentNewsPPTDetails = new Intent(context, NewsDetailActivity.class);
                }
                __intentNewsPPTDetails.putExtras(__extrasNewsPPTDetails);
                HomeFindResearchFragment.this.startActivity(__intentNewsPPTDetails);

                // 点击未读的行
                if (item.readFlag == 0) {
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
            } else if (promotionAd != null) {
                // An ad with login_flg 1 needs a signed-in user. With userId 0 the tap opens login
                // instead of the ad and records no click.
                if (promotionAd.login_flg == 1 && userId == 0) {
                    Intent startLogin = LoginHelper.buildLoginIntent(
                            context,
                            className2,
                            "学术-最新进展",
                            null);
                    if (startLogin != null) {
                        // Request code 1 is the one onActivityResult checks before reading userId
                        // again.
                        startActivityForResult(startLogin, 1);
                    }
                } else {
                    // A null intent skips opening the ad, but the click is still recorded below.
                    Intent adIntent = PromotionIntentUtil.buildIntent(context, promotionAd, "");
                    if (adIntent != null) {
                        startActivity(adIntent);
                    }

                    // 统计广告点击量
                    if (cacheStore != null) {
                        if (adClickTask != null) {
                            adClickTask.cancel(true);
                        }
                        adClickTask = new AdClickTask(context, cacheStore, promotionAd);
                        adClickTask.execute();
                    }
                }
            }
        });

        // loading listener
        binding.recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts at offset 0 and reports the analytics event again.
                page = 0;
                presenter.loadData("load_pull_refresh", category, "", page * 20, 20);

                trackExposure();
            }

            @Override
            public void onLoadMore() {
                // Skipped when the last batch was short or empty.
                if (hasMore) { // 加载更多有更新
                    presenter.loadData("load_more", category, "", page * 20, 20);
                }
            }
        });

        binding.errorLayout.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Retries as a first load. onLoadError leaves page unchanged, so after a failed
                // first load this asks from offset 0.
                presenter.loadData("load_first", category, "", page * 20, 20);
                trackExposure();
                // Reports the click to the Sensors Analytics SDK after the retry is started.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Merges data the same way as the news list: the indicator is stopped by loadType, the list is
     * replaced on first or refresh loads and appended on load_more, hasMore is true only for a
     * batch of 20 or more, and page advances only on a non-empty batch.
     */
    @Override
    public void onDataLoaded(String loadType, ArrayList<Article> list, String lastUpdate) {
        //停止动画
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
            if (listItems != null) {
                listItems.clear();
            } else {
                listItems = new ArrayList<>();
            }
        }

        // update list data
        if (list != null && list.size() > 0) {
            //取网络接口数据
            if (list.size() < 20) {
                hasMore = false; //如果少于每页的条数，不启用加载更多
            } else {
                hasMore = true;
            }

            ArrayList<Article> netItems = list;

            // 获取已读文章列表
            ArrayList<ReadRecord> readRecords = cacheStore.findRecords(cacheKey, ArticleParser.extractArticleIdStrings(netItems));
            // Read flags are applied to the new batch only, using records stored under the shared
            // cacheKey.
            if (readRecords != null && readRecords.size() > 0) {
                netItems = ArticleParser.markReadArticles(ArticleParser.buildReadMap(readRecords), netItems);
            }

            listItems.addAll(netItems);
            // Example: a first load of 20 gives page 1 and hasMore true, so load-more asks from
            // offset 20. A following batch of 5 then gives page 2 and disables load-more.
            page++;
        } else {
            hasMore = false;
        }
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
            // Only first and refresh loads update lastUpdate.
            cacheStore.saveLastUpdate(cacheKey, lastUpdate);
        }
    }

    /**
     * A null ad is ignored. Otherwise the ad is added to the adapter and shown at once, and then
     * an exposure task is started for it; this needs cacheStore and replaces any earlier exposure
     * task.
     */
    @Override
    public void onAdLoaded(PromotionAd ad) {
        if (ad != null) {
            contentAdapter.addAd(ad);
            contentAdapter.notifyDataSetChanged();

            // 曝光信息入库
            String userid = userId > 0 ? String.valueOf(userId) : PrefsHolder.appPrefs.getString("promotion_ad_userid", null);
            // Only ads that require login carry the resolved user id.
            if (ad.login_flg == 1) {
                ad.userid = userid;
            }
            if (cacheStore != null) {
                if (exposeTask != null) {
                    exposeTask.cancel(true);
                }
                exposeTask = new AdExposeTask(context, cacheStore, ad);
                exposeTask.execute();
            }

            // 如果userid为空，更新userid
            if (TextUtils.isEmpty(userid)) {
                SharedPreferences.Editor adEDT = PrefsHolder.appPrefs.edit();
                adEDT.putString("promotion_ad_userid", ad.userid);
                adEDT.apply();
            }
        }
    }

    /**
     * Ad failures are ignored, and the article list stays as it is.
     */
    @Override
    public void onAdError(Throwable error) {
    }

    /**
     * Stops every indicator regardless of loadType and clears the list only for first and refresh
     * loads, so the empty layout appears; page and hasMore are not changed.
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request 1, the ad login, reads userId again, so a later tap
        // on the same ad opens it instead of asking for login.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
            }
        }
    }

    /**
     * Reports a "dorvebex_app_research" event using the same user id fallback as ad exposure.
     * userid is null when neither source has a value.
     */
    private void trackExposure() {
        String userid = userId > 0 ? String.valueOf(userId) : PrefsHolder.appPrefs.getString("promotion_ad_userid", null);
        // Called on the first lazy load, on each pull refresh and on each error-layout retry, but
        // never on load-more; network type and channel are read at call time.
        presenter.trackEvent("dorvebex_app_research",
                "",
                userid,
                0,
                1,
                NetworkUtil.getNetworkType(context),
                AppUtils.getChannel(context.getApplicationContext()));
    }
}

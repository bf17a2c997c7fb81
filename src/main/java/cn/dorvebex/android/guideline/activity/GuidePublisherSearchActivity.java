/*
 * Searches guideline publishers by keyword and shows the results in a paged list with
 * pull-to-refresh and load-more. A search from the keyboard action or the search button stores the
 * trimmed keyword, resets pageIndex and asks the presenter for the first page. The presenter
 * reports back through onPublishersLoaded or onPublishersLoadFailed, tagged with the same load
 * type string. The activity holds the paging state (keyword, pageIndex, hasMore, publishers) that
 * both callbacks and the list listeners read and update. Tapping a result opens GuideListActivity
 * for that publisher.
 */
package cn.dorvebex.android.guideline.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.base.BaseMvpActivity;
import cn.dorvebex.android.guideline.model.GuidelinePublisher;
import cn.dorvebex.android.widget.CustomMoreFooter;
import cn.dorvebex.android.widget.CustomRefreshHeader;

import com.zhouyou.recyclerview.XRecyclerView;

import cn.dorvebex.android.common.util.PrefsHolder;

import j4.GuidePublisherAdapter;

import java.util.ArrayList;

import l3.GuidePublisherPresenter;
import l3.GuidePublisherView;

import cn.dorvebex.android.databinding.ActivityGuidePublisherSearchBinding;

public class GuidePublisherSearchActivity extends BaseMvpActivity<GuidePublisherPresenter> implements GuidePublisherView {

    /**
     * Set to the activity itself in onCreate and used as the Context for the layout manager,
     * header, footer, adapter and the item-click Intent.
     */
    private Context context = null;
    private ActivityGuidePublisherSearchBinding binding;

    //搜索文字
    private String keyword;
    //判断是否还有数据
    private boolean hasMore = false;
    //页面索引
    private int pageIndex = 0;

    //用户认证
    private String token;

    private GuidePublisherAdapter adapter;
    /**
     * Null until the first load_first or load_pull_refresh callback creates it; those load types
     * empty it, while load_more pages are appended to it.
     */
    private ArrayList<GuidelinePublisher> publishers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityGuidePublisherSearchBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        context = this;

        // Read once at creation, with an empty string when no token has been saved, and sent with
        // every list request.
        token = PrefsHolder.userPrefs.getString("user_token", "");

        // initViews must run before bindListeners, because bindListeners registers the item
        // listener on the adapter that initViews creates.
        initViews();
        bindListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropped so the view hierarchy is not kept after the activity is destroyed.
        binding = null;
    }

    /**
     * Handles a successful page by first ending the indicator that matches loadType; any type
     * other than load_first and load_more is treated as a refresh. It then empties the list for a
     * fresh load, appends the page and recomputes hasMore.
     */
    @Override
    public void onPublishersLoaded(String loadType, ArrayList<GuidelinePublisher> guidelines) {
        if ("load_first".equals(loadType)) {
            binding.layoutLoading.getRoot().setVisibility(View.GONE);
        } else if ("load_more".equals(loadType)) {
            binding.recyclerView.loadMoreComplete();
        } else {
            binding.recyclerView.refreshComplete();
        }
        if ("load_first".equals(loadType)
                || "load_pull_refresh".equals(loadType)) {
            if (publishers != null) {
                publishers.clear();
            } else {
                publishers = new ArrayList<>();
            }
        }
        if (guidelines != null && guidelines.size() > 0) {
            // A page shorter than 20 is taken as the last one. For example, a page of 20 sets
            // hasMore and moves pageIndex from 0 to 1, so the next request starts at 20; a
            // following page of 7 turns hasMore off.
            if (guidelines.size() < 20) {
                hasMore = false;
            } else {
                hasMore = true;
            }
            publishers.addAll(guidelines);
            // pageIndex advances only when a non-empty page arrives, so an empty result leaves the
            // next offset unchanged.
            pageIndex++;
        } else {
            hasMore = false;
        }
        // The list's no-more state and its load-more switch both follow hasMore; a new search or
        // refresh is what can turn them back on.
        binding.recyclerView.setNoMore(!hasMore);
        if (!hasMore) {
            binding.recyclerView.setLoadingMoreEnabled(false);
        } else {
            binding.recyclerView.setLoadingMoreEnabled(true);
        }
        adapter.setList(publishers);
        adapter.notifyDataSetChanged();
        // The empty view appears whenever nothing is in the list after this page, including while
        // publishers is still null.
        if (publishers == null || publishers.size() == 0) {
            binding.layoutEmpty.getRoot().setVisibility(View.VISIBLE);
        } else {
            binding.layoutEmpty.getRoot().setVisibility(View.GONE);
        }
    }

    /**
     * Ends all three indicators whatever the loadType. A first load or refresh clears the list,
     * while a failed load-more keeps what is shown and leaves pageIndex and hasMore unchanged.
     */
    @Override
    public void onPublishersLoadFailed(String loadType, Throwable t) {
        binding.layoutLoading.getRoot().setVisibility(View.GONE);
        binding.recyclerView.loadMoreComplete();
        binding.recyclerView.refreshComplete();
        if ("load_first".equals(loadType)
                || "load_pull_refresh".equals(loadType)) {
            if (publishers != null) {
                publishers.clear();
            } else {
                publishers = new ArrayList<>();
            }
        }
        adapter.setList(publishers);
        adapter.notifyDataSetChanged();
        if (publishers == null || publishers.size() == 0) {
            binding.layoutEmpty.getRoot().setVisibility(View.VISIBLE);
        } else {
            binding.layoutEmpty.getRoot().setVisibility(View.GONE);
        }
    }

    @Override
    protected GuidePublisherPresenter createPresenter() {
        return new GuidePublisherPresenter();
    }

    //搜索
    public void searchPublishers(String keyword) {
        this.keyword = keyword;
        // Restarts paging at offset 0 and shows the full-screen loading view, which either
        // callback hides again.
        pageIndex = 0;
        binding.layoutLoading.getRoot().setVisibility(View.VISIBLE);
        loadPublishers("load_first");
    }

    private void bindListeners() {
        binding.btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                finish();
            }
        });
        binding.etSearch
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {

                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        // Only the keyboard search action starts a search, and a blank or
                        // whitespace-only entry is ignored; returning false leaves the action
                        // unconsumed.
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            keyword = binding.etSearch.getText()
                                    .toString()
                                    .trim();
                            if (!TextUtils.isEmpty(keyword)) {
                                binding.etSearch.clearFocus();
                                hideKeyboard(binding.etSearch);
                                searchPublishers(keyword);
                            }
                        }
                        return false;
                    }
                });
        binding.btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyword = binding.etSearch.getText()
                        .toString()
                        .trim();
                // Same rule as the keyboard action: an empty trimmed string does nothing.
                if (keyword.length() > 0) {
                    binding.etSearch.clearFocus();
                    hideKeyboard(binding.etSearch);
                    searchPublishers(keyword);
                }
            }
        });
        adapter.setOnItemClickListener(new GuidePublisherAdapter.OnPublisherItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // position indexes publishers directly, so it relies on the adapter showing this
                // same list.
                final GuidelinePublisher publisher = publishers.get(position);
                if (publisher == null) {
                    return;
                }
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("publisher", publisher);
                mBundle.putString("pay_flg", "Y");
                Intent intent = new Intent(context, GuideListActivity.class);
                intent.putExtras(mBundle);
                startActivity(intent);
            }
        });
        binding.recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at offset 0 without the full-screen loading view, since the
                // pull header shows progress; the callback clears the old list before adding the
                // new page.
                pageIndex = 0;
                binding.layoutLoading.getRoot().setVisibility(View.GONE);
                loadPublishers("load_pull_refresh");
            }

            @Override
            public void onLoadMore() {
                // Skips the request when the last page was short or empty.
                if (hasMore) {
                    loadPublishers("load_more");
                }
            }
        });
        binding.layoutNoNet.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying from the no-network layout behaves like a new search with the current
                // keyword, starting again at page 0.
                pageIndex = 0;
                binding.layoutLoading.getRoot().setVisibility(View.VISIBLE);
                loadPublishers("load_first");
            }
        });
    }

    private void loadPublishers(String loadType) {
        // Hides the empty view before every request; the callbacks decide again whether to show
        // it.
        binding.layoutEmpty.getRoot().setVisibility(View.GONE);
        // Requests 20 items starting at pageIndex * 20, so pageIndex 3 asks from 60. This 20 must
        // match the size that onPublishersLoaded checks to set hasMore.
        mPresenter.loadPublisherList(loadType, token, keyword, "Y", pageIndex * 20, 20);
    }

    private void initViews() {
        setWin4TransparentStatusBar();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setRefreshHeader(new CustomRefreshHeader(context));
        binding.recyclerView.setLoadingMoreFooter(new CustomMoreFooter(context));
        // publishers is still null at this point; the list passed in later through setList is what
        // the adapter shows.
        adapter = new GuidePublisherAdapter(context, publishers);
        binding.recyclerView.setAdapter(adapter);
        binding.etSearch.setFocusable(true);
        binding.etSearch.setFocusableInTouchMode(true);
        // Giving focus to the search box together with an always-visible soft input mode opens the
        // keyboard as soon as the screen appears.
        binding.etSearch.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
}

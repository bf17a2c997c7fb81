/*
 * Shows knowledge-base search results for a search type and keyword passed in the intent extras,
 * and hosts a SearchResultOtherFragment that does the listing. onCreate reads the extras, opens
 * the history store, wires the views and then attaches the fragment. A new search, from the
 * keyboard's search action or the search icon, trims the input, stores it in search history and
 * passes the keyword to the fragment through updateSearchParams instead of reopening the page.
 */
package cn.dorvebex.android.learning.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.search.fragment.SearchResultOtherFragment;
import cn.dorvebex.android.data.model2.HistoryItem;

import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.analytics.EventTracker;

import cn.dorvebex.android.databinding.ActivityKnowledgeSearchResultBinding;

import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.branch.AppDao;

import cn.dorvebex.android.analytics.TrackEvents;

import cn.dorvebex.android.R;

/**
 * 知识库-搜索结果页
 */
public class KnowledgeSearchResultActivity extends BaseCompatActivity {
    /**
     * Sent to the fragment with every keyword; when it is empty, onCreate calls finish.
     */
    private String searchType;
    /**
     * Starts as the extra and is replaced by the trimmed input on each search.
     */
    private String keyword;
    private String userId;
    /**
     * Stays null if opening the cache store fails, and then no history is saved.
     */
    private AppDao searchService;
    private SearchResultOtherFragment resultFragment;

    private ActivityKnowledgeSearchResultBinding binding;

    /**
     * 保存历史搜索
     */
    private void saveSearchLog(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        if (searchService == null) {
            return;
        }
        // The keyword goes in url and the user id in description, tagged with type "global".
        HistoryItem sl = new HistoryItem();
        sl.url = keyword;
        sl.description = userId;
        sl.timestamp = System.currentTimeMillis();
        sl.type = "global";
        searchService.insertSearchLog(sl);
    }

    /**
     * 实例化控件
     */
    private void initViews() {
        setWin4TransparentStatusBar();

        // 返回关闭
        binding.backButton.setOnClickListener(v -> {
            hideKeyboard(binding.searchInput);
            finish();
        });

        if(!TextUtils.isEmpty(keyword)){
            // The keyword may contain HTML, so the rendered text is shown and the cursor goes to
            // the end of that text. For example, "<em>abc</em>" shows as "abc" with the cursor at
            // 3.
            binding.searchInput.setText(Html.fromHtml(keyword));
            binding.searchInput.setSelection(Html.fromHtml(keyword).length());
            // Focus is cleared and the keyboard hidden so that opening the page does not cover the
            // results.
            binding.searchInput.clearFocus();
            hideKeyboard(binding.searchInput);
        }
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {
        // 搜索框-回车按钮触发
        binding.searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled; returning false leaves other handling to the
                // view.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Because of the trim, input made only of spaces counts as empty and starts no
                    // search.
                    keyword = binding.searchInput.getText().toString().trim();
                    if (!TextUtils.isEmpty(keyword)) {
                        binding.searchInput.clearFocus();
                        hideKeyboard(binding.searchInput);
                        saveSearchLog(keyword);
                        // The fragment is created after the listeners are bound, but is in place
                        // before any user action can trigger them.
                        resultFragment.updateSearchParams(searchType, keyword);
                    }
                }
                return false;
            }
        });

        // 搜索图标点击事件
        binding.searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyword = binding.searchInput.getText().toString().trim();
                if (!TextUtils.isEmpty(keyword) && keyword.length() > 0) {
                    binding.searchInput.clearFocus();
                    hideKeyboard(binding.searchInput);
                    saveSearchLog(keyword);
                    resultFragment.updateSearchParams(searchType, keyword);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityKnowledgeSearchResultBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            searchType = bundle.getString("searchType");
            keyword = bundle.getString("keyword");
        }

        if (TextUtils.isEmpty(searchType)) {
            finish();
        }

        // Defaults to an empty string when no user id is stored; it is saved with each history
        // entry.
        userId = PrefsHolder.userPrefs
                .getString("user_id", "");

        // 获取历史搜索数据库
        try {
            // Any failure is only logged, and the page carries on without search history.
            searchService = DatabaseManager.getCacheStore(getApplicationContext());
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        initViews();
        bindListeners();

        // 搜索结果列表
        resultFragment = SearchResultOtherFragment.newInstance(searchType, keyword);
        FragmentTransaction fragmentTransaction =
                getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.searchResultContainer, resultFragment);
        // Allowing state loss stops the commit from throwing if the activity state has already
        // been saved.
        fragmentTransaction.commitAllowingStateLoss();

        // Logs the keyword from the extras, not any later search typed on this page.
        EventTracker.track(mContext, TrackEvents.KNOWLEDGE_SEARCH_RESULT, "首页-知识库-搜索结果", "detail", keyword);
    }
}

/*
 * Search page for case-communication posts. On every resume it clears the input and loads saved
 * keywords of type "case_communication" from the local database into a removable-tag list, showing
 * two unless showAll is set. saveKeyword stores a new keyword with the user id from preferences
 * and the current time. Input, button and tag events go to listener classes that receive this
 * activity.
 */
package cn.dorvebex.android.caseCommunication.activity;

import cn.dorvebex.android.R;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.branch.AppDao;
import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.course.adapter.RemovableTagAdapter;
import cn.dorvebex.android.course.adapter.TagAdapter;
import cn.dorvebex.android.data.model2.HistoryItem;
import cn.dorvebex.android.view.ClearableEditText;

import com.flowlayout.TagFlowLayout;

import java.util.ArrayList;

/**
 * 病例搜索页面
 *
 */
public class CaseSearchActivity extends BaseCompatActivity {
    Context context;
    // 数据查询辅助类
    AppDao dbHelper;
    // 关键词
    String keyword;
    // 查询数据集合
    ArrayList<String> hotList;
    // 搜索内容编辑框
    ClearableEditText searchInput;
    /**
     * Read from the "user_id" extra with getInt, so it is 0 when absent. It is separate from the
     * string userId read from preferences.
     */
    int userIdValue;
    // token
    private String token;
    InputMethodManager inputMethodManager;
    private LinearLayout emptyLayout;
    private TextView clearButton;
    private TextView searchButton;
    // 最近搜索关键词
    private TagAdapter recentAdapter;
    // 最近搜索关键词集合
    ArrayList<String> historyList;
    // 最近搜索关键词标签集合
    private TagFlowLayout historyTagLayout;
    // 最近搜索
    LinearLayout historyLayout;

    // 常用搜索关键词
    RemovableTagAdapter hotAdapter;
    // 常用搜索关键词标签集合
    private TagFlowLayout hotTagLayout;
    // 展开更多
    LinearLayout moreLayout;
    // 是否展示全部
    boolean showAll = false;
    // 用户 id
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_case_search);
        context = this;

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // 用户ID
            userIdValue = bundle.getInt("user_id");
        }
        inputMethodManager = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);

        this.token = PrefsHolder.userPrefs.getString("user_token", "");
        userId = PrefsHolder.userPrefs.getString("user_id", "");

        // A failure is only logged. dbHelper then stays null, and the loadHistory call in onResume
        // throws, which onResume catches and logs.
        try {
            dbHelper = DatabaseManager.getInstance(getApplicationContext());
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        // 初始化视图
        initViews();
        // 设置监听
        setListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 清空输入
        searchInput.setText("");
        searchInput.requestFocus();
        try {
            // The loaded keywords feed hotList and the removable-tag adapter. An empty list hides
            // both the history section and the expand control.
            ArrayList<String> list = loadHistory();
            if (list != null && list.size() > 0) {
                // 显示常用搜索
                historyLayout.setVisibility(View.VISIBLE);
                hotList = list;
                hotAdapter.setData(hotList);
                hotAdapter.notifyDataChanged();
            } else {
                historyLayout.setVisibility(View.GONE);
                moreLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Reads up to 100 logs of type "case_communication", passing null for the other two filters,
     * and also sets moreLayout's visibility. Example: with 5 logs and showAll false it returns the
     * first two keywords and shows the expand control; with showAll true it returns all five and
     * hides it.
     */
    final ArrayList<String> loadHistory() {
        // 获取历史记录
        ArrayList<HistoryItem> itemArrayList =
                dbHelper.getSearchLogs(null, null,
                        100, "case_communication");
        // The method returns a list in every case, empty when there are no logs.
        ArrayList<String> resultList = new ArrayList<>();
        if (itemArrayList != null && itemArrayList.size() > 0) {
            // 存在不显示全部,控制历史记录显示前两行
            if (itemArrayList.size() > 2 && !showAll) {
                moreLayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < 2; i++) {
                    HistoryItem item = itemArrayList.get(i);
                    resultList.add(item.url);
                }
            } else {
                moreLayout.setVisibility(View.GONE);
                // 拼接搜索集合
                for (HistoryItem item : itemArrayList) {
                    resultList.add(item.url);
                }
            }
        }
        return resultList;
    }

    /**
     * 设置监听事件
     */
    private void setListeners() {
        searchInput.addTextChangedListener(new SearchTextWatcher(this));

        searchInput.setOnEditorActionListener(new CaseSearchEditorActionListener(this));

        clearButton.setOnClickListener(new CaseSearchButtonClickListener(this));

        searchButton.setOnClickListener(new CaseSearchClearHistoryClickListener(this));

        // 最近搜索标签点击事件
        historyTagLayout.setOnTagClickListener(new CaseSearchHistoryTagClickListener(this));

        // 热门标签点击事件
        hotTagLayout.setOnTagClickListener(new CaseSearchHotTagClickListener(this));

        // 更多搜索点击事件
        moreLayout.setOnClickListener(new CaseSearchHistoryToggleClickListener(this));
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        initHeader();
        setHeaderTitle(R.string.case_search_result_activity_text);
        setHeaderBack();

        // 搜索内容编辑框
        searchInput = findViewById(R.id.search_input_2);
        clearButton = findViewById(R.id.search_button_3);
        searchButton = findViewById(R.id.clear_history_button);
        emptyLayout = findViewById(R.id.empty_layout_2);
        emptyLayout.setVisibility(View.GONE);

        // 最近搜索关键词标签
        historyTagLayout = findViewById(R.id.history_tag_layout);
        recentAdapter = new TagAdapter(context, historyList);
        historyTagLayout.setAdapter(recentAdapter);
        // 最近搜索标签
        historyLayout = findViewById(R.id.history_layout_2);

        // 热门搜索关键词标签
        hotTagLayout = findViewById(R.id.history_tag_layout_2);
        // hotList is still null here; onResume sets it and passes it to setData before refreshing.
        hotAdapter = new RemovableTagAdapter(context, hotList);
        hotTagLayout.setAdapter(hotAdapter);
        // 加载更多
        moreLayout = findViewById(R.id.more_history_layout);

        // 搜索历史项监听
        SearchHistoryItemListener searchHistoryItemListener = new SearchHistoryItemListener(this);
        // 设置快速搜索监听
        hotAdapter.setListener(searchHistoryItemListener);
    }

    /**
     * 保存搜索记录
     *
     * @param keyword keyword
     */
    final void saveKeyword(String keyword) {
        // Null or empty keywords are not stored.
        if (!TextUtils.isEmpty(keyword)) {
            HistoryItem item = new HistoryItem();
            // The keyword goes in the url field, which is the field loadHistory reads back.
            item.url = keyword;
            item.description = userId;
            item.timestamp = System.currentTimeMillis();
            item.type = "case_communication";
            // 保存该用户搜索记录
            dbHelper.saveSearchLog(item);
        }
    }
}

/*
 * Runs the meeting search screen and its keyword history stored in the local database under type
 * "meeting". onCreate fetches the keyboard service, the user id and the database helper, then
 * finds the views and binds the listeners. onResume clears and focuses the input and reloads
 * history through loadHistory, which also shows or hides the row that expands the list.
 * saveHistory writes a keyword in the same type so the next loadHistory returns it.
 */
package cn.dorvebex.android.meeting.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.R;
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
 * 会议搜索
 */
public class MeetingSearchActivity extends BaseCompatActivity {

    String keyword;

    Context context;

    ClearableEditText searchInput;

    InputMethodManager inputMethodManager;

    private int pageNumber = 1;

    private boolean searchPending = false;

    /**
     * back button
     */
    private TextView backButton;

    /**
     * search button
     */
    private TextView searchButton;

    /**
     * Null when DatabaseManager.getInstance throws; loadHistory then fails inside onResume's try
     * block and the failure is only logged.
     */
    AppDao historyDao;

    /**
     * 用户id
     */
    private String userId;

    /**
     * 热门搜索word
     */
    private TagFlowLayout hotFlow;

    /**
     * 热门搜索view
     */
    private LinearLayout hotLayout;

    /**
     * 搜索历史
     */
    LinearLayout historyLayout;

    /**
     * Null until onResume finds history; the history adapter is created with this null and later
     * receives the list through setData.
     */
    ArrayList<String> historyList;

    /**
     * 搜索历史列表
     */
    private TagFlowLayout historyFlow;

    /**
     * 搜索历史
     */
    RemovableTagAdapter historyAdapter;

    /**
     * 清除历史记录
     */
    private TextView clearHistoryButton;

    /**
     * show more history
     */
    LinearLayout moreHistoryLayout;

    /**
     * While false, loadHistory returns at most two entries when more exist.
     */
    boolean showAllHistory = false;

    ArrayList<String> hotList;

    private TagAdapter hotAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_search);
        context = this;
        // input manager of keyboard
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // user_id
        userId = PrefsHolder.userPrefs.getString("user_id", "");
        // db helper
        try {
            historyDao = DatabaseManager.getInstance(getApplicationContext());
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        initViews();
        bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen empties and focuses the input, then reloads history so newly
        // saved keywords appear.
        searchInput.setText("");
        searchInput.requestFocus();
        try {
            ArrayList<String> logs = loadHistory();
            // With no history, both the history section and the expand row are hidden.
            if (logs != null && logs.size() > 0) {
                historyLayout.setVisibility(View.VISIBLE);
                historyList = logs;
                historyAdapter.setData(historyList);
                historyAdapter.notifyDataChanged();
            } else {
                historyLayout.setVisibility(View.GONE);
                moreHistoryLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * widget listener
     */
    private void bindListeners() {
        // exit
        backButton.setOnClickListener(new MeetingSearchCloseClickListener(this));
        // search
        searchButton.setOnClickListener(new MeetingSearchSubmitClickListener(this));
        // text (or input method) change
        searchInput.addTextChangedListener(new SearchTextWatcher(this));
        // keyboard
        searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));
        // clear history
        clearHistoryButton.setOnClickListener(new SearchHistoryClearClickListener(this));
        // historyFlow select listener
        historyFlow.setOnTagClickListener(new SearchTagClickListener(this));
        // more history
        moreHistoryLayout.setOnClickListener(new SearchHistoryShowClickListener(this));
        // hotFlow select listener
        hotFlow.setOnTagClickListener(new SearchHotTagClickListener(this));
    }

    /**
     * 初始化会议搜索相关widget
     */
    private void initViews() {
        initHeader();
        // input
        searchInput = findViewById(R.id.search_input);
        // search button
        searchButton = findViewById(R.id.search_button);
        // header back
        backButton = findViewById(R.id.search_back_button);
        //搜索热词
        hotLayout = findViewById(R.id.search_hot_layout);
        // The hot words section starts hidden, and its adapter is built while hotList is still
        // null.
        hotLayout.setVisibility(View.GONE);
        hotFlow = findViewById(R.id.search_hot_flow);
        hotAdapter = new TagAdapter(context, hotList);
        hotFlow.setAdapter(hotAdapter);
        // clear button
        clearHistoryButton = findViewById(R.id.search_history_clear_button);
        // history
        historyLayout = findViewById(R.id.search_history_layout);
        historyFlow = findViewById(R.id.search_history_flow);
        historyAdapter = new RemovableTagAdapter(context, historyList);
        historyFlow.setAdapter(historyAdapter);
        // 展开搜索历史
        moreHistoryLayout = findViewById(R.id.search_history_more_layout);
        SearchHistoryRemoveListener listener = new SearchHistoryRemoveListener(this);
        historyAdapter.setListener(listener);
    }

    /**
     * 加载搜索历史
     */
    final ArrayList<String> loadHistory() {
        // Reads at most 100 logs of type "meeting", with null passed for the first two arguments.
        ArrayList<HistoryItem> logs = historyDao.getSearchLogs(null, null, 100, "meeting");
        ArrayList<String> inputs = new ArrayList<String>();
        if (logs != null && logs.size() > 0) {
            // With 5 logs and showAllHistory false, only the first two are returned and the expand
            // row is shown; with two or fewer, or once showAllHistory is true, all are returned
            // and the row is hidden.
            if (logs.size() > 2 && !showAllHistory) {
                moreHistoryLayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < 2; i++) {
                    // The keyword is stored in the log's url field.
                    inputs.add(logs.get(i).url);
                }
            } else {
                moreHistoryLayout.setVisibility(View.GONE);
                for (HistoryItem log : logs) {
                    inputs.add(log.url);
                }
            }
        }
        return inputs;
    }

    /**
     * 保存搜索历史
     */
    final void saveHistory(String keyword) {
        // Null or empty keywords are not saved; the keyword goes into url, the user id into
        // description and the save time in milliseconds into timestamp, under the same "meeting"
        // type that loadHistory queries.
        if (!TextUtils.isEmpty(keyword)) {
            HistoryItem log = new HistoryItem();
            log.url = keyword;
            log.description = userId;
            log.timestamp = System.currentTimeMillis();
            log.type = "meeting";
            historyDao.saveSearchLog(log);
        }
    }
}

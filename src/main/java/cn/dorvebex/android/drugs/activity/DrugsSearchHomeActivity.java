/*
 * Entry screen for drug search. onCreate wires the input, the submit button, the editor action, a
 * text watcher, clearing history and tag clicks to listener classes that call back into this
 * activity. onResume reloads up to 100 saved "drugs" keywords from the database into the history
 * flow, and saveSearchHistory records a keyword with the user id and time.
 */
package cn.dorvebex.android.drugs.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.dorvebex.android.R;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.branch.AppDao;
import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.course.adapter.TagAdapter;
import cn.dorvebex.android.data.model2.HistoryItem;

import com.flowlayout.TagFlowLayout;

import java.util.ArrayList;

/**
 * 药品搜索首页：输入关键词或点选搜索历史，打开药品搜索结果
 */
public class DrugsSearchHomeActivity extends BaseCompatActivity {

    EditText searchInput;
    String lastQuery;
    InputMethodManager inputMethodManager;
    AppDao historyDao;
    ArrayList<String> historyKeywords;
    ArrayList<String> hotSearchKeywords;
    TagAdapter historyAdapter;
    private TagAdapter hotAdapter;
    private View historyLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drugs_search_home);
        // mContext is set so the base class and listeners can reach this activity as a Context.
        mContext = this;
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // If the database cannot be opened, historyDao stays null; loadHistory and
        // saveSearchHistory both check for that and skip database work.
        try {
            historyDao = DatabaseManager.getInstance(getApplicationContext());
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        initHeader();
        setHeaderBack();
        searchInput = findViewById(R.id.search_input);
        historyLayout = findViewById(R.id.search_history_layout);
        TagFlowLayout historyFlow = findViewById(R.id.search_history_flow);
        // historyKeywords is still null here; the adapter gets real data only when onResume calls
        // loadHistory and setData.
        historyAdapter = new TagAdapter(this, historyKeywords);
        historyFlow.setAdapter(historyAdapter);
        TagFlowLayout hotFlow = findViewById(R.id.search_hot_flow);
        hotAdapter = new TagAdapter(this, hotSearchKeywords);
        hotFlow.setAdapter(hotAdapter);
        // The hot-search section is hidden from the start, and nothing shown here fills
        // hotSearchKeywords.
        findViewById(R.id.search_hot_layout).setVisibility(View.GONE);

        findViewById(R.id.search_button).setOnClickListener(new DrugsSearchHomeSubmitClickListener(this));
        searchInput.setOnEditorActionListener(new DrugsSearchHomeEditorActionListener(this));
        searchInput.addTextChangedListener(new DrugsSearchHomeTextWatcher(this));
        findViewById(R.id.search_history_clear_button).setOnClickListener(new DrugsSearchHomeClearHistoryClickListener(this));
        historyFlow.setOnTagClickListener(new DrugsSearchHomeSuggestTagClickListener(this));
        hotFlow.setOnTagClickListener(new DrugsSearchHomeHistoryTagClickListener(this));
    }

    @Override
    protected void onResume() {
        // History is reloaded on every resume, so keywords saved while another screen was open
        // appear on return.
        super.onResume();
        loadHistory();
    }

    private void loadHistory() {
        historyKeywords = new ArrayList<>();
        if (historyDao != null) {
            // Reads at most 100 search logs of type "drugs"; each log's url field holds the
            // keyword, as saveSearchHistory stores it.
            for (HistoryItem item : historyDao.getSearchLogs(null, null, 100, "drugs")) {
                historyKeywords.add(item.url);
            }
        }
        // The whole history section is hidden when no keywords exist.
        historyLayout.setVisibility(historyKeywords.isEmpty() ? View.GONE : View.VISIBLE);
        historyAdapter.setData(historyKeywords);
        historyAdapter.notifyDataChanged();
    }

    /**
     * Empty keywords and a missing DAO are skipped silently. The log's description field carries
     * the user id, "" when not logged in, and type "drugs" keeps these logs apart from other
     * searches.
     */
    final void saveSearchHistory(String keyword) {
        if (historyDao != null && !TextUtils.isEmpty(keyword)) {
            HistoryItem log = new HistoryItem();
            log.url = keyword;
            log.description = PrefsHolder.userPrefs.getString("user_id", "");
            log.timestamp = System.currentTimeMillis();
            log.type = "drugs";
            historyDao.saveSearchLog(log);
        }
    }
}

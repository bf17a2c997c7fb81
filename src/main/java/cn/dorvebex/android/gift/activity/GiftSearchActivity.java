/*
 * Shows the gift search screen, with a text box and the user's recent gift search keywords as
 * removable tags. onCreate opens the search history store, finds the views and attaches the
 * listeners. It then fills the tag adapter from loadHistoryKeywords, and hides the history block
 * when nothing is stored. saveKeyword stores entries with type gift, the same type
 * loadHistoryKeywords filters on, and showAllHistory decides whether that list is cut to two
 * entries.
 */
package cn.dorvebex.android.gift.activity;

import android.view.View;
import cn.dorvebex.android.R;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.dorvebex.android.base.BaseFragmentActivity;
import cn.dorvebex.android.branch.AppDao;
import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.course.adapter.RemovableTagAdapter;
import cn.dorvebex.android.data.model2.HistoryItem;
import cn.dorvebex.android.view.ClearableEditText;

import com.flowlayout.TagFlowLayout;

import java.util.ArrayList;

public class GiftSearchActivity extends BaseFragmentActivity {
    private Context context;
    androidx.fragment.app.FragmentManager fragmentManager;
    InputMethodManager inputMethodManager;
    AppDao historyStore;
    String searchKeyword;
    ClearableEditText searchInput;
    TextView searchButton;
    ScrollView scrollView;
    FrameLayout contentFrame;
    private TextView clearHistoryButton;
    LinearLayout historyLayout;
    RemovableTagAdapter tagAdapter;
    ArrayList<String> historyKeywords;
    private TagFlowLayout historyTagLayout;
    LinearLayout moreHistoryLayout;
    boolean showAllHistory = false;
    private String userId;
    private int searchMode = 0;
    private boolean isSearching = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_search);
        try {
            // If this fails, historyStore stays null. The history load below then throws inside
            // its own try, the error is logged, and the history views keep their layout state.
            this.historyStore = DatabaseManager.getInstance(getApplicationContext());
        } catch (Exception e) {
            Log.e(this.TAG, e.getMessage());
        }
        this.context = this;
        this.fragmentManager = getSupportFragmentManager();
        this.inputMethodManager = (InputMethodManager) getSystemService("input_method");
        SharedPreferences prefs = PrefsHolder.userPrefs;
        // Stored with every keyword in saveKeyword; it is empty when no user id is saved.
        this.userId = prefs.getString("user_id", "");
        initViews();
        bindListeners();
        try {
            ArrayList<String> history = loadHistoryKeywords();
            if (history != null && history.size() > 0) {
                this.historyLayout.setVisibility(View.VISIBLE);
                this.historyKeywords = history;
                this.tagAdapter.setTags(this.historyKeywords);
                this.tagAdapter.refresh();
            } else {
                this.historyLayout.setVisibility(View.GONE);
                this.moreHistoryLayout.setVisibility(View.GONE);
            }
        } catch (Exception e2) {
            Log.e(this.TAG, e2.getMessage());
        }
    }

    /**
     * Reads up to 100 gift search logs and returns their keywords, which are held in the url
     * field; the result is never null. It also sets the visibility of the more-history row as a
     * side effect. Example: 5 logs with showAllHistory false give the first 2 keywords and show
     * the row. 2 logs, or any count once showAllHistory is true, give all keywords and hide the
     * row.
     */
    final ArrayList<String> loadHistoryKeywords() {
        ArrayList<HistoryItem> logs = this.historyStore.getSearchLogs(null, null, 100, "gift");
        ArrayList<String> keywords = new ArrayList<>();
        if (logs != null && logs.size() > 0) {
            // Only the first two entries are shown until the user asks for more
            if (logs.size() > 2 && !this.showAllHistory) {
                this.moreHistoryLayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < 2; i++) {
                    HistoryItem log = logs.get(i);
                    keywords.add(log.url);
                }
            } else {
                this.moreHistoryLayout.setVisibility(View.GONE);
                for (HistoryItem log2 : logs) {
                    keywords.add(log2.url);
                }
            }
        }
        return keywords;
    }

    private void bindListeners() {
        this.tagAdapter.setListener(new SearchHistoryDeleteListener(this));
        this.clearHistoryButton.setOnClickListener(new SearchClearListener(this));
        this.historyTagLayout.setOnTagClickListener(new SearchTagSelectListener(this));
        this.searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));
        this.searchButton.setOnClickListener(new SearchButtonClickListener(this));
        this.moreHistoryLayout.setOnClickListener(new SearchHistoryShowListener(this));
    }

    private void initViews() {
        initHeader();
        setHeaderBack();
        this.searchInput = findViewById(R.id.search_input_2);
        this.searchButton = findViewById(R.id.search_button_3);
        this.searchInput.requestFocus();
        this.scrollView = findViewById(R.id.scroll_view_3);
        this.contentFrame = findViewById(R.id.content_frame_2);
        this.clearHistoryButton = findViewById(R.id.clear_history_button);
        this.historyLayout = findViewById(R.id.history_layout_2);
        this.historyTagLayout = findViewById(R.id.history_tag_layout_2);
        // historyKeywords is still null here; onCreate hands the loaded list over through setTags
        // afterwards.
        this.tagAdapter = new RemovableTagAdapter(this.context, this.historyKeywords);
        this.historyTagLayout.setAdapter(this.tagAdapter);
        this.moreHistoryLayout = findViewById(R.id.more_history_layout);
    }

    protected void hideKeyboard(InputMethodManager imm) {
        // The window token comes from the focused view, so nothing is hidden when no view has
        // focus.
        if (getWindow().getAttributes().softInputMode != 2 && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 2);
        }
    }

    final void saveKeyword(String keyword) {
        // Null or empty keywords are not stored. The entry's type must stay gift for
        // loadHistoryKeywords to find it.
        if (!TextUtils.isEmpty(keyword)) {
            HistoryItem item = new HistoryItem();
            item.url = keyword;
            item.description = this.userId;
            item.timestamp = System.currentTimeMillis();
            item.type = "gift";
            this.historyStore.saveSearchLog(item);
        }
    }
}

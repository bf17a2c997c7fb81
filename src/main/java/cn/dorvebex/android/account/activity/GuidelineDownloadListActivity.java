/*
 * Lists downloaded guideline categories. onCreate reads branch names from the local database,
 * counts how often each name occurs, and hands the name-to-count map to a CategoryAdapter on the
 * ListView, with null or empty names grouped under "其他". Item clicks, the search editor's action
 * key and the header's right button are wired to separate listener classes, and getSearchText
 * gives them the current query.
 */
package cn.dorvebex.android.account.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.account.adapter.CategoryAdapter;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.branch.AppDao;
import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.view.ClearableEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 指南已下载列表 Activity：从本地数据库读取分类名并统计每个分类的数量，
 * 渲染到 ListView，并提供搜索栏。
 */
public class GuidelineDownloadListActivity extends BaseCompatActivity {

    private AppDao dataService;

    private Integer[] appIds = {2};

    // 分类名列表
    private List<String> data  = new ArrayList<String>();

    private CategoryAdapter adapter;

    ListView listView;

    FrameLayout emptyLayout;
    // 分类名 -> 数量
    Map<String, Integer> map = new HashMap<String, Integer>();

    // 搜索
    ClearableEditText searchEdit;
    private TextView searchButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guideline_download_list);
        initHeader();
        // 获取数据
        try {
            // On any exception the assignment to data never happens, so data stays the empty list
            // it started as and map stays empty; the error is only logged.
            dataService = DatabaseManager.getInstance(this);
            data = dataService.getBranchNames(8, appIds);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        // A null or empty result leaves map empty, and the adapter is still created with it.
        if (data != null && data.size() > 0) {
            for (String name : data) {
                // Example: names ["内科", "", null, "内科"] give {内科=2, 其他=2}.
                if (null == name || name.equals(""))
                    name = "其他";
                if (map.containsKey(name)) {
                    Integer count = map.get(name) + 1;
                    map.put(name, count);
                } else {
                    map.put(name, 1);
                }
            }
        }

        // 搜索
        searchButton = findViewById(R.id.tv_right);
        searchEdit = this.findViewById(R.id.search_key);
        emptyLayout = this.findViewById(R.id.empty_layout);
        listView = this.findViewById(R.id.loadMoreListView);
        // The empty placeholder is hidden regardless of whether map has any entries.
        emptyLayout.setVisibility(View.GONE);

        // Must run after all findViewById calls, because bindListeners uses listView, searchEdit
        // and searchButton.
        bindListeners();

        // The adapter receives the map, not the data list, so each distinct name is one entry
        // carrying its count.
        adapter = new CategoryAdapter(this, map);
        listView.setAdapter(adapter);
    }

    private void bindListeners() {
        listView.setOnItemClickListener(new GuidelineBranchItemClickListener(this));
        searchEdit.setOnEditorActionListener(new GuidelineSearchActionListener(this));
        // 点击搜索
        searchButton.setOnClickListener(new GuidelineCloseListener(this));
    }

    /**
     * Returns null rather than an empty string when the field is empty, so callers must check for
     * null; otherwise the text is returned as typed, untrimmed.
     */
    public String getSearchText() {
        if (TextUtils.isEmpty(searchEdit.getText())) {
            return null;
        }
        return searchEdit.getText().toString();
    }
}

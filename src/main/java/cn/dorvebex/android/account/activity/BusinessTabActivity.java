/*
 * Shows a searchable list of seven fixed categories, each paired with a count that starts at 0,
 * and hands item clicks, search-key actions and taps on the close view to listener classes.
 * onCreate fills tabCounts before CategoryAdapter receives it. getSearchKeyword turns an empty
 * search box into null.
 */
package cn.dorvebex.android.account.activity;

import android.view.View;
import cn.dorvebex.android.R;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.dorvebex.android.account.adapter.CategoryAdapter;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.view.ClearableEditText;

import java.util.HashMap;
import java.util.Map;

public class BusinessTabActivity extends BaseCompatActivity {
    ClearableEditText searchEdit;
    FrameLayout emptyFrame;
    ListView listView;
    private CategoryAdapter adapter;
    private TextView titleView;
    private static String[] tabTitles = {"热门资讯", "学术进展", "经典病例", "精彩视频",
                    "精华热贴", "临床指南", "用药参考"};

    /**
     * Keyed by tabTitles, with every count set to 0 in onCreate before the adapter gets the map.
     */
    Map<String, Integer> tabCounts = new HashMap<String, Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_business_tab);
        initTitleBar();
        for (int i=0; i<tabTitles.length; i++){
            tabCounts.put(tabTitles[i], 0);
        }

        titleView = findViewById(R.id.delete_view);
        searchEdit = findViewById(R.id.search_input_2);
        searchEdit.setHint("搜索我的收藏夹");
        emptyFrame   = findViewById(R.id.empty_frame);
        listView = findViewById(R.id.list_view_3);
        // Hidden from the start; nothing here shows it again.
        emptyFrame.setVisibility(View.GONE);
        this.bindListeners();
        adapter = new CategoryAdapter(this, tabCounts);
        listView.setAdapter(adapter);

    }
    private void bindListeners() {
        listView.setOnItemClickListener(new BusinessTabItemClickListener(this));
        searchEdit.setOnEditorActionListener(new BusinessTabSearchActionListener(this));
        titleView.setOnClickListener(new BusinessTabCloseListener(this));
    }

    /**
     * Returns null rather than an empty string when the box is empty; otherwise the text as typed,
     * untrimmed.
     */
    public String getSearchKeyword() {
        if (TextUtils.isEmpty(this.searchEdit.getText())){
            return null;
        }else{
            return this.searchEdit.getText().toString();
        }
    }

}

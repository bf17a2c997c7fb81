/*
 * Lists the subject branches of locally downloaded guidelines, with the number of guidelines in
 * each, and sends the user on from there. onCreate loads branch names from the repository and
 * tallies them into branchCounts, with null or empty names grouped under "其他". That map feeds
 * GuidelineBranchAdapter. Tapping a row rebuilds the key list from branchCounts and starts
 * MyGuidelineListActivity with "branch_name". Submitting a non-empty search hides the list and
 * shows a MyGuidelineListFragment in the container, while getSearchKeyword exposes the current
 * query.
 */
package cn.dorvebex.android.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.dorvebex.android.account.adapter.GuidelineBranchAdapter;
import cn.dorvebex.android.account.fragment.MyGuidelineListFragment;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.view.ClearableEditText;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.analytics.EventTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import cn.dorvebex.android.analytics.TrackEvents;

import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.branch.AppDao;

import cn.dorvebex.android.R;

/**
 * 本地已下载指南按学科分类展示列表
 */
public class GuidelineDownloadLocalListActivity extends BaseCompatActivity {

    /**
     * 返回按钮
     */
    private TextView backView;
    private ClearableEditText searchEditText;
    private FrameLayout fragmentContainer;
    /**
     * 学科分类类型列表
     */
    private List<String> branchNames;
    /**
     * Maps a branch name, or "其他" for null and empty names, to how many times it occurs; as a
     * HashMap its iteration order is not insertion order, and the item click depends on that
     * order.
     */
    private Map<String, Integer> branchCounts;

    private AppDao repository;
    /**
     * Passed to queryBranchNames as the category filter, together with 8; it holds the single
     * value 2.
     */
    private Integer[] categoryTypes = new Integer[]{
            2
    };
    private ListView listView;
    private GuidelineBranchAdapter adapter;

    /**
     * Both collections start non-null, so the adapter still receives a map, possibly empty, when
     * the database query throws.
     */
    public GuidelineDownloadLocalListActivity() {
        branchNames = new ArrayList<String>();
        branchCounts = new HashMap<String, Integer>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guideline_download_local_list);
        setWin4TransparentStatusBar();

        try {
            //加载本地已下载指南的学科分类
            repository = DatabaseManager.getInstance(this);
            // If this throws, branchNames keeps the empty list from the constructor and the page
            // shows no rows; a null result is caught by the check below.
            branchNames = repository.queryBranchNames(8, categoryTypes);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

        //统计每个学科分类的指南数量
        if (branchNames != null && branchNames.size() > 0) {
            String key;
            Integer count;
            for (String name : branchNames) {
                key = name;
                // Example: names ["内科", "", null, "内科"] give {"内科"=2, "其他"=2}.
                if (key == null || key.equals("")) {
                    key = "其他";
                }
                if (branchCounts.containsKey(key)) {
                    count = branchCounts.get(key);
                    // The Integer is unboxed, incremented and reboxed, so the put below is needed
                    // to store the new value.
                    count++;
                    branchCounts.put(key, count);
                } else {
                    branchCounts.put(key, 1);
                }
            }
        }

        backView = findViewById(R.id.header_back);
        searchEditText = findViewById(R.id.search_edit);
        fragmentContainer = findViewById(R.id.fragment_container);
        listView = findViewById(R.id.branch_list);
        // The fragment area starts hidden and is only revealed by a non-empty search.
        fragmentContainer.setVisibility(View.GONE);

        // Must run after the findViewById calls, since the listeners dereference searchEditText,
        // listView and backView.
        bindListeners();

        //指南学科分类列表适配器
        adapter = new GuidelineBranchAdapter(this, branchCounts);
        listView.setAdapter(adapter);
    }

    /**
     * 事件绑定
     */
    private void bindListeners() {
        //指南搜索事件
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Covers both the IME search action, where event may be null, and a hardware Enter
                // key; returning true consumes the action.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH) || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    // With an empty box only an error is shown and the branch list stays visible.
                    if (TextUtils.isEmpty(searchEditText.getText())) {
                        searchEditText.requestFocus();
                        searchEditText.setError("不能为空");
                    } else {
                        listView.setVisibility(View.GONE);
                        fragmentContainer.setVisibility(View.VISIBLE);
                        hideKeyboard(searchEditText);
                        // Each search builds a new fragment with no arguments and replaces any
                        // earlier one in the container.
                        getSupportFragmentManager()
                                .beginTransaction()
                                .replace(R.id.fragment_container, new MyGuidelineListFragment())
                                .commit();
                    }
                    return true;
                }
                // Other IME actions are left to default handling.
                return false;
            }
        });
        //指南分类访问事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position picks the key at that index in branchCounts' iteration order, so the
                // adapter must list its entries in that same order. The grouped key is passed on,
                // e.g. "其他" rather than an empty name.
                List<String> branchNames = new LinkedList<String>();
                for (String key : branchCounts.keySet()) {
                    branchNames.add(key);
                }

                Bundle args = new Bundle();
                // This local list shadows the field branchNames, which still holds the raw names
                // with duplicates; only the grouped keys are used here.
                args.putString("branch_name", branchNames.get(position));
                Intent intent = new Intent(GuidelineDownloadLocalListActivity.this, MyGuidelineListActivity.class);
                intent.putExtras(args);
                startActivity(intent);

                EventTracker.track(mContext, TrackEvents.GUIDELINE_BRANCH_CLICK, "我的指南-搜索-类型");
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        //返回按钮
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // finish only schedules the close, so the tracking call below still runs.
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * 给fragment获取搜索的关键词
     *
     * @return 搜索框为空时返回 null
     */
    public String getSearchKeyword() {
        // An empty box yields null rather than "".
        if (TextUtils.isEmpty(searchEditText.getText())) {
            return null;
        } else {
            return searchEditText.getText().toString();
        }
    }
}

/*
 * Search home screen that shows hot search words fetched over the network and the user's global
 * search history from the local store. onCreate resolves the search type, opens the history store,
 * builds the views and listeners, then starts HotSearchTask. onResume clears the input and reloads
 * history each time the screen returns. The package-private fields are shared state that the
 * listener classes in this package read and write directly, and loadHistory and saveHistory are
 * the history entry points those listeners call.
 */
package cn.dorvebex.android.search.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.api.SearchApi;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.branch.AppDao;
import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.course.adapter.TagAdapter;
import cn.dorvebex.android.course.adapter.RemovableTagAdapter;
import cn.dorvebex.android.data.model2.HistoryItem;
import cn.dorvebex.android.view.ClearableEditText;

import com.flowlayout.TagFlowLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页搜索页
 *
 */
public class SearchHomeActivity extends BaseCompatActivity {

    /**
     * Set to this in onCreate; listeners use it to build intents.
     */
    Context context;
    InputMethodManager inputMethodManager;
    private String userToken;
    private String userId;

    //搜索词
    String keyword;
    /**
     * Used when no extras arrive; otherwise replaced in onCreate, then forwarded as search_type to
     * the result screen.
     */
    String searchType = "news";
    /**
     * Stays null if DatabaseManager.getInstance throws; history reads and writes here and in the
     * listeners go through it.
     */
    AppDao historyStore;

    ClearableEditText searchInput;
    private TextView searchButton;
    private TextView clearButton;

    private LinearLayout hotSearchLayout;
    private TagFlowLayout hotTagLayout;
    private TagAdapter hotTagAdapter;
    /**
     * Null until HotSearchTask gets a response with a data array; later responses clear and refill
     * the same list.
     */
    ArrayList<String> hotSearchWords;

    LinearLayout historyLayout;
    private TagFlowLayout historyTagLayout;
    RemovableTagAdapter historyAdapter;
    /**
     * List last handed to the history adapter. ClearHistoryListener sets it to null and
     * SearchTextWatcher refills it with matching entries.
     */
    ArrayList<String> historyWords;
    LinearLayout historyClearLayout;

    /**
     * Read by loadHistory: while false, more than two stored entries are cut down to the first
     * two.
     */
    boolean expanded=false;

    private HotSearchTask hotSearchTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_home);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getString gives null for a missing key. Values other than the codes "1" to "4" are
            // kept as they are: "3" becomes "guide", but "user" passes through unchanged.
            searchType = bundle.getString("search_type");
            if (TextUtils.equals(searchType,"1")) {
                searchType = "news";
            } else if (TextUtils.equals(searchType,"2")) {
                searchType = "research";
            } else if (TextUtils.equals(searchType,"3")) {
                searchType = "guide";
            } else if (TextUtils.equals(searchType,"4")) {
                searchType = "classical";
            }
        }
        context = this;
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        userToken = PrefsHolder.userPrefs.getString("user_token", "");
        userId = PrefsHolder.userPrefs.getString("user_id", "");
        try {
            historyStore=DatabaseManager.getInstance(this.getApplicationContext());
        } catch(Exception e){
            Log.e(TAG,e.toString());
        }
        initViews();
        bindListeners();
        // A new task is created for each activity instance, since an AsyncTask can be executed
        // only once.
        hotSearchTask = new HotSearchTask();
        hotSearchTask.execute();
    }

    class HotSearchTask extends AsyncTask<Object, Integer, String> {
        private boolean networkAvailable=false;
        private Exception exception;
        @Override
        protected void onPreExecute(){
            // Runs on the main thread before the background call. A network type of 0 leaves
            // networkAvailable false, so doInBackground makes no request and onPostExecute returns
            // without any message.
            networkAvailable=NetworkUtil.getNetworkType(context) != 0;
        }
        @Override
        protected String doInBackground(Object... params) {
            String data = null;
            try {
                if (networkAvailable) {
                    data =SearchApi.showToast(userToken);
                }
            } catch (Exception e) {
                // Kept for onPostExecute, which shows its message as a toast on the main thread.
                exception = e;
            }
            return data;
        }

        @Override
        protected void onPostExecute(String data) {
            if (!networkAvailable){
                return;
            }
            if (exception != null) {
                ToastUtil.showToast(SearchHomeActivity.this,exception.getMessage(),MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(data)) {
                return;
            }
            try {
                JSONObject json = new JSONObject(data);
                JSONArray list = json.optJSONArray("data");
                // A response with no data array shows a toast and hides the hot section; an empty
                // array hides the section without a toast.
                if (list==null){
                    ToastUtil.showToast(SearchHomeActivity.this,"暂无热门检索数据");
                    hotSearchLayout.setVisibility(View.GONE);
                    return;
                }
                // Reused across responses by clearing rather than replacing; setData then hands it
                // to the adapter again.
                if (hotSearchWords==null){
                    hotSearchWords=new ArrayList<String>();
                } else {
                    hotSearchWords.clear();
                }
                for (int i=0;i<list.length();i++) {
                    hotSearchWords.add(list.getString(i));
                }
                if (hotSearchWords.size()>0){
                    hotSearchLayout.setVisibility(View.VISIBLE);
                    hotTagAdapter.setData(hotSearchWords);
                    hotTagAdapter.notifyDataChanged();
                } else {
                    hotSearchLayout.setVisibility(View.GONE);
                }
            } catch(Exception e){
                Log.e(TAG,e.getMessage());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (hotSearchTask!=null) {
            // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so a late response
            // does not touch this destroyed screen's views.
            hotSearchTask.cancel(true);
            hotSearchTask=null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return, for example after SearchResultActivity, so the input is emptied
        // and history includes queries saved there into the same global store.
        searchInput.setText("");
        searchInput.requestFocus();
        try {
            ArrayList<String> words=loadHistory();
            if (words!=null && words.size()>0) {
                historyLayout.setVisibility(View.VISIBLE);
                historyWords=words;
                historyAdapter.setData(historyWords);
                historyAdapter.notifyDataChanged();
            } else {
                historyLayout.setVisibility(View.GONE);
                historyClearLayout.setVisibility(View.GONE);
            }
        } catch(Exception e){
            Log.e(TAG,e.toString());
        }
    }

    /**
     * Reads unfiltered global history, passing 100 to the store, and maps each HistoryItem's url
     * to a word. With 5 stored entries and expanded false, it returns the first 2 words and shows
     * the clear layout; with 2 entries it returns both and hides the layout. Because it toggles
     * historyClearLayout, it must run after initViews.
     */
    final ArrayList<String> loadHistory(){
        ArrayList<HistoryItem> list = historyStore.getSearchLogs(null,null, 100, "global");
        ArrayList<String> words=new ArrayList<String>();
        if (list!=null && list.size()>0){
            if (list.size()>2&&!expanded){
                historyClearLayout.setVisibility(View.VISIBLE);
                for (int i=0;i<2;i++){
                    HistoryItem item=list.get(i);
                    words.add(item.url);
                }
            } else {
                historyClearLayout.setVisibility(View.GONE);
                for (HistoryItem item : list) {
                    words.add(item.url);
                }
            }
        }
        return words;
    }

    /**
     * Must run after initViews, because each listener is attached to a view looked up there; every
     * listener receives this activity and works on its fields.
     */
    private void bindListeners() {
        searchInput.addTextChangedListener(new SearchTextWatcher(this));
        searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));
        searchButton.setOnClickListener(new SearchClickListener(this));
        clearButton.setOnClickListener(new ClearHistoryListener(this));
        hotTagLayout.setOnTagClickListener(new HotTagClickListener(this));
        historyTagLayout.setOnTagClickListener(new SearchTagClickListener(this));
        historyClearLayout.setOnClickListener(new ClearHistoryClickListener(this));
    }

    private void initViews() {
        initHeader();
        setHeaderBack();
        searchInput=findViewById(R.id.edittext_search);
        searchButton=findViewById(R.id.button_search);
        clearButton=findViewById(R.id.text_clear);
        hotSearchLayout = findViewById(R.id.layout_hot_search);
        hotTagLayout = findViewById(R.id.taglayout_hot_tags);
        // Both adapters start with null data because neither list exists yet. HotSearchTask,
        // onResume and the listeners supply lists later through setData.
        hotTagAdapter=new TagAdapter(context,hotSearchWords);
        hotTagLayout.setAdapter(hotTagAdapter);
        historyLayout = findViewById(R.id.layout_search_history);
        historyTagLayout = findViewById(R.id.taglayout_search_history);
        historyAdapter=new RemovableTagAdapter(context,historyWords);
        historyTagLayout.setAdapter(historyAdapter);
        historyClearLayout = findViewById(R.id.layout_search_history_bottom);
        HistoryRemoveListener removeHistoryListener=new HistoryRemoveListener(this);
        historyAdapter.setListener(removeHistoryListener);
    }

    /**
     * Blank queries are skipped. Each save stores the query in url, the user id in description,
     * the current time and the "global" type, the same shape SearchResultActivity writes.
     */
    final void saveHistory(String query){
        if (!TextUtils.isEmpty(query)) {
            HistoryItem item = new HistoryItem();
            item.url = query;
            item.description=userId;
            item.timestamp = System.currentTimeMillis();
            item.type = "global";
            historyStore.saveSearchLog(item);
        }
    }

}

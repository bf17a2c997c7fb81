/*
 * Shows a signed-in user's gold coin balance and a paged list of purchase records. onCreate reads
 * the stored token. With no token it opens the gift order list and finishes; otherwise it builds a
 * list header and starts two AsyncTasks. One task fetches the balance, and any amount expiring
 * from last year, into the header text views. The other fetches record pages of 20 rows into
 * goldCoinItems, sharing pageIndex, hasMoreItems and goldCoinItems with the activity: first loads
 * and pull refreshes reset them, while other loads append. onDestroy cancels both tasks.
 */
package cn.dorvebex.android.goldcoin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.api.GiftApi;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.common.util.DateUtil2;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.gift.activity.GiftOrderListActivity;
import cn.dorvebex.android.shop.dialog.ShopResponseParser;
import cn.dorvebex.android.task.adapter.RecordListAdapter;
import cn.dorvebex.android.data.model.PurchaseRecord;

import com.galvovik.listview.PullToRefreshPagingListView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 金币明细
 */
public class GoldCoinDetailActivity extends BaseCompatActivity {
    /**
     * Set to the activity itself in onCreate; the tasks use it for the network check, string
     * lookup and toasts.
     */
    Context context;
    private String userToken;
    // 加载动画控件--正在加载
    private View progressView;
    // 加载错误控件--系统错误
    private LinearLayout errorView;
    // 加载数据为空
    private LinearLayout emptyView;
    PullToRefreshPagingListView listView;

    /**
     * True only when the latest non-empty page held a full 20 rows; passed to listView so it knows
     * whether another page can be requested.
     */
    boolean hasMoreItems = false;
    private RecordListAdapter goldCoinAdapter;
    /**
     * Null until the first online list response is processed; later first loads and refreshes
     * clear it in place rather than replacing it.
     */
    private List<PurchaseRecord> goldCoinItems;
    /**
     * Counts pages appended since the last reset, and is incremented only when a page returns
     * rows.
     */
    private int pageIndex = 0;

    private TextView accountGoldText, expireGoldText;
    private TextView detailButton,orderButton,historyButton;

    private AccountLoadTask accountLoadTask;
    ListLoadTask listLoadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gold_coin);
        context = this;
        // The empty default makes a missing token take the redirect branch below.
        userToken = PrefsHolder.userPrefs.getString("user_token", "");

        // In this branch no task is created, so onDestroy finds both task fields null.
        if (TextUtils.isEmpty(userToken)) {
            startActivity(new Intent(context, GiftOrderListActivity.class));
            finish();
        } else {
            initViews();
            setListeners();
            accountLoadTask = new AccountLoadTask();
            accountLoadTask.execute();
            // Each task updates only its own views, so neither depends on the other finishing
            // first.
            listLoadTask = new ListLoadTask("load_first");
            listLoadTask.execute();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A task cancelled before it finishes gets onCancelled instead of onPostExecute, so it
        // never touches views of the destroyed activity.
        if (accountLoadTask != null) {
            accountLoadTask.cancel(true);
            accountLoadTask = null;
        }
        if (listLoadTask != null) {
            listLoadTask.cancel(true);
            listLoadTask = null;
        }
    }

    private void setListeners() {
        // Both listeners receive the activity, which ties the list's load-more and pull-to-refresh
        // gestures to this screen.
        listView.setPagingableListener(new DetailLoadMoreListener(this));
        listView.setOnRefreshListener(new DetailRefreshListener(this));

        detailButton.setOnClickListener(new OpenTaskListClickListener(this));
        orderButton.setOnClickListener(new OpenGiftHomeClickListener(this));
        historyButton.setOnClickListener(new LotteryEntryClickListener(this));
    }
    private void initViews() {
        // top logo and back
        initTopBar();
        setTopBarTitle(getResources().getString(
                R.string.title_activity_gold_coin));
        setTopBarBack();

        // attachToRoot is false, so the header joins the list only through addHeaderView below.
        LinearLayout mHeader = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.gold_coin_header_item, listView,false);

        accountGoldText = mHeader.findViewById(R.id.tv_account_gold);
        expireGoldText = mHeader.findViewById(R.id.tv_expire_gold);

        detailButton = mHeader.findViewById(R.id.tv_task);
        orderButton = mHeader.findViewById(R.id.tv_order);
        historyButton = mHeader.findViewById(R.id.tv_history);

        listView = findViewById(R.id.listview);
        progressView = findViewById(com.shuyu.gsyvideoplayer.lib.R.id.progress);
        errorView = findViewById(R.id.list_error);
        emptyView = findViewById(R.id.list_empty);
        goldCoinAdapter = new RecordListAdapter(context, goldCoinItems);

        // The header is added before setAdapter, the order ListView expects for header views.
        listView.addHeaderView(mHeader);
        listView.setAdapter(goldCoinAdapter);
    }

    class AccountLoadTask extends AsyncTask<Object, Integer, String> {
        /**
         * Written on the background thread and read in onPostExecute; when set, it wins over any
         * returned data.
         */
        private Exception error;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Object... params) {
            String jsonData = null;
            try {
                jsonData = GiftApi.getMyGold(userToken);
            } catch (Exception e) {
                error = e;
            }
            return jsonData;
        }

        @Override
        protected void onPostExecute(String jsonData) {
            if (error != null) {
                ToastUtil.showToast(GoldCoinDetailActivity.this,
                        error.getMessage(), MessageType.NET);
            } else {
                if (TextUtils.isEmpty(jsonData)) {
                    return;
                }
                // 处理金币账户的返回结果
                try {
                    JSONObject obj = new JSONObject(jsonData);
                    String errorMsg = obj.optString("err_msg");
                    if (!TextUtils.isEmpty(errorMsg)) {
                        ToastUtil.showToast(GoldCoinDetailActivity.this, errorMsg);
                    } else {
                        JSONObject item = obj.optJSONObject("data");
                        // A missing or empty data object leaves the header texts as they were.
                        if (item == null || item.length() == 0) {
                            return;
                        }

                        int user_account_gold = item.optInt("user_account_gold");
                        int gold_last_year = item.optInt("gold_last_year");
                        // The format uses the default locale with grouping by 3 and no decimals,
                        // so in a comma-grouping locale 1234567 shows as 1,234,567.
                        DecimalFormat goldFormat = (DecimalFormat) NumberFormat.getInstance();
                        goldFormat.setMaximumFractionDigits(0);
                        goldFormat.setGroupingSize(3);
                        accountGoldText.setText(goldFormat.format(user_account_gold)+"");

                        // The expiry line is only filled when last year's gold is positive;
                        // otherwise the view keeps its layout text.
                        if(gold_last_year > 0){
                            String expireTime = item.optString("expire_day_gold_last_year");
                            String expireStr = "";
                            if(!TextUtils.isEmpty(expireTime)){
                                // Re-formats a yyyy-MM-dd value into the year-month-day pattern;
                                // when the value is empty, expireStr stays empty and is still
                                // passed to the label.
                                Date expireTmp = DateUtil2.parse2( expireTime,"yyyy-MM-dd" );
                                expireStr = DateUtil2.format2( expireTmp,"yyyy年MM月dd日" );
                            }

                            expireGoldText.setText( String.format( context.getString(R.string.label_expire) , goldFormat.format(gold_last_year), expireStr ));
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON gives a generic network toast instead of crashing the
                    // callback.
                    ToastUtil.showToast(GoldCoinDetailActivity.this, "网络错误",
                            MessageType.NET);
                }
            }
        }
    }

    class ListLoadTask extends AsyncTask<Object, Integer, String> {
        private Exception error;
        /**
         * Computed on the UI thread in onPreExecute and then read by the later steps; any nonzero
         * network type counts as online.
         */
        private boolean online = false;
        /**
         * "load_first" shows the spinner and resets paging, and "load_pull_refresh" always
         * requests page 1; any other value appends the next page.
         */
        private String loadType;

        ListLoadTask(String loadType) {
            this.loadType = loadType;
        }

        @Override
        protected void onPreExecute() {
            online = NetworkUtil.getNetworkType(context) != 0;
            emptyView.setVisibility(View.GONE);
            if (online) {
                if ("load_first".equals(loadType)) {
                    progressView.setVisibility(View.VISIBLE);
                    // Resetting here makes the first request ask for page 1.
                    pageIndex = 0;
                } else if ("load_pull_refresh".equals(loadType)) {
                    progressView.setVisibility(View.GONE);
                }
            }

        }

        @Override
        protected String doInBackground(Object... params) {
            String jsonData = null;
            try {
                // 获取网络数据
                if (online) {
                    // pageIndex counts pages already loaded, while the server pages start at 1
                    // with 20 rows each. For example, pageIndex 0 requests page 1, and after two
                    // successful loads pageIndex 2 requests page 3. A pull refresh requests page 1.
                    jsonData = GiftApi.getPayRecordList(userToken, "load_pull_refresh".equals(loadType) ? 1 : pageIndex + 1, 20);
                }
            } catch (Exception e) {
                error = e;
            }
            return jsonData;
        }

        @Override
        protected void onPostExecute(String jsonData) {

            // 隐藏“正在加载”的控件
            progressView.setVisibility(View.GONE);

            // When offline, only the loading views are closed and the current list stays as it is.
            if (!online) {
                listView.onRefreshComplete();
                return;
            }

            if (error != null) {
                ToastUtil.showToast(GoldCoinDetailActivity.this,
                        error.getMessage(), MessageType.NET);
            } else {
                // An empty response leaves the list and paging state unchanged.
                if (TextUtils.isEmpty(jsonData)) {
                    return;
                }

                if ("load_pull_refresh".equals(loadType)) {
                    listView.setSelection(0);
                    // 收起下拉标识
                    listView.onRefreshComplete();
                }
                // A parse failure is only logged, leaving result null; below, that is handled like
                // an empty page, so hasMoreItems becomes false.
                List<PurchaseRecord> result = null;
                try {
                    result = ShopResponseParser.parseStudyRecords(jsonData);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }

                if ("load_first".equals(loadType)
                        || "load_pull_refresh".equals(loadType)) {
                    if (goldCoinItems == null) {
                        goldCoinItems = new ArrayList<>();
                    } else {
                        goldCoinItems.clear();
                    }
                    // Reset so the increment below yields 1 once page 1 arrives.
                    pageIndex = 0;
                }

                if (result != null && result.size() > 0) {
                    // For example, 20 rows means another page may exist, while 7 rows marks the
                    // end.
                    if (result.size() < 20) {
                        hasMoreItems = false;
                    } else {
                        hasMoreItems = true;
                    }
                    goldCoinItems.addAll(result);
                    // For example, after a first page of 20 rows pageIndex is 1, so the next
                    // append requests page 2.
                    pageIndex++;
                    listView.loadComplete(hasMoreItems, result);
                } else {
                    hasMoreItems = false;
                }
                listView.setHasMoreItems(hasMoreItems);
                // Passing the list again covers the adapter having been built while goldCoinItems
                // was still null.
                goldCoinAdapter.setItems(goldCoinItems);
                goldCoinAdapter.notifyDataSetChanged();

                // The empty view was hidden in onPreExecute and reappears only when no records
                // remain at all.
                if (goldCoinItems == null || goldCoinItems.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}

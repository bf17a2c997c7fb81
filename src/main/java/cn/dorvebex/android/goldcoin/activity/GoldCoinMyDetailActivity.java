/*
 * Shows a signed-in user's gold coin balance and a paged list of coin records. onCreate reads the
 * stored token and, if there is one, starts two independent AsyncTasks. GoldCoinSummaryTask fills
 * the header's balance and expiry text, and GoldCoinListTask fetches record pages into detailList,
 * which the adapter displays. Reaching the list end or pulling down replaces listTask with a new
 * task and cancels the old one, while currentPage and hasMore carry the paging state from one task
 * to the next. The header's three links open other screens.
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
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.DateUtil2;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.base.BaseActivity;
import cn.dorvebex.android.gift.activity.GiftAllGoodsListActivity;
import cn.dorvebex.android.gift.activity.GiftOrderListActivity;
import cn.dorvebex.android.gift.activity.GoldCoinLotteryActivity;
import cn.dorvebex.android.shop.dialog.ShopResponseParser;
import cn.dorvebex.android.task.adapter.RecordListAdapter;
import cn.dorvebex.android.data.model.PurchaseRecord;
import cn.dorvebex.android.widget.PullToRefreshListView;

import com.galvovik.listview.PagingListView;
import com.galvovik.listview.PullToRefreshPagingListView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的金币明细
 */
public class GoldCoinMyDetailActivity extends BaseActivity{

    /**
     * Set to this activity in onCreate; the tasks and listeners use it for intents, network checks
     * and resources.
     */
    private Context context;
    private TextView totalGoldCoinView;
    private TextView expireGoldCoinView;
    private TextView gainView;
    private TextView exchangeGoodsView;
    private TextView lotteryView;
    private PullToRefreshPagingListView listView;
    /**
     * Starts null, so the adapter is built with null in initViews and only gets a real list when
     * showPage calls setItems.
     */
    private List<PurchaseRecord> detailList;
    private RecordListAdapter adapter;
    private View progressView;
    private LinearLayout noNetLayout;
    private LinearLayout noDataLayout;
    /**
     * Kept so onDestroy can cancel it.
     */
    private GoldCoinSummaryTask summaryTask;
    /**
     * Replaced on each load-more or refresh, and kept so the running one can be cancelled first.
     */
    private GoldCoinListTask listTask;
    private String userToken;
    /**
     * True only when the last parsed page held a full 20 items; it decides whether reaching the
     * list end starts a load_more task.
     */
    private boolean hasMore = false;
    /**
     * Number of pages appended since the last first load or refresh; the next load_more asks for
     * currentPage + 1.
     */
    private int currentPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gold_coin_my_detail);
        context = this;
        // 检查用户是否已登录
        userToken = PrefsHolder.userPrefs.getString("user_token", "");
        // With an empty or missing token no views are set up and no task is started; the activity
        // finishes after opening the order list.
        if (TextUtils.isEmpty(userToken)) {
            // 未登录时跳转至礼品订单列表页面
            Intent intent = new Intent(context, GiftOrderListActivity.class);
            startActivity(intent);
            finish();
        } else {
            // initViews must run before setListeners, because the listeners attach to views that
            // initViews looks up.
            initViews();
            setListeners();
            //加载数据
            summaryTask = new GoldCoinSummaryTask();
            // The summary and the list load in parallel, and neither waits on the other.
            summaryTask.execute();
            listTask = new GoldCoinListTask("load_first");
            listTask.execute();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel(true) interrupts the background call, and a cancelled AsyncTask skips
        // onPostExecute, so no view is updated after the activity is gone.
        if (summaryTask != null) {
            summaryTask.cancel(true);
            summaryTask = null;
        }
        if (listTask != null) {
            listTask.cancel(true);
            listTask = null;
        }
    }

    private void initViews() {
        initHeader();
        setHeaderTitle(this.getResources().getString(R.string.gold_coin_my_detail_title));
        setHeaderBack();

        // The summary views live in a separate layout that is added above the records as a list
        // header, not in the activity layout.
        LinearLayout userInfoView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.gold_coin_my_detail_header, listView, false);
        totalGoldCoinView = userInfoView.findViewById(R.id.tv_gold_coin_my_total_gold_coin);
        expireGoldCoinView = userInfoView.findViewById(R.id.tv_gold_coin_my_expire_gold_coin);
        gainView = userInfoView.findViewById(R.id.tv_gold_coin_my_detail_gain);
        exchangeGoodsView = userInfoView.findViewById(R.id.tv_gold_coin_my_detail_exchange_goods);
        lotteryView = userInfoView.findViewById(R.id.tv_gold_coin_my_detail_lottery);

        listView = findViewById(R.id.gold_coin_my_detail_paging_list_view);
        progressView = findViewById(R.id.progress);
        noNetLayout = findViewById(R.id.layout_no_net);
        noDataLayout = findViewById(R.id.layout_no_data);

        adapter = new RecordListAdapter(context, detailList);
        // Adding the header before setAdapter keeps this working on older platform versions that
        // reject headers added afterwards.
        listView.addHeaderView(userInfoView);
        listView.setAdapter(adapter);
    }

    private void setListeners() {

        listView.setPagingableListener(new PagingListView.Pagingable() {
            @Override
            public void onLoadMoreItems() {
                // After a short page (fewer than 20 items) no request is made, and the footer is
                // told there are no more items.
                if(hasMore){
                    //继续下载更多数据
                    if (listTask != null) {
                        listTask.cancel(true);
                    }
                    listTask = new GoldCoinListTask("load_more");
                    listTask.execute();
                } else {
                    listView.loadComplete(false, null);
                }
            }
        });

        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh supersedes a running first load or load-more in the same way.
                if (listTask != null) {
                    listTask.cancel(true);
                }
                listTask = new GoldCoinListTask("load_pull_refresh");
                listTask.execute();
            }
        });

        gainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,GoldCoinTaskEmrListActivity.class);
                startActivity(intent);
            }
        });

        exchangeGoodsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,GiftAllGoodsListActivity.class);
                startActivity(intent);
            }
        });

        lotteryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,GoldCoinLotteryActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 金币明细列表下载
     */
    class GoldCoinListTask extends AsyncTask<Object, Void, String> {

        /**
         * Set by a thrown request or an empty reply; showPage then shows its message instead of
         * changing the list.
         */
        private Exception error;
        /**
         * One of load_first, load_pull_refresh or load_more. It decides whether the spinner shows,
         * which page is requested and whether the list is replaced.
         */
        private String loadType;
        private boolean networkAvailable = false;

        GoldCoinListTask(String load_type) {
            loadType = load_type;
        }

        @Override
        protected void onPreExecute() {

            // The network check runs on the UI thread before the request. When it reports 0,
            // doInBackground makes no call and returns null.
            networkAvailable = NetworkUtil.getNetworkType(context) != 0;
            noDataLayout.setVisibility(View.GONE);

            if (networkAvailable) {
                if ("load_first".equals(loadType)) {
                    progressView.setVisibility(View.VISIBLE);
                } else if ("load_pull_refresh".equals(loadType)) {
                    progressView.setVisibility(View.GONE);
                }
            }

        }

        @Override
        protected String doInBackground(Object... params) {

            String result = null;
            try {
                if (networkAvailable) {
                    // Pages start at 1 and hold 20 items, and that size must match the check in
                    // showPage. After two full pages currentPage is 2, so the next request is for
                    // page 3. A refresh always asks for page 1.
                    result = GiftApi.getPayRecordList(userToken, "load_pull_refresh".equals(loadType) ? 1 : currentPage + 1, 20);
                }
            } catch (Exception e) {
                error = e;
            }
            // An empty reply with no exception is turned into an error, which keeps it apart from
            // the offline case in showPage.
            if (networkAvailable && error == null) {
                if (TextUtils.isEmpty(result)) {
                    error = new Exception("服务器繁忙，请稍后再试");
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            showPage(result);
        }

        protected void showPage(String result) {
            // The spinner shown for load_first is hidden whatever the outcome.
            progressView.setVisibility(View.GONE);
            // On any failure the pull or load-more indicator is released first, so the list does
            // not stay in its loading state. load_first has nothing to release.
            if (!networkAvailable || error != null || TextUtils.isEmpty(result)) {
                if ("load_pull_refresh".equals(loadType)) {
                    listView.onRefreshComplete();
                } else if ("load_more".equals(loadType)) {
                    listView.loadComplete(hasMore, null);
                }
            }
            // Offline results go to the else branch at the end, which only ends a refresh. No
            // toast is shown and the list is kept.
            if (networkAvailable) {
                if (error != null) {
                    showToast(error.getMessage());
                } else {
                    if (TextUtils.isEmpty(result)) {
                        return;
                    }
                    if ("load_first".equals(loadType)) {
                    } else if ("load_pull_refresh".equals(loadType)) {
                        // 下拉开始更新
                        listView.setSelection(0);
                        listView.onRefreshComplete();
                    }
                    // A parse failure leaves tmpList null, so the list below is neither cleared
                    // nor extended.
                    List<PurchaseRecord> tmpList = null;
                    try {
                        tmpList = ShopResponseParser.parseStudyRecords(result);
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage());
                        showToast("网络错误");
                    }
                    // A first load or a refresh replaces the list, while load_more appends to it.
                    // The list is kept when parsing fails, so a bad refresh reply does not empty
                    // it.
                    if(tmpList != null && ("load_first".equals(loadType) || "load_pull_refresh".equals(loadType))){
                        if(detailList == null){
                            detailList = new ArrayList<>();
                        }else{
                            detailList.clear();
                        }
                        // Resetting to 0 before the increment below means a refreshed first page
                        // leaves currentPage at 1, so the next load_more asks for page 2.
                        currentPage = 0;
                    }
                    // Example: a page of 20 records sets hasMore to true and lets the list end
                    // trigger another page. A page of 7 sets it to false and stops paging.
                    if (tmpList != null && tmpList.size() > 0) {
                        if(tmpList.size() < 20){
                            hasMore = false;
                        }else{
                            hasMore = true;
                        }
                        detailList.addAll(tmpList);
                        currentPage += 1;
                        listView.setHasMoreItems(hasMore);
                        listView.loadComplete(hasMore, tmpList);
                    } else {
                        // An empty or unparsable page ends paging without changing currentPage.
                        hasMore = false;
                        listView.setHasMoreItems(hasMore);
                    }
                    // setItems runs every time because detailList may have just been created.
                    adapter.setItems(detailList);
                    adapter.notifyDataSetChanged();
                    // The empty-state layout, hidden in onPreExecute, appears only after a reply
                    // that leaves no records.
                    if(detailList == null || detailList.size() == 0){
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                listView.onRefreshComplete();
            }
        }

    }


    /**
     * Loads the balance summary once. Its result only fills the header text and never touches the
     * list.
     */
    class GoldCoinSummaryTask extends AsyncTask<Object, Void, String> {

        private Exception error;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try {
                // No network check is made here; an offline failure arrives as an exception and is
                // shown as a toast.
                result = GiftApi.getMyGold(userToken);
            } catch (Exception e) {
                error = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            showSummary(result);
        }

        protected void showSummary(String result) {
            if (error != null) {
                showToast(error.getMessage());
            } else {
                // An empty reply is ignored silently and leaves the header as it was.
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(result);
                    // A non-empty err_msg means the server reported an error, and it is shown in
                    // place of the data.
                    String errMsg = json.optString("err_msg");
                    if (!TextUtils.isEmpty(errMsg)) {
                        showToast(errMsg);
                    } else {
                        json = json.optJSONObject("data");
                        // A missing or empty data object also leaves the header unchanged.
                        if (json == null || json.length() == 0) {
                            return;
                        }
                        // optInt yields 0 for a missing field, so an absent balance is shown as 0.
                        int totalGoldCoin = json.optInt("user_account_gold");
                        int expireGoldCoin = json.optInt("gold_last_year");
                        // The format follows the device locale, with no decimals and groups of
                        // three digits. For example, 1234567 becomes 1,234,567 in a locale that
                        // groups with commas.
                        DecimalFormat df = (DecimalFormat)NumberFormat.getInstance();
                        df.setMaximumFractionDigits(0);
                        df.setGroupingSize(3);
                        totalGoldCoinView.setText("" + df.format(totalGoldCoin));
                        // When nothing expires, the expiry line is never set and keeps whatever
                        // the layout shows.
                        if (expireGoldCoin > 0) {
                            String expireDate = json.optString("expire_day_gold_last_year");
                            if(!TextUtils.isEmpty(expireDate)){
                                expireDate = DateUtil2.formatDate(DateUtil2.parseDate(expireDate, "yyyy-MM-dd"), "yyyy年MM月dd日");
                            }else{
                                // A missing date puts an empty string into the message instead of
                                // skipping the expiry text.
                                expireDate = "";
                            }
                            // The string resource takes two arguments in this order: the formatted
                            // expiring amount, then the date.
                            expireGoldCoinView.setText(String.format(context.getString(R.string.gold_coin_my_detail_expire_info),df.format(expireGoldCoin),expireDate));
                        }
                    }
                } catch (JSONException e) {
                    // A JSONException comes from an unparsable reply and is reported as a network
                    // error.
                    showToast("网络错误");
                }
            }
        }
    }

}

/*
 * Shows one gift's detail screen. The GiftInfo passed in fills the title, price, notes, cover
 * image and an optional HTML description in a WebView. A background task fetches a recommendation
 * list for the same gift id and fills a three-column grid. newInstance stores the gift as an
 * argument, onCreate reads it along with the saved user token, and onCreateView builds the views
 * and adapter before starting the task, so its result always has somewhere to go. pageExpanded
 * records which page of the PageContainer is showing, and giftList is shared with
 * GiftItemClickListener2 for taps on the grid.
 */
package cn.dorvebex.android.gift.detail;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;

import cn.dorvebex.android.R;
import cn.dorvebex.android.api.GiftApi;
import cn.dorvebex.android.base.BaseFragment;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.adapter2.RecyclerGridAdapter;
import cn.dorvebex.android.model2.GiftEventPrice;
import cn.dorvebex.android.model2.GiftInfo;

import com.ysnows.page.Page;
import com.ysnows.page.PageBehavior;
import com.ysnows.page.PageContainer;
import com.zhouyou.recyclerview.XRecyclerView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>description：商品详情页</p>
 */
public class GiftDetailFragment extends BaseFragment implements PageBehavior.OnPageChanged {

    private static final Interpolator interpolator = new androidx.interpolator.view.animation.FastOutSlowInInterpolator();
    /**
     * Kept so onDestroy can cancel the request still running when the fragment goes away.
     */
    private GiftListTask loadTask;
    private ImageLoader imageLoader;
    Activity activity;
    private XRecyclerView recyclerView;
    private LinearLayout listContainer;
    /**
     * Package-visible so GiftItemClickListener2 can index it by the tapped position; stays null
     * until a non-empty data_list is parsed, then is replaced as a whole.
     */
    ArrayList<GiftInfo> giftList;

    /**
     * Sent with the recommendation request; onCreate reads it with a null default, while
     * onActivityResult re-reads it with an empty-string default.
     */
    private String userToken;
    private RecyclerGridAdapter adapter;
    private PageContainer pageContainer;
    private Page page1, page2;
    private LinearLayout tabOne;
    private LinearLayout tabTwo;

    private ImageView coverImage;
    private TextView titleView, pointsView, discountView, infoView, originalPriceView;
    private WebView detailWebView;
    private GiftInfo gift;
    /**
     * True while the top page is showing; togglePage, toTop, toBottom and PageStateListener all
     * write it.
     */
    public boolean pageExpanded = true;
    private boolean isLoading = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 returning RESULT_OK refreshes the token, so a login done in another
        // screen is used by later requests; every other result is ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                this.userToken = PrefsHolder.userPrefs.getString("user_token", "");
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the gift stored by newInstance under the "data" key.
        this.gift = (GiftInfo) getArguments().getSerializable("data");
        this.activity = getActivity();
        // With no gift the host activity is closed and setup stops, so onCreateView returns null
        // and no views or task are created.
        if (this.gift == null) {
            if (this.activity != null) {
                this.activity.finish();
            }
            return;
        }
        this.userToken = PrefsHolder.userPrefs.getString("user_token", null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (this.gift == null) {
            return null;
        }
        // Views, adapter and listeners must exist before the task starts, because onPostExecute
        // writes to the adapter and listContainer.
        View view = inflater.inflate(R.layout.fragment_gift_detail_layout, container, false);
        this.imageLoader = ImageLoader.getInstance();
        initViews(view);
        bindListeners();
        loadTask = new GiftListTask(this.gift.giftId);
        // The thread-pool executor lets this request run alongside other AsyncTasks instead of
        // queuing behind them on the serial default.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseWebView();
        if (this.loadTask != null) {
            // cancel(true) may interrupt the background call, and AsyncTask then skips
            // onPostExecute, so no views are touched after the fragment is destroyed.
            this.loadTask.cancel(true);
            this.loadTask = null;
        }
    }

    /**
     * Hides the WebView and then destroys it; it must not be used again afterwards.
     */
    private void releaseWebView() {
        if (this.detailWebView != null) {
            this.detailWebView.setVisibility(View.GONE);
            this.detailWebView.destroy();
        }
    }

    private void bindListeners() {
        adapter.setItemClickListener(new GiftItemClickListener2(this));
        pageContainer.setOnPageChanged(new PageStateListener(this));
    }

    public void toTop() {
        this.pageExpanded = true;
    }


    public void toBottom() {
        this.pageExpanded = false;
    }


    /**
     * Flips the flag before scrolling. For example, with pageExpanded true it becomes false and
     * the container scrolls to the bottom page.
     */
    public void togglePage() {
        if (this.pageExpanded) {
            this.pageExpanded = false;
            this.pageContainer.scrollToBottom();
        } else {
            this.pageExpanded = true;
            this.pageContainer.backToTop();
        }
    }

    public static GiftDetailFragment newInstance(GiftInfo giftInfo) {
        GiftDetailFragment f = new GiftDetailFragment();
        Bundle b = new Bundle();
        b.putSerializable("data", giftInfo);
        f.setArguments(b);
        return f;
    }

    private void initViews(View view) {
        this.pageContainer = view.findViewById(R.id.pageContainer);
        this.page1 = view.findViewById(R.id.page_one);
        this.page2 = view.findViewById(R.id.page_two);

        this.tabOne = view.findViewById(R.id.tab_one);
        this.tabTwo = view.findViewById(R.id.tab_two);
        this.listContainer = view.findViewById(R.id.substitutability_container);
        this.recyclerView = view.findViewById(R.id.recycler);
        // GridLayoutManager extends LinearLayoutManager, so the orientation setter applies; the
        // span of 3 matches the column count given to the adapter.
        LinearLayoutManager layoutManager = new GridLayoutManager(this.activity, 3);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.recyclerView.setLayoutManager(layoutManager);
        // The list is loaded once, so paging and pull-to-refresh are turned off.
        this.recyclerView.setLoadingMoreEnabled(false);
        this.recyclerView.setPullRefreshEnabled(false);
        // giftList is still null at this point; the task later supplies the items through
        // setItems.
        this.adapter = new RecyclerGridAdapter(activity, giftList,3);
        this.adapter.setImageLoader(imageLoader);
        this.recyclerView.setAdapter(adapter);

        titleView = view.findViewById(R.id.title);
        pointsView = view.findViewById(R.id.points);
        originalPriceView = view.findViewById(R.id.original_price);
        discountView = view.findViewById(R.id.discount_cap);
        coverImage = view.findViewById(R.id.gift_photo);
        infoView = view.findViewById(R.id.tv_gift_info);

        // An event price overrides the base price. For example, goldCoin 500 with
        // eventPrice.goldCoin 300 shows 300.
        int price = this.gift.goldCoin;
        GiftEventPrice eventPrice = this.gift.eventPrice;
        if (eventPrice != null) {
            price = eventPrice.goldCoin;
        }
        titleView.setText(gift.giftName);
        pointsView.setText(String.valueOf(price));

        // Compares against the base goldCoin, not the event price. For example, 800 against 500
        // shows the label with 800; otherwise the view keeps its layout visibility.
        if (gift.goldCoinOld > gift.goldCoin) {
            originalPriceView.setText("原价" + gift.goldCoinOld + "麦粒");
            originalPriceView.setVisibility(View.VISIBLE);
        }

        if (gift.note.isEmpty()) {
            discountView.setVisibility(View.GONE);
        } else {
            discountView.setText(gift.note);
            discountView.setVisibility(View.VISIBLE);
        }
        infoView.setText(gift.readmeBeforeOrder);
        // Glide loads the cover only when a URL is present, so an empty URL leaves the placeholder
        // from the layout.
        if (!TextUtils.isEmpty(gift.imageUrl)) {
            Glide.with(activity).load(gift.imageUrl).into(coverImage);
        }
        detailWebView = view.findViewById(R.id.webView);
        // With no HTML the WebView is hidden. Otherwise it fits the page to its width, routes
        // alert() to a native dialog and keeps link clicks inside itself.
        if (gift.noteHtml.isEmpty()) {
            detailWebView.setVisibility(View.GONE);
        } else {
            detailWebView.getSettings().setLoadWithOverviewMode(true);
            detailWebView.getSettings().setUseWideViewPort(true);
            detailWebView.setWebChromeClient(new AlertChromeClient());
            detailWebView.setWebViewClient(new UrlWebViewClient(this));
            // The HTML string is loaded directly with no base URL, as UTF-8 text.
            detailWebView.loadDataWithBaseURL(null, gift.noteHtml, "text/html", "utf-8", null);
        }
    }

    /**
     * Returning true tells the WebView the alert is handled, and the page waits until
     * JsAlertClickListener confirms the result. The dialog cannot be cancelled, so OK is the only
     * way to dismiss it.
     */
    class AlertChromeClient extends WebChromeClient {
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            new AlertDialog.Builder(activity)
                    .setTitle("提示:")
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, new JsAlertClickListener(this, result))
                    .setCancelable(false)
                    .create()
                    .show();
            return true;
        }
    }

    /**
     * onPreExecute checks the network on the UI thread, and doInBackground calls the API only if a
     * connection exists. Exceptions are kept in a field instead of being thrown, so onPostExecute
     * can report them on the UI thread.
     */
    private class GiftListTask extends AsyncTask<Object, Integer, String> {

        private long giftId;
        private boolean isNetworkAvailable;
        private Exception error;

        GiftListTask(long giftId) {
            this.giftId = giftId;
        }

        @Override
        protected String doInBackground(Object... ps) {
            try {
                // With no connection this returns null without calling the API.
                if (this.isNetworkAvailable) {
                    return GiftApi.getGiftRecommendList(userToken, this.giftId);
                }
            } catch (Exception e) {
                this.error = e;
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            // A network state of 0 is treated as no connection.
            this.isNetworkAvailable = NetworkUtil.getNetworkState(activity) != 0;
        }

        @Override
        protected void onPostExecute(String response) {
            // Checks run in order: no network, then a captured exception, then an empty response
            // (silently ignored), then a server err_msg, and only then the list.
            if (!this.isNetworkAvailable) {
                ToastUtil.showToast(getActivity(), "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
            if (this.error != null) {
                ToastUtil.showToast(getActivity(), this.error.getMessage(), MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(response)) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(response);
                String msg = jsonObject.optString("err_msg");
                // A non-empty err_msg is shown as a toast, and the grid stays hidden.
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.showToast(getActivity(), msg);
                    return;
                }
                JSONArray dataList = jsonObject.optJSONArray("data_list");
                // A missing or empty data_list leaves the grid and its container as they were.
                if (dataList != null && dataList.length() > 0) {
                    giftList = new ArrayList<>();
                    for (int i = 0; i < dataList.length(); i++) {
                        JSONObject obj = dataList.getJSONObject(i);
                        GiftInfo giftInfo = new GiftInfo(obj);
                        giftList.add(giftInfo);
                    }
                    // The adapter is updated only after the whole array has parsed, and the
                    // container is shown last.
                    adapter.setItems(giftList);
                    adapter.notifyDataSetChanged();
                    listContainer.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                // Any parse failure, including a malformed element, shows a generic network-error
                // toast and leaves the adapter unchanged.
                ToastUtil.showToast(getActivity(), "网络异常", MessageType.NET);
            }
        }
    }
}

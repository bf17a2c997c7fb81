/*
 * Shows a single GiftItem across two pages of a PageContainer. The first page holds the name,
 * price, note, readme and thumbnail, and the second holds an HTML intro in a WebView. onCreate
 * reads the gift that newInstance stored under "data" and finishes the host activity when it is
 * absent. onCreateView then builds the views, attaches the listeners and starts RecommendLoadTask.
 * The task's onPostExecute fills a three-column grid of recommended gifts and reveals that
 * section. autoScroll records which page is showing, and switchPage both flips it and scrolls.
 * onDestroy destroys the WebView and cancels the task.
 */
package cn.dorvebex.android.gift.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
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

import cn.dorvebex.android.R;
import cn.dorvebex.android.api.GiftApi;
import cn.dorvebex.android.base.BaseFragment;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.shop.adapter.GiftListAdapter;
import cn.dorvebex.android.shop.model.GiftItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.bumptech.glide.Glide;
import com.ysnows.page.Page;
import com.ysnows.page.PageBehavior;
import com.ysnows.page.PageContainer;
import com.zhouyou.recyclerview.XRecyclerView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one gift's details over two pages in a PageContainer and loads recommended gifts in the
 * background. The callbacks toTop() and toBottom() only set autoScroll.
 */
public class GiftDetailFragment extends BaseFragment implements PageBehavior.OnPageChanged {
    private static final Interpolator interpolator = new FastOutSlowInInterpolator();
    /**
     * Captured in onCreate and used for Glide, the grid layout manager, the adapter, the network
     * check and the alert dialogs.
     */
    Activity activity;
    /**
     * Sent with the recommendation request. It is read in onCreate and read again after a
     * successful result for request code 1.
     */
    private String userToken;
    private GiftItem gift;
    /**
     * Stays null until the task parses a non-empty "data_list".
     */
    ArrayList<GiftItem> recommendations;
    private LinearLayout recommendLayout;
    private RecommendLoadTask recommendTask;
    private GiftListAdapter recommendAdapter;
    private ImageLoader imageLoader;
    private LinearLayout indicatorOne;
    private LinearLayout indicatorTwo;
    private WebView introView;
    private ImageView thumbView;
    private XRecyclerView recommendRecycler;

    private PageContainer pageContainer;
    private Page pageOne;
    private Page pageTwo;
    /**
     * True while the first page is showing.
     */
    public boolean autoScroll = true;
    private TextView nameView;
    private TextView coinView;
    private TextView oldCoinView;
    private TextView noteView;
    private TextView readmeView;
    private boolean loaded = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK for request code 1 refreshes the token. Here a missing token becomes "",
        // while onCreate leaves it null.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            userToken = PrefsHolder.userPrefs.getString("user_token", "");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here, which newInstance guarantees.
        gift = (GiftItem) getArguments().getSerializable("data");
        activity = getActivity();
        // Without a gift the host activity is finished, and onCreateView returns null, so nothing
        // else is built.
        if (gift == null) {
            if (activity != null) {
                activity.finish();
            }
            return;
        }
        userToken = PrefsHolder.userPrefs.getString("user_token", null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (gift == null) {
            return null;
        }
        View view = inflater.inflate(R.layout.gift_detail_fm, container, false);
        imageLoader = ImageLoader.getInstance();
        // bindViews must run before bindListeners, because bindListeners uses the recommendAdapter
        // and pageContainer that bindViews creates.
        bindViews(view);
        bindListeners();
        recommendTask = new RecommendLoadTask(gift.id);
        // THREAD_POOL_EXECUTOR runs the task in parallel instead of queuing it behind other
        // AsyncTasks on the default serial executor.
        recommendTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseWebView();
        if (recommendTask != null) {
            // cancel(true) interrupts the request and means onPostExecute is not called. Its UI
            // updates therefore never touch views of a destroyed fragment.
            recommendTask.cancel(true);
            recommendTask = null;
        }
    }

    private void releaseWebView() {
        // introView is assigned only in bindViews, so if onCreateView returned early this is null
        // and nothing is released.
        if (introView != null) {
            introView.setVisibility(View.GONE);
            introView.destroy();
        }
    }

    private void bindListeners() {
        recommendAdapter.setOnItemClickListener(new RecommendItemClickListener(this));

        pageContainer.setOnPageChanged(new GiftPageChangedListener(this));
    }

    @Override
    public void toBottom() {
        autoScroll = false;
    }

    @Override
    public void toTop() {
        autoScroll = true;
    }

    /**
     * When autoScroll is true the first page is showing, so this scrolls down and sets it to
     * false. A second call goes back to the top and sets it to true again.
     */
    public void switchPage() {
        if (autoScroll) {
            autoScroll = false;
            pageContainer.scrollToBottom();
        } else {
            autoScroll = true;
            pageContainer.backToTop();
        }
    }

    public static GiftDetailFragment newInstance(GiftItem gift) {
        GiftDetailFragment fragment = new GiftDetailFragment();
        Bundle bundle = new Bundle();
        // The key "data" must match the one onCreate reads.
        bundle.putSerializable("data", gift);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void bindViews(View view) {
        pageContainer = (PageContainer) view.findViewById(R.id.container);
        pageOne = (Page) view.findViewById(R.id.pageOne);
        pageTwo = (Page) view.findViewById(R.id.pageTwo);
        indicatorOne = (LinearLayout) view.findViewById(R.id.layout_indicator_one);
        indicatorTwo = (LinearLayout) view.findViewById(R.id.layout_indicator_two);
        recommendLayout = (LinearLayout) view.findViewById(R.id.layout_recommend);
        recommendRecycler = (XRecyclerView) view.findViewById(R.id.recyclerview_detail_recommend);
        // A three-column grid, held as its superclass LinearLayoutManager. The span of 3 matches
        // the column count passed to GiftListAdapter.
        LinearLayoutManager layoutManager = new GridLayoutManager(activity, 3);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recommendRecycler.setLayoutManager(layoutManager);
        // Loading more and pull-to-refresh are both off, because the list is filled once by
        // RecommendLoadTask.
        recommendRecycler.setLoadingMoreEnabled(false);
        recommendRecycler.setPullRefreshEnabled(false);
        // recommendations is still null here, since the task starts only after bindViews. The real
        // list arrives later through setData.
        recommendAdapter = new GiftListAdapter(activity, recommendations, 3);
        recommendAdapter.setImageLoader(imageLoader);
        recommendRecycler.setAdapter(recommendAdapter);
        nameView = (TextView) view.findViewById(R.id.tv_giftname);
        coinView = (TextView) view.findViewById(R.id.tv_gold_coin);
        oldCoinView = (TextView) view.findViewById(R.id.tv_gold_coin_old);
        noteView = (TextView) view.findViewById(R.id.tv_note);
        thumbView = (ImageView) view.findViewById(R.id.iv_thumb);
        readmeView = (TextView) view.findViewById(R.id.tv_readme);
        nameView.setText(gift.name);
        coinView.setText(String.valueOf(gift.goldCoin));
        // The old price shows only when it is higher than the current one. For example, 120
        // against 100 gives "原价120麦粒". Equal or lower values leave the view's visibility as the
        // layout sets it. Both values must be non-null for intValue().
        if (gift.originalGoldCoin.intValue() > gift.goldCoin.intValue()) {
            oldCoinView.setText("原价" + gift.originalGoldCoin + "麦粒");
            oldCoinView.setVisibility(View.VISIBLE);
        }
        // note and introHtml are checked with isEmpty directly, so they must be non-null. thumbUrl
        // goes through TextUtils.isEmpty, which also accepts null.
        if (gift.note.isEmpty()) {
            noteView.setVisibility(View.GONE);
        } else {
            noteView.setText(gift.note);
            noteView.setVisibility(View.VISIBLE);
        }
        readmeView.setText(gift.readme);
        if (!TextUtils.isEmpty(gift.thumbUrl)) {
            Glide.with(activity).load(gift.thumbUrl).into(thumbView);
        }
        introView = (WebView) view.findViewById(R.id.wv_intro);
        if (gift.introHtml.isEmpty()) {
            introView.setVisibility(View.GONE);
        } else {
            // Overview mode together with a wide viewport scales the intro HTML to fit the view's
            // width.
            introView.getSettings().setLoadWithOverviewMode(true);
            introView.getSettings().setUseWideViewPort(true);
            introView.setWebChromeClient(new AlertChromeClient());
            introView.setWebViewClient(new GiftIntroWebViewClient(this));
            // The HTML is loaded from the string itself with no base URL, so relative links in it
            // have nothing to resolve against.
            introView.loadDataWithBaseURL(null, gift.introHtml, "text/html", "utf-8", null);
        }
    }

    private class RecommendLoadTask extends AsyncTask<Object, Integer, String> {

        /**
         * Set in onPreExecute on the UI thread before doInBackground reads it. When it is false no
         * request is made.
         */
        private boolean netAvailable;
        private Exception error;
        private long giftId;

        RecommendLoadTask(long giftId) {
            this.giftId = giftId;
        }

        // onPreExecute方法用于在执行后台任务前做一些UI操作
        @Override
        protected void onPreExecute() {
            // A network state of 0 is treated as no connection.
            netAvailable = NetworkUtil.getNetworkState(activity) != 0;
        }

        // doInBackground方法内部执行后台任务,不可在此方法内修改UI
        @Override
        protected String doInBackground(Object... params) {
            String res = null;
            try {
                if (netAvailable) {
                    res = GiftApi.getRecommendGifts(userToken, giftId);
                }
            } catch (Exception e) {
                error = e;
            }
            // A reachable network, no exception and an empty reply together become a "server busy"
            // error. Every failure then reaches onPostExecute as either netAvailable or error.
            if (netAvailable && error == null && TextUtils.isEmpty(res)) {
                error = new Exception("服务器繁忙，请稍后再试");
            }
            return res;
        }

        // onPostExecute方法用于在执行完后台任务后更新UI,显示结果
        @Override
        protected void onPostExecute(String result) {
            // The checks run in a fixed order: no network first, then a stored error, then
            // parsing. Only one toast shows per run.
            if (!netAvailable) {
                ToastUtil.show(getActivity(), "网络连接不可用，请稍后再试",
                        MessageType.NET);
            } else if (error != null) {
                ToastUtil.show(getActivity(), error.getMessage(),
                        MessageType.NET);
            } else if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // optString returns "" when "err_msg" is absent, so TextUtils.isEmpty treats a
                    // reply without it as success.
                    String err = jsonObject.optString("err_msg");
                    if (!TextUtils.isEmpty(err)) {
                        ToastUtil.show(getActivity(), err);
                    } else {
                        // json解析
                        JSONArray items = jsonObject.optJSONArray("data_list");
                        // A missing or empty "data_list" leaves recommendLayout as the layout sets
                        // it, and recommendations stays null.
                        if (items != null && items.length() > 0) {
                            recommendations = new ArrayList<>();
                            for (int i = 0; i < items.length(); i++) {
                                // The jsonObject variable is reused for each item, and the local
                                // gift shadows the fragment's gift field only inside this loop.
                                jsonObject = items.getJSONObject(i);
                                GiftItem gift = new GiftItem(jsonObject);
                                recommendations.add(gift);
                            }
                            recommendAdapter.setData(recommendations);
                            recommendAdapter.notifyDataSetChanged();
                            recommendLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    // A malformed reply or item ends in a generic toast. Any items parsed before
                    // the failure are not shown, because setData is never reached.
                    ToastUtil.show(getActivity(), "网络异常",
                            MessageType.NET);
                }
            }
        }
    }

    /**
     * Shows a JavaScript alert() from the intro page as a native AlertDialog.
     */
    class AlertChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            new AlertDialog.Builder(activity)
                    .setTitle("提示:")
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok,
                            new AlertDialog.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Confirming the JsResult lets the page's script continue.
                                    // Because the dialog is not cancelable, the OK button is the
                                    // only way to close it.
                                    result.confirm();
                                }
                            })
                    .setCancelable(false)
                    .create()
                    .show();
            // Returning true tells the WebView the alert is handled, so it does not show its own
            // dialog.
            return true;
        }
    }
}

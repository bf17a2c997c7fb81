/*
 * Shows the detail page for a gift backed by a JD product: an image carousel, name and coin price,
 * stock for a delivery region, review score, same-type recommendations, and intro and parameter
 * HTML in two WebViews. newInstance packs the gift and product into the arguments, onCreate reads
 * them back, and onCreateView builds the views and then starts three AsyncTasks whose
 * onPostExecute callbacks fill the comment, stock and recommend areas. Picking a region returns
 * through onActivityResult with request code 2, which restarts the stock query for that region.
 * onDestroy destroys the WebViews and cancels every task still held. The expanded flag follows the
 * two-page container through toTop, toBottom and toggleExpanded.
 */
package cn.dorvebex.android.gift.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.api.GiftApi;
import cn.dorvebex.android.base.BaseFragment;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.gift.activity.GiftDetailActivity;
import cn.dorvebex.android.mall.adapter.GiftRecommendAdapter;
import cn.dorvebex.android.mall.model.AddressRegion;
import cn.dorvebex.android.mall.model.GiftItem;
import cn.dorvebex.android.mall.model.JdProduct;
import cn.dorvebex.android.mall.util.GiftParser;
import cn.dorvebex.android.widget.HackyViewPager;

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
 * 京东商品详情页
 */
public class GiftDetailJdFragment extends BaseFragment implements PageBehavior.OnPageChanged {
    /**
     * Host activity cached in onCreate. It is used as the Context for network checks, dialogs,
     * adapters and the display metrics, and it is finished when the arguments are incomplete.
     */
    Activity activity;
    private View rootView;
    private String userToken;
    /**
     * Gift and JD product from the fragment arguments. Every lifecycle method below assumes both
     * are non-null once onCreateView has returned a view.
     */
    private GiftItem gift;
    private JdProduct jdProduct;
    private PageContainer pageContainer;
    private Page pageOne;
    private Page pageTwo;
    private LinearLayout indicatorLayoutOne;
    private LinearLayout indicatorLayoutTwo;
    HackyViewPager viewPager;
    private TextView pageIndicator;
    private TextView addressText;
    private TextView stockText;
    TextView introTab;
    TextView paramTab;
    ImageView introTabBottom;
    ImageView paramTabBottom;
    WebView introWebView;
    WebView paramWebView;
    private FrameLayout paramContent;
    private LinearLayout commentLayout;
    private TextView scoreText;
    private RatingBar scoreRating;
    private TextView goodRateText;
    private TextView generalRateText;
    private TextView poorRateText;
    private LinearLayout recommendLayout;
    private XRecyclerView recommendList;
    private GiftRecommendAdapter recommendAdapter;
    // 推荐礼品
    ArrayList<GiftItem> recommendGifts;
    /**
     * Number of carousel images, used as the denominator of the "n/total" indicator. It stays 0
     * when the gift has no images.
     */
    private int imageCount;
    private com.nostra13.universalimageloader.core.ImageLoader imageOptions;
    /**
     * True while the container shows its first page. toTop, toBottom and toggleExpanded all write
     * it.
     */
    public boolean expanded = true;
    /**
     * Task references are kept so that a newer request can cancel an older one and onDestroy can
     * cancel all of them.
     */
    private RegionStockTask regionTask;
    private JdScoreTask scoreTask;
    private RecommendTask recommendTask;
    private boolean loaded = false;

    /**
     * Only handles a successful result for request code 2, which carries the chosen AddressRegion
     * under the "giftAddressRegionBean" extra. Any other result, a missing intent or a null region
     * is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK){
            return;
        }

        // 选择的收货地区域
        if (requestCode == 2){
            if (data == null) {
                return;
            }

            AddressRegion regionBean = (AddressRegion) data.getExtras().getSerializable("giftAddressRegionBean");
            if (regionBean == null) {
                return;
            }

            // 查询地区商品库存
            if (regionTask != null) {
                // Cancels the previous stock query so that a slower, older response cannot
                // overwrite the stock text for the newly chosen region.
                regionTask.cancel(true);
            }
            regionTask = new RegionStockTask(jdProduct.id, 1, regionBean);
            // execute() runs on AsyncTask's default serial executor, while the first query in
            // onCreateView uses the thread pool.
            regionTask.execute();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // Keys must match those written by newInstance. If either object is missing, the activity
        // is finished and onCreateView returns no view.
        gift = (GiftItem) getArguments().getSerializable("data");
        jdProduct = (JdProduct) getArguments().getSerializable("data_jd_product");
        if (gift == null || jdProduct == null) {
            activity.finish();
            return;
        }

        // The token may be null when no user is stored. It is passed unchanged to every GiftApi
        // call below.
        userToken = PrefsHolder.userPrefs.getString("user_token", null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (gift == null || jdProduct == null) {
            return null;
        }
        // The order matters here. bindViews must run before bindListeners, because the listeners
        // attach to views and to the recommend adapter that bindViews creates.
        rootView = inflater.inflate(R.layout.gift_detail_jd_fm, container, false);
        imageOptions = com.nostra13.universalimageloader.core.ImageLoader.getInstance();

        bindViews();
        bindListeners();

        // 礼品详情轮播图片初始化
        if (gift.imageUrls != null && gift.imageUrls.length > 0) {
            // The URLs are copied into a list for the pager adapter. For example, with 5 images
            // the indicator starts at "1/5".
            imageCount = gift.imageUrls.length;
            ArrayList<String> images = new ArrayList<>(imageCount);
            for (String image : gift.imageUrls) {
                images.add(image);
            }

            // 礼品详情图片展示
            GiftImagePagerAdapter adapter = new GiftImagePagerAdapter(activity, images);
            viewPager.setAdapter(adapter);

            // 设置图片张数
            pageIndicator.setText("1/" + imageCount);
        }

        // 查询地区商品库存
        regionTask = new RegionStockTask(jdProduct.id, 1, null);
        // A null region leaves the province, city and county ids null, so the first stock query is
        // sent without any region ids.
        regionTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // 评分
        scoreTask = new JdScoreTask(jdProduct.id);
        scoreTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // 同类型推荐
        recommendTask = new RecommendTask(gift.id);
        // The recommendation query is keyed by the gift id, while the stock and score queries use
        // the JD product id.
        recommendTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 释放webview
        releaseWebViews();
        // 结束地区商品库存 task
        if (regionTask != null) {
            // cancel(true) may interrupt the background call. A cancelled AsyncTask does not run
            // onPostExecute, so no view is touched after this point.
            regionTask.cancel(true);
            regionTask = null;
        }

        // 结束评分 task
        if (scoreTask != null) {
            scoreTask.cancel(true);
            scoreTask = null;
        }

        // 结束推荐 task
        if (recommendTask != null) {
            recommendTask.cancel(true);
            recommendTask = null;
        }
    }

    /**
     * 释放webview
     */
    private void releaseWebViews() {
        // Each WebView is hidden before destroy(). Both fields may still be null when onCreateView
        // returned early.
        if (introWebView != null) {
            introWebView.setVisibility(View.GONE);
            introWebView.destroy();
        }
        if (paramWebView != null) {
            paramWebView.setVisibility(View.GONE);
            paramWebView.destroy();
        }
    }

    private void bindListeners() {
        // 礼品图片滑动事件
        viewPager.addOnPageChangeListener(new PageChangeListener());

        // 推荐礼品点击事件
        recommendAdapter.setOnItemClickListener(new RecommendItemClickListener(this));

        // 礼品详情介绍tab点击事件
        introTab.setOnClickListener(new IntroTabClickListener(this));

        // 礼品详情参数tab点击事件
        paramTab.setOnClickListener(new ParamTabClickListener(this));

        // 选择收货地区域
        addressText.setOnClickListener(new AddressClickListener(this));

        // The container reports page changes through this listener. The fragment itself also
        // implements OnPageChanged, whose toTop and toBottom update expanded.
        pageContainer.setOnPageChanged(new ContainerPageChangedListener(this));
    }

    /**
     * 初始化view
     */
    private void bindViews() {
        // Looks up every view from rootView, so it must run after inflation in onCreateView. It
        // also fills in the name and coin text, sets up the recommend grid and loads the HTML.
        pageContainer = rootView.findViewById(R.id.container);
        pageOne = rootView.findViewById(R.id.pageOne);
        pageTwo = rootView.findViewById(R.id.pageTwo);
        indicatorLayoutOne = rootView.findViewById(R.id.layout_indicator_one);
        indicatorLayoutTwo = rootView.findViewById(R.id.layout_indicator_two);
        // 设置图片轮播
        viewPager = rootView.findViewById(R.id.view_pager);
        // 礼品详情图片张数
        pageIndicator = rootView.findViewById(R.id.tv_page_indicator);
        // 收货地地址
        addressText = rootView.findViewById(R.id.tv_address);
        // 库存信息
        stockText = rootView.findViewById(R.id.tv_stock_info);
        // 介绍tab
        introTab = rootView.findViewById(R.id.tab_intro);
        // 参数tab
        paramTab = rootView.findViewById(R.id.tab_param);
        // 介绍tab下面小图片
        introTabBottom = rootView.findViewById(R.id.iv_tab_bottom_intro);
        // 参数tab下面小图片
        paramTabBottom = rootView.findViewById(R.id.iv_tab_bottom_param);
        // Holds the parameter WebView. It is hidden entirely when the product has no parameter
        // HTML.
        paramContent = rootView.findViewById(R.id.layout_content_param);
        // 介绍数据
        introWebView = rootView.findViewById(R.id.wv_intro);
        // 参数数据
        paramWebView = rootView.findViewById(R.id.wv_param);

        // 礼品名称
        TextView giftNameText = rootView.findViewById(R.id.tv_giftname);
        // 礼品金币数
        TextView giftCoinText = rootView.findViewById(R.id.tv_gold_coin);
        giftNameText.setText(gift.name);
        giftCoinText.setText(String.valueOf(gift.goldCoin));

        // 设置介绍选中
        introTab.setSelected(true);
        // 京东商品评论相关
        commentLayout = rootView.findViewById(R.id.layout_comment);
        scoreRating = rootView.findViewById(R.id.rb_jd_score);
        // The rating bar only displays the score returned by JdScoreTask and does not accept touch
        // input.
        scoreRating.setIsIndicator(true);
        scoreText = rootView.findViewById(R.id.tv_jd_score);
        goodRateText = rootView.findViewById(R.id.tv_jd_comment_good);
        generalRateText = rootView.findViewById(R.id.tv_jd_comment_general);
        poorRateText = rootView.findViewById(R.id.tv_jd_comment_poor);
        // 京东商品相关推荐
        recommendLayout = rootView.findViewById(R.id.layout_recommend);
        recommendList = rootView.findViewById(R.id.recyclerview_detail_recommend);
        // GridLayoutManager extends LinearLayoutManager, so this gives a vertical grid of 3
        // columns. Paging and pull-to-refresh are turned off because the list is filled once.
        LinearLayoutManager layoutManager = new GridLayoutManager(activity, 3);
        // 设置元素排列方式
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recommendList.setLayoutManager(layoutManager);
        recommendList.setLoadingMoreEnabled(false);
        recommendList.setPullRefreshEnabled(false);
        // recommendGifts has not been assigned yet when this runs. RecommendTask later hands the
        // parsed list to setData.
        recommendAdapter = new GiftRecommendAdapter(activity, recommendGifts, 3);
        recommendAdapter.setImageOptions(imageOptions);
        recommendList.setAdapter(recommendAdapter);

        introWebView.setWebChromeClient(new JdWebChromeClient());
        introWebView.setWebViewClient(new IntroWebViewClient(this));
        // When fitWidth is 1, the intro page is laid out with a wide viewport and an initial
        // scale. For example, on a screen 1080 pixels wide: 1080 - 32 = 1048, 1048 * 100 / 750 =
        // 139.73, and the cast to int gives a scale of 139.
        if (jdProduct.fitWidth == 1) {
            introWebView.getSettings().setLoadWithOverviewMode(true);
            introWebView.getSettings().setUseWideViewPort(true);
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            int screenWidth = dm.widthPixels;
            int leftWidth = screenWidth - 32;
            double ratio = (double) leftWidth * 100 / 750;
            int resultInt = (int) ratio;
            introWebView.setInitialScale(resultInt);
        }
        // The HTML is loaded as an inline string with no base URL, as UTF-8 text/html.
        introWebView.loadDataWithBaseURL(null, jdProduct.introHtml, "text/html", "utf-8", null);
        if (!TextUtils.isEmpty(jdProduct.paramHtml)) {
            paramWebView.loadDataWithBaseURL(null, jdProduct.paramHtml, "text/html", "utf-8", null);
        } else {
            paramContent.setVisibility(View.GONE);
        }
    }

    @Override
    public void toBottom() {
        // Called by the container when it moves to its second page.
        expanded = false;
    }

    public void toggleExpanded() {
        // The flag is flipped before calling into the container. toTop() and toBottom() also set it, so it
        // holds whichever value was written last.
        if (expanded) {
            expanded = false;
            pageContainer.scrollToBottom();
        } else {
            expanded = true;
            pageContainer.backToTop();
        }
    }

    /**
     * 格式化收货地址：取逗号分隔后的第2、4、6项拼接
     */
    private String formatAddress(String addressText) {
        // Splits on commas and joins items 1, 3 and 5. For example, "a,P,b,C,c,X" becomes "PCX".
        // An empty or null input gives "", and the input needs at least six items for the indexing
        // to work.
        if(TextUtils.isEmpty(addressText)) return "";
        String[] items = addressText.split(",");
        String province = items[1];
        String city = items[3];
        String county = items[5];
        return province + city + county;
    }

    /**
     * 地区库存数据更新 task
     */
    private class RegionStockTask extends AsyncTask<Object, Integer, String> {
        /**
         * Query parameters sent to GiftApi.getJdStock. The type is always 1 from the callers here,
         * and the boxed Long region ids stay null when no region was given.
         */
        private long id;
        private int type;
        private Long provinceId;
        private Long cityId;
        private Long countyId;
        private boolean networkOk;
        private Exception error;
        private AddressRegion region;

        RegionStockTask(long id, int type, AddressRegion region) {
            this.id = id;
            this.type = type;
            this.region = region;
            if (region != null) {
                // 地址id
                provinceId = region.provinceId;
                cityId = region.cityId;
                countyId = region.countyId;
            }
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the background call. A network type of 0 is treated as
            // no connection, and in that case the request is skipped entirely.
            networkOk = NetworkUtil.getNetworkType(activity) != 0;
        }

        @Override
        protected String doInBackground(Object... params) {
            String response = null;
            try {
                if (networkOk) {
                    response = GiftApi.getJdStock(userToken, id, type, provinceId, cityId, countyId);
                }
            } catch(Exception e) {
                error = e;
            }

            // A call that succeeded but returned nothing is turned into an error, so onPostExecute
            // shows a "server busy" message instead of staying silent.
            if (networkOk && error == null) {
                if (TextUtils.isEmpty(response)) {
                    error = new Exception("服务器繁忙，请稍后再试");
                }
            }

            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            // Checks run in a fixed order: no network, then a thrown or empty-response error, then
            // an err_msg from the server, and only after those is the data parsed.
            if (!networkOk) {
                ToastUtil.showError(getActivity(), "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }

            if (error != null) {
                ToastUtil.showError(getActivity(), error.getMessage(), MessageType.NET);
                return;
            }

            if (TextUtils.isEmpty(response)) {
                return;
            }

            try {
                JSONObject json = new JSONObject(response);
                String errMsg = json.optString("err_msg");

                if (!TextUtils.isEmpty(errMsg)) {
                    ToastUtil.show(getActivity(), errMsg);
                    return;
                }

                // 取出data部分数据
                JSONObject data = new JSONObject(json.optString("data"));
                String region = data.optString("region");
                // When the server sends no region text, the text is built from the AddressRegion
                // this task was given.
                if (TextUtils.isEmpty(region)) {
                    region = GiftParser.getRegionText(this.region);
                }

                // has_stock_product 为 0 时无货
                int stockProduct = data.optInt("has_stock_product");
                String stock;
                // Any has_stock_product value other than 0, including a negative one, shows as in
                // stock. The raw value is also passed on to GiftDetailActivity.
                if (stockProduct == 0) {
                    stock = "无货";
                } else {
                    stock = "有货";
                }

                // The region text goes through formatAddress, so the server value is expected to
                // be comma-separated with at least six items.
                addressText.setText(formatAddress(region));
                stockText.setText(stock);
                if (activity instanceof GiftDetailActivity) {
                    ((GiftDetailActivity) activity).updateStockState(stockProduct);
                }
            } catch (JSONException e) {
                ToastUtil.showError(getActivity(), "网络异常", MessageType.NET);
            }
        }
    }

    /**
     * 京东商品评分更新 task
     */
    private class JdScoreTask extends AsyncTask<Object, Integer, String> {
        private long id;
        private boolean networkOk;
        private Exception error;

        JdScoreTask(long id) {
            this.id = id;
        }

        @Override
        protected void onPreExecute() {
            networkOk = NetworkUtil.getNetworkType(activity) != 0;
        }

        @Override
        protected String doInBackground(Object... params) {
            String response = null;
            try {
                if (networkOk) {
                    response = GiftApi.getJdCommentScore(userToken, id);
                }
            } catch(Exception e) {
                error = e;
            }

            if (networkOk && error == null) {
                if (TextUtils.isEmpty(response)) {
                    error = new Exception("服务器繁忙，请稍后再试");
                }
            }

            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            if (!networkOk) {
                ToastUtil.showError(getActivity(), "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }

            if (error != null) {
                ToastUtil.showError(getActivity(), error.getMessage(), MessageType.NET);
                return;
            }

            if (TextUtils.isEmpty(response)) {
                return;
            }

            try {
                JSONObject json = new JSONObject(response);
                String errMsg = json.optString("err_msg");

                if (!TextUtils.isEmpty(errMsg)) {
                    ToastUtil.show(getActivity(), errMsg);
                    return;
                }

                // 取出data部分数据
                JSONObject data = new JSONObject(json.optString("data"));
                // optInt truncates a fractional averageScore, so the star text always shows a
                // whole number.
                int averageScore = data.optInt("averageScore");
                double goodRate = data.optDouble("goodRate");
                double generalRate = data.optDouble("generalRate");
                double poorRate = data.optDouble("poorRate");
                scoreRating.setRating(averageScore);
                scoreText.setText(averageScore + "星");
                // Each rate is a fraction rounded to one decimal percent. For example, 0.9567
                // becomes 956.7, rounds to 957 and is divided by 10 to give "95.7%". A missing
                // rate is NaN, and Math.round(NaN) gives 0, which shows "0.0%".
                goodRateText.setText((double) Math.round(goodRate * 1000) / 10 + "%");
                generalRateText.setText((double) Math.round(generalRate * 1000) / 10 + "%");
                poorRateText.setText((double) Math.round(poorRate * 1000) / 10 + "%");
                // The comment section becomes visible only after a successful parse.
                commentLayout.setVisibility(View.VISIBLE);
            } catch (JSONException e) {
                ToastUtil.showError(getActivity(), "网络异常", MessageType.NET);
            }
        }
    }

    /**
     * 京东推荐礼品更新 task
     */
    private class RecommendTask extends AsyncTask<Object, Integer, String> {
        private long id;
        private boolean networkOk;
        private Exception error;

        RecommendTask(long id) {
            this.id = id;
        }

        @Override
        protected void onPreExecute() {
            networkOk = NetworkUtil.getNetworkType(activity) != 0;
        }

        @Override
        protected String doInBackground(Object... params) {
            String response = null;
            try {
                if (networkOk) {
                    response = GiftApi.getRecommendGifts(userToken, id);
                }
            } catch(Exception e) {
                error = e;
            }

            if (networkOk && error == null) {
                if (TextUtils.isEmpty(response)) {
                    error = new Exception("服务器繁忙，请稍后再试");
                }
            }

            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            if (!networkOk) {
                ToastUtil.showError(getActivity(), "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }

            if (error != null) {
                ToastUtil.showError(getActivity(), error.getMessage(), MessageType.NET);
                return;
            }

            if (TextUtils.isEmpty(response)) {
                return;
            }

            try {
                JSONObject json = new JSONObject(response);
                String errMsg = json.optString("err_msg");

                if (!TextUtils.isEmpty(errMsg)) {
                    ToastUtil.show(getActivity(), errMsg);
                    return;
                }

                // An absent or empty "data_list" returns without changes, so the recommend section
                // stays in its layout-defined state.
                JSONArray list = json.optJSONArray("data_list");

                if (list == null || list.length() <= 0) {
                    return;
                }
                // A fresh list is built on each result. If any entry is not a JSON object,
                // getJSONObject throws, the partial list is never handed to the adapter, and only
                // the toast is shown.
                recommendGifts = new ArrayList<>();
                for (int i = 0; i < list.length(); i++) {
                    JSONObject item = list.getJSONObject(i);
                    GiftItem giftItem = new GiftItem(item);
                    recommendGifts.add(giftItem);
                }

                recommendAdapter.setData(recommendGifts);
                recommendAdapter.notifyDataSetChanged();
                // The recommend section is revealed only once the adapter holds at least one gift.
                recommendLayout.setVisibility(View.VISIBLE);
            } catch (JSONException e) {
                ToastUtil.showError(getActivity(), "网络异常", MessageType.NET);
            }
        }
    }

    /**
     * 介绍 webview 的 JS alert 处理
     */
    class JdWebChromeClient extends WebChromeClient {

        /**
         * The constructor is private to this outer class, and the only instance is the one
         * bindViews sets on the intro WebView.
         */
        private JdWebChromeClient() {
        }

        /**
         * Returning true tells the WebView the alert is handled, and the page then waits until
         * result.confirm() runs. The dialog is made non-cancelable so that the OK button is the
         * only way to close it, which guarantees confirm() is reached.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
        {
            AlertDialog.Builder b = new AlertDialog.Builder(activity);
            b.setTitle("提示:");
            b.setMessage(message);
            b.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                }
            });
            b.setCancelable(false);
            b.create().show();
            return true;
        }
    }

    /**
     * 礼品详情轮播图片事件
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Positions start at 0, so the indicator shows position + 1. For example, position 0
            // of 5 images shows "1/5".
            pageIndicator.setText((position + 1) + "/" + imageCount);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * 礼品详情图片适配器
     */
    class GiftImagePagerAdapter extends PagerAdapter {
        ArrayList<String> images;
        Context context;

        GiftImagePagerAdapter(Context context, ArrayList<String> images) {
            this.context = context;
            this.images = images;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the ViewPager recreate every page whenever the adapter reports a
            // data change.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return images == null ? 0 : images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so a page matches by
            // identity.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is a full-size ImageView with a placeholder background. Glide loads the
            // URL into it asynchronously, after the view has already been added to the container.
            ImageView imageView = new ImageView(context);
            // 设置图片默认背景色
            imageView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.gift_detail_img_bg_color, null));
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(imageView);

            // 加载图片
            Glide.with(context).load(images.get(position)).into(imageView);

            imageView.setOnClickListener(new GalleryImageClickListener(this));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            // Removes the view that instantiateItem returned for this position.
            container.removeView((View) object);
        }
    }

    /**
     * 创建 GiftDetailJdFragment 对象
     * @param gift GiftItem
     * @param jdProduct JD 商品
     * @return GiftDetailJdFragment
     */
    public static GiftDetailJdFragment newInstance(GiftItem gift, JdProduct jdProduct) {
        // The only place shown that writes the "data" and "data_jd_product" arguments that
        // onCreate reads.
        GiftDetailJdFragment fragment = new GiftDetailJdFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", gift);
        bundle.putSerializable("data_jd_product", jdProduct);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void toTop() {
        // Called by the container when it returns to its first page.
        expanded = true;
    }
}

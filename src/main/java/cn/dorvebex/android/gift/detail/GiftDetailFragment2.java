/*
 * Shows a gift's product detail screen: a swipeable image carousel with a page counter, the name
 * and coin price, an HTML introduction and optional parameter HTML in two WebViews, and a two-page
 * container switched by tabs. When the view is created, three background tasks start in parallel
 * to fetch stock, the rating summary and related gifts. Each task checks connectivity on the UI
 * thread, calls the gift API off it, then parses JSON into views set up by initViews. A region
 * picked in another screen comes back through onActivityResult and re-runs the stock query for
 * that region. onDestroy cancels pending tasks and destroys the WebViews.
 */
package cn.dorvebex.android.gift.detail;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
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

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;

import cn.dorvebex.android.R;
import cn.dorvebex.android.api.GiftApi;
import cn.dorvebex.android.base.BaseFragment;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.gift.activity.GiftDetailActivity;
import cn.dorvebex.android.adapter2.RecyclerGridAdapter;
import cn.dorvebex.android.model2.GiftEventPrice;
import cn.dorvebex.android.model2.GiftInfo;
import cn.dorvebex.android.model2.ProductInfo;
import cn.dorvebex.android.model2.Region;
import cn.dorvebex.android.shop.dialog.ShopResponseParser;
import cn.dorvebex.android.widget.HackyViewPager;

import com.ysnows.page.Page;
import com.ysnows.page.PageBehavior;
import com.ysnows.page.PageContainer;
import com.zhouyou.recyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the page-change callbacks so that the page container's toTop and toBottom calls keep
 * expanded in step with the page shown, whether the page changed by a drag or by togglePage.
 */
public class GiftDetailFragment2
  extends BaseFragment
  implements PageBehavior.OnPageChanged
{
  Activity activity;
  private ImageLoader requestOptions;
  private PageContainer pageContainer;
  private View rootView;
  /**
   * True while the top page is showing; togglePage reads it to decide which way to scroll.
   */
  public boolean expanded = true;
  private boolean loaded = false;
  private Page introPage;
  private Page ratingPage;
  private String userToken;
  private GiftInfo giftItem;
  private LinearLayout scoreLayout;
  private RatingBar ratingBar;
  private TextView averageScoreText;
  private TextView goodRateText;
  private TextView generalRateText;
  private TextView poorRateText;
  private LinearLayout relatedLayout;
  private XRecyclerView relatedList;
  private RecyclerGridAdapter relatedAdapter;
  HackyViewPager imagePager;
  private TextView pageIndicator;
  private TextView stockText;
  private TextView regionText;
  /**
   * The three task fields are kept so a task can be cancelled when it is replaced or when the
   * fragment is destroyed.
   */
  private StockTask stockTask;
  private RatingTask ratingTask;
  private RelatedListTask relatedTask;
  private LinearLayout tabIntroLayout;
  private LinearLayout tabRatingLayout;
  TextView tabIntro;
  TextView tabRating;
  /**
   * Number of slide images, used as the denominator of the page counter; it stays 0 when the gift
   * has no slides.
   */
  private int imageCount;
  ImageView prevArrow;
  ImageView nextArrow;
  private FrameLayout extraDescFrame;
  WebView detailWeb;
  WebView extraWeb;
  private ProductInfo jdProduct;
  /**
   * Null until the related task receives a non-empty list, at which point it is replaced by a new
   * list.
   */
  ArrayList<GiftInfo> relatedItems;

  /**
   * Stores both models under the keys that onCreate reads back; if either is missing there, the
   * host activity is finished.
   */
  public static GiftDetailFragment2 newInstance(GiftInfo giftItem, ProductInfo jdProduct)
  {
    GiftDetailFragment2 fragment = new GiftDetailFragment2();
    Bundle args = new Bundle();
    args.putSerializable("data", giftItem);
    args.putSerializable("data_jd_product", jdProduct);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Only successful results are handled, and request code 2 is the one that carries the region
    // chosen in the picker.
    if (resultCode == Activity.RESULT_OK)
    {
      switch (requestCode)
      {
        case 2:
          if (data == null) {
            return;
          }
          Bundle bundle = data.getExtras();
          Region regionBean = (Region) bundle.getSerializable("giftAddressRegionBean");
          // A result without a region leaves the current stock display unchanged.
          if (regionBean != null)
          {
            // The running query is cancelled first, so an older result cannot overwrite the stock
            // shown for the newly chosen region.
            if (stockTask != null) {
              stockTask.cancel(true);
            }
            stockTask = new StockTask(jdProduct.sku, 1, regionBean);
            // Runs on the default serial executor, unlike the first stock query, which runs on the
            // thread pool.
            stockTask.execute();
          }
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    activity = getActivity();
    giftItem = (GiftInfo)getArguments().getSerializable("data");
    jdProduct = (ProductInfo)getArguments().getSerializable("data_jd_product");
    // The screen cannot be drawn without both models, so the activity is closed; onCreateView then
    // returns no view.
    if ((giftItem == null) || (jdProduct == null))
    {
      activity.finish();
      return;
    }
    // Null when the preference is absent; the token is passed unchanged to every API call.
    userToken = PrefsHolder.userPrefs.getString("user_token", null);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // Region type passed to the first stock query; the region-picker path also passes 1.
    int i = 1;
    if ((giftItem == null) || (jdProduct == null)) {
      return null;
    }
    rootView = inflater.inflate(R.layout.gift_detail_fragment, container, false);
    requestOptions = ImageLoader.getInstance();
    // initViews has to run before bindListeners, because bindListeners uses the views and the
    // related adapter that initViews creates.
    initViews();
    bindListeners();
    // With no slides, the pager gets no adapter and the counter keeps its layout text.
    if ((giftItem.slideImages != null) && (giftItem.slideImages.length > 0))
    {
      imageCount = giftItem.slideImages.length;
      ArrayList arr = new ArrayList(imageCount);
      arr.addAll(Arrays.asList(giftItem.slideImages));
      ImagePagerAdapter adapter = new ImagePagerAdapter(activity, arr);
      imagePager.setAdapter(adapter);
      // The counter starts on the first page, so four slides show 1/4.
      pageIndicator.setText("1/" + imageCount);
    }
    // The three queries run in parallel on the thread pool, and each one fills only its own
    // section of the layout when it finishes.
    stockTask = new StockTask(jdProduct.sku, i, null);
    stockTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    ratingTask = new RatingTask(jdProduct.sku);
    ratingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    relatedTask = new RelatedListTask(giftItem.giftId);
    relatedTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    return rootView;
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    releaseWebViews();
    // A cancelled task does not run onPostExecute, so no task touches the views after the fragment
    // is destroyed.
    if (stockTask != null)
    {
      stockTask.cancel(true);
      stockTask = null;
    }
    if (ratingTask != null)
    {
      ratingTask.cancel(true);
      ratingTask = null;
    }
    if (relatedTask != null)
    {
      relatedTask.cancel(true);
      relatedTask = null;
    }
  }

  /**
   * Hides and destroys each WebView that was found; it is called only from onDestroy.
   */
  private void releaseWebViews()
  {
    if (detailWeb != null)
    {
      detailWeb.setVisibility(View.GONE);
      detailWeb.destroy();
    }
    if (extraWeb != null)
    {
      extraWeb.setVisibility(View.GONE);
      extraWeb.destroy();
    }
  }

  /**
   * Creates one ImageView per slide URL on demand and returns the view itself as the page object,
   * which is why isViewFromObject compares by identity and destroyItem can remove the object
   * directly.
   */
  class ImagePagerAdapter
    extends PagerAdapter
  {
    Context context;
    ArrayList<String> imageUrls;

    ImagePagerAdapter(Context context, ArrayList<String> imageUrls)
    {
      this.context = context;
      this.imageUrls = imageUrls;
    }

    /**
     * Gives outside listeners access to the enclosing fragment's pager and startActivity.
     */
    GiftDetailFragment2 getFragment()
    {
      return GiftDetailFragment2.this;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      container.removeView((View) object);
    }

    @Override
    public int getCount()
    {
      return imageUrls == null ? 0 : imageUrls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
      ImageView imageView = new ImageView(context);
      // The gray background shows until Glide has loaded the image.
      imageView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.bg_gray_dark_base_1, null));
      imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      container.addView(imageView);
      Glide.with(context).load(imageUrls.get(position)).into(imageView);
      // Tapping any slide opens the full-screen preview at the pager's current position.
      imageView.setOnClickListener(new ImagePreviewClickListener(this));
      return imageView;
    }

    @Override
    public int getItemPosition(Object object)
    {
      // -2 is PagerAdapter.POSITION_NONE, so on a data change the pager drops and rebuilds every
      // page instead of keeping the existing ones.
      return -2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
      return view == object;
    }
  }

  /**
   * Replaces the WebView's JavaScript alert with a native dialog that can be closed only through
   * its button.
   */
  class AlertWebChromeClient
    extends WebChromeClient
  {
    private AlertWebChromeClient()
    {
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result)
    {
      // The title is fixed, and the button's listener confirms result, which lets the page's
      // script continue.
      new AlertDialog.Builder(activity).setTitle("提示:").setMessage(message).setPositiveButton(17039370, new JsAlertConfirmListener(this, result)).setCancelable(false).create().show();

      // Returning true tells the WebView that the alert is handled here, so it does not show its
      // own dialog.
      return true;
    }
  }

  /**
   * Fetches the rating summary for the sku and fills the score block, which stays hidden unless
   * parsing succeeds.
   */
  private class RatingTask extends AsyncTask<Object, Integer, String>
  {
    private Exception error;
    private long productId;
    private boolean networkAvailable;

    RatingTask(long productId)
    {
      this.productId = productId;
    }

    @Override
    protected void onPostExecute(String response)
    {

      // The checks run in this order: offline, a thrown error, an empty body, then a server
      // err_msg. Each one returns before any view is filled, after a toast or silently.
      if (!networkAvailable)
      {
        ToastUtil.showToast(getActivity(), "网络连接不可用，请稍后再试", MessageType.NET);
        return;
      }
      if (error != null)
      {
        ToastUtil.showToast(getActivity(), error.getMessage(), MessageType.NET);
        return;
      }
      if (TextUtils.isEmpty(response))
        return;
      try
      {
        JSONObject jsonRoot = new JSONObject(response);
        String errMsg = jsonRoot.optString("err_msg");
        if (!TextUtils.isEmpty(errMsg))
        {
          ToastUtil.showToast(getActivity(), errMsg);
          return;
        }
        // data is read as text and parsed again; if it is missing, optString returns an empty
        // string, the parse throws, and the catch shows a network toast.
        JSONObject jsonData = new JSONObject(jsonRoot.optString("data"));

        // Missing fields fall back to 0 for the score and to NaN for the rates, and NaN rounds to
        // 0.0%.
        int averageScore = jsonData.optInt("averageScore");
        double goodRate = jsonData.optDouble("goodRate");
        double generalRate = jsonData.optDouble("generalRate");
        double poorRate = jsonData.optDouble("poorRate");

        ratingBar.setRating(averageScore);
        averageScoreText.setText(averageScore + "星");

        // Each rate is a fraction shown as a percent with one decimal: 0.9567 × 1000 = 956.7,
        // rounded to 957, divided by 10 gives 95.7%.
        goodRateText.setText("好评 " + Math.round(goodRate * 1000.0D) / 10.0D + "%");
        generalRateText.setText("中评 " + Math.round(generalRate * 1000.0D) / 10.0D + "%");
        poorRateText.setText("差评 " + Math.round(poorRate * 1000.0D) / 10.0D + "%");
        scoreLayout.setVisibility(View.VISIBLE);
      }
      catch (JSONException ignored)
      {
        ToastUtil.showToast(getActivity(), "网络异常", MessageType.NET);
      }
    }

    @Override
    protected void onPreExecute()
    {
      // Connectivity is read on the UI thread before doInBackground runs, and a network type of 0
      // counts as offline.
      networkAvailable = NetworkUtil.getNetworkType(activity) != 0;
    }

    @Override
    protected String doInBackground(Object[] args)
    {
      String result = null;
      try
      {
        // When offline, no request is made and null is returned; onPostExecute then shows the
        // offline toast.
        if (networkAvailable)
          result = GiftApi.getJdGiftComment(userToken, productId);
      }
      catch (Exception e)
      {
        // The exception is stored instead of thrown, so that onPostExecute can show its message on
        // the UI thread.
        error = e;
      }
      return result;
    }
  }

  /**
   * Fetches the gifts recommended with giftId and shows them in the three-column related grid.
   */
  private class RelatedListTask extends AsyncTask<Object, Integer, String>
  {
    private Exception error;
    private long giftId;
    private boolean networkAvailable;

    RelatedListTask(long giftId)
    {
      this.giftId = giftId;
    }

    @Override
    protected void onPostExecute(String response)
    {
      if (!networkAvailable)
      {
        ToastUtil.showToast(getActivity(), "网络连接不可用，请稍后再试", MessageType.NET);
        return;
      }
      if (error != null)
      {
        ToastUtil.showToast(getActivity(), error.getMessage(), MessageType.NET);
        return;
      }
      if (TextUtils.isEmpty(response)) {
        return;
      }
      try
      {
        JSONObject jsonRoot = new JSONObject(response);
        String errMsg = jsonRoot.optString("err_msg");
        if (!TextUtils.isEmpty(errMsg))
        {
          ToastUtil.showToast(getActivity(), errMsg);
          return;
        }
        JSONArray dataList = jsonRoot.optJSONArray("data_list");
        // A missing or empty list leaves the related section hidden.
        if ((dataList != null) && (dataList.length() > 0))
        {
          relatedItems = new ArrayList();

          for (int i = 0; i < dataList.length(); i++)
          {
            // getJSONObject throws if an entry is not an object; the loop then ends in the catch
            // before the adapter is updated.
            JSONObject jsonGiftObject = dataList.getJSONObject(i);
            GiftInfo giftItem = new GiftInfo(jsonGiftObject);
            relatedItems.add(giftItem);
          }
          // The adapter was built with a null list in initViews, so the list must be set before
          // notifying it.
          relatedAdapter.setItems(relatedItems);
          relatedAdapter.notifyDataSetChanged();
          relatedLayout.setVisibility(View.VISIBLE);
        }

      }
      catch (JSONException ignored)
      {
        ToastUtil.showToast(getActivity(), "网络异常", MessageType.NET);
      }
    }

    @Override
    protected void onPreExecute()
    {
      networkAvailable = (NetworkUtil.getNetworkType(activity) != 0);
    }

    @Override
    protected String doInBackground(Object[] params)
    {
      String result = null;
      try
      {
        if (networkAvailable)
          result = GiftApi.getGiftRecommendList(userToken, giftId);
      }
      catch (Exception e)
      {
        error = e;
      }
      return result;
    }
  }

  /**
   * Queries stock for the product in a region. Without a picked region, the three codes are sent
   * as null, and the region text for display comes from the response.
   */
  private class StockTask extends AsyncTask<Object, Integer, String>
  {
    private long productId;
    private int regionType;
    private Region regionBean;
    private Exception error;
    private Long provinceCode;
    private Long cityCode;
    private Long districtCode;
    private boolean networkAvailable;

    StockTask(long productId, int regionType, Region regionBean)
    {
      this.productId = productId;
      this.regionType = regionType;
      this.regionBean = regionBean;
      // Only a picked region supplies codes; otherwise all three stay null.
      if (this.regionBean != null)
      {
        provinceCode = regionBean.provinceId;
        cityCode = regionBean.cityId;
        districtCode = regionBean.districtId;
      }
    }

    @Override
    protected void onPostExecute(String response)
    {
      if (!networkAvailable)
      {
        ToastUtil.showToast(getActivity(), "网络连接不可用，请稍后再试", MessageType.NET);
        return;
      }
      if (error != null)
      {
        ToastUtil.showToast(getActivity(), error.getMessage(), MessageType.NET);
        return;
      }
      if (TextUtils.isEmpty(response)) {
        return;
      }
      try
      {
        JSONObject jsonRoot = new JSONObject(response);
        String errMsg = jsonRoot.optString("err_msg");
        if (!TextUtils.isEmpty(errMsg))
        {
          ToastUtil.showToast(getActivity(), errMsg);
          return;
        }
        JSONObject jsonData = new JSONObject(jsonRoot.optString("data"));
        String region = jsonData.optString("region");
        // When the response has no region text, a key built from the picked region is formatted
        // instead.
        if (TextUtils.isEmpty(region)) {
          region = ShopResponseParser.buildSkuKey(regionBean);
        }
        int hasStock = jsonData.optInt("has_stock_product");
        // Any nonzero flag counts as in stock.
        String stockText = hasStock == 0 ? "无货" : "有货";

        regionText.setText(formatAddress(region));
        GiftDetailFragment2.this.stockText.setText(stockText);
        // When the host is the gift detail activity, it receives the raw flag to update its
        // exchange state.
        if ((activity instanceof GiftDetailActivity)) {
          ((GiftDetailActivity)activity).updateExchangeState(hasStock);
        }
      }
      catch (JSONException ignored)
      {
        ToastUtil.showToast(getActivity(), "网络异常", MessageType.NET);
      }
    }

    @Override
    protected void onPreExecute()
    {
      networkAvailable = (NetworkUtil.getNetworkType(activity) != 0);
    }

    @Override
    protected String doInBackground(Object[] params)
    {
      String result = null;
      try
      {
        if (networkAvailable)
          result = GiftApi.getJdProductStock(userToken, productId, regionType, provinceCode, cityCode, districtCode);
      }
      catch (Exception e)
      {
        error = e;
      }
      return result;
    }
  }

  /**
   * Keeps the counter in step with the visible slide; positions start at 0, so position 2 shows
   * 3/imageCount.
   */
  private class PageChangeListener
    implements ViewPager.OnPageChangeListener
  {
    private PageChangeListener()
    {
    }

    @Override
    public void onPageSelected(int position)
    {
      pageIndicator.setText(position + 1 + "/" + imageCount);
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2)
    {
    }

    @Override
    public void onPageScrollStateChanged(int arg0)
    {
    }
  }

  /**
   * Attaches the pager, grid, tab, region and page-container listeners; it runs once for each view
   * creation.
   */
  private void bindListeners()
  {
    imagePager.addOnPageChangeListener(new PageChangeListener());
    relatedAdapter.setItemClickListener(new TabItemClickListener(this));
    tabIntro.setOnClickListener(new TabOneClickListener(this));
    tabRating.setOnClickListener(new TabTwoClickListener(this));
    regionText.setOnClickListener(new RegionSelectClickListener(this));
    pageContainer.setOnPageChanged(new TabPageBehavior(this));
  }

  /**
   * Looks up every view that the tasks and listeners use, fills in the name and coin price, sets
   * up the related grid and loads both HTML blocks.
   */
  private void initViews() {
    pageContainer = rootView.findViewById(R.id.pager_container);
    introPage = rootView.findViewById(R.id.intro_page);
    ratingPage = rootView.findViewById(R.id.rating_page);
    tabIntroLayout = rootView.findViewById(R.id.tab_intro_layout);
    tabRatingLayout = rootView.findViewById(R.id.tab_rating_layout);

    imagePager = rootView.findViewById(R.id.image_pager);
    pageIndicator = rootView.findViewById(R.id.page_indicator);
    regionText = rootView.findViewById(R.id.stock_region);
    stockText = rootView.findViewById(R.id.product_stock);
    tabIntro = rootView.findViewById(R.id.tab_intro);
    tabRating = rootView.findViewById(R.id.tab_rating);

    prevArrow = rootView.findViewById(R.id.prev_arrow);
    nextArrow = rootView.findViewById(R.id.next_arrow);
    extraDescFrame = rootView.findViewById(R.id.extra_desc_frame);
    detailWeb = rootView.findViewById(R.id.detail_web);
    extraWeb = rootView.findViewById(R.id.extra_web);

    TextView giftName = rootView.findViewById(R.id.gift_name);
    TextView goldScore = rootView.findViewById(R.id.gold_score);

    giftName.setText(giftItem.giftName);
    int goldCoin = giftItem.goldCoin;
    GiftEventPrice eventPrice = giftItem.eventPrice;
    // An event price, when present, replaces the regular coin price.
    if (eventPrice != null) {
      goldCoin = eventPrice.goldCoin.intValue();
    }
    goldScore.setText(String.valueOf(goldCoin));

    // The intro tab starts selected, matching the top page shown first.
    tabIntro.setSelected(true);
    scoreLayout = rootView.findViewById(R.id.score_layout);
    ratingBar = rootView.findViewById(R.id.rating_bar);
    // The bar is display-only: it shows the average score and takes no input.
    ratingBar.setIsIndicator(true);

    averageScoreText = rootView.findViewById(R.id.text_average);
    goodRateText = rootView.findViewById(R.id.text_good);
    generalRateText = rootView.findViewById(R.id.text_normal);
    poorRateText = rootView.findViewById(R.id.text_poor);

    relatedLayout = rootView.findViewById(R.id.related_layout);
    relatedList = rootView.findViewById(R.id.related_list);
    LinearLayoutManager linearLayoutManager = new GridLayoutManager(activity, 3);
    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    relatedList.setLayoutManager(linearLayoutManager);
    // Loading more and pull-to-refresh are turned off because the whole list arrives in one
    // response.
    relatedList.setLoadingMoreEnabled(false);
    relatedList.setPullRefreshEnabled(false);
    // relatedItems is still null here; the related task supplies the list later.
    relatedAdapter = new RecyclerGridAdapter(activity, relatedItems, 3);
    relatedAdapter.setImageLoader(requestOptions);
    relatedList.setAdapter(relatedAdapter);

    detailWeb.setWebChromeClient(new AlertWebChromeClient());
    detailWeb.setWebViewClient(new TabWebViewClient(this));

    // Scaling is applied only when the product marks its introduction as needing it.
    if (jdProduct.introNeedScale == 1)
    {
      detailWeb.getSettings().setLoadWithOverviewMode(true);
      detailWeb.getSettings().setUseWideViewPort(true);

      DisplayMetrics dm = activity.getResources().getDisplayMetrics();
      // The scale, in percent, fits a 750-pixel-wide layout into the screen width minus 32: a
      // 1080-pixel screen gives 1048 × 100 / 750 = 139.7, cut to 139.
      int screenWidth = dm.widthPixels - 32;
      int scaleRate = (int)(screenWidth * 100 / 750.0D);
      detailWeb.setInitialScale(scaleRate);
    }

    detailWeb.loadDataWithBaseURL(null, jdProduct.introduction, "text/html", "utf-8", null);
    // The parameter frame is hidden when there is no parameter HTML.
    if (!TextUtils.isEmpty(jdProduct.param))
      extraWeb.loadDataWithBaseURL(null, jdProduct.param, "text/html", "utf-8", null);
    else
      extraDescFrame.setVisibility(View.GONE);
  }

  @Override
  public void toTop()
  {
    expanded = true;
  }

  @Override
  public void toBottom()
  {
    expanded = false;
  }

  /**
   * expanded flips before the scroll, so repeated calls alternate between the two pages.
   */
  public void togglePage() {
    if (expanded) {
      expanded = false;
      pageContainer.scrollToBottom();
    } else {
      expanded = true;
      pageContainer.backToTop();
    }
  }

  // Region text is comma separated; the names sit at the odd positions
  private String formatAddress(String addressText) {
    if (TextUtils.isEmpty(addressText)) {
      return "";
    }
    // Needs at least six parts: p,A,c,B,d,C gives ABC.
    String[] addressDatas = addressText.split(",");
    return addressDatas[1] + addressDatas[3] + addressDatas[5];
  }

}

/*
 * Shows one tab of a per-department home list, where pageIndex picks which presenter load call
 * fills a shared XRecyclerView of HomeSpecialization rows. onCreateView wires the listeners and
 * calls onLazyLoad, which sets loadType to "load_first" and pageNum to 0; loadByPageIndex then
 * routes the request, and onLoadSuccess or onLoadFailed read loadType to decide whether to replace
 * or append rows and which spinner to stop. Row actions (reserve, attention, follow) store
 * selectedPosition before calling the presenter, and the matching result callback flips the flag
 * on that same row. The meeting tab adds year/month and country/province/city popups fed by two
 * AsyncTasks; the guideline tab adds a sort, date and charge popup whose choices set the fields
 * that reloadFirstPage sends.
 */
package cn.dorvebex.android.learning.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.dorvebex.android.meeting.parser.MeetingHelper;

import cn.dorvebex.android.api.MeetingApi;
import cn.dorvebex.android.base.BaseMvpFragment;
import cn.dorvebex.android.guideline.activity.GuidelineDetailActivity;
import cn.dorvebex.android.learning.activity.NewsDetailActivity;
import cn.dorvebex.android.learning.model.HomeSpecialization;
import cn.dorvebex.android.widget.CustomMoreFooter;
import cn.dorvebex.android.widget.CustomRefreshHeader;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhouyou.recyclerview.XRecyclerView;

import androidx.core.content.res.ResourcesCompat;

import cn.dorvebex.android.analytics.TrackEvents;

import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.AppUtils;
import cn.dorvebex.android.common.util.DialogUtils;
import cn.dorvebex.android.analytics.EventTracker;
import cn.dorvebex.android.common.util.IntentHelper;
import cn.dorvebex.android.common.util.NetworkUtil;
import j3.NotificationSettingsHelper;
import cn.dorvebex.android.common.util.ToastUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import cn.dorvebex.android.learning.presenter.SpecializationContract;
import cn.dorvebex.android.model2.Region;

import cn.dorvebex.android.databinding.GuideFilterBinding;
import cn.dorvebex.android.databinding.HomeSpecializationBinding;

import androidx.core.view.ViewCompat;

import cn.dorvebex.android.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.dorvebex.android.learning.adapter.HomeSpecializationAdapter;

import cn.dorvebex.android.intent.LoginHelper;

public class HomeSpecializationTypeFragment2 extends BaseMvpFragment<SpecializationContract.Presenter> implements SpecializationContract.SpecializationView {
  private HomeSpecializationBinding binding;

  /**
   * Host activity captured in onCreate; the views, adapters, popups and tasks below all build with
   * it.
   */
  private Context context;
  /**
   * Read in onCreate and read again at the start of each reserve, attention and follow click, so a
   * login made after this fragment was created is picked up; an empty token sends the user to the
   * login screen instead.
   */
  private String userToken;
  /**
   * Parsed from the stored string in onCreate; the default "0" gives 0, and a stored value that is
   * not a number makes Long.parseLong throw there.
   */
  private long userId;

  /**
   * Null until the first load callback with "load_first" or "load_pull_refresh" creates it; after
   * that the same list is cleared on reloads, appended to on "load_more", and passed to the
   * adapter through updateItems.
   */
  private ArrayList<HomeSpecialization> items;
  private HomeSpecializationAdapter adapter;

  /**
   * Only a default: onCreate overwrites it from the "pageIndex" argument whenever arguments exist.
   * The values 1 to 10 are each matched in loadByPageIndex and in the click tracking.
   */
  private int pageIndex = 3;//tab序号，决定加载哪类列表
  /**
   * Tabs 3 and 5 turn it into an offset (pageNum * 20), so it starts at 0; the other paged tabs
   * raise 0 to 1 before the request, so their first page is 1. onLoadSuccess adds one after every
   * non-empty batch.
   */
  private int pageNum = 0;//翻页页码
  private int branchId;//学科id
  private String branchName;//学科名
  private int childIndex;//子栏目序号
  /**
   * Becomes true only after a batch of at least 20 rows on a paged tab; onLoadMore does nothing
   * while it is false.
   */
  private boolean hasMore = false;
  /**
   * Set at the end of onCreateView; onLazyLoad loads only when this and the lazyLoaded flag are
   * both true.
   */
  private boolean viewCreated;
  /**
   * One of "load_first", "load_pull_refresh" or "load_more", set just before a request; the result
   * callbacks use it to pick the spinner to stop and whether to clear the list first.
   */
  private String loadType;
  /**
   * The result callbacks index items with this value, so it must still point at the row that was
   * acted on when the presenter answers.
   */
  private int selectedPosition;//当前操作的列表项位置

  private int sortType = 0;//排序[0最新 1最热]
  /**
   * Sent unchanged as the sort field argument of every guideline request.
   */
  private String sortField = "publish_date";//排序字段
  /**
   * Empty means no year; otherwise one of the year strings set by the publish-date radio groups.
   */
  private String yearFilter = "";//发布年份筛选
  /**
   * 0 to 4, set by the two category radio groups; applyChargeFilter also turns it into the header
   * label.
   */
  private int categoryIndex = 0;//文章类别
  /**
   * "Y", "N" or "Z", set by the charge radio group and read by applyChargeFilter and the guideline
   * request.
   */
  private String chargeType = "Y";//收费类型
  /**
   * Meeting date filter; empty means no filter, and a value of "全部" is sent as empty by dateParam.
   */
  private String selectedYear = "";
  private String selectedMonth = "";

  /**
   * Each popup is built on its first show and reused after that; onDestroy dismisses and nulls all
   * three.
   */
  private PopupWindow filterPopup, yearMonthPopup, regionPopup;
  /**
   * Inflated in the same branch that creates filterPopup, so it is non-null whenever filterPopup
   * is.
   */
  private GuideFilterBinding filterBinding;
  private Dialog notifyDialog;

  /**
   * years is filled by YearFilterTask with "全部" first; months is built once in initFilterLists as
   * "全部" then "1" to "12". showYearPopup does nothing while either list is null.
   */
  private ArrayList<String> years, months;
  private TextFilterAdapter yearAdapter, monthAdapter;

  /**
   * countries comes from a country-level RegionFilterTask; provinces and cities are replaced on
   * each country or province pick. The click handlers treat index 0 of the country, province and
   * city lists as the entry that stops narrowing at that level.
   */
  private ArrayList<Region> countries, provinces, cities;
  private ItemFilterAdapter countryAdapter, provinceAdapter, cityAdapter;
  /**
   * Null means no filter at that level; showRegionPopup also sets selectedCountry to the first
   * country when it builds the popup, which loadByRegionAndDate treats as no country.
   */
  private Region selectedCountry, selectedProvince, selectedCity;
  private YearFilterTask yearTask;
  /**
   * Each click cancels the previous regionTask before starting a new one; a cancelled AsyncTask
   * does not run onPostExecute, so a late reply to an older pick cannot overwrite the lists.
   */
  private RegionFilterTask regionTask;

  /**
   * Packs the four values under the keys that onCreate reads back; a fragment built without this
   * factory keeps the field defaults.
   */
  public static HomeSpecializationTypeFragment2 newInstance(int branchId, String branchName, int pageIndex, int childIndex) {
    HomeSpecializationTypeFragment2 fragment = new HomeSpecializationTypeFragment2();
    Bundle bundle = new Bundle();
    bundle.putInt("branch_id", branchId);
    bundle.putString("branch_name", branchName);
    bundle.putInt("pageIndex", pageIndex);
    bundle.putInt("childIndex", childIndex);
    fragment.setArguments(bundle);
    return fragment;
  }

  /**
   * Reads login state and arguments and builds the row adapter before any view exists, so
   * onCreateView can attach the adapter and bindListeners can register on it.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    context = getActivity();
    userToken = PrefsHolder.userPrefs.getString("user_token", "");
    // Stored as a string; a missing entry falls back to "0" and so to user id 0.
    userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
    Bundle arguments = getArguments();
    if (arguments != null) {
      branchId = arguments.getInt("branch_id");
      branchName = arguments.getString("branch_name");
      pageIndex = arguments.getInt("pageIndex");
      childIndex = arguments.getInt("childIndex");
    }
    // items is still null here; the adapter only receives the real list later through updateItems.
    adapter = new HomeSpecializationAdapter(context, items);
    adapter.setUserType(AppUtils.getUserType(context));
    if (branchId < 0) return;
  }

  /**
   * Builds the list view, shows the filter bar for the current tab, registers every listener and
   * then asks onLazyLoad for the first page.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    binding = HomeSpecializationBinding.inflate(inflater, container, false);

    LinearLayoutManager manager = new LinearLayoutManager(context);
    manager.setOrientation(LinearLayoutManager.VERTICAL);
    binding.layoutList.recyclerView.setLayoutManager(manager);
    // The custom header and footer drive the pull-to-refresh and load-more callbacks set in
    // bindListeners.
    binding.layoutList.recyclerView.setRefreshHeader(new CustomRefreshHeader(context));
    binding.layoutList.recyclerView.setLoadingMoreFooter(new CustomMoreFooter(context));
    binding.layoutList.recyclerView.setAdapter(adapter);
    // Lets the list take part in nested scrolling with a scrolling parent.
    ViewCompat.setNestedScrollingEnabled(binding.layoutList.recyclerView, true);

    // Only three tabs get extra controls: 2 shows the meeting filter bar (made visible inside
    // initFilterLists), 5 the guideline filter bar and 9 the mini program button; every other tab
    // shows none of them.
    if (pageIndex == 2) {
      initFilterLists();
    } else if (pageIndex == 5) {
      binding.layoutGuidelineFilter.getRoot().setVisibility(View.VISIBLE);
    } else if (pageIndex == 9) {
      binding.btnMiniProgram.setVisibility(View.VISIBLE);
    }

    bindListeners();

    // onLazyLoad checks this flag, so it has to be set before that call for the first page to load
    // here.
    viewCreated = true;
    onLazyLoad();
    return binding.getRoot();
  }

  /**
   * Shows the meeting filter bar, builds the fixed month list once, and starts the year fetch; the
   * year popup stays closed until that fetch fills years.
   */
  private void initFilterLists() {
    binding.layoutMeetingFilter.setVisibility(View.VISIBLE);

    //生成月份数据
    if (months == null) {
      months = new ArrayList<>();
      // "全部" sits at index 0 so the month click handler can treat position 0 as the whole year,
      // e.g. position 3 is "3".
      months.add("全部");
      for (int i = 1; i <= 12; i++) {
        months.add(String.valueOf(i));
      }
    }

    //获取年份数据
    yearTask = new YearFilterTask(1);
    // Runs on the thread pool executor so this fetch does not queue behind other AsyncTasks on the
    // default serial executor; the 1 is passed straight to MeetingApi.getDateList.
    yearTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  /**
   * Registers all click, paging and filter listeners; it needs binding and adapter, so it only
   * runs from onCreateView.
   */
  private void bindListeners() {
    //单项点击事件
    adapter.setOnItemClickListener(new HomeSpecializationAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(int position) {
        // Opening a row leaves selectedPosition alone, so a pending result still reaches the row
        // that started it.
        HomeSpecialization itemView = items.get(position);
        // Exactly one typeid branch builds the intent; a row whose typeid matches none of them
        // opens nothing, but the tracking event below is still sent.
        Intent intent = null;
        Bundle bundle;
        if (itemView.typeid == 7) {//跳转文章详情
          bundle = new Bundle();
          bundle.putLong("content_id", itemView.contentid);
          bundle.putString("cat", "news");
          intent = new Intent(context, NewsDetailActivity.class);
          intent.putExtras(bundle);
        } else if (itemView.typeid == 30) {
          // Case types 3, 5 and 6 open the video page of the case; any other case type opens the
          // plain case page.
          if (itemView.case_type == 3 || itemView.case_type == 5 || itemView.case_type == 6) {
            intent = IntentHelper.getWebIntent(context, "https://cases.example/m/case/video/" + itemView.id + "?from=section_inf");
          } else {
            intent = IntentHelper.getWebIntent(context, "https://cases.example/m/case/" + itemView.id + "?from=section_inf");
          }
        } else if (itemView.typeid == 19 || itemView.typeid == 20) {
          String url = itemView.is_mdk == 0 ? "https://classroom.example/h5/live/" : "https://classroom.example/third/video/";//MDK与非MDK跳转不同h5
          intent = IntentHelper.getWebIntent(context, url + itemView.id);
        } else if (itemView.typeid == 3) {//跳转指南
          bundle = new Bundle();
          bundle.putLong("guideline_id", itemView.id);
          bundle.putInt("sub_type", itemView.sub_type);
          intent = new Intent(context, GuidelineDetailActivity.class);
          intent.putExtras(bundle);
        } else if (itemView.typeid == 16) {
          intent = IntentHelper.getWebIntent(context, itemView.meeting_url);
        } else if (itemView.typeid == 28) {
          // A non-empty expert_id is used in place of the row id.
          intent = IntentHelper.getWebIntent(context, "https://mobile.example/subject/app/view?id=" + (TextUtils.isEmpty(itemView.expert_id) ? itemView.id : itemView.expert_id));
        } else if (itemView.typeid == 32) {
          intent = IntentHelper.getWebIntent(context, "https://records.example/mobile/onemr/" + itemView.userid);
        } else if (itemView.typeid == 17) {//知识库
          // A non-empty key_id is parsed and written back into the row as wiki_id before the URL
          // is built; a key_id that is not a number makes Integer.parseInt throw.
          itemView.wiki_id = TextUtils.isEmpty(itemView.key_id) ? itemView.wiki_id : Integer.parseInt(itemView.key_id);
          intent = IntentHelper.getWebIntentWithSource(context, "https://wiki.example/ymt/h5/wiki-detail?wiki_id=" + itemView.wiki_id, className2);
        } else if (itemView.typeid == 99) {
          // app_url wins over url whenever it is non-empty.
          intent = IntentHelper.getWebIntentWithSource(context, TextUtils.isEmpty(itemView.app_url) ? itemView.url : itemView.app_url, className2);
        } else if (itemView.typeid == 10) {
          intent = IntentHelper.getWebIntentWithSource(context, itemView.url, className2);
        }
        if (intent != null) {
          context.startActivity(intent);
        }
        // The event is chosen by the tab (pageIndex), not by the row's typeid; only the live tab
        // adds product id, title and a state label, where eClass_type 3 gives "直播" and any other
        // value "预告". A JSONException is rethrown unchecked.
        JSONObject jsonObject = new JSONObject();
        try {
          jsonObject.put("department", branchName);
          if (pageIndex == 1) {
            jsonObject.put("product_id", itemView.id + "");
            jsonObject.put("title", itemView.title);
            jsonObject.put("sub_type", "e脉播视频");
            jsonObject.put("road", itemView.eClass_type == 3 ? "直播" : "预告");
            jsonObject.put("name", "首页-各科室tab-直播tab详情点击");
            jsonObject.put("AppName", "classe");
            EventTracker.trackJson(context, TrackEvents.BRANCH_LIVE_DETAIL_CLICK, jsonObject);
          } else if (pageIndex == 2) {
            jsonObject.put("name", "首页-各科室tab-会议tab详情点击");
            EventTracker.trackJson(context, TrackEvents.BRANCH_MEETING_DETAIL_CLICK, jsonObject);
          } else if (pageIndex == 3) {
            jsonObject.put("name", "首页-各科室tab-资讯tab详情点击");
            EventTracker.trackJson(context, TrackEvents.BRANCH_NEWS_DETAIL_CLICK, jsonObject);
          } else if (pageIndex == 4) {
            jsonObject.put("name", "首页-各科室tab-专家tab详情点击");
            EventTracker.trackJson(context, TrackEvents.BRANCH_EXPERT_DETAIL_CLICK, jsonObject);
          } else if (pageIndex == 5) {
            jsonObject.put("name", "首页-各科室tab-指南tab详情点击");
            EventTracker.trackJson(context, TrackEvents.BRANCH_GUIDELINE_DETAIL_CLICK, jsonObject);
          } else if (pageIndex == 6) {
            jsonObject.put("name", "首页-各科室tab-病例tab详情点击");
            EventTracker.trackJson(context, TrackEvents.BRANCH_CASE_DETAIL_CLICK, jsonObject);
          } else if (pageIndex == 7) {
            jsonObject.put("name", "首页-各科室tab-知识库tab详情点击");
            EventTracker.trackJson(context, TrackEvents.BRANCH_WIKI_DETAIL_CLICK, jsonObject);
          } else if (pageIndex == 8) { //品牌信使
            jsonObject.put("name", "首页-各科室tab-品牌信使tab详情点击");
            EventTracker.trackJson(context, TrackEvents.BRANCH_BRAND_DETAIL_CLICK, jsonObject);
          } else if (pageIndex == 9) { //公式
            jsonObject.put("name", "首页-各科室tab-公式tab详情点击");
            EventTracker.trackJson(context, TrackEvents.BRANCH_FORMULA_DETAIL_CLICK, jsonObject);
          } else if (pageIndex == 10) { //专栏
            jsonObject.put("name", "首页-各科室tab-专栏tab详情点击");
            EventTracker.trackJson(context, TrackEvents.BRANCH_COLUMN_DETAIL_CLICK, jsonObject);
          }
        } catch (JSONException e) {
          throw new RuntimeException(e);
        }
      }
    });

    //列表预约事件
    adapter.setOnReserveClickListener(new HomeSpecializationAdapter.OnReserveClickListener() {
      // Logged-out users get the login intent, which may be null and is then skipped; logged-in
      // users reserve when order_state is 0 and cancel otherwise, and onReserveResult later flips
      // the same row.
      @Override
      public void onReserveClick(int position) {
        userToken = PrefsHolder.userPrefs.getString("user_token", "");
        if (TextUtils.isEmpty(userToken)) {
          Intent userIntent = LoginHelper.getLoginIntent(context, className2, null, null);
          if (userIntent != null) context.startActivity(userIntent);
        } else {
          // Stored before the presenter call so onReserveResult updates this row.
          selectedPosition = position;
          HomeSpecialization itemView = items.get(position);
          String type = "";
          if (itemView.order_state == 0) {//预约
            presenter.reserve(itemView.id, userToken);
            type = "预约";
          } else {
            presenter.cancelReserve(itemView.id, userToken);
            type = "取消预约";
          }
          JSONObject jsonObject = new JSONObject();
          try {
            jsonObject.put("type", type);
            jsonObject.put("department", branchName);
            jsonObject.put("name", "首页-各科室tab-直播tab-预约点击");
          } catch (JSONException e) {
            throw new RuntimeException(e);
          }
          EventTracker.trackJson(context, TrackEvents.BRANCH_LIVE_RESERVE_CLICK, jsonObject);
        }
      }
    });

    //列表关注事件
    adapter.setOnAttentionClickListener(new HomeSpecializationAdapter.OnAttentionClickListener() {
      // Same login gate as reserve; is_attention 0 sends "add" and anything else "cancel", with
      // the row's userid as the target and this user's id as the source. onAttentionResult flips
      // the flag on success.
      @Override
      public void onAttentionClick(int position) {
        userToken = PrefsHolder.userPrefs.getString("user_token", "");
        if (TextUtils.isEmpty(userToken)) {
          Intent userIntent = LoginHelper.getLoginIntent(context, className2, null, null);
          if (userIntent != null) context.startActivity(userIntent);
        } else {
          selectedPosition = position;
          HomeSpecialization itemView = items.get(position);
          String type = "";
          if (itemView.is_attention == 0) {//关注
            presenter.attention(userId, itemView.userid, "add");
            type = "关注";
          } else {
            presenter.attention(userId, itemView.userid, "cancel");
            type = "取消关注";
          }
          JSONObject jsonObject = new JSONObject();
          try {
            jsonObject.put("type", type);
            jsonObject.put("department", branchName);
            jsonObject.put("name", "首页-各科室tab-品牌信使tab-关注点击");
          } catch (JSONException e) {
            throw new RuntimeException(e);
          }
          EventTracker.trackJson(context, TrackEvents.BRANCH_BRAND_FOLLOW_CLICK, jsonObject);
        }
      }
    });

    //专家关注事件
    adapter.setOnFollowClickListener(new HomeSpecializationAdapter.OnFollowClickListener() {
      // Same login gate; the expert is followed or unfollowed by id depending on is_focus, and
      // onFocusResult flips is_focus on the stored row.
      @Override
      public void onFollowClick(int position) {
        userToken = PrefsHolder.userPrefs.getString("user_token", "");
        if (TextUtils.isEmpty(userToken)) {
          Intent userIntent = LoginHelper.getLoginIntent(context, className2, null, null);
          if (userIntent != null) context.startActivity(userIntent);
        } else {
          selectedPosition = position;
          HomeSpecialization itemView = items.get(position);
          // A non-empty expert_id is parsed and stored into the row's id, so the change stays on
          // the row for later clicks; a non-numeric expert_id makes parseInt throw.
          itemView.id = TextUtils.isEmpty(itemView.expert_id) ? itemView.id : Integer.parseInt(itemView.expert_id);
          String type = "";
          if (itemView.is_focus == 0) {//关注
            presenter.focus(userId, itemView.id, "add");
            type = "关注";
          } else {
            presenter.focus(userId, itemView.id, "cancel");
            type = "取消关注";
          }
          JSONObject jsonObject = new JSONObject();
          try {
            // childIndex 0 is labelled "领域专家" and any other value "学术任职".
            jsonObject.put("detail", childIndex == 0 ? "领域专家" : "学术任职");
            jsonObject.put("type", type);
            jsonObject.put("department", branchName);
            jsonObject.put("name", "首页-各科室tab-专家tab-关注点击");
          } catch (JSONException e) {
            throw new RuntimeException(e);
          }
          EventTracker.trackJson(context, TrackEvents.BRANCH_EXPERT_FOLLOW_CLICK, jsonObject);
        }
      }
    });

    //翻页
    binding.layoutList.recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {

      // Pull-to-refresh resets pageNum to 0, which loadByPageIndex turns into page 1 for
      // page-numbered tabs, and marks the result to replace the list.
      @Override
      public void onRefresh() {
        pageNum = 0;
        loadType = "load_pull_refresh";
        loadByPageIndex();
      }

      @Override
      public void onLoadMore() {
        if (hasMore) {
          loadType = "load_more";
          loadByPageIndex();
        }
      }
    });

    //年月
    binding.layoutMeetingDate.setOnClickListener(new View.OnClickListener() {
      // Toggles the year/month popup; while years is still null showYearPopup returns without
      // showing anything.
      @Override
      public void onClick(View v) {
        if (yearMonthPopup != null && yearMonthPopup.isShowing()) {
          yearMonthPopup.dismiss();
        } else {
          showYearPopup(years, months);
        }
      }
    });

    //地区筛选
    binding.layoutMeetingRegion.setOnClickListener(new View.OnClickListener() {
      // Shows the region popup once countries are loaded; otherwise it starts a top-level region
      // request with no type or parent, and that task opens the popup itself when the reply's data
      // type is "country".
      @Override
      public void onClick(View v) {
        if (regionPopup != null && regionPopup.isShowing()) {
          regionPopup.dismiss();
        } else {
          if (countries != null && countries.size() > 0) {
            showRegionPopup();
          } else {
            if (regionTask != null) regionTask.cancel(true);
            regionTask = new RegionFilterTask(null, null, 1);
            regionTask.execute();
          }
        }
      }
    });

    //排序筛选
    binding.layoutGuidelineFilter.guidelineListFilterTop.setOnClickListener(new View.OnClickListener() {
      // Opens or closes the guideline popup on its sort section and highlights this header;
      // filterPopup's dismiss listener resets all three headers to the plain style.
      @Override
      public void onClick(View v) {
        showFilterPopup(binding.layoutGuidelineFilter.guidelineListFilterTop);
        binding.layoutGuidelineFilter.tvFilterTop.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_filter_gray_top, 0);
        binding.layoutGuidelineFilter.tvFilterTop.setTextColor(context.getResources().getColor(R.color.text_color));
        binding.layoutGuidelineFilter.tvFilterTop.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
      }
    });

    //筛选时间
    binding.layoutGuidelineFilter.guidelineListFilterPubDate.setOnClickListener(new View.OnClickListener() {
      // Same as the sort header, but showFilterPopup shows only the publish-date section.
      @Override
      public void onClick(View v) {
        showFilterPopup(binding.layoutGuidelineFilter.guidelineListFilterPubDate);
        binding.layoutGuidelineFilter.tvFilterPubDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_filter_gray_top, 0);
        binding.layoutGuidelineFilter.tvFilterPubDate.setTextColor(context.getResources().getColor(R.color.text_color));
        binding.layoutGuidelineFilter.tvFilterPubDate.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
      }
    });

    //筛选收费
    binding.layoutGuidelineFilter.guidelineListFilterCharge.setOnClickListener(new View.OnClickListener() {
      // Same as the sort header, but showFilterPopup shows only the charge and category section.
      @Override
      public void onClick(View v) {
        showFilterPopup(binding.layoutGuidelineFilter.guidelineListFilterCharge);
        binding.layoutGuidelineFilter.tvFilterCharge.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_filter_gray_top, 0);
        binding.layoutGuidelineFilter.tvFilterCharge.setTextColor(context.getResources().getColor(R.color.text_color));
        binding.layoutGuidelineFilter.tvFilterCharge.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
      }
    });

    //灰色遮罩层,点击dismiss()，popup的dismiss()回调重置筛选按钮样式
    binding.layoutList.viewGrayMask.setOnClickListener(new View.OnClickListener() {
      // Each popup's own dismiss listener hides this mask again, so this handler only needs to
      // close whichever popup is open.
      @Override
      public void onClick(View v) {
        if (yearMonthPopup != null && yearMonthPopup.isShowing()) {
          yearMonthPopup.dismiss();
        }
        if (regionPopup != null && regionPopup.isShowing()) {
          regionPopup.dismiss();
        }
        if (filterPopup != null && filterPopup.isShowing()) {
          filterPopup.dismiss();
        }
      }
    });

    //打开小程序
    binding.btnMiniProgram.setOnClickListener(new View.OnClickListener() {
      // A new API object is created on each tap, and a launch request is sent for the release
      // build of the mini program at the given page path.
      @Override
      public void onClick(View v) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID"; // 小程序原始id
        req.path = "/pages/index/index";                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
      }
    });
  }

  /**
   * Sends the request for the current tab with a page size of 20, the same number onLoadSuccess
   * compares against. Tabs 3 and 5 pass an offset, e.g. pageNum 2 becomes 40; tabs 2, 4
   * (childIndex 0), 6, 8, 9 and 10 use 1-based pages, so a pageNum of 0 is raised to 1 and a
   * successful first page moves it to 2 for the next load-more; tab 1 passes pageNum as it is; tab
   * 4 with another childIndex and tab 7 take no page at all.
   */
  private void loadByPageIndex() {
    if (pageIndex == 1) {//直播
      presenter.loadLiveList(userId, branchId, pageNum, 20);
    } else if (pageIndex == 2) {//会议
      if (pageNum == 0) ++pageNum;
      // This path sends empty country, province and city ids; the region-filtered request is built
      // by loadByRegionAndDate.
      presenter.loadMeetingList(branchId,dateParam(selectedYear),dateParam(selectedMonth), "", "", "", pageNum, 20);
    } else if (pageIndex == 3) {//资讯
      presenter.loadNewsList(branchId, "research", pageNum * 20, 20);
    } else if (pageIndex == 4) {//专家
      if (childIndex == 0) {
        if (pageNum == 0) ++pageNum;
        presenter.loadExpertList(userId, branchId, pageNum, 20);
      } else {
        presenter.loadExpertPositionList(userId, branchId);
      }
    } else if (pageIndex == 5) {//指南
      presenter.loadGuidelineList(userToken, branchId, chargeType, sortField, sortType, pageNum * 20, 20, yearFilter, categoryIndex);
    } else if (pageIndex == 6) {//病例
      if (pageNum == 0) ++pageNum;
      presenter.loadCaseList("", branchId, pageNum, 20);
    } else if (pageIndex == 7) {//知识库(不翻页)
      presenter.loadWikiList(userId, branchId);
    } else if (pageIndex == 8) {//品牌信使
      if (pageNum == 0) ++pageNum;
      presenter.loadBrandList(userId, branchId, pageNum, 20);
    } else if (pageIndex == 9) {//公式
      if (pageNum == 0) ++pageNum;
      presenter.loadFormulaList(userId, branchId, pageNum, 20);
    } else if (pageIndex == 10) {//专栏
      if (pageNum == 0) ++pageNum;
      presenter.loadColumnList(userId, branchId, pageNum, 20);
    }
  }

  /**
   * Guideline-only reload of the first page with the current filter fields; marking it as a pull
   * refresh makes onLoadSuccess replace the list and stop the refresh header.
   */
  private void reloadFirstPage() {
    pageNum = 0;
    loadType = "load_pull_refresh";
    presenter.loadGuidelineList(userToken, branchId, chargeType, sortField, sortType, 0, 20, yearFilter, categoryIndex);
  }

  /**
   * Meeting-only reload from page 1 with the chosen date and region. The first country is compared
   * by reference and sent as an empty id, just like a null selection; e.g. a picked country, a
   * province with areaId 12 and no city sends the country's id, "12" and "".
   */
  private void loadByRegionAndDate() {
    String countryId = selectedCountry != null && selectedCountry != countries.get(0) ? String.valueOf(selectedCountry.areaId) : "";
    String provinceId = selectedProvince != null ? String.valueOf(selectedProvince.areaId) : "";
    String cityId = selectedCity != null ? String.valueOf(selectedCity.areaId) : "";

    // Set to 1 directly because meeting pages are 1-based; onLoadSuccess then moves it to 2 for
    // load-more.
    pageNum = 1;
    loadType = "load_pull_refresh";
    presenter.loadMeetingList(branchId, dateParam(selectedYear), dateParam(selectedMonth), countryId, provinceId, cityId, pageNum, 20);
  }

  /**
   * Maps the "全部" entry to an empty parameter and passes every other value as it is, e.g. "3"
   * stays "3".
   */
  private String dateParam(String value) {
    return "全部".equals(value) ? "" : value;
  }

  /**
   * Closes the popup, shows "全部时间" for an empty yearFilter or the year itself, reloads page one,
   * and tracks the label text just shown.
   */
  private void applyDateFilter() {
    if (filterPopup != null) filterPopup.dismiss();
    binding.layoutGuidelineFilter.tvFilterPubDate.setText(TextUtils.isEmpty(yearFilter) ? "全部时间" : yearFilter);
    reloadFirstPage();
    EventTracker.trackEvent(context, TrackEvents.GUIDELINE_FILTER_DATE, "指南-筛选-发布时间", "detail", binding.layoutGuidelineFilter.tvFilterPubDate.getText().toString());
  }

  /**
   * Closes the popup, labels the charge header from chargeType and categoryIndex and reloads page
   * one. E.g. "Y" with 3 gives "翻译", "N" with 0 gives "免费指南" and "N" with 2 gives "多选". The charge
   * and category radios only set fields, so the list changes only when this runs from the confirm
   * or reset button.
   */
  private void applyChargeFilter() {
    if (filterPopup != null) filterPopup.dismiss();
    String typeName;
    if (chargeType.equals("Y")) {
      typeName = categoryIndex == 0 ? "指南类型"
          : categoryIndex == 1 ? "指南"
          : categoryIndex == 2 ? "解读"
          : categoryIndex == 3 ? "翻译" : "中文指南";
    } else if (chargeType.equals("N")) {
      typeName = categoryIndex == 0 ? "免费指南" : "多选";
    } else {
      typeName = categoryIndex == 0 ? "VIP指南" : "多选";
    }
    binding.layoutGuidelineFilter.tvFilterCharge.setText(typeName);
    reloadFirstPage();
  }

  @Override
  public void onError(Throwable t) {

  }

  /**
   * Stops the spinner that matches loadType, clears the list for a first load or refresh, appends
   * the batch, and sets hasMore from its size: 20 rows give true and 7 give false, while
   * childIndex 1 or tab 7 always give false. pageNum moves on only for a non-empty batch.
   * "load_more" only follows a success that set hasMore, so items exists by then.
   */
  @Override
  public void onLoadSuccess(ArrayList<HomeSpecialization> data) {
    hasMore = false;
    if ("load_first".equals(loadType)) {
      binding.layoutList.layoutLoading.getRoot().setVisibility(View.GONE);
    } else if ("load_more".equals(loadType)) {
      binding.layoutList.recyclerView.loadMoreComplete();
    } else {
      binding.layoutList.recyclerView.refreshComplete();
    }
    if ("load_first".equals(loadType) || "load_pull_refresh".equals(loadType)) {
      if (items != null) {
        items.clear();
      } else {
        items = new ArrayList<>();
      }
    }
    if (data != null && data.size() > 0) {
      if (data.size() < 20) {
        hasMore = false;
      } else {
        hasMore = true;
      }
      if (childIndex == 1||pageIndex == 7) {//学术任职或知识库不翻页
        hasMore = false;
      }
      items.addAll(data);
      pageNum++;
    } else {
      hasMore = false;
    }

    // Load-more is switched off whenever hasMore is false, so the footer no longer asks for pages.
    binding.layoutList.recyclerView.setNoMore(!hasMore);
    if (!hasMore) {
      binding.layoutList.recyclerView.setLoadingMoreEnabled(false);
    } else {
      binding.layoutList.recyclerView.setLoadingMoreEnabled(true);
    }

    adapter.updateItems(items);
    updateEmptyView();
  }

  /**
   * A failed load-more turns load-more off and keeps pageNum and the rows; a failed first load or
   * refresh empties the list, so the empty view shows.
   */
  @Override
  public void onLoadFailed(Throwable t) {
    if ("load_first".equals(loadType)) {
      binding.layoutList.layoutLoading.getRoot().setVisibility(View.GONE);
    } else if ("load_more".equals(loadType)) {
      binding.layoutList.recyclerView.setLoadingMoreEnabled(false);
      binding.layoutList.recyclerView.loadMoreComplete();
    } else {
      binding.layoutList.recyclerView.refreshComplete();
    }
    if ("load_first".equals(loadType) || "load_pull_refresh".equals(loadType)) {
      if (items != null) {
        items.clear();
      } else {
        items = new ArrayList<>();
      }
      adapter.updateItems(items);
    }
    updateEmptyView();
  }

  /**
   * Runs only when the view exists and the lazyLoaded flag is set; it shows the loading layout,
   * which the first load callback hides, and requests page one.
   */
  @Override
  protected void onLazyLoad() {
    if (viewCreated && lazyLoaded) {
      binding.layoutList.layoutLoading.getRoot().setVisibility(View.VISIBLE);
      loadType = "load_first";
      pageNum = 0;//重置页码
      loadByPageIndex();

    }
  }

  /**
   * The empty layout shows while items is null or has no rows, including before the first result
   * arrives.
   */
  private void updateEmptyView() {
    if (items == null || items.size() == 0) {
      binding.layoutList.layoutEmpty.getRoot().setVisibility(View.VISIBLE);
    } else {
      binding.layoutList.layoutEmpty.getRoot().setVisibility(View.GONE);
    }
  }

  @Override
  protected SpecializationContract.Presenter createPresenter() {
    return new SpecializationContract.Presenter();
  }

  /**
   * Success is detected by the message containing "成功"; any other message is shown as a toast and
   * the row is left unchanged. On success the stored row's is_attention is flipped and the adapter
   * refreshed.
   */
  @Override
  public void onAttentionResult(String message) {
    if (!message.contains("成功")) {
      ToastUtil.show(context, message);
    } else {
      if (items.get(selectedPosition).is_attention == 0) {
        items.get(selectedPosition).is_attention = 1;
        ToastUtil.show(context, "成功关注");
      } else {
        items.get(selectedPosition).is_attention = 0;
        ToastUtil.show(context, "成功取消关注");
      }
      adapter.updateItems(items);
    }

  }

  @Override
  public void onReserveResult(int orderState) {
    if (orderState == 0) {
      items.get(selectedPosition).order_state = 1;
      adapter.updateItems(items);
      NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
      if (notificationManagerCompat.areNotificationsEnabled()) {
        ToastUtil.show(context, "成功预约");
      } else {
        showNotifyDialog();
      }
    } else {
      items.get(selectedPosition).order_state = 0;
      adapter.updateItems(items);
      ToastUtil.show(context, "成功取消预约");
    }
  }

  /**
   * Here an empty message means success, the reverse of onAttentionResult; a non-empty message is
   * only shown, and otherwise the stored row's is_focus is flipped.
   */
  @Override
  public void onFocusResult(String message) {
    if (!TextUtils.isEmpty(message)) {
      ToastUtil.show(context, message);
    } else {
      if (items.get(selectedPosition).is_focus == 0) {
        items.get(selectedPosition).is_focus = 1;
        ToastUtil.show(context, "成功关注");
      } else {
        items.get(selectedPosition).is_focus = 0;
        ToastUtil.show(context, "成功取消关注");
      }
      adapter.updateItems(items);
    }

  }

  /**
   * Builds the two-column year/month popup on the first call and only shows it again on later
   * calls. The listeners keep the years and months lists given at build time; YearFilterTask
   * clears and refills the same years list once it exists, so those references stay current.
   */
  private void showYearPopup(final ArrayList<String> years, final ArrayList<String> months) {
    if (years == null || months == null) return;
    if (yearMonthPopup == null) {
      yearMonthPopup = new PopupWindow(context);
      yearMonthPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
      yearMonthPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

      View regionView = LayoutInflater.from(context).inflate(R.layout.guideline_list_filter_region, null);
      ListView lvYear = regionView.findViewById(R.id.lv_first);
      ListView lvMonth = regionView.findViewById(R.id.lv_second);

      // Both default to the "全部" entry so the adapters underline it on the first show.
      if (TextUtils.isEmpty(selectedYear)) selectedYear = years.get(0);
      if (TextUtils.isEmpty(selectedMonth)) selectedMonth = months.get(0);

      yearAdapter = new TextFilterAdapter(context, 1, years);
      lvYear.setAdapter(yearAdapter);
      lvYear.setSelection(0);
      // The month column starts empty and fills once a real year is picked.
      monthAdapter = new TextFilterAdapter(context, 2, null);
      lvMonth.setAdapter(monthAdapter);
      lvYear.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          // Position 0 is "全部": both filters are cleared, the popup closes and the meetings reload
          // at once; any other year only fills the month column and waits for a month tap.
          selectedYear = years.get(position);
          if (position == 0) {
            monthAdapter.setItems(null);
            selectedYear = "";
            selectedMonth = "";
            yearMonthPopup.dismiss();
            binding.tvMeetingDate.setText("时间");
            binding.tvMeetingDate.setSelected(false);
            loadByRegionAndDate();
          } else {
            monthAdapter.setItems(months);
          }
          yearAdapter.notifyDataSetChanged();
          monthAdapter.notifyDataSetChanged();
        }
      });
      lvMonth.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          // A month tap counts only when a year is set; position 0 keeps the whole year, e.g. year
          // "2023" and position 3 give month "3" and the label "2023年3月".
          if (TextUtils.isEmpty(selectedYear)) return;
          if (position == 0) {
            selectedMonth = "";
            binding.tvMeetingDate.setText(selectedYear + "年");
          } else {
            selectedMonth = months.get(position);
            binding.tvMeetingDate.setText(selectedYear + "年" + selectedMonth + "月");
          }
          monthAdapter.notifyDataSetChanged();
          yearMonthPopup.dismiss();
          binding.tvMeetingDate.setSelected(true);
          loadByRegionAndDate();
        }
      });
      // 监听pop消失事件
      yearMonthPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
        // Posts "vGrayGone" to EventBus subscribers and hides the local mask, the reverse of the
        // "vGrayVisible" post made when the popup shows.
        public void onDismiss() {
          EventBus.getDefault().post("vGrayGone");
          binding.layoutList.viewGrayMask.setVisibility(View.GONE);
          binding.tvMeetingDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_filter_gray, 0);
          binding.tvMeetingDate.setSelected(false);
        }
      });

      yearMonthPopup.setContentView(regionView);
      yearMonthPopup.setOutsideTouchable(true);
      yearMonthPopup.setFocusable(true);
      // Black at alpha 0xB0, which is 176 of 255, behind the popup content.
      ColorDrawable backgroundDrawable = new ColorDrawable(0xB0000000);
      yearMonthPopup.setBackgroundDrawable(backgroundDrawable);
    }
    // Every call shows the popup below the meeting filter bar, highlights the date label and shows
    // the mask.
    yearMonthPopup.showAsDropDown(binding.layoutMeetingFilter);
    binding.tvMeetingDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_filter_gray_top, 0);
    binding.tvMeetingDate.setSelected(true);
    binding.layoutList.viewGrayMask.setVisibility(View.VISIBLE);
    EventBus.getDefault().post("vGrayVisible");
  }

  /**
   * Builds the three-column region popup on the first call and only shows it after that. The
   * province and city columns start from whatever lists exist then, often none, and the click
   * listeners are attached only when countries holds rows at build time.
   */
  private void showRegionPopup() {
    if (regionPopup == null) {
      regionPopup = new PopupWindow(context);
      regionPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
      regionPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

      View regionView = LayoutInflater.from(context).inflate(R.layout.guideline_list_filter_local, null);
      ListView lvCountry = regionView.findViewById(R.id.lv_first);
      ListView lvProvince = regionView.findViewById(R.id.lv_second);
      ListView lvCity = regionView.findViewById(R.id.lv_third);
      provinceAdapter = new ItemFilterAdapter(context, 2, provinces);
      lvProvince.setAdapter(provinceAdapter);
      cityAdapter = new ItemFilterAdapter(context, 3, cities);
      lvCity.setAdapter(cityAdapter);

      if (countries != null && countries.size() > 0) {
        // Starts on the first country, which loadByRegionAndDate sends as no country.
        selectedCountry = countries.get(0);
        countryAdapter = new ItemFilterAdapter(context, 1, countries);
        lvCountry.setAdapter(countryAdapter);
        lvCountry.setSelection(0);
        lvCountry.setOnItemClickListener(new AdapterView.OnItemClickListener() {
          @Override
          public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Any country pick clears the province and city levels; position 0 closes the popup
            // and reloads with no region, while another country requests its regions, and the
            // reply's data type ("province") decides that they fill the second column.
            Region region = countries.get(position);
            if (position == 0) {
              selectedCountry = null;
            } else {
              selectedCountry = region;
            }
            selectedProvince = null;
            selectedCity = null;
            // The lists are cleared in place before being handed back to the adapters, so both
            // columns show empty until the new reply arrives.
            if (provinces != null) provinces.clear();
            provinceAdapter.setItems(provinces);
            if (cities != null) cities.clear();
            cityAdapter.setItems(cities);

            countryAdapter.notifyDataSetChanged();
            provinceAdapter.notifyDataSetChanged();
            cityAdapter.notifyDataSetChanged();

            if (position == 0) {
              regionPopup.dismiss();
              binding.tvMeetingRegion.setText("全部");
              binding.tvMeetingRegion.setSelected(false);
              loadByRegionAndDate();
            } else {
              if (regionTask != null) regionTask.cancel(true);
              regionTask = new RegionFilterTask("country", region.areaId.intValue(), 1);
              regionTask.execute();
            }
          }
        });
        lvProvince.setOnItemClickListener(new AdapterView.OnItemClickListener() {
          @Override
          public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 keeps the country-level filter: the popup closes, the label shows the
            // country and the meetings reload. selectedCountry is non-null here because provinces
            // only load after a pick other than the first country. Any other province requests its
            // cities.
            Region region = provinces.get(position);
            selectedProvince = region;
            selectedCity = null;
            provinceAdapter.notifyDataSetChanged();

            if (position == 0) {
              regionPopup.dismiss();
              binding.tvMeetingRegion.setText(selectedCountry.name);
              binding.tvMeetingRegion.setSelected(true);
              loadByRegionAndDate();
            } else {
              // 获取市
              if (regionTask != null) regionTask.cancel(true);
              regionTask = new RegionFilterTask("province", region.areaId.intValue(), 1);
              regionTask.execute();
            }
          }
        });
        lvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
          @Override
          public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A city tap always closes the popup and reloads; position 0 labels the filter with
            // the province name, any other entry with the city name.
            Region region = cities.get(position);
            selectedCity = region;
            cityAdapter.notifyDataSetChanged();

            regionPopup.dismiss();
            if (position == 0) {
              binding.tvMeetingRegion.setText(selectedProvince.name);
            } else {
              binding.tvMeetingRegion.setText(region.name);
            }
            binding.tvMeetingRegion.setSelected(true);

            loadByRegionAndDate();
          }
        });
      }

      // 监听pop消失事件
      regionPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
        public void onDismiss() {
          EventBus.getDefault().post("vGrayGone");
          binding.layoutList.viewGrayMask.setVisibility(View.GONE);
          binding.tvMeetingRegion.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_filter_gray, 0);
          binding.tvMeetingRegion.setSelected(false);
        }
      });

      regionPopup.setContentView(regionView);
      regionPopup.setOutsideTouchable(true);
      regionPopup.setFocusable(true);
      ColorDrawable backgroundDrawable = new ColorDrawable(0xB0000000);
      regionPopup.setBackgroundDrawable(backgroundDrawable);
    }
    // Every call shows the popup below the meeting filter bar, highlights the region label and
    // shows the mask.
    regionPopup.showAsDropDown(binding.layoutMeetingFilter);
    binding.tvMeetingRegion.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_filter_gray_top, 0);
    binding.tvMeetingRegion.setSelected(true);
    binding.layoutList.viewGrayMask.setVisibility(View.VISIBLE);
    EventBus.getDefault().post("vGrayVisible");
  }

  /**
   * The first call builds the popup, its binding and all listeners, then shows it; later calls
   * close it if it is open, or show it with only the section that matches the tapped header's id.
   */
  private void showFilterPopup(final LinearLayout item) {
    if (filterPopup != null) {
      if (filterPopup.isShowing()) {
        filterPopup.dismiss();
      } else {
        if (item.getId() == R.id.guideline_list_filter_top) {
          filterBinding.layoutSort.setVisibility(View.VISIBLE);
          filterBinding.layoutPubDate.setVisibility(View.GONE);
          filterBinding.layoutCharge.setVisibility(View.GONE);
        } else if (item.getId() == R.id.guideline_list_filter_pub_date) {
          filterBinding.layoutSort.setVisibility(View.GONE);
          filterBinding.layoutPubDate.setVisibility(View.VISIBLE);
          filterBinding.layoutCharge.setVisibility(View.GONE);
        } else if (item.getId() == R.id.guideline_list_filter_charge) {
          filterBinding.layoutSort.setVisibility(View.GONE);
          filterBinding.layoutPubDate.setVisibility(View.GONE);
          filterBinding.layoutCharge.setVisibility(View.VISIBLE);
        }
        filterPopup.showAsDropDown(item);
        binding.layoutList.viewGrayMask.setVisibility(View.VISIBLE);
        EventBus.getDefault().post("vGrayVisible");
      }
    } else {
      filterPopup = new PopupWindow(context);
      filterBinding = GuideFilterBinding.inflate(LayoutInflater.from(context), null, false);

      // A sort change sets sortType, relabels the header, reloads page one and tracks the label;
      // the popup then closes whatever the id was.
      filterBinding.rgSort.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
          if (checkedId == R.id.guideline_list_filter_top_newest) {
            if (filterBinding.rbSortNewest.isChecked()) {
              sortType = 0;
              binding.layoutGuidelineFilter.tvFilterTop.setText("最新");
              reloadFirstPage();
              EventTracker.trackEvent(context, TrackEvents.GUIDELINE_FILTER, "指南-筛选-综合排序", "detail", binding.layoutGuidelineFilter.tvFilterTop.getText().toString());
            }
          } else if (checkedId == R.id.guideline_list_filter_top_hottest) {
            if (filterBinding.rbSortHottest.isChecked()) {
              sortType = 1;
              binding.layoutGuidelineFilter.tvFilterTop.setText("最热");
              reloadFirstPage();
              EventTracker.trackEvent(context, TrackEvents.GUIDELINE_FILTER, "指南-筛选-综合排序", "detail", binding.layoutGuidelineFilter.tvFilterTop.getText().toString());
            }
          }
          if (filterPopup != null) {
            filterPopup.dismiss();
          }
        }
      });
      // The three date groups act as one choice: a pick in one group clears the other two. A
      // callback whose id matches no button here, such as after clearCheck, only closes the popup.
      filterBinding.rgPubDateFirst.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
          if (checkedId == R.id.guideline_list_filter_pub_date_all) {
            if (filterBinding.rbPubDateAll.isChecked()) {
              yearFilter = "";
              applyDateFilter();
              filterBinding.rgPubDateSecond.clearCheck();
              filterBinding.rgPubDateThird.clearCheck();
            }
          } else if (checkedId == R.id.guideline_list_filter_pub_date_2024) {
            if (filterBinding.rbPubDate2024.isChecked()) {
              yearFilter = "2024";
              applyDateFilter();
              filterBinding.rgPubDateSecond.clearCheck();
              filterBinding.rgPubDateThird.clearCheck();
            }
          } else if (checkedId == R.id.guideline_list_filter_pub_date_2023) {
            if (filterBinding.rbPubDate2023.isChecked()) {
              yearFilter = "2023";
              applyDateFilter();
              filterBinding.rgPubDateSecond.clearCheck();
              filterBinding.rgPubDateThird.clearCheck();
            }
          }
          if (filterPopup != null) filterPopup.dismiss();
        }
      });
      // Second row of the same date choice; a pick here clears the first and third groups.
      filterBinding.rgPubDateSecond.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
          if (checkedId == R.id.guideline_list_filter_pub_date_2022) {
            if (filterBinding.rbPubDate2022.isChecked()) {
              yearFilter = "2022";
              applyDateFilter();
              filterBinding.rgPubDateFirst.clearCheck();
              filterBinding.rgPubDateThird.clearCheck();
            }
          } else if (checkedId == R.id.guideline_list_filter_pub_date_2021) {
            if (filterBinding.rbPubDate2021.isChecked()) {
              yearFilter = "2021";
              applyDateFilter();
              filterBinding.rgPubDateFirst.clearCheck();
              filterBinding.rgPubDateThird.clearCheck();
            }
          } else if (checkedId == R.id.guideline_list_filter_pub_date_2020) {
            if (filterBinding.rbPubDate2020.isChecked()) {
              yearFilter = "2020";
              applyDateFilter();
              filterBinding.rgPubDateFirst.clearCheck();
              filterBinding.rgPubDateThird.clearCheck();
            }
          }
          if (filterPopup != null) filterPopup.dismiss();
        }
      });
      // Third row of the same date choice; a pick here clears the first and second groups.
      filterBinding.rgPubDateThird.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
          if (checkedId == R.id.guideline_list_filter_pub_date_2019) {
            if (filterBinding.rbPubDate2019.isChecked()) {
              yearFilter = "2019";
              applyDateFilter();
              filterBinding.rgPubDateSecond.clearCheck();
              filterBinding.rgPubDateFirst.clearCheck();
            }
          } else if (checkedId == R.id.guideline_list_filter_pub_date_2018) {
            if (filterBinding.rbPubDate2018.isChecked()) {
              yearFilter = "2018";
              applyDateFilter();
              filterBinding.rgPubDateSecond.clearCheck();
              filterBinding.rgPubDateFirst.clearCheck();
            }
          } else if (checkedId == R.id.guideline_list_filter_pub_date_2017) {
            yearFilter = "2017";
            applyDateFilter();
            filterBinding.rgPubDateSecond.clearCheck();
            filterBinding.rgPubDateFirst.clearCheck();
          }
          if (filterPopup != null) filterPopup.dismiss();
        }
      });
      // The two category groups act as one choice (0 to 2 here, 3 and 4 in the second group); a
      // pick only sets categoryIndex and tracks it, and the list reloads when the confirm or reset
      // button calls applyChargeFilter.
      filterBinding.rgCategoryFirst.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
          if (checkedId == R.id.guideline_list_filter_category_guideline) {
            if (filterBinding.rbCategoryGuideline.isChecked()) {
              categoryIndex = 0;
              filterBinding.rgCategorySecond.clearCheck();
              EventTracker.trackEvent(context, TrackEvents.GUIDELINE_FILTER, "指南-筛选-文章类别", "detail", filterBinding.rbCategoryGuideline.getText().toString());
            }
          } else if (checkedId == R.id.guideline_list_filter_category_interpretation) {
            if (filterBinding.rbCategoryInterpretation.isChecked()) {
              categoryIndex = 1;
              filterBinding.rgCategorySecond.clearCheck();
              EventTracker.trackEvent(context, TrackEvents.GUIDELINE_FILTER, "指南-筛选-文章类别", "detail", filterBinding.rbCategoryInterpretation.getText().toString());
            }
          } else if (checkedId == R.id.guideline_list_filter_category_practice) {
            if (filterBinding.rbCategoryPractice.isChecked()) {
              categoryIndex = 2;
              filterBinding.rgCategorySecond.clearCheck();
              EventTracker.trackEvent(context, TrackEvents.GUIDELINE_FILTER, "指南-筛选-文章类别", "detail", filterBinding.rbCategoryPractice.getText().toString());
            }
          }
        }
      });
      filterBinding.rgCategorySecond.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
          if (checkedId == R.id.guideline_list_filter_category_english) {
            if (filterBinding.rbCategoryEnglish.isChecked()) {
              categoryIndex = 3;
              filterBinding.rgCategoryFirst.clearCheck();
              EventTracker.trackEvent(context, TrackEvents.GUIDELINE_FILTER, "指南-筛选-文章类别", "detail", filterBinding.rbCategoryEnglish.getText().toString());
            }
          } else if (checkedId == R.id.guideline_list_filter_category_abstract) {
            if (filterBinding.rbCategoryAbstract.isChecked()) {
              categoryIndex = 4;
              filterBinding.rgCategoryFirst.clearCheck();
              EventTracker.trackEvent(context, TrackEvents.GUIDELINE_FILTER, "指南-筛选-文章类别", "detail", filterBinding.rbCategoryAbstract.getText().toString());
            }
          }
        }
      });
      // Sets chargeType to "Y", "N" or "Z" and tracks the choice; nothing reloads until confirm or
      // reset.
      filterBinding.rgCharge.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
          if (checkedId == R.id.guideline_list_filter_charge_paid) {
            if (filterBinding.rbChargePaid.isChecked()) {
              chargeType = "Y";
              EventTracker.trackEvent(context, TrackEvents.GUIDELINE_FILTER, "指南-筛选-收费类型", "detail", filterBinding.rbChargePaid.getText().toString());
            }
          } else if (checkedId == R.id.guideline_list_filter_charge_free) {
            if (filterBinding.rbChargeFree.isChecked()) {
              chargeType = "N";
              EventTracker.trackEvent(context, TrackEvents.GUIDELINE_FILTER, "指南-筛选-收费类型", "detail", filterBinding.rbChargeFree.getText().toString());
            }
          } else if (checkedId == R.id.guideline_list_filter_charge_vip) {
            if (filterBinding.rbChargeVip.isChecked()) {
              chargeType = "Z";
              EventTracker.trackEvent(context, TrackEvents.GUIDELINE_FILTER, "指南-筛选-收费类型", "detail", filterBinding.rbChargeVip.getText().toString());
            }
          }
        }
      });

      //重置
      filterBinding.btnReset.setOnClickListener(new View.OnClickListener() {
        // performClick on the two default buttons runs their check listeners first, setting
        // chargeType to "Y" and categoryIndex to 0 before applyChargeFilter labels and reloads.
        // Sort and date choices are left as they are.
        @Override
        public void onClick(View v) {
          if (filterPopup != null) filterPopup.dismiss();
          filterBinding.rbChargePaid.performClick();
          filterBinding.rbCategoryGuideline.performClick();
          applyChargeFilter();
        }
      });
      //完成
      filterBinding.btnConfirm.setOnClickListener(new View.OnClickListener() {
        // Applies the chargeType and categoryIndex already chosen by the radios.
        @Override
        public void onClick(View v) {
          if (filterPopup != null) filterPopup.dismiss();
          applyChargeFilter();
        }
      });

      // The first opening also picks the visible section; the extra click listeners on the two
      // sort buttons are attached only when that first opening comes from the sort header. A click
      // listener fires even on a button that is already checked, which the group's change listener
      // does not.
      if (item.getId() == R.id.guideline_list_filter_top) {
        filterBinding.layoutSort.setVisibility(View.VISIBLE);
        filterBinding.layoutPubDate.setVisibility(View.GONE);
        filterBinding.layoutCharge.setVisibility(View.GONE);

        filterBinding.rbSortNewest.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            if (filterPopup != null) {
              filterPopup.dismiss();
            }
            sortType = 0;
            binding.layoutGuidelineFilter.tvFilterTop.setText("最新");
            reloadFirstPage();
          }
        });
        filterBinding.rbSortHottest.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            if (filterPopup != null) {
              filterPopup.dismiss();
            }
            sortType = 1;
            binding.layoutGuidelineFilter.tvFilterTop.setText("最热");
            reloadFirstPage();
          }
        });
      } else if (item.getId() == R.id.guideline_list_filter_pub_date) {
        filterBinding.layoutSort.setVisibility(View.GONE);
        filterBinding.layoutPubDate.setVisibility(View.VISIBLE);
        filterBinding.layoutCharge.setVisibility(View.GONE);
      } else if (item.getId() == R.id.guideline_list_filter_charge) {
        filterBinding.layoutSort.setVisibility(View.GONE);
        filterBinding.layoutPubDate.setVisibility(View.GONE);
        filterBinding.layoutCharge.setVisibility(View.VISIBLE);
      }

      filterPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
      filterPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
      View mView = filterBinding.getRoot();
      filterPopup.setContentView(mView);

      filterPopup.setOutsideTouchable(true);
      // Transparent, so the dimming comes from the shared gray mask instead of the popup.
      filterPopup.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.color.transparent, null));

      // 监听pop消失事件
      filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

        // Resets all three headers, whichever one opened the popup, and hides the mask.
        public void onDismiss() {
          binding.layoutList.viewGrayMask.setVisibility(View.GONE);
          EventBus.getDefault().post("vGrayGone");
          binding.layoutGuidelineFilter.tvFilterTop.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_filter_gray, 0);
          binding.layoutGuidelineFilter.tvFilterTop.setTextColor(context.getResources().getColor(R.color.text_color_gray));
          binding.layoutGuidelineFilter.tvFilterTop.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
          binding.layoutGuidelineFilter.tvFilterTop.setSelected(false);
          binding.layoutGuidelineFilter.tvFilterCharge.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_filter_gray, 0);
          binding.layoutGuidelineFilter.tvFilterCharge.setTextColor(context.getResources().getColor(R.color.text_color_gray));
          binding.layoutGuidelineFilter.tvFilterCharge.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
          binding.layoutGuidelineFilter.tvFilterCharge.setSelected(false);
          binding.layoutGuidelineFilter.tvFilterPubDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_filter_gray, 0);
          binding.layoutGuidelineFilter.tvFilterPubDate.setTextColor(context.getResources().getColor(R.color.text_color_gray));
          binding.layoutGuidelineFilter.tvFilterPubDate.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
          binding.layoutGuidelineFilter.tvFilterPubDate.setSelected(false);
        }
      });
      //设置可触
      filterPopup.setFocusable(true);
      filterPopup.update();

      filterPopup.showAsDropDown(item, 0, 0);
      binding.layoutList.viewGrayMask.setVisibility(View.VISIBLE);
      EventBus.getDefault().post("vGrayVisible");
    }
  }

  /**
   * The dialog is built once and reused; its confirm button opens the notification settings and
   * its cancel button shows a toast. It is only shown when not already showing.
   */
  private void showNotifyDialog() {
    if (notifyDialog == null) {
      notifyDialog = DialogUtils.createConfirmDialog(context,
          "会议预约成功",
          "开启通知权限，不错过精彩直播通知",
          null,
          "立即开启",
          "取消",
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              notifyDialog.dismiss();
              NotificationSettingsHelper.openSettings(context);
            }
          },
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              notifyDialog.dismiss();
              ToastUtil.show(context, "未开启通知权限");
            }
          });
    }
    if (!notifyDialog.isShowing()) notifyDialog.show();
  }

  /**
   * The popups are dismissed and nulled so a later call builds them again; binding is nulled after
   * super.onDestroy, and the notify dialog is dismissed but kept.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    if (yearMonthPopup != null) {
      yearMonthPopup.dismiss();
      yearMonthPopup = null;
    }
    if (regionPopup != null) {
      regionPopup.dismiss();
      regionPopup = null;
    }
    if (filterPopup != null) {
      filterPopup.dismiss();
      filterPopup = null;
    }
    if (notifyDialog != null) {
      notifyDialog.dismiss();
    }
    binding = null;
  }

  /**
   * Text column adapter for the year/month popup: mode 1 compares rows with selectedYear and mode
   * 2 with selectedMonth, both read from the enclosing fragment. getItem and getItemId are not
   * used by the click handlers, which index their source lists directly.
   */
  class TextFilterAdapter extends BaseAdapter {
    private Context context;
    private int mode;
    private ArrayList<String> items;

    TextFilterAdapter(Context context, int mode, ArrayList<String> items) {
      this.context = context;
      this.mode = mode;
      this.items = items;
    }

    /**
     * Does not notify the list; callers follow it with notifyDataSetChanged.
     */
    public void setItems(ArrayList<String> items) {
      this.items = items;
    }

    @Override
    public int getCount() {
      // A null list counts as zero rows, which is how the month column starts empty.
      return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
      return null;
    }

    @Override
    public long getItemId(int position) {
      return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      TextFilterHolder holder;
      if (convertView == null) {
        convertView = LayoutInflater.from(context).inflate(R.layout.guideline_list_filter_item, parent, false);
        holder = new TextFilterHolder();
        holder.title = convertView.findViewById(R.id.item_title);
        holder.divider = convertView.findViewById(R.id.item_divider);
        convertView.setTag(holder);
      } else {
        holder = (TextFilterHolder) convertView.getTag();
      }
      String childItem = items.get(position);
      holder.title.setText(childItem);
      // Only the selected row gets the underline, sized to the title's measured width; every other
      // row hides it but keeps its space.
      if (mode == 1) {
        if (selectedYear != null && selectedYear.equals(childItem)) {
          LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.divider.getLayoutParams();
          params.width = holder.title.getMeasuredWidth();
          holder.divider.setLayoutParams(params);

          holder.divider.setVisibility(View.VISIBLE);
          holder.title.setSelected(true);
        } else {
          holder.divider.setVisibility(View.INVISIBLE);
          holder.title.setSelected(false);
        }
      } else if (mode == 2) {
        if (selectedMonth != null && selectedMonth.equals(childItem)) {
          LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.divider.getLayoutParams();
          params.width = holder.title.getMeasuredWidth();
          holder.divider.setLayoutParams(params);

          holder.divider.setVisibility(View.VISIBLE);
          holder.title.setSelected(true);
        } else {
          holder.divider.setVisibility(View.INVISIBLE);
          holder.title.setSelected(false);
        }
      }
      return convertView;
    }

    class TextFilterHolder {
      private TextView title;
      private View divider;
    }
  }

  /**
   * Region column adapter: mode 1, 2 and 3 compare each row's areaId with equals against the
   * selected country, province and city.
   */
  class ItemFilterAdapter extends BaseAdapter {
    private Context context;
    private int mode;
    private ArrayList<Region> items;

    ItemFilterAdapter(Context context, int mode, ArrayList<Region> items) {
      this.context = context;
      this.mode = mode;
      this.items = items;
    }

    /**
     * Does not notify the list; callers follow it with notifyDataSetChanged.
     */
    public void setItems(ArrayList<Region> items) {
      this.items = items;
    }

    @Override
    public int getCount() {
      return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
      return null;
    }

    @Override
    public long getItemId(int position) {
      return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ItemFilterHolder holder;
      if (convertView == null) {
        convertView = LayoutInflater.from(context).inflate(R.layout.guideline_list_filter_item, parent, false);
        holder = new ItemFilterHolder();
        holder.title = convertView.findViewById(R.id.item_title);
        holder.divider = convertView.findViewById(R.id.item_divider);
        convertView.setTag(holder);
      } else {
        holder = (ItemFilterHolder) convertView.getTag();
      }
      Region childItem = items.get(position);
      holder.title.setText(childItem.name);

      // Unlike the text adapter, every row sizes its underline to the title's measured width
      // before deciding whether it is visible.
      LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.divider.getLayoutParams();
      params.width = holder.title.getMeasuredWidth();
      holder.divider.setLayoutParams(params);

      if (mode == 1) {
        if (selectedCountry != null && selectedCountry.areaId.equals(childItem.areaId)) {
          holder.divider.setVisibility(View.VISIBLE);
          holder.title.setSelected(true);
        } else {
          holder.divider.setVisibility(View.INVISIBLE);
          holder.title.setSelected(false);
        }
      } else if (mode == 2) {
        if (selectedProvince != null && selectedProvince.areaId.equals(childItem.areaId)) {
          holder.divider.setVisibility(View.VISIBLE);
          holder.title.setSelected(true);
        } else {
          holder.divider.setVisibility(View.INVISIBLE);
          holder.title.setSelected(false);
        }
      } else if (mode == 3) {
        if (selectedCity != null && selectedCity.areaId.equals(childItem.areaId)) {
          holder.divider.setVisibility(View.VISIBLE);
          holder.title.setSelected(true);
        } else {
          holder.divider.setVisibility(View.INVISIBLE);
          holder.title.setSelected(false);
        }
      }
      return convertView;
    }

    class ItemFilterHolder {
      private TextView title;
      private View divider;
    }
  }

  /**
   * Fetches the meeting year list: the network check runs on the UI thread before the call, the
   * request runs in the background only when a network exists, and the outcome is shown on the UI
   * thread.
   */
  class YearFilterTask extends AsyncTask<Object, Integer, String> {
    private Exception error;
    private boolean networkAvailable = false;
    private Integer paramType;

    YearFilterTask(Integer paramType) {
      this.paramType = paramType;
    }

    /**
     * A network type of 0 is handled as no connection, and doInBackground then skips the request.
     */
    @Override
    protected void onPreExecute() {
      //服务器连接不可用是不执行异步请求
      networkAvailable = NetworkUtil.getNetworkType(context) != 0;
    }

    @Override
    protected String doInBackground(Object... params) {
      String responseJson = null;
      try {
        if (networkAvailable) {
          responseJson = MeetingApi.getDateList(paramType);
        }
      } catch (Exception e) {
        error = e;
      }
      return responseJson;
    }

    @Override
    protected void onPostExecute(final String responseJson) {
      // An empty or null reply returns without a message; a non-empty err_msg is thrown so the
      // catch below shows the generic error toast, as does a reply without data_list.
      if (!networkAvailable) {//如果无网络连接，提示用户
        ToastUtil.show(context, "网络连接不可用，请稍后再试");
      } else if (error != null) {//出现错误
        ToastUtil.show(context, error.getMessage());
      } else {
        if (TextUtils.isEmpty(responseJson)) return;
        JSONObject jsonObject = null;
        try {
          jsonObject = new JSONObject(responseJson);
          //如果返回错误信息
          String errMsg = jsonObject.optString("err_msg");
          if (!TextUtils.isEmpty(errMsg)) {
            throw new Exception(errMsg);
          }
          //如果返回数组不为空
          JSONArray itemsArray = jsonObject.getJSONArray("data_list");
          if (itemsArray != null && itemsArray.length() > 0) {
            ArrayList<String> monthList;
            ArrayList<String> yearList = new ArrayList<>();
            // Each entry's "year" is collected in order, and years is rebuilt as "全部" plus the
            // years so far on every pass, so after the loop it holds, e.g., "全部", "2024", "2023"
            // for two entries. The same years instance is kept once it exists.
            for (int i = 0; i < itemsArray.length(); i++) {
              monthList = new ArrayList<>();
              JSONObject itemObj = itemsArray.optJSONObject(i);
              String year = itemObj.optString("year");
              JSONArray monthArray = itemObj.optJSONArray("month");
              yearList.add(year);
              //数据解析
              if (monthArray != null) {
                for (int j = 0; j < monthArray.length(); j++) {
                  monthList.add(monthArray.get(j).toString());
                }
              }
              if (years == null) {
                years = new ArrayList<>();
              } else {
                years.clear();
              }
              years.add("全部");
              years.addAll(yearList);
            }
          }
        } catch (Exception e) {
          ToastUtil.show(context, "网络异常");
        }
      }
    }
  }

  /**
   * Fetches one level of regions with the same network check, background call and error reporting
   * as YearFilterTask; the reply's data type, not the request's, decides which list it fills.
   */
  class RegionFilterTask extends AsyncTask<Object, Integer, String> {
    private Exception error;
    private boolean networkAvailable = false;
    private String regionType;
    private Integer parentId;
    private Integer pageNo;

    RegionFilterTask(String regionType, Integer parentId, Integer pageNo) {
      this.regionType = regionType;
      this.parentId = parentId;
      this.pageNo = pageNo;
    }

    @Override
    protected void onPreExecute() {
      //服务器连接不可用是不执行异步请求
      networkAvailable = NetworkUtil.getNetworkType(context) != 0;
    }

    @Override
    protected String doInBackground(Object... params) {
      String responseJson = null;
      try {
        if (networkAvailable) {
          responseJson = MeetingApi.getRegionList(regionType, parentId, pageNo);
        }
      } catch (Exception e) {
        error = e;
      }
      return responseJson;
    }

    @Override
    protected void onPostExecute(final String responseJson) {
      if (!networkAvailable) {//如果无网络连接，提示用户
        ToastUtil.show(context, "网络连接不可用，请稍后再试");
      } else if (error != null) {//出现错误
        ToastUtil.show(context, error.getMessage());
      } else {
        // An empty reply returns silently; a non-empty err_msg, a missing data object or a parse
        // failure ends in the generic error toast.
        if (TextUtils.isEmpty(responseJson)) return;
        JSONObject jsonObject = null;
        try {
          jsonObject = new JSONObject(responseJson);
          //如果返回错误信息
          String errMsg = jsonObject.optString("err_msg");
          if (!TextUtils.isEmpty(errMsg)) {
            throw new Exception(errMsg);
          }
          ArrayList<Region> regionArrayList = MeetingHelper.parseRegions(responseJson);
          JSONObject dataObject = jsonObject.optJSONObject("data");

          String regionType = dataObject.optString("type");
          if ("country".equals(regionType)) {
            //国家数据获取完，直接显示在筛选列表中
            countries = regionArrayList;
            // Country replies store the list and open the region popup, which builds its columns
            // on the first opening.
            showRegionPopup();
          } else if ("province".equals(regionType)) {
            // provinceAdapter exists here because a province reply only follows a country tap
            // inside the built popup.
            provinces = regionArrayList;
            provinceAdapter.setItems(provinces);
            provinceAdapter.notifyDataSetChanged();
            //省列表为空时直接按国家筛选
            if (provinces == null || provinces.size() == 0) {
              // With no provinces the pick ends at the country: the popup closes, the label shows
              // the country and the meetings reload.
              regionPopup.dismiss();
              binding.tvMeetingRegion.setText(selectedCountry.name);
              binding.tvMeetingRegion.setSelected(true);
              loadByRegionAndDate();
            }
          } else if ("city".equals(regionType)) {
            // cityAdapter exists here because a city reply only follows a province tap inside the
            // built popup.
            cities = regionArrayList;
            cityAdapter.setItems(cities);
            cityAdapter.notifyDataSetChanged();
            //市列表为空时直接按省筛选
            if (cities == null || cities.size() == 0) {
              // With no cities the pick ends at the province: the popup closes, the label shows
              // the province and the meetings reload.
              regionPopup.dismiss();
              binding.tvMeetingRegion.setText(selectedProvince.name);
              binding.tvMeetingRegion.setSelected(true);
              loadByRegionAndDate();
            }
          }
        } catch (Exception e) {
          ToastUtil.show(context, "网络异常");
        }
      }
    }
  }
}

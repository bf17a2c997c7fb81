/*
 * Shows a paged list of gift items fetched through GiftApi, with four header tabs (synthesis,
 * order quantity, gold coin, filter) that each reset paging and reload the list with a different
 * sort or filter. The request state lives in fragment fields: type, sort, sortAsc, cateId, the
 * gold range, orderByType, queryString and pageIndex. Handlers set those fields first and then
 * start a GiftLoadTask, which requests page pageIndex+1 of 20. The task replaces or appends
 * giftList and updates the paging, progress, no-network and no-data views. The filter tab first
 * fetches categories with GiftCategoryTask, then builds and shows a reusable PopupWindow whose
 * commit button reloads the list; GiftGoldTask fetches the user's gold balance on resume, which
 * decides whether that popup shows its exchange tabs. Starting arguments come from newInstance and
 * are read in onCreate; the first load goes through lazyLoad once the view exists and the fragment
 * is visible.
 */
package cn.dorvebex.android.gift.fragment;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.base.BaseLazyFragment;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.api.GiftApi;
import cn.dorvebex.android.mall.adapter.GiftListAdapter;
import cn.dorvebex.android.mall.model.GiftCategory;
import cn.dorvebex.android.mall.model.GiftItem;
import cn.dorvebex.android.mall.parser.GiftParser;
import cn.dorvebex.android.widget.RefreshHeaderView;

import com.nostra13.universalimageloader.core.ImageLoader;

import com.galvovik.listview.PagingListView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps list and filter state in plain fields shared with its inner tasks and listeners;
 * GiftLoadTask reads cateId, the gold range, orderByType, queryString and pageIndex from these
 * fields inside its background method, so they must be set before a task is started.
 */
public class GiftListFragment extends BaseLazyFragment {

    // 类型，缺省综合筛选 -- synthesis
    private String type;

    // 搜索关键词
    private String queryString;

    // 金币和分类排序类型
    String orderByType;

    // 金币起始数量
    int orderGoldStart;
    // 金币结束数量
    int orderGoldEnd;

    // 一级分类ID
    int cateId;

    // 综合，数量，金币排序字段
    String sort;
    /**
     * Each GiftLoadTask copies sort and sortAsc into its own fields when constructed, so changing
     * these afterwards does not affect a task already running.
     */
    String sortAsc;

    // Fragment所属Activity
    Activity activity;

    // 获取分类列表
    GiftCategoryTask categoryTask;

    // 用户账户积分
    int userGold;

    // 用户账户标识
    private String userToken;

    // Fragment是否加载标识
    private boolean isLoaded;

    /**
     * Only the latest loader is referenced, so onDestroy can cancel just that one; starting a new
     * loader overwrites the reference without cancelling an earlier one.
     */
    GiftLoadTask loadTask;

    // 当前页码
    private int pageIndex = 0;
    /**
     * Set by each successful list response: true only when a full page of 20 came back, and passed
     * to listView so it knows whether to ask for more.
     */
    boolean hasMore = false;

    // 查询用户积分
    private GiftGoldTask goldTask;

    /** 数据列表 */
    List<GiftItem> giftList;
    /**
     * Created in onCreateView while giftList is still null; GiftLoadTask hands it the real list
     * later through setData.
     */
    private GiftListAdapter adapter;

    // 顶部Tab
    private LinearLayout contentTabLayout;
    private TextView synthesisTab;
    private TextView orderQuantityTab;
    private TextView goldCoinTab;
    /**
     * Shows an up arrow after a click that leads to ascending sort, a down arrow for descending,
     * and the default image whenever another tab is selected.
     */
    private ImageView goldCoinIcon;

    // 筛选Tab
    TextView filterTab;
    // 筛选弹出框
    PopupWindow filterPopup;
    /**
     * Dim overlay shown while filterPopup is open; every dismissal (commit, outside touch, tapping
     * this view, onDestroy) hides it through the popup's dismiss listener.
     */
    View grayView;
    // 全部商品兑换
    TextView allGoodsTab;
    /**
     * These popup views stay null until showFilterPopup first builds the popup; updateAllGoodsMark
     * is only called from that method and its listeners, so it never sees them null.
     */
    TextView exchangeableTab;
    TextView unexchangeableTab;
    // 所有服务
    TextView serviceAllTab;
    /**
     * The three service tabs are single-select, and the choice is kept only as each view's
     * selected state plus its " √" mark.
     */
    TextView serviceJdTab;
    TextView serviceDorvebexTab;

    // 金币排序布局
    private LinearLayout goldLayout;
    // 积分升降序标识
    boolean goldSortAsc = false;
    // 全部商品选择标识
    Boolean allGoodsSelected = true;

    // Tab分类集合
    List<GiftCategory> categories;

    /**
     * PagingListView triggers the load-more callback; setHasMoreItems(false) in onCreateView keeps
     * it from paging before the first response arrives.
     */
    PagingListView listView;
    private View progressView;
    private LinearLayout noNetLayout;
    /**
     * noNetLayout appears when a loader starts without network, and tapping it retries the first
     * page; noDataLayout appears when a response leaves the list empty.
     */
    private LinearLayout noDataLayout;

    //下拉刷新
    public PtrFrameLayout refreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reads only the arguments that matter for the starting type; getArguments() must not be
        // null, and newInstance always sets it. For an unrecognised type, sort, sortAsc, cateId
        // and the gold range keep their defaults of null or 0.
        super.onCreate(savedInstanceState);
        // Preferences
        userToken = PrefsHolder.userPrefs.getString("user_token","");
        // Activity
        activity = getActivity();
        // 类型
        type = getArguments().getString("type");
        // A missing or empty type falls back to synthesis, so the synthesis branch below also
        // picks up cateid.
        if (TextUtils.isEmpty(type)) {
            type = "synthesis";
        }
        // 搜索关键词
        queryString = getArguments().getString("q");
        // 不同类型参数
        if ("synthesis".equals(type)) {
            // Tab综合
            // sort默认
            sort = null;
            sortAsc = null;
            // 一级分类id
            cateId = getArguments().getInt("cateid");
        } else if ("order_quantity".equals(type)) {
            // Tab数量
            // 排序字段
            sort = getArguments().getString("sort");
            // The quantity and gold tabs take their sort field and direction straight from the
            // caller; a missing key leaves them null.
            sortAsc = getArguments().getString("sortAsc");
        } else if ("gold_coin".equals(type)) {
            // Tab积分
            // 排序字段
            sort = getArguments().getString("sort");
            sortAsc = getArguments().getString("sortAsc");
        } else if ("filter".equals(type)) {
            // Tab筛选
            // sort默认
            sort = null;
            sortAsc = null;
            // 金币区间
            orderGoldStart = getArguments().getInt("gold_coin_start");
            // Bundle.getInt returns 0 for a missing key, so an absent bound becomes 0, the same
            // value the popup uses for an empty field.
            orderGoldEnd = getArguments().getInt("gold_coin_end");
            // 一级分类id
            cateId = getArguments().getInt("cateid");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Binds views, wires pull-to-refresh, the adapter and listeners, then sets isLoaded and
        // calls lazyLoad; views must exist before any GiftLoadTask runs because its callbacks
        // touch them directly.
        View view = inflater.inflate(R.layout.gift_list_fm, container, false);

        // 灰色View
        grayView = view.findViewById(R.id.v_gray);

        progressView = view.findViewById(R.id.progress);
        noNetLayout = (LinearLayout) view.findViewById(R.id.layout_no_net);
        noDataLayout = (LinearLayout) view.findViewById(R.id.layout_no_data);
        listView = (PagingListView) view.findViewById(R.id.paging_list_view);
        // Paging stays off until a response reports a full page.
        listView.setHasMoreItems(false);

        // 顶部Tab布局
        contentTabLayout = (LinearLayout) view.findViewById(R.id.layout_content_tab);
        synthesisTab = (TextView) view.findViewById(R.id.tv_header_tab_gift_all_goods_synthesis);
        orderQuantityTab = (TextView) view.findViewById(R.id.tv_header_tab_gift_all_goods_order_quantity);
        goldLayout = (LinearLayout) view.findViewById(R.id.layout_gift_all_goods_gold);
        goldCoinTab = (TextView) view.findViewById(R.id.tv_header_tab_gift_all_goods_gold_coin);
        goldCoinIcon = (ImageView) view.findViewById(R.id.iv_gift_all_goods_goin_coin);
        // 筛选Tab
        filterTab = (TextView) view.findViewById(R.id.tv_header_tab_gift_filter);

        //下拉刷新
        if (TextUtils.isEmpty(queryString)) {
            //Header
            RefreshHeaderView header = new RefreshHeaderView(activity);
            // The header gets 15dp of top padding, converted to pixels for the current screen.
            header.setPadding(0, NetworkUtil.dip2px(activity, 15.0F), 0, 0);
            header.setLastUpdateTimeRelateObject(this);
            // Pull-to-refresh is wired only when there is no search keyword; with a keyword
            // refreshLayout stays null, which is why GiftLoadTask checks it before calling
            // refreshComplete.
            refreshLayout = (PtrFrameLayout) view.findViewById(R.id.frame_pull_to_refresh);
            refreshLayout.setHeaderView(header);
            refreshLayout.addPtrUIHandler(header);
            refreshLayout.setPtrHandler(new PtrHandler() {
                @Override
                public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                    // Refresh may start only when the list cannot scroll further up, that is when
                    // its top is already showing; otherwise the gesture scrolls the list.
                    return !listView.canScrollVertically(-1);
                }

                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    // Starts the loader 1000 ms later on the frame's handler; it reuses the
                    // current sort fields, so a refresh keeps the active tab's order, and the
                    // loader ends the refresh animation in onPostExecute.
                    frame.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // 下拉刷新
                            pageIndex = 0;
                            loadTask = new GiftLoadTask("load_pull_refresh", sort, sortAsc);
                            loadTask.execute();
                        }
                    }, 1000);
                }
            });
        }

        // giftList may still be null here; the adapter receives the list only after the first
        // response.
        adapter = new GiftListAdapter(activity, giftList);
        // 设置图片显示参数
        adapter.setImageOptions(ImageLoader.getInstance());
        adapter.setDisplayMode(2);
        listView.setAdapter(adapter);

        // Only a synthesis start highlights a tab here; other starting types leave every tab
        // unselected until the user taps one.
        if ("synthesis".equals(type)) {
            // 综合Tab选中
            updateTabSelection(0);
        }
        // 监听器
        bindListeners();
        // Fragment是否加载
        isLoaded = true;
        // isLoaded is set just above, so if the fragment is already visible this starts the first
        // page now.
        lazyLoad();
        return view;
    }

    @Override
    public void onDestroy() {
        // cancel(true) interrupts the background call, and AsyncTask then skips onPostExecute, so
        // no callback touches views after the fragment is gone; only the most recent task of each
        // kind is cancelled.
        super.onDestroy();
        // 加载列表
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        // 用户积分
        if (goldTask != null) {
            goldTask.cancel(true);
            goldTask = null;
        }
        // 分类列表
        if (categoryTask != null) {
            categoryTask.cancel(true);
            categoryTask = null;
        }
        // Filter弹出窗
        if (filterPopup != null) {
            // dismiss() also runs the dismiss listener, which hides grayView.
            filterPopup.dismiss();
            filterPopup = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The token is re-read on every resume so a login made elsewhere is picked up; with no
        // token the balance is not fetched and userGold keeps its last value, 0 at first.
        userToken = PrefsHolder.userPrefs.getString("user_token","");
        if (!TextUtils.isEmpty(userToken)) {
            // 获取用户账户积分
            goldTask = new GiftGoldTask();
            goldTask.execute();
        }
        // 积分排序标识初始化
        goldSortAsc = false;
        allGoodsSelected = true;
    }

    /**
     * 初始更新筛选弹出框的已选标识
     */
    final void updateAllGoodsMark() {
        // Syncs the " √" suffix on the three goods tabs with their selected states. The mark is
        // only ever appended at the end, so removing it means dropping the last two characters:
        // "Exchangeable √" (14 chars) becomes substring(0, 12), "Exchangeable". The contains
        // checks keep repeated calls from adding a second mark or cutting real text.
        String all = allGoodsTab.getText().toString();
        String exchange = exchangeableTab.getText().toString();
        String unexchange = unexchangeableTab.getText().toString();
        if (allGoodsTab.isSelected()) {
            if (!all.contains(" √")) {
                allGoodsTab.setText(all + " √");
            }
            if (exchange.contains(" √")) {
                exchangeableTab.setText(exchange.substring(0, exchange.length() - 2));
            }
            if (unexchange.contains(" √")) {
                unexchangeableTab.setText(unexchange.substring(0, unexchange.length() - 2));
            }
        } else {
            // When "all" is not selected, each exchange tab gains or loses its mark on its own,
            // which also covers the case where neither exchange tab is selected.
            if (all.contains(" √")) {
                allGoodsTab.setText(all.substring(0, all.length() - 2));
            }
            if (exchangeableTab.isSelected() && !exchange.contains(" √")) {
                exchangeableTab.setText(exchange + " √");
            } else if (!exchangeableTab.isSelected() && exchange.contains(" √")) {
                exchangeableTab.setText(exchange.substring(0, exchange.length() - 2));
            }
            if (unexchangeableTab.isSelected() && !unexchange.contains(" √")) {
                unexchangeableTab.setText(unexchange + " √");
            } else if (!unexchangeableTab.isSelected() && unexchange.contains(" √")) {
                unexchangeableTab.setText(unexchange.substring(0, unexchange.length() - 2));
            }
        }
    }

    /**
     * 初始更新筛选弹出框的已选标识
     */
    final void updateServiceMark() {
        // Applies the same suffix logic to the service tabs, treating them as single-select: the
        // first selected tab in the order checked below gets the mark, and if none is selected no
        // text changes.
        String serviceAll = serviceAllTab.getText().toString();
        String serviceJd = serviceJdTab.getText().toString();
        String serviceDorvebex = serviceDorvebexTab.getText().toString();
        if (serviceAllTab.isSelected()) {
            if (!serviceAll.contains(" √")) {
                serviceAllTab.setText(serviceAll + " √");
            }
            if (serviceJd.contains(" √")) {
                serviceJdTab.setText(serviceJd.substring(0, serviceJd.length() - 2));
            }
            if (serviceDorvebex.contains(" √")) {
                serviceDorvebexTab.setText(serviceDorvebex.substring(0, serviceDorvebex.length() - 2));
            }
        } else if (serviceJdTab.isSelected()) {
            if (serviceAll.contains(" √")) {
                serviceAllTab.setText(serviceAll.substring(0, serviceAll.length() - 2));
            }
            if (!serviceJd.contains(" √")) {
                serviceJdTab.setText(serviceJd + " √");
            }
            if (serviceDorvebex.contains(" √")) {
                serviceDorvebexTab.setText(serviceDorvebex.substring(0, serviceDorvebex.length() - 2));
            }
        } else if (serviceDorvebexTab.isSelected()) {
            if (serviceAll.contains(" √")) {
                serviceAllTab.setText(serviceAll.substring(0, serviceAll.length() - 2));
            }
            if (serviceJd.contains(" √")) {
                serviceJdTab.setText(serviceJd.substring(0, serviceJd.length() - 2));
            }
            if (!serviceDorvebex.contains(" √")) {
                serviceDorvebexTab.setText(serviceDorvebex + " √");
            }
        }
    }

    final void showFilterPopup() {
        // The popup is built once and reused, so later calls only show it again; selections and
        // typed gold values carry over between openings, and exchange-tab visibility is decided
        // from userGold at build time, though GiftGoldTask can reveal those tabs later.
        if (filterPopup == null) {
            // 弹出框
            filterPopup = new PopupWindow(activity);
            filterPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            filterPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            View v = LayoutInflater.from(activity).inflate(R.layout.gift_filter_popup, null);
            // 积分和类别
            final EditText goldStartEt = (EditText) v.findViewById(R.id.et_gold_coin_start);
            final EditText goldEndEt = (EditText) v.findViewById(R.id.et_gold_coin_end);
            allGoodsTab = (TextView) v.findViewById(R.id.btn_gift_all_goods_all);
            exchangeableTab = (TextView) v.findViewById(R.id.btn_gift_all_goods_exchangeable);
            unexchangeableTab = (TextView) v.findViewById(R.id.btn_gift_all_goods_unexchangeable);
            // 所有服务
            serviceAllTab = (TextView) v.findViewById(R.id.btn_service_all);
            serviceJdTab = (TextView) v.findViewById(R.id.btn_service_jd);
            serviceDorvebexTab = (TextView) v.findViewById(R.id.btn_service_dorvebex);
            // 按钮
            Button resetBtn = (Button) v.findViewById(R.id.gift_all_goods_search_btn_reset);
            Button commitBtn = (Button) v.findViewById(R.id.gift_all_goods_search_btn_commit);

            // 默认选中全部服务
            serviceAllTab.setSelected(true);

            // 积分为0时隐藏兑换筛选
            if (userGold == 0) {
                exchangeableTab.setVisibility(View.INVISIBLE);
                unexchangeableTab.setVisibility(View.INVISIBLE);
            } else {
                exchangeableTab.setVisibility(View.VISIBLE);
                unexchangeableTab.setVisibility(View.VISIBLE);
            }

            // 全部商品兑换状态
            if (allGoodsSelected) {
                // 全部商品选中
                allGoodsTab.setSelected(true);
                exchangeableTab.setSelected(false);
                unexchangeableTab.setSelected(false);
            } else {
                allGoodsTab.setSelected(false);
                exchangeableTab.setSelected(true);
                unexchangeableTab.setSelected(false);
            }
            // 初始更新全部商品兑换标识
            updateAllGoodsMark();
            // 初始更新所有服务标识
            updateServiceMark();

            // 监听器
            // 全部商品
            allGoodsTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each goods tab selects itself and clears the other two, then refreshes the
                    // marks; allGoodsSelected only records whether "all" is the choice.
                    allGoodsSelected = true;
                    allGoodsTab.setSelected(true);
                    exchangeableTab.setSelected(false);
                    unexchangeableTab.setSelected(false);
                    updateAllGoodsMark();
                }
            });
            // 可兑换
            exchangeableTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    allGoodsSelected = false;
                    allGoodsTab.setSelected(false);
                    exchangeableTab.setSelected(true);
                    unexchangeableTab.setSelected(false);
                    updateAllGoodsMark();
                }
            });
            // 不可兑换
            unexchangeableTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    allGoodsSelected = false;
                    allGoodsTab.setSelected(false);
                    exchangeableTab.setSelected(false);
                    unexchangeableTab.setSelected(true);
                    updateAllGoodsMark();
                }
            });
            // 重置
            resetBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reset clears the inputs and selections but does not reload the list; apart
                    // from allGoodsSelected, the request fields change only on commit.
                    goldStartEt.setText("");
                    goldEndEt.setText("");

                    allGoodsSelected = true;
                    allGoodsTab.setSelected(true);
                    exchangeableTab.setSelected(false);
                    unexchangeableTab.setSelected(false);

                    serviceAllTab.setSelected(true);
                    serviceJdTab.setSelected(false);
                    serviceDorvebexTab.setSelected(false);

                    updateAllGoodsMark();
                    updateServiceMark();
                }
            });
            // 完成
            commitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 隐藏窗口
                    filterPopup.dismiss();
                    // 积分
                    String goldStart = goldStartEt.getText().toString();
                    // An empty field means 0 for that bound: start "100" with an empty end gives
                    // orderGoldStart 100 and orderGoldEnd 0. Non-numeric or overflowing text such
                    // as "99999999999" throws NumberFormatException, which shows a toast and skips
                    // the reload; the popup is already dismissed, and if only the end value was
                    // bad, orderGoldStart already holds the parsed start.
                    try {
                        if (!TextUtils.isEmpty(goldStart)) {
                            orderGoldStart = Integer.parseInt(goldStart);
                        } else {
                            orderGoldStart = 0;
                        }
                        String goldCount = goldEndEt.getText().toString();
                        if (!TextUtils.isEmpty(goldCount)) {
                            orderGoldEnd = Integer.parseInt(goldCount);
                        } else {
                            orderGoldEnd = 0;
                        }
                    } catch (NumberFormatException e) {
                        ToastUtil.show(activity, "金币数量无效");
                        return;
                    }
                    // 兑换类型
                    if (allGoodsSelected) {
                        // 全部商品
                        orderByType = null;
                    } else if (exchangeableTab.isSelected()) {
                        // 可兑换
                        orderByType = "hot";
                    } else if (unexchangeableTab.isSelected()) {
                        // 不可
                        orderByType = "hot|addTime";
                    }
                    // 刷新请求
                    type = "filter";
                    // If allGoodsSelected is false but neither exchange tab is selected,
                    // orderByType keeps its previous value. The sort fields are cleared so the
                    // filter load carries no sort.
                    sort = null;
                    sortAsc = null;
                    // 按条件重载
                    pageIndex = 0;
                    // cateId is not changed by the popup, so the reload keeps whatever category
                    // was last set from arguments or from the adapter's filter callback.
                    loadTask = new GiftLoadTask("load_first", null, null);
                    loadTask.execute();
                }
            });
            // 全部服务
            serviceAllTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Service tabs follow the same one-of-three pattern as the goods tabs.
                    serviceAllTab.setSelected(true);
                    serviceJdTab.setSelected(false);
                    serviceDorvebexTab.setSelected(false);
                    updateServiceMark();
                }
            });
            // 京东服务
            serviceJdTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    serviceAllTab.setSelected(false);
                    serviceJdTab.setSelected(true);
                    serviceDorvebexTab.setSelected(false);
                    updateServiceMark();
                }
            });
            // 医脉通服务
            serviceDorvebexTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    serviceAllTab.setSelected(false);
                    serviceJdTab.setSelected(false);
                    serviceDorvebexTab.setSelected(true);
                    updateServiceMark();
                }
            });

            // 显示
            filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    grayView.setVisibility(View.GONE);
                }
            });
            filterPopup.setContentView(v);
            // With the popup outside-touchable and focusable, a tap outside dismisses it and its
            // EditTexts can take keyboard input; ADJUST_RESIZE lets the window resize when the
            // keyboard appears.
            filterPopup.setOutsideTouchable(true);
            filterPopup.setFocusable(true);
            filterPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // 0xb0000000 is black with alpha 0xb0, about 69% opaque.
            filterPopup.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        }
        // The popup opens below the tab bar on every call, with grayView shown behind it; the
        // dismiss listener undoes both.
        filterPopup.showAsDropDown(contentTabLayout);
        grayView.setVisibility(View.VISIBLE);
    }

    /**
     * The four header tabs share clickListener, which tells them apart by view identity.
     */
    private void bindListeners() {
        // 综合
        synthesisTab.setOnClickListener(clickListener);
        // 数量
        orderQuantityTab.setOnClickListener(clickListener);
        // 金币
        goldLayout.setOnClickListener(clickListener);
        // 筛选
        filterTab.setOnClickListener(clickListener);
        // 分类筛选点击
        adapter.setOnFilterClickListener(new GiftListAdapter.FilterItemClickListener() {
            @Override
            public void onFilterClick(int goldStart, int goldEnd, int cateId) {
                // 重设pk筛选
                orderGoldStart = goldStart;
                orderGoldEnd = goldEnd;
                GiftListFragment.this.cateId = cateId;
                // 刷新请求
                type = "filter";
                sort = null;
                sortAsc = null;
                // 更新tab的选中状态
                updateTabSelection(3);
                // 按条件重载
                pageIndex = 0;
                loadTask = new GiftLoadTask("load_first", null, null);
                loadTask.execute();
            }
        });
        // 加载更多
        listView.setPagingableListener(new PagingListView.Pagingable() {
            @Override
            public void onLoadMoreItems() {
                // 加载更多
                loadTask = new GiftLoadTask("load_more", sort, sortAsc);
                loadTask.execute();
            }
        });
        // 无网络
        noNetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 刷新请求积分商城列表
                pageIndex = 0;
                // Retrying from the no-network view reloads page 1 with the active tab's sort.
                loadTask = new GiftLoadTask("load_first", sort, sortAsc);
                loadTask.execute();
            }
        });
        // 背景点击
        grayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // grayView is only made visible by showFilterPopup, so the popup already exists
                // whenever this can be tapped.
                filterPopup.dismiss();
            }
        });
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Every list-loading branch sets type and the sort fields, resets pageIndex and starts
            // a "load_first" loader, which shows the progress view and replaces the list when the
            // response arrives.
            if (v.equals(synthesisTab)) {
                // 综合
                type = "synthesis";
                updateTabSelection(0);
                sort = null;
                sortAsc = null;

                pageIndex = 0;
                loadTask = new GiftLoadTask("load_first", sort, sortAsc);
                loadTask.execute();
            } else if (v.equals(orderQuantityTab)) {
                // 数量
                type = "order_quantity";
                updateTabSelection(1);
                // The quantity tab always sorts by "score" in descending order.
                sort = "score";
                sortAsc = "desc";

                pageIndex = 0;
                loadTask = new GiftLoadTask("load_first", sort, sortAsc);
                loadTask.execute();
            } else if (v.equals(goldLayout)) {
                // 积分
                type = "gold_coin";
                // 更新tab选中状态
                updateTabSelection(2);
                // updateTabSelection(2) has already flipped goldSortAsc, so the direction uses the
                // new value: the first click after resume flips false to true, shows the up icon
                // and sends "asc"; the next click flips it back, shows the down icon and sends
                // "desc".
                sort = "exchange_gold";
                if (goldSortAsc) {
                    sortAsc = "asc";
                } else {
                    sortAsc = "desc";
                }

                // 显示progress，隐藏无网和无数据
				progressView.setVisibility(View.VISIBLE);
				// These views are reset before the loader runs, even when offline; onPreExecute
				// resets them only when a network is present.
				noNetLayout.setVisibility(View.GONE);
				noDataLayout.setVisibility(View.GONE);
                pageIndex = 0;
                loadTask = new GiftLoadTask("load_first", sort, sortAsc);
                loadTask.execute();
            } else if (v.equals(filterTab)) {
                // 筛选
                type = "filter";
                // The filter tab does not reload the list itself; it fetches categories, the popup
                // opens only after a non-empty list arrives, and the popup's commit button does
                // the reload.
                updateTabSelection(3);
                // 加载分类列表数据
                categoryTask = new GiftCategoryTask();
                categoryTask.execute();
            }
        }
    };

    /**
     * Fragment可见时加载数据
     */
    @Override
    protected void lazyLoad() {
        // Runs only when the view is built and the fragment is visible; pageIndex 0 means no page
        // has loaded yet, so becoming visible again after a successful load does not fetch again.
        if (isLoaded && isVisibleToUser) {
            if (pageIndex == 0) {
                // 刷新请求
                loadTask = new GiftLoadTask("load_first", sort, sortAsc);
                loadTask.execute();
            }
        }
    }

    /**
     * 设置tab切换
     * tab(0)--综合
     * tab(1)--数量
     * tab(2)--积分
     * tab(3)--筛选
     */
    final void updateTabSelection(int tab) {
        // 全部重置
        synthesisTab.setSelected(false);
        // All four tabs are cleared first, so tab values 0 to 3 end with exactly one selected and
        // any other value leaves none selected.
        orderQuantityTab.setSelected(false);
        goldCoinTab.setSelected(false);
        filterTab.setSelected(false);
        if (tab != 2) {
            // 刷新其它tab更新默认积分图标
            goldCoinIcon.setImageResource(R.drawable.gift_all_goods_gold_coin_default);
        }
        if (tab == 0) {
            synthesisTab.setSelected(true);
        } else if (tab == 1) {
            orderQuantityTab.setSelected(true);
        } else if (tab == 2) {
            goldCoinTab.setSelected(true);
            // Selecting tab 2 also toggles goldSortAsc and the icon, so each call flips the
            // direction; callers must call it once per click and read goldSortAsc afterwards.
            if (goldSortAsc) {
                goldCoinIcon.setImageResource(R.drawable.gift_all_goods_gold_coin_down);
                goldSortAsc = false;
            } else {
                goldCoinIcon.setImageResource(R.drawable.gift_all_goods_gold_coin_up);
                goldSortAsc = true;
            }
        } else if (tab == 3) {
            filterTab.setSelected(true);
        }
    }

    /**
     * 构造方法传递参数
     */
    public static GiftListFragment newInstance(String type, int s, int e, int c,
                                               String q, String orderBy, String sortAsc) {
        // Stores all seven values under the keys onCreate reads, but type decides which take
        // effect: "gold_coin" uses orderBy and sortAsc, while "filter" uses s, e and c; q is read
        // for every type.
        GiftListFragment fm = new GiftListFragment();
        Bundle b = new Bundle();
        // 金币起始
        b.putInt("gold_coin_start", s);
        // 金币结束
        b.putInt("gold_coin_end", e);
        // 分类
        b.putInt("cateid", c);
        // 类型
        b.putString("type", type);
        // 搜索
        b.putString("q", q);
        // 排序字段
        b.putString("sort", orderBy);
        // 排序方式
        b.putString("sortAsc", sortAsc);
        fm.setArguments(b);
        return fm;
    }

    /**
     * GetCategory礼品分类
     */
    class GiftCategoryTask extends AsyncTask<Object, Integer, String> {
        /**
         * The exception is stored here because doInBackground cannot show UI; onPostExecute
         * reports it on the main thread.
         */
        private Exception err;
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Object... objects) {
            String response = null;
            try {
                response = GiftApi.getGiftCategories();
            } catch (Exception e) {
                err = e;
            }
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            // Checks run in order: a thrown exception shows a toast, then a server err_msg shows a
            // toast, and only then does a non-empty data_list build the categories and open the
            // popup; an empty response or list does nothing visible.
            if (err != null) {
                ToastUtil.show(activity, err.getMessage());
            } else if (!TextUtils.isEmpty(s)) {
                try {
                    JSONObject json = new JSONObject(s);
                    // Within this block the local err holds the server's err_msg text, hiding the
                    // exception field of the same name.
                    String err = json.optString("err_msg");
                    if (!TextUtils.isEmpty(err)) {
                        ToastUtil.show(activity, err);
                    } else {
                        // 解析分类
                        JSONArray arr = json.optJSONArray("data_list");
                        if (arr != null && arr.length() != 0) {
                            // Each successful fetch replaces the whole category list.
                            categories = new ArrayList<GiftCategory>();
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject j = arr.getJSONObject(i);
                                GiftCategory category = new GiftCategory(j);
                                categories.add(category);
                            }
                            // 显示弹出窗
                            showFilterPopup();
                        }
                    }
                } catch (JSONException ex) {
                    ToastUtil.showWithType(activity, "网络异常", MessageType.NET);
                }

            }
        }
    }

    /**
     * 查询用户积分
     */
    class GiftGoldTask extends AsyncTask<Object, Integer, String> {
        private Exception err;
        /**
         * Network state is checked in onPreExecute on the main thread, and a network type of 0 is
         * treated as offline.
         */
        private boolean connected = false;

        @Override
        protected void onPreExecute() {
            connected = NetworkUtil.getNetworkType(activity) != 0;
        }

        @Override
        protected String doInBackground(Object... objects) {
            String s = null;
            try {
                if (connected) {
                    s = GiftApi.getUserGold(userToken);
                }
            } catch (Exception e) {
                err = e;
            }
            // A connected call that returns nothing is turned into a "server busy" error, so
            // onPostExecute shows a toast instead of doing nothing.
            if (connected && err == null && TextUtils.isEmpty(s)) {
                err = new Exception("服务器繁忙，请稍后再试");
            }
            return s;
        }

        @Override
        protected void onPostExecute(String s) {
            if (!connected) {
                ToastUtil.showWithType(activity, "网络连接不可用，请稍后再试", MessageType.NET);
            } else if (err != null) {
                ToastUtil.showWithType(activity, err.getMessage(), MessageType.NET);
            } else if (!TextUtils.isEmpty(s)) {
                try {

                    JSONObject obj = new JSONObject(s);
                    String errMsg = obj.optString("err_msg");
                    if (!TextUtils.isEmpty(errMsg)) {
                        ToastUtil.show(activity, errMsg);
                    } else {
                        // 用户积分
                        JSONObject data = obj.optJSONObject("data");
                        // A missing or empty "data" object returns quietly and leaves userGold
                        // unchanged.
                        if (data == null || data.length() == 0) {
                            return;
                        }
                        // optInt gives 0 when the key is missing or not numeric, which hides the
                        // exchange tabs in a popup built afterwards.
                        userGold = data.optInt("user_account_gold");
                        // A popup built while the balance was still 0 had its exchange tabs
                        // hidden. This shows both exchange tabs again once a balance is parsed.
                        if (filterPopup != null) {
                            // 可兑换 显示
                            View v = filterPopup.getContentView();
                            v.findViewById(R.id.btn_gift_all_goods_exchangeable).setVisibility(View.VISIBLE);
                            v.findViewById(R.id.btn_gift_all_goods_unexchangeable).setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    ToastUtil.showWithType(activity, "网络错误", MessageType.NET);
                }
            }
        }
    }

    /**
     * 加载礼品列表
     */
    class GiftLoadTask extends AsyncTask<Object, Integer, String> {
        /**
         * The sort and sortAsc fields here hide the fragment's fields of the same name and keep
         * the values passed at construction; every other request parameter is read from the
         * fragment when doInBackground runs.
         */
        private Exception err;
        private String loadType;
        private String sort;
        private String sortAsc;
        private boolean connected = false;

        /**
         * loadType is "load_first", "load_pull_refresh" or "load_more" and decides progress
         * display, page reset and whether the list is replaced or appended.
         */
        GiftLoadTask(String loadType, String sort, String sortAsc) {
            this.loadType = loadType;
            this.sort = sort;
            this.sortAsc = sortAsc;
        }

        @Override
        protected void onPreExecute() {
            // A first load shows the progress view, while pull-to-refresh hides it because the
            // refresh header is already animating; both reset pageIndex before doInBackground
            // reads it, and load-more leaves both alone. When offline nothing changes here.
            connected = NetworkUtil.getNetworkType(activity) != 0;
            if (connected) {
                if ("load_first".equals(loadType)) {
                    progressView.setVisibility(View.VISIBLE);
                    // 每次新请求重置为首页
                    pageIndex = 0;
                } else if ("load_pull_refresh".equals(loadType)) {
                    progressView.setVisibility(View.GONE);
                    // 每次新请求重置为首页
                    pageIndex = 0;
                }
                noNetLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.GONE);
            }
        }

        @Override
        protected String doInBackground(Object... objects) {
            String s = null;
            try {
                if (connected) {
                    // Pages are 1-based on the request and 0-based in pageIndex: with pageIndex 0
                    // this asks for page 1, 20 items per page.
                    s = GiftApi.getGiftList(cateId, orderGoldStart, orderGoldEnd, orderByType, queryString, sort, sortAsc, pageIndex + 1, 20);
                }
            } catch (Exception e) {
                err = e;
            }
            if (connected && err == null && TextUtils.isEmpty(s)) {
                err = new Exception("服务器繁忙，请稍后再试");
            }
            return s;
        }

        @Override
        protected void onPostExecute(String s) {
            // Progress and the refresh animation end on every outcome, including offline and
            // error.
            progressView.setVisibility(View.GONE);
            // 停止下拉
            if ( refreshLayout != null ) {
                refreshLayout.refreshComplete();
            }

            if (!connected) {
                noNetLayout.setVisibility(View.VISIBLE);
            } else if (err != null) {
                ToastUtil.showWithType(getActivity(), err.getMessage(), MessageType.NET);
            } else if (!TextUtils.isEmpty(s)) {

                ArrayList<GiftItem> list = null;
                try {
                    // 解析列表
                    list = GiftParser.parseGiftList(s);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // 首次和下拉，清理列表
                if ("load_first".equals(loadType) || "load_pull_refresh".equals(loadType)) {
                    if (giftList == null) {
                        giftList = new ArrayList<GiftItem>();
                    } else {
                        giftList.clear();
                    }
                }
                if (list != null && list.size() > 0) {
                    // A page of exactly 20 sets hasMore true even if it was the last one; the next
                    // load-more then returns nothing and sets it false.
                    if (list.size() < 20) {
                        hasMore = false;
                    } else {
                        hasMore = true;
                    }
                    giftList.addAll(list);
                    // 追加页码
                    pageIndex = pageIndex + 1;
                    // loadComplete gets only the newly fetched items; on an empty page it is not
                    // called, and setHasMoreItems(false) below stops paging.
                    listView.loadComplete(hasMore, list);
                } else {
                    hasMore = false;
                }
                // 从新设置分页参数
                listView.setHasMoreItems(hasMore);

                // The no-data view is not hidden here; it is hidden by the next connected loader's
                // onPreExecute or by a gold-tab click.
                if (giftList == null || giftList.size() == 0) {
                    // 无数据
                    noDataLayout.setVisibility(View.VISIBLE);
                }
                // 设置数据
                adapter.setData(giftList);
                // setData runs on every successful response, so the adapter always holds the same
                // list object that later pages are appended to.
                adapter.notifyDataSetChanged();
            }
        }
    }
}

/*
 * Shows the gift-exchange catalogue as one of four goods lists, each a GoodsListFragment placed in
 * R.id.layout_fragment under its own tag and swapped in when a header tab is clicked. A tab click
 * recolours the tabs and, for the gold tab, flips the sort direction. It then finds or creates
 * that tab's fragment and asks it to load with the activity's current goldStart, goldEnd and
 * cateId. The filter tab opens a popup whose category grid needs the categories fetched by
 * GoodsListTask first; its reset and commit buttons write the range, category and showAll back to
 * the activity and reload the filter list. AccountGoldTask fetches the user's gold on each resume
 * and decides whether the exchangeable choice is visible.
 */
package cn.dorvebex.android.gift.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.content.ContextCompat;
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
import cn.dorvebex.android.api.GiftApi;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.base.BaseFragmentActivity;
import cn.dorvebex.android.gift.adapter.GoodsAdapter;
import cn.dorvebex.android.gift.fragment.GoodsListFragment;
import cn.dorvebex.android.model2.GiftCategory;
import cn.dorvebex.android.view.ExpandGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼品兑换所有商品
 */
public class GiftAllGoodsListActivity extends BaseFragmentActivity {
    //排序选中填充色
    private static final int TEXT_SELECTED_COLOR = R.color.gift_text_blue_color;
    //排序默认填充色
    private static final int TEXT_DEFAULT_COLOR = R.color.gift_text_color_name;
    //fragment标签
    private static final String SYNTHESIS = "synthesis";
    /**
     * Each tag names the fragment a tab puts into R.id.layout_fragment. replace removes the
     * previous fragment and no back stack entry is added, so findFragmentByTag finds a tab's
     * fragment only while it is still the one attached, for example when the same tab is clicked
     * again.
     */
    private static final String ORDER_QUANTITY = "order_quantity";
    private static final String GOLD = "gold_coin";
    private static final String FILTER = "filter";
    //金币起始值
    private int goldStart = 0;
    //金币截止值
    private int goldEnd = 0;
    //金币asc
    private boolean goldSortAscending = false;
    //当前activity
    private Activity activity;
    //筛选popup
    private PopupWindow popupWindow;
    //筛选弹窗显示状态
    private boolean popupShowing = false;
    //选择类别id
    private int cateId;
    //登录token
    private String userToken;
    //是否全部
    private Boolean showAll = true;
    //账号金币数
    private int accountGold;
    //排序类型
    private String filterType;
    //商品类别集合
    private List<GiftCategory> goodsList;
    //相关task
    private GoodsListTask goodsListTask;
    /**
     * Kept so that onResume can cancel a balance request that is still running before it starts a
     * new one, and so that onDestroy can cancel it.
     */
    private AccountGoldTask accountGoldTask;
    //头部布局
    private LinearLayout header;
    //综合排序
    private TextView synthesisTab;
    //兑换量排序
    private TextView orderQuantityTab;
    //金币数布局
    private LinearLayout goldLayout;
    //金币数
    private TextView goldCoinTab;
    //金币数升降序图标
    private ImageView goldCoinIcon;
    //复合筛选
    private TextView filterTab;
    //fragment管理器
    private FragmentManager fragmentManager;

    /**
     * Reads the launch extras "type" and "cateid" (cateid defaults to 0) before building the tabs.
     * performClick then runs the same listener path as a user tap, and that path also adds the
     * first fragment.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.gift_all_goods_list);
        activity = this;
        fragmentManager = getSupportFragmentManager();
        //取得参数
        Intent intent = getIntent();
        if (intent != null) {
            filterType = intent.getStringExtra("type");
            cateId = intent.getIntExtra("cateid",0);
        }
        // The views must be found before bindTabClicks attaches listeners to them, and both steps
        // must finish before performClick below.
        initViews();
        bindTabClicks();
        // Only the FILTER type with a positive category opens the filter list directly. For
        // example, type "filter" with cateid 5 loads the filter fragment for category 5, while
        // cateid 0 falls back to the synthesis tab.
        if (FILTER.equals(filterType) && cateId > 0) {
            filterTab.performClick();
        } else {
            synthesisTab.performClick();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The token is re-read on every resume so a login made on another screen is picked up.
        // With an empty token no balance request runs, and accountGold keeps its last value, which
        // starts at 0.
        userToken = PrefsHolder.userPrefs.getString("user_token", "");
        if (!TextUtils.isEmpty(userToken)) {
            //获取用户账号金币
            if (accountGoldTask != null) {
                // Cancelling first keeps only one balance request alive, so a cancelled older task
                // does not deliver its reply in onPostExecute.
                accountGoldTask.cancel(true);
            }
            accountGoldTask = new AccountGoldTask();
            accountGoldTask.execute();
        }
        // Both flags go back to their defaults so the next gold click sorts ascending and the
        // popup starts on "all". The popup keeps its views between showings, so its two buttons
        // are reset here to match showAll.
        goldSortAscending = false;
        showAll = true;
        if (popupWindow != null) {
            View contentView = popupWindow.getContentView();
            contentView.findViewById(R.id.btn_gift_all_goods_all).setSelected(true);
            contentView.findViewById(R.id.btn_gift_all_goods_exchangeable).setSelected(false);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling both tasks stops their onPostExecute from toasting or opening the popup after
        // the activity is gone. The popup is dismissed so its window does not outlive the
        // activity.
        super.onDestroy();
        if (accountGoldTask != null) {
            accountGoldTask.cancel(true);
            accountGoldTask = null;
        }
        if (goodsListTask != null) {
            goodsListTask.cancel(true);
            goodsListTask = null;
        }
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
            popupShowing = false;
        }
        showAll = true;
    }


    /**
     * Sets up the title bar through the base-class helpers, then caches the header and the tab
     * views. The header is later the anchor for the filter popup.
     */
    private void initViews() {
        //初始化titleBar
        initHeader();
        //设置标题
        setHeaderTitle(getResources().getString(R.string.gift_all_googs_home_title));
        //默认初始化
        setHeaderBack();
        //筛选
        header = findViewById(R.id.header);
        synthesisTab = findViewById(R.id.tv_header_tab_gift_all_goods_synthesis);
        orderQuantityTab = findViewById(R.id.tv_header_tab_gift_all_goods_order_quantity);
        goldLayout = findViewById(R.id.layout_gift_all_goods_gold);
        goldCoinTab = findViewById(R.id.tv_header_tab_gift_all_goods_gold_coin);
        goldCoinIcon =findViewById(R.id.iv_gift_all_goods_goin_coin);
        filterTab = findViewById(R.id.tv_header_tab_gift_all_goods_filter);
    }

    /**
     * One shared listener serves all four tabs and dispatches on the view id, so the gold tab's
     * click target is goldLayout, not goldCoinTab.
     */
    private void bindTabClicks() {
        synthesisTab.setOnClickListener(tabClickListener);
        orderQuantityTab.setOnClickListener(tabClickListener);
        goldLayout.setOnClickListener(tabClickListener);
        filterTab.setOnClickListener(tabClickListener);

    }

    /**
     * 排序
     */
    View.OnClickListener tabClickListener = new View.OnClickListener() {
        // In each branch, isNew tells loadData whether the fragment was just created or reused.
        // loadData always receives the activity's current goldStart, goldEnd and cateId, so a
        // range and category set in the popup also apply to the synthesis, order-quantity and gold
        // lists.
        public void onClick(View view) {
            Fragment goodsListFragment;
            boolean isNew = true;
            // A transaction is opened on every click and committed at the end, even on the popup
            // path where nothing was added to it.
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            switch (view.getId()) {
                case R.id.tv_header_tab_gift_all_goods_synthesis:
                    updateTabColors(0);
                    goodsListFragment = fragmentManager.findFragmentByTag(SYNTHESIS);
                    if (goodsListFragment == null) {
                        goodsListFragment = GoodsListFragment.newInstance(SYNTHESIS, 0,0,0,null,null);
                    } else {
                        isNew = false;
                    }
                    ((GoodsListFragment)goodsListFragment).loadData(goldStart, goldEnd,cateId, isNew,null,null);
                    fragmentTransaction.replace(R.id.layout_fragment, goodsListFragment,SYNTHESIS);
                    break;
                case R.id.tv_header_tab_gift_all_goods_order_quantity:
                    updateTabColors(1);
                    goodsListFragment = fragmentManager.findFragmentByTag(ORDER_QUANTITY);
                    if (goodsListFragment == null) {
                        // The order-quantity list asks for "num" in descending order both when the
                        // fragment is created and when it is loaded.
                        goodsListFragment = GoodsListFragment.newInstance(ORDER_QUANTITY, 0,0,0,"num","DESC");
                        isNew = true;
                    } else {
                        isNew = false;
                    }
                    ((GoodsListFragment)goodsListFragment).loadData(goldStart, goldEnd,cateId, isNew,"num","DESC");
                    fragmentTransaction.replace(R.id.layout_fragment, goodsListFragment,ORDER_QUANTITY);
                    break;
                case R.id.layout_gift_all_goods_gold:
                    // updateTabColors flips goldSortAscending before it is read below. After
                    // onResume sets it to false, the first gold click sorts "ASC", the second
                    // "DESC", and so on.
                    updateTabColors(2);
                    goodsListFragment = fragmentManager.findFragmentByTag(GOLD);
                    if (goodsListFragment == null) {
                        goodsListFragment = GoodsListFragment.newInstance(GOLD, 0,0,0,"gold",goldSortAscending  ? "ASC" : "DESC");
                        isNew = true;
                    } else {
                        isNew = false;
                    }
                    ((GoodsListFragment)goodsListFragment).loadData(goldStart, goldEnd,cateId, isNew,"gold",goldSortAscending  ? "ASC" : "DESC");
                    fragmentTransaction.replace(R.id.layout_fragment, goodsListFragment,GOLD);
                    break;
                case R.id.tv_header_tab_gift_all_goods_filter:
                    updateTabColors(3);
                    // A non-empty filterType loads the filter list directly with cateId. After
                    // onCreate this can be any launch "type" extra, not only FILTER. Clearing
                    // filterType below means that later filter clicks open the popup instead.
                    if (!TextUtils.isEmpty(filterType)) {
                        goodsListFragment = fragmentManager.findFragmentByTag(FILTER);
                        if (goodsListFragment == null) {
                            goodsListFragment = GoodsListFragment.newInstance(FILTER, 0,0,cateId,null,null);
                        } else {
                            isNew = false;
                        }
                        ((GoodsListFragment)goodsListFragment).loadData(goldStart, goldEnd,cateId, isNew,null,null);
                        fragmentTransaction.replace(R.id.layout_fragment, goodsListFragment,FILTER);
                        filterType = null;
                    } else {
                        // The dismiss listener also clears popupShowing, so a popup closed by an
                        // outside touch does not leave this toggle out of step.
                        if (popupShowing) { // 显示标志为真，说明popup已经在显示
                            if (popupWindow != null) {
                                popupWindow.dismiss();
                                popupShowing = false;
                            }
                        } else {
                            // Categories are fetched only when none are cached, and GoodsListTask
                            // shows the popup itself once parsing succeeds. A second click while a
                            // fetch is running cancels it and starts a new one.
                            if (goodsList != null && goodsList.size() != 0) {
                                showFilterPopup();
                            }else {
                                if (goodsListTask != null) {
                                    goodsListTask.cancel(true);
                                }
                                goodsListTask = new GoodsListTask();
                                goodsListTask.execute();
                            }
                        }
                    }
                    break;
            }
            fragmentTransaction.commit();
        }
    };

    /**
     * 筛选列表点击tab改变颜色和图标
     *
     * @param selectId 点击的索引
     */
    private void updateTabColors(int selectId) {
        // Puts the three sort tabs back to the default colour, then colours the one given by
        // selectId (0 to 3). The coin icon returns to its default image for every tab except gold.
        int textDefaultColor = ContextCompat.getColor(activity, TEXT_DEFAULT_COLOR);
        int textSelectedColor = ContextCompat.getColor(activity, TEXT_SELECTED_COLOR);
        synthesisTab.setTextColor(textDefaultColor);
        orderQuantityTab.setTextColor(textDefaultColor);
        goldCoinTab.setTextColor(textDefaultColor);
        if (selectId != 2) {
            goldCoinIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.gift_all_goods_gold_coin_default));
        }

        if (selectId == 0) {
            synthesisTab.setTextColor(textSelectedColor);
        } else if (selectId == 1) {
            orderQuantityTab.setTextColor(textSelectedColor);
        } else if (selectId == 2) {
            goldCoinTab.setTextColor(textSelectedColor);
            // The flag flips on every gold click and the icon shows the new direction. From false
            // it becomes true with the up icon, which the caller turns into "ASC"; from true it
            // becomes false with the down icon, which gives "DESC".
            if (goldSortAscending) {
                goldCoinIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.gift_all_goods_gold_coin_down));
                goldSortAscending = false;
            } else {
                goldCoinIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.gift_all_goods_gold_coin_up));
                goldSortAscending = true;
            }
        } else if (selectId == 3) {
            filterTab.setTextColor(textSelectedColor);
        }
    }

    /**
     * 显示popup
     */
    private void showFilterPopup() {
        // GoodsListTask also calls this method directly, so the guard covers an empty category
        // list reaching here from either path.
        if (goodsList == null || goodsList.size() == 0) {
            showToast("礼品类别为空");
            return;
        }
        // Everything inside this block runs only the first time. After that the same popup is
        // shown again, keeping its fields, button states and category adapter, which holds
        // goodsList as it was when the popup was built.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(activity);
            //宽高
            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            View contentView = LayoutInflater.from(activity).inflate(R.layout.gift_all_goods_search_popup, null);
            // 全部、可兑换
            final Button allButton = contentView.findViewById(R.id.btn_gift_all_goods_all);
            final Button exchangeableButton = contentView.findViewById(R.id.btn_gift_all_goods_exchangeable);

            // A balance of 0 hides the exchangeable choice. This covers no login and a balance
            // request that has not finished yet; AccountGoldTask updates the button later if the
            // popup already exists.
            if (accountGold == 0) {
                exchangeableButton.setVisibility(View.INVISIBLE);
            } else {
                exchangeableButton.setVisibility(View.VISIBLE);
            }

            if (showAll) {
                allButton.setSelected(true);
                exchangeableButton.setSelected(false);
            } else {
                allButton.setSelected(false);
                exchangeableButton.setSelected(true);
            }
            // Both buttons run the same toggle, so a click on either one flips showAll and swaps
            // which button is selected. Exactly one of the pair stays selected.
            allButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (showAll) {
                        showAll = false;
                        allButton.setSelected(false);
                        exchangeableButton.setSelected(true);
                    } else {
                        showAll = true;
                        allButton.setSelected(true);
                        exchangeableButton.setSelected(false);
                    }
                }
            });
            exchangeableButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (showAll) {
                        showAll = false;
                        allButton.setSelected(false);
                        exchangeableButton.setSelected(true);
                    } else {
                        showAll = true;
                        allButton.setSelected(true);
                        exchangeableButton.setSelected(false);
                    }
                }
            });

            //查询条件
            final EditText goldStartEdit = contentView.findViewById(R.id.et_gold_coin_start);
            final EditText goldEndEdit = contentView.findViewById(R.id.et_gold_coin_end);
            ExpandGridView goodsListView = contentView.findViewById(R.id.gift_all_goods_category_list);
            // The adapter starts with the position of the current cateId selected, found by
            // findCategoryIndex.
            final GoodsAdapter goodsAdapter = new GoodsAdapter(activity,goodsList, findCategoryIndex());
            goodsAdapter.setOnCategoryClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The clicked view's tag holds its position in the list. The adapter marks
                    // that position as selected, and commit reads it back through getSelectedMap.
                    int cate = (int) v.getTag();
                    goodsAdapter.setSelectedPosition(cate);
                    goodsAdapter.notifyDataSetChanged();
                }

            });
            goodsListView.setAdapter(goodsAdapter);
            //重置、提交
            Button goodsReset = contentView.findViewById(R.id.gift_all_goods_search_btn_reset);
            Button goodsCommit = contentView.findViewById(R.id.gift_all_goods_search_btn_commit);
            //重置
            goodsReset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reset clears the range, the category, the launch type and the exchangeable
                    // choice, on both the activity fields and the popup views, then reloads the
                    // filter list with all zeros.
                    popupShowing = false;
                    goldStart = 0;
                    goldEnd = 0;
                    cateId = 0;
                    filterType = null;
                    showAll = true;
                    allButton.setSelected(true);
                    exchangeableButton.setSelected(false);
                    goldStartEdit.setText("");
                    goldEndEdit.setText("");
                    goodsAdapter.clearSelection();
                    goodsAdapter.notifyDataSetChanged();
                    // dismiss runs the dismiss listener, which undims the activity window before
                    // the list is reloaded.
                    popupWindow.dismiss();
                    Fragment goodsListFragment;
                    boolean isNew = true;
                    goodsListFragment = fragmentManager.findFragmentByTag(FILTER);
                    if (goodsListFragment == null) {
                        goodsListFragment = GoodsListFragment.newInstance(FILTER, goldStart,goldEnd,cateId,null,null);
                    } else {
                        isNew = false;
                    }
                    ((GoodsListFragment)goodsListFragment).loadData(goldStart, goldEnd,cateId, isNew,null,null);
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.layout_fragment, goodsListFragment,FILTER);
                    fragmentTransaction.commit();
                }
            });
            //提交
            goodsCommit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Fragment goodsListFragment;
                    // An empty or non-numeric field makes parseInt throw, and the empty catch
                    // leaves the earlier value in place. For example, a start of 100 from an
                    // earlier commit stays 100 when the start field is cleared.
                    try {
                        goldStart = Integer.parseInt(goldStartEdit.getText().toString());
                    } catch (Exception ex) {
                    }
                    try {
                        goldEnd = Integer.parseInt(goldEndEdit.getText().toString());
                    } catch (Exception ex) {
                    }
                    // When the exchangeable choice is selected and the balance is positive, the
                    // balance replaces the typed upper bound. For example, a balance of 350 with
                    // 1000 typed gives goldEnd 350.
                    if (!showAll && accountGold > 0) {
                        goldEnd = accountGold;
                    }
                    Map<String,Boolean> selMap = goodsAdapter.getSelectedMap();
                    //取第一个选中的类别
                    for (Map.Entry<String, Boolean> entry : selMap.entrySet()) {
                        if (entry.getValue()) {
                            cateId = goodsList.get(Integer.valueOf(entry.getKey())).cateId;
                            break;
                        }
                    }
                    popupShowing = false;
                    popupWindow.dismiss();
                    // Unlike the tab listener, isNew starts false here and becomes true only when
                    // the fragment has to be created.
                    boolean isNew = false;
                    goodsListFragment = fragmentManager.findFragmentByTag(FILTER);
                    if (goodsListFragment == null) {
                        goodsListFragment = GoodsListFragment.newInstance(FILTER, goldStart, goldEnd,cateId,null,null);
                        isNew = true;
                    }
                    ((GoodsListFragment)goodsListFragment).loadData(goldStart, goldEnd,cateId, isNew,null,null);
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.layout_fragment, goodsListFragment,FILTER);
                    fragmentTransaction.commit();
                }
            });

            popupWindow.setContentView(contentView);
            // 设置外部可点击
            popupWindow.setOutsideTouchable(true);
            // Focus lets the gold fields take typing. With outside touches enabled and a
            // background drawable set, a touch outside the popup dismisses it.
            popupWindow.setFocusable(true);
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // The content is measured with unspecified specs so that getMeasuredWidth is known
            // before the first show, where it serves as the horizontal offset.
            popupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            //动画
            popupWindow.setAnimationStyle(R.style.gift_all_goods_popup_animation);
            // 设置遮罩
            ColorDrawable dw= new ColorDrawable(0xb0000000);
            popupWindow.setBackgroundDrawable(dw);
            /**
             * 在dismiss中恢复透明度
             */
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                // Restores the window alpha and removes the dim flag set when the popup was shown.
                // It also clears popupShowing for dismissals that do not go through the click
                // handlers.
                public void onDismiss() {
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 1f;
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    getWindow().setAttributes(lp);
                    popupShowing = false;
                }
            });
        }
        // The popup is anchored below the header and shifted right by its own measured width. The
        // activity window is then dimmed to alpha 0.7 until the dismiss listener restores it.
        popupWindow.showAsDropDown(header, popupWindow.getContentView().getMeasuredWidth(), 0);
        WindowManager.LayoutParams lp2 = getWindow().getAttributes();
        lp2.alpha = 0.7f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp2);
        popupShowing = true;
    }

    /**
     * 初始化筛选弹窗中类别选中的索引
     * @return 选中索引
     */
    private int findCategoryIndex() {
        // Linear search for cateId in goodsList that falls back to position 0 on an empty list or
        // no match. For example, with category ids [0, 12, 7], cateId 7 gives 2 and cateId 9 gives
        // 0.
        int index = 0;
        if (goodsList == null || goodsList.size() == 0) {
            return index;
        }
        for (int i = 0; i < goodsList.size(); i ++) {
            GiftCategory category = goodsList.get(i);
            if (cateId == category.cateId) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * 查询礼品类别
     */
    class GoodsListTask extends AsyncTask<Object,Void,String> {
        /**
         * Set on the background thread and read in onPostExecute on the main thread.
         */
        private Exception error;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Object... params) {
            String response = null;
            try {
                // The exception is kept rather than thrown so that onPostExecute can toast its
                // message on the main thread.
                response = GiftApi.getGiftCategories();
            } catch (Exception ex) {
                error = ex;
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            if (error != null) {
                showToast(error.getMessage());
                return;
            }
            // An empty response ends the task quietly, and no popup appears.
            if (TextUtils.isEmpty(response)) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(response);
                String errMsg = jsonObject.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    showToast(errMsg);
                } else {
                    JSONArray dataArray = jsonObject.optJSONArray("data_list");
                    if (dataArray != null && dataArray.length() != 0) {
                        //整理数据
                        goodsList = new ArrayList<>();
                        GiftCategory entity = new GiftCategory();
                        entity.cateId = 0;
                        entity.cateName = "不限";
                        goodsList.add(entity);
                        for (int i = 0; i < dataArray.length() ; i ++) {
                            JSONObject data = dataArray.getJSONObject(i);
                            entity = new GiftCategory(data);
                            goodsList.add(entity);
                        }
                        // Opening the popup here finishes the filter-tab click that started the
                        // fetch.
                        showFilterPopup();
                    }
                }
            } catch (JSONException jsonException) {
                showToast("网络错误");
            }
        }
    }

    /**
     * 查询用户账号金币，是否显示可兑换商品
     */
    class AccountGoldTask extends AsyncTask<Object,Void,String> {
        private Exception error;
        private boolean connected = false;

        @Override
        protected void onPreExecute() {
            // Connectivity is checked on the main thread before the background work starts, and a
            // getNetworkType result of 0 counts as no connection.
            connected = NetworkUtil.getNetworkType(activity) != 0;
        }

        @Override
        protected String doInBackground(Object[] params) {
            String response = null;
            try {
                if (connected) {
                    response = GiftApi.getMyGold(userToken);
                }
            } catch (Exception e) {
                error = e;
            }

            // A connected request that neither threw nor returned text is turned into an error, so
            // onPostExecute shows a message instead of doing nothing.
            if (connected && error == null) {
                if (TextUtils.isEmpty(response)) {
                    error = new Exception("服务器繁忙，请稍后再试");
                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            // Checks run in a fixed order: no network first, then a stored error, then parsing of
            // a non-empty response.
            if (!connected) {
                showToast("网络连接不可用，请稍后再试");
            } else if (error != null) {
                showToast(error.getMessage());
            } else if (!TextUtils.isEmpty(response)) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String errMsg = jsonObject.optString("err_msg");
                    if (!TextUtils.isEmpty(errMsg)) {
                        showToast(errMsg);
                    } else {
                        JSONObject dataJson = jsonObject.optJSONObject("data");
                        if (dataJson != null && dataJson.length() != 0) {
                            // optInt gives 0 when the key is missing, and 0 hides the exchangeable
                            // choice both here and when the popup is first built.
                            accountGold = dataJson.optInt("user_account_gold");
                            // If the popup already exists, the exchangeable button's visibility
                            // follows the parsed balance.
                            if (popupWindow != null) {
                                //可兑换
                                View contentView = popupWindow.getContentView();
                                contentView.findViewById(R.id.btn_gift_all_goods_exchangeable).setVisibility(accountGold == 0 ? View.INVISIBLE : View.VISIBLE);
                            }
                        }
                    }
                } catch (JSONException jsonException) {
                    showToast("网络错误");
                }
            }
        }
    }
}

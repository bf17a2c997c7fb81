/*
 * Shows a paged, two-column grid of gifts from GiftApi, with header tabs for sorting and a popup
 * for sort order and gold-coin range filters. onCreate reads the arguments set by newInstance to
 * choose the list type and its initial sort, category and range. onCreateView wires the views and
 * then calls loadData, which starts a first-page LoadGiftsTask only when the view is built and the
 * base class's dataLoaded flag is set. LoadGiftsTask reads and updates pageIndex, hasMore and
 * giftList: it replaces the list on a first load or pull refresh and appends to it otherwise. On
 * each resume with a saved token, LoadGoldCoinTask refreshes userGold, which decides whether the
 * price sort options are shown. LoadFilterTask loads the categories and then opens the popup.
 */
package cn.dorvebex.android.gift.detail;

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

import com.nostra13.universalimageloader.core.ImageLoader;

import cn.dorvebex.android.R;
import cn.dorvebex.android.adapter2.GiftGridAdapter;
import cn.dorvebex.android.api.GiftApi;
import cn.dorvebex.android.base.LazyLoadFragment;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.model2.GiftCategory;
import cn.dorvebex.android.model2.GiftInfo;
import cn.dorvebex.android.shop.dialog.ShopResponseParser;
import cn.dorvebex.android.widget.RefreshHeaderView;

import com.galvovik.listview.PagingListView;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftListFragment extends LazyLoadFragment {
    private LinearLayout contentLayout;//无网络时显示，点击重新加载
    private LinearLayout emptyLayout;//没有数据的layout
    private TextView synthesisTab;
    private TextView quantityTab;
    private LinearLayout goldCoinLayout; // 金币
    private TextView goldCoinTab;
    private ImageView goldCoinArrow;
    TextView filterTab;
    PopupWindow sortPopup;
    TextView sortDefaultOption;
    TextView sortAscOption;
    TextView sortDescOption;
    TextView filterAllOption;
    TextView filterRangeOption;
    TextView filterThirdOption;
    Activity activity;
    private static final String PAGE_TYPE_LOAD_FIRST = "load_first";
    private static final String PAGE_TYPE_LOAD_PULL_REFRESH = "load_pull_refresh";
    /**
     * Number of pages appended since the last first load or refresh; each request asks for page
     * pageIndex+1, so 0 means page 1 comes next.
     */
    private int pageIndex = 0;
    /**
     * Set after each usable response: true only when a full page of 20 came back, false on a
     * short, empty or unparsable page.
     */
    boolean hasMore = false;
    /**
     * Set at the end of onCreateView so that loadData does nothing before the views exist.
     */
    private boolean initialized;
    /**
     * Read in onCreate and again on every resume; an empty value means the gold balance is not
     * fetched.
     */
    private String userToken;
    /**
     * Decides which arguments onCreate reads: synthesis, order_quantity, gold_coin or filter, with
     * synthesis used when empty. Any other value reads no sort, category or range.
     */
    private String listType;
    /**
     * Balance from LoadGoldCoinTask, 0 until it loads or when the field is missing; 0 hides both
     * price sort options in the popup.
     */
    int userGold;
    /**
     * Range sent with every list request; read from the arguments only for the filter type,
     * otherwise left at 0.
     */
    int goldCoinStart;
    int goldCoinEnd;
    /**
     * Category sent with every list request; read only for the synthesis and filter types,
     * otherwise 0.
     */
    private int cateId;
    String keyword;
    private String query;
    /**
     * Sort key and direction handed to LoadGiftsTask by loadData; null for the synthesis and
     * filter types.
     */
    String sortKey;
    String sortAsc;
    private LoadGoldCoinTask goldCoinTask;
    View.OnClickListener clickListener=new SortMenuClickListener(this);
    View maskView;
    private LinearLayout popupAnchor;
    /**
     * Flipped each time setTabSelected selects the gold coin tab, choosing between the up and down
     * arrows; onResume resets it to false.
     */
    boolean sortToggled=false;
    /**
     * Boxed and unboxed in showSortPopup; reset to true on every resume. True selects the default
     * option when the popup is built, false selects the ascending option.
     */
    Boolean sortDesc=true;
    /**
     * Null until the first usable response creates it; the adapter receives it at creation and
     * again through setItems after each load.
     */
    List<GiftInfo> giftList;
    /**
     * Replaced with a new list each time LoadFilterTask parses a non-empty category array.
     */
    List<GiftCategory> filterList;
    public PtrFrameLayout refreshLayout;
    private View progressView;
    PagingListView pagingList;
    private GiftGridAdapter giftAdapter;
    LoadGiftsTask loadTask;
    LoadFilterTask filterTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to an empty string when no token is stored.
        userToken = PrefsHolder.userPrefs.getString("user_token", "");
        activity = getActivity();
        // getArguments must not be null here, so the fragment has to be created through
        // newInstance.
        listType=getArguments().getString("type");
        if(TextUtils.isEmpty(listType)){
            listType="synthesis";
        }
        query=getArguments().getString("q");
        if("synthesis".equals(listType)){
            sortKey=null;
            sortAsc=null;
            cateId=getArguments().getInt("cateid");
        }else if("order_quantity".equals(listType)){
            // order_quantity and gold_coin take their sort key and direction from the arguments
            // but leave cateId and the range at 0.
            sortKey=getArguments().getString("sort");
            sortAsc=getArguments().getString("sortAsc");
        }else if("gold_coin".equals(listType)){
            sortKey=getArguments().getString("sort");
            sortAsc=getArguments().getString("sortAsc");
        }else if("filter".equals(listType)){
            sortKey=null;
            sortAsc=null;
            // Only the filter type reads the gold coin range, together with the category.
            goldCoinStart=getArguments().getInt("gold_coin_start");
            goldCoinEnd=getArguments().getInt("gold_coin_end");
            cateId=getArguments().getInt("cateid");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_gift_list, container, false);
        maskView = rootView.findViewById(R.id.mask_view);
        progressView = rootView.findViewById(com.shuyu.gsyvideoplayer.lib.R.id.progress);
        contentLayout = rootView.findViewById(R.id.layout_content);
        emptyLayout = rootView.findViewById(R.id.empty);
        pagingList = rootView.findViewById(R.id.paging_list);
        // Paging stays off until a loaded page reports whether more items exist.
        pagingList.setHasMoreItems(false);
        popupAnchor = rootView.findViewById(R.id.layout_header);
        synthesisTab = rootView.findViewById(R.id.synthesis_tab);
        quantityTab = rootView.findViewById(R.id.quantity_tab);
        goldCoinLayout = rootView.findViewById(R.id.gold_coin_filter);
        goldCoinTab = rootView.findViewById(R.id.gold_coin_tab);
        goldCoinArrow = rootView.findViewById(R.id.gold_coin_arrow);
        filterTab = rootView.findViewById(R.id.filter_tab);
        // Pull-to-refresh is wired only when there is no search query. With a query, refreshLayout
        // stays null and LoadGiftsTask skips refreshComplete.
        if (TextUtils.isEmpty(query)){
            RefreshHeaderView header = new RefreshHeaderView(activity);
            header.setPadding(0, NetworkUtil.dp2px(activity, 15.0F), 0, 0);
            header.setLastUpdateTimeRelateObject(this);
            refreshLayout=rootView.findViewById(R.id.gift_list_refresh_layout);
            refreshLayout.setHeaderView(header);
            refreshLayout.addPtrUIHandler(header);
            refreshLayout.setPtrHandler(new PullRefreshListener(this));
        }
        // When the view is first created, giftList is still null; the loaded list reaches the
        // adapter later through setItems.
        giftAdapter=new GiftGridAdapter(activity,giftList);
        giftAdapter.setImageLoader(ImageLoader.getInstance());
        giftAdapter.setColumnCount(2);
        pagingList.setAdapter(giftAdapter);
        // Only the synthesis type highlights a tab at start; the other types leave every tab
        // unselected.
        if("synthesis".equals(listType)){
            setTabSelected(0);
        }
        bindClicks();
        // initialized has to be set before loadData runs, because loadData returns early without
        // it.
        initialized = true;
        loadData();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Cancelling the tasks stops their onPostExecute from touching views after the fragment is
        // gone; the popup is dismissed and dropped for the same reason.
        super.onDestroy();
        if (loadTask!=null){
            loadTask.cancel(true);
            loadTask=null;
        }
        if (goldCoinTask!=null){
            goldCoinTask.cancel(true);
            goldCoinTask=null;
        }
        if (filterTask!=null){
            filterTask.cancel(true);
            filterTask=null;
        }
        if (sortPopup!=null){
            sortPopup.dismiss();
            sortPopup=null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume, so a token saved while the fragment was paused is picked up.
        userToken=PrefsHolder.userPrefs.getString("user_token", "");
        if (!TextUtils.isEmpty(userToken)){
            goldCoinTask=new LoadGoldCoinTask();
            goldCoinTask.execute();
        }
        // After a resume, the next gold coin tab selection shows the yellow down arrow, and
        // sortDesc goes back to true.
        sortToggled=false;
        sortDesc=true;
    }

    private void bindClicks(){
        // All four header tabs share the single clickListener instance.
        synthesisTab.setOnClickListener(clickListener);
        quantityTab.setOnClickListener(clickListener);
        goldCoinLayout.setOnClickListener(clickListener);
        filterTab.setOnClickListener(clickListener);
        giftAdapter.setOnItemClickListener(new GiftItemClickListener(this));
        pagingList.setPagingableListener(new LoadMoreListener(this));
        contentLayout.setOnClickListener(new ReloadClickListener(this));
        maskView.setOnClickListener(new PopupCloseClickListener(this));
    }

    /**
     * Marks the selected option by appending " √" (a space and the mark, two characters) and
     * removes the mark by dropping the last two characters, so the mark must sit at the end of the
     * text. Only the default and ascending options are touched: if default is not selected,
     * ascending gets the mark. Example: with default deselected, "Default √" becomes "Default" and
     * "Asc" becomes "Asc √".
     */
    final void updateSortLabels(){
        String defaultTxt=sortDefaultOption.getText().toString();
        String ascTxt=sortAscOption.getText().toString();
        if (sortDefaultOption.isSelected()){
            if (!defaultTxt.contains(" √")){
                sortDefaultOption.setText(defaultTxt+ " √");
            }
            if (ascTxt.contains(" √")){
                sortAscOption.setText(ascTxt.substring(0,ascTxt.length()-2));
            }
        }else{
            if (defaultTxt.contains(" √")){
                sortDefaultOption.setText(defaultTxt.substring(0,defaultTxt.length()-2));
            }
            if (!ascTxt.contains(" √")){
                sortAscOption.setText(ascTxt + " √");
            }
        }
    }

    /**
     * Uses the same two-character mark for the three filter options, checked in the order all,
     * range, third. The first selected option gets the mark and the other two lose it. If none is
     * selected, no label changes.
     */
    final void updateFilterLabels(){
        String allTxt=filterAllOption.getText().toString();
        String rangeTxt=filterRangeOption.getText().toString();
        String thirdTxt=filterThirdOption.getText().toString();
        if (filterAllOption.isSelected()){
            if (!allTxt.contains(" √")){
                filterAllOption.setText(allTxt+" √");
            }
            if (rangeTxt.contains(" √")){
                filterRangeOption.setText(rangeTxt.substring(0,rangeTxt.length()-2));
            }
            if (thirdTxt.contains(" √")){
                filterThirdOption.setText(thirdTxt.substring(0,thirdTxt.length()-2));
            }
        }else if (filterRangeOption.isSelected()){
            if (allTxt.contains(" √")){
                filterAllOption.setText(allTxt.substring(0,allTxt.length()-2));
            }
            if (!rangeTxt.contains(" √")){
                filterRangeOption.setText(rangeTxt+" √");
            }
            if (thirdTxt.contains(" √")){
                filterThirdOption.setText(thirdTxt.substring(0,thirdTxt.length()-2));
            }
        }else if (filterThirdOption.isSelected()){
            if (allTxt.contains(" √")){
                filterAllOption.setText(allTxt.substring(0,allTxt.length()-2));
            }
            if (rangeTxt.contains(" √")){
                filterRangeOption.setText(rangeTxt.substring(0,rangeTxt.length()-2));
            }
            if (!thirdTxt.contains(" √")){
                filterThirdOption.setText(thirdTxt+" √");
            }
        }
    }

    /**
     * The popup is built once and reused. Option selection from sortDesc therefore reflects its
     * value at the first show only; option visibility also follows userGold when the balance loads.
     */
    final void showSortPopup(){
        // Everything inside this block runs once per popup instance; onDestroy sets sortPopup back
        // to null.
        if (sortPopup==null){
            sortPopup = new PopupWindow(activity);
            sortPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            sortPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            View view=LayoutInflater.from(activity).inflate(R.layout.layout_sort_menu,null);
            // The two range fields are not stored on the fragment; only the reset and apply
            // listeners hold them.
            final EditText etMinGoldCoin=view.findViewById(R.id.et_min_gold_coin);
            final EditText etMaxGoldCoin=view.findViewById(R.id.et_max_gold_coin);
            sortDefaultOption=view.findViewById(R.id.sort_default_tab);
            sortAscOption =view.findViewById(R.id.sort_asc_tab);
            sortDescOption =view.findViewById(R.id.sort_desc_tab);
            filterAllOption =view.findViewById(R.id.filter_all_tab);
            filterRangeOption=view.findViewById(R.id.filter_range_tab);
            filterThirdOption =view.findViewById(R.id.filter_third_tab);
            Button btnReset=view.findViewById(R.id.btn_reset);
            Button btnFilterAll=view.findViewById(R.id.btn_filter_bottom);
            // "All" is the selected filter each time the popup is built.
            filterAllOption.setSelected(true);
            if (userGold==0){
                // INVISIBLE rather than GONE keeps the space of the hidden options in the layout.
                sortAscOption.setVisibility(View.INVISIBLE);
                sortDescOption.setVisibility(View.INVISIBLE);
            }else{
                sortAscOption.setVisibility(View.VISIBLE);
                sortDescOption.setVisibility(View.VISIBLE);
            }
            if(sortDesc){
                sortDefaultOption.setSelected(true);
                sortAscOption.setSelected(false);
                sortDescOption.setSelected(false);
            }else{
                sortDefaultOption.setSelected(false);
                sortAscOption.setSelected(true);
                sortDescOption.setSelected(false);
            }
            // The labels are updated after the selection states are set, because both update
            // methods read isSelected.
            updateSortLabels();
            updateFilterLabels();
            sortDefaultOption.setOnClickListener(new SortAscClickListener(this));
            sortAscOption.setOnClickListener(new SortDescClickListener(this));
            sortDescOption.setOnClickListener(new SortDefaultClickListener(this));
            btnReset.setOnClickListener(new ResetFilterClickListener(this,etMinGoldCoin,etMaxGoldCoin));
            btnFilterAll.setOnClickListener(new ApplyFilterClickListener(this,etMinGoldCoin,etMaxGoldCoin));
            filterAllOption.setOnClickListener(new SortAllClickListener(this));
            filterRangeOption.setOnClickListener(new SortJdClickListener(this));
            filterThirdOption.setOnClickListener(new OwnBrandClickListener(this));
            sortPopup.setOnDismissListener(new FilterPopupDismissListener(this));
            sortPopup.setContentView(view);
            sortPopup.setOutsideTouchable(true);
            // A focusable popup lets the range EditTexts take keyboard input; with outside touch
            // enabled, a tap outside dismisses it.
            sortPopup.setFocusable(true);
            sortPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            sortPopup.setBackgroundDrawable(new ColorDrawable(0xb0000000));//半透黑色
        }
        // Each call shows the popup under the header row. maskView covers the list meanwhile, and
        // tapping it is handled by PopupCloseClickListener.
        sortPopup.showAsDropDown(popupAnchor);
        maskView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void loadData() {
        // Fetches only when both flags are set and no page has been appended, so a fragment that
        // already has items does not refetch. If the first load came back empty, pageIndex is
        // still 0 and a later call loads again.
        if(initialized&&dataLoaded){
            if(pageIndex==0){
                loadTask=new LoadGiftsTask(PAGE_TYPE_LOAD_FIRST,sortKey,sortAsc);
                loadTask.execute();
            }
        }
    }

    /**
     * Tab indexes are 0 synthesis, 1 quantity, 2 gold coin and 3 filter. Every index except 2
     * resets the gold coin arrow to the plain down icon. Index 2 flips sortToggled on each call:
     * the first call after a resume shows the yellow down arrow, the next shows the up arrow.
     */
    final void setTabSelected(int tab){
        synthesisTab.setSelected(false);
        quantityTab.setSelected(false);
        goldCoinTab.setSelected(false);
        if (tab!=2){
            goldCoinArrow.setImageResource(R.mipmap.icon_down);
        }
        if(tab==0){
            synthesisTab.setSelected(true);
        }else if(tab==1){
            quantityTab.setSelected(true);
        }else if(tab==2){
            goldCoinTab.setSelected(true);
            if (sortToggled){
                goldCoinArrow.setImageResource(R.mipmap.icon_up);
                sortToggled=false;
            }else{
                goldCoinArrow.setImageResource(R.mipmap.icon_down_yellow);
                sortToggled=true;
            }
        }else if(tab==3){
            filterTab.setSelected(true);
        }
    }

    /**
     * Fetches one page of 20 gifts. The sort key and direction are fixed at construction;
     * category, range, keyword, query and page are read from the fragment when the request runs.
     * onPreExecute resets pageIndex to 0 for a first load or pull refresh, before doInBackground
     * reads it.
     */
    class LoadGiftsTask extends AsyncTask<Object, Integer, String> {
        private String loadMode;
        private String sortKey,sortAsc;
        private Exception error;
        /**
         * Set by the network check in onPreExecute, not by the request result; false skips the
         * request.
         */
        private boolean succeeded = false;
        LoadGiftsTask(String loadMode,String sortKey,String sortAsc){
            this.loadMode = loadMode;
            this.sortKey=sortKey;
            this.sortAsc=sortAsc;
        }

        @Override
        protected String doInBackground(Object... arg0) {
            String out = null;
            try {
                if(succeeded){
                    // Requests the page after the last appended one: with pageIndex 2, this asks
                    // for page 3 with size 20.
                    out=GiftApi.getGiftList(cateId,goldCoinStart,goldCoinEnd,keyword,query,sortKey,sortAsc,pageIndex+1,20);
                }
            } catch (Exception e) {
                error=e;
            }
            return out;
        }

        @Override
        protected void onPostExecute(String result) {
            // Progress is hidden and the refresh completed on every outcome, before any of the
            // early returns below.
            progressView.setVisibility(View.GONE);
            if (refreshLayout!=null){
                refreshLayout.refreshComplete();
            }

            // With no network the reload layout is shown and the current list is kept.
            if(!succeeded){
                contentLayout.setVisibility(View.VISIBLE);
                //网络异常提示
                return;
            }

            if(error!=null){
                //客户端请求异常
                ToastUtil.showToast(getActivity(), error.getMessage(), MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(result)) {
                return;
            }
            // A parse failure is only logged, and the response is then handled as an empty page.
            List<GiftInfo> gifts=null;
            try {
                gifts=ShopResponseParser.parseMessages(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only a first load or pull refresh replaces the list; other modes append. The clear
            // happens only after a non-empty response arrived, so the earlier returns leave the
            // old items on screen.
            if(PAGE_TYPE_LOAD_FIRST.equals(loadMode)||PAGE_TYPE_LOAD_PULL_REFRESH.equals(loadMode)){
                if(giftList==null){
                    giftList=new ArrayList<>();
                }else{
                    giftList.clear();
                }
            }
            // Example: 20 items set hasMore to true and move pageIndex from 0 to 1; 7 items set
            // hasMore to false. An empty or unparsable page leaves pageIndex unchanged.
            if(gifts!=null&&gifts.size()>0){
                if(gifts.size()<20){
                    hasMore=false;
                }else{
                    hasMore=true;
                }
                giftList.addAll(gifts);
                //下一页页码
                pageIndex++;
                pagingList.onFinishLoading(hasMore, gifts);
            }else{
                hasMore = false;
            }
            pagingList.setHasMoreItems(hasMore);
            // The empty layout appears only when nothing is listed at all, not when a later page
            // comes back empty.
            if(giftList==null||giftList.size()==0){
                emptyLayout.setVisibility(View.VISIBLE);
            }
            // setItems passes the fragment's own list, which may have been created just above.
            giftAdapter.setItems(giftList);
            giftAdapter.notifyDataSetChanged();
        }

        @Override
        protected void onPreExecute() {
            // A network type of 0 marks the task as failed before any request is made.
            succeeded = NetworkUtil.getNetworkType(activity) != 0;
            if(succeeded){
                // A first load shows the progress view while a pull refresh keeps it hidden; any
                // other mode keeps the current pageIndex.
                if(PAGE_TYPE_LOAD_FIRST.equals(loadMode)){
                    progressView.setVisibility(View.VISIBLE);
                    pageIndex=0;
                }else if(PAGE_TYPE_LOAD_PULL_REFRESH.equals(loadMode)){
                    progressView.setVisibility(View.GONE);
                    pageIndex=0;
                }
                // The reload and empty layouts are hidden only when a request will actually be
                // made.
                contentLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fetches the gift categories, stores them in filterList and then opens the sort popup. A
     * request error, a server err_msg or malformed JSON shows a toast instead, and the popup opens
     * only after every category has been parsed.
     */
    class LoadFilterTask extends AsyncTask<Object, Integer, String> {
        private Exception error;

        @Override
        protected String doInBackground(Object... arg0) {
            String out = null;
            try {
                out=GiftApi.getGiftCategories();
            } catch (Exception e) {
                error=e;
            }
            return out;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(String result) {
            if(error!=null){
                //客户端请求异常
                ToastUtil.showToast(activity, error.getMessage());
                return;
            }
            if (TextUtils.isEmpty(result)) {
                return;
            }
            try{
                JSONObject jsonObject = new JSONObject(result);
                // optString returns an empty string when err_msg is absent, so a missing key does
                // not count as an error.
                String errMsg = jsonObject.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    //服务器返回错误信息
                    ToastUtil.showToast(activity, errMsg);
                    return;
                }
                JSONArray items =jsonObject.optJSONArray("data_list");
                // A missing or empty data_list returns quietly, without a toast and without
                // opening the popup.
                if (items==null||items.length()==0){
                    return;
                }
                filterList=new ArrayList<>();
                for(int i=0;i<items.length();i++){
                    JSONObject item=items.getJSONObject(i);
                    GiftCategory cate = new GiftCategory(item);
                    filterList.add(cate);
                }
                showSortPopup();
            }catch (JSONException e) {
                ToastUtil.showToast(activity, "网络异常", MessageType.NET);
            }
        }
    }

    /**
     * Fetches the user's gold balance with userToken and stores it in userGold. Unlike the list
     * task, it shows a toast when there is no connection.
     */
    class LoadGoldCoinTask extends AsyncTask<Object, Integer, String> {
        private Exception error;
        private boolean succeeded = false;

        @Override
        protected void onPreExecute() {
            succeeded = NetworkUtil.getNetworkType(activity) != 0;
        }

        @Override
        protected String doInBackground(Object... arg0) {
            String out = null;
            try {
                if(succeeded){
                    out = GiftApi.getMyGold(userToken);
                }
            } catch (Exception e) {
                error=e;
            }
            return out;
        }

        @Override
        protected void onPostExecute(String result) {
            if (!succeeded) {
                //网络异常提示
                ToastUtil.showToast(activity, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
            if (error != null) {
                //客户端请求异常
                ToastUtil.showToast(activity, error.getMessage(), MessageType.NET);
                return;
            }

            if (TextUtils.isEmpty(result)) {
                return;
            }
            try{
                JSONObject jsonObject = new JSONObject(result);
                String errMsg = jsonObject.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    //服务器返回错误信息
                    ToastUtil.showToast(activity, errMsg);
                    return;
                }
                JSONObject dataObj =jsonObject.optJSONObject("data");
                // A missing or empty data object leaves userGold at its previous value.
                if (dataObj==null||dataObj.length()==0){
                    return;
                }
                // optInt gives 0 when the field is absent, which hides the price sort options.
                userGold=dataObj.optInt("user_account_gold");
                // For a popup that already exists, both price sort options follow the balance.
                if(sortPopup!=null){
                    View popupView =sortPopup.getContentView();
                    int visibility=userGold==0?View.INVISIBLE:View.VISIBLE;
                    popupView.findViewById(R.id.sort_asc_tab).setVisibility(visibility);
                    popupView.findViewById(R.id.sort_desc_tab).setVisibility(visibility);
                }
            }catch (JSONException e) {
                ToastUtil.showToast(activity, "网络错误", MessageType.NET);
            }
        }
    }

    /**
     * @param cateId 分类ID
     * @param query 商品名称
     * @param sort 排序
     * @param sortAsc 排序倒序还是正序
     */
    public static GiftListFragment newInstance(String listType,int goldCoinStart,int goldCoinEnd,int cateId,String query,String sort,String sortAsc){
        // Every value is stored as given. onCreate reads only the ones its list type uses, so a
        // gold_coin fragment, for example, ignores cateId and the range.
        GiftListFragment fragment=new GiftListFragment();
        Bundle bundle=new Bundle();
        bundle.putInt("gold_coin_start",goldCoinStart);
        bundle.putInt("gold_coin_end",goldCoinEnd);
        bundle.putInt("cateid",cateId);
        // A null or empty type becomes synthesis in onCreate.
        bundle.putString("type",listType);
        bundle.putString("q",query);
        bundle.putString("sort",sort);
        bundle.putString("sortAsc",sortAsc);
        fragment.setArguments(bundle);
        return fragment;
    }
}

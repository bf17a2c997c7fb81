/*
 * Shows a paged list of gifts filtered by a category and a gold-coin range taken from the
 * launching intent, and lets the user change those filters in a drop-down popup under the header
 * search button. Every load runs through LoadGiftTask. Its onPreExecute closes the popup and, for
 * a first load, resets the page. Its background step asks GiftApi for page mPage+1 of 12 items.
 * Its onPostExecute parses the JSON, replaces or extends mGiftList and sets mHasMore, which the
 * list's load-more callback reads before fetching again. Starting any load cancels the task held
 * in mLoadTask, and later pages reuse the last committed filter fields.
 */
package cn.dorvebex.android.gift.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.api.GiftApi;
import cn.dorvebex.android.base.BaseActivity;
import cn.dorvebex.android.gift.adapter.GiftListAdapter;
import cn.dorvebex.android.model2.GiftCategory;
import cn.dorvebex.android.model2.GiftInfo;
import cn.dorvebex.android.shop.dialog.ShopResponseParser;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galvovik.listview.PagingListView;

import java.util.ArrayList;

/**
 * 搜索结果页面
 *
 */
public class GiftSearchResultActivity extends BaseActivity {

    //礼品列表
    private ArrayList<GiftInfo> mGiftList;

    //礼品分类数据源
    private ArrayList<GiftCategory> mCategoryList;

    //礼品列表适配器
    private GiftListAdapter mAdapter;

    //异步加载礼品列表
    private LoadGiftTask mLoadTask;

    /**
     * mPage counts pages already appended; requests ask for mPage+1, it is reset to 0 before
     * "load_first" and "load_pull_refresh" loads and grows only when a page brings items; mHasMore
     * is true only after a full page of 12 arrived.
     */
    private int mPage = 0;
    private boolean mHasMore = false;

    //筛选参数
    private int mCategoryId;
    /**
     * Both bounds default to 0 when the intent lacks them (Bundle.getInt) and change only on a
     * popup commit whose text parses as an integer.
     */
    private int mGoldCoinStart;
    private int mGoldCoinEnd;

    private Activity mActivity;
    private View mProgressView;     //列表加载进度
    private TextView mEmptyView;    //列表无数据时的提示
    private PagingListView mListView;   //列表
    private Button mSearchButton;   //搜索按钮
    private PopupWindow mFilterPopup;   //筛选浮层
    private boolean mPopupShowing = false; //筛选浮层是否显示
    private int mSelectedCategoryId;    //浮层中选中、尚未提交的分类

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.gift_search_result);

        // Without extras the filters stay 0 and mCategoryList stays null, so the filter button
        // only shows a toast.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mCategoryList = (ArrayList<GiftCategory>) extras.getSerializable("gift_cate_list");
            mCategoryId = extras.getInt("cateid");
            mGoldCoinStart = extras.getInt("gold_coin_start");
            mGoldCoinEnd = extras.getInt("gold_coin_end");
        }

        mActivity = this;
        //初始化view
        initViews();
        //绑定事件
        setListeners();
        // mGiftList is still null at this point; showGifts later hands the filled list to the
        // adapter through setData.
        mAdapter = new GiftListAdapter(mActivity,mGiftList);
        mAdapter.setImageLoader(ImageLoader.getInstance());
        mListView.setAdapter(mAdapter);

        //加载信息
        mLoadTask = new LoadGiftTask("load_first", mCategoryId, mGoldCoinStart, mGoldCoinEnd);
        // The task is kept in mLoadTask so onDestroy and later loads can cancel it.
        mLoadTask.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLoadTask != null) {
            // After cancel(true) AsyncTask skips onPostExecute, so no views are touched once the
            // activity is gone.
            mLoadTask.cancel(true);
            mLoadTask = null;
        }
        if (mFilterPopup != null) {
            // Dismissing here keeps the popup window from outliving its activity.
            mFilterPopup.dismiss();
            mFilterPopup = null;
            mPopupShowing = false;
        }
    }

    //初始化view
    private void initViews() {
        initHeader();
        setHeaderTitle(this.getResources().getString(R.string.gift_home_title));
        setHeaderBack();

        mSearchButton = findViewById(R.id.app_header_search);
        mProgressView = findViewById(R.id.progress);
        mEmptyView = findViewById(R.id.tv_noresult);
        mListView = findViewById(R.id.paging_list_view);
        // The paging footer stays off until a loaded page reports that more items exist.
        mListView.setHasMoreItems(false);
    }

    private void setListeners() {

        //点击筛选
        mSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mPopupShowing makes the button toggle; it is also cleared when a load starts and
                // in onDestroy.
                if(mPopupShowing){
                    if (mFilterPopup != null) {
                        mFilterPopup.dismiss();
                        mPopupShowing = false;
                    }
                } else {
                    showFilterPopup();
                }
            }
        });

        /** 绑定列表点击事件 */
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mGiftList directly, the same list the adapter receives
                // through setData.
                GiftInfo data = mGiftList.get(position);
                if (data != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", data);
                    Intent intent = new Intent(mActivity, GiftDetailActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });


        /** 分页数据回调 */
        mListView.setPagingableListener(new PagingListView.Pagingable() {
            @Override
            public void onLoadMoreItems() {
                // mHasMore reflects the size of the last page; when it is false,
                // loadComplete(false, null) tells the list to stop asking for more.
                if (mHasMore) {
                    if (mLoadTask != null) {
                        mLoadTask.cancel(true);
                    }
                    // Cancelling first leaves only the newest task to update the list; "load_more"
                    // keeps mPage in onPreExecute, so page mPage+1 is appended.
                    mLoadTask = new LoadGiftTask("load_more", mCategoryId, mGoldCoinStart, mGoldCoinEnd);
                    mLoadTask.execute();
                } else {
                    mListView.loadComplete(false, null);
                }
            }
        });

    }

    //筛选浮层
    private void showFilterPopup(){
        // With no categories there is nothing to choose, so the popup is not built.
        if(mCategoryList==null || mCategoryList.size()==0){
            showToast("礼品类别为空");
            return ;
        }
        // The popup and its views are built once and reused, so reopening it shows whatever the
        // user last left in the fields and radio group.
        if (mFilterPopup == null) {
            // The pending selection starts from the committed category.
            mSelectedCategoryId = mCategoryId;
            mFilterPopup = new PopupWindow(mActivity);
            mFilterPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            mFilterPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            View mFilterContent = LayoutInflater.from(mActivity).inflate(R.layout.gift_search_popup,null);

            final EditText goldStartText = mFilterContent.findViewById(R.id.et_gold_coin_start);
            final EditText goldEndText = mFilterContent.findViewById(R.id.et_gold_coin_end);
            final RadioGroup categoryGroup = mFilterContent.findViewById(R.id.rg_gift_cate);
            Button commitButton = mFilterContent.findViewById(R.id.btn_commit);

            for(GiftCategory category : mCategoryList){
                RadioButton button = (RadioButton) LayoutInflater.from(mActivity).inflate(R.layout.gift_cate_list_item,categoryGroup,false);
                button.setText(category.cateName);
                // The tag carries cateId as text and is parsed back to an int in the change
                // listener.
                button.setTag(String.valueOf(category.cateId));
                categoryGroup.addView(button);

                // The change listener is attached only after this loop, so these initial checks
                // leave mSelectedCategoryId at mCategoryId.
                if(category.cateId == mCategoryId){
                    categoryGroup.check(button.getId());
                }
            }

            //没有选中的分类时默认选中第一项
            if(categoryGroup.getCheckedRadioButtonId()==-1){
                categoryGroup.check(R.id.rb_0);
            }

            // The fields are prefilled with the committed bounds, showing 0 when the intent did
            // not supply them.
            goldStartText.setText(String.valueOf(mGoldCoinStart));
            goldEndText.setText(String.valueOf(mGoldCoinEnd));
            categoryGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    View radio = categoryGroup.findViewById(checkedId);
                    // The selection is kept aside and only becomes mCategoryId on commit, so
                    // "load_more" requests keep using the committed category.
                    mSelectedCategoryId = Integer.parseInt(radio.getTag().toString());
                }
            });

            commitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        // Empty or non-numeric text leaves the previous value in place; clearing
                        // the start field, for example, keeps the old start bound.
                        mGoldCoinStart = Integer.parseInt(goldStartText.getText().toString());
                    }catch (Exception e){}
                    try{
                        mGoldCoinEnd = Integer.parseInt(goldEndText.getText().toString());
                    }catch (Exception e){}
                    // The fields are assigned before the check below, so even an all-zero entry
                    // that is refused here becomes the filter that later "load_more" requests use.
                    mCategoryId = mSelectedCategoryId;

                    if(mGoldCoinStart==0 && mGoldCoinEnd==0 && mCategoryId==0){
                        showToast("请选择筛选条件");
                    } else {
                        //加载信息
                        if (mLoadTask != null) {
                            mLoadTask.cancel(true);
                        }
                        // There is no explicit dismiss here; the task's onPreExecute closes the
                        // popup.
                        mLoadTask = new LoadGiftTask("load_first", mCategoryId, mGoldCoinStart, mGoldCoinEnd);
                        mLoadTask.execute();
                    }
                }
            });

            mFilterPopup.setContentView(mFilterContent);
            mFilterPopup.setOutsideTouchable(true);
            mFilterPopup.setFocusable(true);
            mFilterPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            mFilterPopup.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.main_menu_bg));
            // measure(0,0) uses UNSPECIFIED specs, so the content reports its natural width before
            // it is first shown, which the offset below needs.
            mFilterPopup.getContentView().measure(0,0);
        }

        // The negative x offset lines up the popup's right edge with the button's: a 300 px popup
        // under a 60 px button is shifted by -240.
        mFilterPopup.showAsDropDown(mSearchButton,-(mFilterPopup.getContentView().getMeasuredWidth() - mSearchButton.getWidth()), 0);
        mPopupShowing = true;

    }


    /**
     * 异步加载数据
     */
    private class LoadGiftTask extends AsyncTask {

        /**
         * mError is set on the background thread when the API call throws and is read in
         * onPostExecute; each task instance runs once, so it is never reset.
         */
        private Exception mError;

        private String mType;
        private int mCateId;
        private int mGoldStart;
        private int mGoldEnd;

        /**
         * The filter values are copied at construction, so later changes to the activity fields do
         * not alter a request already running.
         */
        LoadGiftTask(String type, int cateid, int flodStart, int flodEnd){
            mType = type;
            mCateId = cateid;
            mGoldStart = flodStart;
            mGoldEnd = flodEnd;
        }

        @Override
        protected void onPreExecute() {

            if(mFilterPopup != null){
                mFilterPopup.dismiss();
                mPopupShowing = false;
            }

            // "load_more" matches neither branch, so it shows no progress view and keeps mPage.
            if("load_first".equals(mType)){
                mProgressView.setVisibility(View.VISIBLE);
                mPage = 0;
            } else if("load_pull_refresh".equals(mType)){
                mProgressView.setVisibility(View.GONE);
                mPage = 0;
            }

        }

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchGifts(params);
        }

        protected String fetchGifts(Object... params) {
            String json = null;
            try {
                // The page size 12 here must match the < 12 check in showGifts that decides
                // mHasMore.
                json = GiftApi.getGiftList(mCateId,
                        mGoldStart,
                        mGoldEnd,
                        null, null, null,
                        null,
                        (mPage+1),
                        12);

            } catch (Exception e) {
                mError = e;
            }
            return json;
        }

        @Override
        protected void onPostExecute(Object result) {
            showGifts((String)result);
        }

        protected void showGifts(String result) {

            // The progress view is hidden on every outcome, including errors.
            mProgressView.setVisibility(View.GONE);

            if (mError != null) {
                showToast(mError.getMessage());
            } else {
                // A null or empty response changes nothing: the list, mPage and mHasMore keep
                // their values.
                if(!TextUtils.isEmpty(result)){
                    ArrayList<GiftInfo> list = null;
                    try{
                        list = ShopResponseParser.parseMessages(result);
                    } catch (Exception e){
                        showToast(e.getMessage());
                        return;
                    }

                    // First and refresh loads clear the list in place rather than replacing it;
                    // "load_more" appends to it.
                    if("load_first".equals(mType) || "load_pull_refresh".equals(mType)){
                        if(mGiftList!=null){
                            mGiftList.clear();
                        }else{
                            mGiftList = new ArrayList<GiftInfo>();
                        }
                    }

                    if(list != null && list.size()>0){
                        // A page of 12 items sets mHasMore to true and a page of 7 sets it to
                        // false; in both cases mPage advances by one.
                        if(list.size() < 12){
                            mHasMore = false;
                        }else{
                            mHasMore = true;
                        }
                        mGiftList.addAll(list);
                        mPage++;
                        mListView.setHasMoreItems(mHasMore);
                        mListView.loadComplete(mHasMore,list);
                    } else {
                        // For an empty page the flag is cleared, but mPage is not advanced.
                        mHasMore = false;
                        mListView.setHasMoreItems(mHasMore);
                    }

                    mAdapter.setData(mGiftList);
                    mAdapter.notifyDataSetChanged();

                    // The empty hint is attached only when no items remain after this load.
                    if(mGiftList == null || mGiftList.size()==0){
                        mListView.setEmptyView(mEmptyView);
                    }
                }
            }

        }

    }


}

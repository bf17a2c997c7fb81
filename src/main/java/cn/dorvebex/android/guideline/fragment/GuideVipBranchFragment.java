/*
 * Shows one tab per specialty, each paging to a guideline list filtered by that specialty's id and
 * a pay flag, plus a grid popup for jumping to a tab. On creation it parses a list cached under a
 * fixed key, so tabs can appear before any network call. The view then starts a background fetch
 * whose response is shown only when the cache gave nothing, and is written back to the cache. The
 * shared `branches` list feeds both the pager adapter, with one page per entry, and the grid
 * adapter, whose positions are used directly as pager positions; the tab view follows the pager
 * through setViewPager.
 */
package cn.dorvebex.android.guideline.fragment;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.base.BaseFragment;
import cn.dorvebex.android.b.GuideApi;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.d.DataCache;
import cn.dorvebex.android.d.a.BranchInfo;
import cn.dorvebex.android.guideline.widget.HorizontalScrollTabView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Vip专病
 */
public class GuideVipBranchFragment extends BaseFragment {
    private Context context;
    private FragmentManager mFragmentManager;
    private HorizontalScrollTabView tabScrollView;
    private ViewPager viewPager;
    private ArrayList<String> tabTitles = new ArrayList<String>();
    private BranchPagerAdapter pagerAdapter;
    /**
     * Stays null until the cache or the fetch yields a list; entry i is tab i, page i and grid
     * cell i.
     */
    ArrayList<BranchInfo> branches;
    int selectedIndex = 0;
    ImageView cateSelectButton;
    PopupWindow popupWindow;
    View grayView;

    private LoadBranchTask loadTask;
    private DataCache dataCache;
    private String branchCacheKey;
    private String keyword; // 搜索关键字

    /**
     * Keeps "Z" only when no arguments bundle is attached; with a bundle, the "pay_flg" value
     * replaces it, which is null if newInstance was given null.
     */
    private String payFlag = "Z";
    private View tabTopView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b!=null) {
            payFlag = b.getString("pay_flg");
        }
        context = getActivity();
        // The child manager is used because the pager's pages are fragments nested inside this
        // one.
        mFragmentManager = getChildFragmentManager();
        // Both the cache lookup and the parse sit in this try, so any failure just leaves branches
        // null and the later network load still runs.
        try {
            dataCache = DatabaseManager.getInstance(context.getApplicationContext());
            if (dataCache!=null) {
                branchCacheKey = "guide_branch_list";
                String html = dataCache.get(branchCacheKey);
                // An empty cache entry makes parseBranches return null, so on a first run nothing
                // is shown from here.
                branches = parseBranches(html);
            }
        } catch (Exception e){
            Log.e(TAG, e.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.guide_vip_branch_fm, container, false);
        tabTopView = v.findViewById(R.id.v_tab_top);
        viewPager = (ViewPager) v.findViewById(R.id.view_pager);
        tabScrollView = (HorizontalScrollTabView) v.findViewById(R.id.scroll_view_guide_branch);
        // Tab margins are converted from dp to pixels so spacing scales with screen density.
        int leftMargin = NetworkUtil.dp2px(context, 16.0f);
        int rightMargin = NetworkUtil.dp2px(context, 64.0f);
        tabScrollView.setItemSize(leftMargin, rightMargin);
        cateSelectButton = (ImageView) v.findViewById(R.id.iv_cate_select);
        grayView = v.findViewById(R.id.v_gray);
        // A cached list is shown at once; otherwise the tabs stay empty until the fetch finishes.
        if (branches!=null && branches.size()>0) {
            showBranches(branches);
        }
        bindClickListeners();
        // A new task is created on each view creation, since an AsyncTask instance can be executed
        // only once.
        loadTask = new LoadBranchTask();
        loadTask.execute();
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling means onPostExecute is not called, so a late response cannot touch this
        // fragment's views after destroy.
        if (loadTask!=null){
            loadTask.cancel(true);
            loadTask = null;
        }
        if(popupWindow!=null){
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * Returns null for null or empty input, throws with the server's err_msg when that is
     * non-empty, and otherwise returns the id and name of each entry; a missing data_list gives an
     * empty list, not null. Example: {"data_list":[{"id":3,"name":"A"}]} yields one BranchInfo
     * with id 3 and name "A"; a missing id reads as 0.
     */
    private ArrayList<BranchInfo> parseBranches(String html)throws Exception {
        if (TextUtils.isEmpty(html)) return null;
        JSONObject o = new JSONObject(html);
        String err = o.optString("err_msg");
        if (!TextUtils.isEmpty(err))throw new Exception(err);
        JSONArray data = o.optJSONArray("data_list");
        ArrayList<BranchInfo> branches = new ArrayList<>();
        if (data!=null) {
            for (int i=0; i<data.length(); i++) {
                o = data.optJSONObject(i);
                BranchInfo b = new BranchInfo();
                b.id = o.optInt("id");
                b.name = o.optString("name");
                branches.add(b);
            }
        }
        return branches;
    }

    /**
     * Read only in getItem, so it reaches pages created after this call, passed to them through
     * setFrom.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    private class CateSelectClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            showBranchPopup();
        }
    }

    private class GrayClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            // The overlay is hidden here directly as well, so a tap clears it even when the popup
            // is not showing.
            grayView.setVisibility(View.GONE);
            if (popupWindow!=null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }

    private void bindClickListeners() {
        cateSelectButton.setOnClickListener(new CateSelectClickListener());
        grayView.setOnClickListener(new GrayClickListener());
    }

    /**
     * 异步加载专科列表
     */
    class LoadBranchTask extends AsyncTask<Object, Integer, String> {
        /**
         * Set on the background thread and read in onPostExecute, so the UI thread can report the
         * failure.
         */
        private Exception lastError;
        private boolean networkAvailable = false;

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the fetch; a network type of 0 is treated as offline,
            // and then doInBackground returns null, which onPostExecute ignores without a message.
            networkAvailable = NetworkUtil.getNetworkType(context)!= 0;
        }

        @Override
        protected String doInBackground(Object... arg0) {
            String html = null;
            try {
                if (networkAvailable) {
                    html = GuideApi.fetchBranches(payFlag);
                }
            } catch (Exception e) {
                lastError = e;
            }
            return html;
        }

        @Override
        protected void onPostExecute(String html) {
            // On a fetch error the message is shown and nothing is parsed or cached, so the
            // previous cache entry stays.
            if (lastError != null) {
                ToastUtil.show(getActivity(), lastError.getMessage());
                return;
            }
            if (TextUtils.isEmpty(html)) return;
            try {
                // Cached branches win: the fresh response is always parsed, but shown only when
                // nothing came from the cache. Either way it is stored below, so the next fragment
                // created starts from this newer list.
                ArrayList<BranchInfo> fresh = parseBranches(html);
                if (branches==null || branches.size()==0) {
                    branches = fresh;
                    if (branches!=null && branches.size()>0) {
                        showBranches(branches);
                    }
                }
                // Only reached when parsing succeeded; a response with err_msg throws first and so
                // never overwrites the cache.
                if (dataCache!=null) {
                    dataCache.put(branchCacheKey, html);
                }
            } catch (Exception e){
                ToastUtil.showError(getActivity(), "网络错误", MessageType.NET);
            }
        }

    }

    /**
     * The bundle key must match the one onCreate reads.
     */
    public static GuideVipBranchFragment newInstance(String pay_flg){
        GuideVipBranchFragment fm = new GuideVipBranchFragment();
        Bundle b = new Bundle();
        b.putString("pay_flg", pay_flg);
        fm.setArguments(b);
        return fm;
    }

    /**
     * Titles follow list order, which is what lets tab, page and grid positions share one index.
     * The first call creates the adapter and links the tab view; later calls reuse the adapter.
     */
    private void showBranches(ArrayList<BranchInfo> branches){
        if (branches!=null && branches.size()>0) {
            viewPager.removeAllViews();
            tabTitles.clear();
            BranchInfo branch;
            for (int i=0; i<branches.size(); i++) {
                branch=branches.get(i);
                tabTitles.add(branch.name);
            }
            tabScrollView.setAllTitle(tabTitles);
            // The adapter holds a String array, and its length is the pager's page count.
            String[] titleArray = new String[tabTitles.size()];
            for (int i=0; i<tabTitles.size(); i++){
                titleArray[i] = tabTitles.get(i);
            }
            if (pagerAdapter==null){
                pagerAdapter = new BranchPagerAdapter(mFragmentManager, titleArray);
                viewPager.setAdapter(pagerAdapter);
                tabScrollView.setViewPager(viewPager);
            }else{
                // A pager from a recreated view first gets the existing adapter. The pager is
                // re-attached to the tab view before the adapter gets its new titles and is notified.
                if (viewPager.getAdapter()!=pagerAdapter) {
                    viewPager.setAdapter(pagerAdapter);
                }
                tabScrollView.setViewPager(viewPager);
                pagerAdapter.setTitles(titleArray);
                pagerAdapter.notifyDataSetChanged();
            }
        }
    }

    private void selectPage(int position) {
        viewPager.setCurrentItem(position);
    }

    /**
     * Pages are created on demand from the shared branches list, and getItemPosition forces all of
     * them to be rebuilt on notifyDataSetChanged.
     */
    public class BranchPagerAdapter extends FragmentStatePagerAdapter {
        private String[] titles;

        public BranchPagerAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            this.titles = titles;
        }

        public void setTitles(String[] titles) {
            this.titles = titles;
        }

        @Override
        public int getCount() {
            // The count comes from titles while getItem reads branches; both are set from the same
            // list in showBranches, so they have the same length.
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // The first argument is null; each page receives only the branch id and the pay flag.
            GuidelineListFragment fm = GuidelineListFragment.newInstanceByBranch(null, branches.get(position).id, payFlag);
            if (!TextUtils.isEmpty(keyword)) {
                fm.setFrom(keyword);
            }
            return fm;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        /**
         * Returning POSITION_NONE for every page makes the pager discard all current pages on
         * notifyDataSetChanged, so pages for a replaced list are recreated.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * 专科列表
     */
    final void showBranchPopup() {
        if (popupWindow==null){
            LayoutInflater inflater = LayoutInflater.from(context);
            View popupView = inflater.inflate(R.layout.guide_dialog_branch_list, null);
            ImageView closeButton = (ImageView) popupView.findViewById(R.id.iv_cate_close);
            GridView gridView = (GridView) popupView.findViewById(R.id.gv_cate);
            // The popup is built only on the first open. The grid gets the current list on every
            // open, and its positions map one-to-one onto pager pages.
            BranchGridAdapter adapter = new BranchGridAdapter(context, branches);
            gridView.setAdapter(adapter);
            popupWindow = new PopupWindow(context);
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setContentView(popupView);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            // The popup's background is a translucent black ARGB colour.
            popupWindow.setBackgroundDrawable(new ColorDrawable(0xb0000000));
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The grid position is passed straight to the pager, which works because both
                    // adapters list branches in the same order.
                    selectPage(position);
                    popupWindow.dismiss();
                }
            });
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
            // Every way of closing (grid tap, close button, outside touch, back) goes through
            // dismiss, so this one listener hides the overlay.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    grayView.setVisibility(View.GONE);
                }
            });
        }
        // The grid is looked up again from the content view, because the local reference from the
        // first build is out of scope on later opens.
        GridView currentGrid = (GridView) popupWindow.getContentView().findViewById(R.id.gv_cate);
        currentGrid.setAdapter(new BranchGridAdapter(context, branches));
        // The popup drops down below the tab row, and the overlay becomes visible once the popup
        // is shown.
        popupWindow.showAsDropDown(tabTopView);
        grayView.setVisibility(View.VISIBLE);
    }

    /**
     * Keeps the list reference it was built with; getItem and getItemId return fixed values, since
     * clicks use only the position.
     */
    private class BranchGridAdapter extends BaseAdapter{
        private Context context;
        private LayoutInflater inflater;
        private ArrayList<BranchInfo> branches;

        BranchGridAdapter(Context context, ArrayList<BranchInfo> branches){
            this.context = context;
            this.inflater = LayoutInflater.from(this.context);
            this.branches = branches;
        }

        @Override
        public int getCount() {
            return branches==null?0:branches.size();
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
            final BranchInfo branch = branches.get(position);
            // Each call inflates a new cell and sets the branch name as its only content.
            convertView = inflater.inflate(R.layout.guide_branch_grid_item, parent, false);
            TextView tvCateName = (TextView) convertView.findViewById(R.id.tv_cate_name);
            tvCateName.setText(branch.name);
            return convertView;
        }
    }

}

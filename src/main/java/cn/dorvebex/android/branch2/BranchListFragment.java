/*
 * Shows one pager tab per branch, each page a GuideListFragment filtered by that branch and the
 * pay flag, with a popup grid as a second way to pick a branch. onCreate fills branches from the
 * JSON cached under "guide_branch_list", and onCreateView shows them at once and starts
 * BranchLoadTask. That task fetches fresh JSON, shows it only if the cache gave no branches, and
 * saves it for the next creation. The branches list is shared by the pager adapter and the grid
 * adapter, so its order must match the tab titles.
 */
package cn.dorvebex.android.branch2;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import cn.dorvebex.android.R;
import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.api.GuidelineApi;
import cn.dorvebex.android.base.BaseFragment;
import cn.dorvebex.android.branch.AppDao;
import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.branch.model.Category;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.guideline.widget.HorizontalScrollTabView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BranchListFragment extends BaseFragment {
    /**
     * Argument key under which newInstance stores the pay flag that onCreate reads back.
     */
    private static final String PAY_FLG_KEY = "pay_flg";

    private String keyword;

    private View tabContainer;
    private ViewPager viewPager;
    private HorizontalScrollTabView tabView;

    private ArrayList<String> tabTitles = new ArrayList<>();
    private BranchPagerAdapter pagerAdapter;

    private FragmentManager mFragmentManager;

    /**
     * Defaults to "Z"; onCreate replaces it with the argument value whenever arguments exist, and
     * it is passed to every page and to the branch request.
     */
    private String payFlag = "Z";

    private BranchLoadTask loadTask;

    /**
     * Taken from getActivity in onCreate; used as the Context for inflating, network checks,
     * toasts of the popup and analytics.
     */
    private Context activity;
    private AppDao cache;
    private String cacheKey;
    ArrayList<Category> branches;

    ImageView filterButton;
    int selectedIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getString gives null when the key is absent, so arguments without "pay_flg"
            // turn the default "Z" into null.
            payFlag = bundle.getString(PAY_FLG_KEY);
        }
        activity = getActivity();
        mFragmentManager = getChildFragmentManager();

        try {
            // A failure here or in parsing is logged in the catch below and leaves branches null,
            // so the screen waits for the network load.
            cache = DatabaseManager.getInstance(activity.getApplicationContext());
            if (cache != null) {
                cacheKey = "guide_branch_list";
                String json = cache.getCacheData(cacheKey);
                // A cached response carrying a non-empty err_msg throws as well and lands in the
                // same catch.
                branches = parseBranches(json);
            }
        } catch (Exception e) {
            Log.e(className, e.toString());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.guideline_branch_tab, container, false);

        tabContainer = layout.findViewById(R.id.tab_selected);
        viewPager = layout.findViewById(R.id.viewpager_content);
        tabView = layout.findViewById(R.id.htab_tab);
        tabView.reduceScreenWidth(NetworkUtil.dipToPx(activity, 16.0F),
                NetworkUtil.dipToPx(activity, 64.0F));
        filterButton = layout.findViewById(R.id.iv_catalog);
        maskView = layout.findViewById(R.id.v_mask);
        // Cached branches appear before the network reply; with none, the pager stays without an
        // adapter until BranchLoadTask succeeds.
        if (branches != null && branches.size() > 0) {
            showBranches(branches);
        }

        bindClicks();

        // onCreateView can run again for the same fragment, so a still-running load is cancelled
        // before a new one starts.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new BranchLoadTask();
        loadTask.execute();

        return layout;
    }

    /**
     * Cancels the load task so its result is not applied to a destroyed fragment, and dismisses
     * the popup so its window does not stay open after the screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
    }

    /**
     * Empty input gives null, a non-empty err_msg is thrown as an Exception with that text, and a
     * missing data_list gives an empty list. For example {"data_list":[{"id":5,"name":"Heart"}]}
     * yields one Category with categoryId 5 and name "Heart"; an entry without "id" gets 0 from
     * optInt.
     */
    private ArrayList<Category> parseBranches(String json) throws Exception {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        JSONObject object = new JSONObject(json);
        String errMsg = object.optString("err_msg");
        if (!TextUtils.isEmpty(errMsg)) {
            throw new Exception(errMsg);
        }
        JSONArray array = object.optJSONArray("data_list");
        ArrayList<Category> branches = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject branchJson = array.optJSONObject(i);
                Category branch = new Category();
                branch.categoryId = branchJson.optInt("id");
                branch.name = branchJson.optString("name");
                branches.add(branch);
            }
        }
        return branches;
    }

    /**
     * The keyword is given as source to each page built after this call when non-empty; pages
     * already built keep what they had.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Must run after onCreateView has found filterButton and maskView; the listener objects
     * receive this fragment.
     */
    private void bindClicks() {
        filterButton.setOnClickListener(new BranchPopupOpenListener(this));

        maskView.setOnClickListener(new BranchPopupCloseListener(this));
    }

    /**
     * Stores the pay flag in the arguments so that onCreate can read it back.
     */
    public static BranchListFragment newInstance(String payFlg) {
        BranchListFragment fragment = new BranchListFragment();
        Bundle args = new Bundle();
        args.putString(PAY_FLG_KEY, payFlg);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Rebuilds the tab strip and pager from branches; a null or empty list changes nothing. The
     * first call creates the adapter and links the tab view to the pager; later calls swap the
     * titles and notify, and because getItemPosition returns POSITION_NONE every page is rebuilt
     * with the new branch order.
     */
    private void showBranches(ArrayList<Category> branches) {
        if (branches != null && branches.size() > 0) {
            viewPager.removeAllViews();
            tabTitles.clear();
            for (int i = 0; i < branches.size(); i++) {
                Category branch = branches.get(i);
                tabTitles.add(branch.name);
            }
            tabView.setAllTitle(tabTitles);
            // The adapter takes an array, so the titles are copied out in the same order as
            // branches, which getItem relies on.
            String[] titles = new String[tabTitles.size()];
            for (int i = 0; i < tabTitles.size(); i++) {
                titles[i] = tabTitles.get(i);
            }
            if (pagerAdapter == null) {
                pagerAdapter = new BranchPagerAdapter(mFragmentManager, titles);
                viewPager.setAdapter(pagerAdapter);
                tabView.setViewPager(viewPager);
            } else {
                // Reattaches the adapter when the pager holds none or another one, as happens
                // after the view is inflated again in onCreateView.
                if (viewPager.getAdapter() != pagerAdapter) {
                    viewPager.setAdapter(pagerAdapter);
                }
                tabView.setViewPager(viewPager);
                pagerAdapter.setTitles(titles);
                pagerAdapter.notifyDataSetChanged();
            }
        }
    }

    void selectTab(int index) {
        tabView.setCurrent(index);
    }

    PopupWindow popup;
    View maskView;

    /**
     * Builds the popup on the first call and reuses it afterwards; each call shows it under the
     * tab strip and reveals the mask view behind it.
     */
    final void showPopup() {
        if (popup == null) {
            View layout = LayoutInflater.from(activity)
                    .inflate(R.layout.guideline_branch_grid, null);

            // 关闭
            ImageView closeButton = layout.findViewById(R.id.iv_close);

            GridView gridView = layout.findViewById(R.id.gv_ranking_content);
            // The grid adapter is set again on every show, so a later reassignment of branches is
            // seen by it.
            gridView.setAdapter(new BranchGridAdapter(activity, branches));

            // Full width and content height, focusable and outside-touchable, with a translucent
            // black background.
            popup = new PopupWindow(activity);
            popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setContentView(layout);
            popup.setOutsideTouchable(true);
            popup.setFocusable(true);
            popup.setBackgroundDrawable(new ColorDrawable(0xB0000000));
            // The dismiss listener is registered so that closing by an outside touch also goes
            // through it, not only the close button.
            gridView.setOnItemClickListener(new BranchPopupItemListener(this));
            closeButton.setOnClickListener(new BranchPopupCancelListener(this));
            popup.setOnDismissListener(new BranchPopupDismissListener(this));
        }
        ((GridView) popup.getContentView().findViewById(R.id.gv_ranking_content))
                .setAdapter(new BranchGridAdapter(activity, branches));
        // Anchored below tabContainer so the tabs stay visible above the grid.
        popup.showAsDropDown(tabContainer);
        maskView.setVisibility(View.VISIBLE);
    }

    /**
     * Page source for the pager: titles supply the labels and the count, while branches, read by
     * position, supplies each page's branch id, so both must have the same length and order.
     */
    public class BranchPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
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
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        // 每个页面
        @Override
        public Fragment getItem(int i) {
            // Called whenever the pager needs a page fragment, including neighbours it preloads,
            // so the analytics event below fires when a page is built rather than on each tap.
            Category branch = branches.get(i);
            GuideListFragment fragment = GuideListFragment.newBranchInstance(null,
                    branch.categoryId, payFlag, null);
            // An empty keyword leaves the fragment's source unset.
            if (!TextUtils.isEmpty(keyword)) {
                fragment.setSource(keyword);
            }

            try {
                JSONObject properties = new JSONObject();
                properties.put("branch_id", branch.categoryId);
                properties.put("branch_name", branch.name);
                SensorsDataAPI.sharedInstance(activity).track(AnalyticsEvents.accountGuideDeparmentSelectClick, properties);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE tells the pager that no old page survives notifyDataSetChanged, so
            // showBranches gets all pages recreated.
            return POSITION_NONE;
        }
    }

    /**
     * onPreExecute checks connectivity on the main thread; without a network doInBackground
     * returns null and onPostExecute ends with no message. Exceptions from the API are kept in
     * error and shown as a toast after the background step.
     */
    class BranchLoadTask extends AsyncTask<Object, Integer, String> {
        private Exception error;
        private boolean hasNetwork = false;

        @Override
        protected void onPreExecute() {
            hasNetwork = NetworkUtil.getNetworkType(activity) != 0;
        }

        @Override
        protected String doInBackground(Object... arg0) {
            String result = null;
            try {
                if (hasNetwork) {
                    result = GuidelineApi.getGuideBranch(payFlag);
                }
            } catch (Exception e) {
                error = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (error != null) {
                ToastUtil.showToast(getActivity(), error.getMessage());
                return;
            }

            if (TextUtils.isEmpty(result)) {
                return;
            }

            try {
                // Fresh data replaces the display only when the cache had none, so a changed list
                // fetched here appears on the next creation of the fragment.
                if (branches == null || branches.size() == 0) {
                    branches = parseBranches(result);
                    if (branches != null && branches.size() > 0) {
                        showBranches(branches);
                    }
                }

                // Reached only when parsing succeeded or was skipped; a parse failure jumps to the
                // toast and the response is not cached.
                if (cache != null) {
                    cache.saveCacheData(cacheKey, result);
                }
            } catch (Exception e) {
                ToastUtil.showToast(getActivity(), "网络错误", MessageType.NET);
            }
        }
    }

    /**
     * Counts zero rows for a null list. getItem returns null and getItemId returns 0, so item
     * clicks have only the position to go by.
     */
    private class BranchGridAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;
        private ArrayList<Category> branches;

        BranchGridAdapter(Context context, ArrayList<Category> branches) {
            this.context = context;
            this.inflater = LayoutInflater.from(this.context);
            this.branches = branches;
        }

        @Override
        public int getCount() {
            return branches == null ? 0 : branches.size();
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
            Category branch = branches.get(position);

            // A new row is inflated on every call; convertView is not reused.
            View view = inflater.inflate(R.layout.guideline_branch_grid_item, parent, false);
            TextView textView = view.findViewById(R.id.tv_title);
            textView.setText(branch.name);
            return view;
        }
    }
}

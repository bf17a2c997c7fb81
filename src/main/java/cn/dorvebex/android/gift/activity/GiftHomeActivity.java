/*
 * Shows the gift-shop home screen: a horizontal tab strip over a pager whose first page is a fixed
 * home page and whose other pages each list one gift category. onCreate first builds tabs from a
 * category list cached in the local database, then starts a network task that builds the tabs only
 * when no cached list was loaded and always writes the response back to the cache. For a logged-in
 * user, a second task asks the server whether location is wanted and may show a permission dialog,
 * at most a set number of times per user. A grid popup lets the user pick a category, and several
 * helpers open system or vendor permission screens.
 */
package cn.dorvebex.android.gift.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.PermissionChecker;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import cn.dorvebex.android.R;
import cn.dorvebex.android.api.GiftApi;
import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.common.util.DialogUtils;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.branch.AppDao;
import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.guideline.widget.HorizontalScrollTabView;
import cn.dorvebex.android.gift.detail.GiftHomeFragment;
import cn.dorvebex.android.gift.detail.GiftListFragment;
import cn.dorvebex.android.model2.GiftCategory;
import cn.dorvebex.android.shop.dialog.ShopResponseParser;

import com.chenenyu.router.annotation.Route;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Route("gift_home")
public class GiftHomeActivity extends BaseCompatActivity {
    /**
     * Number of leading pages that are not categories; pager position p maps to categories index p
     * - tabOffset.
     */
    private static int tabOffset = 1;
    Context context;
    private AppDao cache;
    private String userToken;
    /**
     * Parsed from the stored "user_id" string and falls back to 0 when the value is missing or not
     * a number; it keys the per-user popup counter.
     */
    private long userId;
    /**
     * Set only when the cache is obtained, so it stays null if DatabaseManager returned null.
     */
    private String cacheKey;
    private ArrayList<String> tabTitles = new ArrayList<>();
    private FragmentManager fragmentManager;

    // UI相关
    private ViewPager viewPager;
    private HorizontalScrollTabView tabView;
    ArrayList<GiftCategory> categories;
    private GiftPagerAdapter pagerAdapter;
    private ImageView backButton;
    private LinearLayout tabContainer;
    ImageView categoryButton;
    PopupWindow categoryPopup;
    View maskView;

    private GiftCategoryTask categoryTask;

    // 系统权限相关
    private LocationCheckTask locationTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_home);

        context = this;
        fragmentManager = getSupportFragmentManager();
        // An empty token means no logged-in user, which later skips the location check.
        userToken = PrefsHolder.userPrefs.getString("user_token", "");
        try {
            userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
        } catch (Exception ex) {
            userId = 0;
        }

        // load category list from cache
        try {
            // Any failure while reading or parsing the cache is only logged, leaving categories
            // null so the screen waits for the network result.
            cache = DatabaseManager.getInstance(this.context.getApplicationContext());
            if (cache != null) {
                // 从缓存取出的json
                cacheKey = "gift_cate_list";
                categories = ShopResponseParser.parseCommentList(cache.getCacheData(cacheKey));
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        initViews();

        // Cached tabs are shown straight away so the screen is usable before the network reply
        // arrives.
        if (categories != null && categories.size() > 0) {
            showTabs(categories);
        }

        bindClickListeners();

        // The category fetch always runs, but its result only rebuilds the tabs when the cache
        // gave nothing; otherwise it just refreshes the cache for the next launch.
        categoryTask = new GiftCategoryTask();
        categoryTask.execute();
        if (!android.text.TextUtils.isEmpty(userToken)) {
            locationTask = new LocationCheckTask();
            locationTask.execute();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel(true) makes AsyncTask skip onPostExecute, so neither task touches views or shows
        // toasts after the activity is gone.
        if (categoryTask != null) {
            categoryTask.cancel(true);
            categoryTask = null;
        }
        if (locationTask != null) {
            locationTask.cancel(true);
            locationTask = null;
        }
        // Dismissing here keeps the popup window from outliving the activity that owns it.
        if (categoryPopup != null) {
            categoryPopup.dismiss();
            categoryPopup = null;
        }
    }

    /**
     * 打开华为权限管理界面
     */
    final void openHuaweiPermissionManager() {
        // If the vendor component is not installed, startActivity throws and the generic
        // app-details settings screen is opened instead.
        try {
            Intent intent = new Intent();
//        包名 + 权限管理Activity
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity"));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            startActivity(createAppDetailsIntent());
        }
    }

    /**
     * 打开魅族权限管理界面
     */
    final void openMeizuPermissionManager() {
        // Sends the app's package name as an extra; any failure falls back to the app-details
        // settings screen.
        try {
            Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // 包名
            intent.putExtra("packageName", "cn.dorvebex.android");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            startActivity(createAppDetailsIntent());
        }
    }

    /**
     * 小米系统权限管理
     */
    final void openMiuiPermissionEditor() {
        // Two editor activity class names are tried in turn, then the app-details settings screen
        // as a last resort.
        try {
            Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.setClassName("com.miui.securitycenter",
                    "com.miui.permcenter.permissions.PermissionsEditorActivity");
            intent.putExtra("extra_pkgname", getPackageName());
            startActivity(intent);
        } catch (Exception e) {
            try {
                Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                intent.setClassName("com.miui.securitycenter",
                        "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                intent.putExtra("extra_pkgname", getPackageName());
                startActivity(intent);
            } catch (Exception e1) {
                startActivity(createAppDetailsIntent());
            }
        }
    }

    /**
     * Builds an intent for this app's settings page; the two SDK branches together cover every API
     * level, so an action is always set.
     */
    final Intent createAppDetailsIntent() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From API 9 the standard details action takes a "package:" URI; older levels name the
        // settings component directly and pass the package as an extra.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }
        return intent;
    }

    /**
     * Must run after initViews, since it dereferences the views looked up there; each listener is
     * given this activity.
     */
    private void bindClickListeners() {
        backButton.setOnClickListener(new GiftHomeSearchListener(this));
        categoryButton.setOnClickListener(new GiftHomeShowListListener(this));
        maskView.setOnClickListener(new GiftHomePopupDismissListener(this));
    }

    private void initViews() {
        initHeader();
        setHeaderTitle("麦粒商城");
        setHeaderBack();
        tabContainer = findViewById(R.id.tab_container);
        backButton = findViewById(R.id.title_back_button);
        backButton.setImageResource(R.mipmap.icon_search_w);
        backButton.setVisibility(View.VISIBLE);
        viewPager = findViewById(R.id.view_pager);
        tabView = findViewById(R.id.horizontal_tab_view);

        tabView.reduceScreenWidth(NetworkUtil.dipToPx(context, 16.0F), NetworkUtil.dipToPx(context, 64.0F));

        categoryButton = findViewById(R.id.tab_category_button);
        maskView = findViewById(R.id.masked_view);
    }

    /**
     * check and show the request authority
     */
    Dialog locationDialog;
    /**
     * Builds a two-button dialog with only the location request message; the settings button gets
     * a listener holding this activity, and the cancel button has no listener.
     */
    private void showLocationPermissionDialog() {
        locationDialog = DialogUtils.createDualButtonDialog(context,
                context.getString(R.string.location_permission_request),
                null,
                null,
                context.getString(R.string.setting),
                context.getString(R.string.cancel),
                new BrandSettingsClickListener(this),
                null);
        locationDialog.show();
    }

    /**
     * Maximum number of times the location dialog is shown per user; zero or below removes the cap
     * and stops the counting.
     */
    public int locationPopupLimit = 3;

    /**
     * Asks the server whether this user should be prompted for location; started only when a user
     * token exists.
     */
    class LocationCheckTask extends AsyncTask<Object, Integer, String> {
        private Exception error;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Object... params) {
            String json = null;
            try {
                // Any exception is kept and reported on the UI thread, because toasts cannot be
                // shown from the background thread.
                json = UserApi.checkLocation(userToken);
            } catch (Exception e) {
                error = e;
            }
            return json;
        }

        @Override
        protected void onPostExecute(String result) {
            // A failed request shows the exception message and stops; an empty reply is ignored
            // without a message.
            if (error != null) {
                ToastUtil.showToast(GiftHomeActivity.this, error.getMessage());
                return;
            }
            if (android.text.TextUtils.isEmpty(result)) {
                return;
            }
            try {
                // {"err_msg":"","data":{"is_get_location":"N"}}
                JSONObject jsonObject = new JSONObject(result);
                String error_msg = jsonObject.optString("err_msg");
                if (android.text.TextUtils.isEmpty(error_msg)) {
                    JSONObject jsonObjectData = jsonObject.optJSONObject("data");
                    String isNeedPopup = jsonObjectData.optString("is_get_location");
                    // Only the value "Y" can lead to a prompt; any other value, or a missing one,
                    // does nothing.
                    if (isNeedPopup.equals("Y")) {
                        boolean isShowNewUserPopup = false;
                        int index = 0;
                        // Example with limit 3: a stored count of 2 is below 3, so the dialog may
                        // show and 3 is saved; on the next visit 3 is not below 3, so it stays
                        // hidden.
                        if (locationPopupLimit > 0) {
                            // 检查并前显示次数，最多3次
                            index = PrefsHolder.appPrefs.getInt("user_location_show_count_index_popup_" + userId, 0);
                            if (index < locationPopupLimit) {
                                isShowNewUserPopup = true;
                            }
                        } else {
                            isShowNewUserPopup = true;
                        }

                        // 检查是否已有定位权限
                        int hasPermission = PermissionChecker.checkPermission(GiftHomeActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION, Process.myPid(), Process.myUid(), getPackageName());
                        if (isShowNewUserPopup && hasPermission != PackageManager.PERMISSION_GRANTED) {
                            showLocationPermissionDialog();
                            // The count is raised only when the dialog was actually shown, so
                            // visits where permission is already granted use up no showings.
                            if (locationPopupLimit > 0) {
                                SharedPreferences.Editor editor = PrefsHolder.appPrefs.edit();
                                editor.putInt("user_location_show_count_index_popup_" + userId, index + 1);
                                editor.apply();
                            }
                        }
                    }
                } else {
                    ToastUtil.showToast(GiftHomeActivity.this, error_msg);
                }
            } catch (JSONException e) {
                ToastUtil.showToast(GiftHomeActivity.this, "网络错误", MessageType.NET);
            }
        }
    }

    /**
     * get the gift category lsit
     */
    class GiftCategoryTask extends AsyncTask<Object, Integer, String> {
        private Exception error;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Object... params) {
            String json = null;
            try {
                json = GiftApi.getGiftCategories();
            } catch (Exception e) {
                error = e;
            }
            return json;
        }

        @Override
        protected void onPostExecute(String result) {
            if (error != null) {
                ToastUtil.showToast(GiftHomeActivity.this, error.getMessage());
                return;
            }
            if (android.text.TextUtils.isEmpty(result)) return;
            try {
                JSONObject jsonObject = new JSONObject(result);
                String error_msg = jsonObject.optString("err_msg");
                if (android.text.TextUtils.isEmpty(error_msg)) {
                    JSONArray jsonArray = jsonObject.optJSONArray("data_list");
                    if (jsonArray == null) return;
                    if (jsonArray.length() == 0) return;
                    // Categories loaded from the cache win for this session; each server item is
                    // turned into a GiftCategory only when nothing was cached.
                    if (categories == null || categories.size() == 0) {
                        categories = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            jsonObject = jsonArray.getJSONObject(i);
                            GiftCategory category = new GiftCategory(jsonObject);
                            categories.add(category);
                        }
                        showTabs(categories);
                    }

                    // The raw response string is stored in the same shape that onCreate parses
                    // from the cache.
                    if (cache != null) {
                        cache.saveCacheData(cacheKey, result);
                    }
                } else {
                    ToastUtil.showToast(GiftHomeActivity.this, error_msg);
                }
            } catch (JSONException e) {
                ToastUtil.showToast(GiftHomeActivity.this, "网络错误", MessageType.NET);
            }
        }
    }

    /**
     * Builds the popup once on first use and reuses it afterwards, so the category list it shows
     * is fixed at that moment.
     */
    final void showCategoryPopup() {
        if (categoryPopup == null) {
            // The extra first entry with id 0 stands for the home page, so grid position n lines
            // up with pager position n.
            GiftCategory homePage = new GiftCategory();
            homePage.cateId = 0;
            homePage.cateName = "首页推荐";

            ArrayList<GiftCategory> list = new ArrayList<>();
            list.add(homePage);
            list.addAll(categories);

            View contentView = LayoutInflater.from(context).inflate(R.layout.popup_window_gift_category, null);
            ImageView closeButton = contentView.findViewById(R.id.category_close_button);
            GridView categoryGrid = contentView.findViewById(R.id.category_grid);

            CategoryGridAdapter categoryAdapter = new CategoryGridAdapter(context, list);
            categoryGrid.setAdapter(categoryAdapter);
            categoryPopup = new PopupWindow(context);
            categoryPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            categoryPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            categoryPopup.setContentView(contentView);
            categoryPopup.setOutsideTouchable(true);
            categoryPopup.setFocusable(true);
            // A semi-transparent background is needed for PopupWindow to draw and to react to
            // outside touches.
            categoryPopup.setBackgroundDrawable(new ColorDrawable(0xb0000000));
            categoryGrid.setOnItemClickListener(new GiftHomeSpinnerItemListener(this));
            closeButton.setOnClickListener(new GiftHomePopupCloseListener(this));
            // Dismissing the popup is handed to a listener holding this activity, while showing it
            // also reveals the mask view below.
            categoryPopup.setOnDismissListener(new HomePopupDismissListener(this));
        }

        categoryPopup.showAsDropDown(tabContainer);
        maskView.setVisibility(View.VISIBLE);
    }

    /**
     * Grid adapter for the popup; cells are identified only by position, since getItem returns
     * null and getItemId returns 0.
     */
    private class CategoryGridAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<GiftCategory> categories;
        private LayoutInflater inflater;

        CategoryGridAdapter(Context context, ArrayList<GiftCategory> categories) {
            this.context = context;
            inflater = LayoutInflater.from(this.context);
            this.categories = categories;
        }

        @Override
        public int getCount() {
            // A null list yields an empty grid rather than an exception.
            return categories == null ? 0 : categories.size();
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
        public View getView(int position, View view, ViewGroup parent) {
            GiftCategory category = categories.get(position);
            // A new cell is inflated on each call and the recycled view is ignored.
            View v = inflater.inflate(R.layout.item_gift_category_grid, parent, false);
            TextView categoryName = v.findViewById(R.id.gift_category_name);
            categoryName.setText(category.cateName);

            return v;
        }
    }


    int selectedTab = 0;

    /**
     * set the tab for the current position
     *
     * @param i the position of the selected tab
     */
    public void setCurrentTab(int i) {
        tabView.setCurrent(i);
    }

    /**
     * Rebuilds the tab titles as the home title followed by every category name, e.g. categories
     * [A, B] give titles [首页, A, B] and three pages.
     */
    private void showTabs(ArrayList<GiftCategory> categories) {
        if (categories == null || categories.size() <= 0) {
            return;
        }

        // The title list is cleared first so a repeated call does not append a second set of
        // names.
        viewPager.removeAllViews();
        tabTitles.clear();
        tabTitles.add("首页");
        for (int i = 0; i < categories.size(); i++) {
            GiftCategory category = categories.get(i);
            tabTitles.add(category.cateName);
        }
        tabView.setAllTitle(tabTitles);

        // Copied to an array because the pager adapter holds its titles as String[].
        String[] titles = new String[tabTitles.size()];
        for (int i = 0; i < tabTitles.size(); i++) {
            titles[i] = tabTitles.get(i);
        }

        // The first call creates and attaches the adapter; later calls swap titles, force every
        // page to be rebuilt and return to the home page.
        if (pagerAdapter == null) {
            pagerAdapter = new GiftPagerAdapter(fragmentManager, titles);
            viewPager.setAdapter(pagerAdapter);
            tabView.setViewPager(viewPager);
        } else {
            tabView.setViewPager(viewPager);
            pagerAdapter.updateTitles(titles);
            pagerAdapter.notifyDataSetChanged();
            viewPager.setCurrentItem(0);
        }
    }

    /**
     * 礼品分类页面的适配器
     */
    public class GiftPagerAdapter extends FragmentStatePagerAdapter {
        private FragmentManager fragmentManager;
        private int currentIndex = 0;
        private String[] titles;

        public GiftPagerAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            this.fragmentManager = fm;
            this.titles = titles;
        }

        // 可以更新tab标题
        public void updateTitles(String[] titles) {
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

        @Override
        public Fragment getItem(int position) {
            // Position 0 is always the home fragment; for example position 3 loads the list for
            // categories.get(2) through tabOffset.
            if (position == 0) {
                return GiftHomeFragment.newInstance();
            } else {
                return GiftListFragment.newInstance(null, 0, 0, categories.get(position - tabOffset).cateId, null, null, null);
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes notifyDataSetChanged drop and recreate every page, so
            // changed categories replace old fragments.
            return POSITION_NONE;
        }
    }
}

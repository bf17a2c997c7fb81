/*
 * Hosts a single RecommendListFragment that is filtered by a comma-separated list of branch ids
 * read from the local database. onCreate builds that list and places the fragment in
 * fragment_container. refresh() and a RESULT_OK for request code 6 rebuild the list and ask the
 * fragment to reload in mode 1. Request code 4 and every onResume re-read the user from prefs.
 */
package cn.dorvebex.android.learning.activity;

import cn.dorvebex.android.R;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.PopupWindow;

import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.branch.AppDao;
import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.branch.model.Category;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.home.RecommendListFragment;

import java.util.ArrayList;

/**
 * 首页推荐
 *
 */
public class HomeRecommendActivity extends BaseCompatActivity {

    private final static String TAG = HomeRecommendActivity.class.getName();
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private Activity activity;
    private androidx.fragment.app.FragmentManager fragmentManager;
    private RecommendListFragment fragment;
    private AppDao cache;
    private String ids;
    private long userId;
    private String token;
    private PopupWindow popup;

    private boolean visible = true;

    /**
     * 0 for the fragment created in onCreate; set to 1 once the branch ids are rebuilt.
     */
    private int mode = 0;

    /**
     * Joins branch ids with commas, skipping 9999. Example: ids 3, 9999, 7 give "3,7"; an empty
     * list, or one holding only 9999, gives null.
     */
    private String joinBranchIds(long userId) {
        ArrayList<Category> list = cache.getUserBranches(null, null, null, 1);
        if (list == null || list.size() == 0) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        int id;
        for (int i = 0; i < list.size(); i++) {
            id = list.get(i).branchId;
            if (id == 9999) { // 跳过 id 9999
                continue;
            }
            if (result.length() > 0) {
                result.append(",");
            }
            result.append(id);
        }
        return result.length() > 0 ? result.toString() : null;
    }

    /**
     * With no token the user is treated as id 0; an unparsable stored id also falls back to 0.
     */
    private void loadUser() {
        //当前用户信息
        token = PrefsHolder.userPrefs.getString("user_token", "");
        //用户id
        if (TextUtils.isEmpty(token)) {
            userId = 0;
        } else {
            try {
                userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
            } catch (Exception e) {
                userId = 0L;
            }
        }
    }

    public void refresh() {
        mode = 1;
        ids = joinBranchIds(userId);
        fragment.refreshList(ids, mode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 6:
                    mode = 1;
                    ids = joinBranchIds(userId);
                    fragment.refreshList(ids, mode);
                    break;
                case 4:
                    loadUser();
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_recommend);
        activity = this;
        try {
            cache = DatabaseManager.getInstance(activity.getApplicationContext());
            // If the database call throws, ids stays null and the fragment is created with null
            // ids.
            ids = joinBranchIds(userId);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        token = PrefsHolder.userPrefs.getString("user_token", "");
        try {
            userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
        } catch (Exception e) {
            userId = 0;
        }
        fragmentManager = getSupportFragmentManager();
        initViews();
        initListeners();
        // The fragment gets ids and mode only at creation; later changes reach it through
        // refreshList, not through a new fragment.
        fragment = RecommendListFragment.newInstance(ids, mode);
        fragment.setUserVisibleHint(true);
        androidx.fragment.app.FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.fragment_container, fragment);
        ft.commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.popup != null) {
            this.popup.dismiss();
            this.popup = null;
        }
    }

    @Override
    protected void onPause() {
        if (this.popup != null) {
            this.popup.dismiss();
            this.popup = null;
        }
        // Removes every pending callback on the shared static handler when the screen leaves the
        // foreground.
        mainHandler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadUser();

    }

    public void setUserVisible(boolean visible) {
        this.visible = visible;
    }

    private void initViews() {

    }

    private void initListeners() {

    }

}

/*
 * Lets the user pick the branch categories to subscribe to as bubbles, then saves the choice
 * locally and sends it to the server. onCreate loads the categories from the launching intent or,
 * failing that, the local database. It gives each one a sort group, indexes them by name and
 * builds the bubble picker. The select and submit listeners are separate classes that receive this
 * activity. submitSubscription rewrites the local table from branchMap, collects the subscribed
 * ids into selectedIds and hands them to SubscribeTask, which opens MainTabActivity only when the
 * server reply has no error message.
 */
package cn.dorvebex.android.learning.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.activity.MainTabActivity;
import cn.dorvebex.android.api.BranchApi;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.branch.AppDao;
import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.branch.model.Category;

import com.torberia.bubblepicker.rendering.BubblePicker;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 泡泡订阅页面
 */
public class BranchSubscribeBubbleActivity extends BaseCompatActivity {

    private AppDao branchDao;
    private String userToken;
    private TextView submitButton;
    private SubscribeTask subscribeTask;

    /**
     * Categories to show; after classifyBranches the fixed id 9999 entry is gone and each item has
     * sortOrder 1, 2 or 3.
     */
    ArrayList<Category> branches = new ArrayList<>();

    /**
     * Number of categories with subscribed == 1 when the page opened; items sharing a name are
     * each counted.
     */
    int selectedCount = 0;
    /**
     * Categories keyed by name, so two with the same name keep only the later one;
     * submitSubscription saves this map, not branches.
     */
    HashMap<String, Category> branchMap = new HashMap<>();
    /**
     * Ids sent to the server; rebuilt on each submit and emptied again after a successful reply.
     */
    private JSONArray selectedIds = new JSONArray();
    Context context;
    BubblePicker bubblePicker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_branch_subscribe_bubble);

        context = this;
        //获取用户信息
        userToken = PrefsHolder.userPrefs.getString("user_token", "");
        try {
            branchDao = DatabaseManager.getInstance(getApplicationContext());
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // The cast expects an ArrayList of Category; a missing extra gives null, which
                // classifyBranches turns into an empty list.
                ArrayList<Category> uBranches = (ArrayList<Category>) bundle.getSerializable("UserBranchList");
                branches = classifyBranches(uBranches);
            }
            // 如果从intent里面没有数据就从数据库里面去取
            if (branches.size() <= 0) {
                branches = classifyBranches(branchDao.getUserBranches(null, null, null, null));
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        // Runs on whatever list survived, so an empty list leaves branchMap empty and
        // selectedCount at 0.
        indexBranches();
        initViews();
        bindListeners();

        // A missing user_id falls back to "0", giving the key user_visit_learning_home_branch_0; a
        // non-numeric stored id would make parseLong throw.
        long uid = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
        SharedPreferences.Editor editor = PrefsHolder.appPrefs.edit();
        editor.putBoolean("user_visit_learning_home_branch_" + uid, true);
        editor.apply();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops a finished request from showing toasts or opening MainTabActivity after
        // this page is gone; AsyncTask then calls onCancelled instead of onPostExecute.
        if (subscribeTask != null) {
            subscribeTask.cancel(true);
            subscribeTask = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The picker is assigned in initViews during onCreate, so it exists before the first
        // onResume; its pause and resume follow the activity's.
        bubblePicker.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        bubblePicker.onResume();
    }

    private void indexBranches() {
        if (branches != null) {
            for (Category branch : branches) {
                if (branch.subscribed == 1) {
                    selectedCount++;
                }
                branchMap.put(branch.name, branch);
            }
        }
    }

    private void bindListeners() {
        bubblePicker.setListener(new BranchSubscribeBubbleSelectListener(this));
        submitButton.setOnClickListener(new BranchSubscribeBubbleSubmitClickListener(this));
    }

    private void initViews() {
        initBaseViews();

        bubblePicker = findViewById(R.id.bubbles);
        bubblePicker.setCenterImmediately(true);
        submitButton = findViewById(R.id.tv_submit);

        TypedArray imgs = getResources().obtainTypedArray(R.array.branch_bubble_pics_sorted);
        BranchSubscribeBubbleAdapter bubbleAdapter = new BranchSubscribeBubbleAdapter(this);
        bubblePicker.setAdapter(bubbleAdapter);

        // 长屏机型增加上下边距
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int screenHeight = displayMetrics.heightPixels;
        int screenWidth = displayMetrics.widthPixels;
        float density = displayMetrics.density;
        // Example: 2340 by 1080 pixels gives 2.17, above 1.95, so the picker gets 32 dp top and
        // bottom margins; 1920 by 1080 gives 1.78 and keeps the layout margins. The cast needs the
        // picker's parent to be a FrameLayout.
        if (((float) screenHeight / (float) screenWidth) > 1.95) {
            int dp32px = NetworkUtil.dpToPx(context, 32.0F);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) bubblePicker.getLayoutParams();
            layoutParams.bottomMargin = dp32px;
            layoutParams.topMargin = dp32px;
            bubblePicker.setLayoutParams(layoutParams);
        }

        // Screens with density 2 or less get bubble size 10; denser screens get size 8.
        if (density <= 2) {
            bubblePicker.setBubbleSize(10);
        } else {
            bubblePicker.setBubbleSize(8);
        }
        imgs.recycle();
    }

    final void submitSubscription() {
        // The local table is cleared and refilled from branchMap before the server call, so the
        // database holds the new choice even if the request later fails.
        branchDao.clearUserBranches();

        // The fixed news category with id 9999, which classifyBranches strips from the shown list,
        // is put back here as subscribed, so its id is always in selectedIds.
        Category newsCate = new Category();
        newsCate.categoryId = 9999;
        newsCate.name = "业内新闻";
        newsCate.subscribed = 1;
        newsCate.parentId = 1;
        newsCate.parentName = null;
        branchMap.put(newsCate.name, newsCate);
        // A fresh array keeps ids from an earlier failed submit from being sent twice.
        selectedIds = new JSONArray();

        for (String key : branchMap.keySet()) {
            // 将用户订阅信息保存到本地数据库
            Category c = branchMap.get(key);
            branchDao.saveUserBranch(c);
            // 组装用户订阅信息，批量更新使用
            if (branchMap.get(key).subscribed == 1) {
                selectedIds.put(branchMap.get(key).categoryId);
            }
        }
        // A new task is made for each submit because an AsyncTask can be executed only once.
        subscribeTask = new SubscribeTask();
        subscribeTask.execute();
    }


    private ArrayList<Category> classifyBranches(ArrayList<Category> branches) {
        // Null or empty input yields a new empty list; otherwise the given list is changed in
        // place and returned.
        if (branches == null || branches.size() == 0) {
            return new ArrayList<>();
        }
        for(Category category : branches){
            // Only the first id 9999 entry is removed. The break leaves the for-each before its
            // iterator sees the change, which would otherwise throw
            // ConcurrentModificationException.
            if (category.categoryId == 9999) {
                branches.remove(category);
                break;
            }
        }
        // 按分类id分组排序
        for (Category category : branches) {
            // Ids 1 to 6 and 8 to 10 go to group 1; 7, 11, 12, 13, 16, 21, 25 and 26 go to group
            // 2; any other id goes to group 3.
            switch (category.categoryId) {
                case 1:
                case 6:
                case 2:
                case 4:
                case 5:
                case 9:
                case 3:
                case 8:
                case 10:
                    category.sortOrder = 1;
                    break;
                case 7:
                case 16:
                case 12:
                case 11:
                case 13:
                case 21:
                case 26:
                case 25:
                    category.sortOrder = 2;
                    break;
                default:
                    category.sortOrder = 3;
                    break;
            }
        }
        return branches;
    }

    private class SubscribeTask extends AsyncTask<Object, Integer, String> {

        private Exception error;
        private boolean networkAvailable = false;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            // Any network type other than 0 counts as connected; without one no request is made
            // and result stays null.
            networkAvailable = NetworkUtil.getNetworkType(
                    BranchSubscribeBubbleActivity.this) != 0;
            try {
                if (networkAvailable) {
                    result = BranchApi.editBranches(userToken, selectedIds);
                }
            } catch (Exception e) {
                // The exception is kept for onPostExecute, which shows its message on the main
                // thread.
                error = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // With no network, an exception, an empty reply, a server error or a reply that fails
            // to parse, the user stays on this page and can submit again.
            if (!networkAvailable) {
                ToastUtil.showToast(BranchSubscribeBubbleActivity.this,
                        "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }

            if (error != null) {
                ToastUtil.showToast(BranchSubscribeBubbleActivity.this, error.getMessage());
                return;
            }

            if (TextUtils.isEmpty(result)) {
                return;
            }

            // A server error message is shown. Only a reply without one clears selectedIds, opens
            // MainTabActivity and closes this page.
            try {
                JSONObject json = new JSONObject(result);
                String errMsg = json.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    ToastUtil.showToast(BranchSubscribeBubbleActivity.this, errMsg);
                    return;
                }
            } catch (Exception e) {
                ToastUtil.showToast(BranchSubscribeBubbleActivity.this,
                        "网络错误", MessageType.NET);
                return;
            }
            selectedIds = new JSONArray();
            startActivity(new Intent(context, MainTabActivity.class));
            finish();
        }
    }

}

/*
 * Lets the user choose which categories they follow, shown as three grids of tappable labels. On
 * create it reads the categories from the local database, drops the one with id 9999, counts the
 * subscribed ones, and splits the rest by id into groups 1–12, 13–19 and 20–28, one grid each. A
 * background task then refreshes the same data from the server and rewrites the local table. A tap
 * flips a category's subscribed flag in place. saveSelection writes the groups back, sends the
 * subscribed ids to the server, and on success broadcasts a change and finishes with RESULT_OK.
 */
package cn.dorvebex.android.learning.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.dorvebex.android.R;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.view.ExpandGridView;
import cn.dorvebex.android.branch.AppDao;
import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.branch.model.Category;
import cn.dorvebex.android.api.BranchApi;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.error.MessageType;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserBranchSelectOldActivity extends BaseCompatActivity implements AdapterView.OnItemClickListener {
    private static final String TAG = UserBranchSelectOldActivity.class.getName();

    /**
     * Set to this activity in onCreate and handed to the adapters so they can inflate cells.
     */
    Context context;

    private LinearLayout container;

    //当前用户选中的专业标签数目
    int selectedCount = 0;
    /**
     * Set to 1 whenever a tap toggles a category; this class never resets it.
     */
    int changed;

    //完成按钮
    private TextView confirmButton;

    //全部专业数据列表
    private ArrayList<Category> branchList = new ArrayList<>();

    //当前用户选中的专业标签id列表
    private JSONArray selectedIds = new JSONArray();

    /**
     * Built by splitBranches from branchList and shared by reference with the adapters, so a
     * toggle made through a grid changes the same objects that saveSelection writes.
     */
    private ArrayList<Category> groupOneItems, groupTwoItems, groupThreeItems;

    private BranchItemAdapter groupOneAdapter, groupTwoAdapter, groupThreeAdapter;
    private ExpandGridView groupOneGrid, groupTwoGrid, groupThreeGrid;


    //异步线程
    private LoadBranchTask loadTask;
    /**
     * Kept so onDestroy can cancel it, which also keeps its onPostExecute from running.
     */
    private SaveBranchTask saveTask;

    //数据库操作类
    private AppDao dbHelper;

    //用户验证信息
    private String token;

    @Override
    public void finish() {
        super.finish();
        // The same pair of transition resources is applied in finish, startActivity and
        // startActivityForResult, so all three animate alike.
        overridePendingTransition(2130772009, 2130772010);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_branch_select_old_2);

        context = this;
        //获取Token
        SharedPreferences userPreferences = PrefsHolder.userPrefs;
        // This is an empty string when no one is logged in, and both server tasks send it
        // unchanged.
        token = userPreferences.getString("user_token", "");

        try {
            dbHelper = DatabaseManager.getInstance(this.getApplicationContext());

            branchList = dbHelper.getUserBranches(null, null, null, null);
            for (Category c : branchList) {
                if (c.categoryId == 9999) {
                    // Removing inside the for-each works only because the break right after it
                    // ends iteration before the iterator can throw
                    // ConcurrentModificationException, so only the first 9999 entry is removed.
                    branchList.remove(c);
                    break;
                }
            }
            // Counts the subscribed categories; for example, three flagged entries give
            // selectedCount 3.
            for (Category c : branchList) {
                if (c.subscribed == 1) {
                    selectedCount++;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            ToastUtil.showToast(this, e.getMessage());
            // On a database failure the activity stays open with no views bound and no load task
            // started.
            return;
        }

        //初始化视图组件
        initViews();

        //绑定数据集
        bindAdapters();

        //绑定监听器
        bindListeners();

        //加载用户关注专业列表
        loadTask = new LoadBranchTask();
        // Started after the adapters exist, because its onPostExecute pushes new lists into them.
        loadTask.execute();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            // cancel(true) interrupts the background call if it is running and keeps onPostExecute
            // from touching this destroyed activity.
            loadTask.cancel(true);
            loadTask = null;
        }
        if (saveTask != null) {
            saveTask.cancel(true);
            saveTask = null;
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id) {
        // Relies on the cell view being a LinearLayout with the label as its first child; any
        // other cell layout throws ClassCastException here.
        LinearLayout linear = (LinearLayout) arg1;
        TextView text = (TextView) linear.getChildAt(0);
        Category b = null;
        // The grid id picks the list that backs that grid, and pos indexes that same list. A click
        // from any other view leaves b null and changes nothing.
        switch (arg0.getId()) {
            case R.id.branch_grid1:
                b = groupOneItems.get(pos);
                break;
            case R.id.branch_grid2:
                b = groupTwoItems.get(pos);
                break;
            case R.id.branch_grid3:
                b = groupThreeItems.get(pos);
                break;
        }
        if (b != null) {
            // Toggles in place: a subscribed "Law" becomes 0, shows "Law +" and lowers
            // selectedCount by one, while an unsubscribed one goes the other way and shows " √".
            if (b.subscribed == 1) {
                b.subscribed = 0;
                text.setSelected(false);
                text.setText(b.name + " +");
                selectedCount--;
            } else {
                b.subscribed = 1;
                text.setSelected(true);
                text.setText(b.name + " √");
                selectedCount++;
            }
            changed = 1;
        }
        SensorsDataAutoTrackHelper.trackListView(arg0, arg1, pos);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(2130772009, 2130772010);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(2130772009, 2130772010);
    }

    /**
     * 过滤出属于第三组数据的专业
     *
     * @param items 全部专业数据列表
     * @return 第三组数据列表
     */
    private ArrayList<Category> filterGroupThree(ArrayList<Category> items) {
        ArrayList<Category> ary = new ArrayList<>();

        //data not exists
        if (items == null || items.size() == 0)
            return ary;
        // Group three is ids 20 through 28 inclusive. Ids outside all three ranges, such as 9999,
        // appear in no grid.
        List<Integer> values = new ArrayList<>();
        values.add(20);
        values.add(21);
        values.add(22);
        values.add(23);
        values.add(24);
        values.add(25);
        values.add(26);
        values.add(27);
        values.add(28);

        for (Category b : items) {
            if (values.contains(b.categoryId)) {
                // Matches keep their order from the input list.
                ary.add(b);
            }
        }
        return ary;
    }

    /**
     * 绑定Adapter
     */
    private void bindAdapters() {
        //拆分专业数据列表
        splitBranches();

        // Must run after initViews, which looks up the grids; each adapter gets its group list by
        // reference.
        groupOneAdapter = new BranchItemAdapter(context, groupOneItems);
        groupOneGrid.setAdapter(groupOneAdapter);
        groupTwoAdapter = new BranchItemAdapter(context, groupTwoItems);
        groupTwoGrid.setAdapter(groupTwoAdapter);
        groupThreeAdapter = new BranchItemAdapter(context, groupThreeItems);
        groupThreeGrid.setAdapter(groupThreeAdapter);

        // The activity itself handles clicks from all three grids and tells them apart by view id.
        groupOneGrid.setOnItemClickListener(this);
        groupTwoGrid.setOnItemClickListener(this);
        groupThreeGrid.setOnItemClickListener(this);
    }

    /**
     * 拆分专业数据列表
     */
    private void splitBranches() {
        // Recomputed from branchList on each call, so after the server refresh these are new list
        // objects and the adapters must be given them again.
        groupOneItems = filterGroupOne(branchList);
        groupTwoItems = filterGroupTwo(branchList);
        groupThreeItems = filterGroupThree(branchList);
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {
        confirmButton.setOnClickListener(new BranchSelectClickListener(this));
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        initTitleBar();

        TextView textTitle = findViewById(R.id.titlebar_name_tv);
        if (null != textTitle) {
            textTitle.setText(R.string.user_branch_select_old_activity_text);
        }

        container = findViewById(R.id.branch_container);

        // The title bar's next view is hidden, so only the save view acts as the confirm button.
        findViewById(R.id.titlebar_next_tv).setVisibility(View.INVISIBLE);
        confirmButton = findViewById(R.id.titlebar_save_tv);

        groupOneGrid = findViewById(R.id.branch_grid1);
        groupTwoGrid = findViewById(R.id.branch_grid2);
        groupThreeGrid = findViewById(R.id.branch_grid3);
    }

    /**
     * 保存当前选中的专业
     */
    final void saveSelection() {
        // Clears the local table first, so afterwards it holds only the entries written below;
        // categories in no group are not written back.
        dbHelper.clearUserBranches();

        List<Category> branches = new ArrayList<>();
        //添加"业内新闻"
        Category b = new Category();
        // The hidden 9999 entry is always re-added as subscribed, so it is always the first id
        // sent to the server.
        b.categoryId = 9999;
        b.name = "业内新闻";
        b.subscribed = 1;
        b.parentId = 1;
        b.parentName = null;

        branches.add(b);
        //添加groupOneItems
        branches.addAll(groupOneItems);
        //添加groupTwoItems
        branches.addAll(groupTwoItems);
        //添加groupThreeItems
        branches.addAll(groupThreeItems);

        selectedIds = new JSONArray();
        // Every entry is stored, but only subscribed ids go into the request: with two categories
        // chosen in the grids, selectedIds holds 9999 plus those two.
        for (int i = 0; i < branches.size(); i++) {
            dbHelper.saveUserBranch(branches.get(i));
            if (branches.get(i).subscribed == 1) {
                selectedIds.put(branches.get(i).categoryId);
            }
        }

        saveTask = new SaveBranchTask();
        // Runs after the local write, so the table already holds the new choice even if the
        // request later fails.
        saveTask.execute();
    }

    /**
     * 过滤出属于第一组数据的专业
     *
     * @param items 全部专业数据列表
     * @return 第一组数据列表
     */
    private ArrayList<Category> filterGroupOne(ArrayList<Category> items) {
        ArrayList<Category> ary = new ArrayList<Category>();

        if (items == null || items.size() == 0)
            return ary;
        // Group one is ids 1 through 12.
        List<Integer> values = new ArrayList<>();
        values.add(1);
        values.add(2);
        values.add(3);
        values.add(4);
        values.add(5);
        values.add(6);
        values.add(7);
        values.add(8);
        values.add(9);
        values.add(10);
        values.add(11);
        values.add(12);

        for (Category b : items) {
            if (values.contains(b.categoryId)) {
                ary.add(b);
            }
        }
        return ary;
    }

    /**
     * 过滤出属于第二组数据的专业
     *
     * @param items 全部专业数据列表
     * @return 第二组数据列表
     */
    private ArrayList<Category> filterGroupTwo(ArrayList<Category> items) {
        ArrayList<Category> ary = new ArrayList<Category>();

        if (items == null || items.size() == 0)
            return ary;
        List<Integer> values = new ArrayList<>();
        // Group two is ids 13 through 19.
        values.add(13);
        values.add(14);
        values.add(15);
        values.add(16);
        values.add(17);
        values.add(18);
        values.add(19);

        for (Category b : items) {
            if (values.contains(b.categoryId)) {
                ary.add(b);
            }
        }
        return ary;
    }

    /**
     * 专业标签Adapter
     */
    public class BranchItemAdapter extends BaseAdapter {

        /**
         * This is the activity's group list itself, not a copy.
         */
        private ArrayList<Category> items;
        private LayoutInflater mInflater;

        public BranchItemAdapter(Context context, ArrayList<Category> items) {
            this.items = items;
            mInflater = LayoutInflater.from(context);
        }

        public void setItems(ArrayList<Category> items) {
            // Only swaps the reference; the caller must call notifyDataSetChanged for the grid to
            // redraw.
            this.items = items;
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return null == items ? 0 : items.size();
        }

        @Override
        public View getView(int pos, View arg1, ViewGroup grid) {
            Category b = getItem(pos);
            // A fresh cell is inflated on each call, so labels start unselected and only the
            // subscribed case needs to set selection.
            View v = mInflater.inflate(R.layout.activity_user_branch_select_old, grid, false);
            TextView text = v.findViewById(R.id.name);
            if (b.subscribed == 1) {
                text.setText(b.name + " √");
                text.setSelected(true);
            } else {
                text.setText(b.name + " +");
            }
            v.setTag(b);
            return v;
        }

        @Override
        public Category getItem(int pos) {
            // Returns null only when the list is null or empty; an out-of-range pos on a non-empty
            // list throws.
            return null == items || items.size() == 0 ? null : items.get(pos);
        }

        @Override
        public long getItemId(int arg0) {
            // Every id is 0; clicks are resolved by position instead.
            return 0;
        }
    }

    /**
     * 从服务器加载当前登录用户订阅的专业列表
     */
    private class LoadBranchTask extends AsyncTask<Object, Integer, String> {
        private Exception e;
        /**
         * Written in the background and read in onPostExecute, which AsyncTask runs afterwards on
         * the main thread.
         */
        private boolean networkAvailable = false;

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            // A network type of 0 is treated as offline; in that case no request is made and
            // result stays null.
            networkAvailable = NetworkUtil.getNetworkType(UserBranchSelectOldActivity.this) != 0;
            try {
                if (networkAvailable) {
                    result = BranchApi.getSubscribedBranches(token);
                }
            } catch (Exception e) {
                this.e = e;
            }

            return result;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(String result) {
            //数据异步请求之后，检查网络状况
            if(!networkAvailable) {
                // The checks run in order: offline, request exception, empty body, then the JSON
                // body.
                ToastUtil.showToast(UserBranchSelectOldActivity.this, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }

            if (e != null) {
                ToastUtil.showToast(UserBranchSelectOldActivity.this, e.getMessage());
                return;
            }
            if (TextUtils.isEmpty(result)) {
                return;
            }
            try {
                JSONObject jObject = new JSONObject(result);
                String errMsg = jObject.optString("err_msg", "");
                // A non-empty err_msg ends here with no message to the user and no change to the
                // grids.
                if (!TextUtils.isEmpty(errMsg)) {
                    //错误处理
                    return;
                }

                ArrayList<Category> items = new ArrayList<>();
                JSONArray dataLists = jObject.optJSONArray("data_list");
                // If data_list is missing, optJSONArray returns null and the length call below
                // throws into the catch, which shows the network-error toast after the table has
                // been cleared.
                dbHelper.clearUserBranches();
                for (int i = 0; i < dataLists.length(); i++) {
                    JSONObject dataObject = dataLists.getJSONObject(i);
                    Category branch = new Category(dataObject);
                    items.add(branch);
                    // The local table is refilled row by row as each server entry is parsed.
                    dbHelper.saveUserBranch(branch);
                }
                branchList = items;
                //更新专业集合，但是需要过滤选项"业内新闻"
                selectedCount = 0;
                // Repeats the 9999 removal and recount from onCreate, counting from zero so the
                // server data replaces the local count.
                for (Category c : branchList) {
                    if (c.categoryId == 9999) {
                        branchList.remove(c);
                        break;
                    }
                }
                for (Category c : branchList) {
                    if (c.subscribed == 1) {
                        selectedCount++;
                    }
                }
                //拆分branchList数据集
                splitBranches();

                //更新GridView
                groupOneAdapter.setItems(groupOneItems);
                // Each adapter must be given its new list from splitBranches before it is
                // notified.
                groupOneAdapter.notifyDataSetChanged();

                groupTwoAdapter.setItems(groupTwoItems);
                groupTwoAdapter.notifyDataSetChanged();

                groupThreeAdapter.setItems(groupThreeItems);
                groupThreeAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                // Any parse or database error here is shown as a network error.
                ToastUtil.showToast(UserBranchSelectOldActivity.this, "网络错误", MessageType.NET);
            }
        }
    }

    /**
     * 保存当前登录用户订阅的专业列表
     */
    private class SaveBranchTask extends AsyncTask<Object, Integer, String> {
        private Exception e;
        private boolean networkAvailable = false;

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            networkAvailable = NetworkUtil.getNetworkType(UserBranchSelectOldActivity.this) != 0;
            try {
                if (networkAvailable) {
                    // selectedIds was filled by saveSelection before this task started.
                    result = BranchApi.editBranches(token, selectedIds);
                }
            } catch (Exception e) {
                this.e = e;
            }
            return result;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(String result) {
            //数据异步请求之后，检查网络状况
            if(!networkAvailable) {
                ToastUtil.showToast(UserBranchSelectOldActivity.this, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }

            if (e != null) {
                ToastUtil.showToast(UserBranchSelectOldActivity.this, e.getMessage());
                return;
            }
            if (TextUtils.isEmpty(result)) {
                return;
            }
            String errMsg = "";
            try {
                //结果无法解析时提示网络错误
                errMsg = new JSONObject(result).optString("err_msg", "");
            } catch (Exception e) {
                // When the body is not JSON the toast is shown, but errMsg stays empty, so
                // execution continues to the broadcast and finish below.
                ToastUtil.showToast(UserBranchSelectOldActivity.this, "网络错误", MessageType.NET);
            }
            if (!TextUtils.isEmpty(errMsg)) {
                // A server error is shown and the activity stays open.
                ToastUtil.showToast(UserBranchSelectOldActivity.this, errMsg);
                return;
            }
            //重置
            selectedIds = new JSONArray();
            // A local broadcast with this action tells receivers inside the app that the
            // subscriptions changed.
            Intent intent = new Intent("cn.dorvebex.android.broadcast.USER_BRANCH_CNANGED");
            LocalBroadcastManager.getInstance(UserBranchSelectOldActivity.this.getApplicationContext()).sendBroadcast(intent);
            //下一步:关闭界面
            setResult(RESULT_OK);
            // The result is set and the screen closed only after the server has accepted the
            // change.
            finish();
        }
    }
}

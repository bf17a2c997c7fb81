/*
 * Screen for choosing which branch categories a user subscribes to, and in what order. Categories
 * come from the local AppDao store, or from the server through LoadBranchTask when fewer than two
 * remain. splitItems places subscribed items (subscribed == 1) in the draggable fixed grid and the
 * rest in the other grid. Listener objects created in bindListeners receive this activity, whose
 * package-visible fields such as fixedBranches, otherBranches and editing hold the shared state.
 * saveItems rewrites the store and posts the subscribed ids through SaveBranchTask, which sends a
 * local broadcast on success.
 */
package cn.dorvebex.android.learning.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.api.BranchApi;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.branch.AppDao;
import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.branch.model.Category;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.feed.adapter.KeywordListAdapter;
import cn.dorvebex.android.touch.DragTouchHelper;
import cn.dorvebex.android.touch.ItemClearListener;
import cn.dorvebex.android.touch.ItemTouchListener;
import cn.dorvebex.android.touch.SimpleTouchCallback;

import com.shuyu.gsyvideoplayer.lib.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class UserBranchSelectActivity extends BaseCompatActivity implements ItemTouchListener, ItemClearListener {
    private static final String TAG = "cn.dorvebex.android.learning.activity.UserBranchSelectActivity";
    Context context;
    private String userToken;
    private AppDao dao;
    int selectedPosition;
    /**
     * Set to true by onMove on every successful swap; nothing in this class resets it.
     */
    boolean orderChanged;
    /**
     * Entries from the launching intent's "fixedList" extra, passed to the fixed adapter. Its size
     * is the offset between adapter positions and fixedBranches indexes in onMove.
     */
    ArrayList<String> fixedList;
    ImageView backButton;
    TextView sortText;
    TextView channelText;
    TextView titleText;
    private View progressView;
    /**
     * Sent to the fixed adapter on each refresh, and gates the start of a drag in onItemClear.
     */
    boolean editing;
    KeywordListAdapter fixedAdapter;
    private RecyclerView fixedRecycler;
    KeywordListAdapter otherAdapter;
    RecyclerView otherRecycler;
    LinearLayout otherTitleLayout;
    private DragTouchHelper touchHelper;
    private LoadBranchTask loadTask;
    private SaveBranchTask saveTask;
    private ArrayList<Category> allBranches = new ArrayList<>();
    ArrayList<Category> fixedBranches = new ArrayList<>();
    ArrayList<Category> otherBranches = new ArrayList<>();
    /**
     * Subscribed category ids for SaveBranchTask to send. saveItems rebuilds it, and it is emptied
     * again after a save succeeds.
     */
    private JSONArray selectedIds = new JSONArray();

    @Override
    public void finish() {
        super.finish();
        // Closing here and each launch below use the same pair of transition animations.
        overridePendingTransition(2130772009, 2130772010);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_branch_select);
        context = this;
        userToken = PrefsHolder.userPrefs.getString("user_token", "");
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            // The extras are read only when an intent exists; otherwise fixedList stays null.
            fixedList = bundle.getStringArrayList("fixedList");
        }
        try {
            // Any failure opening or reading the store shows its message and returns before
            // initViews. No views are then set up, no listeners are bound and no load starts.
            dao = DatabaseManager.getInstance(getApplicationContext());
            allBranches = dao.getUserBranches(null, null, null, null);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            ToastUtil.showToast(this, e.getMessage());
            return;
        }
        // initViews must run first, because refreshLists updates the adapters it creates and
        // bindListeners sets callbacks on them.
        initViews();
        refreshLists();
        bindListeners();
        // The check runs after refreshLists, whose splitItems has already removed the 9999 entry
        // from allBranches. For example, a store holding 9999 and one other category leaves a size
        // of 1, so the list is fetched from the server.
        if (allBranches == null || allBranches.size() < 2) {
            loadTask = new LoadBranchTask();
            loadTask.execute();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling a task means AsyncTask calls onCancelled instead of onPostExecute, so neither
        // task touches views after the screen is destroyed.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (saveTask != null) {
            saveTask.cancel(true);
            saveTask = null;
        }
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

    private void initViews() {
        initActionBar();
        backButton = findViewById(R.id.image_view_2);
        backButton.setVisibility(View.VISIBLE);
        backButton.setImageResource(R.drawable.header_btn_close);
        sortText = findViewById(R.id.button_edit);
        channelText = findViewById(R.id.channel_text);
        titleText = findViewById(R.id.title_text_3);
        progressView = findViewById(R.id.progress);

        fixedRecycler = findViewById(R.id.fixed_recycler);
        // Both grids lay out four items per row.
        fixedRecycler.setLayoutManager(new GridLayoutManager(context, 4, RecyclerView.VERTICAL, false));
        fixedRecycler.setHasFixedSize(true);
        fixedAdapter = new KeywordListAdapter(this, this);
        fixedRecycler.setAdapter(fixedAdapter);
        // Only the fixed grid supports dragging. With swipe and long-press drag turned off, a drag
        // starts only from onItemClear while editing.
        touchHelper = new DragTouchHelper(new SimpleTouchCallback(this));
        touchHelper.setSwipeEnabled(false);
        touchHelper.setLongPressDragEnabled(false);
        touchHelper.attachToRecyclerView(fixedRecycler);

        otherRecycler = findViewById(R.id.other_recycler_2);
        otherRecycler.setLayoutManager(new GridLayoutManager(context, 4, RecyclerView.VERTICAL, false));
        otherRecycler.setHasFixedSize(true);
        otherAdapter = new KeywordListAdapter(this, null);
        otherRecycler.setAdapter(otherAdapter);
        otherTitleLayout = findViewById(R.id.other_title_layout);
    }

    private void showLists(ArrayList<Category> fixedItems, ArrayList<Category> otherItems) {
        // The fixed adapter is always refreshed with fixedList and the current editing flag; the
        // other grid is never put in edit mode.
        fixedAdapter.update(fixedItems, fixedList, editing, false);
        // When no unsubscribed category is left, the other grid and its title are hidden and its
        // adapter is not updated, so its last items stay out of sight.
        if (otherItems.size() == 0) {
            otherRecycler.setVisibility(View.GONE);
            otherTitleLayout.setVisibility(View.GONE);
        } else {
            otherRecycler.setVisibility(View.VISIBLE);
            otherTitleLayout.setVisibility(View.VISIBLE);
            otherAdapter.update(otherItems, null, false, false);
        }
    }

    private void refreshLists() {
        splitItems();
        showLists(fixedBranches, otherBranches);
    }

    private void splitItems() {
        // A null or empty list returns before the clears, so fixedBranches and otherBranches keep
        // their previous content.
        if (allBranches == null || allBranches.size() == 0) {
            return;
        }
        // drop the built-in entry (id 9999); saveItems() adds it back in front
        for (Category item : allBranches) {
            if (item.categoryId == 9999) {
                // Breaking right after the remove keeps the for-each iterator from throwing
                // ConcurrentModificationException. Only the first 9999 entry is removed.
                allBranches.remove(item);
                break;
            }
        }

        fixedBranches.clear();
        otherBranches.clear();
        // Each list keeps the relative order the items have in allBranches.
        for (Category item : allBranches) {
            if (item.subscribed == 1) {
                fixedBranches.add(item);
            } else {
                otherBranches.add(item);
            }
        }
    }

    private void bindListeners() {
        backButton.setOnClickListener(new UserBranchSelectBackClickListener(this));
        sortText.setOnClickListener(new UserBranchSelectSortClickListener(this));
        channelText.setOnClickListener(new UserBranchSelectChannelClickListener(this));
        fixedAdapter.setItemSelectCallback(new UserBranchSelectResultListener(this));
        otherAdapter.setActionCallback(new UserBranchSelectAddListener(this));
        fixedAdapter.setCollectCallback(new UserBranchSelectRemoveListener(this));
        fixedAdapter.setItemClickCallback(new UserBranchSelectItemListener(this));
    }

    /**
     * Rewrites the whole store on the calling thread before the network save starts, so the local
     * order is kept even if the request fails. Items are written in this order: the 9999 entry,
     * then fixedBranches in their dragged order, then otherBranches. With fixed ids 3 and 7 and
     * other id 5, selectedIds becomes [9999, 3, 7], because the built-in entry is marked as
     * subscribed.
     */
    final void saveItems() {
        selectedIds = new JSONArray();
        dao.clearUserBranches();
        List mergedItems = new ArrayList();
        Category category = new Category();
        category.categoryId = 9999;
        category.name = "业内新闻";
        category.subscribed = 1;
        category.parentId = 1;
        category.parentName = null;
        mergedItems.add(category);
        mergedItems.addAll(fixedBranches);
        mergedItems.addAll(otherBranches);
        for (int mergedIndex = 0; mergedIndex < mergedItems.size(); mergedIndex++) {
            dao.saveUserBranch((Category) mergedItems.get(mergedIndex));
            if (((Category) mergedItems.get(mergedIndex)).subscribed == 1) {
                // Appends to selectedIds. It is reset at the start of each save.
                selectedIds.put(((Category) mergedItems.get(mergedIndex)).categoryId);
            }
        }
        saveTask = new SaveBranchTask();
        saveTask.execute();
    }

    /**
     * Posts selectedIds with the saved token and shows the progress view until the result arrives.
     * doInBackground returns null both when offline and on an exception. onPostExecute tells these
     * apart by checking networkAvailable first and then the stored exception, so at most one toast
     * is shown.
     */
    private class SaveBranchTask extends AsyncTask<Object, Integer, String> {
        private Exception exception;
        private boolean networkAvailable = false;

        private SaveBranchTask() {
        }

        @Override
        protected void onPreExecute() {
            progressView.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Object... params) {
            // A network type of 0 counts as no connection. The request is skipped and
            // networkAvailable stays false for onPostExecute.
            networkAvailable = NetworkUtil.getNetworkType(UserBranchSelectActivity.this) != 0;
            try {
                if (networkAvailable) {
                    return BranchApi.editBranches(userToken, selectedIds);
                }
            } catch (Exception e) {
                exception = e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String response) {
            progressView.setVisibility(View.GONE);
            if (!networkAvailable) {
                ToastUtil.showToast(UserBranchSelectActivity.this, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            } else if (exception != null) {
                ToastUtil.showToast(UserBranchSelectActivity.this, exception.getMessage());
                return;
            } else if (TextUtils.isEmpty(response)) {
                return;
            }
            try {
                // Success means err_msg is missing or empty, since optString returns an empty
                // string for a missing key. A reply that is not a JSON object falls into the
                // catch.
                String errMsg = new JSONObject(response).optString("err_msg");
                boolean success = TextUtils.isEmpty(errMsg);
                if (!success) {
                    ToastUtil.showToast(UserBranchSelectActivity.this, errMsg);
                    return;
                }
            } catch (Exception e) {
                ToastUtil.showToast(UserBranchSelectActivity.this, "网络错误", MessageType.NET);
                return;
            }
            // A server error message or a parse error is shown. Only a reply without one clears
            // selectedIds and sends the change broadcast.
            selectedIds = new JSONArray();
            Intent intent = new Intent("cn.dorvebex.android.broadcast.USER_BRANCH_CNANGED");
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        }
    }

    /**
     * Fetches the subscribed-branch list from the server, replaces the stored categories with it
     * and redraws both grids. Unlike the save task, it shows no progress view and ignores a server
     * err_msg without a toast.
     */
    private class LoadBranchTask extends AsyncTask<Object, Integer, String> {
        private Exception exception;
        private boolean networkAvailable = false;

        private LoadBranchTask() {
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Object... params) {
            networkAvailable = NetworkUtil.getNetworkType(UserBranchSelectActivity.this) != 0;
            try {
                if (networkAvailable) {
                    return BranchApi.getSubscribedBranches(userToken);
                }
            } catch (Exception e) {
                exception = e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String response) {
            if (!networkAvailable) {
                ToastUtil.showToast(UserBranchSelectActivity.this, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            } else if (exception != null) {
                ToastUtil.showToast(UserBranchSelectActivity.this, exception.getMessage());
                return;
            } else if (TextUtils.isEmpty(response)) {
                return;
            }
            try {
                JSONObject jsonRes = new JSONObject(response);
                if (!TextUtils.isEmpty(jsonRes.optString("err_msg"))) {
                    return;
                } else {
                    ArrayList list = new ArrayList();
                    JSONArray dataList = jsonRes.optJSONArray("data_list");
                    // The store is cleared only once a reply without err_msg has arrived, and each
                    // item is saved as it is parsed. A missing data_list makes length() throw,
                    // which the catch turns into the network error toast.
                    dao.clearUserBranches();
                    for (int dataIndex = 0; dataIndex < dataList.length(); dataIndex++) {
                        JSONObject branchObject = dataList.getJSONObject(dataIndex);
                        Category branch = new Category(branchObject);
                        list.add(branch);
                        dao.saveUserBranch(branch);
                    }
                    // allBranches is replaced before refreshLists runs, whose splitItems then
                    // removes any 9999 entry from the new list.
                    allBranches = list;
                    refreshLists();
                }
            } catch (Exception e) {
                ToastUtil.showToast(UserBranchSelectActivity.this, "网络错误", MessageType.NET);
            }
        }
    }

    @Override
    public void onSwiped(int position) {
        if (fixedBranches == null || position < 0 || position >= fixedBranches.size()) {
            return;
        }
        fixedBranches.remove(position);
        fixedAdapter.notifyItemRemoved(position);
    }

    @Override
    public boolean onMove(int current, int target) {
        if (fixedBranches == null || fixedBranches.size() == 0) {
            return false;
        }
        int curPos = current - fixedList.size();
        int tagPos = target - fixedList.size();
        if (curPos < 0) {
            curPos = 0;
        }
        if (tagPos < 0) {
            tagPos = 0;
        }
        if (curPos < 0 || curPos >= fixedBranches.size()) {
            return false;
        } else if (tagPos < 0 || tagPos >= fixedBranches.size()) {
            return false;
        }
        orderChanged = true;
        Collections.swap(fixedBranches, curPos, tagPos);
        fixedAdapter.notifyItemMoved(curPos + fixedList.size(), tagPos + fixedList.size());
        return true;
    }

    @Override
    public void onItemClear(RecyclerView.ViewHolder viewHolder) {
        if (editing) {
            ((Vibrator) getSystemService("vibrator")).vibrate(70L);
            touchHelper.startDrag(viewHolder);
        }
    }
}

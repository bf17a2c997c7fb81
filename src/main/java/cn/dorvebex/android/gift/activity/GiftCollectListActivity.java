/*
 * Shows the signed-in user's collected gift exchanges as a paged, pull-to-refresh list, and lets
 * the user delete chosen entries. GiftLoadTask fetches pages of 20 through GiftApi, parses them
 * and either replaces or appends to giftList. GiftDeleteTask cancels the chosen collects on the
 * server, then removes the matching items from giftList locally. Both tasks share giftList,
 * pageIndex, hasMore and the adapter with this activity. The click, refresh and paging listeners
 * are separate classes that receive this activity, so the fields they touch are package-visible.
 */
package cn.dorvebex.android.gift.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.api.GiftApi;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.common.util.DialogUtils;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.adapter2.ImageCheckAdapter;
import cn.dorvebex.android.shop.dialog.ShopResponseParser;
import cn.dorvebex.android.model2.GiftExchange;

import com.galvovik.listview.PullToRefreshPagingListView;

import java.util.ArrayList;
import java.util.List;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftCollectListActivity extends BaseCompatActivity {
    private String userToken;

    ArrayList<GiftExchange> giftList;
    /**
     * Count of pages loaded so far; the next load-more request asks for page pageIndex + 1.
     */
    private int pageIndex = 0;
    /**
     * Set after each non-empty load when the page came back full, meaning the server may have more
     * items.
     */
    boolean hasMore = false;
    boolean loaded = false;
    ImageCheckAdapter adapter;

    TextView summaryText;

    RadioButton selectAllRadio;

    private Button deleteButton;

    private View progressView;
    PullToRefreshPagingListView listView;
    private LinearLayout emptyLayout;

    // 底部项目集合
    LinearLayout bottomBar;

    Dialog confirmDialog;

    GiftLoadTask loadTask;
    GiftDeleteTask deleteTask;

    Activity activity;

    /**
     * Passed to the adapter so that item check events reach the list listener with this activity.
     */
    View.OnClickListener adapterClickListener = new GiftCollectListItemCheckListener(this);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return for request code 1 reloads the list; any load still running is
        // cancelled first so two tasks cannot both reset and fill giftList.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                if (loadTask != null) {
                    loadTask.cancel(true);
                }
                loadTask = new GiftLoadTask("load_first");
                loadTask.execute();
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_gift_collect_list);
        activity = this;

        // A missing token key yields the default value, and that value is still sent with every
        // request.
        SharedPreferences userPrefs = PrefsHolder.userPrefs;
        userToken = userPrefs.getString("user_token", "");
        // Views must be looked up before listeners are bound to them and before the adapter is
        // attached.
        initViews();
        bindListeners();
        // giftList is still null here; it is created by the first successful load and then handed
        // to the adapter through setItems.
        adapter = new ImageCheckAdapter(activity, giftList, adapterClickListener);
        adapter.setImageLoader(ImageLoader.getInstance());
        listView.setAdapter(adapter);
        loadTask = new GiftLoadTask("load_first");
        loadTask.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel(true) stops the load's onPostExecute from running, so it cannot touch this
        // activity's views after they are gone.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    private void bindListeners() {
        summaryText.setOnClickListener(new GiftCollectListEditToggleListener(this));
        selectAllRadio.setOnClickListener(new GiftCollectListSelectAllListener(this));
        deleteButton.setOnClickListener(new CollectDeleteClickListener(this));
        listView.setOnItemClickListener(new CollectItemClickListener(this));
        listView.setPagingableListener(new CollectLoadMoreListener(this));
        listView.setOnRefreshListener(new CollectRefreshListener(this));
    }

    private void initViews() {
        initHeaderBar();
        setHeaderTitle("\u5546\u54c1\u6536\u85cf");
        initHeaderBack();
        summaryText = super.findViewById(R.id.btn_edit);
        selectAllRadio = super.findViewById(R.id.btn_all);
        deleteButton = super.findViewById(R.id.modify_phone_num_delete_btn);
        progressView = super.findViewById(R.id.progress);
        emptyLayout = super.findViewById(R.id.f_user_comment_list_empty_layout);
        listView = super.findViewById(R.id.feed_list);
        // Paging stays off until a loaded page shows whether more items exist.
        listView.setHasMoreItems(false);
        // 底部项目集合
        bottomBar = super.findViewById(R.id.bottom_bar);
    }

    /**
     * 构建确认删除的对话
     *
     * @param giftIds 将要删除的商品兑换 id 列表
     * @return 对话
     */
    Dialog showConfirmDialog(List<Long> giftIds) {
        // The dialog and its cancel button are built once and reused, so later calls only rebind
        // the parts that depend on giftIds.
        if (confirmDialog == null) {
            confirmDialog = DialogUtils.createDialog(activity);
            View view = LayoutInflater.from(activity).inflate(R.layout.dialog_gift_order, null);
            confirmDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
            Button cancelBtn = view.findViewById(R.id.gift_dialog_order_no);
            confirmDialog.setContentView(view);
            cancelBtn.setOnClickListener(new CollectDismissClickListener(this));
        }
        Button commitBtn = ((Button) confirmDialog.findViewById(R.id.gift_dialog_order_commit));
        // Re-enabled and given a fresh listener on each call, so the commit action always uses the
        // ids from the latest call.
        commitBtn.setEnabled(true);
        commitBtn.setOnClickListener(new CollectCheckoutClickListener(this, commitBtn, giftIds));
        ((TextView) confirmDialog.findViewById(R.id.gift_dialog_order_count)).
                setText(String.format(activity.getString(R.string.gift_count_hint), giftIds.size()));
        return confirmDialog;
    }

    /**
     * @描述 异步获取已收藏的数据
     */
    class GiftLoadTask extends AsyncTask<Object, Integer, String> {
        /**
         * Either "load_first" or "load_pull_refresh"; any other value is treated as load-more,
         * which appends to the list.
         */
        private String loadType;
        /**
         * Set on the background thread and reported later on the UI thread, because toasts cannot
         * be shown from doInBackground.
         */
        private Exception error;
        // 网络是否可用
        private boolean netAvailable = false;

        GiftLoadTask(String type) {
            this.loadType = type;
        }

        @Override
        protected void onPostExecute(String data) {
            // With no network, the task only ends the refresh animation and leaves the current
            // list as it is.
            if (!netAvailable) {
                ToastUtil.showToast(
                        GiftCollectListActivity.this,
                        "\u7f51\u7edc\u8fde\u63a5\u4e0d\u53ef\u7528\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5",
                        MessageType.NET);
                listView.onRefreshComplete();
                return;
            }

            progressView.setVisibility(View.GONE);
            listView.onRefreshComplete();

            if (error != null) {
                ToastUtil.showToast(
                        GiftCollectListActivity.this,
                        error.getMessage(),
                        MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(data)) {
                return;
            }

            ArrayList<GiftExchange> giftExchange;
            try {
                // A parse failure shows the exception message and leaves giftList, pageIndex and
                // the adapter unchanged.
                giftExchange = ShopResponseParser.parseCoupons(data);
            } catch (Exception e) {
                ToastUtil.showToast(activity,e.getMessage());
                return;
            }

            // A first load or a pull-refresh replaces the list, so the old items are dropped and
            // counting starts again from page zero before the new page is added.
            if ("load_first".equals(loadType)
                || "load_pull_refresh".equals(loadType)) {
                if (giftList != null) {
                    giftList.clear();
                }
                else {
                    giftList = new ArrayList<>();
                }
                pageIndex = 0;
            }

            if (giftExchange != null && giftExchange.size() > 0) {

                // This 20 must match the page size requested in doInBackground. For example, 20
                // items set hasMore to true, while 7 items mark the last page.
                if (giftExchange.size() < 20) {
                    hasMore = false;
                }
                else {
                    hasMore = true;
                }

                giftList.addAll(giftExchange);
                // Only non-empty pages advance pageIndex, so an empty reply repeats the same page
                // number on the next load-more.
                pageIndex++;
                listView.loadComplete(hasMore, giftExchange);
            }
            else {
                hasMore = false;
            }

            listView.setHasMoreItems(hasMore);
            adapter.setItems(giftList);
            adapter.notifyDataSetChanged();

            // 列表为空时显示空布局
            if (giftList == null || giftList.size() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
                summaryText.setVisibility(View.INVISIBLE);
            }
            else {
                summaryText.setVisibility(View.VISIBLE);
            }

        }

        @Override
        protected void onPreExecute() {
            int networkType = NetworkUtil.getNetworkType(GiftCollectListActivity.this.activity);
            // A network type of 0 is treated as offline; doInBackground then skips the request and
            // onPostExecute shows the offline toast.
            netAvailable = (networkType != 0);

            if (netAvailable) {
                emptyLayout.setVisibility(View.GONE);
                if ("load_first".equals(loadType)) {
                    progressView.setVisibility(View.VISIBLE);
                    // Resetting here makes doInBackground request page 1 for the first load.
                    pageIndex = 0;
                }
                else if ("load_pull_refresh".equals(loadType)) {
                    progressView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            String data = null;
            try {
                if (netAvailable) {
                    // Pull-refresh always asks for page 1; the other types ask for the page after
                    // those already loaded. For example, with pageIndex at 2, a load-more asks for
                    // page 3 with 20 items.
                    data = GiftApi.getMyGiftCollectList(userToken, "load_pull_refresh".equals(loadType) ? 1 : pageIndex + 1, 20);
                }
            } catch (Exception e) {
                error = e;
            }
            return data;
        }

    } // #END GiftLoadTask.

    /**
     * 删除商品异步执行
     */
    class GiftDeleteTask extends AsyncTask<Object, Integer, String> {
        private Exception error;
        // 网络是否可用
        private boolean netAvailable = false;
        private List<Long> ids;

        /**
         * The same id list is sent to the server and then used to remove the matching local items.
         */
        GiftDeleteTask(List<Long> giftIds) {
            ids = giftIds;
        }

        @Override
        protected void onPostExecute(String data) {
            // Runs on every outcome, undoing the disable done in onPreExecute so the user can
            // retry.
            deleteButton.setEnabled(true);

            if (!netAvailable) {
                ToastUtil.showToast(
                        GiftCollectListActivity.this,
                        "\u7f51\u7edc\u8fde\u63a5\u4e0d\u53ef\u7528\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5",
                        MessageType.NET);
                return;
            }
            if (error != null) {
                ToastUtil.showToast(
                        GiftCollectListActivity.this,
                        error.getMessage(),
                        MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(data)) {
                return;
            }
            // 解析的内容
            try {
                JSONObject jsonObject = new JSONObject(data);

                // 错误消息
                String errMsg = jsonObject.optString("err_msg");
                // A server error message stops here, so no local items are removed and the
                // selection is kept.
                if(!TextUtils.isEmpty(errMsg)){
                    ToastUtil.showToast(GiftCollectListActivity.this, errMsg);
                    return;
                }

                // 清除所要删除的商品
                for (Long giftId : ids) {
                    // Removes only the first entry matching each id and then moves on to the next
                    // id.
                    for (int i = 0; i < giftList.size(); ++i) {
                        if (giftList.get(i).id == giftId) {
                            giftList.remove(i);
                            break;
                        }
                    }
                }
                // Checked positions would no longer match the shortened list, so the selection is
                // cleared before the redraw.
                adapter.clearChecked();
                adapter.notifyDataSetChanged();

                // 成功消息
                String successMsg = jsonObject.optString("success_msg");
                if (TextUtils.isEmpty(successMsg)) {
                    successMsg = "\u5220\u9664\u6210\u529f";
                }
                ToastUtil.showToast(GiftCollectListActivity.this, successMsg);

                selectAllRadio.setChecked(false);

                // Once the last item is deleted, the edit toggle and bottom bar are hidden because
                // nothing is left to select.
                if (giftList == null || giftList.size() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    summaryText.setVisibility(View.INVISIBLE);
                    bottomBar.setVisibility(View.GONE);
                }

            } catch (JSONException e) {
                ToastUtil.showToast(
                        GiftCollectListActivity.this,
                        "\u7f51\u7edc\u9519\u8bef",
                        MessageType.NET);
            }
        }

        @Override
        protected void onPreExecute() {
            int networkType = NetworkUtil.getNetworkType(activity);
            if (networkType == 0) {
                netAvailable = false;
            }
            else {
                netAvailable = true;
                // Disabled only when the request will really be sent, which prevents a second
                // delete while this one runs.
                deleteButton.setEnabled(false);
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            String data = null;
            try {
                if (netAvailable) {
                    data = GiftApi.cancelGiftCollect(userToken, ids);
                }
            } catch (Exception e) {
                error = e;
            }
            return data;
        }

    } // #END GiftDeleteTask.

}

/*
 * Shows a paged, pull-to-refresh, expandable list of gift orders filtered by a type and five
 * status flags taken from the fragment arguments, and runs the server calls that cancel, delete,
 * confirm receipt of or prepare editing for a single order. LoadOrdersTask asks GiftApi for pages
 * of 20, parses them with GiftParser, appends them to the shared `orders` list, advances
 * `pageIndex`, then passes the list to the adapter and expands every group. The cancel, delete and
 * confirm-receive tasks call the server for one order id, then change or remove the entry with
 * that id in `orders` and refresh the adapter. onActivityResult updates the list the same way from
 * results returned by other activities. Every task and dialog is kept in a field so that onDestroy
 * can cancel or dismiss it.
 */
package cn.dorvebex.android.gift.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.api.GiftApi;
import cn.dorvebex.android.base.BaseFragment;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.core.task.PendingOrderTask;
import cn.dorvebex.android.gift.activity.GiftOrderEditActivity;
import cn.dorvebex.android.mall.adapter.GiftOrderAdapter;
import cn.dorvebex.android.mall.model.GiftItem;
import cn.dorvebex.android.mall.model.GiftOrder;
import cn.dorvebex.android.mall.model.GiftOrderItem;
import cn.dorvebex.android.mall.util.GiftDialogs;
import cn.dorvebex.android.mall.util.GiftParser;
import cn.dorvebex.android.widget.RefreshHeaderView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import com.galvovik.listview.PagingExpandableListView;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lifecycle order matters: onCreate reads the arguments and builds the adapter, and onCreateView
 * wires the list and refresh header before it starts a load. Everything that touches `orders` or
 * the adapter runs on the UI thread, through lifecycle callbacks, dialog setup or AsyncTask
 * onPreExecute/onPostExecute. doInBackground only reads `pageIndex` and `userToken`.
 */
public class GiftOrderListFragment extends BaseFragment {

    private PtrFrameLayout refreshLayout;
    /**
     * Counts the pages loaded so far. Each request asks for page pageIndex + 1, and the count goes
     * up by one only when a page comes back non-empty. For example, after two full pages it is 2,
     * so the next request asks for page 3.
     */
    private int pageIndex = 0;
    /**
     * Read once in onCreate, with an empty string when the preference is absent, and passed to
     * every GiftApi call in this class.
     */
    private String userToken;
    Activity activity;
    private View progressView;
    private LinearLayout noNetLayout;
    private LinearLayout noDataLayout;
    private TextView noResultText;
    private GiftOrderAdapter orderAdapter;
    PagingExpandableListView orderListView;

    /**
     * The single list shared by the adapter, the tasks and onActivityResult. It stays null until
     * the first non-empty page arrives, and a first load or pull refresh resets it to null once
     * its response has parsed.
     */
    ArrayList<GiftOrder> orders;

    LoadOrdersTask loadTask;

    /**
     * Set from the size of the last page: 20 or more means the list may have more pages, and
     * anything smaller means it has reached the end.
     */
    boolean hasMore = false;

    String orderType;
    String keyword;
    /**
     * Each filter holds the value from the matching argument key, or -1 when that key is absent,
     * and goes to the server as it is.
     */
    Integer deliveredFilter;
    Integer receivedFilter;
    Integer commentedFilter;
    Integer finishedFilter;
    Integer canceledFilter;

    Dialog cancelDialog; // 取消订单弹出框
    Dialog deleteDialog; // 删除订单弹出框
    Dialog receiveDialog; // 确认收货弹出框

    Dialog pendingDialog;

    CancelOrderTask cancelTask;
    DeleteOrderTask deleteTask;
    ConfirmReceiveTask confirmTask;
    OpenEditTask editTask;
    PendingOrderTask pendingTask;

    /**
     * Created at field initialisation, so it already exists when onCreate hands it to the adapter.
     */
    View.OnClickListener itemClickListener = new OrderOperationClickListener(this);

    @Override
    public void onActivityResult(int requestCode, int resultCode,
            Intent data) {

        // Only two cases are handled: RESULT_OK for request codes 1 and 2, and result code 1 for
        // request code 2. Any other combination leaves the list unchanged.
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                case 1:

                    // 更新评论状态

                    long commentedOrderId = data.getLongExtra("orderid", 0L);

                    if (commentedOrderId > 0L) {

                        Iterator<GiftOrder> it = orders.iterator();

                        while (it.hasNext()) {

                            GiftOrder order = it.next();

                            if (order.id == commentedOrderId) {
                                // When this list only shows uncommented orders (filter 0), an
                                // order that has just been commented no longer belongs, so it is
                                // removed. In other lists it stays, with its flag set. The search
                                // stops at the first matching id.
                                if (this.commentedFilter == 0) {
                                    it.remove();
                                } else {
                                    order.isCommented = 1;
                                }

                                break;
                            }
                        }
                    }

                    // The adapter is refreshed even when no id matched, which keeps it bound to
                    // the current list object.
                    orderAdapter.setOrders(this.orders);
                    orderAdapter.notifyDataSetChanged();

                    break;
                case 2:

                    // 更新编辑状态

                    Bundle bundle = data.getExtras();

                    if (bundle != null) {
                        GiftOrder order_update = (GiftOrder) bundle
                                .getSerializable("order");

                        if (order_update != null) {
                            // Only the status flags are copied onto the existing entry. The object
                            // the list and adapter already hold is kept, and no new one is
                            // inserted.
                            for (GiftOrder order : this.orders) {
                                if (order.id != order_update.id) {
                                    continue;
                                }

                                order.isDelivered = order_update.isDelivered;
                                order.isReceived = order_update.isReceived;
                                order.isCommented = order_update.isCommented;
                                order.commentable = order_update.commentable;
                                order.cancelable = order_update.cancelable;

                                break;
                            }

                            orderAdapter.setOrders(this.orders);
                            orderAdapter.notifyDataSetChanged();
                        }
                    }

            }

        } else if (resultCode == 1) {

            // A result code of 1 from request 2 means the returned order should leave the list
            // entirely.
            switch (requestCode) {
                case 2:

                    // 从列表中移除返回的订单

                    Bundle bundle = data.getExtras();
                    // Starts at -1 and goes up once per removed entry, so it is above -1 only when
                    // at least one entry matched. The loop does not break, so every entry with
                    // that id is removed. For example, one match gives 0, and the adapter is
                    // refreshed.
                    int itemToDelete = -1;
                    if (bundle != null) {
                        GiftOrder order = (GiftOrder) bundle
                                .getSerializable("order");
                        if (order != null) {
                            itemToDelete = -1;
                            Iterator<GiftOrder> it = orders.iterator();

                            while (it.hasNext()) {

                                GiftOrder order_del = it.next();
                                if (order_del.id != order.id) {
                                    continue;
                                }

                                itemToDelete++;
                                it.remove();
                            }
                        } else {
                            itemToDelete = -1;
                        }
                    } else {
                        itemToDelete = -1;
                    }

                    if (itemToDelete > -1) {
                        orderAdapter.setOrders(this.orders);
                        orderAdapter.notifyDataSetChanged();
                    }
            }

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The token is captured once here. A change to the preference after creation is not seen
        // by this fragment's requests.
        this.userToken = PrefsHolder.userPrefs.getString("user_token", "");
        this.activity = getActivity();
        // Each filter falls back to -1 when its key is absent. newInstance always writes all five
        // keys.
        this.deliveredFilter = this.getArguments().getInt("is_delivered", -1);
        this.receivedFilter = this.getArguments().getInt("is_received", -1);
        this.commentedFilter = this.getArguments().getInt("is_commented", -1);
        this.finishedFilter = this.getArguments().getInt("is_finished", -1);
        this.canceledFilter = this.getArguments().getInt("is_canceled", -1);
        this.orderType = this.getArguments().getString("type");

        // On first creation `orders` is still null here. The adapter receives the real list later
        // through setOrders, after each load or change.
        this.orderAdapter = new GiftOrderAdapter(this.getActivity(),
                this.orders, this.itemClickListener);
        this.orderAdapter.setImageOptions(DisplayImageOptions.createSimple());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gift_order_list_fm, container,
                false);

        this.progressView = view.findViewById(R.id.progress);
        this.noNetLayout = (LinearLayout) view.findViewById(R.id.layout_no_net);
        this.noDataLayout = (LinearLayout) view
                .findViewById(R.id.layout_no_data);

        this.noResultText = (TextView) view.findViewById(R.id.tv_noresult);

        this.orderListView = (PagingExpandableListView) view
                .findViewById(R.id.paging_list_view);

        // The "more" footer stays off until a page arrives with a full 20 entries.
        this.orderListView.setHasMoreItems(false);

        final RefreshHeaderView header = new RefreshHeaderView(this.activity);
        // Converts 15 dp into pixels for the header's top padding.
        int padding = NetworkUtil.dip2px(this.activity, 15.0F);
        header.setPadding(0, padding, 0, 0);
        header.setLastUpdateTimeRelateObject(this);

        this.refreshLayout = (PtrFrameLayout) view
                .findViewById(R.id.frame_pull_to_refresh);
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        refreshLayout.setPtrHandler(new OrderRefreshHandler(this));

        orderListView.setAdapter(this.orderAdapter);

        bindListeners();

        // A pageIndex of 0 means nothing has been loaded yet, so a first load starts. A higher
        // value means the view is being rebuilt while the fragment kept its data. `orders` is then
        // non-null, because pageIndex only grows after entries are added. In that case the footer
        // is restored from the count: 40 orders with pageIndex 2 means every page was full, so
        // more may exist, while 35 leaves it off.
        if (this.pageIndex == 0) {
            this.loadTask = new LoadOrdersTask("load_first", this.orderType,
                    this.keyword, this.deliveredFilter, this.receivedFilter,
                    this.commentedFilter, this.finishedFilter,
                    this.canceledFilter);
            this.loadTask.execute();
        } else {
            if (this.orders.size() == 20 * this.pageIndex) {
                this.hasMore = true;
                this.orderListView.setHasMoreItems(true);
            }
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // cancel(true) interrupts a running request, and a cancelled AsyncTask does not run
        // onPostExecute, so no result reaches views that are already gone.
        if (this.loadTask != null) {
            this.loadTask.cancel(true);
            this.loadTask = null;
        }

        if (this.cancelTask != null) {
            this.cancelTask.cancel(true);
            this.cancelTask = null;
        }

        if (this.deleteTask != null) {
            this.deleteTask.cancel(true);
            this.deleteTask = null;
        }

        if (this.confirmTask != null) {
            this.confirmTask.cancel(true);
            this.confirmTask = null;
        }

        if (this.editTask != null) {
            this.editTask.cancel(true);
            this.editTask = null;
        }

        if (this.pendingTask != null) {
            this.pendingTask.cancel(true);
            this.pendingTask = null;
        }

        // The dialogs are dismissed so that no dialog window outlives the fragment. Only
        // pendingDialog is cleared after dismissal.
        if (this.cancelDialog != null) {
            this.cancelDialog.dismiss();
        }

        if (this.deleteDialog != null) {
            this.deleteDialog.dismiss();
        }

        if (this.receiveDialog != null) {
            this.receiveDialog.dismiss();
        }

        if (this.pendingDialog != null) {
            this.pendingDialog.dismiss();
            this.pendingDialog = null;
        }
    }

    /**
     * The dialog is built once and reused. Because the dialog and its OK button persist between
     * shows, the OK button's enabled state and click listener are reset on every call, so the
     * listener always carries the position and order id of the latest request.
     */
    final Dialog showCancelDialog(final int groupPosition) {
        if (this.cancelDialog == null) {
            this.cancelDialog = GiftDialogs.createDialog(this.activity);

            LayoutInflater factory = LayoutInflater.from(this.activity);
            View view = factory.inflate(
                    R.layout.gift_order_list_item_cancel_order_dialog, null);

            this.cancelDialog
                    .getWindow()
                    .setBackgroundDrawableResource(
                            R.drawable.shape_gift_order_list_item_cancel_order_dialog_bg);

            Button btn_cancel = (Button) view
                    .findViewById(R.id.gift_order_list_item_btn_cancel);
            this.cancelDialog.setContentView(view);

            btn_cancel.setOnClickListener(new CancelDialogCloseListener(this));
        }

        // groupPosition must be a valid index into `orders`. The id is read now, so the listener
        // targets this order even if the list changes while the dialog is open.
        long orderid = this.orders.get(groupPosition).id;

        // The button is found through the dialog, which works only because setContentView ran when
        // the dialog was first built.
        Button btn_ok = (Button) this.cancelDialog
                .findViewById(R.id.gift_order_list_item_btn_ok);
        btn_ok.setEnabled(true);
        btn_ok.setOnClickListener(new CancelOrderClickListener(this, btn_ok,
                groupPosition, orderid));

        return this.cancelDialog;
    }

    /**
     * The list's paging, group-click and child-click listeners each receive this fragment, so they
     * can reach its fields and dialogs.
     */
    private void bindListeners() {
        this.orderListView
                .setPagingableListener(new OrderPagingListener(this));

        this.orderListView.setOnGroupClickListener(new OrderGroupClickListener(this));

        this.orderListView.setOnChildClickListener(new OrderChildClickListener(this));

    }

     /**
      * Loads one page of orders. The filters are copied at construction, so later changes to the
      * fragment's fields do not affect a running request. "load_first" and "load_pull_refresh"
      * reset pageIndex to 0 and replace the list. Any other mode leaves pageIndex as it is, so the
      * next page is requested and appended.
      */
     class LoadOrdersTask extends AsyncTask<Object, Integer, String> {

        private String loadMode;
        /**
         * Saved only by a pull refresh, so that a failed refresh can restore the old page count.
         */
        private int previousPageIndex;
        /**
         * Decided on the UI thread in onPreExecute and read by both later steps.
         */
        private boolean netAvailable = false;
        private Exception error;
        private String orderType;
        private String keyword;
        private Integer deliveredFilter;
        private Integer receivedFilter;
        private Integer commentedFilter;
        private Integer finishedFilter;
        private Integer canceledFilter;

        LoadOrdersTask(String loadMode, String orderType, String keyword,
                Integer deliveredFilter, Integer receivedFilter,
                Integer commentedFilter, Integer finishedFilter,
                Integer canceledFilter) {
            this.loadMode = loadMode;
            this.orderType = orderType;
            this.keyword = keyword;
            this.deliveredFilter = deliveredFilter;
            this.receivedFilter = receivedFilter;
            this.commentedFilter = commentedFilter;
            this.finishedFilter = finishedFilter;
            this.canceledFilter = canceledFilter;
        }

        @Override
        protected void onPostExecute(String result) {
            progressView.setVisibility(View.GONE);
            // The refresh header is completed first, so every return below leaves it finished.
            refreshLayout.refreshComplete();
            // The checks run in a fixed order: offline, request error, empty body, parse failure.
            // Only a parsed response reaches the code that changes the list.
            if (!this.netAvailable) {
                noNetLayout.setVisibility(View.VISIBLE);
                return;
            }
            if (error != null) {// 判断是否有错
                ToastUtil.showError(getActivity(), error.getMessage(),
                        MessageType.NET);
                // Only a pull refresh needs restoring. For example, with 3 pages loaded, a failed
                // refresh puts pageIndex back to 3. The list itself is untouched, because it is
                // only cleared further down. A failed first load leaves pageIndex at 0, so the
                // next attempt is again a first load.
                if ("load_pull_refresh".equals(this.loadMode)) {
                    pageIndex = previousPageIndex;
                }
                return;
            }
            if (TextUtils.isEmpty(result)) {
                return;
            }
            ArrayList<GiftOrder> orderList = null;

            // A response that cannot be parsed is reported and leaves the current list in place.
            try {
                orderList = GiftParser.parseOrderList(result);
            } catch (Exception e) {
                ToastUtil.showError(getActivity(), "网络错误", MessageType.NET);
                return;
            }
 
            // The list is cleared only after a successful parse, so a replacing load swaps old
            // entries for new ones in a single step. If the new page is empty, `orders` stays null
            // and the no-data panel appears.
            if ("load_first".equals(this.loadMode) || "load_pull_refresh".equals(this.loadMode)) {
                orders = null;
            }
            if (orderList != null && orderList.size() > 0) {

                // 20 is the page size sent with the request, so a shorter page marks the end. An
                // exactly full page turns on "more", and if the following page is then empty, the
                // else branch turns it off.
                if (orderList.size() < 20) {
                    hasMore = false;
                    orderListView.setHasMoreItems(false);
                } else {
                    hasMore = true;
                    orderListView.setHasMoreItems(true);
                }

                if (GiftOrderListFragment.this.orders == null) {
                    GiftOrderListFragment.this.orders = new ArrayList<GiftOrder>();
                }

                GiftOrderListFragment.this.orders.addAll(orderList);
                // The count goes up only for a non-empty page, so an empty page is requested again
                // at the same number next time.
                GiftOrderListFragment.this.pageIndex += 1;
                orderListView.onFinishLoading(hasMore, orderList);
            } else {
                hasMore = false;
                orderListView.setHasMoreItems(false);
            }

            // 如果当前没有订单，则显示无记录提示
            if (orders == null || orders.size() == 0) {
                noDataLayout.setVisibility(View.VISIBLE);
            }

            // The adapter must hold the new list before the groups are expanded, because
            // expandGroup works on the groups the adapter reports.
            orderAdapter.setOrders(GiftOrderListFragment.this.orders);
            orderAdapter.notifyDataSetChanged();

            if (GiftOrderListFragment.this.orders != null
                    && GiftOrderListFragment.this.orders.size() > 0) {
                // Every group is expanded after each load, so each order's child rows are visible
                // without a tap.
                for (int i = 0; i < GiftOrderListFragment.this.orders.size(); ++i) {
                    orderListView.expandGroup(i);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            // A network type of 0 is treated as no connection. When offline, both empty-state
            // panels are hidden, no spinner is shown, and pageIndex is left as it is.
            this.netAvailable = NetworkUtil.getNetworkType(GiftOrderListFragment.this.activity) != 0;

            noNetLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.GONE);

            if (!netAvailable) {
                return;
            }

            // A first load shows the full-screen progress view. A pull refresh keeps it hidden,
            // because the refresh header is already visible.
            if ("load_first".equals(this.loadMode)) {
                progressView.setVisibility(android.view.View.VISIBLE);
                pageIndex = 0;
            } else if ("load_pull_refresh".equals(this.loadMode)) {
                progressView.setVisibility(android.view.View.GONE);
                previousPageIndex = pageIndex;
                pageIndex = 0;
            } 
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try {
                // pageIndex counts the pages already loaded, so pageIndex + 1 is the next page: 0
                // asks for page 1. The field is read here, on the background thread, after
                // onPreExecute has set it.
                result = GiftApi.getOrderList(userToken,
                        this.orderType, this.keyword, this.deliveredFilter,
                        this.receivedFilter, this.commentedFilter,
                        this.finishedFilter, this.canceledFilter, pageIndex + 1,
                        20);
            } catch (Exception e) {
                error = e;
            }

            if (netAvailable) {
                // An empty body with the network up becomes an error, so onPostExecute shows a
                // toast rather than returning silently.
                if (error == null && TextUtils.isEmpty(result)) {
                    error = new Exception("服务器繁忙，请稍后再试");
                }
            }
            return result;
        }

    }

    /**
     * Cancels one order on the server and, on success, marks the entry with that order id as no
     * longer cancelable.
     */
    class CancelOrderTask extends AsyncTask<Object, Integer, String> {

        /**
         * onPostExecute finds the entry by orderId, not by groupPosition, so it lands on the right
         * order even if the list has shifted since the dialog was opened.
         */
        private int groupPosition;
        private long orderId;
        private boolean netAvailable = false;
        private Exception error;

        CancelOrderTask(int groupPosition, long orderId) {
            this.groupPosition = groupPosition;
            this.orderId = orderId;
        }

        @Override
        protected void onPostExecute(String jsonString) {
            // When onPreExecute found no connection, no request was sent, and only this toast is
            // shown.
            if (!this.netAvailable) {
                ToastUtil.showError(GiftOrderListFragment.this.getActivity(),
                        "网络连接不可用，请稍后再试",
                        MessageType.NET);
                return;
            }

            if (error != null) {
                ToastUtil.showError(GiftOrderListFragment.this.getActivity(),
                        error.getMessage(),
                        MessageType.NET);
                return;
            }

            if (TextUtils.isEmpty(jsonString)) {
                return;
            }

            try {
                JSONObject json = new JSONObject(jsonString);

                String errorMsg = json.optString("err_msg");

                // optString returns an empty string for a missing key, so a response without
                // err_msg counts as success.
                if (!TextUtils.isEmpty(errorMsg)) {
                    ToastUtil.show(GiftOrderListFragment.this.getActivity(), errorMsg);

                    return;
                }

                // 成功

                String successMsg = json.optString("success_msg");

                // Falls back to a fixed text when the server sends no success message.
                if (TextUtils.isEmpty(successMsg)) {
                    successMsg = "取消成功";
                }

                ToastUtil.show(GiftOrderListFragment.this.getActivity(),
                        successMsg);

                // 刷新显示

                if (GiftOrderListFragment.this.orders != null) {
                    // Stops at the first matching id. A null list is skipped before the adapter
                    // refresh.
                    for (GiftOrder order : GiftOrderListFragment.this.orders) {
                        if (order.id == orderId) {
                            order.cancelable = 0;
                            break;
                        }
                    }
                }
                orderAdapter.setOrders(GiftOrderListFragment.this.orders);
                orderAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                // Only the JSONObject constructor can throw here, so this catches a body that is
                // not a JSON object.
                ToastUtil.showError(GiftOrderListFragment.this.getActivity(),
                        "网络错误",
                        MessageType.NET);
            }
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground. A network type of 0 means no request
            // will be made.
            if (NetworkUtil.getNetworkType(GiftOrderListFragment.this.activity) == 0) {
                netAvailable = false;
            } else {
                netAvailable = true;
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = null;

            try {
                // When offline, no call is made and the result stays null. onPostExecute handles
                // that case first.
                if (netAvailable) {
                    result = GiftApi.cancelOrder(userToken,
                            this.orderId);
                }
            } catch (Exception e) {
                error = e;
            }

            if (netAvailable) {
                if (error == null && TextUtils.isEmpty(result)) {
                    error = new Exception("服务器繁忙，请稍后再试");
                }
            }

            return result;
        }

    }

    /**
     * Deletes one order on the server. On success it removes every entry with that id from the
     * list, refreshes the adapter, and shows the server's message or a default. Its offline,
     * error, empty-body and JSON checks follow the same order as CancelOrderTask.
     */
    class DeleteOrderTask extends AsyncTask<Object, Integer, String> {

        private int groupPosition;
        private long orderId;
        private boolean netAvailable = false;
        private Exception error;

        DeleteOrderTask(int groupPosition, long orderid) {
            this.groupPosition = groupPosition;
            this.orderId = orderid;
        }

        @Override
        protected void onPostExecute(String jsonString) {
            if (!this.netAvailable) {
                ToastUtil.showError(getActivity(), "网络连接不可用，请稍后再试",
                        MessageType.NET);
                return;
            }

            if (error != null) {
                ToastUtil.showError(getActivity(), error.getMessage(),
                        MessageType.NET);
                return;
            }

            if (TextUtils.isEmpty(jsonString)) {
                return;
            }

            try {
                JSONObject json = new JSONObject(jsonString);

                String errorMsg = json.optString("err_msg");

                if (!TextUtils.isEmpty(errorMsg)) {
                    ToastUtil.show(getActivity(), errorMsg);

                    return;
                }

                // 成功

                String successMsg;

                // The loop does not break, so duplicate entries with the same id are all removed.
                Iterator<GiftOrder> it = GiftOrderListFragment.this.orders
                        .iterator();

                while (it.hasNext()) {
                    GiftOrder order = it.next();
                    if (order.id == this.orderId) {
                        it.remove();
                    }
                }

                orderAdapter.setOrders(GiftOrderListFragment.this.orders);

                orderAdapter.notifyDataSetChanged();

                successMsg = json.optString("success_msg");

                if (TextUtils.isEmpty(successMsg)) {
                    // Default text used when the server omits success_msg.
                    successMsg = "保存成功";
                }

                ToastUtil.show(getActivity(), successMsg);
            } catch (JSONException e) {
                ToastUtil.showError(getActivity(), "网络错误",
                        MessageType.NET);
            }
        }

        @Override
        protected void onPreExecute() {
            if (NetworkUtil.getNetworkType(activity) == 0) {
                netAvailable = false;
            } else {
                netAvailable = true;
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = null;

            try {
                if (netAvailable) {
                    result = GiftApi.deleteOrder(userToken,
                            this.orderId);
                }
            } catch (Exception e) {
                error = e;
            }

            if (netAvailable) {
                if (error == null && TextUtils.isEmpty(result)) {
                    error = new Exception("服务器繁忙，请稍后再试");
                }
            }

            return result;
        }

    }

    /**
     * Confirms receipt on the server. On success the entry with that order id is marked received and
     * commentable, so the adapter can offer commenting on it.
     */
    class ConfirmReceiveTask extends AsyncTask<Object, Integer, String> {

        private int groupPosition;
        private long orderId;
        private boolean netAvailable = false;
        private Exception error;

        public ConfirmReceiveTask(int groupPosition, long orderid) {
            this.groupPosition = groupPosition;
            this.orderId = orderid;
        }

        @Override
        protected void onPostExecute(String jsonString) {
            // Same checks, in the same order, as the cancel task: offline, request error, empty
            // body, then the server's err_msg.
            if (!this.netAvailable) {
                ToastUtil.showError(getActivity(), "网络连接不可用，请稍后再试",
                        MessageType.NET);
                return;
            }

            if (error != null) {
                ToastUtil.showError(getActivity(), error.getMessage(),
                        MessageType.NET);
                return;
            }

            if (TextUtils.isEmpty(jsonString)) {
                return;
            }

            try {
                JSONObject json = new JSONObject(jsonString);

                String errorMsg = json.optString("err_msg");

                if (!TextUtils.isEmpty(errorMsg)) {
                    ToastUtil.show(getActivity(), errorMsg);

                    return;
                }

                if (GiftOrderListFragment.this.orders != null) {
                    for (GiftOrder order : GiftOrderListFragment.this.orders) {
                        // Stops at the first entry with this id. Both flags are set together.
                        if (order.id == orderId) {
                            order.isReceived = 1;
                            order.commentable = 1; // 可以评论
                            break;
                        }
                    }
                }

                orderAdapter.setOrders(GiftOrderListFragment.this.orders);
                orderAdapter.notifyDataSetChanged();

                String successMsg;
                successMsg = json.optString("success_msg");

                if (TextUtils.isEmpty(successMsg)) {
                    successMsg = "保存成功";
                }

                ToastUtil.show(getActivity(), successMsg);
            } catch (JSONException e) {
                ToastUtil.showError(getActivity(), "网络错误",
                        MessageType.NET);
            }
        }

        @Override
        protected void onPreExecute() {
            if (NetworkUtil.getNetworkType(activity) == 0) {
                netAvailable = false;
            } else {
                netAvailable = true;
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = null;

            try {
                if (netAvailable) {
                    result = GiftApi.confirmReceive(userToken,
                            this.orderId);
                }
            } catch (Exception e) {
                error = e;
            }

            if (netAvailable) {
                if (error == null && TextUtils.isEmpty(result)) {
                    error = new Exception("服务器繁忙，请稍后再试");
                }
            }

            return result;
        }

    }

    /**
     * Fetches the current data for the gifts in one order and copies price, name, points, stock
     * and virtual type onto that order's items in place. It then starts GiftOrderEditActivity with
     * those items, a virtual type id and the order's third type. Offline, error, empty-body and
     * err_msg results stop before the activity starts.
     */
    class OpenEditTask extends AsyncTask<Object, Integer, String> {

        private boolean netAvailable = false;
        private Exception error;
        private GiftOrder order;

        OpenEditTask(GiftOrder order) {
            this.order = order;
        }

        @Override
        protected void onPostExecute(String jsonString) {
            if (!this.netAvailable) {
                ToastUtil.showError(getActivity(), "网络连接不可用，请稍后再试",
                        MessageType.NET);
                return;
            }

            if (error != null) {
                ToastUtil.showError(getActivity(), error.getMessage(),
                        MessageType.NET);
                return;
            }

            if (TextUtils.isEmpty(jsonString)) {
                return;
            }

            try {
                JSONObject json = new JSONObject(jsonString);

                String errorMsg = json.optString("err_msg");

                if (!TextUtils.isEmpty(errorMsg)) {
                    ToastUtil.show(getActivity(), errorMsg);
                    return;
                }

                ArrayList<GiftItem> items = GiftParser.parseGiftList(jsonString);

                int typeid = 0;

                // Each order item is matched against the fetched gifts by gift id. Items with no
                // gift or no gift id are skipped, and items without a match keep their old values.
                for (GiftOrderItem orderItem : this.order.items) {
                    if (orderItem.gift == null || orderItem.gift.id == null) {
                        continue;
                    }

                    for (GiftItem item : items) {
                        if (orderItem.gift.id.longValue() != item.id.longValue()) {
                            continue;
                        }

                        orderItem.price = item.price;
                        orderItem.gift.name = item.name;
                        orderItem.gift.points = item.points;
                        orderItem.gift.stock = item.stock;
                        orderItem.gift.virtualTypeId = item.virtualTypeId;

                        // typeid ends up as the last positive virtual type seen among the matched
                        // gifts, or 0 if there is none. For example, matched types 0 and 3 give 3.
                        if (item.virtualTypeId > 0) {
                            typeid = item.virtualTypeId;
                        }

                        break;
                    }
                }

                Bundle bundle = new Bundle();

                // The items were changed in place above, so the list entries for this order also
                // carry the refreshed values that are passed on here.
                bundle.putSerializable("order_item_list", this.order.items);
                bundle.putInt("virtual_typeid", typeid);
                bundle.putString("third_type", this.order.thirdType);

                Intent it = new Intent(activity, GiftOrderEditActivity.class);

                it.putExtras(bundle);

                startActivity(it);
            } catch (Exception e) {
                ToastUtil.showError(getActivity(), "网络错误",
                        MessageType.NET);
            }
        }

        @Override
        protected void onPreExecute() {
            if (NetworkUtil.getNetworkType(activity) == 0) {
                netAvailable = false;
            } else {
                netAvailable = true;
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = null;

            try {
                if (netAvailable) {
                    result = GiftApi.getOrderGifts(userToken, this.order);
                }
            } catch (Exception e) {
                error = e;
            }

            if (netAvailable) {
                if (error == null && TextUtils.isEmpty(result)) {
                    error = new Exception("服务器繁忙，请稍后再试");
                }
            }

            return result;
        }

    }

    /**
     * 确认收货弹出框
     */
    final Dialog showReceiveDialog(final int groupPosition) {
        // Built once by reusing the cancel-order layout. The message and cancel-button texts are
        // overwritten only at creation, because they never change.
        if (this.receiveDialog == null) {
            this.receiveDialog = GiftDialogs.createDialog(this.activity);

            LayoutInflater factory = LayoutInflater.from(this.activity);
            View view = factory.inflate(
                    R.layout.gift_order_list_item_cancel_order_dialog, null);

            this.receiveDialog
                    .getWindow()
                    .setBackgroundDrawableResource(
                            R.drawable.shape_gift_order_list_item_cancel_order_dialog_bg);
            this.receiveDialog.setContentView(view);

            TextView tv_message = (TextView) view
                    .findViewById(R.id.gift_order_list_item_message);
            tv_message.setText(this.activity
                    .getString(R.string.gift_order_list_item_confirm_receive_info));

            Button btn_cancel = (Button) view
                    .findViewById(R.id.gift_order_list_item_btn_cancel);
            btn_cancel.setText(this.activity.getString(R.string.cancel));

            btn_cancel.setOnClickListener(new ReceiveDialogCloseListener(this));
        }

        // groupPosition must index into `orders`. The id is fixed now for the listener created
        // below.
        final long orderid = this.orders.get(groupPosition).id;

        final Button btn_ok = (Button) this.receiveDialog
                .findViewById(R.id.gift_order_list_item_btn_ok);
        // The OK text, enabled state and listener are set on every show, because the button
        // outlives each use of the dialog.
        btn_ok.setText(this.activity
                .getString(R.string.gift_order_list_item_btn_confirm_receive));
        btn_ok.setEnabled(true);
        btn_ok.setOnClickListener(new ConfirmReceiveClickListener(this, btn_ok,
                groupPosition, orderid));

        return this.receiveDialog;
    }

    /**
     * 删除订单弹出框
     */
    final Dialog showDeleteDialog(final int groupPosition) {
        // Also reuses the cancel-order layout, with its message replaced once at creation to ask
        // about deleting the order.
        if (this.deleteDialog == null) {
            this.deleteDialog = GiftDialogs.createDialog(this.activity);

            LayoutInflater factory = LayoutInflater.from(this.activity);
            View view = factory.inflate(
                    R.layout.gift_order_list_item_cancel_order_dialog, null);

            this.deleteDialog
                    .getWindow()
                    .setBackgroundDrawableResource(
                            R.drawable.shape_gift_order_list_item_cancel_order_dialog_bg);
            this.deleteDialog.setContentView(view);

            TextView tv_message = (TextView) view
                    .findViewById(R.id.gift_order_list_item_message);
            tv_message.setText(this.activity
                    .getString(R.string.gift_order_list_item_delete_order_info));

            Button btn_cancel = (Button) view
                    .findViewById(R.id.gift_order_list_item_btn_cancel);
            btn_cancel.setOnClickListener(new DeleteDialogCloseListener(this));
        }

        // The id is read at show time, so the delete targets this order even if positions later
        // shift.
        final long orderid = this.orders.get(groupPosition).id;

        final Button btn_ok = (Button) this.deleteDialog
                .findViewById(R.id.gift_order_list_item_btn_ok);
        // The OK text, enabled state and listener are reset on every call, as in the other reused
        // dialogs.
        btn_ok.setText(this.activity
                .getString(R.string.gift_order_list_item_delete_order_ok));
        btn_ok.setEnabled(true);
        btn_ok.setOnClickListener(new DeleteOrderClickListener(this, btn_ok,
                groupPosition, orderid));

        return this.deleteDialog;
    }

    /**
     * 通过静态方法返回一个GiftOrderListFragment对象
     */
    public static GiftOrderListFragment newInstance(String type,
            Integer deliveredFilter, Integer receivedFilter,
            Integer commentedFilter, Integer finishedFilter,
            Integer canceledFilter) {

        // Every filter is unboxed by putInt, so each must be non-null or a NullPointerException is
        // thrown. The value -1 matches the default onCreate uses when a key is absent.
        GiftOrderListFragment fragment = new GiftOrderListFragment();

        Bundle bundle = new Bundle();

        bundle.putString("type", type);
        bundle.putInt("is_delivered", deliveredFilter);
        bundle.putInt("is_received", receivedFilter);
        bundle.putInt("is_commented", commentedFilter);
        bundle.putInt("is_finished", finishedFilter);
        bundle.putInt("is_canceled", canceledFilter);

        fragment.setArguments(bundle);

        return fragment;
    }

}

/*
 * Shows the signed-in user's gift orders in a pull-to-refresh, paging expandable list, filtered by
 * status flags that newInstance puts into the arguments. onCreate reads the token and flags and
 * builds the adapter, and onCreateView wires the views and starts the first page load unless pages
 * are already held. Loading and each order action (cancel, delete, confirm receipt, buy again) run
 * as AsyncTask inner classes that call GiftApi off the main thread, keep any exception, and on the
 * main thread patch the shared orders list and hand it back to the adapter. Results from other
 * screens arrive in onActivityResult and patch the list locally without refetching, and onDestroy
 * cancels the running tasks and dismisses the dialogs.
 */
package cn.dorvebex.android.gift.detail;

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

import com.nostra13.universalimageloader.core.ImageLoader;

import cn.dorvebex.android.api.GiftApi;
import cn.dorvebex.android.base.BaseFragment;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.gift.activity.GiftOrderEditActivity;
import cn.dorvebex.android.login.task.UserInfoCompleteTask;
import cn.dorvebex.android.adapter2.OrderExpandableAdapter;
import cn.dorvebex.android.shop.dialog.DialogHelper;
import cn.dorvebex.android.shop.dialog.ShopResponseParser;
import cn.dorvebex.android.model2.GiftInfo;
import cn.dorvebex.android.model2.OrderInfo;
import cn.dorvebex.android.model2.OrderItem;
import cn.dorvebex.android.widget.RefreshHeaderView;

import com.galvovik.listview.PagingExpandableListView;
import com.shuyu.gsyvideoplayer.lib.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The filter flags and paging state live in instance fields, so they survive view recreation. That
 * lets onCreateView reuse loaded pages instead of reloading.
 */
public class OrderListFragment extends BaseFragment {
    private View progressView;
    private LinearLayout errorLayout;
    private LinearLayout emptyLayout;
    private TextView hintText;

    PagingExpandableListView listView;

    private PtrFrameLayout refreshLayout;
    private OrderExpandableAdapter adapter;

    Activity activity;

    /* 分页开始 */
    private int pageIndex = 0;
    /**
     * Set after each page from whether that page was full (20 rows). pageIndex counts pages
     * appended so far, and the next load-more request asks for page pageIndex + 1.
     */
    boolean hasMore = false;

    /**
     * Forwarded unchanged to each LoadOrdersTask and from there to GiftApi.getMyGiftOrderList.
     */
    String filterKey;
    String filterValue;

    /**
     * Each flag is -1 when its argument is absent. These are boxed, so comparisons such as
     * commentedFlag == 0 unbox them.
     */
    Integer deliveredFlag;
    Integer receivedFlag;
    Integer commentedFlag;
    Integer finishedFlag;
    Integer canceledFlag;

    /**
     * The single list shared by the loader, the action tasks, onActivityResult and the dialogs. It
     * stays null until a page parses, and is replaced on first load or pull refresh. After every
     * change it is pushed to the adapter with setGroups plus notifyDataSetChanged.
     */
    ArrayList<OrderInfo> orders;

    /**
     * Built as a field initializer so it already exists when onCreate passes it to the adapter.
     */
    View.OnClickListener clickListener=new OrderItemClickListener(this);

    /**
     * Read once in onCreate and sent with every GiftApi call. It is an empty string when no token
     * is stored.
     */
    private String userToken;

    /**
     * Request 1 returns from commenting, and request 2 returns an updated order. A result code of
     * 1 (Activity.RESULT_FIRST_USER) on request 2 means the order was finished and must leave the
     * list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Activity.RESULT_OK==resultCode) {
            switch (requestCode) {
                case 1:
                    //评论完成后，无需获取数据，直接改变订单状态
                    long orderId = data.getLongExtra("orderid", 0);
                    // The extra defaults to 0 when missing, so no row is searched or changed in
                    // that case; the adapter is still refreshed below.
                    if (orderId > 0) {
                        Iterator<OrderInfo> it = orders.iterator();
                        OrderInfo info;
                        while (it.hasNext()) {
                            info = it.next();
                            if (info.orderId == orderId) {
                                // commentedFlag is 0 only when the fragment was created with
                                // is_commented = 0. For -1 or 1 the order stays and only its state
                                // changes.
                                if (commentedFlag == 0) {
                                    //从【待评价】列表中移除
                                    it.remove();
                                } else {
                                    //如果当前列表有该订单，替换已评价状态
                                    info.commentState = 1;
                                }
                                // Stops at the first matching id, so only one row is changed even
                                // if ids repeated.
                                break;
                            }
                        }
                    }
                    adapter.setGroups(orders);
                    adapter.notifyDataSetChanged();
                    break;
                case 2:
                    // Copies five state fields onto the existing row instead of swapping in the
                    // returned object, which keeps the row's other data and its position.
                    Bundle b = data.getExtras();
                    if (b != null) {
                        OrderInfo orderInfo = (OrderInfo) b.getSerializable("order");
                        if (orderInfo != null) {
                            //从列表中找到该订单ID
                            for (OrderInfo order : orders) {
                                if (order.orderId == orderInfo.orderId) {
                                    order.sendState = orderInfo.sendState;
                                    order.receiveState = orderInfo.receiveState;
                                    order.commentState = orderInfo.commentState;
                                    order.orderEndState = orderInfo.orderEndState;
                                    order.isValid = orderInfo.isValid;
                                    break;
                                }
                            }
                            // Refreshes only when an order came back; a missing bundle or order
                            // leaves the adapter untouched.
                            adapter.setGroups(orders);
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;
            }
        } else if (1 == resultCode) {
            switch (requestCode) {
                case 2:
                    Bundle b = data.getExtras();
                    // Used as a found flag: it starts at -1 and is bumped once per removed row, so
                    // any value above -1 means something was removed.
                    int index = -1;
                    OrderInfo order = null;
                    if (b != null) {
                        order = (OrderInfo) b.getSerializable("order");
                        if (order != null) {
                            //从列表中将被finished的订单移除
                            Iterator<OrderInfo> infoIterator = orders.iterator();
                            while (infoIterator.hasNext()) {
                                OrderInfo orderInfo = infoIterator.next();
                                // There is no break, so every row with this id is removed.
                                if (orderInfo.orderId == order.orderId) {
                                    index++;
                                    infoIterator.remove();
                                }
                            }
                        }
                    }
                    // The adapter is refreshed only if at least one row was removed.
                    if (index > -1) {
                        adapter.setGroups(orders);
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to an empty string when no token is stored.
        userToken = PrefsHolder.userPrefs.getString("user_token", "");
        activity = getActivity();

        // getInt returns -1 only when the key is missing. newInstance always writes all five keys,
        // so -1 appears only for fragments built another way.
        deliveredFlag = getArguments().getInt("is_delivered", -1);//是否已发货
        receivedFlag = getArguments().getInt("is_received", -1);//是否已收货
        commentedFlag = getArguments().getInt("is_commented", -1);//是否已评论
        finishedFlag = getArguments().getInt("is_finished", -1);//是否已完结
        canceledFlag = getArguments().getInt("is_canceled", -1);//是否已取消

        // For a fresh instance orders is still null here. Rows reach the adapter later through
        // setGroups after each load.
        adapter = new OrderExpandableAdapter(getActivity(), orders, clickListener);
        adapter.setImageLoader(ImageLoader.getInstance());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every lookup below needs this inflated view, and the fields they fill are read by the
        // tasks' onPreExecute and onPostExecute.
        View v = inflater.inflate(R.layout.gift_order_list_expendablew, container, false);
        progressView = v.findViewById(R.id.progress);
        errorLayout = v.findViewById(R.id.ll_error);
        emptyLayout = v.findViewById(R.id.ll_empty);
        hintText = v.findViewById(R.id.tv_hint);
        listView = v.findViewById(R.id.lv_order_list);
        // The paging footer stays off until a full page proves more may exist.
        listView.setHasMoreItems(false);

        RefreshHeaderView header = new RefreshHeaderView(activity);
        // A 15 dp top padding converted to pixels for this device.
        header.setPadding(0, NetworkUtil.dpToPx(activity, 15.0F), 0, 0);
        header.setLastUpdateTimeRelateObject(this);
        //set up cube view
        refreshLayout = v.findViewById(R.id.rotate_header_grid_view_frame);
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        refreshLayout.setPtrHandler(new PullRefreshHandler(this));

        // The adapter must be attached before the listeners are bound and before any load fills
        // it.
        listView.setAdapter(adapter);
        bindListeners();

        // pageIndex 0 means nothing is loaded yet. Otherwise the view was recreated with rows
        // already held, and paging is only restored: with pageIndex 2, 40 rows match 2 * 20 and
        // turn paging on, while 35 rows leave it off.
        if (pageIndex == 0) {
            loadTask = new LoadOrdersTask("load_first", filterKey, filterValue,
                    deliveredFlag, receivedFlag, commentedFlag, finishedFlag, canceledFlag);
            loadTask.execute();
        } else {
            int pageSize = 20;
            if (orders.size() == (pageIndex) * pageSize) {
                hasMore = true;
                listView.setHasMoreItems(true);
            }
        }

        return v;
    }

    /**
     * Holds only the most recent load so onDestroy can cancel it.
     */
    LoadOrdersTask loadTask;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }

        if (cancelTask != null) {
            cancelTask.cancel(true);
            cancelTask = null;
        }

        if (deleteTask != null) {
            deleteTask.cancel(true);
            deleteTask = null;
        }

        if (confirmTask != null) {
            confirmTask.cancel(true);
            confirmTask = null;
        }

        if (orderEditTask != null) {
            orderEditTask.cancel(true);
            orderEditTask = null;
        }

        if (pendingTask != null) {
            pendingTask.cancel(true);
            pendingTask = null;
        }

        if (cancelDialog != null) {
            cancelDialog.dismiss();
        }

        if (deleteDialog != null) {
            deleteDialog.dismiss();
        }

        if (receiveDialog != null) {
            receiveDialog.dismiss();
        }

        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Built lazily on first use and reused for every row. Each call rebinds only the OK button.
     */
    Dialog deleteDialog;

    /**
     * The view is inflated only the first time. Every call then points OK at the order at
     * groupPosition, which must be a valid index into orders or get throws.
     */
    final Dialog createDeleteDialog(final int groupPosition) {
        if (deleteDialog == null) {
            TextView content;
            Button btnCancel;

            deleteDialog = DialogHelper.createNoTitleDialog(activity);
            LayoutInflater inflater = LayoutInflater.from(activity);
            View dialogView = inflater.inflate(R.layout.dialog_ok_cancel, null);
            deleteDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);
            deleteDialog.setContentView(dialogView);

            content = dialogView.findViewById(R.id.tv_content);
            content.setText(activity.getString(R.string.dialog_content_delete_order));

            btnCancel = dialogView.findViewById(R.id.btn_cancel);
            btnCancel.setOnClickListener(new HideSecondaryClickListener(this));
        }

        long orderId = orders.get(groupPosition).orderId;
        final Button btnOk = deleteDialog.findViewById(R.id.btn_ok);

        btnOk.setText(activity.getString(R.string.dialog_button_delete));
        // The same button instance is reused across shows, so it is re-enabled each time before a
        // new listener is attached.
        btnOk.setEnabled(true);
        // Replacing the listener makes the dialog act on the row of this call, not an earlier one.
        btnOk.setOnClickListener(new StartSecondTaskClickListener(this, btnOk, groupPosition, orderId));
        return deleteDialog;
    }

    Dialog cancelDialog;

    /**
     * Follows the same lazy build-once, rebind-per-call pattern as the delete dialog. It sets no
     * text on the message or OK button, so both keep the layout's own text.
     */
    final Dialog createCancelDialog(final int groupPosition){
        if(cancelDialog==null){
            Button btnCancel;

            cancelDialog = DialogHelper.createNoTitleDialog(activity);
            LayoutInflater inflater = LayoutInflater.from(activity);
            View dialogView = inflater.inflate(R.layout.dialog_ok_cancel, null);
            cancelDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);

            btnCancel = dialogView.findViewById(R.id.btn_cancel);
            cancelDialog.setContentView(dialogView);

            btnCancel.setOnClickListener(new HideOnClickListener(this));
        }

        long orderId = orders.get(groupPosition).orderId;
        final Button btnOk = cancelDialog.findViewById(R.id.btn_ok);
        btnOk.setEnabled(true);
        // A fresh listener per call carries this row's position and order id.
        btnOk.setOnClickListener(new StartTaskClickListener(this, btnOk, groupPosition, orderId));
        return cancelDialog;
    }

    Dialog receiveDialog;

    /**
     * Follows the same lazy pattern. The cancel button is relabelled once at build time, and the
     * OK label and listener are reset on every call.
     */
    final Dialog createReceiveDialog(final int groupPosition) {
        if (receiveDialog == null) {
            TextView content;
            Button btnCancel;

            receiveDialog = DialogHelper.createNoTitleDialog(activity);
            LayoutInflater inflater = LayoutInflater.from(activity);
            View dialogView = inflater.inflate(R.layout.dialog_ok_cancel, null);
            receiveDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);
            receiveDialog.setContentView(dialogView);

            content = dialogView.findViewById(R.id.tv_content);
            content.setText(activity.getString(R.string.dialog_content_receive_order));

            btnCancel = dialogView.findViewById(R.id.btn_cancel);
            btnCancel.setText(activity.getString(R.string.btn_order_detail_delete));
            btnCancel.setOnClickListener(new HidePagingClickListener(this));
        }

        long orderId = orders.get(groupPosition).orderId;
        final Button btnOk = receiveDialog.findViewById(R.id.btn_ok);

        btnOk.setText(activity.getString(R.string.dialog_button_confirm));
        btnOk.setEnabled(true);
        // The OK action is bound to this call's row and order id, replacing any earlier binding.
        btnOk.setOnClickListener(new RetryClickListener(this, btnOk, groupPosition, orderId));
        return receiveDialog;
    }

    /**
     * Called from onCreateView after the adapter is set, so paging and click callbacks act on a
     * populated list.
     */
    private void bindListeners() {
        listView.setPagingableListener(new LoadMoreListener2(this));
        listView.setOnGroupClickListener(new OrderGroupClickListener(this));
        listView.setOnChildClickListener(new OrderItemClickListener2(this));
    }


    /**
     * Writes the five keys onCreate reads back. putInt unboxes each Integer, so a null flag throws
     * NullPointerException here.
     */
    public static OrderListFragment newInstance(String type, Integer deliveredFlag,
                                                Integer receivedFlag, Integer commentedFlag,
                                                Integer finishedFlag, Integer canceledFlag) {
        OrderListFragment f = new OrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putInt("is_delivered", deliveredFlag);//是否已发货
        bundle.putInt("is_received", receivedFlag);//是否已收货
        bundle.putInt("is_commented", commentedFlag);//是否已评论
        bundle.putInt("is_finished", finishedFlag);//是否已完结
        bundle.putInt("is_canceled", canceledFlag);//是否已取消
        f.setArguments(bundle);
        return f;
    }

    /**
     * get my buy gift order list
     */
    class LoadOrdersTask extends AsyncTask<Object, Integer, String> {
        /**
         * Filled in the background thread and read on the main thread in onPostExecute.
         */
        private Exception error;
        private boolean networkAvailable = false;
        /**
         * "load_first" and "load_pull_refresh" replace the list. Any other value is treated as
         * load-more and appends.
         */
        private String loadType;

        /**
         * The filters are copied at construction, so later changes to the fragment fields do not
         * affect a request already running.
         */
        private String filterKey;
        private String filterValue;

        private Integer deliveredFlag;//是否已发货
        private Integer receivedFlag;//是否已收货
        private Integer commentedFlag;//是否已评论
        private Integer finishedFlag;//是否已完结
        private Integer canceledFlag;//是否已取消
        LoadOrdersTask(String loadType, String filterKey, String filterValue,
                       Integer deliveredFlag, Integer receivedFlag,
                       Integer commentedFlag, Integer finishedFlag,
                       Integer canceledFlag) {
            this.loadType = loadType;
            this.filterKey = filterKey;
            this.filterValue = filterValue;
            this.deliveredFlag = deliveredFlag;
            this.receivedFlag = receivedFlag;
            this.commentedFlag = commentedFlag;
            this.finishedFlag = finishedFlag;
            this.canceledFlag = canceledFlag;
        }

        /**
         * Progress and the refresh header are cleared before any early return, so neither stays on
         * screen after a failed or empty load.
         */
        @Override
        protected void onPostExecute(String response) {
            progressView.setVisibility(View.GONE);
            refreshLayout.refreshComplete();
            if (!networkAvailable) {
                // 显示错误提示
                errorLayout.setVisibility(View.VISIBLE);
                return;
            }

            if (error != null) {
                // 显示错误提示
                ToastUtil.showToast(getActivity(), error.getMessage(), MessageType.NET);
                return;
            }
            // An empty response returns before any state changes, so the current rows and paging
            // stay as they were.
            if (TextUtils.isEmpty(response)) {
                return;
            }

            ArrayList<OrderInfo> rData = null;
            try {
                rData = ShopResponseParser.parseOrders(response);
            } catch (Exception e) {
                ToastUtil.showToast(getActivity(), "网络错误", MessageType.NET);
                return;
            }
            if ("load_first".equals(loadType) ||
                    "load_pull_refresh".equals(loadType)) {
                // First load and pull refresh replace the list instead of appending to it. This
                // happens only for a response that parses, so a response that fails to parse
                // leaves the current list in place.
                orders = null;
                pageIndex = 0;
            }

            // The 20 here must match the page size sent in doInBackground. With 20 rows hasMore
            // stays true; with 13 it turns off. If the last page is exactly full, the next request
            // returns nothing and the else branch turns paging off.
            if (rData != null && rData.size() > 0) {
                if (rData.size() < 20) {
                    hasMore = false;
                    listView.setHasMoreItems(false);
                } else {
                    hasMore = true;
                    listView.setHasMoreItems(true);
                }
                if (orders == null) {
                    orders = new ArrayList<>();
                }
                orders.addAll(rData);
                pageIndex++;
                // Tells the list widget the page finished so its footer can update.
                listView.loadComplete(hasMore, rData);
            } else {
                hasMore = false;
                listView.setHasMoreItems(false);
            }

            // The empty view appears only when no rows are held at all; an empty load-more on a
            // filled list keeps the rows.
            if (orders == null || orders.size() == 0) {
                // 提示空
                emptyLayout.setVisibility(View.VISIBLE);
            }
            adapter.setGroups(orders);
            adapter.notifyDataSetChanged();

            //展开所有group
            if (orders != null && orders.size() > 0) {
                // Every group is expanded so each order's items show without a tap.
                for (int i = 0; i < orders.size(); i++) {
                    listView.expandGroup(i);
                }
            }
        }

        /**
         * Runs on the main thread before the request. Network type 0 is treated as offline, and
         * the error and empty views are hidden before every load.
         */
        @Override
        protected void onPreExecute() {
            // 检查网络
            networkAvailable = NetworkUtil.getNetworkType(activity) != 0;
            // 默认隐藏错误和空
            errorLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);

            if (networkAvailable) {
                if ("load_first".equals(loadType)) {
                    // 在初次加载数据的情况下才显示进度条
                    progressView.setVisibility(View.VISIBLE);
                    // Only the first load shows the spinner and resets paging here. A pull refresh
                    // resets pageIndex in onPostExecute, and only once a response parses.
                    pageIndex = 0;
                } else if ("load_pull_refresh".equals(loadType)) {
                    progressView.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Page numbers start at 1. A pull refresh always asks for page 1; otherwise the request
         * asks for pageIndex + 1, so after two pages a load-more asks for page 3 with size 20.
         */
        @Override
        protected String doInBackground(Object... params) {
            String response = null;
            try {
                response = GiftApi.getMyGiftOrderList(userToken, filterKey, filterValue,
                        deliveredFlag, receivedFlag, commentedFlag,
                        finishedFlag, canceledFlag,
                        "load_pull_refresh".equals(loadType) ? 1 : pageIndex + 1, 20);
            } catch (Exception e) {
                // The exception is kept instead of shown, because views can only be touched in
                // onPostExecute.
                error = e;
            }
            return response;
        }
    }

    /**
     * Cancelled and cleared in onDestroy.
     */
    CancelOrderTask cancelTask;

    /**
     * 取消订单
     */
    class CancelOrderTask extends AsyncTask<Object, Integer, String> {
        private Exception error;
        private boolean networkAvailable = false;

        private long orderId;
        private int position;

        CancelOrderTask(int position, long orderId) {
            this.position = position;
            this.orderId = orderId;
        }

        /**
         * Checks run in order: offline, thrown error, empty body, server err_msg, and only then
         * success. optString returns an empty string for a missing key, so an absent err_msg
         * counts as success.
         */
        @Override
        protected void onPostExecute(String response) {
            if (!networkAvailable) {
                ToastUtil.showToast(getActivity(), "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }

            if (error != null) {
                ToastUtil.showToast(getActivity(), error.getMessage(), MessageType.NET);
                return;
            }

            if (TextUtils.isEmpty(response)) {
                return;
            }
            try {
                JSONObject json = new JSONObject(response);
                String errMsg = json.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    //show error
                    ToastUtil.showToast(getActivity(), errMsg);
                    return;
                }
                String successMsg = json.optString("success_msg");
                if (TextUtils.isEmpty(successMsg)) {
                    // A default success text is used when the server sends none.
                    successMsg = "取消成功";
                }
                ToastUtil.showToast(getActivity(), successMsg);
                //修改列表中该订单信息的有效标识：1->0
                if (orders != null) {
                    for (OrderInfo item : orders) {
                        if (item.orderId == orderId) {
                            item.isValid = 0;
                            break;
                        }
                    }
                }

                adapter.setGroups(orders);
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                ToastUtil.showToast(getActivity(), "网络错误", MessageType.NET);
            }
        }

        @Override
        protected void onPreExecute() {
            if (NetworkUtil.getNetworkType(activity) == 0) {
                networkAvailable = false;
            } else {
                networkAvailable = true;
            }
        }

        /**
         * When offline the API is not called and the response stays null; onPostExecute reports
         * offline before looking at it.
         */
        @Override
        protected String doInBackground(Object... params) {
            String response = null;
            try {
                if (networkAvailable) {
                    response = GiftApi.cancelOrder(userToken, orderId);
                }
            } catch (Exception e) {
                error = e;
            }
            return response;
        }
    }

    /**
     * Cancelled and cleared in onDestroy.
     */
    DeleteOrderTask deleteTask;

    /**
     * 删除订单
     */
    class DeleteOrderTask extends AsyncTask<Object, Integer, String> {
        private Exception error;
        private boolean networkAvailable = false;
        private long orderId;
        private int position;

        DeleteOrderTask(int position, long orderId) {
            this.position = position;
            this.orderId = orderId;
        }

        /**
         * Follows the same check order as the cancel task. On success every row with the id is
         * removed, and the adapter is refreshed before the toast.
         */
        @Override
        protected void onPostExecute(String response) {
            if (!networkAvailable) {
                ToastUtil.showToast(getActivity(), "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }

            if (error != null) {
                ToastUtil.showToast(getActivity(), error.getMessage(), MessageType.NET);
                return;
            }

            if (TextUtils.isEmpty(response)) {
                return;
            }
            try {
                JSONObject json = new JSONObject(response);
                String errMsg = json.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    //show error
                    ToastUtil.showToast(getActivity(), errMsg);
                    return;
                }

                //从列表中将被删除的订单移除
                Iterator<OrderInfo> infoIterator = orders.iterator();
                while (infoIterator.hasNext()) {
                    OrderInfo orderInfo = infoIterator.next();
                    if (orderInfo.orderId == orderId) {
                        infoIterator.remove();
                    }
                }
                adapter.setGroups(orders);
                adapter.notifyDataSetChanged();

                String successMsg = json.optString("success_msg");
                if (TextUtils.isEmpty(successMsg)) {
                    successMsg = "保存成功";
                }
                ToastUtil.showToast(getActivity(), successMsg);
            } catch (JSONException e) {
                ToastUtil.showToast(getActivity(), "网络错误", MessageType.NET);
            }
        }

        @Override
        protected void onPreExecute() {
            if (NetworkUtil.getNetworkType(activity) == 0) {
                networkAvailable = false;
            } else {
                networkAvailable = true;
            }
        }

        /**
         * The API is skipped when onPreExecute found no network, leaving the response null.
         */
        @Override
        protected String doInBackground(Object... params) {
            String response = null;
            try {
                if (networkAvailable) {
                    response = GiftApi.deleteOrder(userToken, orderId);
                }
            } catch (Exception e) {
                error = e;
            }
            return response;
        }
    }

    /**
     * Cancelled and cleared in onDestroy.
     */
    ConfirmReceiptTask confirmTask;

    /**
     * 确认收货
     */
    class ConfirmReceiptTask extends AsyncTask<Object, Integer, String> {
        private Exception error;
        private boolean networkAvailable = false;
        private int position;
        private long orderId;

        public ConfirmReceiptTask(int position, long orderId) {
            this.position = position;
            this.orderId = orderId;
        }

        /**
         * On success the matching row is marked received and ended in place, so the list reflects
         * the receipt without a reload.
         */
        @Override
        protected void onPostExecute(String response) {
            if (!networkAvailable) {
                ToastUtil.showToast(getActivity(), "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }

            if (error != null) {
                ToastUtil.showToast(getActivity(), error.getMessage(), MessageType.NET);
                return;
            }

            if (TextUtils.isEmpty(response)) {
                return;
            }
            try {
                JSONObject json = new JSONObject(response);
                String errMsg = json.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    //show error
                    ToastUtil.showToast(getActivity(), errMsg);
                    return;
                }
                //修改订单状态-已收货
                if (orders != null) {
                    for (OrderInfo item : orders) {
                        if (item.orderId == orderId) {
                            item.receiveState = 1;
                            item.orderEndState = 1;
                            break;
                        }
                    }
                }

                adapter.setGroups(orders);
                adapter.notifyDataSetChanged();

                String successMsg = json.optString("success_msg");
                if (TextUtils.isEmpty(successMsg)) {
                    successMsg = "保存成功";
                }
                ToastUtil.showToast(getActivity(), successMsg);
            } catch (JSONException e) {
                ToastUtil.showToast(getActivity(), "网络错误", MessageType.NET);
            }
        }

        @Override
        protected void onPreExecute() {
            if (NetworkUtil.getNetworkType(activity) == 0) {
                networkAvailable = false;
            } else {
                networkAvailable = true;
            }
        }

        /**
         * The API is skipped when offline, and any thrown exception is stored for onPostExecute to
         * show.
         */
        @Override
        protected String doInBackground(Object... params) {
            String response = null;
            try {
                if (networkAvailable) {
                    response = GiftApi.confirmReceipt(userToken, orderId);
                }
            } catch (Exception e) {
                error = e;
            }
            return response;
        }
    }

    /**
     * Cancelled and cleared in onDestroy.
     */
    OrderEditTask orderEditTask;

    /**
     * 立即购买
     */
    class OrderEditTask extends AsyncTask<Object, Integer, String> {
        private Exception error;
        private boolean networkAvailable = false;
        private OrderInfo order;

        OrderEditTask(OrderInfo order) {
            this.order = order;
        }

        /**
         * The buy-again response lists current gift data. It is merged into the order's items by
         * gift id, and the items are then sent to GiftOrderEditActivity.
         */
        @Override
        protected void onPostExecute(String response) {
            if (!networkAvailable) {
                ToastUtil.showToast(getActivity(), "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }

            if (error != null) {
                ToastUtil.showToast(getActivity(), error.getMessage(), MessageType.NET);
                return;
            }

            if (TextUtils.isEmpty(response)) {
                return;
            }

            try {
                JSONObject json = new JSONObject(response);
                String errMsg = json.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    //show error
                    ToastUtil.showToast(getActivity(), errMsg);
                    return;
                }

                //解析查询礼品返回
                int virtualTypeId = 0;
                // Items whose gift has no match in this list keep their old price and details.
                ArrayList<GiftInfo> rData = ShopResponseParser.parseMessages(response);

                //待填信息时需要
                for (OrderItem item : order.items) {
                    // Items without a gift or gift id are skipped and passed on unchanged.
                    if (item.gift != null && item.gift.giftId != null) {
                        for (GiftInfo g : rData) {
                            // Ids are compared as long values. A null id in the response throws,
                            // which the catch below reports as a network error.
                            if (item.gift.giftId.longValue() == g.giftId.longValue()) {
                                item.priceGoldCoin = g.goldCoin;
                                item.gift.giftName = g.giftName;
                                item.gift.imageUrl = g.imageUrl;
                                item.gift.thumbIndex = g.thumbIndex;
                                item.gift.virtualTypeId = g.virtualTypeId;
                                // If several gifts are virtual, the last match wins: with gifts A
                                // (0) and B (3), virtualTypeId ends as 3.
                                if (g.virtualTypeId > 0) {
                                    //虚拟礼品
                                    virtualTypeId = g.virtualTypeId;
                                }
                                break;
                            }
                        }
                    }
                }
                // These keys carry the merged items, the virtual type (0 when none is virtual) and
                // the order's third type to the edit screen.
                Bundle b = new Bundle();
                b.putSerializable("order_item_list", order.items);
                b.putInt("virtual_typeid", virtualTypeId);
                b.putString("third_type", order.thirdType);
                Intent intent = new Intent(activity, GiftOrderEditActivity.class);
                intent.putExtras(b);
                startActivity(intent);
            } catch (Exception e) {
                ToastUtil.showToast(getActivity(), "网络错误", MessageType.NET);
            }
        }

        @Override
        protected void onPreExecute() {
            if (NetworkUtil.getNetworkType(activity) == 0) {
                networkAvailable = false;
            } else {
                networkAvailable = true;
            }
        }

        /**
         * Sends the whole order to buyAgain, but only when onPreExecute saw a network.
         */
        @Override
        protected String doInBackground(Object... params) {
            String response = null;
            try {
                if (networkAvailable) {
                    response = GiftApi.buyAgain(userToken, order);
                }
            } catch (Exception e) {
                error = e;
            }
            return response;
        }
    }

    /**
     * Cancelled and cleared in onDestroy along with the other tasks.
     */
    private UserInfoCompleteTask pendingTask;

    /**
     * Dismissed and set to null in onDestroy.
     */
    private Dialog loadingDialog;

}

/*
 * Shows one gift order: onCreate reads the order id and item list from the launching intent, and
 * every onResume starts three background loads for the order record, its latest logistics trace
 * and its comment. Each AsyncTask checks connectivity in onPreExecute, calls a GiftApi method in
 * doInBackground while keeping any exception, and on the main thread treats a non-empty err_msg in
 * the JSON reply as failure. The fetched OrderInfo lives in the shared order field, and
 * showOrderData redraws the header from it, choosing which action buttons appear and which one is
 * highlighted from the status text. The cancel, receipt and delete tasks change order locally once
 * the server accepts, and the order returns to the caller as the "order" extra on back press or
 * deletion.
 */
package cn.dorvebex.android.gift.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.dorvebex.android.R;
import cn.dorvebex.android.api.GiftApi;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.login.task.UserInfoCompleteTask;
import cn.dorvebex.android.adapter2.SummaryListAdapter;
import cn.dorvebex.android.shop.dialog.DialogHelper;
import cn.dorvebex.android.shop.dialog.ShopResponseParser;
import cn.dorvebex.android.model2.GiftInfo;
import cn.dorvebex.android.model2.LogisticsInfo;
import cn.dorvebex.android.model2.LogisticsTrace;
import cn.dorvebex.android.model2.OrderComment;
import cn.dorvebex.android.model2.OrderInfo;
import cn.dorvebex.android.model2.OrderItem;

import com.galvovik.listview.PullToRefreshPagingListView;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftOrderDetailActivity extends BaseCompatActivity {

    // 普通按钮的颜色控制
    private ColorStateList normalTextColor;
    /**
     * Filled in onCreate after initViews; resetStatusViews and showOrderData read these, and those
     * only run from task callbacks started in onResume, so the values are set by then.
     */
    private int normalBackgroundRes;
    // 突出按钮的颜色控制
    private ColorStateList highlightTextColor;
    private int highlightBackgroundRes;
    // 订单id
    long orderId = 0;
    // 当前用户登录验证token
    private String userToken;
    /**
     * Assigned to this in onCreate before initViews, which inflates the header and footer with it;
     * every task also passes it to NetworkUtil.getNetworkType.
     */
    Activity context;
    // 异步任务
    private UserInfoCompleteTask receiptConfirmTask;
    /**
     * onDestroy cancels whatever instance each of these task fields holds; onResume replaces the
     * three load-task instances each time it runs.
     */
    SaveOrderTask saveOrderTask;
    OrderDetailTask orderDetailTask;
    DeleteOrderTask deleteOrderTask;
    TipLoadTask tipLoadTask;
    CommentLoadTask commentLoadTask;
    CancelOrderTask cancelOrderTask;
    PrepareEditTask prepareEditTask;
    // 异步任务dialog
    private Dialog loadingDialog;
    // 保存商品类型
    private boolean sellerMode = false;
    // 订单信息
    OrderInfo order;
    // 订单项目
    ArrayList<OrderItem> orderItems;
    // 订单项目列表适配器
    private SummaryListAdapter orderItemAdapter;
    // 确认收货dialog
    Dialog receiptDialog;
    /**
     * Built on first use by the create*Dialog methods and reused afterwards; onDestroy dismisses
     * any that exist.
     */
    Dialog deleteDialog;
    Dialog cancelDialog;
    // view
    private View progressView;
    private LinearLayout emptyContainer;
    /**
     * Holds the order items between a header with status, logistics and receiver views and a
     * footer with the comment; initViews switches its paging off.
     */
    PullToRefreshPagingListView orderItemList;
    // view-按钮
    private TextView cancelOrderButton;
    private TextView deleteOrderButton;
    private TextView confirmReceiptButton;
    private TextView reviewButton;
    private TextView editOrderButton;
    private TextView contactSellerButton;
    // view-列表的header和footer
    LinearLayout headerView, footerView;
    // header view
    private TextView statusText;
    private TextView trackingNumberText;
    private TextView statusHintText;
    private ImageView statusIcon;
    private LinearLayout expressLayout;
    private View expressDivider;
    private TextView expressCompanyText;
    private TextView expressNumberText;
    private TextView receiverNameText;
    private TextView receiverPhoneText;
    private TextView receiverAddressText;
    private LinearLayout buyerActionLayout;
    private LinearLayout sellerActionLayout;
    private LinearLayout hasItemsLayout;
    private TextView buyerNameText;
    private TextView buyerPhoneText;
    // footer view
    private TextView commentContentText;
    private ImageView commentPhoto1;
    private ImageView commentPhoto2;
    private ImageView commentPhoto3;
    private ImageView commentPhoto4;
    private ImageView commentPhoto5;
    private ImageView commentPhoto6;
    private ImageView commentPhoto7;
    private ImageView commentPhoto8;
    private ImageView commentPhoto9;
    private ImageView commentPhoto10;
    private ImageView commentPhoto11;
    private ImageView commentPhoto12;
    private ImageView commentPhoto13;
    private ImageView commentPhoto14;
    private ImageView commentPhoto15;

    /**
     * Fetches the order's comment and hands it to showCommentData; offline it does nothing, a
     * thrown exception shows its message as a toast, and an err_msg reply shows that text.
     */
    class CommentLoadTask extends AsyncTask<Object, Integer, String> {
        private long orderId;
        private Exception error;
        private boolean networkAvailable = false;

        CommentLoadTask(long orderId) {
            this.orderId = orderId;
        }

        @Override
        protected void onPostExecute(String result) {
            // networkAvailable was set in onPreExecute; when false, doInBackground made no call,
            // so there is nothing to show and the user is not told.
            if (!this.networkAvailable) {
                return;
            }

            // Exceptions caught in doInBackground are reported here on the main thread with
            // MessageType.NET; the load and action tasks all open onPostExecute with these same
            // checks.
            if (this.error != null) {
                ToastUtil.showToast(GiftOrderDetailActivity.this, this.error.getMessage(), MessageType.NET);
                return;
            }

            if (TextUtils.isEmpty(result)) {
                return;
            }

            // If parsing throws, comment stays null and showCommentData returns at once, so the
            // footer keeps whatever it showed before.
            OrderComment comment = null;
            try {
                JSONObject obj = new JSONObject(result);
                String err_msg = obj.optString("err_msg");
                if (!TextUtils.isEmpty(err_msg)) {
                    ToastUtil.showToast(GiftOrderDetailActivity.this, err_msg);
                    return;
                }
                comment = new OrderComment(obj.optJSONObject("data"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            showCommentData(comment);
        }

        @Override
        protected void onPreExecute() {
            // A network type of 0 is treated as no connection; this flag decides whether
            // doInBackground contacts the server at all.
            this.networkAvailable = NetworkUtil.getNetworkType(context) != 0;
            if (this.networkAvailable) { }
        }

        @Override
        protected String doInBackground(Object... params) {
            String response = null;
            try {
                if (this.networkAvailable) {
                    response = GiftApi.getOrderCommentDetail(userToken, this.orderId);
                }
            } catch (Exception e) {
                error = e;
            }
            return response;
        }
    }

    /**
     * Loads the order's logistics record and fills the express row from the first trace only; an
     * err_msg or an empty trace list hides the row and its divider without warning the user.
     */
    class TipLoadTask extends AsyncTask<Object, Integer, String> {
        private Exception error;
        private boolean networkAvailable = false;
        private long orderId;

        TipLoadTask(long orderId) {
            this.orderId = orderId;
        }

        @Override
        protected void onPostExecute(String result) {
            if (!this.networkAvailable) {
                return;
            }

            if (this.error != null) {
                ToastUtil.showToast(GiftOrderDetailActivity.this, this.error.getMessage(), MessageType.NET);
                return;
            }

            if (TextUtils.isEmpty(result)) {
                return;
            }

            try {
                JSONObject obj = new JSONObject(result);
                String err_msg = obj.optString("err_msg");
                if (!TextUtils.isEmpty(err_msg)) {
                    expressLayout.setVisibility(View.GONE);
                    expressDivider.setVisibility(View.GONE);
                    return;
                }
                LogisticsInfo logistics = new LogisticsInfo(obj.optJSONObject("data"));
                if (logistics.traces != null && logistics.traces.size() > 0) {
                    // Only traces.get(0) is used: its acceptStation goes into expressCompanyText
                    // and its acceptTime into expressNumberText.
                    LogisticsTrace trace = logistics.traces.get(0);
                    expressLayout.setVisibility(View.VISIBLE);
                    expressDivider.setVisibility(View.VISIBLE);
                    expressCompanyText.setText(trace.acceptStation);
                    expressNumberText.setText(trace.acceptTime);
                } else {
                    expressLayout.setVisibility(View.GONE);
                    expressDivider.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                // A parse failure leaves the express row as it was.
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            this.networkAvailable = NetworkUtil.getNetworkType(context) != 0;
        }

        @Override
        protected String doInBackground(Object... params) {
            String response = null;
            try {
                if (this.networkAvailable) {
                    response = GiftApi.getOrderLogistics(userToken, this.orderId);
                }
            } catch (Exception e) {
                error = e;
            }
            return response;
        }
    }

    /**
     * Reloads the full order record and redraws through showOrderData; the loadType string only
     * decides what the progress view does while the request runs.
     */
    class OrderDetailTask extends AsyncTask<Object, Integer, String> {
        private long orderId;
        private Exception error;
        /**
         * "load_first" shows the progress view in onPreExecute, "load_pull_refresh" hides it, and
         * any other value leaves it alone; onResume always passes "load_first".
         */
        private String loadType = "";
        private boolean networkAvailable = false;

        OrderDetailTask(long orderId, String loadType) {
            this.orderId = orderId;
            this.loadType = loadType;
        }

        @Override
        protected void onPostExecute(String result) {
            // Hidden before any early return, so the progress view never outlives the request,
            // whether it succeeded or not.
            progressView.setVisibility(View.GONE);
            if (!this.networkAvailable) {
                return;
            }

            if (this.error != null) {
                ToastUtil.showToast(GiftOrderDetailActivity.this, this.error.getMessage(), MessageType.NET);
                return;
            }

            if (TextUtils.isEmpty(result)) {
                return;
            }

            try {
                JSONObject obj = new JSONObject(result);
                String err_msg = obj.optString("err_msg");
                if (!TextUtils.isEmpty(err_msg)) {
                    ToastUtil.showToast(GiftOrderDetailActivity.this, err_msg);
                    return;
                }
                // The server record replaces order, but its items are always set to the list the
                // caller passed in the intent, not to anything in this reply.
                order = new OrderInfo(obj.getJSONObject("data"));
                order.items = orderItems;
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Runs even when parsing threw: order then still holds its earlier value, and
            // showOrderData returns only if that is null.
            showOrderData(order);
        }

        @Override
        protected void onPreExecute() {
            this.networkAvailable = NetworkUtil.getNetworkType(context) != 0;
            if (this.networkAvailable) {
                if ("load_first".equals(this.loadType)) {
                    progressView.setVisibility(View.VISIBLE);
                } else if ("load_pull_refresh".equals(this.loadType)) {
                    progressView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            String response = null;
            try {
                if (this.networkAvailable) {
                    response = GiftApi.getMyGiftOrderDetail(userToken, this.orderId);
                }
            } catch (Exception e) {
                error = e;
            }
            return response;
        }
    }

    /**
     * Sends GiftApi.confirmReceipt for the order; on success it marks receiveState and
     * orderEndState as 1 locally and redraws without reloading. Unlike the load tasks, it tells
     * the user when offline.
     */
    class SaveOrderTask extends AsyncTask<Object, Integer, String> {
        private Exception error;
        private boolean networkAvailable = false;
        private long orderId;

        public SaveOrderTask(long orderId) {
            this.orderId = orderId;
        }

        @Override
        protected void onPostExecute(String response) {
            if (!this.networkAvailable) {
                ToastUtil.showToast(GiftOrderDetailActivity.this, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }

            if (this.error != null) {
                ToastUtil.showToast(GiftOrderDetailActivity.this, this.error.getMessage(), MessageType.NET);
                return;
            }

            if (!TextUtils.isEmpty(response)) {
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    String errMsg = jsonObj.optString("err_msg");
                    if (!TextUtils.isEmpty(errMsg)) {
                        ToastUtil.showToast(GiftOrderDetailActivity.this, errMsg);
                        return;
                    }

                    // Local update so the buttons change at once; the next onResume reload
                    // replaces these values with the server's.
                    order.receiveState = 1;
                    order.orderEndState = 1;
                    showOrderData(order);

                    // A success_msg from the server takes priority over the built-in text; either
                    // way one toast is shown.
                    String successMsg = jsonObj.optString("success_msg");
                    if (!TextUtils.isEmpty(successMsg)) {
                        ToastUtil.showToast(GiftOrderDetailActivity.this, successMsg);
                        return;
                    } else {
                        ToastUtil.showToast(GiftOrderDetailActivity.this, "保存成功");
                    }
                } catch (JSONException e) {
                    // Only JSONException is caught; the reply must parse as an object before order
                    // is changed.
                    ToastUtil.showToast(GiftOrderDetailActivity.this, "网络错误");
                }
            }
        }

        @Override
        protected void onPreExecute() {
            this.networkAvailable = NetworkUtil.getNetworkType(context) != 0;
        }

        @Override
        protected String doInBackground(Object... params) {
            String response = null;
            try {
                if (this.networkAvailable) {
                    response = GiftApi.confirmReceipt(userToken, this.orderId);
                }
            } catch (Exception e) {
                error = e;
            }
            return response;
        }
    }

    /**
     * Posts the order through GiftApi.buyAgain, merges the returned gift data into the order's
     * items in place, and opens GiftOrderEditActivity with them. It works on the OrderInfo given
     * to its constructor, whose field shadows the activity's order.
     */
    class PrepareEditTask extends AsyncTask<Object, Integer, String> {
        private Exception error;
        private OrderInfo order;
        private boolean networkAvailable = false;

        public PrepareEditTask(OrderInfo order) {
            this.order = order;
        }

        @Override
        protected void onPostExecute(String response) {
            if (!this.networkAvailable) {
                ToastUtil.showToast(GiftOrderDetailActivity.this, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }

            if (this.error != null) {
                ToastUtil.showToast(GiftOrderDetailActivity.this, this.error.getMessage(), MessageType.NET);
                return;
            }

            if (TextUtils.isEmpty(response)) {
                return;
            }

            try {
                JSONObject obj = new JSONObject(response);
                String err_msg = obj.optString("err_msg");
                if (!TextUtils.isEmpty(err_msg)) {
                    ToastUtil.showToast(GiftOrderDetailActivity.this, err_msg);
                    return;
                }

                // The parsed gift list is matched to the order items by giftId in the loop below.
                ArrayList<GiftInfo> giftList = ShopResponseParser.parseMessages(response);

                // Holds the last positive virtualTypeId among matched gifts; for example, items
                // with gift ids 5 and 7 matched to gifts whose virtualTypeId are 0 and 3 give 3,
                // and if none is positive, 0 is sent.
                int virtualTypeId = 0;
                // Items with no gift or no giftId, and items whose gift is absent from the reply,
                // keep their old price, name, image and type; the inner loop stops at the first
                // match.
                for (OrderItem item : order.items) {
                    if (item.gift != null && item.gift.giftId != null) {
                        for (GiftInfo gift : giftList) {
                            if (item.gift.giftId.longValue() == gift.giftId.longValue()) {
                                item.priceGoldCoin = gift.goldCoin;
                                item.gift.giftName = gift.giftName;
                                item.gift.imageUrl = gift.imageUrl;
                                item.gift.thumbIndex = gift.thumbIndex;
                                item.gift.virtualTypeId = gift.virtualTypeId;
                                if (gift.virtualTypeId.intValue() > 0) {
                                    virtualTypeId = gift.virtualTypeId.intValue();
                                }
                                break;
                            }
                        }
                    }
                }

                Intent intent = new Intent(context, GiftOrderEditActivity.class);
                Bundle bundle = new Bundle();
                // The edit screen gets the merged items under "order_item_list" and the chosen id
                // under "virtual_typeid".
                bundle.putSerializable("order_item_list", order.items);
                bundle.putInt("virtual_typeid", virtualTypeId);
                intent.putExtras(bundle);
                startActivity(intent);
            } catch (Exception e) {
                // Every exception from parsing, merging or starting the activity ends here with a
                // toast and no screen change.
                ToastUtil.showToast(GiftOrderDetailActivity.this, "网络错误", MessageType.NET);
            }
        }

        @Override
        protected void onPreExecute() {
            this.networkAvailable = NetworkUtil.getNetworkType(context) != 0;
        }

        @Override
        protected String doInBackground(Object... params) {
            String response = null;
            try {
                if (this.networkAvailable) {
                    response = GiftApi.buyAgain(userToken, this.order);
                }
            } catch (Exception e) {
                error = e;
            }
            return response;
        }
    }

    /**
     * Calls GiftApi.cancelOrder; on success it sets isValid to 0 and redraws, so the hint line
     * then shows adminCancelNote if there is one.
     */
    class CancelOrderTask extends AsyncTask<Object, Integer, String> {
        private Exception error;
        private boolean networkAvailable = false;
        private long orderId;

        public CancelOrderTask(long orderId) {
            this.orderId = orderId;
        }

        @Override
        protected void onPostExecute(String response) {
            if (!this.networkAvailable) {
                ToastUtil.showToast(GiftOrderDetailActivity.this, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }

            if (this.error != null) {
                ToastUtil.showToast(GiftOrderDetailActivity.this, this.error.getMessage(), MessageType.NET);
                return;
            }

            if (TextUtils.isEmpty(response)) {
                return;
            }

            try {
                JSONObject jsonObj = new JSONObject(response);
                String errMsg = jsonObj.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    ToastUtil.showToast(GiftOrderDetailActivity.this, errMsg);
                    return;
                }

                order.isValid = 0;
                showOrderData(order);

                String successMsg = jsonObj.optString("success_msg");
                if (!TextUtils.isEmpty(successMsg)) {
                    // The success_msg toast uses MessageType.NET, while the fallback text uses
                    // ToastUtil's default type.
                    ToastUtil.showToast(GiftOrderDetailActivity.this, successMsg, MessageType.NET);
                    return;
                } else {
                    ToastUtil.showToast(GiftOrderDetailActivity.this, "取消订单成功");
                }
            } catch (JSONException e) {
                ToastUtil.showToast(GiftOrderDetailActivity.this, "网络错误", MessageType.NET);
            }
        }

        @Override
        protected void onPreExecute() {
            this.networkAvailable = NetworkUtil.getNetworkType(context) != 0;
        }

        @Override
        protected String doInBackground(Object... params) {
            String response = null;
            try {
                if (this.networkAvailable) {
                    response = GiftApi.cancelOrder(userToken, this.orderId);
                }
            } catch (Exception e) {
                error = e;
            }
            return response;
        }
    }

    /**
     * Calls GiftApi.deleteOrder and, on success, returns the order with isValid set to 0 to the
     * caller under "order" with result code 1, then finishes.
     */
    class DeleteOrderTask extends AsyncTask<Object, Integer, String> {
        private Exception error;
        private boolean networkAvailable = false;
        private long orderId;

        DeleteOrderTask(long orderId) {
            this.orderId = orderId;
        }

        @Override
        protected void onPostExecute(String response) {
            if (!this.networkAvailable) {
                ToastUtil.showToast(GiftOrderDetailActivity.this, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }

            if (this.error != null) {
                ToastUtil.showToast(GiftOrderDetailActivity.this, this.error.getMessage(), MessageType.NET);
                return;
            }

            if (TextUtils.isEmpty(response)) {
                return;
            }

            try {
                JSONObject jsonObj = new JSONObject(response);
                String errMsg = jsonObj.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    ToastUtil.showToast(GiftOrderDetailActivity.this, errMsg);
                    return;
                }

                order.isValid = 0;

                Bundle bundle = new Bundle();
                bundle.putSerializable("order", order);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                // Result code 1 (RESULT_FIRST_USER) differs from RESULT_OK (-1) used by
                // onBackPressed, so the two exits reach the caller with different codes.
                setResult(1, intent);
                GiftOrderDetailActivity.this.finish();

                // finish() only schedules the close, so the code below still runs and shows the
                // toast.
                String successMsg = jsonObj.optString("success_msg");
                if (!TextUtils.isEmpty(successMsg)) {
                    ToastUtil.showToast(GiftOrderDetailActivity.this, successMsg);
                    return;
                } else {
                    ToastUtil.showToast(GiftOrderDetailActivity.this, "删除订单成功");
                }
            } catch (JSONException e) {
                ToastUtil.showToast(GiftOrderDetailActivity.this, "网络错误", MessageType.NET);
            }
        }

        @Override
        protected void onPreExecute() {
            this.networkAvailable = NetworkUtil.getNetworkType(context) != 0;
        }

        @Override
        protected String doInBackground(Object... params) {
            String response = null;
            try {
                if (this.networkAvailable) {
                    response = GiftApi.deleteOrder(userToken, this.orderId);
                }
            } catch (Exception e) {
                error = e;
            }
            return response;
        }
    }

    /**
     * Reads "orderid" and the serializable "order_item_list" from the intent, then finishes
     * without building any view when no token is stored or the id is not positive; finishing
     * inside onCreate skips onStart and onResume, so no load task starts. Below, context must be
     * set before initViews, and bindListeners needs the views initViews finds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            this.orderId = intent.getLongExtra("orderid", 0);
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                orderItems = (ArrayList<OrderItem>)bundle.getSerializable("order_item_list");
            }
        }

        // The stored token is sent with every GiftApi call; the default is an empty string, which
        // the check below rejects.
        this.userToken = PrefsHolder.userPrefs.getString("user_token", "");
        if (TextUtils.isEmpty(this.userToken) || this.orderId <= 0) {
            this.finish();
            return;
        }

        setContentView(R.layout.gift_order_my_order_detail);
        context = this;
        initViews();

        // 控件事件监听
        bindListeners();

        // The button colours are loaded last; they are first read in showOrderData, which only
        // runs from task callbacks started in onResume.
        this.normalBackgroundRes = R.drawable.market_button_normal_bg;
        this.normalTextColor = ContextCompat.getColorStateList(context, R.color.dorvebex_text_blue);

        this.highlightBackgroundRes = R.drawable.market_button_highlight_bg;
        this.highlightTextColor = ContextCompat.getColorStateList(context, R.color.white);
    }

    /**
     * Hands order back under "order" with RESULT_OK before closing; order is still null if no
     * detail load has finished yet.
     */
    @Override
    public void onBackPressed() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("order", order);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();
        finish();
    }

    /**
     * For request code 1 with RESULT_OK, marks the order as commented and shows the returned
     * "comment" extra in the footer; the footer's visibility itself only changes when
     * showOrderData next runs.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                order.commentState = 1; // 状态修改已评价
                Bundle bundle = intent.getExtras();
                if (null != bundle) {
                    OrderComment comment = (OrderComment) bundle.getSerializable("comment");
                    showCommentData(comment);
                }
            }
        }
    }

    /**
     * Starts all three loads on every resume, including returns from screens opened here, so the
     * header, logistics row and comment are fetched again each time. execute() queues them on
     * AsyncTask's serial executor, so they run one after another in this order.
     */
    @Override
    protected void onResume() {
        super.onResume();

        orderDetailTask = new OrderDetailTask(orderId, "load_first");
        orderDetailTask.execute();

        tipLoadTask = new TipLoadTask(orderId);
        tipLoadTask.execute();

        commentLoadTask = new CommentLoadTask(orderId);
        commentLoadTask.execute();
    }

    /**
     * Cancels every task still held with cancel(true), so onPostExecute is not called for tasks
     * cancelled before finishing and they do not touch views of a destroyed activity; then
     * dismisses any dialog still present.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (null != tipLoadTask) {
            tipLoadTask.cancel(true);
            tipLoadTask = null;
        }

        if (null != orderDetailTask) {
            orderDetailTask.cancel(true);
            orderDetailTask = null;
        }

        if (null != commentLoadTask) {
            commentLoadTask.cancel(true);
            commentLoadTask = null;
        }

        if (null != this.cancelOrderTask) {
            this.cancelOrderTask.cancel(true);
            this.cancelOrderTask = null;
        }

        if (null != this.deleteOrderTask) {
            this.deleteOrderTask.cancel(true);
            this.deleteOrderTask = null;
        }

        if (null != this.saveOrderTask) {
            this.saveOrderTask.cancel(true);
            this.saveOrderTask = null;
        }

        if (null != this.prepareEditTask) {
            this.prepareEditTask.cancel(true);
            this.prepareEditTask = null;
        }

        if (null != receiptConfirmTask) {
            receiptConfirmTask.cancel(true);
            receiptConfirmTask = null;
        }

        if (null != receiptDialog) {
            receiptDialog.dismiss();
        }

        if (null != cancelDialog) {
            cancelDialog.dismiss();
        }

        if (null != deleteDialog) {
            deleteDialog.dismiss();
        }

        if (null != this.loadingDialog) {
            this.loadingDialog.dismiss();
            this.loadingDialog = null;
        }
    }

    /**
     * Shows the back button only if the layout has R.id.button_back, and gives its clicks to a
     * BackButtonClickListener built with this activity.
     */
    @Override
    protected void setupBackButton() {
        View backButtonView = findViewById(R.id.button_back);
        if (null != backButtonView) {
            backButtonView.setVisibility(View.VISIBLE);
            backButtonView.setOnClickListener(new BackButtonClickListener(this));
        }
    }

    /**
     * Returns all six action buttons to hidden and normal style and clears the tracking text;
     * showOrderData calls it before choosing a status, so a button or highlight from an earlier
     * state does not linger.
     */
    private void resetStatusViews() {
        trackingNumberText.setText("");
        trackingNumberText.setVisibility(View.GONE);
        cancelOrderButton.setVisibility(View.GONE);
        deleteOrderButton.setVisibility(View.GONE);
        confirmReceiptButton.setVisibility(View.GONE);
        reviewButton.setVisibility(View.GONE);
        editOrderButton.setVisibility(View.GONE);
        contactSellerButton.setVisibility(View.GONE);

        cancelOrderButton.setBackgroundResource(this.normalBackgroundRes);
        cancelOrderButton.setTextColor(this.normalTextColor);
        deleteOrderButton.setBackgroundResource(this.normalBackgroundRes);
        deleteOrderButton.setTextColor(this.normalTextColor);
        confirmReceiptButton.setBackgroundResource(this.normalBackgroundRes);
        confirmReceiptButton.setTextColor(this.normalTextColor);
        reviewButton.setBackgroundResource(this.normalBackgroundRes);
        reviewButton.setTextColor(this.normalTextColor);
        editOrderButton.setBackgroundResource(this.normalBackgroundRes);
        editOrderButton.setTextColor(this.normalTextColor);
        contactSellerButton.setBackgroundResource(this.normalBackgroundRes);
        contactSellerButton.setTextColor(this.normalTextColor);
    }

    /**
     * Redraws the header, footer visibility and buttons from one OrderInfo; it can be called again
     * after any local change because it first resets every status view.
     */
    private void showOrderData(OrderInfo order) {
        if (order == null) {
            return;
        }

        // For an invalid order (isValid 0), the tip is adminCancelNote or nothing; for a valid
        // one, sendState 0 gives the waiting-for-delivery prompt and any other sendState gives
        // nothing. The line is hidden when the tip is empty.
        String tip = "";
        if (order.isValid == 0) {
            if (!TextUtils.isEmpty(order.adminCancelNote)) {
                tip = order.adminCancelNote;
            } else {
                tip = "";
            }
        } else {
            if (order.sendState == 0) {
                tip = getText(R.string.prompt_gift_order_waiting_delivery).toString();
            } else {
                tip = "";
            }
        }
        statusHintText.setText(tip);
        if (TextUtils.isEmpty(tip)) {
            statusHintText.setVisibility(View.GONE);
        } else {
            statusHintText.setVisibility(View.VISIBLE);
        }

        // 隐藏状态和动作区域
        resetStatusViews();

        // 物流详情区域
        if (order.sendState == 0) {
            // The express row stays disabled until the order has been sent (sendState not 0), so a
            // disabled view does not fire its click listener before then.
            this.expressLayout.setEnabled(false);
        } else {
            this.expressLayout.setEnabled(true);
        }

        // 收货人信息
        if (this.sellerMode) {
            // sellerMode fills the buyer name and phone fields; otherwise the receiver name, phone
            // and address compacted by ShopResponseParser are shown.
            buyerNameText.setText(order.name);
            buyerPhoneText.setText(order.tel);
        } else {
            receiverNameText.setText(order.name);
            receiverPhoneText.setText(order.tel);
            receiverAddressText.setText(ShopResponseParser.compactSkuCode(order.address));
        }

        // 评论信息
        if (order.commentState == 1) {
            // The comment footer shows only for commentState 1; initViews starts it hidden.
            footerView.setVisibility(View.VISIBLE);
        } else {
            footerView.setVisibility(View.GONE);
        }

        // 订单状态标签
        String statusStr = ShopResponseParser.getOrderStatusText(order);
        // Branches compare against the exact Chinese text from getOrderStatusText; any other text
        // leaves every button hidden after the reset, and the status label and icon keep what they
        // showed before.
        if (TextUtils.equals(statusStr, "等待卖家发货")) {
            statusText.setText(context.getString(R.string.market_order_state_delivery));
            statusIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_market_order_wait_delivery));
            // Cancel is offered in this state only while orderState is 0.
            if (order.orderState == 0) {
                cancelOrderButton.setVisibility(View.VISIBLE);
                cancelOrderButton.setBackgroundResource(this.highlightBackgroundRes);
                cancelOrderButton.setTextColor(this.highlightTextColor);
            }
        } else if (TextUtils.equals(statusStr, "交易关闭")) {
            statusText.setText(context.getString(R.string.market_order_state_close));
            statusIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_market_order_close));
            deleteOrderButton.setVisibility(View.VISIBLE);
            deleteOrderButton.setBackgroundResource(this.highlightBackgroundRes);
            deleteOrderButton.setTextColor(this.highlightTextColor);
        } else if (TextUtils.equals(statusStr, "卖家已发货")) {
            statusText.setText(context.getString(R.string.market_order_state_deliveried));
            // This is the only branch that shows trackingNumberText, filled with autoReceiveLeft.
            trackingNumberText.setText(order.autoReceiveLeft);
            trackingNumberText.setVisibility(View.VISIBLE);
            statusIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_market_order_deliveried));
            confirmReceiptButton.setVisibility(View.VISIBLE);
            confirmReceiptButton.setBackgroundResource(this.highlightBackgroundRes);
            confirmReceiptButton.setTextColor(this.highlightTextColor);
            if (!this.sellerMode) {
                editOrderButton.setVisibility(View.VISIBLE);
            }
            contactSellerButton.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(statusStr, "交易成功")) {
            statusText.setText(context.getString(R.string.market_order_state_finished));
            statusIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_market_order_finished));
            // hasButton highlights only the first visible choice, in the order review, edit,
            // contact; for example, when isOrderCompleted is true, review is highlighted and edit
            // and contact stay normal, while in sellerMode with isOrderCompleted false, only
            // contact is shown and it gets the highlight.
            boolean hasButton = false;
            if (ShopResponseParser.isOrderCompleted(order)) {
                reviewButton.setVisibility(View.VISIBLE);
                reviewButton.setBackgroundResource(this.highlightBackgroundRes);
                reviewButton.setTextColor(this.highlightTextColor);
                hasButton = true;
            }
            if (!this.sellerMode) {
                editOrderButton.setVisibility(View.VISIBLE);
                if (!hasButton) {
                    editOrderButton.setBackgroundResource(this.highlightBackgroundRes);
                    editOrderButton.setTextColor(this.highlightTextColor);
                    hasButton = true;
                }
            }
            contactSellerButton.setVisibility(View.VISIBLE);
            if (!hasButton) {
                contactSellerButton.setBackgroundResource(this.highlightBackgroundRes);
                contactSellerButton.setTextColor(this.highlightTextColor);
            }
        }
    }

    /**
     * Writes the comment note and three score rows of five icons each, for goods, logistics and
     * service scores, through ShopResponseParser.setLevelIcons; a null comment leaves the footer
     * unchanged.
     */
    private void showCommentData(OrderComment comment) {
        if (comment == null) {
            return;
        }
        commentContentText.setText(comment.note);

        // 评分
        ShopResponseParser.setLevelIcons(context, commentPhoto1, commentPhoto2, commentPhoto3, commentPhoto4, commentPhoto5, comment.goodsScore);
        ShopResponseParser.setLevelIcons(context, commentPhoto6, commentPhoto7, commentPhoto8, commentPhoto9, commentPhoto10, comment.logisticsScore);
        ShopResponseParser.setLevelIcons(context, commentPhoto11, commentPhoto12, commentPhoto13, commentPhoto14, commentPhoto15, comment.serviceScore);
    }

    /**
     * Finds the action buttons, inflates the header and footer, wires them and the adapter into
     * the list, then sets sellerMode from the items. It needs context set first, since both
     * inflations and the adapter use it.
     */
    private void initViews() {
        // toolbar
        setupToolbar();
        String activityTitle = getResources().getString(R.string.human_quality_invoice_detail);
        setToolbarTitle(activityTitle);
        setupBackButton();

        // view - button
        this.cancelOrderButton = this.findViewById(R.id.btn_cancel_order);
        this.deleteOrderButton = this.findViewById(R.id.btn_delete_order);
        this.confirmReceiptButton = this.findViewById(R.id.btn_m_order_confirm);
        this.reviewButton = this.findViewById(R.id.btn_m_order_review);
        this.editOrderButton = this.findViewById(R.id.btn_edit_order);
        this.contactSellerButton = this.findViewById(R.id.btn_contact_seller);

        // header view
        headerView = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.gift_order_detail_header, null, false);
        this.statusText = headerView.findViewById(R.id.my_order_list_item_orderStatus);
        this.trackingNumberText = headerView.findViewById(R.id.market_order_detail_delivery_auto_sure_left);
        this.statusIcon = headerView.findViewById(R.id.intelligence_delivery_btn);
        this.statusHintText = headerView.findViewById(R.id.market_order_delivery_hint_msg);
        this.buyerActionLayout = headerView.findViewById(R.id.market_order_detail_buyer_action);
        this.expressLayout = headerView.findViewById(R.id.market_order_detail_express_ll);
        this.expressDivider = headerView.findViewById(R.id.market_order_detail_express_divider);
        this.expressCompanyText = headerView.findViewById(R.id.market_order_detail_express_addr);
        this.expressNumberText = headerView.findViewById(R.id.market_order_detail_express_time);
        this.sellerActionLayout = headerView.findViewById(R.id.market_order_detail_ll);
        this.receiverNameText = headerView.findViewById(R.id.market_order_receiver_name);
        this.receiverPhoneText = headerView.findViewById(R.id.market_order_receiver_phone);
        this.receiverAddressText = headerView.findViewById(R.id.market_order_receiver_addr);
        this.hasItemsLayout = headerView.findViewById(R.id.market_order_has_items);
        this.buyerNameText = headerView.findViewById(R.id.market_order_buyer_name);
        this.buyerPhoneText = headerView.findViewById(R.id.market_order_buyer_phone);

        // view - main
        this.orderItemList = this.findViewById(R.id.mListView);
        this.progressView = this.findViewById(R.id.progress);
        this.emptyContainer = this.findViewById(R.id.emptyView);

        // 初始化订单项目列表
        orderItemAdapter = new SummaryListAdapter(context, orderItems);
        // The adapter draws item images through the shared ImageLoader instance.
        orderItemAdapter.setImageLoader(com.nostra13.universalimageloader.core.ImageLoader.getInstance());

        // footer view
        footerView = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.gift_order_detail_comment_footer, null, false);
        this.commentContentText = footerView.findViewById(R.id.market_order_my_order_item_comment_note);
        this.commentPhoto1 = footerView.findViewById(R.id.iv_comment_photo_1);
        this.commentPhoto2 = footerView.findViewById(R.id.iv_comment_photo_2);
        this.commentPhoto3 = footerView.findViewById(R.id.iv_comment_photo_3);
        this.commentPhoto4 = footerView.findViewById(R.id.iv_comment_photo_4);
        this.commentPhoto5 = footerView.findViewById(R.id.iv_comment_photo_5);
        this.commentPhoto6 = footerView.findViewById(R.id.iv_comment_photo_6);
        this.commentPhoto7 = footerView.findViewById(R.id.iv_comment_photo_7);
        this.commentPhoto8 = footerView.findViewById(R.id.iv_comment_photo_8);
        this.commentPhoto9 = footerView.findViewById(R.id.iv_comment_photo_9);
        this.commentPhoto10 = footerView.findViewById(R.id.iv_comment_photo_10);
        this.commentPhoto11 = footerView.findViewById(R.id.iv_comment_photo_11);
        this.commentPhoto12 = footerView.findViewById(R.id.iv_comment_photo_12);
        this.commentPhoto13 = footerView.findViewById(R.id.iv_comment_photo_13);
        this.commentPhoto14 = footerView.findViewById(R.id.iv_comment_photo_14);
        this.commentPhoto15 = footerView.findViewById(R.id.iv_comment_photo_15);

        this.orderItemList.addHeaderView(headerView);
        this.orderItemList.setAdapter(orderItemAdapter);
        this.orderItemList.addFooterView(footerView);
        // Paging is off: the whole item list is given in one loadComplete call, with no further
        // pages to request.
        this.orderItemList.setHasMoreItems(false);
        this.orderItemList.loadComplete(false, orderItems);
        orderItemAdapter.notifyDataSetChanged();

        // 判断商品类型
        if (orderItems != null) {
            // sellerMode becomes true when any item has a gift whose virtualTypeId is above 0, and
            // the loop stops at the first such item; with a null list it stays false.
            Iterator iterator = orderItems.iterator();
            while (true) {
                if (iterator.hasNext()) {
                    OrderItem item = (OrderItem) iterator.next();
                    if (item.gift != null && item.gift.virtualTypeId.intValue() > 0) {
                        this.sellerMode = true;
                        break;
                    }
                } else {
                    break;
                }
            }
        }

        // sellerMode hides the buyer and seller action groups and shows hasItemsLayout, otherwise
        // the reverse; showOrderData reads the same flag to choose the name fields and whether to
        // offer the edit button.
        if (this.sellerMode) {
            this.buyerActionLayout.setVisibility(View.GONE);
            this.sellerActionLayout.setVisibility(View.GONE);
            this.hasItemsLayout.setVisibility(View.VISIBLE);
        } else {
            this.buyerActionLayout.setVisibility(View.VISIBLE);
            this.sellerActionLayout.setVisibility(View.VISIBLE);
            this.hasItemsLayout.setVisibility(View.GONE);
        }
        // The footer starts hidden and is shown only by showOrderData once the order's
        // commentState is 1.
        footerView.setVisibility(View.GONE);
    }

    /**
     * Attaches one listener object per control, each constructed with this activity; it must run
     * after initViews, where every target view is found.
     */
    private void bindListeners() {
        //上拉加载更多
        orderItemList.setPagingableListener(new OrderDetailLoadMoreListener(this));
        //拖动刷新Listener
        orderItemList.setOnRefreshListener(new OrderDetailRefreshListener(this));
        // ListView列表条目点击
        orderItemList.setOnItemClickListener(new OrderDetailItemClickListener(this));
        // 物流详情
        expressLayout.setOnClickListener(new OrderLogisticClickListener(this));
        // 取消订单
        cancelOrderButton.setOnClickListener(new ShowPrimaryDialogClickListener(this));
        // 删除订单
        deleteOrderButton.setOnClickListener(new ShowSecondaryDialogClickListener(this));
        // 确认收货
        confirmReceiptButton.setOnClickListener(new ShowTertiaryDialogClickListener(this));
        // 评价订单
        reviewButton.setOnClickListener(new OrderCommentClickListener(this));
        // 修改订单
        editOrderButton.setOnClickListener(new GiftOrderDetailLogisticListener(this));
        // 联系卖家
        contactSellerButton.setOnClickListener(new GiftOrderDetailReloadListener(this));
    }

    // 取消订单dialog
    final Dialog createCancelDialog() {
        // The dialog, its layout, its message and its cancel button are built once; later calls
        // reuse them.
        if (cancelDialog == null) {
            cancelDialog = DialogHelper.createNoTitleDialog(context);
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_search_fail, null);
            cancelDialog.getWindow().setBackgroundDrawableResource(R.drawable.common_dialog_bg);
            cancelDialog.setContentView(layout);
            ((TextView) layout.findViewById(R.id.message)).setText(context.getString(R.string.market_order_cannot_cancel));
            Button cancel = layout.findViewById(R.id.cancle);
            cancel.setText(context.getString(R.string.dialog_cancel_str));
            cancel.setOnClickListener(new OrderDetailHideClickListener(this));
        }
        // The confirm button is found again on each call, relabelled, enabled and given a new
        // listener that also receives the button, so it is clickable whenever the dialog is handed
        // out, whatever an earlier use left it as.
        Button confirm = cancelDialog.findViewById(R.id.confirm);
        confirm.setText(context.getString(R.string.market_order_cannot_cancel_confirm));
        confirm.setEnabled(true);
        confirm.setOnClickListener(new OrderDetailReloadClickListener(this, confirm));
        return cancelDialog;
    }

    // 删除订单dialog
    final Dialog createDeleteDialog() {
        // Same one-time build as the cancel dialog but with the delete message; here the cancel
        // button keeps the layout's own text.
        if (deleteDialog == null) {
            deleteDialog = DialogHelper.createNoTitleDialog(context);
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_search_fail, null);
            deleteDialog.getWindow().setBackgroundDrawableResource(R.drawable.common_dialog_bg);
            deleteDialog.setContentView(layout);
            ((TextView) layout.findViewById(R.id.message)).setText(context.getString(R.string.market_order_cannot_delete));
            Button cancel = layout.findViewById(R.id.cancle);
            cancel.setOnClickListener(new OrderDetailDialogHideClickListener(this));
        }
        // Re-enabled and given a fresh listener that receives the button on each call, as in
        // createCancelDialog.
        Button confirm = deleteDialog.findViewById(R.id.confirm);
        confirm.setText(context.getString(R.string.market_order_cannot_delete_confirm));
        confirm.setEnabled(true);
        confirm.setOnClickListener(new OrderDetailRetryClickListener(this, confirm));
        return deleteDialog;
    }

    // 确认收货dialog
    final Dialog createReceiptDialog() {
        // Built once from the same dialog_search_fail layout; unlike the other two, it sets no
        // message or confirm label, so the layout's own texts show.
        if (receiptDialog == null) {
            receiptDialog = DialogHelper.createNoTitleDialog(context);
            View receiptLayout = LayoutInflater.from(context).inflate(R.layout.dialog_search_fail, null);
            receiptDialog.getWindow().setBackgroundDrawableResource(R.drawable.common_dialog_bg);
            Button cancleBnt = receiptLayout.findViewById(R.id.cancle);
            receiptDialog.setContentView(receiptLayout);
            cancleBnt.setOnClickListener(new GiftOrderDetailHideDialogListener(this));
        }

        // Each call re-enables the confirm button and binds a new listener that receives it.
        Button okBtn = receiptDialog.findViewById(R.id.confirm);
        okBtn.setEnabled(true);
        okBtn.setOnClickListener(new GiftOrderDetailCancelListener(this, okBtn));
        return receiptDialog;
    }
}

/*
 * Shows a confirmation screen for exchanging gifts priced in gold coins, then checks the pay
 * password and submits the order. onCreate builds one display list, either from order items passed
 * in the intent (direct payment from an order list) or from cart records turned into OrderItem. It
 * sums that list for the total and starts background loads of the delivery address and of the user
 * info. showPayDialog opens a PayPwdDialogFragment whose callback is submitPayPassword, which runs
 * CheckOrderTask. Only a check response without err_msg starts SubmitOrderTask, and a successful
 * submit opens GiftOrderSuccessActivity and finishes. The inner tasks share the activity's fields,
 * views and address, and onDestroy cancels the tasks it holds.
 */
package cn.dorvebex.android.gift.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.account.activity.userinfo.UserMobileEditActivity;
import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.api.BaseApi;
import cn.dorvebex.android.api.GiftApi;
import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.async.PayPasswordStatusTask;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.common.util.DialogUtils;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.UrlIntentResolver;
import cn.dorvebex.android.gift.widget.PayPwdView;
import cn.dorvebex.android.adapter2.CartAdapter;
import cn.dorvebex.android.gift.detail.PayPwdDialogFragment;
import cn.dorvebex.android.model2.GiftRecord;
import cn.dorvebex.android.model2.OrderInfo;
import cn.dorvebex.android.model2.OrderItem;
import cn.dorvebex.android.model2.UserAddress;
import cn.dorvebex.android.shop.dialog.ShopResponseParser;
import cn.dorvebex.android.model.UserInfo;

import com.nostra13.universalimageloader.core.ImageLoader;

import com.galvovik.listview.PullToRefreshPagingListView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.shuyu.gsyvideoplayer.lib.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class：确认兑换，订单提交返回GiftOrderSuccessActivity
 */
public class GiftOrderEditActivity extends BaseCompatActivity implements PayPwdView.PayPasswordCallback {

    /**
     * View
     */
    private LoadGiftInfoTask giftInfoTask;
    /**
     * Kept so a new password submission can cancel a check still in flight, and so onDestroy can
     * cancel it.
     */
    private CheckOrderTask checkTask;
    /**
     * Created only by CheckOrderTask after a check response without err_msg. It is cancelled
     * before being replaced so two submissions never run at once.
     */
    private SubmitOrderTask submitTask;
    /**
     * Replaced in onActivityResult when an address screen returns result code 1, after the pending
     * load is cancelled.
     */
    private LoadAddressTask addressTask;
    private Button confirmButton;
    private LinearLayout addressLayout;
    private LinearLayout addressInfoLayout;
    private TextView nameText;
    private TextView phoneText;
    private TextView mobileHintText;
    private LinearLayout mobileLayout;
    TextView addressText;
    TextView totalText;
    PullToRefreshPagingListView listView;
    private View progressView;

    PayPasswordStatusTask loadTask;
    /**
     * Kept in fields so each dialog stays reachable after show(). onDestroy dismisses only
     * errorDialog.
     */
    Dialog noticeDialog;
    Dialog errorDialog;
    Dialog insufficientDialog;
    Dialog unavailableDialog;
    /**
     * Set by showPayDialog and dismissed in CheckOrderTask.onPostExecute, so the dialog must have
     * been shown before a check completes.
     */
    private PayPwdDialogFragment payFragment;

    /**
     * 数据
     */
    private UserInfo userInfo;
    /**
     * Passed unchanged into SubmitOrderTask as the order to submit.
     */
    OrderInfo orderDraft;
    private CartAdapter adapter;
    //用户收货地址
    UserAddress address;
    //第三方类型
    String thirdType;
    //业务渠道
    private String channel;
    /**
     * Read from user prefs with an empty default. An empty token leaves isLogin false, and
     * openBindOrWeb then adds no query parameters.
     */
    String userToken;
    /**
     * Set from address.mobile in initViews or from user_reg_mobile in LoadAddressTask for virtual
     * goods. It is forwarded to the success page as user_reg_mobile.
     */
    String userMobile;

    /**
     * A non-null value from the intent switches the screen into direct-order mode
     * (isFromOrderList).
     */
    private ArrayList<OrderItem> orderItems;
    private ArrayList<GiftRecord> cartItems;

    /**
     * The single list behind the adapter, the total and the success page. It is filled before
     * initViews so the adapter wraps the finished list.
     */
    ArrayList<OrderItem> displayItems;

    //用户是否已登录
    private Boolean isLogin = false;
    //虚拟商品类型
    int virtualType = 0;

    //订单列表进入的立即支付标识
    private boolean isFromOrderList = false;

    /**
     * cancel(true) makes AsyncTask skip onPostExecute, so no task touches this activity's views or
     * dialogs after destruction. Nulling the fields drops the references.
     */
    @Override
    protected void onDestroy(){
        super.onDestroy();
        if (giftInfoTask != null) {
            giftInfoTask.cancel(true);
            giftInfoTask = null;
        }
        if (submitTask != null) {
            submitTask.cancel(true);
            submitTask = null;
        }
        if (addressTask != null) {
            addressTask.cancel(true);
            addressTask = null;
        }
        if (errorDialog != null) {
            errorDialog.dismiss();
            errorDialog = null;
        }
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (checkTask != null) {
            checkTask.cancel(true);
            checkTask = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The order of steps matters: extras are read first because initViews picks layout visibility
     * from address and virtualType. displayItems must exist before the adapter is created, and
     * totalText is only usable after initViews assigns it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_order_edit);
        context = this;

        userToken = PrefsHolder.userPrefs.getString("user_token", "");
        if (!TextUtils.isEmpty(userToken)) {
            isLogin = true;
        }
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            // Unchecked casts; a wrong serialized type would only fail later, when elements are
            // read as OrderItem or GiftRecord.
            orderItems = (ArrayList<OrderItem>) bundle.getSerializable("order_item_list");
            cartItems = (ArrayList<GiftRecord>) bundle.getSerializable("shoppingCartList");
            virtualType = bundle.getInt("virtual_typeid");
            thirdType = bundle.getString("third_type");
            address = (UserAddress) bundle.getSerializable("gift_address");
            // The passed address goes through ShopResponseParser.fillDefaults before any view
            // reads its fields.
            ShopResponseParser.fillDefaults(address);
        }

        // The presence of order_item_list alone selects direct-order mode. That later makes
        // SubmitOrderTask call submitDirectOrder with the password.
        if (orderItems != null) {
            isFromOrderList = true;
        }
        // The business channel defaults to "dorvebex". A non-empty third_type overrides it, and it
        // is later sent when loading the address.
        channel = "dorvebex";
        // 第三方渠道时，以其类型作为业务渠道
        if (!TextUtils.isEmpty(thirdType)) {
            channel = thirdType;
        }

        displayItems = new ArrayList<>();

        // Each cart record becomes an OrderItem priced at the event price when one exists.
        // Example: goldCoin 100, eventPrice.goldCoin 80, count 2 gives priceGoldCoin 80, which
        // adds 160 to the total.
        if (!isFromOrderList) {
            if (cartItems != null) {
                for (GiftRecord item : cartItems) {
                    OrderItem draft = new OrderItem();
                    draft.id = item.id;
                    draft.gift = item.gift;
                    draft.count = item.count;
                    int price = item.gift.goldCoin;
                    if (item.gift.eventPrice != null) {
                        price = item.gift.eventPrice.goldCoin;
                    }
                    draft.priceGoldCoin = price;
                    displayItems.add(draft);
                }
            }
        } else {
            // Direct-order items are shown exactly as they were passed, with their own
            // priceGoldCoin.
            displayItems.addAll(orderItems);
        }

        initViews();
        setListeners();

        totalText.setText(String.valueOf(getTotalPrice()));
        // 获取地址信息
        if (null == address) {
            addressTask = new LoadAddressTask(channel, 1);
            addressTask.execute();
        }

        // 获取用户绑定手机状态
        giftInfoTask = new LoadGiftInfoTask();
        // Runs on the thread pool so it is not queued behind addressTask, which uses execute() and
        // so the serial executor.
        giftInfoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * RESULT_OK handles request 1 (re-reads the token) and requests 2 and 3 (take the returned
     * address). Result code 1 for requests 2 or 3 reloads the address from the server instead.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bundle bundle;
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    isLogin = true;
                    userToken = PrefsHolder.userPrefs.getString("user_token", "");
                    break;
                case 2:
                    // Reading extras assumes a non-null data Intent whenever RESULT_OK comes back
                    // for request 2.
                    bundle = data.getExtras();
                    if (bundle != null) {
                        address = (UserAddress) bundle.getSerializable("gift_address");
                        if (null != address) {
                            ShopResponseParser.fillDefaults(address);
                            nameText.setText(address.realName);
                            phoneText.setText(address.mobile);
                            addressText.setText(address.regionName +
                                    address.addressDetail);
                        }
                        addressInfoLayout.setVisibility(View.VISIBLE);
                        addressLayout.setVisibility(View.GONE);
                        // 拼接完整地址
                        address.address = address.regionName +
                                address.addressDetail;
                    }
                    break;
                // 地址信息添加返回
                case 3:
                    // Same handling as request 2, except the layouts switch to the address card
                    // only when an address actually came back.
                    bundle = data.getExtras();
                    if (bundle != null) {
                        address = (UserAddress) bundle.getSerializable("gift_address");
                        if (null != address) {
                            ShopResponseParser.fillDefaults(address);
                            nameText.setText(address.realName);
                            phoneText.setText(address.mobile);
                            addressText.setText(address.regionName +
                                    address.addressDetail);
                            addressInfoLayout.setVisibility(View.VISIBLE);
                            addressLayout.setVisibility(View.GONE);
                            // 拼接完整地址
                            address.address = address.regionName +
                                    address.addressDetail;
                        }
                    }
                    break;
            }
        } else {
            // Mode 0 reloads the address without reopening the editor, so returning from it cannot
            // loop back into it.
            if (resultCode == 1) {
                switch (requestCode) {
                    case 2:
                    case 3:
                        // The earlier load is cancelled so only the newest response updates the
                        // address views.
                        if (null != addressTask) {
                            addressTask.cancel(true);
                        }
                        addressTask = new LoadAddressTask(channel, 0);
                        addressTask.execute();
                        break;
                }
            }
        }
    }

    /**
     * Returns the sum of count times unit price. Example: items (count 2, price 80) and (count 1,
     * price 50) give 210. A null or empty list gives 0.
     */
    final int getTotalPrice() {
        int total = 0;
        if (displayItems != null) {
            for (OrderItem item : displayItems) {
                total += item.count * item.priceGoldCoin;
            }
        }
        return total;
    }

    /**
     * Every listener gets the activity itself. This must run after initViews because it uses the
     * views that method assigns.
     */
    private void setListeners() {
        listView.setPagingableListener(new LoadMoreListener(this));
        listView.setOnRefreshListener(new GiftOrderRefreshListener(this));
        addressLayout.setOnClickListener(new GiftOrderAddressEditListener(this));
        addressInfoLayout.setOnClickListener(new GiftOrderAddressListListener(this));
        confirmButton.setOnClickListener(new GiftOrderSubmitListener(this));
    }

    /**
     * 初始化view
     */
    private void initViews() {
        initHeaderBar();
        setHeaderTitle("确认兑换");
        setHeaderBack();

        totalText = findViewById(R.id.total_text);
        confirmButton = findViewById(R.id.confirm_button_2);

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // The address and mobile views live in this inflated list header, not in the activity
        // layout, so they are looked up through listHeader.
        LinearLayout listHeader = (LinearLayout) layoutInflater.inflate(R.layout.activity_gift_order_edit_2, listView, false);
        addressLayout = listHeader.findViewById(R.id.address_layout);
        addressInfoLayout = listHeader.findViewById(R.id.address_info_layout);
        nameText = listHeader.findViewById(R.id.name_text_2);
        phoneText = listHeader.findViewById(R.id.phone_text);
        addressText = listHeader.findViewById(R.id.address_text);
        mobileLayout = listHeader.findViewById(R.id.mobile_layout);
        mobileHintText = listHeader.findViewById(R.id.mobile_hint_text);

        progressView = findViewById(R.id.progress);

        //数据列表
        listView = findViewById(R.id.list_view_2);
        // Paging is off; every item is in the list from the start.
        listView.setHasMoreItems(false);
        listView.addHeaderView(listHeader);
        adapter = new CartAdapter(context, displayItems, clickListener);
        adapter.setImageLoader(ImageLoader.getInstance());
        listView.setAdapter(adapter);
        listView.loadComplete(false, displayItems);

        // An address with virtualType above 0 shows only the mobile row. Any other address shows
        // the filled address card. No address shows the add-address prompt.
        if (null != address) {
            if (virtualType > 0) {
                addressLayout.setVisibility(View.GONE);
                addressInfoLayout.setVisibility(View.GONE);
                mobileLayout.setVisibility(View.VISIBLE);
                //虚拟商品只需手机号码
                userMobile = address.mobile;
                // An empty mobile shows a prompt to fill it in. Otherwise the prefix depends on
                // virtualType: 3 has one text, 1 or 2 another, and any other positive value a
                // generic one.
                if (TextUtils.isEmpty(userMobile)) {
                    mobileHintText.setText("请完善信息，填写手机号码");
                } else {
                    if (virtualType == 3) {
                        mobileHintText.setText("您的手机号码：" + userMobile);
                    } else if (virtualType == 1 || virtualType == 2) {
                        mobileHintText.setText("充值手机号码：" + userMobile);
                    } else {
                        mobileHintText.setText("手机号码：" + userMobile);
                    }
                }
            } else {
                mobileLayout.setVisibility(View.GONE);
                addressLayout.setVisibility(View.GONE);
                addressInfoLayout.setVisibility(View.VISIBLE);
                nameText.setText(address.realName);
                phoneText.setText(address.mobile);
                addressText.setText(address.regionName +
                        address.addressDetail);
            }
        } else {
            addressLayout.setVisibility(View.VISIBLE);
            addressInfoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A field initializer, so it runs at construction, before onCreate, and the adapter in
     * initViews receives a non-null listener.
     */
    View.OnClickListener clickListener = new QuantityUpdateClickListener(this);

    /**
     * Needs userInfo, which only LoadGiftInfoTask sets. A user with isMobileBind 0 goes to the
     * mobile edit screen with type gift_bind. Any other user gets the auth URL opened through
     * UrlIntentResolver.
     */
    final void openBindOrWeb() {
        String toUrl;
        Intent intent;
        if (userInfo.isMobileBind == 0) {
            Bundle bundle = new Bundle();
            bundle.putString("mobile", userInfo.mobile);
            bundle.putString("type", "gift_bind");
            intent = new Intent(context, UserMobileEditActivity.class);
            intent.putExtras(bundle);
        } else {
            toUrl = GiftApi.authUrl;
            // 登录用户，拼接相关参数
            if (!TextUtils.isEmpty(userToken)) {
                // Picks the separator so the token is appended correctly whether or not authUrl
                // already has a query string. Without '?' the result reads
                // authUrl?token=T&source=ymt_app&app_name=…&from_spread=giftOrder.
                toUrl = toUrl.contains("?") ? toUrl + "&" : toUrl + "?";
                toUrl += "token=" + userToken;

                // 添加来源app_name、source参数
                toUrl += "&source=ymt_app";
                toUrl += "&app_name=" + BaseApi.APP_NAME;
                toUrl += "&from_spread=" + "giftOrder";
            }
            intent = UrlIntentResolver.resolveUrlIntent(context, null, null, toUrl, null, "");
        }
        startActivity(intent);
    }

    final void showPayDialog() {
        Bundle bundle = new Bundle();
        // The amount shown in the dialog is recomputed from displayItems at the moment it opens.
        bundle.putString("extra_content", "实付：" + getTotalPrice() + "麦粒");
        payFragment = new PayPwdDialogFragment();
        payFragment.setArguments(bundle);
        // Registers this activity as the callback, so the entered password comes back through
        // submitPayPassword.
        payFragment.setInputCallBack(this);
        payFragment.show(getSupportFragmentManager(), "Pay");
    }

    private void showInsufficientDialog(){
        insufficientDialog = DialogUtils.createDualButtonDialog(context, context.getString(R.string.gift_order_edit_activity_text_4), "", null, context.getString(R.string.gift_order_edit_activity_text_8), context.getString(R.string.gift_order_edit_activity_text_5), new GiftOrderEditDialogCloseListener(this), new GiftOrderEditDialogCancelListener(this));
        insufficientDialog.show();
    }

    final void showAuthDialog() {
        noticeDialog = DialogUtils.createConfirmDialog(context, context.getString(R.string.gift_order_edit_activity_text_2), context.getString(R.string.gift_order_edit_activity_text_3), new GiftOrderEditCloseListener(this));
        noticeDialog.show();
    }

    final void showUnavailableDialog() {
        unavailableDialog = DialogUtils.createDualButtonDialog(context, context.getString(R.string.gift_order_edit_activity_text_6), "", null, context.getString(R.string.gift_order_edit_activity_text_8), context.getString(R.string.gift_order_edit_activity_text_9), new DismissAndRefreshClickListener(this), null);
        unavailableDialog.show();
    }

    /**
     * 提交支付
     */
    @Override
    public void submitPayPassword(String password) {
        // Only the latest password is checked; an earlier check still running is cancelled first.
        if (null != checkTask) {
            checkTask.cancel(true);
        }
        checkTask = new CheckOrderTask(password);
        checkTask.execute();
    }

    /**
     * 支付前支付状态验证
     */
    private class CheckOrderTask extends AsyncTask<Object, Integer, String> {
        /**
         * Captured on the main thread in onPreExecute. doInBackground calls the API whatever its
         * value, and onPostExecute reports offline before looking at error or response.
         */
        private boolean netAvailable;
        private Exception error;
        private String password;

        CheckOrderTask(String pwd) {
            super();
            password = pwd;
        }

        @Override
        protected void onPreExecute() {
            // A network type of 0 counts as offline here.
            netAvailable = NetworkUtil.getNetworkType(context) != 0;
            // 显示进度条
            confirmButton.setEnabled(false);
            if (netAvailable) {
                progressView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            String response = null;
            try {
                response = GiftApi.checkPayPassword(userToken, password);
            } catch (Exception e) {
                // Exceptions are kept instead of thrown because this runs off the main thread.
                // onPostExecute shows the message as a toast.
                error = e;
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            // The pay dialog closes on every outcome, so a failed check means entering the
            // password again.
            payFragment.dismiss();
            confirmButton.setEnabled(true);
            progressView.setVisibility(View.GONE);
            if (!netAvailable) {
                ToastUtil.showToast(GiftOrderEditActivity.this, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }

            if (null != error) {
                ToastUtil.showToast(GiftOrderEditActivity.this, error.getMessage(), MessageType.NET);
                return;
            }

            // An empty response ends silently, with no message shown.
            if (TextUtils.isEmpty(response)) {
                return;
            }

            try {
                JSONObject jsonObject = new JSONObject(response);
                String errMsg = jsonObject.optString("err_msg");
                int errCode = jsonObject.optInt("err_code");
                // Any non-empty err_msg counts as failure, and err_code picks the reaction: 20004
                // auth dialog, 20005 insufficient dialog, 20006 unavailable dialog, anything else
                // a toast. A message with no code (optInt gives 0) becomes a toast.
                if (!TextUtils.isEmpty(errMsg)) {
                    if (errCode == 20004) {
                        showAuthDialog();
                    } else if (errCode == 20005) {
                        showInsufficientDialog();
                    } else if (errCode == 20006) {
                        showUnavailableDialog();
                    } else {
                        //显示错误信息
                        ToastUtil.showToast(GiftOrderEditActivity.this, errMsg);
                    }
                    return;
                }

                if (submitTask != null) {
                    submitTask.cancel(true);
                }
                // The check passed, so the order is submitted with the same password.
                submitTask = new SubmitOrderTask(orderDraft, password);
                submitTask.execute();

            } catch (JSONException e) {
                ToastUtil.showToast(GiftOrderEditActivity.this, "网络错误");
            }
        }
    }

    class SubmitOrderTask extends AsyncTask<Object, Integer, String> {
        /**
         * Holds the enclosing activity. The popup listeners below are given this task object, not
         * the activity.
         */
        final GiftOrderEditActivity activity = GiftOrderEditActivity.this;

        private boolean netAvailable;
        private OrderInfo draft;
        private Exception error;
        private String password;

        SubmitOrderTask(OrderInfo order, String payPassword) {
            super();
            draft = order;
            password = payPassword;
        }

        @Override
        protected void onPreExecute() {
            // As in CheckOrderTask, the request is still sent when offline; only the result
            // handling reports it.
            netAvailable = NetworkUtil.getNetworkType(context) != 0;

            // 显示进度条
            confirmButton.setEnabled(false);
            if (netAvailable) {
                progressView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            String response = null;
            try {
                // Direct orders send the password with the order. Cart orders call submitCartOrder
                // without it.
                if (isFromOrderList) {
                    response = GiftApi.submitDirectOrder(userToken, draft, password);
                } else {
                    response = GiftApi.submitCartOrder(userToken, draft);
                }
            } catch (Exception e) {
                error = e;
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            confirmButton.setEnabled(true);
            progressView.setVisibility(View.GONE);
            if (!netAvailable) {
                // 网络连接不可用
                ToastUtil.showToast(GiftOrderEditActivity.this, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }

            if (null != error) {
                ToastUtil.showToast(GiftOrderEditActivity.this, error.getMessage(), MessageType.NET);
                return;
            }

            if (TextUtils.isEmpty(response)) {
                return;
            }

            try {
                JSONObject jsonObject = new JSONObject(response);
                String errMsg = jsonObject.optString("err_msg");
                int errCode = jsonObject.optInt("err_code");
                if (!TextUtils.isEmpty(errMsg)) {
                    // Codes 1003 and 20003 get two-button dialogs stored in errorDialog, so
                    // onDestroy dismisses them. Every other err_msg is a toast.
                    if (errCode == 1003) {
                        errorDialog = DialogUtils.createDualButtonDialog(context, errMsg, null, null, getString(R.string.gift_order_edit_activity_text_7), getString(R.string.gift_order_edit_activity_text), new GiftOrderEditPopupConfirmListener(this), null);
                        errorDialog.show();
                    } else if (errCode == 20003) {//提示重新认证
                        errorDialog = DialogUtils.createDualButtonDialog(context, errMsg, null, null, "重新认证", getString(R.string.gift_order_edit_activity_text), new GiftOrderEditPopupCancelListener(this), null);
                        errorDialog.show();
                    } else {
                        ToastUtil.showToast(GiftOrderEditActivity.this, errMsg);
                    }
                    return;
                }

                // The success message is optional; the order id below is read either way.
                String successMsg = jsonObject.optString("success_msg");
                if (!TextUtils.isEmpty(successMsg)) {
                    ToastUtil.showToast(GiftOrderEditActivity.this, successMsg);
                }

                //订单id
                long orderId = jsonObject.optLong("orderid");

                // A missing orderid reaches the success page as 0 from optLong. finish() removes
                // this screen, so going back does not return to an order already submitted.
                Intent intent = new Intent(context, GiftOrderSuccessActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("gift_address", address);
                bundle.putLong("orderid", orderId);
                bundle.putSerializable("order_item_list", displayItems);
                bundle.putInt("virtual_typeid", virtualType);
                // 用户电话(新)
                bundle.putString("user_reg_mobile", userMobile);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            } catch (JSONException e) {
                ToastUtil.showToast(GiftOrderEditActivity.this, "网络错误");
            }
        }

        /**
         * Starts the certification screen with request code 24 when the resolver returns an
         * intent. The analytics event is tracked even when it returns null.
         */
        final void openExchange() {
            Intent intent = UrlIntentResolver.buildUserCertifyIntent(context, userInfo, "maili_exchange");
            if (intent != null) {
                startActivityForResult(intent, 24);
            }
            SensorsDataAPI.sharedInstance(context).track(AnalyticsEvents.giftOrderCommitClickCertifyClick, null);
        }

    }

    /**
     * 获取用户收货地址详情
     */
    private class LoadAddressTask extends AsyncTask<Object, Integer, String> {

        /**
         * false until onPreExecute measures the network. doInBackground skips the request when
         * offline, and onPostExecute then shows the offline toast.
         */
        private boolean netAvailable = false;
        private Exception error;
        /**
         * Holds the channel passed in as type, sent with the address request.
         */
        private String token;
        /**
         * 1 opens the address editor when the server has no address; 0 or null only updates the
         * views.
         */
        private Integer editMode;

        LoadAddressTask(String type, Integer mode) {
            super();
            token = type;
            editMode = mode;
        }

        @Override
        protected void onPreExecute() {
            netAvailable = NetworkUtil.getNetworkType(context) != 0;
        }

        @Override
        protected String doInBackground(Object... params) {
            String response = null;
            try {
                if (netAvailable) {
                    response = GiftApi.getOrderAddressDetail(userToken, token);
                }
            } catch (Exception e) {
                error = e;
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            if (!netAvailable) {
                // 网络连接不可用
                ToastUtil.showToast(GiftOrderEditActivity.this, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }

            if (null != error) {
                ToastUtil.showToast(GiftOrderEditActivity.this, error.getMessage(), MessageType.NET);
                return;
            }

            if (TextUtils.isEmpty(response)) {
                return;
            }

            try {
                JSONObject jsonObject = new JSONObject(response);
                String errMsg = jsonObject.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    // 显示错误信息
                    ToastUtil.showToast(GiftOrderEditActivity.this, errMsg);
                    return;
                }

                // Virtual goods need only a phone number. A UserAddress is built from the user_reg
                // fields, with address.address set to the mobile, and the method returns before
                // any data parsing.
                if (virtualType > 0) {
                    // 虚拟商品
                    addressLayout.setVisibility(View.GONE);
                    addressInfoLayout.setVisibility(View.GONE);
                    mobileLayout.setVisibility(View.VISIBLE);
                    //虚拟商品只需手机号码
                    userMobile = jsonObject.optString("user_reg_mobile");
                    String userName = jsonObject.optString("user_reg_name");
                    address = new UserAddress();
                    address.realName = userName;
                    address.mobile = userMobile;
                    address.address = userMobile;

                    if (TextUtils.isEmpty(userMobile)) {
                        mobileHintText.setText("请完善信息，填写手机号码");
                    } else {
                        if (virtualType == 3) {
                            mobileHintText.setText("您的手机号码：" + userMobile);
                        } else if (virtualType == 1 || virtualType == 2) {
                            mobileHintText.setText("充值手机号码：" + userMobile);
                        } else {
                            mobileHintText.setText("手机号码：" + userMobile);
                        }
                    }
                    return;
                }
                // From here on the goods are physical and need a postal address.
                mobileLayout.setVisibility(View.GONE);
                JSONObject tmp = jsonObject.optJSONObject("data");
                // No data object means no address is set up. With mode 1 the editor opens with
                // request 3, and its result comes back in onActivityResult.
                if (null == tmp) {
                    // 未配置相关地址信息
                    addressLayout.setVisibility(View.VISIBLE);
                    addressInfoLayout.setVisibility(View.GONE);
                    // 编辑模式，直接进入地址编辑页面
                    if (null != editMode && editMode == 1) {
                        // 跳转地址编辑页
                        Bundle bundle = new Bundle();
                        bundle.putString("address_type", thirdType);
                        Intent intent = new Intent(context, GiftAddressEditActivity.class);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 3);
                    }
                } else {
                    // The address comes from the data object. Here address.address is shown
                    // directly, while the other paths join regionName and addressDetail.
                    address = new UserAddress(tmp);
                    addressLayout.setVisibility(View.GONE);
                    addressInfoLayout.setVisibility(View.VISIBLE);
                    nameText.setText(address.realName);
                    phoneText.setText(address.mobile);
                    addressText.setText(address.address);
                }
            } catch (JSONException e) {
                ToastUtil.showToast(GiftOrderEditActivity.this, "网络错误", MessageType.NET);
            }
        }
    }

    /**
     * 获取用户信息（含手机绑定状态）
     */
    private class LoadGiftInfoTask extends AsyncTask<Object, Integer, String> {

        /**
         * No network check here. On any failure userInfo stays unset, and openBindOrWeb and
         * openExchange depend on it.
         */
        private Exception error;

        @Override
        protected String doInBackground(Object[] params) {
            String response = null;
            try {
                response = UserApi.getUserInfo(userToken, null);
            } catch (Exception e) {
                error = e;
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {

            if (null != error) {
                ToastUtil.showToast(GiftOrderEditActivity.this, error.getMessage(), MessageType.NET);
                return;
            }

            if (TextUtils.isEmpty(response)) {
                return;
            }

            try {
                JSONObject jsonObject = new JSONObject(response);
                String errMsg = jsonObject.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    //显示错误信息
                    ToastUtil.showToast(GiftOrderEditActivity.this, errMsg);
                    return;
                }
                userInfo = new UserInfo(jsonObject.optJSONObject("data"));
            } catch (JSONException e) {
                ToastUtil.showToast(GiftOrderEditActivity.this, "网络异常", MessageType.NET);
            }
        }
    }
}

/*
 * Shows the result page after a gift order, made of a list header above a two-column grid of gifts
 * fetched from the network. The header holds two buttons and either the shipping address or, for
 * virtual gifts, the recipient name and registered mobile. onCreate reads the order data from the
 * intent extras, builds the views and listeners, then starts OrderLoadTask. That task checks the
 * network, calls GiftApi.getHotGiftList and parses the reply into orderList for the adapter. A
 * three-button dialog opens during view setup when notifications are disabled, and onDestroy
 * cancels the task and dismisses that dialog.
 */
package cn.dorvebex.android.gift.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.dorvebex.android.api.GiftApi;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.common.util.DialogUtils;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.adapter2.GiftGridAdapter;
import cn.dorvebex.android.shop.dialog.ShopResponseParser;
import cn.dorvebex.android.model2.GiftInfo;
import cn.dorvebex.android.model2.OrderItem;
import cn.dorvebex.android.model2.UserAddress;

import com.shuyu.gsyvideoplayer.lib.R;

import java.util.ArrayList;
import java.util.List;

import com.nostra13.universalimageloader.core.ImageLoader;

public class GiftOrderSuccessActivity extends BaseCompatActivity {
    Activity activity;
    private UserAddress shippingAddress;
    long orderId;
    ArrayList<OrderItem> orderItems;
    /**
     * A positive value marks a virtual gift; initViews then shows the virtual block instead of the
     * address block.
     */
    private int virtualTypeId;
    private String registeredMobile;
    List<GiftInfo> orderList;
    private GiftGridAdapter orderAdapter;
    private OrderLoadTask orderLoadTask;
    private LinearLayout addressLayout;
    private TextView recipientName;
    private TextView recipientPhone;
    private TextView recipientAddress;
    private LinearLayout virtualLayout;
    private TextView virtualRecipient;
    private TextView virtualMobile;
    private TextView checkOrderButton;
    private TextView continueShoppingButton;
    private ListView orderListView;
    private View progressBar;
    private LinearLayout contentLayout;
    Dialog loginDialog;
    /**
     * Holds the system notification setting, not a login state; when it is false, initViews opens
     * the dialog.
     */
    boolean loggedIn;
    boolean loadEnabled = true;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setContentView(R.layout.activity_gift_order_success);
        this.activity = this;
        Intent intent = getIntent();
        if (intent != null) {
            Bundle data = intent.getExtras();
            if (data != null) {
                // The address is needed later: initViews reads realName and other fields from it
                // in both branches.
                this.shippingAddress = (UserAddress) data.getSerializable("gift_address");
                ShopResponseParser.fillDefaults(this.shippingAddress);
                this.orderId = data.getLong("orderid");
                this.orderItems = (ArrayList) data.getSerializable("order_item_list");
                this.virtualTypeId = data.getInt("virtual_typeid");
                this.registeredMobile = data.getString("user_reg_mobile");
            }
        }
        // initViews must come before bindClickListeners, which uses the buttons and adapter it
        // creates. It must also come before the task, whose callbacks touch progressBar and
        // contentLayout.
        initViews();
        bindClickListeners();
        this.orderLoadTask = new OrderLoadTask();
        this.orderLoadTask.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OrderLoadTask orderLoadTask = this.orderLoadTask;
        if (orderLoadTask != null) {
            // cancel(true) interrupts the background call and makes AsyncTask skip onPostExecute,
            // so no views are touched after the activity is gone.
            orderLoadTask.cancel(true);
            this.orderLoadTask = null;
        }
        Dialog dialog = this.loginDialog;
        if (dialog != null) {
            dialog.dismiss();
            this.loginDialog = null;
        }
    }

    private void bindClickListeners() {
        this.checkOrderButton.setOnClickListener(new OrderSuccessDetailClickListener(this));
        this.continueShoppingButton.setOnClickListener(new OrderSuccessBackHomeListener(this));
        this.orderAdapter.setOnItemClickListener(new OrderSuccessItemClickListener(this));
    }

    private void initViews() {
        initHeader();
        setHeaderTitle(getResources().getString(R.string.gift_order_success_activity_text_2));
        setHeaderBack();
        // The header is inflated on its own and added to the ListView, so the address block and
        // buttons scroll with the grid. orderListView is still unassigned at this point, so null
        // is what gets passed as the parent.
        LinearLayout header = (LinearLayout) LayoutInflater.from(this.activity).inflate(R.layout.activity_gift_order_success_2, this.orderListView, false);
        this.addressLayout = header.findViewById(R.id.address_layout_2);
        this.recipientName = header.findViewById(R.id.recipient_name);
        this.recipientPhone = header.findViewById(R.id.recipient_phone);
        this.recipientAddress = header.findViewById(R.id.recipient_address);
        this.virtualLayout = header.findViewById(R.id.virtual_layout);
        this.virtualRecipient = header.findViewById(R.id.virtual_recipient);
        this.virtualMobile = header.findViewById(R.id.virtual_mobile);
        this.checkOrderButton = header.findViewById(R.id.check_order_button);
        this.continueShoppingButton = header.findViewById(R.id.continue_shopping_button);
        this.orderListView = findViewById(R.id.order_list_view);
        this.progressBar = findViewById(R.id.progress);
        this.contentLayout = findViewById(R.id.no_network_layout);
        // orderList is still unset here; the items arrive later through setItems in
        // OrderLoadTask.onPostExecute.
        this.orderAdapter = new GiftGridAdapter(this.activity, this.orderList);
        this.orderAdapter.setImageLoader(ImageLoader.getInstance());
        this.orderAdapter.setColumnCount(2);
        // Adding the header before setAdapter keeps this working on older Android versions, which
        // did not allow addHeaderView after setAdapter.
        this.orderListView.addHeaderView(header);
        this.orderListView.setAdapter(this.orderAdapter);
        // Example: virtual_typeid 3 shows realName with the registered mobile. A value of 0, which
        // is also what a missing extra gives, shows name, phone, and region and detail joined with
        // no separator.
        if (this.virtualTypeId > 0) {
            this.addressLayout.setVisibility(View.GONE);
            this.virtualLayout.setVisibility(View.VISIBLE);
            this.virtualRecipient.setText(this.shippingAddress.realName);
            this.virtualMobile.setText(this.registeredMobile);
        } else {
            this.addressLayout.setVisibility(View.VISIBLE);
            this.virtualLayout.setVisibility(View.GONE);
            this.virtualLayout.setVisibility(View.GONE);
            this.recipientName.setText(this.shippingAddress.realName);
            this.recipientPhone.setText(this.shippingAddress.mobile);
            this.recipientAddress.setText(this.shippingAddress.regionName + this.shippingAddress.addressDetail);
        }
        this.loggedIn = androidx.core.app.NotificationManagerCompat.from(this).areNotificationsEnabled();
        if (!this.loggedIn) {
            showLoginDialog();
        }
    }

    private void showLoginDialog() {
        String title = getString(R.string.gift_order_success_activity_text_4);
        String message = getString(R.string.gift_order_success_activity_text_5);
        String opposite = getString(R.string.gift_order_success_activity_text_3);
        String current = getString(R.string.gift_order_success_activity_text);
        this.loginDialog = DialogUtils.createThreeButtonDialog(this.activity, title, message, opposite, current, new OrderSuccessDialogConfirmListener(this), new OrderSuccessDialogCloseListener(this), new OrderSuccessDialogNoTipListener(this));
        this.loginDialog.setOnDismissListener(new OrderSuccessDialogDismissListener(this));
        this.loginDialog.show();
    }

    /**
     * Runs the gift list request off the UI thread. hasNetwork is decided once in onPreExecute and
     * read by the other two steps, and loadError carries a failure from the background step to
     * onPostExecute.
     */
    class OrderLoadTask extends AsyncTask<Object, Integer, String> {
        private Exception loadError;
        private boolean hasNetwork = false;

        OrderLoadTask() {
        }

        @Override
        protected void onPostExecute(String jsonData) {
            // The progress bar is hidden whatever the outcome. With no network the task made no
            // request, so nothing else changes.
            GiftOrderSuccessActivity.this.progressBar.setVisibility(View.GONE);
            if (!this.hasNetwork) {
                return;
            }
            // A request error is shown by its message as a network toast, and the list is left as
            // it was.
            if (this.loadError != null) {
                ToastUtil.showToast(GiftOrderSuccessActivity.this, this.loadError.getMessage(), MessageType.NET);
                return;
            }
            // A null reply (no network, or no result) or an empty reply is ignored.
            if (TextUtils.isEmpty(jsonData)) {
                return;
            }
            // A parse failure is logged and the adapter keeps its current items.
            try {
                GiftOrderSuccessActivity.this.orderList = ShopResponseParser.parseMessages(jsonData);
            } catch (Exception e) {
                Log.e(GiftOrderSuccessActivity.this.TAG, String.valueOf(e.getMessage()), e);
                return;
            }
            GiftOrderSuccessActivity.this.orderAdapter.setItems(GiftOrderSuccessActivity.this.orderList);
            GiftOrderSuccessActivity.this.orderAdapter.notifyDataSetChanged();
        }

        @Override
        protected void onPreExecute() {
            // A network type of 0 counts as offline. In that case the progress bar stays hidden
            // and contentLayout is not hidden.
            this.hasNetwork = NetworkUtil.getNetworkType(GiftOrderSuccessActivity.this.activity) != 0;
            if (this.hasNetwork) {
                GiftOrderSuccessActivity.this.progressBar.setVisibility(View.VISIBLE);
                GiftOrderSuccessActivity.this.contentLayout.setVisibility(View.GONE);
            }
        }

        @Override
        protected String doInBackground(Object... voids) {
            String result = null;
            try {
                if (this.hasNetwork) {
                    // Any exception is kept in loadError instead of escaping the worker thread,
                    // and result stays null.
                    result = GiftApi.getHotGiftList();
                }
            } catch (Exception e) {
                this.loadError = e;
            }
            return result;
        }
    }
}

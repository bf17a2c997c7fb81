/*
 * Shows the signed-in user's gift shopping cart as a pull-to-refresh list and keeps a selection
 * summary in step with it. Each resume reads the stored user token. If the token is empty it sends
 * the user to login and closes; otherwise it starts a gold-balance fetch and a first cart load.
 * Four AsyncTask inner classes do the network work with the token and write results back into the
 * shared cartItems list, the adapter's checked-state map and the gold field, and every change to
 * items or checks ends in refreshSummary. Dialogs are built once on demand and reused, and
 * onDestroy cancels pending tasks and dismisses dialogs.
 */
package cn.dorvebex.android.gift.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.dorvebex.android.intent.LoginHelper;
import cn.dorvebex.android.api.GiftApi;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.common.util.DialogUtils;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.adapter2.SelectableItemAdapter;
import cn.dorvebex.android.model2.GiftRecord;
import cn.dorvebex.android.shop.dialog.ShopResponseParser;

import com.galvovik.listview.PullToRefreshPagingListView;
import com.shuyu.gsyvideoplayer.lib.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftShoppingCartActivity extends BaseCompatActivity {
    /**
     * Quantity update task; onDestroy cancels it if one is pending.
     */
    AddCartTask addCartTask;
    /**
     * LoadCartTask always sets this to false, so the list never asks for another page.
     */
    private boolean hasMore;
    private String token;
    private View progressView = null;
    private GoldFetchTask goldTask = null;
    /**
     * Set to true in onResume once a non-empty token is found; nothing here sets it back.
     */
    private Boolean loggedIn = false;
    /**
     * Gold balance from the last successful GoldFetchTask; it stays 0 until then, and also when
     * the response carries no data.
     */
    int gold = 0;
    /**
     * Null until the first successful load. Positions in this list are the keys of the adapter's
     * checked-state map, so any change to its order or size needs those states reset.
     */
    ArrayList<GiftRecord> cartItems = null;
    SelectableItemAdapter adapter = null;
    TextView editButton = null;
    RadioButton selectAllBox = null;
    TextView countText = null;
    TextView priceText = null;
    TextView totalText = null;
    Button settleButton = null;
    Button deleteButton = null;
    PullToRefreshPagingListView listView = null;
    Dialog deleteDialog = null;
    Dialog messageDialog = null;
    Dialog optionsDialog = null;
    LoadCartTask loadTask = null;
    DeleteCartTask deleteTask = null;
    boolean allSelected = false;
    View.OnClickListener checkListener = new GiftShoppingCartItemClickListener(this);
    protected Context context = null;

    /**
     * Views must be looked up before listeners are bound, because bindListeners uses the fields
     * that initViews fills. Loading waits for onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_shopping_cart);
        this.context = this;
        initViews();
        bindListeners();
    }

    /**
     * cancel(true) makes AsyncTask skip onPostExecute, so no result reaches the views of the
     * destroyed activity. Dismissing the dialogs keeps their windows from outliving the activity,
     * and nulling the fields stops a stale task from being cancelled again.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        GoldFetchTask goldFetchTask = this.goldTask;
        if (goldFetchTask != null) {
            goldFetchTask.cancel(true);
            this.goldTask = null;
        }
        LoadCartTask loadCartTask = this.loadTask;
        if (loadCartTask != null) {
            loadCartTask.cancel(true);
            this.loadTask = null;
        }
        DeleteCartTask deleteCartTask = this.deleteTask;
        if (deleteCartTask != null) {
            deleteCartTask.cancel(true);
            this.deleteTask = null;
        }
        AddCartTask addCartTask = this.addCartTask;
        if (addCartTask != null) {
            addCartTask.cancel(true);
            this.addCartTask = null;
        }
        if (this.deleteDialog != null) {
            this.deleteDialog.dismiss();
        }
        if (this.messageDialog != null) {
            this.messageDialog.dismiss();
        }
        if (this.optionsDialog != null) {
            this.optionsDialog.dismiss();
        }
    }

    /**
     * Runs on every return to the screen, so the cart and gold balance reload each time, and a
     * token cleared elsewhere sends the user to login. If the login intent is null the activity
     * just finishes. Only the previous gold task is cancelled before a new one starts.
     */
    @Override
    protected void onResume() {
        super.onResume();
        String string = PrefsHolder.userPrefs.getString("user_token", "");
        this.token = string;
        if (TextUtils.isEmpty(string)) {
            Intent intent = LoginHelper.loginIntent(this.context, null, null, null);
            if (intent != null) {
                startActivity(intent);
            }
            finish();
            return;
        }
        this.loggedIn = true;
        if (this.goldTask != null) {
            this.goldTask.cancel(true);
        }
        GoldFetchTask goldTask = new GoldFetchTask();
        this.goldTask = goldTask;
        goldTask.execute();
        LoadCartTask loadCartTask = new LoadCartTask("load_first");
        this.loadTask = loadCartTask;
        loadCartTask.execute();
    }

    /**
     * Needs initViews to have run first; each listener gets this activity so it can reach the
     * activity's fields.
     */
    private void bindListeners() {
        this.editButton.setOnClickListener(new GiftShoppingCartEditToggleListener(this));
        this.listView.setPagingableListener(new GiftShoppingCartLoadMoreListener(this));
        this.listView.setOnRefreshListener(new GiftShoppingCartPullRefreshListener(this));
        this.selectAllBox.setOnClickListener(new GiftShoppingCartSelectAllListener(this));
        this.settleButton.setOnClickListener(new GiftShoppingCartSettleListener(this));
        this.deleteButton.setOnClickListener(new CartDeleteClickListener(this));
    }

    /**
     * cartItems is still null here, so the adapter starts with no list and the paging list is told
     * it has no more items until LoadCartTask fills it.
     */
    private void initViews() {
        setupHeader();
        setHeaderTitle("购物车");
        setupHeaderBack();
        this.editButton = findViewById(R.id.edit_button);
        this.progressView = findViewById(R.id.progress);
        this.selectAllBox = findViewById(R.id.select_all_box);
        this.countText = findViewById(R.id.count_text_3);
        this.priceText = findViewById(R.id.price_text_2);
        this.totalText = findViewById(R.id.total_text_2);
        this.settleButton = findViewById(R.id.settle_button);
        this.deleteButton = findViewById(R.id.delete_button);
        PullToRefreshPagingListView pullToRefreshPagingListView = findViewById(R.id.pull_to_refresh_paging_list_view);
        this.listView = pullToRefreshPagingListView;
        pullToRefreshPagingListView.setHasMoreItems(false);
        SelectableItemAdapter selectableItemAdapter = new SelectableItemAdapter(this.context, this.cartItems, this.checkListener);
        this.adapter = selectableItemAdapter;
        selectableItemAdapter.setLoader(com.nostra13.universalimageloader.core.ImageLoader.getInstance());
        this.listView.setAdapter(this.adapter);
        this.listView.loadComplete(false, this.cartItems);
    }

    /**
     * Whichever of the settle and delete buttons is visible (visibility 0 is View.VISIBLE) gets
     * the checked count in its label, and the other gets 0. The price text shows getCheckedTotal.
     * Call this after any change to items, counts or checks.
     */
    final void refreshSummary() {
        if (this.settleButton.getVisibility() == 0) {
            this.deleteButton.setText(String.format(this.context.getString(R.string.gift_shopping_cart_activity_text), 0));
            this.settleButton.setText(String.format(this.context.getString(R.string.gift_shopping_cart_activity_text_3), Integer.valueOf(getCheckedCount())));
        } else {
            this.settleButton.setText(String.format(this.context.getString(R.string.gift_shopping_cart_activity_text_3), 0));
            this.deleteButton.setText(String.format(this.context.getString(R.string.gift_shopping_cart_activity_text), Integer.valueOf(getCheckedCount())));
        }
        this.priceText.setText(String.valueOf(getCheckedTotal()));
    }

    /**
     * Sums quantities, not rows: each true entry's key is parsed as a position in cartItems.
     * Example: keys "0" (count 2) and "2" (count 1) both checked give 3. Checked states must be
     * cleared whenever the list changes, since keys are positions.
     */
    private int getCheckedCount() {
        int checkedCount = 0;
        for (Map.Entry<String, Boolean> entry : this.adapter.getCheckedStates().entrySet()) {
            if (entry.getValue().booleanValue()) {
                checkedCount += this.cartItems.get(Integer.valueOf(entry.getKey()).intValue()).count;
            }
        }
        return checkedCount;
    }

    /**
     * Gold cost of the checked rows, which is count times the gift's goldCoin for each row.
     * Example: a row with count 2 at 50 coins and a row with count 1 at 30 coins give 2*50 + 1*30
     * = 130.
     */
    final int getCheckedTotal() {
        int total = 0;
        for (Map.Entry<String, Boolean> entry : this.adapter.getCheckedStates().entrySet()) {
            if (entry.getValue().booleanValue()) {
                GiftRecord cartItem = this.cartItems.get(Integer.valueOf(entry.getKey()).intValue());
                total += cartItem.count * cartItem.gift.goldCoin.intValue();
            }
        }
        return total;
    }

    /**
     * Built on the first call and reused after that. Its two buttons get
     * ShoppingCartSecondDialogDismissListener and GiftCartOpenTaskListListener.
     */
    final Dialog getOptionsDialog() {
        if (this.optionsDialog == null) {
            Dialog createDialog = DialogUtils.createDialog(this.context);
            this.optionsDialog = createDialog;
            View inflate = LayoutInflater.from(this.context).inflate(R.layout.activity_gift_shopping_cart_3, null);
            this.optionsDialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_gift_shopping_cart_delete_item_dialog_bg);
            createDialog.setContentView(inflate);
            Button closeButton = inflate.findViewById(R.id.button_2);
            Button taskListButton = this.optionsDialog.findViewById(R.id.button2_2);
            closeButton.setOnClickListener(new ShoppingCartSecondDialogDismissListener(this));
            taskListButton.setOnClickListener(new GiftCartOpenTaskListListener(this));
        }
        return this.optionsDialog;
    }

    /**
     * The layout, the hidden cancel button and the confirm listener are set up only on first use.
     * The message text is set on every call, so one dialog serves any message.
     */
    final Dialog getMessageDialog(String message) {
        if (this.messageDialog == null) {
            Dialog createDialog = DialogUtils.createDialog(this.context);
            this.messageDialog = createDialog;
            View inflate = LayoutInflater.from(this.context).inflate(R.layout.activity_gift_shopping_cart_2, null);
            this.messageDialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_gift_shopping_cart_delete_item_dialog_bg);
            createDialog.setContentView(inflate);
            ((Button) inflate.findViewById(R.id.gift_dialog_order_no)).setVisibility(View.GONE);
            ((Button) inflate.findViewById(R.id.gift_dialog_order_commit)).setOnClickListener(new ShoppingCartDialogDismissListener(this));
        }
        ((TextView) this.messageDialog.findViewById(R.id.gift_dialog_order_count)).setText(message);
        return this.messageDialog;
    }

    /**
     * Static form of getDeleteDialog that takes the activity as an argument.
     */
    static Dialog access$9200(GiftShoppingCartActivity activity, List list) {
        return activity.getDeleteDialog(list);
    }

    /**
     * Uses the same layout as the message dialog but keeps the cancel button. On each call the
     * confirm button is re-enabled and given a new CartCheckoutClickListener for list, so a reused
     * dialog always acts on the latest ids. The count line is formatted with list.size().
     */
    Dialog getDeleteDialog(List<Long> list) {
        if (this.deleteDialog == null) {
            Dialog createDialog = DialogUtils.createDialog(this.context);
            this.deleteDialog = createDialog;
            View inflate = LayoutInflater.from(this.context).inflate(R.layout.activity_gift_shopping_cart_2, null);
            this.deleteDialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_gift_shopping_cart_delete_item_dialog_bg);
            Button cancelButton = inflate.findViewById(R.id.gift_dialog_order_no);
            createDialog.setContentView(inflate);
            cancelButton.setOnClickListener(new CartDismissClickListener(this));
        }
        Button confirmButton = this.deleteDialog.findViewById(R.id.gift_dialog_order_commit);
        confirmButton.setEnabled(true);
        confirmButton.setOnClickListener(new CartCheckoutClickListener(this, confirmButton, list));
        ((TextView) this.deleteDialog.findViewById(R.id.gift_dialog_order_count)).setText(String.format(this.context.getString(R.string.gift_shopping_cart_activity_text_2), Integer.valueOf(list.size())));
        return this.deleteDialog;
    }

    /**
     * Fetches the whole cart in one request. Mode "load_first" shows the progress view;
     * "load_pull_refresh" hides it and ends the pull gesture. Both modes replace the contents of
     * cartItems with the new result.
     */
    class LoadCartTask extends AsyncTask<Object, Integer, String> {
        private Exception error;
        private boolean hasNetwork = false;
        private String mode;

        LoadCartTask(String mode) {
            this.mode = mode;
        }

        @Override
        protected void onPreExecute() {
            // The network check runs on the UI thread before the request. With no network,
            // doInBackground does nothing and onPostExecute only reports it.
            boolean hasNetwork = NetworkUtil.getNetworkType(GiftShoppingCartActivity.this.context) != 0;
            this.hasNetwork = hasNetwork;
            if (hasNetwork) {
                if ("load_first".equals(this.mode)) {
                    GiftShoppingCartActivity.this.progressView.setVisibility(View.VISIBLE);
                } else if ("load_pull_refresh".equals(this.mode)) {
                    GiftShoppingCartActivity.this.progressView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            String response = null;
            try {
                if (this.hasNetwork) {
                    response = GiftApi.getCartItems(GiftShoppingCartActivity.this.token);
                }
            } catch (Exception e2) {
                this.error = e2;
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            // Hidden first so that every exit path below clears the progress view.
            GiftShoppingCartActivity.this.progressView.setVisibility(View.GONE);
            if (!this.hasNetwork) {
                ToastUtil.showToastOfType(GiftShoppingCartActivity.this, "网络连接不可用，请稍后再试", MessageType.NET);
                GiftShoppingCartActivity.this.listView.onRefreshComplete();
                return;
            }
            // An error thrown by the request is shown as its message. A parse failure further down
            // is only logged and then treated as an empty result.
            if (this.error != null) {
                ToastUtil.showToastOfType(GiftShoppingCartActivity.this, this.error.getMessage(), MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(result)) {
                return;
            }
            if ("load_first".equals(this.mode)) {
                GiftShoppingCartActivity.this.listView.setSelection(0);
            } else if ("load_pull_refresh".equals(this.mode)) {
                GiftShoppingCartActivity.this.listView.onRefreshComplete();
                GiftShoppingCartActivity.this.listView.setSelection(0);
            }
            ArrayList<GiftRecord> list = null;
            try {
                list = ShopResponseParser.parseNotices(result);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            // Cleared only after a non-empty response arrives, so a failed or empty fetch keeps
            // the items already shown.
            if ("load_first".equals(this.mode) || "load_pull_refresh".equals(this.mode)) {
                if (GiftShoppingCartActivity.this.cartItems == null) {
                    GiftShoppingCartActivity.this.cartItems = new ArrayList<>();
                } else {
                    GiftShoppingCartActivity.this.cartItems.clear();
                }
            }
            // hasMore ends false on both branches, so the cart is never paged.
            if (list != null && list.size() > 0) {
                GiftShoppingCartActivity.this.hasMore = false;
                GiftShoppingCartActivity.this.cartItems.addAll(list);
                GiftShoppingCartActivity.this.listView.setHasMoreItems(GiftShoppingCartActivity.this.hasMore);
                GiftShoppingCartActivity.this.listView.loadComplete(GiftShoppingCartActivity.this.hasMore, list);
            } else {
                GiftShoppingCartActivity.this.hasMore = false;
                GiftShoppingCartActivity.this.listView.setHasMoreItems(false);
            }
            // Positions may have changed, so old checks are dropped before the adapter gets the
            // list; refreshSummary then shows 0 checked.
            GiftShoppingCartActivity.this.adapter.setCheckedStates(new HashMap());
            GiftShoppingCartActivity.this.adapter.setItems(GiftShoppingCartActivity.this.cartItems);
            GiftShoppingCartActivity.this.adapter.notifyDataSetChanged();
            GiftShoppingCartActivity.this.refreshSummary();
        }
    }

    /**
     * Reads the user's gold balance into the gold field. Every failure only shows a toast and
     * leaves gold unchanged.
     */
    class GoldFetchTask extends AsyncTask<Object, Integer, String> {
        private Exception error;
        private boolean hasNetwork;

        @Override
        protected void onPreExecute() {
            this.hasNetwork = NetworkUtil.getNetworkType(GiftShoppingCartActivity.this.context) != 0;
        }

        @Override
        protected String doInBackground(Object... params) {
            String response = null;
            try {
                if (this.hasNetwork) {
                    response = GiftApi.getMyGold(GiftShoppingCartActivity.this.token);
                }
            } catch (Exception e2) {
                this.error = e2;
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            if (!this.hasNetwork) {
                ToastUtil.showToastOfType(GiftShoppingCartActivity.this, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
            if (this.error != null) {
                ToastUtil.showToastOfType(GiftShoppingCartActivity.this, this.error.getMessage(), MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(result)) {
                return;
            }
            try {
                JSONObject jSONObject = new JSONObject(result);
                // A non-empty err_msg is shown as a toast, and the balance is not read.
                String optString = jSONObject.optString("err_msg");
                if (!TextUtils.isEmpty(optString)) {
                    ToastUtil.showToastOfType(GiftShoppingCartActivity.this, optString, MessageType.NET);
                    return;
                }
                JSONObject data = jSONObject.optJSONObject("data");
                if (data == null || data.length() == 0) {
                    return;
                }
                // getInt throws if user_account_gold is missing, which lands in the catch below.
                GiftShoppingCartActivity.this.gold = data.getInt("user_account_gold");
            } catch (JSONException e2) {
                ToastUtil.showToastOfType(GiftShoppingCartActivity.this, "网络错误", MessageType.NET);
            }
        }
    }

    /**
     * Removes the cart entries with the given ids on the server, then removes them from cartItems.
     */
    class DeleteCartTask extends AsyncTask<Object, Integer, String> {
        private Exception error;
        private boolean hasNetwork = false;
        private List<Long> ids;

        DeleteCartTask(List<Long> list) {
            this.ids = list;
        }

        @Override
        protected void onPreExecute() {
            if (NetworkUtil.getNetworkType(GiftShoppingCartActivity.this.context) == 0) {
                this.hasNetwork = false;
                return;
            }
            this.hasNetwork = true;
            // Disabled while the request runs so it cannot be sent twice; onPostExecute re-enables
            // it on every path.
            GiftShoppingCartActivity.this.deleteButton.setEnabled(false);
        }

        @Override
        protected String doInBackground(Object... params) {
            String response = null;
            try {
                if (this.hasNetwork) {
                    response = GiftApi.removeCartItems(GiftShoppingCartActivity.this.token, this.ids);
                }
            } catch (Exception e2) {
                this.error = e2;
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            GiftShoppingCartActivity.this.deleteButton.setEnabled(true);
            if (!this.hasNetwork) {
                ToastUtil.showToastOfType(GiftShoppingCartActivity.this, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
            if (this.error != null) {
                ToastUtil.showToastOfType(GiftShoppingCartActivity.this, this.error.getMessage(), MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(result)) {
                return;
            }
            try {
                JSONObject jSONObject = new JSONObject(result);
                String optString = jSONObject.optString("err_msg");
                if (!TextUtils.isEmpty(optString)) {
                    ToastUtil.showToast(GiftShoppingCartActivity.this, optString);
                    return;
                }
                // For each id, a linear scan removes the first item with that id and stops; an id
                // not in the list is skipped. Removal shifts later positions, which is why checked
                // states are reset below.
                for (Long id : this.ids) {
                    int index = 0;
                    while (true) {
                        if (index >= GiftShoppingCartActivity.this.cartItems.size()) {
                            break;
                        } else if (GiftShoppingCartActivity.this.cartItems.get(index).id == id.longValue()) {
                            GiftShoppingCartActivity.this.cartItems.remove(index);
                            break;
                        } else {
                            index++;
                        }
                    }
                }
                GiftShoppingCartActivity.this.adapter.setCheckedStates(new HashMap());
                GiftShoppingCartActivity.this.adapter.notifyDataSetChanged();
                GiftShoppingCartActivity.this.selectAllBox.setChecked(false);
                GiftShoppingCartActivity.this.refreshSummary();
                // The server's success_msg is preferred, and a fixed text is shown when it is
                // absent.
                String successMsg = jSONObject.optString("success_msg");
                if (TextUtils.isEmpty(successMsg)) {
                    ToastUtil.showToast(GiftShoppingCartActivity.this, "删除成功");
                } else {
                    ToastUtil.showToast(GiftShoppingCartActivity.this, successMsg);
                }
            } catch (JSONException e2) {
                ToastUtil.showToastOfType(GiftShoppingCartActivity.this, "网络错误", MessageType.NET);
            }
        }
    }

    /**
     * Changes one cart item's quantity by count on the server, then copies the change into the
     * item and into the row views the caller passed in.
     */
    class AddCartTask extends AsyncTask<Object, Integer, String> {
        private int count;
        private Exception error;
        private GiftRecord item;
        private RadioButton checkBox = null;
        private TextView priceText = null;
        private boolean hasNetwork = false;
        private int position = 0;

        public AddCartTask(GiftRecord cartItem, int count, TextView textView, RadioButton radioButton, int position) {
            this.item = cartItem;
            this.count = count;
            this.priceText = textView;
            this.checkBox = radioButton;
            this.position = position;
        }

        @Override
        protected void onPreExecute() {
            if (NetworkUtil.getNetworkType(GiftShoppingCartActivity.this.context) == 0) {
                this.hasNetwork = false;
            } else {
                this.hasNetwork = true;
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            String response = null;
            try {
                if (this.hasNetwork) {
                    // The server gets the new total, not the change: an item at 2 with count 1 is
                    // sent as 3.
                    response = GiftApi.addToCart(GiftShoppingCartActivity.this.token, Long.valueOf(this.item.id), this.item.gift.giftId.longValue(), Integer.valueOf(this.item.count + this.count));
                }
            } catch (Exception e2) {
                this.error = e2;
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            if (this.hasNetwork) {
                if (this.error != null) {
                    ToastUtil.showToastOfType(GiftShoppingCartActivity.this, this.error.getMessage(), MessageType.NET);
                    return;
                } else if (TextUtils.isEmpty(result)) {
                    return;
                } else {
                    try {
                        JSONObject jSONObject = new JSONObject(result);
                        String optString = jSONObject.optString("err_msg");
                        // The local count changes only after a reply without err_msg, so a refused
                        // or failed update leaves the row showing the old quantity.
                        if (TextUtils.isEmpty(optString)) {
                            GiftRecord cartItem = this.item;
                            cartItem.count += this.count;
                            // priceText here is the row's quantity view, which is set to the new
                            // count, e.g. 3.
                            this.priceText.setText("" + this.item.count);
                            // The row is checked automatically, both on its view and in the
                            // adapter's map at position, only when the edit button shows this
                            // exact label and a row checkbox was given.
                            if (TextUtils.equals(GiftShoppingCartActivity.this.editButton.getText().toString(), "编辑") && this.checkBox != null) {
                                this.checkBox.setChecked(true);
                                GiftShoppingCartActivity.this.adapter.setChecked(this.position, true);
                            }
                            GiftShoppingCartActivity.this.refreshSummary();
                            String successMsg = jSONObject.optString("success_msg");
                            if (TextUtils.isEmpty(successMsg)) {
                                ToastUtil.showToast(GiftShoppingCartActivity.this, "保存成功");
                                return;
                            } else {
                                ToastUtil.showToast(GiftShoppingCartActivity.this, successMsg);
                                return;
                            }
                        }
                        ToastUtil.showToast(GiftShoppingCartActivity.this, optString);
                        return;
                    } catch (JSONException e2) {
                        ToastUtil.showToastOfType(GiftShoppingCartActivity.this, "网络错误", MessageType.NET);
                        return;
                    }
                }
            }
            // Reached only when there was no network; every other path returns above.
            ToastUtil.showToastOfType(GiftShoppingCartActivity.this, "网络连接不可用，请稍后再试", MessageType.NET);
        }
    }
}

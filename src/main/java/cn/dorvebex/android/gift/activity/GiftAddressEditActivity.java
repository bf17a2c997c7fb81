/*
 * Lets a logged-in user add or edit a gift delivery address and saves it through GiftApi on an
 * AsyncTask. onCreate first reads the stored user token. Without a token it starts login as
 * request 1 and returns before any view is bound, and onActivityResult recreates the activity
 * after a successful login. With a token it reads the address, address type and first-address flag
 * from the intent extras, then prefills the form and wires the region and save clicks.
 * SaveAddressTask posts the address, then either returns it to the caller or passes it on to
 * GiftOrderEditActivity, and finishes.
 */
package cn.dorvebex.android.gift.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.intent.LoginHelper;
import cn.dorvebex.android.api.GiftApi;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.shop.dialog.ShopResponseParser;
import cn.dorvebex.android.model2.OrderItem;
import cn.dorvebex.android.model2.Region;
import cn.dorvebex.android.model2.UserAddress;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on inherited helpers for the toolbar, the back button and hideKeyboard.
 */
public class GiftAddressEditActivity extends BaseCompatActivity {
    /**
     * Comes from the "address_type" extra, falling back to the passed address's type, and is sent
     * onward as "third_type".
     */
    String addressType;
    /**
     * A value of 1 sends the saved address on to GiftOrderEditActivity; 0, the default, returns it
     * to the caller as the activity result.
     */
    private int isFirstAddress;
    /**
     * Read only when isFirstAddress is 1 and forwarded unchanged with the saved address; it is
     * null otherwise.
     */
    private ArrayList<OrderItem> orderItemList;
    private String userToken;
    Context context;
    private InputMethodManager inputMethodManager;
    EditText nameEdit;
    EditText contactEdit;
    TextView regionText;
    EditText addressEdit;
    private TextView saveButton;
    /**
     * The address being edited. onCreate creates an empty one when none is passed, and a picked
     * region is written into it in place.
     */
    UserAddress giftAddress;
    private View regionLayout;
    /**
     * Held so that onDestroy can cancel a save that is still running.
     */
    SaveAddressTask saveTask;
    /**
     * Stays 0 unless this is a first address.
     */
    private int virtualTypeId = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so leaving login without signing in keeps the
        // unbound screen from onCreate.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request 1 is the login screen; after it returns, the token is read again from
                // prefs, and the screen, which onCreate left unset while logged out, is set up anew.
                case 1:
                    this.userToken = PrefsHolder.userPrefs.getString("user_token", "");
                    recreate();
                    break;
                // Request 2 delivers a Region under "giftAddressRegionBean"; a missing region or
                // one without a districtId keeps the old area.
                case 2:
                    if (data != null && data.getExtras() != null) {
                        Bundle mBundle = data.getExtras();
                        Region region = (Region) mBundle.getSerializable("giftAddressRegionBean");
                        if (region != null && region.districtId != null) {
                            this.giftAddress.area = region;
                            this.regionText.setText(this.giftAddress.area.toString());
                            break;
                        }
                    }
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_address_edit);
        // An empty token means the user is logged out. Setup stops here and every view field stays
        // null until login succeeds and the activity is recreated.
        this.userToken = PrefsHolder.userPrefs.getString("user_token", "");
        if (TextUtils.isEmpty(this.userToken)) {
            startActivityForResult(LoginHelper.loginIntent(this, null, null, null), 1);
            return;
        }
        this.context = this;
        // The manager is used to hide the keyboard on touches and before each save.
        this.inputMethodManager = (InputMethodManager) getSystemService("input_method");
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            this.giftAddress = (UserAddress) mBundle.getSerializable("gift_address");
            this.addressType = mBundle.getString("address_type");
            // An explicit type in the extras takes priority over the type stored on the passed
            // address.
            if (TextUtils.isEmpty(this.addressType) && this.giftAddress != null) {
                this.addressType = this.giftAddress.addressType;
            }
            this.isFirstAddress = mBundle.getInt("is_first_address", 0);
            if (this.isFirstAddress == 1) {
                this.virtualTypeId = mBundle.getInt("virtual_typeid", 0);
                this.orderItemList = (ArrayList) mBundle.getSerializable("order_item_list");
            }
        }
        initViews();
        bindListeners();
        // A new address starts with only the chosen type; a passed address prefills every form
        // field.
        if (this.giftAddress == null) {
            this.giftAddress = new UserAddress();
            this.giftAddress.addressType = this.addressType;
        } else {
            this.nameEdit.setText(this.giftAddress.realName);
            this.contactEdit.setText(this.giftAddress.mobile);
            // Prefilled region text comes from region through joinOddFields, while a newly picked
            // region is shown with Region.toString.
            this.regionText.setText(ShopResponseParser.joinOddFields(this.giftAddress.region));
            this.addressEdit.setText(this.giftAddress.address);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel(true) may interrupt the request in progress; clearing the field drops the task
        // reference.
        if (this.saveTask != null) {
            this.saveTask.cancel(true);
            this.saveTask = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Case 0 is ACTION_DOWN on a touch that no view consumed; the keyboard is hidden only when
        // a focused view has a window token.
        switch (event.getAction()) {
            case 0:
                if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                    hideKeyboard(this.inputMethodManager);
                    break;
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Performs one save of the given address. onPreExecute decides connectivity, doInBackground
     * posts only when connected, and onPostExecute reports and routes the result.
     */
    class SaveAddressTask extends AsyncTask<Object, Integer, String> {
        private UserAddress address;
        private Exception exception;
        private boolean connected = false;

        SaveAddressTask(UserAddress address) {
            this.address = address;
        }

        @Override // android.os.AsyncTask
        protected void onPreExecute() {
            GiftAddressEditActivity.this.hideKeyboard(GiftAddressEditActivity.this.inputMethodManager);
            // A network type of 0 counts as offline. The save button is disabled only when a
            // request will actually be made, so it is never left disabled while offline.
            if (NetworkUtil.getNetworkType(GiftAddressEditActivity.this.context) == 0) {
                this.connected = false;
            } else {
                this.connected = true;
                GiftAddressEditActivity.this.saveButton.setEnabled(false);
            }
        }

        @Override // android.os.AsyncTask
        protected String doInBackground(Object... params) {
            try {
                // When offline nothing is sent and null is returned; onPostExecute then shows the
                // network toast.
                if (this.connected) {
                    return GiftApi.saveAddress(GiftAddressEditActivity.this.userToken, this.address);
                }
                return null;
            } catch (Exception e) {
                this.exception = e;
                return null;
            }
        }

        @Override // android.os.AsyncTask
        protected void onPostExecute(String result) {
            if (!this.connected) {
                ToastUtil.showToast(GiftAddressEditActivity.this, "网络连接不可用，请稍后再试",  MessageType.NET);
                return;
            }
            // The button is re-enabled before any outcome is shown, so a failed save can be
            // retried.
            GiftAddressEditActivity.this.saveButton.setEnabled(true);
            if (this.exception != null) {
                ToastUtil.showToast(GiftAddressEditActivity.this, this.exception.getMessage(),  MessageType.NET);
            } else if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject mJsonObject = new JSONObject(result);
                    // A non-empty err_msg is shown and the screen stays open; otherwise
                    // success_msg, or a default success text, is shown.
                    String errMsg = mJsonObject.optString("err_msg");
                    if (!TextUtils.isEmpty(errMsg)) {
                        ToastUtil.showToast(GiftAddressEditActivity.this, errMsg);
                        return;
                    }
                    String successMsg = mJsonObject.optString("success_msg");
                    if (TextUtils.isEmpty(successMsg)) {
                        successMsg = "保存成功";
                    }
                    ToastUtil.showToast(GiftAddressEditActivity.this, successMsg);
                    // optLong yields 0 when address_id is absent.
                    this.address.addressId = mJsonObject.optLong("address_id");
                    this.address.addressDetail = this.address.address;
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("gift_address", this.address);
                    mBundle.putSerializable("order_item_list", GiftAddressEditActivity.this.orderItemList);
                    mBundle.putInt("virtual_typeid", GiftAddressEditActivity.this.virtualTypeId);
                    mBundle.putString("third_type", GiftAddressEditActivity.this.addressType);
                    // For a normal edit the bundle goes back as the result; for a first address it
                    // opens the order edit screen instead. In both cases this screen finishes.
                    if (GiftAddressEditActivity.this.isFirstAddress == 0) {
                        Intent resultIntent = new Intent();
                        resultIntent.putExtras(mBundle);
                        GiftAddressEditActivity.this.setResult(RESULT_OK, resultIntent);
                    } else {
                        Intent orderEditIntent = new Intent(GiftAddressEditActivity.this.context, GiftOrderEditActivity.class);
                        orderEditIntent.putExtras(mBundle);
                        GiftAddressEditActivity.this.startActivity(orderEditIntent);
                    }
                    GiftAddressEditActivity.this.finish();
                } catch (JSONException e) {
                    // Unparseable JSON shows a network error toast and leaves the button enabled.
                    ToastUtil.showToast(GiftAddressEditActivity.this, "网络错误",  MessageType.NET);
                }
            }
        }
    }

    /**
     * Checks name, contact, region and address in that order, each after trimming, and shows a
     * toast only for the first failing check.
     */
    final boolean validateForm() {
        if (TextUtils.isEmpty(this.nameEdit.getText().toString().trim())) {
            ToastUtil.showToast(this, "请输入姓名");
            return false;
        } else if (TextUtils.isEmpty(this.contactEdit.getText().toString().trim())) {
            ToastUtil.showToast(this, "请输入联系方式");
            return false;
        } else if (TextUtils.isEmpty(this.regionText.getText().toString().trim())) {
            ToastUtil.showToast(this, "请选择地区");
            return false;
        } else {
            String address = this.addressEdit.getText().toString().trim();
            if (TextUtils.isEmpty(address)) {
                ToastUtil.showToast(this, "请输入地址");
                return false;
            } else if (address.length() < 5) {
                ToastUtil.showToast(this, "地址不能少于5个字");
                return false;
            } else if (address.length() <= 50) {
                return true;
            } else {
                ToastUtil.showToast(this, "地址不能多于50个字");
                return false;
            }
        }
    }

    /**
     * Region and save clicks go to separate listener classes that each hold this activity.
     */
    private void bindListeners() {
        this.regionLayout.setOnClickListener(new RegionSelectClickListener(this));
        this.saveButton.setOnClickListener(new SaveAddressClickListener(this));
    }

    private void initViews() {
        setupToolbar();
        // No passed address, or one with empty address text, gets the add title; otherwise the
        // edit title is used.
        if (this.giftAddress == null || TextUtils.isEmpty(this.giftAddress.address)) {
            setToolbarTitle(R.string.gift_address_add);
        } else {
            setToolbarTitle(R.string.gift_address_edit);
        }
        setupBackButton();
        this.nameEdit = findViewById(R.id.edit_name);
        this.contactEdit = findViewById(R.id.edit_contact);
        this.regionText = findViewById(R.id.text_region);
        this.addressEdit = findViewById(R.id.edit_address);
        this.regionLayout = findViewById(R.id.layout_region);
        this.saveButton = findViewById(R.id.button_save);
    }
}

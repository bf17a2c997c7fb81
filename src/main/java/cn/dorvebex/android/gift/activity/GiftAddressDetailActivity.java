/*
 * Lets a logged-in user edit a gift delivery address and save it to the server. onCreate reads the
 * stored user token: if it is empty it opens the login screen (request 1) and leaves the form
 * unset; otherwise it loads any UserAddress passed as "addressBean", fills the fields and attaches
 * listeners. The region row opens a picker (request 2) whose choice is written into the shared
 * address. The OK button validates the fields, copies them into that same address object and runs
 * SaveAddressTask, which checks the network, saves off the main thread and, on success, returns
 * the address with its new id as the activity result.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.api.GiftApi;
import cn.dorvebex.android.account.activity.AccountLoginActivity;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.base.BaseActivity;
import cn.dorvebex.android.model2.UserAddress;
import cn.dorvebex.android.model2.Region;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftAddressDetailActivity extends BaseActivity {

    /**
     * Holds the activity itself; used to build intents and to query the network state from the
     * task.
     */
    private Context context;
    private InputMethodManager inputMethodManager;

    //账号信息
    private Boolean isLoggedIn = false;
    private String userToken;

    /**
     * One object shared by the form, the region picker result and the save task; on success it is
     * also what gets returned to the caller.
     */
    private UserAddress address;
    private EditText nameEdit;
    private EditText mobileEdit;
    private TextView regionText;
    private EditText detailEdit;
    private View regionLayout;
    private Button okButton;

    /**
     * At most one save is kept in flight: it is cancelled on each new OK click and in onDestroy.
     */
    private SaveAddressTask saveTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gift_address_detail);
        context = this;
        inputMethodManager = (InputMethodManager)getSystemService(
                INPUT_METHOD_SERVICE);
        //账号信息
        userToken = PrefsHolder.userPrefs.getString("user_token", "");
        // With no token the views are never looked up, so the form fields stay null until login
        // succeeds and the activity is recreated.
        if (TextUtils.isEmpty(userToken)) {
            //跳转到登录界面
            Intent i = new Intent(context, AccountLoginActivity.class);
            startActivityForResult(i, 1);
        } else {
            isLoggedIn = true;
            //获取传递过来的参数
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                address = (UserAddress) bundle.getSerializable("addressBean");
            }
            // actionbar
            initViews();
            setListeners();

            // A new address is created when none was passed, so the region picker and the save
            // task always have an object to write into; its area starts unset.
            if (address == null) {
                address = new UserAddress();
            } else {
                nameEdit.setText(address.realName);
                mobileEdit.setText(address.mobile);
                regionText.setText(address.region);
                detailEdit.setText(address.address);
            }

        }
    }


    /**
     * Request code 1 is the login screen and 2 is the region picker; results other than RESULT_OK
     * are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1://登录
                    isLoggedIn = true;
                    userToken = PrefsHolder.userPrefs.getString("user_token", "");
                    // onCreate left the form unset while logged out; it sets it up anew.
                    recreate();
                    break;
                case 2://地区
                    if(intent != null) {
                        Bundle bundle = intent.getExtras();
                        // Both area and the displayed text are updated; on save, region is taken
                        // from that displayed text.
                        address.area = (Region) bundle.getSerializable("giftAddressRegionBean");
                        regionText.setText(address.area.toString());
                    }
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A cancelled AsyncTask does not run onPostExecute, so no toast, setResult or finish
        // reaches this destroyed activity.
        if (saveTask != null) {
            saveTask.cancel(true);
            saveTask = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a touch-down that no child view consumed reaches here, and the keyboard is hidden
        // only when a focused view is still attached to a window.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (this.getCurrentFocus() != null) {
                if (this.getCurrentFocus().getWindowToken() != null) {
                    hideKeyboard(inputMethodManager);
                }
            }
        }
        return super.onTouchEvent(event);
    }

    private void initViews() {
        initHeader();
        setHeaderTitle("编辑地址");
        setHeaderBack();
        nameEdit = findViewById(R.id.et_address_name);
        mobileEdit = findViewById(R.id.et_address_mobile);
        regionText = findViewById(R.id.tv_address_region);
        detailEdit = findViewById(R.id.et_address_detail);
        regionLayout = findViewById(R.id.layout_address_region);
        okButton = findViewById(R.id.btn_address_ok);
    }

    private void setListeners() {
        regionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, GiftAddressRegionActivity.class);
                // The picker receives level 1 and the current area, which is unset for a new
                // address.
                i.putExtra("level",1);
                Bundle bundle = new Bundle();
                bundle.putSerializable("giftAddressRegionBean", address.area);
                i.putExtras(bundle);
                startActivityForResult(i, 2);
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The earlier task is cancelled even when validation then fails, so no save is
                // left running.
                if (saveTask != null) {
                    saveTask.cancel(true);
                }
                if (validateInput()) {
                    address.realName = nameEdit.getText().toString().trim();
                    address.mobile = mobileEdit.getText().toString().trim();
                    address.address = detailEdit.getText().toString().trim();
                    address.region = regionText.getText().toString().trim();
                    saveTask = new SaveAddressTask(address);
                    saveTask.execute();
                }
            }
        });
    }

    /**
     * Checks run in order and only the first failure is shown. Lengths are counted after trim in
     * UTF-16 chars: a 3-character detail fails the 5-minimum, while 5 to 50 characters inclusive
     * pass.
     */
    private boolean validateInput() {
        boolean flag = false;

        String receiver = nameEdit.getText().toString().trim();
        String mobile = mobileEdit.getText().toString().trim();
        String area = regionText.getText().toString().trim();
        // This local String hides the address field inside this method.
        String address = detailEdit.getText().toString().trim();

        if (TextUtils.isEmpty(receiver)) {
            showToast("请输入姓名");
        } else if (TextUtils.isEmpty(mobile)) {
            showToast("请输入联系方式");
        } else if (TextUtils.isEmpty(area)) {
            showToast("请选择地区");
        } else if (TextUtils.isEmpty(address)) {
            showToast("请输入地址");
        } else if (address.length() < 5) {
            showToast("地址不能少于5个字");
        } else if (address.length() > 50) {
            showToast("地址不能多于50个字");
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * A raw AsyncTask: onPreExecute sets online on the UI thread, sendRequest reads it and may set
     * error in the background, and handleResponse reads both back on the UI thread.
     */
    class SaveAddressTask extends AsyncTask {

        private UserAddress address;

        private boolean online = false;
        private Exception error;

        public SaveAddressTask(UserAddress address) {
            this.address = address;
        }

        @Override
        protected void onPreExecute() {
            hideKeyboard(inputMethodManager);
            // The button stays disabled until handleResponse runs, blocking repeat taps during the
            // request.
            okButton.setEnabled(false);
            //network
            int status = NetworkUtil.getNetworkState(context);
            // A state of 0 means offline; every other value is treated as online.
            if (status == 0) {
                online = false;
            } else {
                online = true;
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return sendRequest(params);
        }

        @Override
        protected void onPostExecute(Object o) {
            handleResponse((String)o);
        }

        /**
         * When offline no request is made and null is returned. An online call that throws keeps
         * the exception; one that returns null or empty text becomes a "server busy" error, so
         * handleResponse sees a message to show.
         */
        protected String sendRequest(Object... args) {
            String response = null;
            try {
                if (online) {
                    response = GiftApi.saveAddress(userToken, address);
                }
            } catch (Exception e) {
                error = e;
            }
            if (online && error == null && TextUtils.isEmpty(response)) {
                error = new Exception("服务器繁忙，请稍后再试");
            }
            return response;
        }

        /**
         * Results are handled in priority order: offline, then an error from sendRequest, then the
         * server's JSON. A non-empty err_msg is shown and the user stays on the form to try again.
         */
        protected void handleResponse(String response) {
            okButton.setEnabled(true);
            if (!online) {
                //网络不可用
                showToast("网络连接不可用，请稍后再试");
            } else if (error != null) {
                showToast(error.getMessage());
            } else {
                if (TextUtils.isEmpty(response)) {
                } else {
                    try {
                        JSONObject json = new JSONObject(response);
                        String error_msg = json.optString("err_msg");
                        if (!TextUtils.isEmpty(error_msg)) {
                            showToast(error_msg);
                        } else {
                            // optLong gives 0 when address_id is missing or not a number.
                            long addressId = json.optLong("address_id");
                            GiftAddressDetailActivity.this.address.addressId = addressId;
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("addressBean", GiftAddressDetailActivity.this.address);
                            Intent i = new Intent();
                            i.putExtras(bundle);
                            setResult(RESULT_OK, i);
                            // The result is set before finish, then a toast shows the server's
                            // success_msg or a default text.
                            finish();
                            String success_msg = json.optString("success_msg");
                            if (!TextUtils.isEmpty(success_msg)) {
                                showToast(success_msg);
                            } else {
                                showToast("保存成功");
                            }
                        }
                    } catch (JSONException e) {
                        // Malformed JSON shows a generic network error; the button was already
                        // re-enabled above.
                        showToast("网络错误");
                    }
                }
            }
        }
    }
}

/*
 * Shows the signed-in user's gift delivery addresses and keeps that list in step with adds, edits,
 * deletes and default changes. The addresses come from GiftApi for the source in the
 * "address_type" extra. onCreate needs a stored user token; without one it starts the login screen
 * and closes at once. Three AsyncTasks follow one pattern: onPreExecute checks the network and
 * shows progress, doInBackground calls GiftApi with the token, and onPostExecute parses the JSON
 * on the UI thread. They share the `addresses` list with the adapter. Results from the add and
 * edit screens (request codes 2 and 3) are merged into the list locally without a reload. Every
 * change sets `changed` to 1, so a back press then reports RESULT_OK to the caller.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.intent.LoginHelper;
import cn.dorvebex.android.api.GiftApi;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.common.util.DialogUtils;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.adapter2.SelectionListAdapter;
import cn.dorvebex.android.model2.UserAddress;
import cn.dorvebex.android.shop.dialog.ShopResponseParser;

import com.galvovik.listview.PullToRefreshPagingListView;
import com.shuyu.gsyvideoplayer.lib.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class GiftAddressListActivity extends BaseCompatActivity {

    /**
     * Set to this in onCreate; the tasks' network checks and the delete dialog use it.
     */
    Context context;
    /**
     * Read from the "user_token" preference, passed to every GiftApi call, and read again after a
     * successful login return (request code 1).
     */
    private String token;
    PullToRefreshPagingListView listView;

    SelectionListAdapter adapter;
    /**
     * Null until the first load finishes or an address is added. The load task replaces it
     * wholesale, while the add, edit and delete paths change it in place.
     */
    List<UserAddress> addresses;

    // 调用接口的地址来源
    String addressType;

    /**
     * The three task fields are kept so onDestroy can cancel whichever are still running.
     */
    LoadAddressListTask loadTask;
    DeleteAddressTask deleteTask;
    SetDefaultAddressTask setDefaultTask;

    /**
     * Built once, on the first delete request, and reused afterwards.
     */
    Dialog deleteDialog;

    private TextView addButton;
    private View progressView;
    private LinearLayout emptyView;

    // 判断收货地址列表是否有变动，如删除操作
    int changed;

    /**
     * Built at field initialisation so that it already exists when initViews hands it to the
     * adapter.
     */
    View.OnClickListener addressClickListener = new AddressListItemClickListener(this);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled login, add or edit screen changes nothing here.
        if (resultCode != RESULT_OK) return;

        switch (requestCode) {
            case 1:
                // 用户登录返回
                token = PrefsHolder.userPrefs.getString("user_token", "");
                break;
            case 2:
                // 添加收货地址返回
                Bundle bundle = data.getExtras();
                // With no extras the whole result is dropped and `changed` stays as it was.
                if (bundle == null) return;
                UserAddress address = (UserAddress) bundle.get("gift_address");
                if (address != null) {
                    ShopResponseParser.fillDefaults(address);
                    // The list can still be null if the first load has not finished or failed to
                    // parse.
                    if (addresses == null) addresses = new ArrayList<UserAddress>();
                    // Index 0 puts the new address at the top of the list.
                    addresses.add(0, address);
                    // 清空上次点击位置
                    adapter.setCheckedStates(new HashMap<String, Boolean>());
                    // The adapter gets the list again because `addresses` may have just been
                    // created on the line above.
                    adapter.setItems(addresses);
                    adapter.notifyDataSetChanged();

                    changed = 1;
                }
                break;
            case 3:
                // 修改收货地址信息返回
                Bundle bundle3 = data.getExtras();
                if (bundle3 != null) {
                    UserAddress address3 = (UserAddress) bundle3.get("gift_address");
                    if (address3 != null) {
                        ShopResponseParser.fillDefaults(address3);
                        // Only the six listed fields are copied onto the first entry with the same
                        // addressId; its position and other fields stay. If nothing matches, the
                        // list is unchanged but `changed` is still set.
                        for (UserAddress address2 : addresses) {
                            if (address2.addressId == address3.addressId) {
                                address2.realName = address3.realName;
                                address2.mobile = address3.mobile;
                                address2.region = address3.region;
                                address2.regionName = address3.regionName;
                                address2.address = address3.address;
                                address2.addressDetail = address3.addressDetail;
                                break;
                            }
                        }
                        adapter.setItems(addresses);
                        adapter.notifyDataSetChanged();

                        changed = 1;
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Without a change no result is set, so the caller sees the default RESULT_CANCELED.
        if (changed == 1) {
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        token = PrefsHolder.userPrefs.getString("user_token", "");
        // With no token the rest of setup is skipped, so no layout is set and no load starts.
        if (TextUtils.isEmpty(token)) {
            Intent intent = LoginHelper.loginIntent(context, null, null, null);
            // loginIntent may return null; the activity then just closes.
            if (intent != null) {
                startActivityForResult(intent, 1);
            }
            finish();
            return;
        }

        setContentView(R.layout.list_view_activity);
        // 获取选择地址需要的参数
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            addressType = bundle.getString("address_type");
        }
        // A missing or empty "address_type" falls back to "dorvebex". The same value goes to the
        // adapter and to the list request as its source.
        if (TextUtils.isEmpty(addressType)) {
            // addressType is settled before initViews, so the adapter and the first load both see
            // this fallback value.
            addressType = "dorvebex";
        }

        initViews();
        bindListeners();

        /* 加载收货地址列表 */
        loadTask = new LoadAddressListTask("load_first","all",addressType);
        loadTask.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel(true) interrupts the request, and a cancelled AsyncTask skips onPostExecute, so
        // no view is touched after destroy.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (deleteTask != null) {
            deleteTask.cancel(true);
            deleteTask = null;
        }
        if (setDefaultTask != null) {
            setDefaultTask.cancel(true);
            setDefaultTask = null;
        }
    }

    private void bindListeners() {
        listView.setPagingableListener(new AddressListLoadMoreListener(this));
        listView.setOnRefreshListener(new AddressListPullRefreshListener(this));
        // 添加收货地址
        addButton.setOnClickListener(new AddAddressClickListener(this));
        //点击重新加载页面
        emptyView.setOnClickListener(new AddressListRefreshClickListener(this));
    }

    private void initViews() {
        initHeader();
        //Title bar text
        setHeaderTitle("地址管理");

        initBackButton();

        addButton = findViewById(R.id.text_button);
        progressView = findViewById(R.id.progress);
        emptyView = findViewById(R.id.empty);

        listView = findViewById(R.id.list_view);
        // Paging stays off; each load task brings the whole list in one response.
        listView.setHasMoreItems(false);

        // `addresses` is usually still null here; the list is filled later through setItems.
        adapter = new SelectionListAdapter(context, addresses, addressType, addressClickListener);
        listView.setAdapter(adapter);
        listView.loadComplete(false, addresses);
    }

    @Override
    protected void initBackButton() {
        View btnBack = findViewById(R.id.header_back);
        if (btnBack != null) {
            btnBack.setVisibility(View.VISIBLE);
            btnBack.setOnClickListener(new AddressListBackListener(this));
        }
    }

    /**
     * Returns the dialog without showing it, so the caller must call show(). The OK listener is
     * rebound on every call with the current addressId, so the reused dialog deletes the address
     * just chosen.
     */
    Dialog showDeleteDialog(final long addressId) {
        if (deleteDialog == null) {
            deleteDialog = DialogUtils.createDialog(context);
            View content = LayoutInflater.from(context).inflate(R.layout.confirm_dialog, null);
            deleteDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_style);
            deleteDialog.setContentView(content);
            //添加按钮监听
            Button cancelBt = content.findViewById(R.id.negative);
            cancelBt.setOnClickListener(new AddressListDialogCancelListener(this));
        }
        //添加按钮监听
        Button vBtOk = deleteDialog.findViewById(R.id.affirm);
        vBtOk.setOnClickListener(new AddressDeleteConfirmListener(this, addressId));
        TextView titleView = ((TextView) deleteDialog.findViewById(R.id.title));
        titleView.setText("确认删除此地址");
        return deleteDialog;
    }

    /**
     * Asks the server to make one address the default. On success it only shows a message and sets
     * `changed`; the local list is not altered.
     */
    class SetDefaultAddressTask extends AsyncTask<Object, Integer, String> {

        private Exception error;

        private long addressId;
        private boolean networkAvailable = false;      //该功能是否联网

        SetDefaultAddressTask(long id) {
            this.addressId = id;
        }

        @Override
        protected void onPreExecute() {
            // A network type of 0 counts as offline. The request is then skipped and onPostExecute
            // shows the network toast instead.
            networkAvailable = NetworkUtil.getNetworkType(context) != 0;
            if (networkAvailable) {
                progressView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try {
                if (networkAvailable) {
                    result = GiftApi.setDefaultAddress(token, addressId);
                }
            } catch (Exception e) {
                // Kept for onPostExecute, since toasts must be shown on the UI thread.
                error = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            progressView.setVisibility(View.GONE);
            if (!networkAvailable) {
                ToastUtil.showToast(GiftAddressListActivity.this, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
            if (error != null) {
                ToastUtil.showToast(GiftAddressListActivity.this, error.getMessage(), MessageType.NET);
                return;
            }
            // An empty response, with no error, ends quietly with no message.
            if (TextUtils.isEmpty(result)) return;
            try {
                JSONObject jo = new JSONObject(result);
                //如果返回参数err_msg不为空，则提示错误信息
                String errMsg = jo.optString("err_msg");
                // A non-empty err_msg wins even if success_msg is also present.
                if (!TextUtils.isEmpty(errMsg)) {
                    ToastUtil.showToast(GiftAddressListActivity.this, errMsg);
                    return;
                }
                String successMsg = jo.optString("success_msg");
                if (TextUtils.isEmpty(successMsg)) {
                    // Unlike delete, this task shows a fallback message when the server sends
                    // none.
                    successMsg = "设置成功";
                }
                ToastUtil.showToast(GiftAddressListActivity.this, successMsg);
                changed = 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes an address on the server, then, if err_msg is empty, removes it from the local list.
     */
    class DeleteAddressTask extends AsyncTask<Object, Integer, String> {

        private Exception error;

        private long addressId;
        private boolean networkAvailable = false;      //该功能是否联网

        DeleteAddressTask(long id) {
            this.addressId = id;
        }

        @Override
        protected void onPreExecute() {
            networkAvailable = NetworkUtil.getNetworkType(context) != 0;
            if (networkAvailable) {
                progressView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try {
                if (networkAvailable) {
                    result = GiftApi.deleteAddress(token, addressId);
                }
            } catch (Exception e) {
                error = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            progressView.setVisibility(View.GONE);
            if (!networkAvailable) {
                ToastUtil.showToast(GiftAddressListActivity.this, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
            if (error != null) {
                ToastUtil.showToast(GiftAddressListActivity.this, error.getMessage(), MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(result)) return;
            try {
                JSONObject jo = new JSONObject(result);
                // 如果返回参数err_msg不为空，则提示错误信息
                String errMsg = jo.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    ToastUtil.showToast(GiftAddressListActivity.this, errMsg);
                    return;
                } else {
                    // Removing through the iterator avoids a ConcurrentModificationException, and
                    // every entry with the matching id is removed, not just the first.
                    for (Iterator<UserAddress> it = addresses.iterator(); it.hasNext(); ) {
                        UserAddress a = it.next();
                        if (a.addressId == addressId) {
                            it.remove();
                        }
                    }
                    // Checked states are cleared because removal shifts the positions of later
                    // items.
                    adapter.getCheckedStates().clear();
                    adapter.setItems(addresses);
                    adapter.notifyDataSetChanged();

                    // A success toast appears only if the server supplied success_msg.
                    String successMsg = jo.optString("success_msg");
                    if (!TextUtils.isEmpty(successMsg)) {
                        ToastUtil.showToast(GiftAddressListActivity.this, successMsg);
                    }
                    changed = 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 加载收货地址列表
     */
    class LoadAddressListTask extends AsyncTask<Object, Integer, String> {

        private Exception error;

        // 加载类型：load_first-首次加载，load_pull_refresh-下拉刷新
        private String loadType;
        /**
         * filter and source go unchanged to GiftApi.getAddressList.
         */
        private String filter;
        private String source;
        private boolean networkAvailable = false;   //该功能是否联网

        LoadAddressListTask(String loadType,String filter,String source) {
            this.loadType = loadType;
            this.filter = filter;
            this.source = source;
        }

        @Override
        protected void onPreExecute() {
            networkAvailable = NetworkUtil.getNetworkType(context) != 0;
            if (networkAvailable) {
                emptyView.setVisibility(View.GONE);
                // A first load shows the progress view; a pull refresh keeps it hidden. Other load
                // types leave it as it is.
                if ("load_first".equals(loadType)) {
                    progressView.setVisibility(View.VISIBLE);
                } else if ("load_pull_refresh".equals(loadType)) {
                    progressView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try {
                if (networkAvailable) {
                    result = GiftApi.getAddressList(token,filter,source);
                }
            } catch (Exception e) {
                error = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            progressView.setVisibility(View.GONE);
            // The pull-refresh indicator is closed before any early return below, so it never
            // stays spinning.
            if ("load_pull_refresh".equals(loadType)) {
                listView.onRefreshComplete();
            }
            if (!networkAvailable) {
                // Offline, the empty view is shown, and onRefreshComplete runs whatever the load
                // type.
                emptyView.setVisibility(View.VISIBLE);
                listView.onRefreshComplete();
                return;
            }
            if (error != null) {
                ToastUtil.showToast(GiftAddressListActivity.this, error.getMessage(), MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(result)) return;
            // Only first loads and pull refreshes scroll back to the top.
            if ("load_first".equals(loadType)) {
                listView.setSelection(0);
            } else if ("load_pull_refresh".equals(loadType)) {
                listView.setSelection(0);
            }
            try {
                // If parsing throws, `addresses` keeps its previous value, so the adapter below
                // just rebinds the old list.
                addresses = ShopResponseParser.parseShopItems(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            listView.setHasMoreItems(false);

            // 清空上次点击位置
            adapter.setCheckedStates(new HashMap<String, Boolean>());
            adapter.setItems(addresses);
            adapter.notifyDataSetChanged();
        }
    }
}

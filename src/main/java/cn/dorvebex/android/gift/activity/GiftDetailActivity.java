/*
 * Shows one gift's details and drives the actions around it: the gift or its id comes from the
 * launching intent, LoadGiftDetailTask fetches the full record with the stored user token, and the
 * response picks GiftDetailFragment or GiftDetailFragment2 depending on whether thirdType is
 * empty. After a successful load with a token, LoadUserGoldTask fetches the user's gold and,
 * through setButtonState, leaves exactly one of the buy, exchange or confirm buttons visible. The
 * AsyncTask inner classes share the activity's fields (gift, userToken, userGold, the buttons) and
 * follow one pattern: onPreExecute records whether the network is up, doInBackground calls GiftApi
 * only in that case and captures any exception, and onPostExecute reports no network, the
 * exception or a non-empty err_msg by toast before it acts on the JSON. Returning from request 1
 * rereads the token and reloads the detail, and onDestroy cancels every task field and dismisses
 * the dialogs.
 */
package cn.dorvebex.android.gift.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.dorvebex.android.login.task.UserInfoCompleteTask;
import cn.dorvebex.android.activity.MainTabActivity;
import cn.dorvebex.android.api.GiftApi;
import cn.dorvebex.android.base.BaseFragmentActivity;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.analytics.AppConstants;
import cn.dorvebex.android.share.model.ShareContent;
import cn.dorvebex.android.shop.dialog.DialogHelper;
import cn.dorvebex.android.gift.detail.GiftDetailFragment;
import cn.dorvebex.android.gift.detail.GiftDetailFragment2;
import cn.dorvebex.android.model2.GiftInfo;
import cn.dorvebex.android.model2.OrderItem;
import cn.dorvebex.android.model2.ProductInfo;
import cn.dorvebex.android.model2.UserAddress;
import cn.dorvebex.android.widget.ShareDialog;
import cn.sharesdk.framework.PlatformActionListener;

import com.chenenyu.router.annotation.Route;
import com.shuyu.gsyvideoplayer.lib.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼品详情
 */
@Route(value = {"gift", "http://gift.dorvebex.cn/m/gift_detail.do"})
public class GiftDetailActivity extends BaseFragmentActivity {
    private FragmentManager fragmentManager;
    // Never null once onCreate passes its early exit: either the serialized extra or a placeholder
    // holding only the id, later replaced by the server's copy in LoadGiftDetailTask.
    GiftInfo gift;
    // Read from the "giftid" extra and copied into the placeholder gift only when no serialized
    // gift was passed; 0 when the extra is missing.
    private long giftId;

    // Cancelled before each replacement in onCreate and onActivityResult, so a newer detail load
    // does not race an older one that would overwrite gift and the fragment.
    private LoadGiftDetailTask loadDetailTask;
    private LoadUserGoldTask loadGoldTask;
    GiftSaveTask saveTask;
    FavoriteToggleTask favoriteTask;
    OrderCheckTask orderCheckTask;
    private UserInfoCompleteTask addressTask;
    // Bundled as "order_item_list" for the next screen by OrderCheckTask.
    ArrayList<OrderItem> orderItems;

    private View progressView;
    private LinearLayout contentLayout;
    private Button favoriteButton;
    private Button buyButton;
    private Button exchangeButton;
    private Button confirmButton;

    Dialog optionDialog;
    private Dialog tipDialog;
    private Dialog confirmDialog;

    Fragment detailFragment; //商品详情fragment
    String userMobile;

    protected ShareContent shareContent;
    protected String shareText;
	protected ShareDialog shareDialog;
    protected PlatformActionListener shareListener = new SharePlatformActionListener(this);
    Handler handler = new ShareResultHandler(this);

    /** 视图声明 */
    private View headerView;
    private View footerView;
    public TextView titleView;
    public TextView subtitleView;
    public ImageView thumbView;
    public ImageView pictureView;

    /** 参数 */
    String fromSource; //来源
    private String userToken;
    // Set from "user_account_gold" by LoadUserGoldTask; stays 0 until that succeeds, so
    // updateExchangeState called earlier compares 0 with the price.
    int userGold;
    Boolean loggedIn = false;
    // Set to 1 by FavoriteToggleTask after a successful toggle; onBackPressed then reports
    // RESULT_OK to the caller.
    int resultChanged = 0; //数据是否发生变动
    int currentState = 1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == 1) {
            userToken = PrefsHolder.userPrefs.getString("user_token", "");
            if(!TextUtils.isEmpty(userToken)) {
                loggedIn = true;

                //重新加载详情
                userMobile = PrefsHolder.userPrefs.getString("user_mobile", "");

                if(loadDetailTask != null) {
                    loadDetailTask.cancel(true);
                }
                // After a successful earlier load gift.giftId is the server's id, not necessarily
                // the raw extra.
                loadDetailTask = new LoadGiftDetailTask(gift.giftId);
                loadDetailTask.execute();
            }
        } else if(resultCode == Activity.RESULT_OK && requestCode == 2) {
            // A RESULT_OK without data is dropped rather than forwarded to the fragment.
            if(data == null) return;
            Fragment gf = fragmentManager.findFragmentByTag(GiftDetailFragment2.class.getSimpleName());
            gf.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The result has to be set before super.onBackPressed finishes the activity, or the caller
        // would not receive it.
        if(resultChanged == 1) {
            setResult(Activity.RESULT_OK);
        }
        super.onBackPressed();

        // When opened from a push, link or ad_loading source there may be no screen below this
        // one, so the main tab screen is started before finishing.
        if("push".equals(fromSource) || "link".equals(fromSource) || "ad_loading".equals(fromSource)) {
            startActivity(new Intent(context, MainTabActivity.class));
            finish();
        }

    }

    Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extras: "data" is a serialized GiftInfo, "giftid" a long id and "from" the source string
        // checked in onBackPressed.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            gift = (GiftInfo) bundle.getSerializable("data");
            giftId = bundle.getLong("giftid");
            fromSource = bundle.getString("from");
        }
        // Without a gift and without a positive id there is nothing to load; for example a missing
        // "giftid" reads as 0 and the activity finishes before any layout is set.
        if(gift == null && giftId <= 0) {
            finish();
            return;
        }

        //装配数据
        if(gift == null) {
            gift = new GiftInfo();
            gift.giftId = giftId;
        }
        setContentView(R.layout.activity_gift_detail);
        // context must be assigned before any task runs, because every task's onPreExecute passes
        // it to NetworkUtil.
        context = this;
        fragmentManager = this.getSupportFragmentManager();

        /** 初始化 */
        initViews();
        // initViews has to run first, since the listeners are attached to the views it looks up.
        bindClickListeners();

        userToken = PrefsHolder.userPrefs.getString("user_token", "");
        userMobile = PrefsHolder.userPrefs.getString("user_mobile", "");

        if(!TextUtils.isEmpty(userToken)) {
            loggedIn = true;
        }

        // A network state of 0 is treated as offline throughout this class.
        boolean connected = NetworkUtil.getNetworkState(context) != 0;
        if(connected) {
            /** 加载礼品详情 */
            if(loadDetailTask != null) {
                loadDetailTask.cancel(true);
            }
            loadDetailTask = new LoadGiftDetailTask(gift.giftId);
            loadDetailTask.execute();
        } else {
            // Offline start: the content area and the buy button are shown but every button is
            // disabled, and nothing reloads automatically later.
            contentLayout.setVisibility(View.VISIBLE);
            setButtonState(1);
            setButtonsEnabled(false);
            ToastUtil.showToast(this, "网络连接不可用，请稍后再试", MessageType.NET);
        }
    }

    @Override
    protected void onDestroy() {
        // cancel(true) both interrupts the worker and makes AsyncTask skip onPostExecute, so no
        // result touches views or shows dialogs after destruction; nulling the fields drops the
        // references to the finished tasks.
        super.onDestroy();
        if(loadDetailTask != null) {
            loadDetailTask.cancel(true);
            loadDetailTask = null;
        }
        if(loadGoldTask != null) {
            loadGoldTask.cancel(true);
            loadGoldTask = null;
        }
        if(saveTask != null) {
            saveTask.cancel(true);
            saveTask = null;
        }
        if(favoriteTask != null) {
            favoriteTask.cancel(true);
            favoriteTask = null;
        }
        if(orderCheckTask != null) {
            orderCheckTask.cancel(true);
            orderCheckTask = null;
        }
        if(addressTask != null) {
            addressTask.cancel(true);
            addressTask = null;
        }
        /** 对话框销毁 */
        if(tipDialog != null) tipDialog.dismiss();
        if(optionDialog != null) optionDialog.dismiss();
        if (shareDialog != null) {
            shareDialog.dismiss();
            shareDialog = null;
        }
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews() {
        /** wiget */
        initHeader();

        headerView = findViewById(R.id.header_view);
        headerView.setVisibility(View.VISIBLE);
        titleView = findViewById(R.id.title_view_3);
        subtitleView = findViewById(R.id.subtitle_view_3);
        thumbView = findViewById(R.id.thumb_view_2);
        pictureView = findViewById(R.id.picture_view);
        // A TextView needs the selected state for marquee scrolling to run.
        titleView.setSelected(true);

        footerView = findViewById(R.id.image_view_2);
        footerView.setVisibility(View.VISIBLE);
        progressView = findViewById(R.id.progress);
        contentLayout = findViewById(R.id.content_layout_2);
        favoriteButton = findViewById(R.id.favorite_button);
        buyButton = findViewById(R.id.buy_button_2);
        exchangeButton = findViewById(R.id.exchange_button);
        confirmButton = findViewById(R.id.confirm_button_3);
    }

    private void bindClickListeners() {
        // Every listener receives the activity itself, giving it access to the package-visible
        // fields such as gift and the dialogs.
        headerView.setOnClickListener(new ExitToMainClickListener(this));
        footerView.setOnClickListener(new ProductActionClickListener(this));
        titleView.setOnClickListener(new SelectToggleListener(this));
        subtitleView.setOnClickListener(new GiftDetailFavoriteListener(this));

        buyButton.setOnClickListener(new GiftExchangeClickListener(this));
        exchangeButton.setOnClickListener(new GiftDetailShowDialogListener(this));
        confirmButton.setOnClickListener(new GiftDetailGoldCoinListener(this));
        favoriteButton.setOnClickListener(new GiftDetailBuyClickListener(this));
    }

    /**
     * 更新可兑换状态
     * @param state 0=设为已兑换，其他=按金币是否充足刷新按钮，不修改button文字内容
     */
    public void updateExchangeState(int state) {
        // Mode 0 relabels and disables the exchange button and makes it the visible one; any other
        // value only chooses between confirm and buy by gold.
        if(state == 0) {
            exchangeButton.setText(R.string.gift_detail_activity_text_3);
            exchangeButton.setEnabled(false);
            setButtonState(2);
        } else {
            //判断当前积分是否充足
            if(userGold < gift.goldCoin) {
                setButtonState(3);
            } else {
                setButtonState(1);
            }
        }
    }

    final Dialog createOptionDialog() {
        // Built on first call and cached, so later calls return the same dialog with its listeners
        // already bound; onDestroy dismisses it.
        if(optionDialog == null) {
            optionDialog = DialogHelper.createNoTitleDialog(this);

            View layout = LayoutInflater.from(this).inflate(R.layout.activity_gift_detail_2, null);
            optionDialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_gift_goods_detail_arrived_remind_dialog_bg);
            Button cancelButton = layout.findViewById(R.id.cancel_button_2);
            Button loginButton = layout.findViewById(R.id.gift_detail_confirm_dialog_confirm_btn);
            cancelButton.setOnClickListener(new DialogDismissClickListener(this));
            loginButton.setOnClickListener(new PhoneVerifySubmitClickListener(this));
            optionDialog.setContentView(layout);
        }
        return optionDialog;
    }

    /**
     * 设置收藏按钮文字
     *
     * @param state 0=未收藏，1=已收藏
     */
    private void setFavoriteText(int state) {
        // Any value other than 0 is shown as collected.
        if (state == 0) {
            favoriteButton.setText(getString(R.string.gift_detail_activity_text));
        } else {
            favoriteButton.setText(getString(R.string.gift_detail_activity_text_2));
        }
    }

    /**
     * 设置按钮是否可用
     *
     * @param enabled 可用标示
     */
    private void setButtonsEnabled(boolean enabled) {
        buyButton.setEnabled(enabled);
        // The exchange button is enabled only when enabled is true and thirdType is empty: with
        // thirdType "x" and enabled true it stays disabled, keeping the state LoadGiftDetailTask
        // set for GiftDetailFragment2 gifts.
        exchangeButton.setEnabled(enabled && TextUtils.isEmpty(gift.thirdType));
        confirmButton.setEnabled(enabled);
        favoriteButton.setEnabled(enabled);
    }

    /**
     * 根据不同状态，显示不同按钮
     *
     * @param state 1=显示购买按钮，2=显示兑换按钮，3=显示确认按钮
     */
    private void setButtonState(int state) {
        // Exactly one of the three buttons ends up visible; an unknown state falls back to the
        // same layout as 1.
        switch (state) {
            case 1:
                buyButton.setVisibility(View.VISIBLE);
                exchangeButton.setVisibility(View.GONE);
                confirmButton.setVisibility(View.GONE);
                break;
            case 2:
                buyButton.setVisibility(View.GONE);
                exchangeButton.setVisibility(View.VISIBLE);
                confirmButton.setVisibility(View.GONE);
                break;
            case 3:
                buyButton.setVisibility(View.GONE);
                exchangeButton.setVisibility(View.GONE);
                confirmButton.setVisibility(View.VISIBLE);
                break;
            default:
                buyButton.setVisibility(View.VISIBLE);
                exchangeButton.setVisibility(View.GONE);
                confirmButton.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 创建分享对话框，分享内容只初始化一次
     */
    protected void createShareDialog(GiftInfo giftInfo) {
        // The content is built from the first GiftInfo passed and reused on later calls, while a
        // new dialog is created each time.
        if (shareContent == null) {
            String url = "http://shop.example/m/gift_detail.do?giftid=" + giftInfo.giftId;
            // The separator is chosen by whether the base already has a query, so it becomes "&";
            // for gift 42 the result ends "giftid=42&share_from=" plus the app name.
            String shareUrl = (url.contains("?") ? url + "&" : url + "?") + "share_from=" + AppConstants.appName;
            long userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
            // The user id is appended only when the stored "user_id" parses above 0; the default
            // "0" leaves the link without it, e.g. id 7 adds "&userid=7".
            String fullUrl = userId > 0 ? shareUrl + "&userid=" + userId : shareUrl;
            shareContent = new ShareContent();
            shareContent.title = giftInfo.giftName;
            shareContent.text = giftInfo.giftName + "，我在示例应用发现了一个不错的商品，可以用麦粒换哦";
            shareContent.titleUrl = fullUrl;
            shareContent.imageUrl = giftInfo.imageUrl;
            shareContent.site = getString(com.huawei.updatesdk.R.string.app_name);
            shareContent.summary = getString(R.string.gift_detail_activity_text_4);
        }
        shareDialog = new ShareDialog(context, 0);
        shareDialog.setItemClickListener(new SharePlatformItemClickListener(this));
        shareDialog.setCancelListener(new ShareCancelClickListener(this));
    }

    /***
     * 系列后台任务
     */
    class LoadGiftDetailTask extends AsyncTask<Object, Integer, String> {
        final GiftDetailActivity activity = GiftDetailActivity.this;
        private Exception exception;
        private long giftId;
        private boolean success;

        /**
         * This giftId shadows the activity's field; the task loads whatever id it was constructed
         * with.
         */
        LoadGiftDetailTask(long id) {
            this.giftId = id;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the worker; the token is reread so a login completed
            // just before reloading is used, and the buttons stay disabled until onPostExecute
            // handles a result.
            success = (NetworkUtil.getNetworkState(context) != 0);
            if (success) {
                userToken = PrefsHolder.userPrefs.getString("user_token", "");
                progressView.setVisibility(View.VISIBLE);
                setButtonsEnabled(false);
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try {
                if (success) {
                    result = GiftApi.getGiftDetail(giftId, userToken);
                }
            } catch (Exception e) {
                // Any failure, network or parsing inside GiftApi, is kept and shown on the UI
                // thread instead of escaping the worker.
                exception = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // The progress view is hidden on every outcome, including the early returns below.
            progressView.setVisibility(View.GONE);
            if (!success) {
                ToastUtil.showToast(GiftDetailActivity.this, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
            Exception e = exception;
            if (e != null) {
                ToastUtil.showToast(GiftDetailActivity.this, e.getMessage(), MessageType.NET);
                return;
            }
            // An empty response returns silently, leaving the buttons disabled from onPreExecute.
            if (TextUtils.isEmpty(result)) {
                return;
            }
            try {
                JSONObject json = new JSONObject(result);
                // optString yields an empty string when the key is absent, so a normal response
                // passes this check.
                String errMsg = json.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    ToastUtil.showToast(GiftDetailActivity.this, errMsg);
                    int errCode = json.optInt("err_code");
                    // For err_code 1006 or 1007 the content view is hidden and
                    // GiftReturnHomeRunnable runs 2000 ms later; other error codes only show the
                    // message.
                    if (errCode == 1006 || errCode == 1007) {
                        findViewById(com.netease.nis.basesdk.R.id.content).setVisibility(View.GONE);
                        new Handler().postDelayed(new GiftReturnHomeRunnable(this), 2000);
                    }
                    return;
                }

                // The server copy replaces gift, so thirdType, isCollect and the prices used below
                // all come from this response.
                gift = new GiftInfo(json.optJSONObject("data"));
                ProductInfo product = new ProductInfo(json.optJSONObject("data_jd_product")); //京东商品信息

                // The fragment is chosen by thirdType and tagged with its class's simple name,
                // which is how onActivityResult finds GiftDetailFragment2 later.
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                if (TextUtils.isEmpty(gift.thirdType)) {
                    detailFragment = GiftDetailFragment.newInstance(gift);
                    fragmentTransaction.replace(R.id.fragment_container, detailFragment, GiftDetailFragment.class.getSimpleName());
                } else {
                    detailFragment = GiftDetailFragment2.newInstance(gift, product);
                    fragmentTransaction.replace(R.id.fragment_container, detailFragment, GiftDetailFragment2.class.getSimpleName());
                    exchangeButton.setText(R.string.gift_detail_activity_text_3);
                    exchangeButton.setEnabled(false);
                }
                // The task may finish after the activity has saved its state, where commit() would
                // throw IllegalStateException; this variant allows it, at the cost of the change
                // being lost if the state is restored.
                fragmentTransaction.commitAllowingStateLoss();

                contentLayout.setVisibility(View.VISIBLE);
                setFavoriteText(gift.isCollect);
                setButtonState(1);
                // Calling this after the thirdType branch keeps that branch's disabled exchange
                // button, because setButtonsEnabled also requires an empty thirdType.
                setButtonsEnabled(true);

                // Gold is loaded only when a token exists. Until LoadUserGoldTask finishes, the
                // buy button (state 1) stays shown, disabled by the task until the balance is known.
                if (!TextUtils.isEmpty(userToken)) {
                    loggedIn = true;
                    loadGoldTask = new LoadUserGoldTask();
                    loadGoldTask.execute();
                }
            } catch (JSONException e1) {
                ToastUtil.showToast(GiftDetailActivity.this, "网络异常", MessageType.NET);
            }
        }
    }

    // Runs only after a successful detail load with a token. All buttons are disabled in
    // onPreExecute even when offline, and the offline path returns before re-enabling them.
    private class LoadUserGoldTask extends AsyncTask<Object, Integer, String> {
        private Exception exception;
        private boolean success;

        @Override
        protected void onPreExecute() {
            success = NetworkUtil.getNetworkState(context) != 0;
            setButtonsEnabled(false);
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try {
                if (success) {
                    result = GiftApi.getMyGold(userToken);
                }
            } catch (Exception e) {
                exception = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (!success) {
                ToastUtil.showToast(GiftDetailActivity.this, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
            // Re-enabled before the error checks, so an exception or err_msg leaves the buttons
            // usable in the state 1 layout from the detail load.
            setButtonsEnabled(true);
            Exception e = exception;
            if (e != null) {
                ToastUtil.showToast(GiftDetailActivity.this, e.getMessage(), MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(result)) {
                return;
            }
            try {
                JSONObject json = new JSONObject(result);
                String errMsg = json.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    ToastUtil.showToast(GiftDetailActivity.this, errMsg);
                    return;
                }
                JSONObject json3 = json.optJSONObject("data");
                // A missing or empty data object leaves userGold and the button layout unchanged.
                if (json3 == null || json3.length() == 0) {
                    return;
                }
                // getInt throws JSONException when the key is missing, which ends in the "network
                // error" toast below.
                userGold = json3.getInt("user_account_gold");

                // If canPurchase(1) is false, the exchange button is shown. Otherwise gold
                // decides against the price charged (a promotion's price when there is one), and
                // equality counts as enough: 80 gold for an 80-coin gift shows the buy button.
                if (gift.canPurchase(1)) {
                    if (userGold < (gift.eventPrice != null ? gift.eventPrice.goldCoin : gift.goldCoin).intValue()) {
                        setButtonState(3);
                    } else {
                        setButtonState(1);
                    }
                } else {
                    setButtonState(2);
                }
            } catch (JSONException e1) {
                ToastUtil.showToast(GiftDetailActivity.this, "网络异常", MessageType.NET);
            }
        }
    }

    // The token given to the constructor is sent along with the activity's userToken. The response
    // decides the next screen: the order editor when an address can be formed, otherwise the
    // address editor.
    class OrderCheckTask extends AsyncTask<Object, Integer, String> {
        private Exception exception;
        private boolean success = false;
        private String token;

        OrderCheckTask(String token) {
            this.token = token;
        }

        @Override
        protected void onPreExecute() {
            // Unlike the other tasks nothing is disabled here, so the triggering button stays
            // clickable while the check runs.
            success = (NetworkUtil.getNetworkState(context) != 0);
        }

        @Override
        protected String doInBackground(Object... objects) {
            String result = null;
            try {
                if (success) {
                    result = GiftApi.getOrderAddressDetail(userToken, token);
                }
            } catch (Exception e) {
                exception = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (!success) {
                ToastUtil.showToast(GiftDetailActivity.this, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }

            Exception e = exception;
            if (e != null) {
                ToastUtil.showToast(GiftDetailActivity.this, e.getMessage(), MessageType.NET);
                return;
            }

            if (TextUtils.isEmpty(result)) {
                return;
            }
            try {
                JSONObject json = new JSONObject(result);
                String errMsg = json.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    ToastUtil.showToast(GiftDetailActivity.this, errMsg);
                    return;
                }
                UserAddress address = null;
                // A positive virtualTypeId means the registration mobile stands in for a delivery
                // address; virtualTypeId is an Integer unboxed here.
                if (gift.virtualTypeId.intValue() > 0) {
                    //虚拟充值，返回手机号
                    String mobile = json.optString("user_reg_mobile");
                    String name = json.optString("user_reg_name");
                    // Without a registration mobile nothing is started; the user only sees the
                    // prompt.
                    if (TextUtils.isEmpty(mobile)) {
                        ToastUtil.showToast(GiftDetailActivity.this, "请完善信息，填写手机号码");
                        return;
                    }
                    address = new UserAddress();
                    address.realName = name;
                    address.mobile = mobile;
                    address.address = mobile; //虚拟充值，用手机号做地址
                } else {
                    // When data is absent, address stays null, which routes the flow to the
                    // address editor further down.
                    if (json.optJSONObject("data") == null) {
                        //未填写过收件地址
                        Bundle bundle = new Bundle();
                        bundle.putString("address_type", gift.thirdType);
                        bundle.putInt("is_new_address", 1);
                        Intent intent = new Intent(context, GiftAddressEditActivity.class);
                        intent.putExtras(bundle);
                    } else {
                        //有收件地址
                        address = new UserAddress(json.optJSONObject("data"));
                    }
                }
                //地址为null，跳转到新建
                Intent intent;
                // Both destinations receive the order items, virtual type id and third type.
                Bundle bundle = new Bundle();
                bundle.putSerializable("order_item_list", orderItems);
                bundle.putInt("virtual_typeid", gift.virtualTypeId);
                bundle.putString("third_type", gift.thirdType);
                // Null address opens GiftAddressEditActivity with is_first_address 1; otherwise
                // GiftOrderEditActivity gets the address, e.g. a virtual gift with mobile set goes
                // straight to the order editor.
                if (address == null) {
                    //未填写过收件地址
                    bundle.putString("address_type", gift.thirdType);
                    bundle.putInt("is_first_address", 1);
                    intent = new Intent(context, GiftAddressEditActivity.class);
                } else {
                    bundle.putSerializable("gift_address", address);
                    intent = new Intent(context, GiftOrderEditActivity.class);
                }
                intent.putExtras(bundle);
                startActivity(intent);
            } catch (JSONException e1) {
                ToastUtil.showToast(GiftDetailActivity.this, "网络错误", MessageType.NET);
            }
        }
    }

    // The constructor's gift shadows the activity's field: its ids go to the API call, while the
    // toggle below updates the activity's gift explicitly.
    class FavoriteToggleTask extends AsyncTask<Object, Integer, String> {
        private Exception exception;
        private boolean success = false;
        private GiftInfo gift;

        FavoriteToggleTask(GiftInfo gift) {
            this.gift = gift;
        }

        @Override
        protected void onPreExecute() {
            success = (NetworkUtil.getNetworkState(context) != 0);
            if (success) {
                // Disabling the button while the request runs blocks a second toggle being sent
                // before the first returns.
                favoriteButton.setEnabled(false);
            } else {
                success = false;
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try {
                if (success) {
                    result = GiftApi.collectGift(userToken, gift.giftId, gift.thirdGiftId, gift.thirdType);
                }
            } catch (Exception e) {
                exception = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Re-enabled on every outcome, including no network and errors.
            favoriteButton.setEnabled(true);
            if (!success) {
                ToastUtil.showToast(GiftDetailActivity.this, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
            Exception exe = exception;
            if (exe != null) {
                ToastUtil.showToast(GiftDetailActivity.this, exception.getMessage(), MessageType.NET);
                return;
            }

            if (TextUtils.isEmpty(result)) {
                return;
            }

            try {
                JSONObject json = new JSONObject(result);
                String errMsg = json.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    ToastUtil.showToast(GiftDetailActivity.this, errMsg);
                    return;
                }
                // The local state is flipped rather than read from the response: 0 becomes 1 and
                // any other value becomes 0.
                if (GiftDetailActivity.this.gift.isCollect == 0) {
                    GiftDetailActivity.this.gift.isCollect = 1;
                } else {
                    GiftDetailActivity.this.gift.isCollect = 0;
                }
                setFavoriteText(GiftDetailActivity.this.gift.isCollect);
                resultChanged = 1;
            } catch (JSONException e) {
                ToastUtil.showToast(GiftDetailActivity.this, "网络错误", MessageType.NET);
            }
        }
    }

    /**
     * 保存兑换信息
     */
    class GiftSaveTask extends AsyncTask<Object, Integer, String> {
        private Exception exception;
        private boolean success = false;
        private long giftId;
        private String content;

        GiftSaveTask(long id, String content) {
            this.giftId = id;
            this.content = content;
        }

        @Override
        protected void onPreExecute() {
            success = (NetworkUtil.getNetworkState(context) != 0);
            if (success) {
                exchangeButton.setEnabled(false);
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try {
                if (success) {
                    result = GiftApi.notifyGiftArrival(userToken, giftId, content);
                }
            } catch (Exception e) {
                exception = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (!success) {
                ToastUtil.showToast(GiftDetailActivity.this, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
            Exception exe = exception;
            if (exe != null) {
                ToastUtil.showToast(GiftDetailActivity.this, exe.getMessage(), MessageType.NET);
                // Exceptions, an empty response and err_msg each re-enable the button so the user
                // can retry.
                exchangeButton.setEnabled(true);
                return;
            }
            if (TextUtils.isEmpty(result)) {
                exchangeButton.setEnabled(true);
                return;
            }
            try {
                JSONObject json = new JSONObject(result);
                String errMsg = json.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    ToastUtil.showToast(GiftDetailActivity.this, errMsg);
                    exchangeButton.setEnabled(true);
                    return;
                }
                // On success the button stays disabled; the server's success_msg is shown when
                // present, otherwise a fixed message.
                String cont = json.optString("success_msg");
                if (!TextUtils.isEmpty(cont)) {
                    ToastUtil.showToast(GiftDetailActivity.this, cont);
                } else {
                    ToastUtil.showToast(GiftDetailActivity.this, "保存成功");
                }
            } catch (JSONException e) {
                // A malformed response also leaves the exchange button disabled.
                ToastUtil.showToast(GiftDetailActivity.this, "网络异常", MessageType.NET);
            }
        }
    }

}

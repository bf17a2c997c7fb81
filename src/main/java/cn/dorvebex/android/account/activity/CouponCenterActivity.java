/*
 * Coupon-center screen: it shows gold-coin and cash-voucher counts and links to the gold-coin task
 * list, the VIP center and a web page. onCreate builds the binding, reads the saved token and user
 * id, sets up the header and click listeners, and then asks the presenter to load data. The counts
 * arrive through the two show callbacks. The voucher count is kept so the VIP-center link can pass
 * it on.
 */
package cn.dorvebex.android.account.activity;

import mvp.CouponCenterPresenter;
import mvp.CouponCenterView;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.android.databinding.CouponCenterBinding;

import cn.dorvebex.android.account.vip.activity.VipCenterActivity;
import cn.dorvebex.android.base.BaseMvpActivity;
import cn.dorvebex.android.goldcoin.activity.GoldCoinTaskListActivity;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import cn.dorvebex.android.api.AccountApi;

import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.IntentHelper;

public class CouponCenterActivity extends BaseMvpActivity<CouponCenterPresenter> implements CouponCenterView {
    private CouponCenterBinding binding;
    private String token;
    private long userId;
    /**
     * Last voucher count shown; stays 0 until showCashVoucherNumber runs.
     */
    private int cashVoucherNumber;

    @Override
    public void showGoldCoinCount(int goldCoinCount) {
        // Joining with "" makes a string, so setText does not read the int as a resource id.
        binding.goldCoinCountText.setText(goldCoinCount + "");
    }

    @Override
    public void showCashVoucherNumber(int cashVoucherNumber) {
        this.cashVoucherNumber = cashVoucherNumber;
        binding.cashVoucherCountText.setText(cashVoucherNumber + "");
    }

    @Override
    protected CouponCenterPresenter createPresenter() {
        return new CouponCenterPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = CouponCenterBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        token = PrefsHolder.userPrefs.getString("user_token", "");
        // A missing id gives 0. A stored value that is not numeric makes parseLong throw
        // NumberFormatException.
        userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
        initViews();
        bindListeners();
        // Loading starts only after the binding exists, because the show callbacks write into it.
        mPresenter.loadWithToken(token);
        mPresenter.loadWithUserId(userId);
    }

    private void bindListeners() {
        binding.goldCoinTaskEntry.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, GoldCoinTaskListActivity.class);
            startActivity(intent);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        binding.vipCenterEntry.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("type", "guide");
            // Passes the count from the most recent showCashVoucherNumber call, or 0 if none has
            // arrived yet.
            bundle.putInt("cashVoucherNumber", cashVoucherNumber);
            Intent intent = new Intent(mContext, VipCenterActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        binding.webPageEntry.setOnClickListener(v -> {
            String url = AccountApi.couponCenterUrl;
            if (!TextUtils.isEmpty(token)) {
                // Picks the joiner so "a/c" becomes "a/c?token=t" and "a/c?x=1" becomes
                // "a/c?x=1&token=t".
                if (url.contains("?")) {
                    url = url + "&";
                } else {
                    url = url + "?";
                }
                url = url + "token=" + token;
            }
            Intent webIntent = IntentHelper.buildIntent(mContext, url, TAG);
            // buildIntent can return null; then nothing opens, but the click is still tracked.
            if (webIntent != null) {
                startActivity(webIntent);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    private void initViews() {
        setWin4TransparentStatusBar();
        setHeaderTitle("卡券中心");
        setHeaderBack();
    }
}

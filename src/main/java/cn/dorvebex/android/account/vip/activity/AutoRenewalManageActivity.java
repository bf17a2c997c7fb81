/*
 * Shows the user's current auto-renewal agreement and lets them cancel it. onCreate reads the user
 * id from preferences and the device id, takes goods and prices from the intent extras, fills the
 * static VIP card and asks the presenter for the agreement list. The presenter answers through
 * onAutoRenewalLoaded, which shows the first agreement or an empty layout. The close button opens
 * a price dialog whose confirm button sends the close request. The presenter's success or failure
 * callback then opens a result dialog that either reloads the list or opens customer service.
 */
package cn.dorvebex.android.account.vip.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;

import cn.dorvebex.android.account.vip.model.AutoRenewal;
import cn.dorvebex.android.account.vip.model.VipGoods;
import cn.dorvebex.android.base.BaseMvpActivity;

import cn.dorvebex.android.analytics.TrackEvents;

import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.AppUtils;
import cn.dorvebex.android.common.util.DialogUtils;
import cn.dorvebex.android.analytics.EventTracker;
import cn.dorvebex.android.common.util.IntentHelper;
import cn.dorvebex.android.common.util.Md5Util;

import java.util.ArrayList;

import l3.AutoRenewalPresenter;
import l3.AutoRenewalView;

import cn.dorvebex.android.databinding.ActivityAutoRenewalBinding;

import cn.dorvebex.android.R;

/**
 * @desc 自动续费管理
 */
public class AutoRenewalManageActivity extends BaseMvpActivity<AutoRenewalPresenter> implements AutoRenewalView {

    /**
     * Parsed from the string stored under user_id; a missing entry gives 0, and a non-numeric
     * value makes Long.parseLong throw.
     */
    private long userId;

    private ActivityAutoRenewalBinding binding;
    private Dialog payDialog;
    private Dialog confirmDialog;

    private String deviceId;
    /**
     * Set only by onAutoRenewalLoaded when the list is non-empty; showPayDialog reads its subject,
     * price and agreement fields.
     */
    private AutoRenewal autoRenewal;

    public VipGoods vipGoods;
    /**
     * Monthly and yearly prices come from the intent and are shown as the original price in the
     * close dialog, chosen by the agreement subject.
     */
    public int monthlyPrice;//月度价格
    public int yearlyPrice;//年度价格


    @Override
    protected AutoRenewalPresenter createPresenter() {
        return new AutoRenewalPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityAutoRenewalBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
        deviceId = AppUtils.getDeviceId(mContext.getApplicationContext());

        //接受传参
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            // Values are read by key from the extras; without them the goods stay null and the
            // card is not shown.
            vipGoods = (VipGoods) extras.getSerializable("super_good");
            monthlyPrice = extras.getInt("monthly_price");
            yearlyPrice = extras.getInt("yearly_price");
        }

        initViews();
        setupClickListeners();

        // 获取自动续费数据
        deviceId = AppUtils.getDeviceId(mContext.getApplicationContext());
        // The answer arrives in onAutoRenewalLoaded, which switches between the empty and renewal
        // layouts.
        mPresenter.getAutoRenewalList(userId, deviceId);
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        setWin4TransparentStatusBar();

        setHeaderBack();
        setHeaderTitle("自动续费管理");

        //默认展示会员情况
        if (vipGoods != null) {
            // The card is fixed to the yearly label; the selection marker, tag and description are
            // hidden, and the amounts come from the passed goods.
            binding.layoutVipGoods.getRoot().setVisibility(View.VISIBLE);
            binding.layoutVipGoods.viewSelected.setVisibility(View.GONE);
            binding.layoutVipGoods.layoutPrice.setVisibility(View.VISIBLE);

            binding.layoutVipGoods.layoutCardInfo.setVisibility(View.VISIBLE);
            binding.layoutVipGoods.tvCardName.setText("年卡");
            binding.layoutVipGoods.tvPriceUnit.setText("/年");
            binding.layoutVipGoods.tvTag.setVisibility(View.GONE);
            binding.layoutVipGoods.tvDesc.setVisibility(View.GONE);
            binding.layoutVipGoods.tvPrice.setText(vipGoods.amount + "");
            binding.layoutVipGoods.tvOldPrice.setText("￥" + vipGoods.amount_old + "");
            // setFlags replaces all paint flags, so the old price is drawn anti-aliased with a
            // strike-through line.
            binding.layoutVipGoods.tvOldPrice.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    /**
     * 设置点击监听器
     */
    private void setupClickListeners() {
        // 返回成功结果并关闭页面
        binding.layoutVipGoods.btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller receives RESULT_OK when the user presses done.
                setResult(Activity.RESULT_OK);
                finish();
            }
        });

        // 关闭自动续费按钮
        binding.btnCloseRenewal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPayDialog();
                // 记录点击事件
                EventTracker.track(mContext, TrackEvents.AUTO_RENEWAL_CLOSE_CLICK, "自动续费管理-关闭自动续费点击");
            }
        });
    }

    /**
     * 显示关闭自动续费对话框
     */
    private void showPayDialog() {
        // Both prices stay 0 when the subject contains neither 月 nor 年. The month check runs
        // first, so a subject with 月 and next_money "19.9" gives itemPrice 19, since the cast
        // truncates, and itemOldPrice monthlyPrice.
        int itemPrice = 0;
        int itemOldPrice = 0;

        if (autoRenewal.subject.contains("月")) {
            itemPrice = (int) Double.parseDouble(autoRenewal.next_money);
            itemOldPrice = monthlyPrice;
        } else if (autoRenewal.subject.contains("年")) {
            itemPrice = (int) Double.parseDouble(autoRenewal.next_money);
            itemOldPrice = yearlyPrice;
        }

        payDialog = DialogUtils.createCloseRenewalDialog(this, itemPrice, itemOldPrice, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String token = PrefsHolder.userPrefs.getString("user_token", "");
                // Sends the token, the agreement id, an MD5 hex of agreement_info followed by the
                // decimal userId (for example agreement_info + "42"), and the device id. The
                // dialog closes at once, without waiting for the presenter's reply.
                mPresenter.closeAutoRenewal(token, autoRenewal.agreement_oid, Md5Util.md5Hex(autoRenewal.agreement_info + userId), deviceId);
                payDialog.dismiss();
            }
        });
        payDialog.show();
    }

    /**
     * 显示确认对话框
     * @param success 是否请求成功
     */
    private void showConfirmDialog(final boolean success) {
        // The final flag lets the listener choose: on success it reloads the list so the view
        // shows the new state, and on failure it opens customer service.
        confirmDialog = DialogUtils.createResultDialog(this, success, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                if (success) {
                    mPresenter.getAutoRenewalList(userId, deviceId);
                } else {
                    IntentHelper.openCustomerService(mContext);
                }
            }
        });
        confirmDialog.show();
    }


    @Override
    public void onRequestSuccess(String bean) {
        // The bean is not read; any success callback just opens the success result dialog.
        showConfirmDialog(true);
    }

    @Override
    public void onRequestFailed(Throwable throwable) {
        showConfirmDialog(false);
    }

    @Override
    public void onAutoRenewalLoaded(ArrayList<AutoRenewal> data) {
        // Only the first agreement is displayed; a null or empty list shows the empty layout.
        if (data != null && data.size() > 0) {
            autoRenewal = data.get(0);
            binding.layoutEmpty.setVisibility(View.GONE);
            binding.layoutRenewal.setVisibility(View.VISIBLE);

            // Only the guide category swaps the icon and name; other categories keep the layout's
            // defaults.
            if (autoRenewal.category.equals("guide")) {
                binding.ivVipIcon.setImageResource(R.drawable.guide_vip_icon);
                binding.tvVipName.setText("临床指南VIP");
            }
            // next_time fills both the expiry line and the next charge date.
            binding.tvExpireTime.setText("有效期至" + autoRenewal.next_time);
            binding.tvSubject.setText(autoRenewal.subject);
            binding.tvNextMoney.setText("￥" + autoRenewal.next_money);
            binding.tvNextTime.setText(autoRenewal.next_time);
            binding.tvPayChannel.setText(autoRenewal.pay_channel);

        } else {
            binding.layoutEmpty.setVisibility(View.VISIBLE);
            binding.layoutRenewal.setVisibility(View.GONE);
        }
    }

}

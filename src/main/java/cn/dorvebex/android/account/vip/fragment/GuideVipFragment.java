/*
 * Shows the guide membership goods, works out the price to pay after coupon and maili deductions,
 * and places orders whose payment runs through Pingpp. onCreateView wires the agreement links and
 * click handlers, then starts UserInfoTask and GuideGoodsTask. GuideGoodsTask fills guideGoods,
 * resets selectedIndex to 0, and redraws the list, coupon hint and price view; refreshVipState
 * then calls loadDrugGoods, whose DrugGoodsTask fills the combo card. The pay button either
 * re-checks the maili balance through UserInfoTask or goes straight to OrderTask. OrderTask then
 * opens a Pingpp payment, answered in onActivityResult, or polls PayStatusTask; each success shows
 * a dialog and reloads. Fields such as guideGoods, selectedIndex, payType, convertMaili and
 * subject are shared by click handlers and task callbacks.
 */
package cn.dorvebex.android.account.vip.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.account.view.ViewPagerForScrollView;
import cn.dorvebex.android.account.vip.activity.VipCenterActivity;
import cn.dorvebex.android.account.vip.model.VipGoods;
import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.api.VipApi;
import cn.dorvebex.android.base.BaseFragment;
import cn.dorvebex.android.learning.adapter.CommentListRecyclerAdapter;

import com.pingplusplus.android.Pingpp;

import cn.dorvebex.android.analytics.TrackEvents;

import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.AppUtils;
import cn.dorvebex.android.common.util.DateUtil2;
import cn.dorvebex.android.common.util.DialogUtils;
import cn.dorvebex.android.analytics.EventTracker;
import cn.dorvebex.android.common.util.IntentHelper;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.ToastUtil;

import java.text.ParseException;
import java.util.ArrayList;

import cn.dorvebex.android.common.util.error.MessageType;

import cn.dorvebex.android.databinding.GuideVipBinding;
import cn.dorvebex.android.databinding.VipDiscountDialogBinding;
import cn.dorvebex.android.databinding.VipDialogBinding;
import cn.dorvebex.android.databinding.VipGoodsItemBinding;

import cn.dorvebex.android.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.dorvebex.android.intent.LoginHelper;

/**
 * Task callbacks and click handlers run on the main thread and write the fields below; only
 * doInBackground runs off it, and it reads token, resourceId, resourceType and payType.
 */
public class GuideVipFragment extends BaseFragment {

    /**
     * Assigned in onCreateView; every view access goes through it, so no method that touches views
     * may run before onCreateView.
     */
    private GuideVipBinding binding;
    /**
     * The host activity, captured in onCreateView and handed to every task constructor.
     */
    private Context context;

    /**
     * Comes from the one-argument constructor or, when that left it null, from a
     * ViewPagerForScrollView container in onCreateView; the page root is registered with it under
     * the "position" argument.
     */
    private ViewPagerForScrollView pager;

    /**
     * resourceId and resourceType come from the fragment arguments and are sent with both the
     * goods request and order creation.
     */
    private long resourceId;
    private int resourceType;

    /**
     * Each task handle is cancelled before it is replaced, so at most one task of each kind is
     * referenced; onDestroy cancels every non-null handle and clears it.
     */
    private UserInfoTask userInfoTask;
    private GuideGoodsTask guideGoodsTask;
    private DrugGoodsTask drugGoodsTask;
    private ComboOrderTask comboOrderTask;
    private OrderTask orderTask;
    private PayStatusTask payStatusTask;
    /**
     * Read from preferences in onCreateView and read again when a result code of 21 arrives;
     * UserInfoTask sends whatever value it holds when it runs.
     */
    private String token;

    /**
     * Both flags start true and are recomputed only by refreshVipState, which skips the guide
     * check when the drug membership counts as expired.
     */
    private boolean guideVipExpired = true;
    private boolean drugVipExpired = true;
    /**
     * Filled by DrugGoodsTask; the monthly combo uses the first entry and the yearly combo uses
     * the last, so the order of the response matters.
     */
    private ArrayList<VipGoods> drugGoods = new ArrayList<>();
    /**
     * Set to the last drug goods each time the yearly combo card is shown; otherwise it keeps an
     * empty VipGoods.
     */
    public VipGoods yearDrugGoods = new VipGoods();

    /**
     * Replaced wholesale by GuideGoodsTask; the list views, the price view and the pay button all
     * index it with selectedIndex.
     */
    private ArrayList<VipGoods> guideGoods = new ArrayList<>();
    /**
     * Reset to 0 on every goods load and set by item clicks; readers guard only against an empty
     * list, so it must stay below guideGoods.size().
     */
    private int selectedIndex = 0;
    /**
     * Either "alipay" or "wechat", kept in step with the pay-way checkboxes; updatePriceView
     * resets it to "alipay" through performClick each time it runs.
     */
    private String payType = "alipay";
    /**
     * Set while rendering from non-consign goods of length 1 and 12 (the last match wins);
     * updatePriceView uses monthlyPrice to work out the saving, so the list must be rendered
     * first.
     */
    public int monthlyPrice;
    public int yearlyPrice;
    /**
     * Maili balance from the "user_account_gold" field of the user info; it appears in the maili
     * hint and gates the auto-order in UserInfoTask.
     */
    private int goldAmount;
    /**
     * The maili cost of the selected goods as of the last updatePriceView call; the pay button
     * reads this cached value.
     */
    private int convertMaili;
    /**
     * Set only when the selected goods has amount_old above amount, so a goods without a coupon
     * leaves the earlier figure in place for the dialog.
     */
    private int couponAmount;
    /**
     * Holds only the coupon dialog; the payment-success dialog is a local.
     */
    private Dialog dialog;

    /**
     * Label shown in the success dialog, set by the pay and combo buttons before their orders come
     * back.
     */
    private String subject = "";
    /**
     * Taken from the "order_no" field of order and combo-order responses.
     */
    private String orderNo = "";

    /**
     * Reads the drug and then the guide membership from preferences and records whether each has
     * expired; every path ends in loadDrugGoods.
     */
    private void refreshVipState() {

        // 药品会员
        int drugVipState = PrefsHolder.userPrefs.getInt("user_drug_vip_state", 0);
        // Only state 1 leads to an end-time check; any other value, including the default 0 when
        // the key is missing, counts as expired.
        if (drugVipState == 1) {
            String drugVipEndTime = PrefsHolder.userPrefs.getString("user_drug_vip_end_time",
                    "");
            try {
                // A value of ten characters or fewer is taken as a date only, and " 00:00:00" is
                // appended so it parses as midnight; toMillis is divided by 1000 because isExpired
                // takes seconds.
                if (drugVipEndTime.length() > 10) {
                    drugVipExpired = DateUtil2.isExpired(DateUtil2.toMillis(drugVipEndTime) / 1000);
                } else {
                    drugVipExpired = DateUtil2.isExpired(DateUtil2.toMillis(drugVipEndTime
                            + " 00:00:00") / 1000);
                }
            } catch (ParseException e) {
                // The unchecked exception reaches the catch-all in GuideGoodsTask.onPostExecute,
                // the only caller, which shows its message as a toast.
                throw new RuntimeException(e);
            }
        } else {
            drugVipExpired = true;
        }
        // 药品会员已经到期
        if (drugVipExpired == true) {
            loadDrugGoods();
            return;
        }

        // 指南会员
        int vipState = PrefsHolder.userPrefs.getInt("user_guide_vip_state", 0);
        if (vipState == 1) {
            String guideVipEndTime = PrefsHolder.userPrefs.getString("user_guide_vip_end_time",
                    "");
            try {
                if (guideVipEndTime.length() > 10) {
                    guideVipExpired = DateUtil2.isExpired(DateUtil2.toMillis(guideVipEndTime) / 1000);
                } else {
                    guideVipExpired = DateUtil2.isExpired(DateUtil2.toMillis(guideVipEndTime
                            + " 00:00:00") / 1000);
                }
            } catch (ParseException e) {
                throw new RuntimeException(e);
            }
        } else {
            guideVipExpired = true;
        }
        // 指南会员到期
        if (guideVipExpired == true) {
            // Both outcomes of the guide check end in loadDrugGoods, just like the drug-expired
            // path.
            loadDrugGoods();
            return;
        }

        loadDrugGoods();
    }

    // 显示优惠券信息
    private void updateCouponHint() {
        // Starts from hidden so a coupon row left by a previous selection disappears when the new
        // goods has no coupon.
        binding.layoutCoupon.setVisibility(View.GONE);
        binding.tvCouponSaved.setVisibility(View.GONE);

        // Assumes the host is VipCenterActivity; with an empty userName no coupon row is shown at
        // all.
        if (TextUtils.isEmpty(((VipCenterActivity) getActivity()).userName)) {
            return;
        }

        if (guideGoods.size() == 0) {
            return;
        }
        // A coupon is inferred from the price drop, e.g. amount_old 198 and amount 168 give
        // couponAmount 30 and the label "已减￥30".
        int oldAmount = guideGoods.get(selectedIndex).amount_old;
        int newAmount = guideGoods.get(selectedIndex).amount;
        // 应用优惠券
        if (oldAmount > newAmount) {
            couponAmount = oldAmount - newAmount;
            binding.layoutDiscount.setVisibility(View.VISIBLE);
            binding.layoutCoupon.setVisibility(View.VISIBLE);
            binding.tvCouponSaved.setVisibility(View.VISIBLE);
            binding.tvCouponAmount.setText("已减￥" + couponAmount);
        }
    }

    /**
     * Refreshes the pay button, the discount and saving labels, and which of the maili, renewal
     * and coupon rows show, for guideGoods[selectedIndex]; any exception, such as an empty list,
     * is swallowed and leaves the views as they were.
     */
    private void updatePriceView() {
        // 判断是否有选中商品
        try {
            VipGoods vipGoods = guideGoods.get(selectedIndex);
            // 支持麦粒兑换的商品
            convertMaili = vipGoods.convert_maili;
            int goodsReduceAmount;
            // The maili price applies only when the box is ticked, the goods mode is "single" and
            // the goods has a positive maili cost.
            if (binding.cbUseMaili.isChecked()
                    && vipGoods.mode.equals("single")
                    && convertMaili > 0) {
                binding.tvPayPrice.setText("立即开通 ￥" + vipGoods.convert_price + " ");
                binding.tvMailiHint.setTextColor(getResources().getColor(R.color.TEXT_PRIMARY));
                // 麦粒全额抵扣时优惠为原价
                goodsReduceAmount = vipGoods.amount_old;
                // 需要其他支付方式支付差额
                if (vipGoods.convert_price > 0) {
                    // The two terms reduce to amount_old - convert_price, e.g. 198 - 168 + (168 -
                    // 100) = 98; with convert_price 0 the line is skipped and the whole amount_old
                    // counts as the discount.
                    goodsReduceAmount = vipGoods.amount_old - vipGoods.amount + (vipGoods.amount - vipGoods.convert_price);
                }
            } else {
                binding.tvPayPrice.setText("立即开通 ￥" + vipGoods.amount + " ");
                binding.tvMailiHint.setTextColor(getResources().getColor(R.color.TEXT_NORMAL));
                // Without maili the discount is only the price drop, e.g. 198 - 168 = 30.
                goodsReduceAmount = vipGoods.amount_old - vipGoods.amount;
            }
            if (goodsReduceAmount > 0) {
                binding.tvDiscount.setText("(优惠" + goodsReduceAmount + ")");
            } else {
                binding.tvDiscount.setText("");
            }
            // The saving is set against paying monthlyPrice each month, e.g. 30 × 12 - 298 = 62
            // gives "(已省62)"; a zero or negative result clears the label.
            int amplify = (int) Math.floor(monthlyPrice * vipGoods.length - vipGoods.amount);
            if (amplify > 0) {
                binding.tvSaved.setText("(已省" + amplify + ")");
            } else {
                binding.tvSaved.setText("");
            }
            // performClick runs the alipay row handler, which sets payType to "alipay" and ticks
            // its box, so a wechat choice is undone on every refresh.
            binding.layoutPayWay.getRoot().setVisibility(View.VISIBLE);
            binding.layoutPayWay.layoutAlipay.performClick();
            // 在完全使用麦粒无需选择支付方式
            if (convertMaili > 0 && !vipGoods.mode.equals("consign")) {
                binding.layoutDiscount.setVisibility(View.VISIBLE);
                binding.layoutMaili.setVisibility(View.VISIBLE);
                binding.layoutConsign.setVisibility(View.GONE);
                binding.tvAgreement.setVisibility(View.VISIBLE);
                binding.tvConsignAgreement.setVisibility(View.GONE);

                // The highlight covers text1, found as the tail of text2; e.g. amount 168 and
                // convert_price 100 give "抵现68元".
                String text1 = "抵现" + (vipGoods.amount - vipGoods.convert_price) + "元";
                String text2 = "您的账户中有" + goldAmount + "麦粒，可以使用" + convertMaili + "麦粒" + text1;
                SpannableStringBuilder ssb = new SpannableStringBuilder(text2);
                ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.TEXT_HIGHLIGHT));
                ssb.setSpan(span, text2.length() - text1.length(), text2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                binding.tvMailiHint.setText(ssb);
            } else if (vipGoods.mode.equals("consign")) {
                // 连续包年，包月需要展示
                binding.layoutDiscount.setVisibility(View.GONE);
                // Consign goods hide the discount block and the pay-way row and show the renewal
                // agreement, and payType is fixed to "alipay" for them.
                binding.layoutConsign.setVisibility(View.VISIBLE);
                // 只有支付宝支付
                payType = "alipay";
                binding.tvAgreement.setVisibility(View.GONE);
                binding.tvConsignAgreement.setVisibility(View.VISIBLE);
                SpannableStringBuilder ssb = null;
                if (vipGoods.length == 1) {
                    ssb = new SpannableStringBuilder("每月自动续费" + vipGoods.amount + "元，可随时在支付宝取消");
                } else {
                    // For any length other than 1 the renewal amount is fixed text rather than
                    // taken from vipGoods.
                    ssb = new SpannableStringBuilder("次年自动续费158元，可随时在支付宝取消");
                }
                ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.TEXT_HIGHLIGHT));
                // Indices 2 to 6 cover the four characters after the two-character prefix, and
                // both texts share that layout.
                ssb.setSpan(span, 2, 6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                binding.tvRenewalHint.setText(ssb);
                binding.layoutPayWay.getRoot().setVisibility(View.GONE);
            } else {
                // 应用优惠券
                if (binding.layoutCoupon.getVisibility() == View.GONE) {
                    // With no coupon the whole discount block hides; with a coupon it stays, and
                    // only the saved label and the maili row hide.
                    binding.layoutDiscount.setVisibility(View.GONE);
                } else {
                    binding.tvCouponSaved.setVisibility(View.GONE);
                    binding.layoutMaili.setVisibility(View.GONE);
                }
                binding.layoutConsign.setVisibility(View.GONE);
                binding.tvAgreement.setVisibility(View.VISIBLE);
                binding.tvConsignAgreement.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Cancels any pending order so only the newest request can reach onPostExecute; convertFlag is
     * "Y" for maili orders and "N" otherwise.
     */
    private void createOrder(int goodsId, int price, String convertChannel, String convertFlag, int maili) {

        if (orderTask != null) {
            orderTask.cancel(true);
        }
        orderTask = new OrderTask(context, goodsId, price, convertChannel, convertFlag, maili);
        orderTask.execute();
    }

    /**
     * Rebuilds every item view from guideGoods; item clicks call it again to restyle the
     * selection, and it also sets monthlyPrice and yearlyPrice as it goes.
     */
    private void renderGoodsList() {

        binding.layoutGoods.removeAllViews();
        for (int i = 0; i < guideGoods.size(); i++) {
            final int position = i;
            // Inflated without a parent and attached by addView below, so layoutGoods owns each
            // item root.
            final VipGoodsItemBinding itemBinding = VipGoodsItemBinding.inflate(LayoutInflater.from(context),
                    null, false);
            itemBinding.layoutItem.setBackgroundResource(R.drawable.item_background);
            // setFlags replaces the paint flags, so anti-aliasing is kept alongside the
            // strike-through.
            itemBinding.tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

            VipGoods vipGoods = guideGoods.get(i);

            // 商品中月价格
            if (vipGoods.length == 1 && !vipGoods.mode.equals("consign")) {
                // Consign goods are left out, so an auto-renew price never becomes the base for
                // the saving.
                monthlyPrice = vipGoods.amount;
            }
            // 商品中年价格
            if (vipGoods.length == 12 && !vipGoods.mode.equals("consign")) {
                yearlyPrice = vipGoods.amount;
                itemBinding.tvRecommendTag.setVisibility(View.VISIBLE);
            } else {
                itemBinding.tvRecommendTag.setVisibility(View.GONE);
            }

            if (vipGoods.mode.equals("consign")) {
                itemBinding.tvAutoRenewTag.setVisibility(View.VISIBLE);
                if (vipGoods.length == 1) {
                    itemBinding.tvPriceDesc.setText("每月自动扣费");
                } else {
                    itemBinding.tvPriceDesc.setText("每年自动扣费");
                }
            } else if (vipGoods.type.equals("buy")) {
                // Goods of type "buy" get a fixed description in place of a per-month figure.
                itemBinding.tvAutoRenewTag.setVisibility(View.GONE);
                itemBinding.tvPriceDesc.setText("购买指定指南");
            } else {
                itemBinding.tvAutoRenewTag.setVisibility(View.GONE);
                // Integer division runs before floor, e.g. 298 / 12 gives 24 and "折合￥24/月"; this
                // local hides the field of the same name.
                int goodsLength = vipGoods.length;
                if (goodsLength > 1) {
                    int monthlyPrice = (int) Math.floor(vipGoods.amount / goodsLength);
                    itemBinding.tvPriceDesc.setText("折合￥" + monthlyPrice + "/月");
                } else {
                    itemBinding.tvPriceDesc.setText("");
                }
            }

            // 显示优惠标签
            if (vipGoods.discount == 1) {
                itemBinding.tvDiscountTag.setVisibility(View.VISIBLE);
            } else {
                itemBinding.tvDiscountTag.setVisibility(View.GONE);
            }
            // 显示原价（与当前金额有差异，原价也不等于0和1元）
            if (vipGoods.discount == 1
                    && vipGoods.amount_old > 1
                    && vipGoods.amount != vipGoods.amount_old) {
                // The old price shows only for discounted goods whose amount_old is above 1 and
                // differs from amount.
                itemBinding.tvOldPrice.setVisibility(View.VISIBLE);
            } else {
                itemBinding.tvOldPrice.setVisibility(View.GONE);
            }
            itemBinding.tvSubject.setText(vipGoods.subject);
            itemBinding.tvPrice.setText("" + vipGoods.amount);
            itemBinding.tvOldPrice.setText("" + vipGoods.amount_old);

            // Each item handler captures its own position, so selection doesn't depend on how the
            // list looked when it was drawn.
            itemBinding.layoutItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // updateCouponHint must run before updatePriceView, whose last branch reads
                    // the coupon row's visibility; loadDrugGoods then matches the combo card to
                    // the new length.
                    selectedIndex = position;
                    itemBinding.layoutItem.setSelected(true);

                    // 更新按钮样式
                    renderGoodsList();
                    // 更新优惠提示
                    updateCouponHint();
                    updatePriceView();
                    // 重新匹配药品会员
                    loadDrugGoods();
                }
            });
            binding.layoutGoods.addView(itemBinding.getRoot());
            // Selected styling is applied on every rebuild, so after a reload the first item shows
            // as selected.
            if (i == selectedIndex) {
                itemBinding.layoutItem.setSelected(true);
                itemBinding.tvPriceDesc.setTextColor(getResources().getColor(R.color.TEXT_SELECTED));
                itemBinding.tvOldPrice.setTextColor(getResources().getColor(R.color.TEXT_SELECTED));
            } else {
                itemBinding.layoutItem.setSelected(false);
                itemBinding.tvPriceDesc.setTextColor(getResources().getColor(R.color.TEXT_NORMAL));
                itemBinding.tvOldPrice.setTextColor(getResources().getColor(R.color.TEXT_NORMAL));
            }
        }
    }

    /**
     * Binds the coupon row, the maili box, the pay and combo buttons, and the two pay-way rows.
     */
    private void bindClickListeners() {
        // 应用的优惠券金额
        binding.layoutCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCouponDialog();
            }
        });

        // 选择使用麦粒
        binding.cbUseMaili.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updatePriceView();
            }
        });

        // 立即开通
        binding.btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens until the goods have loaded.
                if (guideGoods.size() == 0) {
                    return;
                }
                // Reads the same selectedIndex that updatePriceView last used, together with the
                // cached convertMaili.
                final VipGoods vipGoods = guideGoods.get(selectedIndex);

                // The agreement box must be ticked before any order path starts.
                if (!binding.cbAgreement.isChecked()) {
                    ToastUtil.show(context, "请先同意《会员服务协议》");
                    return;
                }

                // 使用麦粒全额抵扣
                if (binding.cbUseMaili.isChecked()
                        && vipGoods.convert_price == 0
                        && vipGoods.mode.equals("single")
                        && convertMaili > 0) {
                    // Full maili payment (convert_price 0) re-checks the balance first;
                    // UserInfoTask orders only when the refreshed goldAmount covers convertMaili,
                    // and sends convert_channel_id in place of the goods id.
                    if (userInfoTask != null) {
                        userInfoTask.cancel(true);
                    }
                    userInfoTask = new UserInfoTask(true, vipGoods.convert_channel_id, vipGoods.convert_price, "maili", "Y", convertMaili);
                    userInfoTask.execute();
                } else if (binding.cbUseMaili.isChecked()
                        && vipGoods.mode.equals("single")
                        && convertMaili > 0) {
                    // 使用麦粒抵扣，差额通过选中的支付方式支付
                    if (userInfoTask != null) {
                        userInfoTask.cancel(true);
                    }
                    // Partial maili payment sends the same check with payType as the channel, so
                    // the remainder goes through the normal payment in OrderTask.
                    userInfoTask = new UserInfoTask(true, vipGoods.convert_channel_id, vipGoods.convert_price, payType, "Y", convertMaili);
                    userInfoTask.execute();
                } else {
                    // Plain purchase orders the goods id at its current amount with flag "N" and
                    // no maili.
                    createOrder(vipGoods.id, vipGoods.amount, payType, "N", 0);
                }
                // sensors
                if (vipGoods.mode.equals("consign") && vipGoods.length == 1) {
                    // subject is set after the order request starts but before its async reply, so
                    // the success dialog sees it; lengths not listed keep the previous subject.
                    subject = "连续包月临床指南会员";
                } else if (vipGoods.mode.equals("consign") && vipGoods.length == 12) {
                    subject = "连续包年临床指南会员";
                } else if (vipGoods.type.equals("buy")) {
                    subject = "单篇指南";
                } else if (vipGoods.length == 1) {
                    subject = "1个月临床指南会员";
                } else if (vipGoods.length == 3) {
                    subject = "3个月临床指南会员";
                } else if (vipGoods.length == 6) {
                    subject = "6个月临床指南会员";
                } else if (vipGoods.length == 12) {
                    subject = "1年临床指南会员";
                }
                // The tracked detail is the goods' own subject, not the label chosen above.
                EventTracker.track(context, TrackEvents.GUIDE_BUY_NOW, "会员中心-指南会员-立即开通",
                        "detail", vipGoods.subject);
            }
        });

        // 同时购买药品
        final View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The combo needs both lists; only guide lengths 1 and 12 place an order, using
                // the first and the last drug goods, and the event is tracked either way.
                if (guideGoods.size() == 0 || drugGoods.size() == 0) {
                    return;
                }
                if (guideGoods.get(selectedIndex).length == 1) {
                    subject = "1个月临床指南+用药参考会员";
                    comboOrderTask = new ComboOrderTask(context, drugGoods.get(0).id, drugGoods.get(0).amount);
                    comboOrderTask.execute();
                } else if (guideGoods.get(selectedIndex).length == 12) {
                    subject = "1年临床指南+用药参考会员+知识库会员";
                    // The yearly combo orders the last drug goods, matching the card DrugGoodsTask
                    // shows for length 12.
                    comboOrderTask = new ComboOrderTask(context, drugGoods.get(drugGoods.size() - 1).id, drugGoods.get(drugGoods.size() - 1).amount);
                    comboOrderTask.execute();
                }
                // sensors
                EventTracker.track(context, TrackEvents.GUIDE_PLUS_VIP, "会员中心-指南会员-指南+用药+知识库联合VIP",
                        "detail", subject);
            }
        };
        binding.layoutCombo.btnBuyCombo.setOnClickListener(listener);

        // Each pay-way row sets payType and ticks its own box while clearing the other, so exactly
        // one stays ticked.
        binding.layoutPayWay.layoutAlipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payType = "alipay";
                binding.layoutPayWay.cbAlipay.setChecked(true);
                binding.layoutPayWay.cbWechat.setChecked(false);
            }
        });
        binding.layoutPayWay.layoutWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payType = "wechat";
                binding.layoutPayWay.cbWechat.setChecked(true);
                binding.layoutPayWay.cbAlipay.setChecked(false);
            }
        });
    }

    /**
     * Turns the text of both agreement views into tappable links from a fixed offset; the texts in
     * the layout must be long enough for these offsets.
     */
    private void setupPrivacyLinks() {
        // 添加隐私协议地址
        CommentListRecyclerAdapter.NoUnderlineSpan txt1 = new CommentListRecyclerAdapter.NoUnderlineSpan();
        // The link span runs from offset 5 to the end, so the layout text must be longer than five
        // characters.
        String s = binding.tvAgreement.getText().toString();
        int pos = 5;
        SpannableStringBuilder ssb = new SpannableStringBuilder(s);
        // createWebIntent may return null, which is checked before starting the activity.
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = IntentHelper.createWebIntent(context, "https://m.clinic-portal.example/nsp/privacy.php?id=80", "GuideVipFragment");
                if (intent != null) {
                    startActivity(intent);
                }
            }
        }, pos, s.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        ssb.setSpan(txt1, pos, s.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.TEXT_LINK)), pos, s.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // LinkMovementMethod is needed for ClickableSpan to receive taps on a TextView.
        binding.tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        binding.tvAgreement.setText(ssb);

        // 连续包月协议链接
        CommentListRecyclerAdapter.NoUnderlineSpan t = new CommentListRecyclerAdapter.NoUnderlineSpan();
        // The renewal text holds two links, offsets 5 to 13 and 13 to the end, so it must be at
        // least 13 characters long.
        String s2 = binding.tvConsignAgreement.getText().toString();
        int p = 5;
        SpannableStringBuilder ssb2 = new SpannableStringBuilder(s2);
        ssb2.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = IntentHelper.createWebIntent(context, "https://m.clinic-portal.example/nsp/privacy.php?id=80", "GuideVipFragment");
                if (intent != null) {
                    startActivity(intent);
                }
            }
        }, p, 13, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // The second link opens a different page id from the first.
        ssb2.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = IntentHelper.createWebIntent(context, "https://m.clinic-portal.example/nsp/privacy.php?id=19", "GuideVipFragment");
                if (intent != null) {
                    startActivity(intent);
                }
            }
        }, 13, s2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ssb2.setSpan(t, p, s2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ssb2.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.TEXT_LINK)), p, s2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        binding.tvConsignAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        binding.tvConsignAgreement.setText(ssb2);

        binding.layoutPayWay.cbAlipay.setButtonDrawable(R.drawable.checkbox_button);
        binding.layoutPayWay.cbWechat.setButtonDrawable(R.drawable.checkbox_button);
    }

    /**
     * Position, resource id and type go into the arguments bundle so they survive recreation; the
     * pager is passed only through the constructor.
     */
    public static GuideVipFragment newInstance(ViewPagerForScrollView pager, int poistion, long resourceId, int resourceType) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", poistion);
        bundle.putLong("resource_id", resourceId);
        bundle.putInt("resource_type", resourceType);
        // When the system recreates the fragment it uses the no-argument constructor, and
        // onCreateView then recovers the pager from its container.
        GuideVipFragment guideVipFragment = new GuideVipFragment(pager);
        guideVipFragment.setArguments(bundle);
        return guideVipFragment;
    }

    /**
     * Android needs a public no-argument constructor to recreate a fragment.
     */
    public GuideVipFragment() {
        super();
    }

    /**
     * Lint's ValidFragment check is suppressed for this extra constructor.
     */
    @SuppressLint("ValidFragment")
    public GuideVipFragment(ViewPagerForScrollView pager) {
        super();
        this.pager = pager;
    }

    /**
     * Only guide goods of length 1 or 12 have a drug combo; other lengths hide the card at once.
     */
    private void loadDrugGoods() {
        if (guideGoods.size() == 0) {
            return;
        }
        // 只有选中指南1年和1个月展示用药
        VipGoods vipGoods = guideGoods.get(selectedIndex);
        // The card is shown only later, by DrugGoodsTask, and only when both goods lists are
        // non-empty.
        if (vipGoods.length == 1 || vipGoods.length == 12) {
            if (drugGoodsTask != null) {
                drugGoodsTask.cancel(true);
            }
            drugGoodsTask = new DrugGoodsTask(context, vipGoods.length);
            drugGoodsTask.execute();
        } else {
            binding.layoutCombo.getRoot().setVisibility(View.GONE);
        }
    }

    /**
     * Gives callers outside the fragment the pay-price view; binding must exist.
     */
    public TextView getPriceView() {
        return binding.tvPayPrice;
    }

    /**
     * Goes through the same agreement and goods checks as a tap on the button.
     */
    public void clickPayButton() {
        binding.btnPay.performClick();
    }

    /**
     * Passing the fragment makes the Pingpp result come back to this fragment's onActivityResult.
     */
    private void pay(String payInfo) {
        Pingpp.createPayment(this, payInfo);
    }

    /**
     * Maps the Pingpp "pay_result" value to a dialog or a toast; with no extras nothing is shown.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //支付页面返回处理
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (data != null && data.getExtras() != null) {
                String result = data.getExtras().getString("pay_result", "");
                String errorMsg = data.getExtras().getString("error_msg", "");
                String extraMsg = data.getExtras().getString("extra_msg", "");
                // Only "success" opens the success dialog, which also reloads user info and goods.
                if (result.equals("success")) {
                    showPaySuccessDialog();
                } else if (result.equals("fail")) {
                    ToastUtil.show(context, "支付失败");
                } else if (result.equals("cancel")) {
                    ToastUtil.show(context, "您已取消支付");
                } else if (result.equals("invalid")) {
                    ToastUtil.show(context, "支付插件未安装");
                } else if (result.equals("unknown")) {
                    ToastUtil.show(context, "app进程异常被杀死");
                } else {
                    ToastUtil.show(context, errorMsg + extraMsg);
                }
            }

        } else if (resultCode == 21) {
            // Any other request finishing with result code 21 re-reads the token, so the next
            // UserInfoTask sends it.
            token = PrefsHolder.userPrefs.getString("user_token", "");
        }
    }

    /**
     * Shows a bottom sheet with the current couponAmount and the activity's userName.
     */
    private void showCouponDialog() {
        // An open dialog is dismissed first, so repeated taps never stack sheets.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        VipDiscountDialogBinding dialogBinding = VipDiscountDialogBinding.inflate(LayoutInflater.from(context), null,
                false);

        dialogBinding.tvAmount.setText("￥" + couponAmount);
        // 添加用户名
        dialogBinding.tvUserName.setText(((VipCenterActivity) getActivity()).userName);
        dialogBinding.tvTitle.setText("限时活动，立减" + couponAmount + "元");

        // "限时活动，立减" is seven characters, so the highlight from index 7 covers the amount and "元",
        // e.g. "30元".
        SpannableStringBuilder ssb = new SpannableStringBuilder(dialogBinding.tvTitle.getText());
        ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.TEXT_HIGHLIGHT));
        ssb.setSpan(span, 7, dialogBinding.tvTitle.getText().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        dialogBinding.tvTitle.setText(ssb);

        dialogBinding.btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        // Full width, bottom gravity and a custom animation make it a bottom sheet.
        dialog = new Dialog(context, R.style.DIALOG_THEME);
        final Window window = dialog.getWindow();
        window.setContentView(dialogBinding.getRoot());
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.DIALOG_ANIMATION);
        dialog.show();
    }

    /**
     * Order matters: binding first, then pager registration, arguments, context and token, because
     * the tasks started below read all of them.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        binding = GuideVipBinding.inflate(inflater, container, false);

        LinearLayout root = binding.getRoot();

        // When the pager wasn't passed in, as after recreation, the container is used if it is a
        // ViewPagerForScrollView.
        if (pager == null && container instanceof ViewPagerForScrollView) {
            pager = (ViewPagerForScrollView) container;
        }
        if (pager != null) {
            pager.addPageView(root, getArguments().getInt("position", 0));
        }
        // getArguments must be non-null; newInstance always provides it.
        resourceId = getArguments().getLong("resource_id", 0);
        resourceType = getArguments().getInt("resource_type", 0);

        context = getActivity();
        // Read before UserInfoTask starts, because that task sends it.
        token = PrefsHolder.userPrefs.getString("user_token", "");
        setupPrivacyLinks();
        bindClickListeners();

        // This plain task has autoPay false, so on success it restarts GuideGoodsTask, cancelling
        // the one started below, and the goods are drawn again once goldAmount is known.
        userInfoTask = new UserInfoTask();
        userInfoTask.execute();

        guideGoodsTask = new GuideGoodsTask(context);
        guideGoodsTask.execute();


        return root;
    }

    /**
     * cancel(true) stops each task's onPostExecute from running, so no callback touches views
     * after destroy.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (userInfoTask != null) {
            userInfoTask.cancel(true);
            userInfoTask = null;
        }
        if (drugGoodsTask != null) {
            drugGoodsTask.cancel(true);
            drugGoodsTask = null;
        }
        if (comboOrderTask != null) {
            comboOrderTask.cancel(true);
            comboOrderTask = null;
        }

        if (guideGoodsTask != null) {
            guideGoodsTask.cancel(true);
            guideGoodsTask = null;
        }

        if (orderTask != null) {
            orderTask.cancel(true);
            orderTask = null;
        }

        if (payStatusTask != null) {
            payStatusTask.cancel(true);
            payStatusTask = null;
        }
    }

    /**
     * Shows the purchase subject in a dialog that can't be closed by tapping outside, then reloads
     * user info and goods to reflect the new membership.
     */
    private void showPaySuccessDialog() {
        final Dialog dialog = DialogUtils.createDialog(context);
        dialog.setCanceledOnTouchOutside(false);

        // This local binding hides the fragment field; the dialog uses its own layout.
        VipDialogBinding binding = VipDialogBinding.inflate(LayoutInflater.from(context), null, false);

        binding.tvSubject.setText(subject);

        binding.btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(binding.getRoot());
        dialog.show();

        // The reloaded user info also restarts GuideGoodsTask, so the goods load runs twice and
        // the first run is cancelled.
        if (userInfoTask != null) {
            userInfoTask.cancel(true);
        }
        userInfoTask = new UserInfoTask();
        userInfoTask.execute();

        if (guideGoodsTask != null) {
            guideGoodsTask.cancel(true);
        }
        guideGoodsTask = new GuideGoodsTask(context);
        guideGoodsTask.execute();
    }

    /**
     * Fetches the user info with the token; with autoPay set it places the stored maili order when
     * the balance covers it, and otherwise reloads the goods.
     */
    class UserInfoTask extends AsyncTask<Object, Integer, String> {
        /**
         * Set in onPreExecute; when offline no request is made and onPostExecute finds an empty
         * result and returns silently.
         */
        private boolean networkAvailable;

        /**
         * Errors are caught in the background and shown from onPostExecute on the main thread.
         */
        private Exception error;

        /**
         * The fields below are filled only by the six-argument constructor and are passed
         * unchanged to createOrder.
         */
        private boolean autoPay;
        private int channelId;
        private int price;
        private String channel;
        private String flag;
        private int maili;

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try {
                // No network means a null result, not an error.
                if (networkAvailable) {
                    result = UserApi.getUserInfo(token);
                }
            } catch (Exception e) {
                error = e;
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            networkAvailable = NetworkUtil.getNetworkType(context) != 0;
        }

        @Override
        protected void onPostExecute(String result) {
            // Errors are shown before the empty check, so a failed request always produces a
            // toast.
            if (error != null) {
                ToastUtil.showError(context, error.getMessage(), MessageType.NET);
                return;
            } else if (TextUtils.isEmpty(result)) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(result);
                // This response uses "err_msg"; a result_code of "20002" logs the user out, and
                // any other message is shown as is.
                String err_msg = jsonObject.optString("err_msg");
                if (!TextUtils.isEmpty(err_msg)) {
                    String result_code = jsonObject.optString("result_code");
                    if (TextUtils.equals(result_code, "20002")) {
                        LoginHelper.logout();
                        ToastUtil.show(context, "登录状态过期，请重新登录");
                    } else {
                        ToastUtil.show(context, err_msg);
                    }
                    return;
                }
                // A missing or empty data object ends quietly without updating goldAmount.
                JSONObject data = jsonObject.optJSONObject("data");
                if (data == null || data.length() == 0) {
                    return;
                }

                // 当前用户麦粒数
                goldAmount = data.optInt("user_account_gold", 0);
                // e.g. maili 500 and a balance of 300 place no order; the goods reload instead and
                // redraw the maili hint with the new balance, and no message explains it.
                if (autoPay && goldAmount >= maili) {
                    createOrder(channelId, price, channel, flag, maili);
                } else {
                    // Reached on every plain reload and whenever the balance is too low.
                    if (guideGoodsTask != null) {
                        guideGoodsTask.cancel(true);
                    }
                    guideGoodsTask = new GuideGoodsTask(context);
                    guideGoodsTask.execute();
                }
            } catch (JSONException e) {
                ToastUtil.showError(context, "网络异常", MessageType.NET);
            }
        }

        /**
         * autoPay stays false, so success only reloads the goods.
         */
        private UserInfoTask() {
        }

        /**
         * channelId is the goods' convert_channel_id, channel is "maili" or the pay type, and flag
         * is "Y".
         */
        private UserInfoTask(boolean b, int channelId, int price, String channel, String flag, int maili) {
            autoPay = b;
            this.channelId = channelId;
            this.price = price;
            this.channel = channel;
            this.flag = flag;
            this.maili = maili;
        }
    }

    /**
     * Loads the guide goods for this user and resource, replaces guideGoods, and redraws the page.
     */
    public class GuideGoodsTask extends AsyncTask<Object, Integer, String> {
        private boolean networkAvailable = false;
        private Context context;

        private Exception error;

        public GuideGoodsTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try {
                if (networkAvailable) {
                    // A non-numeric user_id throws here and is reported as an error; the default
                    // "0" sends id 0.
                    long user_id = Long.valueOf(PrefsHolder.userPrefs.getString("user_id", "0"));
                    String channel = AppUtils.getChannel(context.getApplicationContext());
                    // resourceId and resourceType are read from the fragment when the background
                    // work runs.
                    result = VipApi.getGuideGoods(user_id, channel, resourceId, resourceType);
                }
            } catch (Exception e) {
                error = e;
            }
            return result;
        }

        @Override
        public void onPreExecute() {
            // The loading view shows only when a request will be made, and onPostExecute hides it
            // in every case.
            if (NetworkUtil.getNetworkType(context) == 0) {
                networkAvailable = false;
            } else {
                networkAvailable = true;
                binding.layoutLoading.getRoot().setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPostExecute(String result) {
            // Hidden before any early return, so it never stays on screen.
            binding.layoutLoading.getRoot().setVisibility(View.GONE);
            if (!networkAvailable) {
                return;
            }
            if (error != null) {
                ToastUtil.showError(context, error.getMessage(), MessageType.NET);
                return;
            } else if (TextUtils.isEmpty(result)) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(result);
                // error_msg
                String error_msg = jsonObject.optString("error_msg");
                // This response uses "error_msg"; a message aborts before the list is touched.
                if (!TextUtils.isEmpty(error_msg)) {
                    ToastUtil.show(context, error_msg);
                    return;
                }
                // The list is cleared before parsing, so a reply with no items leaves it empty.
                if (guideGoods != null) {
                    guideGoods.clear();
                }
                JSONArray data = jsonObject.optJSONArray("data");
                if (data != null && data.length() > 0) {
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject json = data.optJSONObject(i);
                        VipGoods goods = new VipGoods(json);
                        guideGoods.add(goods);
                    }
                }
                // Order matters: rendering sets monthlyPrice, the coupon hint sets the row
                // visibility that updatePriceView reads, and refreshVipState finally loads the
                // drug combo.
                if (guideGoods != null && guideGoods.size() > 0) {
                    selectedIndex = 0;
                    renderGoodsList();

                    // 显示优惠提示
                    updateCouponHint();
                    updatePriceView();
                    // 刷新页面内容
                    refreshVipState();
                }

            } catch (Exception e) {
                ToastUtil.show(context, e.getMessage());
            }
        }
    }

    /**
     * Loads drug goods for the given guide length and fills the combo card for the goods selected
     * when the reply arrives.
     */
    public class DrugGoodsTask extends AsyncTask<Object, Integer, String> {
        private boolean networkAvailable = false;
        private Context context;
        /**
         * The guide length (1 or 12) sent to the API.
         */
        private int goodsLength;

        private Exception error;

        public DrugGoodsTask(Context context, int goodsLength) {
            this.context = context;
            this.goodsLength = goodsLength;
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try {
                if (networkAvailable) {
                    long user_id = Long.valueOf(PrefsHolder.userPrefs.getString("user_id", "0"));
                    String channel = AppUtils.getChannel(context.getApplicationContext());
                    // Same user id and channel handling as GuideGoodsTask.
                    result = VipApi.getDrugGoods(user_id, channel, goodsLength);
                }
            } catch (Exception e) {
                error = e;
            }
            return result;
        }

        @Override
        public void onPreExecute() {
            networkAvailable = NetworkUtil.getNetworkType(context) != 0;
        }

        @Override
        public void onPostExecute(String result) {
            if (!networkAvailable) {
                return;
            }
            if (error != null) {
                ToastUtil.showError(context, error.getMessage(), MessageType.NET);
                return;
            } else if (TextUtils.isEmpty(result)) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(result);
                // error_msg
                String error_msg = jsonObject.optString("error_msg");
                if (!TextUtils.isEmpty(error_msg)) {
                    ToastUtil.show(context, error_msg);
                    return;
                }
                if (drugGoods != null) {
                    drugGoods.clear();
                }
                JSONArray data = jsonObject.optJSONArray("data");
                if (data != null && data.length() > 0) {
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject json = data.optJSONObject(i);
                        VipGoods goods = new VipGoods(json);
                        drugGoods.add(goods);
                    }
                }

                // The card stays in its previous state when either list is empty.
                if (drugGoods.size() == 0 || guideGoods.size() == 0) {
                    return;
                }

                binding.layoutCombo.getRoot().setVisibility(View.VISIBLE);

                // The month or year branch follows the current selection, which may differ from
                // the length this task was started with.
                if (guideGoods.get(selectedIndex).length == 1) {
                    binding.layoutCombo.ivKnowledgeIcon.setVisibility(View.INVISIBLE);
                    binding.layoutCombo.tvKnowledgeLabel.setVisibility(View.INVISIBLE);
                    binding.layoutCombo.tvCardType.setText("月卡");
                    binding.layoutCombo.tvCardUnit.setText("/月");
                    binding.layoutCombo.tvExtraLabel.setVisibility(View.VISIBLE);
                    binding.layoutCombo.tvExtraPrice.setVisibility(View.VISIBLE);
                    // The surcharge is drug combo price minus guide price, e.g. 48 - 30 gives
                    // "再+18即享".
                    binding.layoutCombo.tvExtraPrice.setText("再+" + (drugGoods.get(0).amount - guideGoods.get(selectedIndex).amount) + "即享");
                    binding.layoutCombo.tvOldPrice.setText("￥" + drugGoods.get(0).amount_old);
                    binding.layoutCombo.tvPrice.setText("" + drugGoods.get(0).amount);
                } else {
                    binding.layoutCombo.ivKnowledgeIcon.setVisibility(View.VISIBLE);
                    binding.layoutCombo.tvKnowledgeLabel.setVisibility(View.VISIBLE);
                    binding.layoutCombo.tvCardType.setText("年卡");
                    binding.layoutCombo.tvCardUnit.setText("/年");
                    binding.layoutCombo.tvExtraLabel.setVisibility(View.GONE);
                    binding.layoutCombo.tvExtraPrice.setVisibility(View.GONE);
                    binding.layoutCombo.tvExtraPrice.setText("再+" + (drugGoods.get(drugGoods.size() - 1).amount - guideGoods.get(selectedIndex).amount) + "即享");
                    binding.layoutCombo.tvPrice.setText("" + drugGoods.get(drugGoods.size() - 1).amount);
                    // For the yearly card the surcharge text is set but hidden, and the last drug
                    // goods is also stored in yearDrugGoods.
                    binding.layoutCombo.tvOldPrice.setText("￥" + drugGoods.get(drugGoods.size() - 1).amount_old);
                    // 收藏年卡信息
                    yearDrugGoods = drugGoods.get(drugGoods.size() - 1);
                }

                // Striking the old price here covers both branches.
                binding.layoutCombo.tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            } catch (Exception e) {
                ToastUtil.show(context, e.getMessage());
            }
        }
    }

    /**
     * Creates an order on the server; a maili-only order is then confirmed through PayStatusTask,
     * while any other order is paid through Pingpp.
     */
    public class OrderTask extends AsyncTask<Object, Integer, String> {
        private boolean networkAvailable = false;
        private Context context;

        private Exception error;
        /**
         * channelId is the goods id or convert_channel_id, and channel is the payment channel:
         * "maili", "alipay" or "wechat".
         */
        private int channelId;
        private int price;
        private String channel;
        private String flag;
        private int maili;

        public OrderTask(Context context, int channelId, int price, String channel, String flag, int maili) {
            this.context = context;
            this.channelId = channelId;
            this.price = price;
            this.channel = channel;
            this.flag = flag;
            this.maili = maili;
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try {
                if (networkAvailable) {
                    long user_id = Long.valueOf(PrefsHolder.userPrefs.getString("user_id", "0"));
                    // The local channel is the value from AppUtils.getChannel; the payment channel
                    // is this.channel.
                    String networkType = NetworkUtil.getNetworkInfo(context);
                    String channel = AppUtils.getChannel(context.getApplicationContext());
                    // The argument order follows VipApi.createOrder: payment channel, flag and
                    // maili come before the app channel.
                    result = VipApi.createOrder(user_id, channelId, price, this.channel, flag, maili, channel, resourceId, resourceType, networkType);
                }
            } catch (Exception e) {
                error = e;
            }
            return result;
        }

        @Override
        public void onPreExecute() {
            networkAvailable = NetworkUtil.getNetworkType(context) != 0;
        }

        @Override
        public void onPostExecute(String result) {
            if (!networkAvailable) {
                return;
            }
            if (error != null) {
                ToastUtil.showError(context, error.getMessage(), MessageType.NET);
                return;
            } else if (TextUtils.isEmpty(result)) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(result);
                // error_msg
                String error_msg = jsonObject.optString("error_msg");
                if (!TextUtils.isEmpty(error_msg)) {
                    ToastUtil.show(context, error_msg);
                    return;
                }
                // 使用麦粒立即开通
                if (channel.equals("maili") && flag.equals("Y")) {
                    // Only "maili" with flag "Y" has no external payment: the order id from data
                    // is polled through PayStatusTask.
                    JSONObject data = jsonObject.getJSONObject("data");
                    String order_id = data.getString("orderid");
                    // 查询订单状态
                    if (payStatusTask != null) {
                        payStatusTask.cancel(true);
                    }
                    payStatusTask = new PayStatusTask(context, order_id);
                    payStatusTask.execute();
                } else {
                    JSONObject data = jsonObject.getJSONObject("data");
                    // getJSONObject throws if data is not an object, which the catch-all shows as
                    // a toast.
                    orderNo = data.optString("order_no");
                    // Pingpp receives the whole data object serialised back to a string.
                    String payInfo = jsonObject.getString("data");
                    pay(payInfo);
                }
            } catch (Exception e) {
                ToastUtil.show(context, e.getMessage());
            }
        }
    }

    /**
     * Creates a combined guide and drug order for one drug goods and hands its data to Pingpp.
     */
    public class ComboOrderTask extends AsyncTask<Object, Integer, String> {
        private boolean networkAvailable = false;
        private Context context;

        private Exception error;
        private int goodsId;
        private int amount;

        public ComboOrderTask(Context context, int goodsId, int amount) {
            this.context = context;
            this.goodsId = goodsId;
            this.amount = amount;
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try {
                if (networkAvailable) {
                    long user_id = Long.valueOf(PrefsHolder.userPrefs.getString("user_id", "0"));
                    String networkType = NetworkUtil.getNetworkInfo(context);
                    String channel = AppUtils.getChannel(context.getApplicationContext());
                    // payType is read in the background, so it is whatever the pay-way rows hold
                    // when the request runs.
                    result = VipApi.createComboOrder(user_id, goodsId, amount, payType, channel, networkType);
                }
            } catch (Exception e) {
                error = e;
            }
            return result;
        }

        @Override
        public void onPreExecute() {
            networkAvailable = NetworkUtil.getNetworkType(context) != 0;
        }

        @Override
        public void onPostExecute(String result) {
            if (!networkAvailable) {
                return;
            }
            if (error != null) {
                ToastUtil.showError(context, error.getMessage(), MessageType.NET);
                return;
            } else if (TextUtils.isEmpty(result)) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(result);
                // error_msg
                String error_msg = jsonObject.optString("error_msg");
                if (!TextUtils.isEmpty(error_msg)) {
                    ToastUtil.show(context, error_msg);
                    return;
                }

                // Same response handling as the payment path of OrderTask, but pay runs only when
                // the data string is non-empty.
                JSONObject data = jsonObject.getJSONObject("data");
                orderNo = data.optString("order_no");
                String payInfo = jsonObject.getString("data");
                if (!TextUtils.isEmpty(payInfo)) {
                    pay(payInfo);
                }
            } catch (Exception e) {
                ToastUtil.show(context, e.getMessage());
            }
        }
    }

    /**
     * Checks a maili order by id; a reply without error_msg counts as paid.
     */
    public class PayStatusTask extends AsyncTask<Object, Integer, String> {
        private boolean networkAvailable = false;
        private Context context;
        private String orderId;

        private Exception error;

        public PayStatusTask(Context context, String orderId) {
            this.context = context;
            this.orderId = orderId;
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try {
                if (networkAvailable) {
                    long user_id = Long.valueOf(PrefsHolder.userPrefs.getString("user_id", "0"));
                    String channel = AppUtils.getChannel(context.getApplicationContext());
                    // Same user id and channel handling as the other tasks.
                    result = VipApi.checkPayStatus(user_id, orderId, channel);
                }
            } catch (Exception e) {
                error = e;
            }
            return result;
        }

        @Override
        public void onPreExecute() {
            networkAvailable = NetworkUtil.getNetworkType(context) != 0;
        }

        @Override
        public void onPostExecute(String result) {
            if (!networkAvailable) {
                return;
            }
            if (error != null) {
                ToastUtil.showError(context, error.getMessage(), MessageType.NET);
                return;
            } else if (TextUtils.isEmpty(result)) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(result);
                // error_msg
                String error_msg = jsonObject.optString("error_msg");
                if (!TextUtils.isEmpty(error_msg)) {
                    ToastUtil.show(context, error_msg);
                    return;
                }
                ((VipCenterActivity) getActivity()).onResume();
                // After calling the activity's onResume, shows the success dialog, which also
                // reloads user info and goods.
                showPaySuccessDialog();
            } catch (Exception e) {
                ToastUtil.show(context, e.getMessage());
            }
        }
    }
}

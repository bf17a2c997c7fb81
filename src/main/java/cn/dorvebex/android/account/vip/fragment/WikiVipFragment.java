/*
 * Shows the knowledge-base membership plans as one page of a pager and takes the user through
 * buying one. onCreateView registers the page and sets up the agreement links and click handlers.
 * onLazyLoad asks the presenter for plans, which come back through showGoods and are drawn as
 * tappable rows. The pay button, once the agreement box is checked, asks the presenter for an
 * order for the selected plan and pay type. showOrder hands the charge to Pingpp, whose result
 * returns in onActivityResult. goodsList, selectedIndex and payType are shared by these steps.
 */
package cn.dorvebex.android.account.vip.fragment;

import android.graphics.Paint;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.account.view.ViewPagerForScrollView;
import cn.dorvebex.android.account.vip.model.VipGoods;
import cn.dorvebex.android.base.BaseMvpFragment;
import cn.dorvebex.android.learning.adapter.CommentListRecyclerAdapter;

import com.pingplusplus.android.Pingpp;

import e5.ApiErrors;

import cn.dorvebex.android.analytics.TrackEvents;

import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.AppUtils;
import cn.dorvebex.android.analytics.EventTracker;
import cn.dorvebex.android.common.util.IntentHelper;
import cn.dorvebex.android.common.util.DialogUtils;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.ToastUtil;

import java.util.ArrayList;

import l3.WikiVipPresenter;
import l3.WikiVipView;

import cn.dorvebex.android.databinding.FragmentWikiVipBinding;
import cn.dorvebex.android.databinding.VipDialogBinding;
import cn.dorvebex.android.databinding.VipGoodsItemBinding;

import cn.dorvebex.android.R;

/**
 * The presenter built in createPresenter is called for loading and ordering, and it answers
 * through the WikiVipView callbacks below.
 */
public class WikiVipFragment extends BaseMvpFragment<WikiVipPresenter> implements WikiVipView {
    /**
     * Read from preferences in onCreateView and sent with every presenter request.
     */
    public long userId;
    private Context context;
    private FragmentWikiVipBinding binding;

    /**
     * Replaced wholesale by showGoods; selectedIndex indexes into it.
     */
    private ArrayList<VipGoods> goodsList = new ArrayList<>();
    /**
     * Reset to 0 for each non-empty list and changed by tapping a plan row; order, price and
     * success dialog all read the plan at this index.
     */
    private int selectedIndex = 0;
    /**
     * Set by the two pay-type rows and passed as is to createOrder; it starts as "alipay",
     * matching that row.
     */
    private String payType = "alipay";
    private String orderNo = "";

    /**
     * Per-month baseline that updatePriceView multiplies by the plan length to work out the saving
     * shown.
     */
    private int monthlyPrice;

    /**
     * Pager this page adds its root view to; given by the second constructor or taken from the
     * container in onCreateView.
     */
    private ViewPagerForScrollView viewPager;

    /**
     * Used when the framework recreates the fragment; viewPager then stays null until onCreateView
     * takes the container.
     */
    public WikiVipFragment() {
    }

    /**
     * Lint's ValidFragment check flags non-default constructors; a pager passed here is not
     * restored when the framework rebuilds the fragment.
     */
    @SuppressLint("ValidFragment")
    public WikiVipFragment(ViewPagerForScrollView viewPager) {
        this.viewPager = viewPager;
    }

    /**
     * For example newInstance(pager, 1) stores position 1, which onCreateView passes to
     * addPageView.
     */
    public static WikiVipFragment newInstance(ViewPagerForScrollView viewPager, int index) {
        Bundle args = new Bundle();
        args.putInt("position", index);
        WikiVipFragment fragment = new WikiVipFragment(viewPager);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected WikiVipPresenter createPresenter() {
        return new WikiVipPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentWikiVipBinding.inflate(inflater, container, false);
        LinearLayout rootView = binding.getRoot();
        // Registers this page with the pager at the index given in the arguments, or 2 when none
        // was given. A fragment that the framework rebuilt takes the pager it is added to.
        if (viewPager == null) {
            viewPager = (ViewPagerForScrollView) container;
        }
        viewPager.addPageView(rootView, this.getArguments().getInt("position", 2));
        this.context = getActivity();
        // With no saved user id the default "0" gives userId 0.
        userId = Long.valueOf(PrefsHolder.userPrefs.getString("user_id", "0"));
        // Both steps use binding, so they run only after inflation above.
        initAgreementText();
        bindClickListeners();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped so the destroyed view hierarchy is not kept alive by this fragment.
        binding = null;
    }

    @Override
    protected void onLazyLoad() {
        // The request goes out only once both flags from the base class are set; it carries the
        // user and device ids, and the answer arrives in showGoods or onLoadError.
        if (created && lazyLoaded) {
            presenter.loadGoods(userId, AppUtils.getDeviceId(context.getApplicationContext()));
        }
    }

    private void bindClickListeners() {
        binding.payLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is ordered until the agreement box is checked; otherwise only a toast is
                // shown.
                if (!binding.agreementCheckBox.isChecked()) {
                    ToastUtil.show(context, "请先同意《会员服务协议》");
                } else {
                    String deviceId = AppUtils.getDeviceId(context.getApplicationContext());
                    String networkType = NetworkUtil.getNetworkTypeName(context);
                    // The order uses the id and amount of the plan at selectedIndex plus the
                    // current payType; the answer comes back in showOrder or onPayError, and the
                    // click is also tracked with the plan subject.
                    presenter.createOrder(userId, goodsList.get(selectedIndex).id, goodsList.get(selectedIndex).amount, payType, deviceId, networkType);
                    EventTracker.track(context, TrackEvents.EVENT_BUY_CLICK, "会员中心-知识库会员-立即开通", "detail", goodsList.get(selectedIndex).subject);
                }
            }
        });
        binding.payTypeGroup.alipayRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The two rows act as a radio group by hand: each sets payType, checks its own
                // radio and unchecks the other.
                payType = "alipay";
                binding.payTypeGroup.alipayRadio.setChecked(true);
                binding.payTypeGroup.wechatRadio.setChecked(false);
            }
        });
        binding.payTypeGroup.wechatRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payType = "wechat";
                binding.payTypeGroup.wechatRadio.setChecked(true);
                binding.payTypeGroup.alipayRadio.setChecked(false);
            }
        });
    }

    private void initAgreementText() {
        // The links start after the fixed five-character prefix of the text
        CommentListRecyclerAdapter.NoUnderlineSpan span = new CommentListRecyclerAdapter.NoUnderlineSpan();
        String agreementText = binding.agreementText.getText().toString();
        SpannableStringBuilder agreementBuilder = new SpannableStringBuilder(agreementText);
        // Clickable, no-underline and colour spans all cover index 5 to the end; 34 is
        // Spanned.SPAN_INCLUSIVE_INCLUSIVE.
        agreementBuilder.setSpan(
                new ClickableSpan() {
                    @Override
                    public void onClick(View textView) {
                        Intent intent = IntentHelper.createWebIntent(context, "https://m.health-portal.example/nsp/privacy.php?id=80", "GuideVipFragment");
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                }, 5, agreementText.length(), 34);
        agreementBuilder.setSpan(span, 5, agreementText.length(), 34);
        agreementBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.LINK)), 5, agreementText.length(), 34);
        // Without LinkMovementMethod the ClickableSpan would not receive taps.
        binding.agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        binding.agreementText.setText(agreementBuilder);
        CommentListRecyclerAdapter.NoUnderlineSpan span2 = new CommentListRecyclerAdapter.NoUnderlineSpan();
        String privacyText = binding.privacyText.getText().toString();
        SpannableStringBuilder privacyBuilder = new SpannableStringBuilder(privacyText);
        // The privacy text holds two links: 5 to 13 opens the same page as the agreement, 13 to
        // the end opens a second page. With a 20-character text the first covers indices 5 to 12
        // and the second 13 to 19.
        privacyBuilder.setSpan(
                new ClickableSpan() {
                    @Override
                    public void onClick(View textView) {
                        Intent intent = IntentHelper.createWebIntent(context, "https://m.health-portal.example/nsp/privacy.php?id=80", "GuideVipFragment");
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                }, 5, 13, 34);
        privacyBuilder.setSpan(
                new ClickableSpan() {
                    @Override
                    public void onClick(View textView) {
                        Intent intent = IntentHelper.createWebIntent(context, "https://m.health-portal.example/nsp/privacy.php?id=19", "GuideVipFragment");
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                }, 13, privacyText.length(), 34);
        privacyBuilder.setSpan(span2, 5, privacyText.length(), 34);
        privacyBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.LINK)), 5, privacyText.length(), 34);
        binding.privacyText.setMovementMethod(LinkMovementMethod.getInstance());
        binding.privacyText.setText(privacyBuilder);
        binding.payTypeGroup.alipayRadio.setButtonDrawable(R.drawable.radio_button);
        binding.payTypeGroup.wechatRadio.setButtonDrawable(R.drawable.radio_button);
    }

    private void renderGoods() {
        // Every row is rebuilt on each call, from showGoods and from every row tap, so selection
        // colours are always set from selectedIndex.
        binding.goodsContainer.removeAllViews();
        for (int i = 0; i < goodsList.size(); i++) {
            VipGoodsItemBinding itemBinding = VipGoodsItemBinding.inflate(LayoutInflater.from(context), null, false);
            itemBinding.itemLayout.setBackgroundResource(R.drawable.goods_item_bg);
            // strike-through, anti-aliased
            itemBinding.oldAmountText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            VipGoods goods = goodsList.get(i);
            // The length tag is shown only for 12-month plans.
            if (goods.length == 12) {
                itemBinding.lengthTag.setVisibility(View.VISIBLE);
            } else {
                itemBinding.lengthTag.setVisibility(View.GONE);
            }
            itemBinding.promoTag.setVisibility(View.GONE);
            if (goods.length > 1) {
                // For example amount 298 and length 12 give floor(298 / 12) = 24, shown as
                // "折合￥24/月"; plans of length 1 or less show no monthly price.
                itemBinding.monthlyText.setText("" + "折合￥" + (int) Math.floor((goods.amount / goods.length)) + "/月");
            } else {
                itemBinding.monthlyText.setText("");
            }
            if (goods.discount == 1) {
                itemBinding.discountTag.setVisibility(View.VISIBLE);
            } else {
                itemBinding.discountTag.setVisibility(View.GONE);
            }
            // The struck-through old price appears only for discounted plans whose old amount is
            // above 1 and differs from the current amount.
            if (goods.discount == 1 && goods.amount_old > 1 && goods.amount != goods.amount_old) {
                itemBinding.oldAmountText.setVisibility(View.VISIBLE);
            } else {
                itemBinding.oldAmountText.setVisibility(View.GONE);
            }
            itemBinding.subjectText.setText(goods.subject);
            itemBinding.amountText.setText("" + goods.amount);
            itemBinding.oldAmountText.setText("" + goods.amount_old);
            final int index = i;
            itemBinding.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping stores the row index, then redraws all rows so the highlight moves,
                    // and refreshes the pay button text.
                    itemBinding.itemLayout.setSelected(true);
                    selectedIndex = index;
                    renderGoods();
                    updatePriceView();
                }
            });
            binding.goodsContainer.addView(itemBinding.getRoot());
            // The selected row gets the selected state and text colour; all others are reset,
            // since rows are rebuilt each time.
            if (i == selectedIndex) {
                itemBinding.itemLayout.setSelected(true);
                itemBinding.monthlyText.setTextColor(getResources().getColor(R.color.SELECTED_TEXT));
                itemBinding.oldAmountText.setTextColor(getResources().getColor(R.color.SELECTED_TEXT));
            } else {
                itemBinding.itemLayout.setSelected(false);
                itemBinding.monthlyText.setTextColor(getResources().getColor(R.color.UNSELECTED_TEXT));
                itemBinding.oldAmountText.setTextColor(getResources().getColor(R.color.UNSELECTED_TEXT));
            }
        }
    }

    private void updatePriceView() {
        binding.submitButton.setText("立即开通"
                + " ￥" + goodsList.get(selectedIndex).amount + " ");
        // Saving is monthlyPrice × length − amount, floored. With monthlyPrice 30, length 12 and
        // amount 298 it is 360 − 298 = 62, shown as "(已省62)"; zero or less clears the text.
        int saved = (int) Math.floor(monthlyPrice * goodsList.get(selectedIndex).length - goodsList.get(selectedIndex).amount);
        if (saved > 0) {
            binding.savedText.setText("(已省" + saved + ")");
        } else {
            binding.savedText.setText("");
        }
        // Once plans are shown, the agreement line is visible and the privacy line hidden.
        binding.agreementText.setVisibility(View.VISIBLE);
        binding.privacyText.setVisibility(View.GONE);
    }

    @Override
    public void showGoods(ArrayList<VipGoods> goods) {
        // The field is replaced even by a null or empty list, but only a non-empty one resets the
        // selection and redraws, so earlier rows stay on screen.
        goodsList = goods;
        if (goodsList != null && goodsList.size() > 0) {
            selectedIndex = 0;
            renderGoods();
            updatePriceView();
        }
    }

    @Override
    public void showOrder(String orderNo, String chargeParam) {
        this.orderNo = orderNo;
        // orderNo is kept in every case, but payment starts only when a charge string came back.
        if (!TextUtils.isEmpty(chargeParam)) {
            startPingppPayment(chargeParam);
        }
    }

    @Override
    public void onLoadError(Throwable e) {
        // The error is cast to ApiErrors.ApiError to show its errorMsg.
        ToastUtil.show(context, ((ApiErrors.ApiError) e).errorMsg);
    }

    @Override
    public void onPayError(Throwable e) {
        ToastUtil.show(context, ((ApiErrors.ApiError) e).errorMsg);
    }

    private void startPingppPayment(String chargeString) {
        // Pingpp starts the payment from this fragment, so its result comes back to
        // onActivityResult with Pingpp.REQUEST_CODE_PAYMENT.
        Pingpp.createPayment(this, chargeString);
    }

    public TextView getSubmitButton() {
        return binding.submitButton;
    }

    /**
     * Lets the owner trigger the submit button as if it were tapped.
     */
    public void clickSubmit() {
        binding.submitButton.performClick();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only Pingpp results with extras are handled; a missing "pay_result" defaults to "",
        // which falls to the last branch and shows errorMsg followed by extraMsg, both "" when
        // absent.
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT && data != null && data.getExtras() != null) {
            String result = data.getExtras().getString("pay_result", "");
            String errorMsg = data.getExtras().getString("error_msg", "");
            String extraMsg = data.getExtras().getString("extra_msg", "");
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
    }

    /**
     * The dialog names the plan still at selectedIndex: lengths 1, 3 and 6 map to month labels, 12
     * to a year label, and any other length leaves the prefix empty. Only the close button
     * dismisses it, since outside touches are turned off.
     */
    private void showPaySuccessDialog() {
        final Dialog dialog = DialogUtils.createDialog(context);
        dialog.setCanceledOnTouchOutside(false);
        VipDialogBinding dialogBinding = VipDialogBinding.inflate(LayoutInflater.from(context), null, false);
        int length = goodsList.get(selectedIndex).length;
        String periodText = "";
        if (length == 1) {
            periodText = "1个月";
        } else if (length == 3) {
            periodText = "3个月";
        } else if (length == 6) {
            periodText = "6个月";
        } else if (length == 12) {
            periodText = "1年";
        }
        dialogBinding.titleText.setText(periodText + "知识库会员");
        dialogBinding.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(dialogBinding.getRoot());
        dialog.show();
    }
}

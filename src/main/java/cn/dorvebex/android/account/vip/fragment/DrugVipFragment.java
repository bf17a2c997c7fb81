/*
 * Runs a membership purchase page: it loads the membership goods from the server, draws one
 * selectable row per item, and lets the user pick a payment method and place an order. Loading and
 * ordering run as AsyncTasks whose results are applied on the main thread. Both tasks, the row
 * renderer, the pay button and the success dialog share goodsList and selectedIndex. An order
 * response is passed to the Pingpp SDK, which opens payment and reports back through
 * onActivityResult, where success shows a dialog and other outcomes show a toast. The root view is
 * registered with a ViewPagerForScrollView on creation, and pending tasks are cancelled in
 * onDestroy.
 */
package cn.dorvebex.android.account.vip.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dorvebex.android.account.view.ViewPagerForScrollView;
import cn.dorvebex.android.account.vip.model.VipGoods;
import cn.dorvebex.android.api.DorvebexApi;
import cn.dorvebex.android.base.BaseFragment;
import cn.dorvebex.android.learning.adapter.CommentListRecyclerAdapter;

import com.pingplusplus.android.Pingpp;

import cn.dorvebex.android.analytics.TrackEvents;

import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.AppUtils;
import cn.dorvebex.android.common.util.DialogUtils;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.analytics.EventTracker;
import cn.dorvebex.android.common.util.IntentHelper;
import cn.dorvebex.android.common.util.NetworkUtil;

import java.util.ArrayList;

import cn.dorvebex.android.common.util.error.MessageType;

import cn.dorvebex.android.databinding.DrugVipBinding;
import cn.dorvebex.android.databinding.VipGoodsItemBinding;
import cn.dorvebex.android.databinding.VipDialogBinding;

import cn.dorvebex.android.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * "用药会员"
 */
public class DrugVipFragment extends BaseFragment {

    /**
     * The hosting Activity, assigned in onCreateView before anything else uses it; tasks, toasts,
     * inflation and dialogs all rely on it, so it is null until the view exists.
     */
    private Context context;
    private DrugVipBinding binding;
    /**
     * Goods from the latest successful load, in server order; selectedIndex indexes into it, so
     * every reader assumes the list holds at least selectedIndex + 1 entries.
     */
    private ArrayList<VipGoods> goodsList = new ArrayList<>();
    private GoodsLoadTask loadTask;
    private OrderCreateTask orderTask;
    /**
     * Reset to 0 on each successful load and changed by row clicks; it picks the goods that get
     * ordered, priced on the button and named in the success dialog.
     */
    private int selectedIndex = 0;
    /**
     * Amount of a one-month, non-consign item, captured while rendering rows and used as the
     * per-month baseline for the saving shown on the pay button; it stays 0 if no such item
     * exists.
     */
    private int monthlyPrice;
    /**
     * Sent with each order; the two payment rows switch it between "alipay" and "wechat".
     */
    private String payMethod = "alipay";
    /**
     * Filled from the "order_no" field of the last order response.
     */
    private String orderNo = "";
    private ViewPagerForScrollView pager;

    public DrugVipFragment() {
    }

    /**
     * When the framework recreates this fragment it uses the no-argument constructor, so pager is
     * null; onCreateView then falls back to the container view.
     */
    @SuppressLint("ValidFragment")
    public DrugVipFragment(ViewPagerForScrollView pager) {
        this.pager = pager;
    }

    public TextView getPayButton() {
        return binding.textPay;
    }

    public void clickPayButton() {
        // Fires whatever click listener is currently set on the pay text view.
        binding.textPay.performClick();
    }

    /**
     * 订单创建任务
     */
    public class OrderCreateTask extends AsyncTask<Object, Integer, String> {

        /**
         * Copied at construction so the request sends the goods, amount and payment method chosen
         * at click time, even if the user changes them while the task runs.
         */
        private Context context;
        /**
         * Set in onPreExecute to whether the network state is nonzero; when false, no request is
         * made and onPostExecute returns without any message.
         */
        private boolean loggedIn = false;
        /**
         * Holds an exception thrown on the background thread so onPostExecute can show it on the
         * main thread.
         */
        private Exception error;
        private int goodsId;
        private int amount;
        private String payMethod;

        public OrderCreateTask(Context context, int goodsId, int amount, String payMethod) {
            this.context = context;
            this.goodsId = goodsId;
            this.amount = amount;
            this.payMethod = payMethod;
        }

        @Override
        protected String doInBackground(Object... params) {
            String data = null;
            try {
                if (loggedIn) {
                    // The stored user id is a string with "0" as default; a non-numeric value
                    // makes Long.valueOf throw, which ends up as a network-type toast.
                    long userId = Long.valueOf(PrefsHolder.userPrefs.getString("user_id", "0"));
                    String accessToken = NetworkUtil.getToken(context);
                    String channel = AppUtils.getChannel(context.getApplicationContext());
                    data = DorvebexApi.createDrugVipOrder(userId, goodsId, amount, payMethod, channel, accessToken);
                }
            } catch (Exception e) {
                this.error = e;
            }
            return data;
        }

        @Override
        public void onPreExecute() {
            // Runs on the main thread before doInBackground, so the network check finishes before
            // the background branch reads it.
            loggedIn = NetworkUtil.getNetworkState(context) != 0;
        }

        @Override
        public void onPostExecute(String response) {
            if (!loggedIn) {
                return;
            }
            // Checks run in order: no network, thrown exception, empty body, server error_msg;
            // only a response that passes all of them starts payment.
            if (error != null) {
                ToastUtil.showTypedToast(context, error.getMessage(), MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(response)) {
                return;
            }
            try {
                JSONObject json = new JSONObject(response);
                String error_msg = json.optString("error_msg");
                if (!TextUtils.isEmpty(error_msg)) {
                    ToastUtil.showToast(context, error_msg);
                    return;
                }

                // "data" must be a JSON object; anything else throws here and is reported by the
                // catch block as a toast.
                JSONObject pay = json.getJSONObject("data");
                orderNo = pay.optString("order_no");
                // The whole "data" object is passed on as its JSON text, not just the order number
                // read above.
                String data = json.getString("data");
                if (!TextUtils.isEmpty(data)) {
                    // The qualified this reaches the enclosing fragment, since this inner task has
                    // its own startPayment-less scope.
                    DrugVipFragment.this.startPayment(data);
                }
            } catch (Exception e) {
                ToastUtil.showToast(context, e.getMessage());
            }
        }
    }

    /**
     * 会员商品加载任务
     */
    public class GoodsLoadTask extends AsyncTask<Object, Integer, String> {

        private Context context;
        private boolean loggedIn = false;
        private Exception error;

        public GoodsLoadTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(Object... params) {
            String res = null;
            try {
                if (loggedIn) {
                    // The same user-id parsing as the order task applies, so a bad stored id
                    // becomes a network-type toast.
                    res = DorvebexApi.getDrugVipGoods(Long.valueOf(PrefsHolder.userPrefs.getString("user_id", "0")), AppUtils.getChannel(context.getApplicationContext()));
                }
            } catch (Exception e) {
                this.error = e;
            }
            return res;
        }

        @Override
        public void onPreExecute() {
            loggedIn = NetworkUtil.getNetworkState(context) != 0;
        }

        @Override
        public void onPostExecute(String response) {
            if (!loggedIn) {
                return;
            }
            if (error != null) {
                ToastUtil.showTypedToast(context, error.getMessage(), MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(response)) {
                return;
            }

            try {
                JSONObject json = new JSONObject(response);
                String error_msg = json.optString("error_msg");
                if (!TextUtils.isEmpty(error_msg)) {
                    ToastUtil.showToast(context, error_msg);
                    return;
                }

                if (goodsList != null) {
                    // Cleared before refilling so a reload replaces the previous goods instead of
                    // appending to them.
                    goodsList.clear();
                }
                JSONArray data = json.optJSONArray("data");
                if (data != null && data.length() > 0) {
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject item = data.optJSONObject(i);
                        VipGoods mGoods = new VipGoods(item);
                        goodsList.add(mGoods);
                    }
                }
                // An empty "data" array leaves the list empty and skips re-rendering, so rows from
                // any earlier load stay on screen.
                if (goodsList != null && goodsList.size() > 0) {
                    // Reset because an index from an earlier, longer list could point past the end
                    // of the new one.
                    selectedIndex = 0;
                    // renderGoods must come first: it sets monthlyPrice, which updatePayButton
                    // uses for the saving.
                    renderGoods();
                    updatePayButton();
                }
            } catch (Exception e) {
                ToastUtil.showToast(context, e.getMessage());
            }
        }
    }

    /**
     * 渲染会员商品列表，包含价格、选中样式等
     */
    private void renderGoods() {
        // Rebuilt from scratch on every call, both after a load and after each row click, so
        // selection styling always comes from selectedIndex in the loop below.
        binding.layoutGoods.removeAllViews();
        for (int i = 0; i < goodsList.size(); i++) {
            final VipGoodsItemBinding itemBinding = VipGoodsItemBinding.inflate(LayoutInflater.from(context), null, false);
            itemBinding.layoutItem.setBackgroundResource(R.drawable.bg_vip_goods_item);
            // setFlags replaces every paint flag, so anti-aliasing is set again alongside the
            // strike-through on the old price.
            itemBinding.textOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG
                    | Paint.ANTI_ALIAS_FLAG);
            VipGoods vipGoods = goodsList.get(i);
            // If several items match, the last one in list order sets the baseline.
            if (vipGoods.length == 1 && !vipGoods.mode.equals("consign")) {
                monthlyPrice = vipGoods.amount;
            }
            if (vipGoods.length == 12) {
                itemBinding.viewYearTag.setVisibility(View.VISIBLE);
            } else {
                itemBinding.viewYearTag.setVisibility(View.GONE);
            }
            // Consign items show an automatic monthly charge label in place of a per-month price.
            if (vipGoods.mode.equals("consign")) {
                itemBinding.viewConsign.setVisibility(View.VISIBLE);
                itemBinding.textMonthPrice.setText("每月自动扣费");
            } else {
                itemBinding.viewConsign.setVisibility(View.GONE);

                if (vipGoods.length > 1) {
                    // Per-month price rounded down, e.g. amount 100 over length 3 shows 33 per
                    // month.
                    int dayPrice = (int) Math.floor(vipGoods.amount / vipGoods.length);
                    itemBinding.textMonthPrice.setText("折合￥" + dayPrice + "/月");
                } else {
                    itemBinding.textMonthPrice.setText("");
                }
            }
            if (vipGoods.discount == 1) {
                itemBinding.viewDiscount.setVisibility(View.VISIBLE);
            } else {
                itemBinding.viewDiscount.setVisibility(View.GONE);
            }
            // The struck-through old price shows only for discounted items whose old price is
            // above 1 and differs from the current one, e.g. amount 25 with amount_old 30 shows
            // it, while 30 and 30 hide it.
            if (vipGoods.discount == 1 && vipGoods.amount_old > 1
                    && vipGoods.amount != vipGoods.amount_old) {
                itemBinding.textOldPrice.setVisibility(View.VISIBLE);
            } else {
                itemBinding.textOldPrice.setVisibility(View.GONE);
            }
            itemBinding.textSubject.setText(vipGoods.subject);
            itemBinding.textPrice.setText("" + vipGoods.amount);
            itemBinding.textOldPrice.setText("" + vipGoods.amount_old);
            // A final copy of the loop index, because the anonymous listener cannot capture the
            // changing i.
            final int position = i;
            itemBinding.layoutItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemBinding.layoutItem.setSelected(true);
                    selectedIndex = position;
                    // Redrawing every row moves the highlight to the clicked item, and the pay
                    // button is then refreshed for it.
                    renderGoods();
                    updatePayButton();
                }
            });

            // 循环添加套餐
            binding.layoutGoods.addView(itemBinding.getRoot());
            // 选中当前套餐
            if (i == selectedIndex) {
                // The selected row gets the selected state and the highlighted text color; all
                // others are reset, since rows are freshly inflated on each render.
                itemBinding.layoutItem.setSelected(true);
                itemBinding.textMonthPrice.setTextColor(getResources().getColor(R.color.text_selected));
                itemBinding.textOldPrice.setTextColor(getResources().getColor(R.color.text_selected));
            } else {
                itemBinding.layoutItem.setSelected(false);
                itemBinding.textMonthPrice.setTextColor(getResources().getColor(R.color.text_normal));
                itemBinding.textOldPrice.setTextColor(getResources().getColor(R.color.text_normal));
            }
        }
    }

    /**
     * Wires the pay row and the two payment-method rows; call after binding is inflated.
     */
    private void bindClickListeners() {
        // 立即开通
        binding.layoutPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An order is only created once the agreement checkbox is ticked.
                if (!binding.checkAgreement.isChecked()) {
                    ToastUtil.showToast(context, "请先同意《会员服务协议》");
                    return;
                }
                // cancel(true) keeps an earlier task's onPostExecute from running, so only the
                // newest order response can start payment.
                if (orderTask != null) {
                    orderTask.cancel(true);
                }
                // Reads goodsList at selectedIndex, so this handler expects goods to have loaded.
                orderTask = new OrderCreateTask(context, goodsList.get(selectedIndex).id, goodsList.get(selectedIndex).amount, payMethod);
                orderTask.execute();
                // 统计  用药会员
                EventTracker.track(context, TrackEvents.VIP_CENTER_DRUG_VIP, "会员中心-用药会员-立即开通", "detail", goodsList.get(selectedIndex).subject);
            }
        });
        // The two rows behave like a radio group: each click sets payMethod and checks its own box
        // while unchecking the other.
        binding.layoutPayMethod.layoutAlipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payMethod = "alipay";
                binding.layoutPayMethod.checkAlipay.setChecked(true);
                binding.layoutPayMethod.checkWechat.setChecked(false);
            }
        });
        binding.layoutPayMethod.layoutWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payMethod = "wechat";
                binding.layoutPayMethod.checkWechat.setChecked(true);
                binding.layoutPayMethod.checkAlipay.setChecked(false);
            }
        });
    }

    private void setupAgreementText() {
        // Link styling starts at character 5 of each layout string; the first text must be at
        // least 5 characters and the second at least 13, or setSpan throws.
        CommentListRecyclerAdapter.NoUnderlineSpan noUnderlineSpan = new CommentListRecyclerAdapter.NoUnderlineSpan();
        String text = binding.textAgreement.getText().toString();
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = IntentHelper.createWebIntent(context, "https://m.app-host.example/nsp/privacy.php?id=80", "GuideVipFragment");
                if (intent != null) {
                    startActivity(intent);
                }
            }
        };
        // Clickable span, no-underline span and link color all cover the same range from character
        // 5 to the end of the text.
        builder.setSpan(clickableSpan, 5, text.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(noUnderlineSpan, 5, text.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.link)), 5, text.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // Without LinkMovementMethod the TextView does not deliver taps to ClickableSpan.
        binding.textAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        binding.textAgreement.setText(builder);

        // 连续包月协议
        CommentListRecyclerAdapter.NoUnderlineSpan noUnderlineSpan2 = new CommentListRecyclerAdapter.NoUnderlineSpan();
        String text2 = binding.textConsignAgreement.getText().toString();
        SpannableStringBuilder builder2 = new SpannableStringBuilder(text2);
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = IntentHelper.createWebIntent(context, "https://m.app-host.example/nsp/privacy.php?id=80", "GuideVipFragment");
                if (intent != null) {
                    startActivity(intent);
                }
            }
        };
        ClickableSpan clickableSpan3 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = IntentHelper.createWebIntent(context, "https://m.app-host.example/nsp/privacy.php?id=19", "GuideVipFragment");
                if (intent != null) {
                    startActivity(intent);
                }
            }
        };
        // Characters 5 to 13 open the first agreement page, and 13 to the end open the second.
        builder2.setSpan(clickableSpan2, 5, 13, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        builder2.setSpan(clickableSpan3, 13, text2.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        builder2.setSpan(noUnderlineSpan2, 5, text2.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        builder2.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.link)), 5, text2.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        binding.textConsignAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        binding.textConsignAgreement.setText(builder2);
        binding.layoutPayMethod.checkAlipay.setButtonDrawable(R.drawable.selector_pay_check);
        binding.layoutPayMethod.checkWechat.setButtonDrawable(R.drawable.selector_pay_check);
    }

    private void updatePayButton() {
        // Shows the selected item's amount on the pay button.
        binding.textPay.setText("立即开通 ￥" + goodsList.get(selectedIndex).amount + " ");
        // Saving is the one-month baseline times the selected length minus its amount, e.g. 30 ×
        // 12 − 300 = 60 shows "(已省60)"; zero or below, including when the baseline is 0, clears
        // the label.
        int save_money = (int) Math.floor(monthlyPrice * goodsList.get(selectedIndex).length - goodsList.get(selectedIndex).amount);
        if (save_money > 0) {
            binding.textSaved.setText("(已省" + save_money + ")");
        } else {
            binding.textSaved.setText("");
        }

        // Consign goods show the consign agreement line instead of the regular one.
        if (goodsList.get(selectedIndex).mode.equals("consign")) {
            binding.textAgreement.setVisibility(View.GONE);
            binding.textConsignAgreement.setVisibility(View.VISIBLE);
        } else {
            binding.textAgreement.setVisibility(View.VISIBLE);
            binding.textConsignAgreement.setVisibility(View.GONE);
        }
    }

    public static DrugVipFragment newInstance(ViewPagerForScrollView pager, int position) {
        Bundle args = new Bundle();
        // onCreateView reads this as the page position, defaulting to 1 when absent.
        args.putInt("position", position);
        DrugVipFragment drugVipFragment = new DrugVipFragment(pager);
        drugVipFragment.setArguments(args);
        return drugVipFragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //支付页面返回处理
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            // A result with no extras is ignored without any message.
            if (data.getExtras() == null) {
                return;
            }
            // Each known outcome string maps to one branch below, with an empty string as default.
            String result = data.getExtras().getString("pay_result", "");
            String errorMsg = data.getExtras().getString("error_msg", "");
            String extraMsg = data.getExtras().getString("extra_msg", "");
            if (result.equals("success")) {
                //支付成功
                showSuccessDialog();
            } else if (result.equals("fail")) {
                //支付失败
                ToastUtil.showToast(context, "支付失败");
            } else if (result.equals("cancel")) {
                //支付取消
                ToastUtil.showToast(context, "您已取消支付");
            } else if (result.equals("invalid")) {
                //支付插件未安装
                ToastUtil.showToast(context, "支付插件未安装");
            } else if (result.equals("unknown")) {
                //app进程异常被杀死
                ToastUtil.showToast(context, "app进程异常被杀死");
            } else {
                // Any other outcome shows the error and extra messages from the result joined
                // together.
                ToastUtil.showToast(context, errorMsg + extraMsg);
            }
        }
    }

    //调用ping++启动支付
    private void startPayment(String data) {
        // Passing the fragment makes the payment result come back to this fragment's
        // onActivityResult.
        Pingpp.createPayment(this, data);
    }

    private void showSuccessDialog() {
        final Dialog dialog = DialogUtils.createDialog(context);
        // The dialog closes only through its close button, not by tapping outside it.
        dialog.setCanceledOnTouchOutside(false);
        VipDialogBinding dialogBinding = VipDialogBinding.inflate(LayoutInflater.from(context), null, false);
        VipGoods vipGoods = goodsList.get(selectedIndex);
        String vipType = "";
        // The title names the currently selected goods; a non-consign length other than 1, 3, 6 or
        // 12 leaves the duration prefix empty.
        if (vipGoods.mode.equals("consign")) {
            vipType = "连续包月";
        } else {
            if (vipGoods.length == 1) {
                vipType = "1个月";
            } else if (vipGoods.length == 3) {
                vipType = "3个月";
            } else if (vipGoods.length == 6) {
                vipType = "6个月";
            } else if (vipGoods.length == 12) {
                vipType = "1年";
            }
        }
        dialogBinding.textTitle.setText(vipType + "用药参考会员");
        dialogBinding.buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(dialogBinding.getRoot());
        dialog.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binding must exist before registration, and context must be set before
        // setupAgreementText and the load task, since both use it.
        binding = DrugVipBinding.inflate(inflater, container, false);
        // The root view is registered with the pager under the "position" argument, defaulting to
        // 1. A fragment that the framework rebuilt has no pager yet: it takes the one it is added to.
        if (pager == null) {
            pager = (ViewPagerForScrollView) container;
        }
        pager.addPageView(binding.getRoot(), this.getArguments().getInt("position", 1));
        context = getActivity();
        setupAgreementText();
        bindClickListeners();
        loadTask = new GoodsLoadTask(context);
        // A fresh goods load starts each time the view is created.
        loadTask.execute();
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        // cancel(true) interrupts running tasks and stops their onPostExecute, so late results
        // never touch views or toasts after the fragment is destroyed.
        super.onDestroy();
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (orderTask != null) {
            orderTask.cancel(true);
            orderTask = null;
        }
    }
}

/*
 * Sells membership goods inside one page of a ViewPagerForScrollView: onCreateView registers the
 * page, wires the agreement link and click handlers, and starts GoodsLoadTask. That task fills the
 * shared goods list, shows item 0 as the headline offer with its current and struck-through old
 * price, and renders the rest as tappable rows. The buy button or a row starts OrderCreateTask
 * with the chosen pay type, and its response is handed to Pingpp.createPayment. The payment
 * outcome comes back through onActivityResult, where success opens a dialog naming the subject
 * stored at click time.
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
import cn.dorvebex.android.api.DorvebexApi;
import cn.dorvebex.android.base.BaseFragment;

import com.pingplusplus.android.Pingpp;

import cn.dorvebex.android.analytics.TrackEvents;

import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.analytics.EventTracker;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.DialogUtils;
import cn.dorvebex.android.common.util.IntentHelper;
import cn.dorvebex.android.common.util.AppUtils;

import java.util.ArrayList;

import cn.dorvebex.android.common.util.error.MessageType;

import cn.dorvebex.android.databinding.GoodsItemBinding;
import cn.dorvebex.android.databinding.SuperVipFragmentBinding;
import cn.dorvebex.android.databinding.VipDialogBinding;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.dorvebex.android.R;

public class SuperVipFragment extends BaseFragment {

    /**
     * Activity captured in onCreateView; the tasks, toasts and dialogs all use it, so none of them
     * may run before the view is created.
     */
    private Context context;

    private GoodsLoadTask goodsLoadTask;

    /**
     * Set by the one-argument constructor, or taken from the container in onCreateView when the
     * framework rebuilt the fragment through the no-argument constructor.
     */
    private ViewPagerForScrollView pager;

    /**
     * Goods in display order after GoodsLoadTask's reordering; index 0 is the headline offer
     * bought by buyButton, and indices from 1 up are the rows built by renderGoodsList.
     */
    private ArrayList<VipGoods> goods = new ArrayList<>();

    /**
     * Read when OrderCreateTask's background work runs, not when the order is clicked; changed
     * only by the two pay-type rows.
     */
    private String payType = "alipay";

    private OrderCreateTask orderCreateTask;

    /**
     * Label shown by the success dialog; overwritten by whichever click last started an order, so
     * it describes the most recent attempt.
     */
    private String subject = "";

    private String orderNo = "";

    private SuperVipFragmentBinding binding;

    public SuperVipFragment() {
    }

    @SuppressLint("ValidFragment")
    public SuperVipFragment(ViewPagerForScrollView pager) {
        this.pager = pager;
    }

    /**
     * Position goes into the arguments because they survive recreation by the framework, while the
     * pager passed to the constructor does not.
     */
    public static SuperVipFragment newInstance(ViewPagerForScrollView pager, int position) {
        Bundle args = new Bundle();
        args.putInt("position", position);
        SuperVipFragment fragment = new SuperVipFragment(pager);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only Ping++ payment results carrying extras are handled. The result string picks the
        // message: success opens the dialog, the four known failure codes get fixed toasts, and
        // any other value shows error_msg followed by extra_msg, each defaulting to empty.
        if (requestCode==Pingpp.REQUEST_CODE_PAYMENT&&data!=null&&data.getExtras()!=null) {
            String result = data.getExtras().getString("pay_result", "");
            String error_msg = data.getExtras().getString("error_msg", "");
            String extra_msg = data.getExtras().getString("extra_msg", "");
            if (result.equals("success")) {
                showPaySuccessDialog();
            } else if(result.equals("fail")){
                ToastUtil.show(context, "支付失败");
            } else if(result.equals("cancel")){
                ToastUtil.show(context, "您已取消支付");
            } else if(result.equals("invalid")){
                ToastUtil.show(context, "支付插件未安装");
            } else if(result.equals("unknown")){
                ToastUtil.show(context, "app进程异常被杀死");
            } else {
                ToastUtil.show(context, error_msg +extra_msg);
            }
        }

    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        binding = SuperVipFragmentBinding.inflate(inflater, container, false);
        LinearLayout view = binding.getRoot();

        // Expects arguments set by newInstance; a missing position falls back to 3.
        int position = getArguments().getInt("position",3);
        // A fragment that the framework rebuilt takes the pager it is added to.
        if (pager == null) {
            pager = (ViewPagerForScrollView) container;
        }
        pager.addPageView(view, position);

        context = getActivity();

        // setFlags replaces all paint flags, so anti-aliasing is added back alongside the
        // strike-through on the old price.
        binding.oldPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //中划线

        // Without LinkMovementMethod the ClickableSpan below would not receive taps.
        binding.agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableStringBuilder spannable = new SpannableStringBuilder(binding.agreementText.getText());
        // The last four characters of the agreement text become a link to the agreement page, and
        // the same range gets link_color; the text must be at least four characters long, or the
        // negative start index makes setSpan throw.
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = IntentHelper.createIntent(context, "https://dic.example/index.php", "SuperVipFragment");
                if (intent != null) {
                    startActivity(intent);
                }
            }
        }, binding.agreementText.getText().length() - 4, binding.agreementText.getText().length(), 34);
        spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.link_color)), binding.agreementText.getText().length() - 4, binding.agreementText.getText().length(), 34);
        binding.agreementText.setText(spannable);

        // 监听器
        bindClickListeners();
        
        // Loading starts each time the view is created, and the result is written into the binding
        // inflated just above.
        goodsLoadTask = new GoodsLoadTask(context);
        goodsLoadTask.execute();
        
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling keeps onPostExecute from touching the views after the fragment is gone, since
        // a cancelled AsyncTask calls onCancelled instead; passing true also interrupts a request
        // still running.
        if (goodsLoadTask!=null) {
            goodsLoadTask.cancel(true);
            goodsLoadTask = null;
        }
        if (orderCreateTask!=null) {
            orderCreateTask.cancel(true);
            orderCreateTask = null;
        }
    }

    private void renderGoodsList() {
        // 移除所有视图
        binding.goodsContainer.removeAllViews();
        // 重新生成商品列表视图
        for (int i = 1; i < goods.size(); i++) {
            GoodsItemBinding goodsItemBinding = GoodsItemBinding.inflate(LayoutInflater.from(context), null, false);
            VipGoods item = goods.get(i);
            goodsItemBinding.amountText.setText(item.amount + "");
            final String subject;
            // Subjects longer than six characters lose their last six and get spaces around plus
            // signs; for example "指南+用药一年联合会员" (11 characters) becomes "指南 + 用药", which then shows
            // both the guide and drug icons. Shorter subjects are shown unchanged.
            if (item.subject.length() > 6) {
                subject = item.subject.substring(0, item.subject.length() - 6).replace("+", " + ");
            } else {
                subject = item.subject;
            }
            // The index is captured rather than the item, so a click reads goods at click time;
            // after a reload it refers to whatever now sits at that position.
            final int index = i;
            goodsItemBinding.subjectText.setText(subject);
            if (subject.contains("指南")) {
                goodsItemBinding.guideIcon.setVisibility(View.VISIBLE);
            }
            if (subject.contains("用药")) {
                goodsItemBinding.drugIcon.setVisibility(View.VISIBLE);
            }
            if (subject.contains("知识库")) {
                goodsItemBinding.knowledgeIcon.setVisibility(View.VISIBLE);
            }
            if (subject.contains("文献王")) {
                goodsItemBinding.literatureIcon.setVisibility(View.VISIBLE);
            }

            goodsItemBinding.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    orderCreateTask = new OrderCreateTask(context, goods.get(index).id, goods.get(index).amount);
                    orderCreateTask.execute();
                    // The untrimmed subject is kept for the success dialog.
                    SuperVipFragment.this.subject = goods.get(index).subject;
                    EventTracker.trackWithProperty(context, TrackEvents.VIP_SUPER_JOINT_RECOMMEND, "会员中心-超级会员-超值联合会员推荐",
                            "detail", goods.get(index).subject);
                }
            });
            binding.goodsContainer.addView(goodsItemBinding.getRoot());
        }
    }

    private void bindClickListeners() {
        binding.buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing until goods have loaded; the dialog subject is a fixed label rather
                // than item 0's own subject.
                if (goods.size() > 0) {
                    orderCreateTask = new OrderCreateTask(context, goods.get(0).id, goods.get(0).amount);
                    orderCreateTask.execute();
                    SuperVipFragment.this.subject = "1年示例超级会员";
                    EventTracker.track(context, TrackEvents.VIP_SUPER_BUY, "会员中心-超级会员-立即开通");
                }
            }
        });

        // The two pay-type rows act as a radio pair: each sets payType and checks its own box
        // while unchecking the other.
        binding.payTypeLayout.alipayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payType = "alipay";
                binding.payTypeLayout.alipayCheck.setChecked(true);
                binding.payTypeLayout.wechatCheck.setChecked(false);
            }
        });
        binding.payTypeLayout.wechatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payType = "wechat";
                binding.payTypeLayout.wechatCheck.setChecked(true);
                binding.payTypeLayout.alipayCheck.setChecked(false);
            }
        });
    }

    private void showPaySuccessDialog() {
        final Dialog dialog = DialogUtils.createDialog(context);
        // Touches outside do not close the dialog; the confirm button dismisses it.
        dialog.setCanceledOnTouchOutside(false);
        VipDialogBinding dialogBinding = VipDialogBinding.inflate(LayoutInflater.from(context), null, false);
        dialogBinding.subjectText.setText(subject);
        dialogBinding.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(dialogBinding.getRoot());
        dialog.show();
    }

    /**
     * 开始支付
     */
    private void startPayment(String data) {
        // Passing the fragment makes the SDK deliver the outcome to this fragment's
        // onActivityResult under REQUEST_CODE_PAYMENT.
        Pingpp.createPayment(SuperVipFragment.this, data);
    }


    /**
     * 加载会员商品
     */
    public class GoodsLoadTask extends AsyncTask<Object, Integer , String> {

        private Context context;
        /**
         * Set on the UI thread in onPreExecute before doInBackground reads it; when false the task
         * neither requests nor shows anything.
         */
        private boolean networkAvailable = false;
        private Exception error;
        
        public GoodsLoadTask(Context context){
            this.context = context;
        }
        
        @Override
        protected String doInBackground(Object... args) {
            String result = null;
            try {
                if (networkAvailable) {
                    // user_id is stored as a string defaulting to "0"; a non-numeric value throws
                    // here and ends up shown through showError with MessageType.NET.
                    long user_id = Long.valueOf(PrefsHolder.userPrefs.getString("user_id", "0"));
                    String url_path = AppUtils.getChannel(context.getApplicationContext());
                    result = DorvebexApi.getVipGoodsList(user_id, url_path, 12);
                }
                
            } catch (Exception e) {
                // The exception is kept for onPostExecute because doInBackground cannot touch the
                // UI.
                error = e;
            }
            
            return result;
        }
        
        @Override
        public void onPostExecute(String result) {
            if (!networkAvailable) {
                return;
            }
            if (error!=null) {
                // 报错
                ToastUtil.showError(context, error.getMessage(), MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(result)) {
                return;
            }
            
            try {
                JSONObject json = new JSONObject(result);
                String error_msg = json.optString("error_msg");
                // A server error message is shown and the current list is left as it was.
                if (!TextUtils.isEmpty(error_msg)) {
                    ToastUtil.show(context, error_msg);
                    return;
                }
                if (goods!=null) {
                    // The list is cleared only after the response passed the error checks; if data
                    // is missing or empty, the list ends up empty and the method returns without
                    // changing the views.
                    goods.clear();
                }
                // 取得商品列表
                JSONArray products = json.optJSONArray("data");
                if (products!=null && products.length()>0) {
                    for(int i=0; i<products.length(); i++){
                        JSONObject obj = products.optJSONObject(i);
                        // 解析商品信息
                        VipGoods entry = new VipGoods(obj);
                        goods.add(entry);
                    }
                }
                if (goods.size() == 0) {
                    return;
                }
                // 调整商品顺序：第5项移到第2位，随后的第5项移到第4位
                if (goods.size() > 4) {
                    goods.add(1, goods.get(4));
                    goods.remove(5);
                    goods.add(3, goods.get(4));
                    goods.remove(5);
                }
                binding.priceText.setText(goods.get(0).amount+"");
                binding.oldPriceText.setText(goods.get(0).amount_old+"");
                // The extra rows appear only when there is more than the headline offer.
                if (goods.size()>1) {
                    binding.moreGoodsLayout.setVisibility(View.VISIBLE);
                    renderGoodsList();
                }else {
                    binding.moreGoodsLayout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                // Parse failures, such as malformed JSON, appear as a toast of the exception
                // message.
                ToastUtil.show(context, e.getMessage());
            }
            
        }
        
        @Override
        public void onPreExecute() {
            // 检查网络
            networkAvailable = NetworkUtil.getNetworkType(context) != 0;
        }
        
    }
    
    
    /**
     * 创建订单
     *
     */
    public class OrderCreateTask extends AsyncTask<Object, Integer , String> {

        private Context context;
        private int goods_id;
        private int goods_num;
        private boolean networkAvailable = false;
        private Exception error;
        
        /**
         * Both callers pass the item's amount as goods_num.
         */
        public OrderCreateTask(Context context, int goods_id, int goods_num){
            this.context = context;
            this.goods_id = goods_id;
            this.goods_num = goods_num;
        }
        
        @Override
        protected String doInBackground(Object... args) {
            String result = null;
            try {
                if (networkAvailable) {

                    long user_id = Long.valueOf(PrefsHolder.userPrefs.getString("user_id", "0"));
                    String deviceInfo = NetworkUtil.getDeviceInfo(context);
                    String url_path = AppUtils.getChannel(context.getApplicationContext());
                    // payType is read from the fragment at this moment, on the background thread.
                    result = DorvebexApi.createVipOrder(user_id, goods_id, goods_num, payType, url_path, deviceInfo);
                }
                
            } catch (Exception e) {
                error = e;
            }
            
            return result;
            
        }
        
        @Override
        public void onPostExecute(String result) {
            if (!networkAvailable) {
                return;
            }
            if (error!=null) {
                ToastUtil.showError(context, error.getMessage(), MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(result)) {
                return;
            }
            
            try {
                JSONObject json = new JSONObject(result);
                String error_msg = json.optString("error_msg");
                if (!TextUtils.isEmpty(error_msg)) {
                    ToastUtil.show(context, error_msg);
                    return;
                }

                // getJSONObject throws when data is missing or not an object, landing in the catch
                // below; the raw text of data, not the parsed object, is what goes to the payment
                // SDK.
                JSONObject dataJson = json.getJSONObject("data");
                orderNo = dataJson.optString("order_no");
                result = json.getString("data");

                String data = result;
                if (!TextUtils.isEmpty(data)) {
                    startPayment(data);
                }
            } catch (Exception e) {
                ToastUtil.show(context, e.getMessage());
            }

        }
        
        @Override
        public void onPreExecute() {
            // 检查网络
            networkAvailable = NetworkUtil.getNetworkType(context) != 0;
        }
        
    }


    /**
     * Simulates a tap on the buy button, so it does nothing before goods load; binding is only set
     * in onCreateView, so call it after that.
     */
    public void triggerFirstGoodsBuy() {
        binding.buyButton.performClick();
    }


    /**
     * Exposes the button to outside callers; binding is set in onCreateView, so this is usable
     * only after the view exists.
     */
    public TextView getBuyButton() {
        return binding.buyButton;
    }
}

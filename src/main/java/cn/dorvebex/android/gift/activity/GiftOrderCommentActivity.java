/*
 * Lets the user rate and write a comment for a gift order. onCreate reads the token, the "orderid"
 * extra and the optional serialized "order" and "order_item_list" extras. If the token is empty or
 * the id is not positive, it redirects to the order list. Otherwise it shows the order items in a
 * list whose footer holds the rating images and the comment box, binds one listener per control,
 * and creates the OrderComment tied to orderId. SubmitCommentTask sends a comment through GiftApi.
 * When the JSON reply has no "err_msg", the task returns the order id and comment to the caller
 * with RESULT_OK and finishes the activity.
 */
package cn.dorvebex.android.gift.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;

import cn.dorvebex.android.R;
import cn.dorvebex.android.api.GiftApi;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.adapter2.SummaryListAdapter;
import cn.dorvebex.android.model2.OrderComment;
import cn.dorvebex.android.model2.OrderInfo;
import cn.dorvebex.android.model2.OrderItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 订单评论界面
 */
public class GiftOrderCommentActivity extends BaseCompatActivity {
	/**
	 * Same object as this; used as the Context for inflating views and checking the network.
	 */
	Activity activity;
	private String userToken;
	private InputMethodManager inputMethodManager;
	long orderId;
	private OrderInfo order;
	/**
	 * Taken from the "order_item_list" extra; stays null when the intent carries no extras.
	 */
	private List<OrderItem> orderItems;
    private SummaryListAdapter adapter;
    /**
     * Cancelled in onDestroy so a late reply cannot finish or toast on a destroyed activity.
     */
    GiftOrderCommentActivity.SubmitCommentTask submitTask;
    
    EditText commentInput;
 	/**
 	 * The fifteen footer images map to the footer layout ids: 1 to 5 goods rating, 6 to 8 choices,
 	 * 9 to 12 comment stars, 13 to 15 service rating. Each one gets its own listener in
 	 * bindListeners.
 	 */
 	ImageView footerImage1;
 	ImageView footerImage2;
 	ImageView footerImage3;
 	ImageView footerImage4;
 	ImageView footerImage5;
 	ImageView footerImage6;
 	ImageView footerImage7;
 	ImageView footerImage8;
 	ImageView footerImage9;
 	ImageView footerImage10;
 	ImageView footerImage11;
 	ImageView footerImage12;
 	ImageView footerImage13;
 	ImageView footerImage14;
 	ImageView footerImage15;
    /**
     * Created only on the valid path in onCreate; this object is sent to the server and handed
     * back to the caller on success.
     */
    OrderComment comment;
 	private Button submitButton;
 	
 	private ListView listView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gift_order_comment);

		activity = this;
		//登陆用户信息
		userToken = PrefsHolder.userPrefs.getString("user_token", "");
		//输入法管理器
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// 获取上个页面的参数
        Intent it = getIntent();
        if(it!=null){
        	// 订单id
        	orderId=it.getLongExtra("orderid", 0);
			Bundle bundle=it.getExtras();
			if(bundle !=null){
				// The casts assume the caller stored an OrderInfo and a list of OrderItem under
				// these keys; any other type throws ClassCastException here.
				order = (OrderInfo) bundle.getSerializable("order");
				orderItems = (ArrayList<OrderItem>) bundle.getSerializable("order_item_list");
			}
        }
        if(TextUtils.isEmpty(userToken)||orderId<=0){
			Intent intent=new Intent(activity,GiftOrderListActivity.class);
			startActivity(intent);
			finish();
        }else{
        	initViews();
            bindListeners();
            // 订单评论实体类初始化
            comment = new OrderComment();
            // The comment carries the same id that the result intent returns, so the caller can
            // match the comment to its order.
            comment.orderId=orderId;
        }
	}
    
	/**
	 * 销毁异步任务
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (submitTask != null) {
			submitTask.cancel(true);
			submitTask = null;
		}
	}
	/**
	 * 触摸事件，隐藏评论输入框的输入法
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// The keyboard is hidden only when some view has focus and is attached to a window; a
			// touch with nothing focused does nothing.
			if (getCurrentFocus() != null&& getCurrentFocus().getWindowToken() != null) {
	        	hideKeyboard(inputMethodManager);
	        }
	    }
		// Calling the super method keeps normal touch handling after the keyboard check.
		return super.onTouchEvent(event);
	}
	
	/**
	 * 给控件添加监听器
	 */
	private void bindListeners() {
		// Every listener receives the activity, so it can reach the footer views and the shared
		// comment object.
		submitButton.setOnClickListener(new CommentSubmitListener(this));
		footerImage1.setOnClickListener(new GoodsRating1Listener(this));
		footerImage2.setOnClickListener(new GoodsRating2Listener(this));
		footerImage3.setOnClickListener(new GoodsRating3Listener(this));
		footerImage4.setOnClickListener(new GoodsRating4Listener(this));
		footerImage5.setOnClickListener(new GoodsRating5Listener(this));
		footerImage6.setOnClickListener(new GiftOrderCommentChoice1Listener(this));
		footerImage7.setOnClickListener(new GiftOrderCommentChoice2Listener(this));
		footerImage8.setOnClickListener(new GiftOrderCommentChoice3Listener(this));
		footerImage9.setOnClickListener(new CommentFourStarListener(this));
		footerImage10.setOnClickListener(new CommentFiveStarListener(this));
		footerImage11.setOnClickListener(new CommentOneStarListener(this));
		footerImage12.setOnClickListener(new CommentTwoStarListener(this));
		footerImage13.setOnClickListener(new ServiceRating3Listener(this));
		footerImage14.setOnClickListener(new ServiceRating4Listener(this));
		footerImage15.setOnClickListener(new ServiceRating5Listener(this));
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
        // 设置默认的页面 title
		initHeader();
		// 设置页面顶部标题
		setHeaderTitle("发表评价");
		// 返回按钮
		setHeaderBack();
		// The footer comes from a separate layout, so all rating and input views are looked up on
		// footerView and not on the activity.
		LinearLayout footerView = (LinearLayout)LayoutInflater.from(activity).inflate(R.layout.activity_gift_order_comment_2,listView,false);
        listView = this.findViewById(R.id.list);
        adapter = new SummaryListAdapter(activity, orderItems);
        adapter.setImageLoader(ImageLoader.getInstance());
        listView.setAdapter(adapter);
        listView.addFooterView(footerView);
        // The adapter is built from the item list passed in the intent, so this refresh only shows
        // that list.
        adapter.notifyDataSetChanged();
 		commentInput=footerView.findViewById(R.id.et_gift_order_comment_input);
 		//各个图片对象
 		footerImage1=footerView.findViewById(R.id.iv_rating_image1);
 		footerImage2=footerView.findViewById(R.id.iv_rating_image2);
 		footerImage3=footerView.findViewById(R.id.iv_rating_image3);
 		footerImage4=footerView.findViewById(R.id.iv_rating_image4);
 		footerImage5=footerView.findViewById(R.id.iv_rating_image5);
 		footerImage6=footerView.findViewById(R.id.iv_choice_choice1);
 		footerImage7=footerView.findViewById(R.id.iv_choice_choice2);
 		footerImage8=footerView.findViewById(R.id.iv_choice_choice3);
 		footerImage9=footerView.findViewById(R.id.iv_comment_four_starts);
 		footerImage10=footerView.findViewById(R.id.iv_comment_five_starts);
 		footerImage11=footerView.findViewById(R.id.iv_comment_one_start);
 		footerImage12=footerView.findViewById(R.id.iv_comment_two_starts);
 		footerImage13=footerView.findViewById(R.id.iv_service_rating_image3);
 		footerImage14=footerView.findViewById(R.id.iv_service_rating_image4);
 		footerImage15=footerView.findViewById(R.id.iv_service_rating_image5);
 		// The submit button is part of the activity layout, not the list footer.
 		submitButton=findViewById(R.id.bt_comment_submit);
	}
	
	/**
	 * The task keeps its own orderId and comment reference, taken when it is constructed.
	 */
	class SubmitCommentTask extends AsyncTask<Object, Integer, String> {
		private boolean networkAvailable = false;
		private Exception error;
		private long orderId;
		private OrderComment comment;

		SubmitCommentTask(long orderId,OrderComment comment) {
			this.orderId=orderId;
			this.comment=comment;
		}

		@Override
		protected String doInBackground(Object... arg0) {
			String result = null;
			try {
				if (networkAvailable){
					result = GiftApi.submitOrderComment(userToken,orderId,comment);
				}
			} catch (Exception e) {
				error = e;
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			// A network type of 0 counts as offline; doInBackground then skips the request.
			networkAvailable = NetworkUtil.getNetworkType(activity) != 0;
		}

		@Override
		protected void onPostExecute(String result) {
			// When offline the task ends silently, without a message.
			if (!networkAvailable) {
				return;
			}
			if (error != null) {
				ToastUtil.showToast(GiftOrderCommentActivity.this, error.getMessage(), MessageType.NET);
				return;
			}
			if (TextUtils.isEmpty(result)) {
				return;
			}else{
				try{
					JSONObject obj = new JSONObject(result);
					String errorMsg=obj.optString("err_msg");
					// On a server error message the activity stays open, so the user can change
					// the comment and submit again.
					if(!TextUtils.isEmpty(errorMsg)){
						ToastUtil.showToast(GiftOrderCommentActivity.this, errorMsg);
						return;
					}
					//提交成功后分别返回订单id和评论数据
					Intent it = new Intent();
					// The order id comes from the activity, while the comment comes from the task.
					it.putExtra("orderid", GiftOrderCommentActivity.this.orderId);
					Bundle bundle=new Bundle();
					bundle.putSerializable("comment", comment);
					it.putExtras(bundle);
					GiftOrderCommentActivity.this.setResult(RESULT_OK, it);
					// finish does not destroy the activity at once, so the success toast below can
					// still use it as its context.
					GiftOrderCommentActivity.this.finish();
					//成功信息
					String successMsg=obj.optString("success_msg");
					if(!TextUtils.isEmpty(successMsg)){
						ToastUtil.showToast(GiftOrderCommentActivity.this, successMsg);
						return;
					}
				}catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showToast(GiftOrderCommentActivity.this, "网络错误", MessageType.NET);
				}
			}
		}		
	}
}

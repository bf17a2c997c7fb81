/*
 * Shows the logistics status and trace history of one gift order. onCreate reads the user token
 * from preferences and the "orderid" extra, and sends the user back to the order list when either
 * is missing. Otherwise it builds the views and starts a LogisticLoadTask in "load_first" mode.
 * The task checks connectivity on the UI thread and fetches the logistics JSON in the background.
 * Back on the UI thread it fills the header fields from the reply's "data" object and replaces the
 * traces shown by the adapter. The list, header text views and logisticItems are shared by
 * onCreate, the task and the bound listeners, so initViews must run before any task starts.
 */
package cn.dorvebex.android.gift.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import cn.dorvebex.android.R;
import cn.dorvebex.android.api.GiftApi;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.adapter2.LogisticsAdapter;
import cn.dorvebex.android.model2.LogisticsInfo;
import cn.dorvebex.android.model2.LogisticsTrace;

import com.galvovik.listview.PullToRefreshPagingListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GiftLogisticDetailActivity extends BaseCompatActivity {
	private Activity activity;
	private String userToken;
	/**
	 * Read from the "orderid" extra; stays 0 when the extra is absent, and onCreate treats any
	 * value of 0 or below as invalid.
	 */
	long orderId;
	PullToRefreshPagingListView listView;
	private LinearLayout networkErrorView;
	private LinearLayout emptyView;
	private LogisticsInfo logisticInfo;
	private List<LogisticsTrace> logisticItems;
    private LogisticsAdapter adapter;
    /**
     * Reset to false after every successful reply, so the list never asks for another page.
     */
    private boolean hasMoreItems = false;
    private TextView statusView;
    private TextView companyView;
    private TextView numberView;
    /**
     * The most recently started load; onDestroy cancels it so a finished fetch does not touch
     * views of a destroyed activity.
     */
    GiftLogisticDetailActivity.LogisticLoadTask loadTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gift_logistic_detail);
		activity = this;
		userToken = PrefsHolder.userPrefs.getString("user_token", "");

        //get param
        Intent it = getIntent();
        if(it!=null){
        	orderId=it.getLongExtra("orderid", 0);
        }
        //check param
        if(TextUtils.isEmpty(userToken)||orderId<=0){
			Intent intent=new Intent(activity,GiftOrderListActivity.class);
			startActivity(intent);
			finish();
        }else{
			initViews();
			bindListeners();
			//单独发一个任务取数据
			loadTask = new GiftLogisticDetailActivity.LogisticLoadTask(orderId,"load_first");
			loadTask.execute();        	
        }
	}
    
	/**
	 * 销毁异步任务
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loadTask != null) {
			// With cancel(true) the background thread may be interrupted, and AsyncTask then calls
			// onCancelled instead of onPostExecute, so the result handling below never runs.
			loadTask.cancel(true);
			loadTask = null;
		}
	}
	
	/**
	 * 给控件添加监听器
	 */
	private void bindListeners() {
		listView.setPagingableListener(new GiftLogisticLoadMoreListener(this));
		listView.setOnRefreshListener(new GiftLogisticPullRefreshListener(this));
		networkErrorView.setOnClickListener(new GiftLogisticRefreshClickListener(this));
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
        // 设置默认的页面 title
		initHeader();
		// 设置页面顶部标题
		setHeaderTitle(getResources().getString(R.string.gift_logistic_detail_activity_text));
		// 返回按钮
		setHeaderBack();
		//listview head
	    LinearLayout headerLayout = (LinearLayout)LayoutInflater.from(activity).inflate(R.layout.activity_gift_logistic_detail_2,listView,false);
        // These views belong to the inflated header layout, not the activity layout, so they must
        // be looked up on headerLayout.
        statusView = headerLayout.findViewById(R.id.logistic_header_status);
        companyView = headerLayout.findViewById(R.id.logistic_header_company);
        numberView = headerLayout.findViewById(R.id.logistic_header_number);
		listView = this.findViewById(R.id.list);
		networkErrorView = this.findViewById(R.id.network_error);
		emptyView = this.findViewById(R.id.logistic_empty);
        // No load has run yet at this point; the task later passes the filled list to the adapter
        // through setItems.
        adapter = new LogisticsAdapter(activity, logisticItems);
        adapter.setImageLoader(ImageLoader.getInstance());
        // The header is added before setAdapter, which older ListView versions require.
        listView.addHeaderView(headerLayout);
        listView.setAdapter(adapter);
	}
	
	/**
	 * mode selects UI side effects: "load_pull_refresh" stops the refresh indicator and scrolls to
	 * the top, while "load_first" does neither.
	 */
	class LogisticLoadTask extends AsyncTask<Object, Integer, String> {
		private boolean networkAvailable = false;
		private Exception error;
		private long orderId;
		private String mode;

		LogisticLoadTask(long orderId,String mode) {
			this.orderId=orderId;
			this.mode=mode;
		}

		@Override
		protected String doInBackground(Object... arg0) {
			String result = null;
			try {
				// When offline the request is skipped and result stays null.
				if (networkAvailable){
					result = GiftApi.getOrderLogistics(userToken,orderId);
				}
			} catch (Exception e) {
				error = e;
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			// A network type of 0 counts as offline; checking here on the UI thread lets the views
			// be switched before the background work starts.
			networkAvailable = NetworkUtil.getNetworkType(activity) != 0;
			if (networkAvailable) {
				listView.setVisibility(View.VISIBLE);
				networkErrorView.setVisibility(View.GONE);
				emptyView.setVisibility(View.GONE);
			} else {
				networkErrorView.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected void onPostExecute(String result) {
			// The pull-refresh indicator is stopped first, so it ends on every outcome, including
			// errors.
			if("load_pull_refresh".equals(mode)){
				listView.onRefreshComplete();
			}
			// Offline: the error view is shown and the old list data is left unchanged.
			if (!networkAvailable) {
				networkErrorView.setVisibility(View.VISIBLE);
				listView.onRefreshComplete();
				return;
			}
			if (error != null) {
				ToastUtil.showToast(GiftLogisticDetailActivity.this, error.getMessage(), MessageType.NET);
				return;
			}
			if (TextUtils.isEmpty(result)) {
				return;
			}else{
				if(!"load_first".equals(mode)){
					if("load_pull_refresh".equals(mode)){
						listView.setSelection(0);//to the top
					}
				}
				try{
					JSONObject obj = new JSONObject(result);
					String errorMsg=obj.optString("err_msg");
					// A non-empty "err_msg" means the server refused the request, so the list and
					// header keep their previous contents.
					if(!TextUtils.isEmpty(errorMsg)){
						ToastUtil.showToast(GiftLogisticDetailActivity.this, errorMsg);
						return;
					}else{
						JSONObject json=obj.optJSONObject("data");
				        logisticInfo=new LogisticsInfo(json);
				        if(logisticInfo!=null){
				        	statusView.setText(logisticInfo.stateStr);
				        	companyView.setText(logisticInfo.expressCompany);
				        	numberView.setText(logisticInfo.logisticCode);
				        }
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
				// The list is cleared rather than appended to, because each reply carries the full
				// trace history.
				if(logisticItems==null){
					logisticItems = new ArrayList<LogisticsTrace>();
				}else{
					logisticItems.clear();
				}
				hasMoreItems=false;
				listView.setHasMoreItems(hasMoreItems);
				if(logisticInfo!=null){
					logisticItems.addAll(logisticInfo.traces);
					listView.loadComplete(hasMoreItems, logisticInfo.traces);
				}
				adapter.setItems(logisticItems);
				adapter.notifyDataSetChanged();
				// The empty view is shown when the reply gave no info or no traces; onPreExecute
				// hid it only when the network was available.
				if(logisticInfo == null || logisticInfo.traces == null||logisticInfo.traces.size()==0){
					emptyView.setVisibility(View.VISIBLE);
				}
			}
		}		
	}
}

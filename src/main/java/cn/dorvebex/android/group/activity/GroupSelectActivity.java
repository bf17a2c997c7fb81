/*
 * Lists recommended groups by category, drawing the cached copy at once and then refreshing from
 * the network. onCreate reads the JSON cached under cacheKey, parses it and draws the categories,
 * then starts GroupLoadTask. The task fetches the same list and draws it only if nothing came from
 * the cache; it always stores the raw response, so fresh data often appears only on the next
 * visit.
 */
package cn.dorvebex.android.group.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.api.GroupApi;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.branch.AppDao;
import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.discuss.model.GroupCategory;
import cn.dorvebex.android.discuss.model.TopicGroup;
import cn.dorvebex.android.html.ResponseParser;
import cn.dorvebex.android.group.widget.GroupItemGrid;
import cn.dorvebex.android.view.ExpandGridView;

import java.util.ArrayList;

public class GroupSelectActivity extends BaseCompatActivity {

	// 圈子信息
	private String cacheKey = "group_recommend";
	/**
	 * Stays null if getInstance throws, and then the task skips saving.
	 */
	private AppDao cache;


	/**
	 * Filled from the cache or the network; once non-empty, the task no longer redraws.
	 */
	private ArrayList<GroupCategory> groups;

	private GroupLoadTask loadTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.group_select);
		c = this;
		
		setupViews();
		setupListeners();
		// 取得持久化的信息
		try {
			cache = DatabaseManager.getInstance(c.getApplicationContext());
			String jsonData = cache.getCacheData(cacheKey);
			groups = ResponseParser.parseBranchList(jsonData);
			if (groups != null && groups.size() > 0) {
				showCategories();
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		
		// Started whether or not cached data was shown.
		loadTask = new GroupLoadTask("load_first");
		loadTask.execute();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
	}
	
	/**
	 * Appends rows without clearing the container, and the shown paths call it at most once.
	 * Example: with 3 categories, rows 0 and 1 get the divider background and row 2 does not.
	 */
	private void showCategories() {
		LinearLayout container = findViewById(R.id.liner_group);
		if (groups != null && groups.size() > 0) {
			
			for (int i = 0; i < groups.size(); i++) {
				GroupCategory category = groups.get(i);
				
				LinearLayout categoryView = (LinearLayout)LayoutInflater.from(c).inflate(
						R.layout.group_line, container, false);
				TextView titleTv = categoryView.findViewById(R.id.activity_group_line_state_tv);
				ExpandGridView gridView = categoryView.findViewById(R.id.unjoin_group_grid);
				if (i < groups.size()-1) {
					// 分割线，除了最后一个，其他每个分组都有一个分割线
					categoryView.setBackground(getResources().getDrawable(R.drawable.bg_table_line_down));
				}
				titleTv.setText(category.name);
				// The adapter uses the category's list directly rather than a copy.
				gridView.setAdapter(new GroupSelectAdapter(c, category.groups));
				// 设置监听事件
				gridView.setOnItemClickListener(new GroupSelectItemClickListener(this, category));
				container.addView(categoryView);
			}
		}
	}

	private void setupViews() {

		initHeader();
		setHeaderTitle("选择圈子");
		setHeaderBack();

	}

	private void setupListeners() {

	}

	/**
	 * Only getCount and getView carry data; getItem returns null and getItemId returns 0 for every
	 * position.
	 */
	class GroupSelectAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<TopicGroup> items;

		GroupSelectAdapter(Context context, ArrayList<TopicGroup> items){
			this.context = context;
			this.items = items;
		}

		@Override
		public int getCount() {
			return (items == null) ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			TopicGroup group = items.get(position);
			View view;
			view =  LayoutInflater.from(context)
					.inflate(R.layout.gridview_group_item, parent,false);
			GroupItemGrid item = view.findViewById(R.id.group_item_grid);
			item.setGroupTv(group.name);
			return view;
		}

	}

	class GroupLoadTask extends AsyncTask<Object, Integer, String> {

		private boolean networkAvailable = false;
		private Exception error;

		GroupLoadTask(String tag) {
			
		}

		@Override
		protected void onPreExecute() {
			networkAvailable = NetworkUtil.getNetworkType(c) != 0;
		}

		@Override
		protected String doInBackground(Object... params) {

			String response = null;
			try {
				if (networkAvailable) {
					response = GroupApi.getRecommendGroups(null, 0, 20);
				}
			} catch (Exception e) {
				error = e;
			}
			return response;
		}

		@Override
		protected void onPostExecute(String response) {

			// 显示错误信息提示
			if (!networkAvailable) {
				ToastUtil.showToast(GroupSelectActivity.this, "网络连接不可用，请稍后再试", MessageType.NET );
				return;
			}

			// 获取结果出错
			if (null != error) {
				ToastUtil.showToast(GroupSelectActivity.this, error.getMessage(), MessageType.NET );
				return;
			}

			if (TextUtils.isEmpty(response)) {
				return;
			}

			ArrayList<GroupCategory> parsed;
			try {
				// 解析JSON数据
				parsed = ResponseParser.parseBranchList(response);
			} catch (Exception e) {
				// When cached categories are already on screen, a parse failure is silent.
				if (groups == null || groups.size() == 0) {
					ToastUtil.showToast(GroupSelectActivity.this, "网络异常", MessageType.NET );
				}
				return;
			}

			// 没有缓存的分类时使用网络数据
			if (groups == null || groups.size() == 0) {
				groups = parsed;
				showCategories();
			}

			// Any response that parses is saved, even when it was not shown on screen.
			if (cache != null) {
				// The raw string is stored, not the parsed list, so onCreate parses it again on
				// the next visit.
				cache.saveCacheData(cacheKey, response);//缓存返回的数据
			}
		}
	}
}

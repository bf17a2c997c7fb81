/*
 * Shows the user's joined groups in a top grid and, below it, one grid per recommended category
 * holding the groups not yet joined, and keeps both sides in step as groups are joined or left.
 * onCreate reads the token and user id from preferences, and UserGroupsTask fetches the joined
 * groups. RecommendGroupsTask starts only once that fetch returns a non-empty response, because
 * buildCategoryViews filters every category against userGroups. GroupToggleTask sends a join or
 * leave request and, on success, calls moveGroup to shift the group between userGroups and the
 * per-category lists in categoryGroups and categoryAdapterMap. When anything changed,
 * onBackPressed returns the updated joined list to the caller.
 */
package cn.dorvebex.android.group.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.api.GroupApi;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.discuss.model.GroupCategory;
import cn.dorvebex.android.discuss.model.TopicGroup;
import cn.dorvebex.android.html.ResponseParser;
import cn.dorvebex.android.group.widget.GroupItemGrid;
import cn.dorvebex.android.view.ExpandGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GroupMineActivity extends BaseCompatActivity {

	/**
	 * Adapter for the top grid of joined groups (mode 1); it holds its own copy of the list, so
	 * replaceItems must follow any change to userGroups.
	 */
	private GroupGridAdapter myGroupAdapter;
	private ExpandGridView groupGrid;
	private TextView titleView;
	/**
	 * One adapter per category, in the order of categories; GroupToggleTask looks adapters up by
	 * category position.
	 */
	private ArrayList<GroupGridAdapter> categoryAdapters;
	/**
	 * Category name to the groups of that category the user has not joined; a repeated category
	 * name overwrites the earlier entry.
	 */
	private Map<String, ArrayList<TopicGroup>> categoryGroups =
			new HashMap<String, ArrayList<TopicGroup>>();
	private Map<String, GroupGridAdapter> categoryAdapterMap =
			new HashMap<String, GroupGridAdapter>();
	//是否处于编辑状态，若为true则为编辑状态
	private boolean editable = true;
	/**
	 * Holds one inflated row per category, each tagged with its category name so moveGroup can
	 * find it with findViewWithTag.
	 */
	LinearLayout categoryContainer;
	private String token;
	/**
	 * Parsed from the stored string, which defaults to "0"; a non-numeric stored value makes
	 * Long.parseLong throw in onCreate.
	 */
	private long userId;
	private UserGroupsTask userGroupsTask;
	private RecommendGroupsTask recommendTask;
	GroupToggleTask toggleTask;
	//用户加入的圈子
	ArrayList<TopicGroup> userGroups;
	//数据的分类
	private ArrayList<GroupCategory> categories;
	//圈子是否变动
	boolean groupsChanged = false;

	@Override
	public void onBackPressed() {
		// groupsChanged is set only by a successful join or leave, so an untouched screen returns
		// no result data.
		if (groupsChanged) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("user_group_list", userGroups);
			Intent intent = new Intent();
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
		}
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_mine);
		// The adapters and tasks take their context from c, so it is assigned before initViews.
		c = this;

		// 取得持久化保存的用户信息
		token = PrefsHolder.userPrefs.getString("user_token", "");
		userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
		// initViews must run before bindListeners because it looks up groupGrid, which
		// bindListeners then uses; userGroups is still null here, so the top grid starts empty.
		initViews();
		bindListeners();
		loadUserGroups();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (userGroupsTask != null) {
			// cancel(true) keeps onPostExecute from running after the activity is gone.
			userGroupsTask.cancel(true);
			userGroupsTask = null;
		}
		if (recommendTask != null) {
			recommendTask.cancel(true);
			recommendTask = null;
		}
	}

	/**
	 * 加载推荐的话题组
	 */
	private void loadRecommendedGroups() {
		recommendTask = new RecommendGroupsTask("load_first");
		recommendTask.execute();
	}

	/**
	 * 从网络获取用户的讨论组
	 */
	private void loadUserGroups() {
		userGroupsTask = new UserGroupsTask(userId);
		userGroupsTask.execute();
	}
	
	/**
	 * For each category it inflates a row, stamps every group's memberRole with the category name
	 * and keeps only the groups not in userGroups. Example: category "A" with ids 1, 2, 3 and a
	 * joined id 2 gives a grid of 1 and 3. A category whose groups are all joined is still added,
	 * with its adapter, but hidden, so moveGroup can show it later.
	 */
	private void buildCategoryViews(){
		
		categoryContainer = findViewById(R.id.liner_group);
		categoryAdapters = new ArrayList<GroupGridAdapter>();
		// An early return leaves categoryAdapters empty, which GroupToggleTask's bounds check
		// allows for.
		if (null == categories || categories.size() <= 0) {
			return;
		}
		for (GroupCategory category : categories) {
			LinearLayout categoryView = (LinearLayout)LayoutInflater.from(c).inflate(
					R.layout.group_line, categoryContainer, false);
			categoryView.setTag(category.name);
			TextView titleTv = categoryView.findViewById(R.id.activity_group_line_state_tv);
			titleTv.setText(category.name);
			ExpandGridView gridView = categoryView.findViewById(R.id.unjoin_group_grid );
			//根据每个分类，拿到子分类
			ArrayList<TopicGroup> groups = category.groups;
			//属于这个分类的讨论组
			ArrayList<TopicGroup> categoryGroups = new ArrayList<TopicGroup>();
			//设置成员的类型
			for (int i = 0; i < groups.size(); i++) {
				TopicGroup group = groups.get(i);
				group.memberRole = category.name;
				if (!isJoined(group)){
					categoryGroups.add(group);
				}
			}
			if (categoryGroups.size() <= 0) {
				categoryView.setVisibility(View.GONE);
			} else {
				categoryView.setVisibility(View.VISIBLE);
			}
			this.categoryGroups.put(category.name, categoryGroups);
			// Mode 0 means these items are never drawn as checked.
			GroupGridAdapter adapter = new GroupGridAdapter(c, categoryGroups, 0);
			categoryAdapters.add(adapter);
			categoryAdapterMap.put(category.name, adapter);
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(new GroupMineListItemClickListener (this, categoryGroups));
			categoryContainer.addView(categoryView);
		}
	}

	private void bindListeners() {
		// 标题部分的返回按钮操作
		TextView leftButton = this.findViewById(R.id.top_view_back_tv);
		leftButton.setOnClickListener(new GroupMineBackListener(this));
		groupGrid.setOnItemClickListener(new GroupMineItemClickListener(this));//点gridview响应事件
	}

	private void initViews() {
		initHeader();
		setHeaderTitle("添加圈子");
		titleView = findViewById(R.id.my_group_title);
		groupGrid = findViewById(R.id.group_top_grid);//我的圈子那部分的gridview
		
		myGroupAdapter = new GroupGridAdapter (c, userGroups,1);
		groupGrid.setAdapter(myGroupAdapter);
	}
	
	/**   查找这个值在userGroups里面是否存在    **/
	boolean isJoined (TopicGroup group){
		boolean result = false;
		if (null == userGroups || userGroups.size() == 0){
			return result;
		}
		for (TopicGroup my : userGroups){
			if (my.groupId == group.groupId){
				result = true;
				break;
			}
		}
		return result;
	}
	/**
	 * 圈子在两个一显示的时候转换操作
	 * @param group
	 * @param is_join
	 */
	private void moveGroup (TopicGroup group, String is_join){
		// When findCategoryName returns "", no key matches and no category grid changes. "-"
		// moves it back into its category; "+" moves it out.
		if ("-".equals(is_join)) {
			userGroups.remove(group);
		}
		for (Map.Entry<String, ArrayList<TopicGroup>> entry : categoryGroups.entrySet()){
			// 查找真实的分类
			String realCategory = findCategoryName(group);
			//退出
			if ("-".equals(is_join) && realCategory.equals(entry.getKey())) {
				entry.getValue().add(group);
				if (entry.getValue().size() > 0) {
					categoryContainer.findViewWithTag(entry.getKey()).setVisibility(View.VISIBLE);
				}
				GroupGridAdapter adapter = categoryAdapterMap.get(realCategory);
				if (null != adapter) {
					adapter.replaceItems(entry.getValue());
					adapter.notifyDataSetChanged();
				}
			}
			
			//加入
			if (realCategory.equals(entry.getKey()) && "+".equals(is_join)) {
				userGroups.add(0, group);
				entry.getValue().remove(group);
				GroupGridAdapter adapter = categoryAdapterMap.get(realCategory);
				if (null != adapter) {
					adapter.replaceItems(entry.getValue());
					adapter.notifyDataSetChanged();
				}
				if (entry.getValue().size() <= 0) {
					categoryContainer.findViewWithTag(entry.getKey()).setVisibility(View.GONE);
				}
			}
		}
		myGroupAdapter.notifyDataSetChanged();
	}

	/**
	 * Returns the name of the first category holding the same groupId. Example: [A:{1,2}, B:{3}]
	 * with id 3 gives "B". It returns "" when categories are empty, when the id is absent, or when
	 * a null entry or null group is met before a match.
	 */
	private String findCategoryName(TopicGroup group) {
		String realCategory = "";
		if (null == categories || categories.size() <= 0) {
			return realCategory;
		}
		for (GroupCategory category : categories) {
			for (TopicGroup categoryGroup : category.groups) {
				if (categoryGroup == null || group == null) {
					return "";
				}
				if (categoryGroup.groupId == group.groupId) {
					return category.name;
				}
			}
		}
		return realCategory;
	}

	/**
	 * Copies the list it is given, so later changes to the source show only after replaceItems;
	 * mode 1 draws joined items as checked, mode 0 never does.
	 */
	class GroupGridAdapter extends BaseAdapter{
		private ArrayList<TopicGroup> items;//适配器  显示所所有相关的文字
		private int mode;//mode=1为住上面的图标，0为下面的图标
		private Context context;
		final GroupMineActivity activity = GroupMineActivity.this;

		GroupGridAdapter(Context c, ArrayList<TopicGroup> items, int mode){
			super();
			context = c;
			this.items = new ArrayList<TopicGroup>();
			if (items != null) {
				this.items.clear();
				this.items.addAll(items);
			}
			this.mode = mode;
		}

		/**
		 * Clears and refills the copy without notifying; callers follow it with
		 * notifyDataSetChanged.
		 */
		public void replaceItems(ArrayList<TopicGroup> list) {
			if (items != null) {
				items.clear();
				items.addAll(list);
			}
		}

		@Override
		public int getCount() {
			return (items == null) ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final TopicGroup group = items.get(position);
			View view;
			// A new view is inflated for every position; convertView is not reused.
			view = LayoutInflater.from(context).inflate(R.layout.gridview_group_item, parent,false);
			GroupItemGrid groupItem = view.findViewById(R.id.group_item_grid);
			groupItem.setIs_edit(true);
			groupItem.setGroupTv(group.name);
			if (0 < mode) {
				if (isJoined(group)){
					groupItem.setCheckedGroup(true);
				}
			}
			groupItem.setGroupStateListener(new GroupItemStateListener(this, group));
			return view;
		}


	}

	/**
	 * The network check runs on the UI thread before the background call. Any exception from the
	 * API is kept and reported in onPostExecute, which runs on the UI thread.
	 */
	class UserGroupsTask extends AsyncTask<Object, Integer, String> {

		private boolean networkAvailable = false;
		private Exception error;
		private long userId;

		UserGroupsTask(long userId){
			this.userId = userId;
		}

		@Override
		protected void onPreExecute() {
			// A network type of 0 is treated as no connection.
			networkAvailable = NetworkUtil.getNetworkType(c) != 0;
		}

		@Override
		protected String doInBackground(Object... params) {

			String response = null;
			try {
				if (networkAvailable) {
					response = GroupApi.getUserGroups(userId);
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
				ToastUtil.showToast(GroupMineActivity.this, "网络连接不可用，请稍后再试", MessageType.NET );
				return;
			}

			// 获取结果出错
			if (null != error) {
				ToastUtil.showToast(GroupMineActivity.this, error.getMessage(), MessageType.NET );
				return;
			}
			// An empty response ends here silently, and the recommended categories are then never
			// loaded.
			if (TextUtils.isEmpty(response)) {

				return;
			}

			// After a parse failure the toast is shown but execution goes on; userGroups keeps its
			// earlier value (null on first load) and falls through to the sample groups.
			try {
				// 解析JSON数据
				userGroups = ResponseParser.parseGroupList(response);
			} catch (Exception e) {
				ToastUtil.showToast(GroupMineActivity.this, "网络异常", MessageType.NET );
			}

			// 没有圈子时使用默认的圈子
			if (null == userGroups || userGroups.size() == 0) {

				userGroups = ResponseParser.sampleGroups();
			}
			// 显示用户的圈子
			myGroupAdapter.replaceItems(userGroups);
			myGroupAdapter.notifyDataSetChanged();
			// 显示推荐的话题组
			loadRecommendedGroups();
		}

	}

	/**
	 *
	 * 异步获取未加入的圈子方法
	 *
	 */
	class RecommendGroupsTask extends AsyncTask<Object, Integer, String> {

		private boolean networkAvailable = false;
		private Exception error;
		private String tag;

		RecommendGroupsTask(String tag){
			this.tag = tag;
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
				ToastUtil.showToast(GroupMineActivity.this, "网络连接不可用，请稍后再试", MessageType.NET );
				return;
			}

			// 获取结果出错
			if (null != error) {
				ToastUtil.showToast(GroupMineActivity.this, error.getMessage(), MessageType.NET );
				return;
			}
			if (TextUtils.isEmpty(response)) {
				return;
			}

			try {
				// 解析JSON数据
				categories = ResponseParser.parseBranchList(response);
			} catch (Exception e) {
				ToastUtil.showToast(GroupMineActivity.this, "网络异常", MessageType.NET );
			}
			
			buildCategoryViews();
		}

	}

	/**
	 * 异步加入或者退出圈子的方法
	 */
	class GroupToggleTask extends AsyncTask<Object, Integer, String> {

		private boolean networkAvailable = false;
		private Exception error;
		private TopicGroup group;
		private String action;

		GroupToggleTask(TopicGroup group, String action){
			this.group = group;
			this.action = action;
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
					response = GroupApi.joinGroup(token, group.groupId, action);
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
				ToastUtil.showToast(GroupMineActivity.this, "网络连接不可用，请稍后再试", MessageType.NET );
				return;
			}

			// 获取结果出错
			if (null != error) {
				ToastUtil.showToast(GroupMineActivity.this, error.getMessage(), MessageType.NET );
				return;
			}
			if (TextUtils.isEmpty(response))
				return;

			try {
				JSONObject json = new JSONObject(response);
				String error_msg = json.optString("err_msg");
				// A non-empty err_msg means the server refused, and local lists stay untouched.
				if (!TextUtils.isEmpty(error_msg)) {
					// 解析错误信息，是否有有效的通知信息
					ToastUtil.showToast(GroupMineActivity.this ,error_msg );
				} else {
					// Makes onBackPressed hand the updated list back to the caller.
					groupsChanged = true;
					String success_msg = json.optString("success_msg");
					if (!TextUtils.isEmpty(success_msg)) {
					}
					 //whether join the new group member
					if (action.equals(GroupApi.memberType)){
						//加入新组后同步到这边
						moveGroup(group, "+");
						
					}else{
						//退出组后同步到这边
						moveGroup(group, "-");
					}
					myGroupAdapter.replaceItems(userGroups);
					myGroupAdapter.notifyDataSetChanged();
					// The break leaves only the inner loop, so if a group id appears in several
					// categories the last one wins. Example: id 7 in categories 0 and 2 gives
					// typeIndex 2.
					int typeIndex = -1;
					if (null != categories && categories.size() > 0) {
						for (int i=0;i < categories.size();i++){
							ArrayList<TopicGroup> ugroups = categories.get(i).groups;
							if (null != ugroups && ugroups.size() > 0) {
								for (int j=0;j<ugroups.size();j++){
									 if (ugroups.get(j).groupId == group.groupId) {
										 typeIndex = i;
										 break;
									 }
								 }
							 }
						}
					}
					// The size check covers categoryAdapters being shorter than categories, as
					// when buildCategoryViews returned early.
					if (typeIndex >= 0 && categoryAdapters.size() > typeIndex) {
						categoryAdapters.get(typeIndex).notifyDataSetChanged();
					}
				}
			} catch (Exception e) {
				// Covers malformed JSON and any exception thrown while moving the group.
				ToastUtil.showToast(GroupMineActivity.this, "网络异常", MessageType.NET );
			}
		}
	}

}

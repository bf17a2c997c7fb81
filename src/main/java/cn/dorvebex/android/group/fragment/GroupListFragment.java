/*
 * Shows a fixed recommended tab followed by one tab per group, each backed by a child fragment in
 * a ViewPager. onCreateView loads the cached group list when a token is stored. bindViews then
 * either draws those cached tabs and starts a GroupListTask to refresh them from the server, or
 * draws the default groups for a logged-out user. Receivers active between onResume and onPause
 * restart the task or reset to defaults, and the result of the my-groups screen replaces the list
 * directly. All these paths share the groups field, which the adapter and the page listener index
 * with pageOffset.
 */
package cn.dorvebex.android.group.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.dorvebex.android.api.TopicApi;
import cn.dorvebex.android.base.BaseFragment;
import cn.dorvebex.android.group.activity.GroupMineActivity;
import cn.dorvebex.android.group.activity.GroupTopicListActivity;
import cn.dorvebex.android.guideline.widget.HorizontalScrollTabView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import cn.dorvebex.android.common.util.BroadcastHelper;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import cn.dorvebex.android.R;

import org.json.JSONObject;

import cn.dorvebex.android.intent.LoginHelper;

import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.branch.AppDao;
import g4.GroupJsonParser;
import e4.Group;
import e4.Topic;

/**
 * 圈子首页
 */
public class GroupListFragment extends BaseFragment {
	private static final String logTag = GroupListFragment.class.getName();
	// 当前页面所属context，通常为activity
    private Context context;
	// tabs标签
    private ImageView addButton;
    private HorizontalScrollTabView tabView;
    private TabPagerAdapter tabAdapter;
    private ViewPager viewPager;
    /**
     * The number of fixed tabs before the first group tab; tab position p shows groups.get(p -
     * pageOffset), so position 3 maps to index 2.
     */
    private int pageOffset = 1;

    // user
    private long userId;
    private String userToken;
    private boolean loggedIn = false;

    /**
     * Shared by populateTabs, the adapter and the page listener, which all index it by tab
     * position.
     */
    private ArrayList<Group> groups = new ArrayList<>();
    private ArrayList<String> titles = new ArrayList<>();
	
    // 当前选中圈子
    private Group selectedGroup;
    
    // 本地缓存
    private AppDao cache;
    /**
     * Set only when a token was found in onCreateView; while it is null, the task never writes the
     * cache.
     */
    private String cacheKey;
    
    // 广播
    private UserGroupReceiver userGroupReceiver;
    private LoginRefreshReceiver loginRefreshReceiver;

    // 异步任务
    private GroupListTask groupTask;

    /**
     * Maps each group name to its group and is rebuilt on every populateTabs; a repeated name
     * keeps only the later group.
     */
    Map<String, Object> groupMap = new HashMap<>();
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_group_list, container, false);
		context = getActivity();

		// Login here is decided by the stored token, while bindViews and the receivers decide it
		// by a positive user_id.
		userToken = PrefsHolder.userPrefs.getString("user_token", "");
        if (!TextUtils.isEmpty(userToken))
        	loggedIn = true;
        
        try {
			cache = DatabaseManager.getStore(context.getApplicationContext());
			if (cache != null) {
				if (loggedIn) {	
					// 显示缓存列表
					cacheKey = "group_mine";
					// A failure reading or parsing the cache is only logged, and groups stays the
					// empty list it started as.
					groups = GroupJsonParser.parseGroups(cache.get(cacheKey));
				}
			}
		} catch (Exception e) {
			Log.e(logTag, e.getMessage());
		}
        
        // This must run after the cache read, because bindViews draws the cached groups before the
        // refresh finishes.
        bindViews(view);
        setupAddButton();
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 取消未完成异步任务
        if (groupTask != null) {
        	// A cancelled AsyncTask gets onCancelled instead of onPostExecute, so no tabs are
        	// rebuilt after the fragment is destroyed.
        	groupTask.cancel(true);
        	groupTask = null;
        }
	}

	@Override
	public void onPause() {
		super.onPause();
		// 注销广播接收器
		context.unregisterReceiver(userGroupReceiver);
		// onResume creates both receivers anew, so each pause unregisters the pair registered by
		// the last resume.
		context.unregisterReceiver(loginRefreshReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 注册广播接收器
	    userGroupReceiver = new UserGroupReceiver();
	    BroadcastHelper.register(context, userGroupReceiver, "cn.dorvebex.android.broadcast.USER_GROUP_CNANGED");
	    
	    loginRefreshReceiver = new LoginRefreshReceiver();
	    // Both receivers run only while the fragment is resumed; broadcasts sent while it is
	    // paused are not seen.
	    BroadcastHelper.register(context, loginRefreshReceiver, "cn.dorvebex.android.broadcase.LOGIN_REFRESH_BROADCAST");
	}

	/**
	 * 侦听用户圈子变更广播
	 */
	private class UserGroupReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
		    PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
			// Cancels a running refresh so that only the newest task updates the tabs; the new
			// task uses the userId last stored on the fragment.
			if (groupTask != null)
				groupTask.cancel(true);
    		groupTask = new GroupListTask(userId);
    		groupTask.execute();
		}
	}
	
	/**
	 * 侦听用户登录刷新广播
	 */
	class LoginRefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
			String event = intent.getAction();
			if ("cn.dorvebex.android.broadcase.LOGIN_REFRESH_BROADCAST".equals(event)) {
				// Reads user_id again because the login may have changed it; the default "0" means
				// logged out.
				userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
	        	if (userId > 0) {
	        		loggedIn = true;
	        		if (groupTask != null)
	    				groupTask.cancel(true);
	        		groupTask = new GroupListTask(userId);
	        		groupTask.execute();
	        	} else {
	        		// Logging out falls back to the default groups without a server call.
	        		groups = GroupJsonParser.defaultGroups();
					populateTabs(groups);
	        	}
			}
		}
	}

	/**
	 * 圈子列表任务
	 */
	class GroupListTask extends AsyncTask<Object, Integer, String> {
		
		private boolean networkAvailable = false;
		private long userId;
        private Exception loadError;
        
        GroupListTask(long userId) {
        	this.userId = userId;
        }
		
		/**
		 * Runs on the main thread before doInBackground, so the network is checked once per task;
		 * a network type of 0 counts as no connection.
		 */
		@Override
		protected void onPreExecute() {
			// 检查网络连接
            networkAvailable = NetworkUtil.getNetworkType(context) 
					== 0 ? false : true;
		}

		@Override
		protected String doInBackground(Object... params) {
			// Without a network the request is skipped and null is returned; errors are kept in
			// loadError so the main thread can report them.
			String response = null;
			try {
				if (networkAvailable) 
					response = TopicApi.getUserGroupList(userId);
			} catch (Exception e) {
				loadError = e;
			}
			return response;
		}
		
		@Override
		protected void onPostExecute(String results) {
			// 检查网络是否可用
			if (!networkAvailable) {
				ToastUtil.showError(context, "网络连接不可用，请稍后再试", MessageType.NET);
		        return;
			}
			// 检查服务器返回的数据是否正确
			if (loadError != null) {
				ToastUtil.showError(context, loadError.getMessage(), MessageType.NET);
				return;
			}
			try {
				if (TextUtils.isEmpty(results))
		        	return;

				JSONObject json = new JSONObject(results);
				String err = json.optString("err_msg");
				if (!TextUtils.isEmpty(err)) {
					String resultCode=json.optString("result_code");
					// Result code 20002 is treated as an expired login: the user is logged out
					// instead of only seeing the server message.
					if (TextUtils.equals(resultCode,"20002")){
						LoginHelper.logout();
						ToastUtil.show(context,"登录状态过期，请重新登录");
					}else {
						ToastUtil.show(context, err);
					}
					return;
				}

				// On success the tabs are rebuilt, and then the raw response is cached under
				// cacheKey so the next onCreateView shows this list. A null parse result becomes
				// an empty list, which leaves only the recommended tab.
				groups = GroupJsonParser.parseGroups(results);
				// No groups left: only the recommended tab stays.
				if (groups == null)
					groups = new ArrayList<Group>();
				
				// 填充标签
				populateTabs(groups);
			} catch (Exception e) {
				// A parsing or tab error ends here, before the cache is written, so a response
				// that fails to parse never replaces the cached list.
				ToastUtil.showError(context, "网络异常", MessageType.NET);
				return;
			}
			// 更新存储
			if (cache != null && !TextUtils.isEmpty(cacheKey))
				cache.put(cacheKey, results);
		}
	}

	/**
	 * 绑定视图
	 */
	private void bindViews(View view) {
		// viewPager
		viewPager = view.findViewById(R.id.pag);
		// tabs
		tabView = view.findViewById(R.id.tab_view);
		// Tab sizes are given in dp and converted to pixels for the current screen.
		tabView.setTabSizes(NetworkUtil.dipToPx(context, 16), NetworkUtil.dipToPx(context, 64));
		addButton = view.findViewById(R.id.add_button);
		// 判断登录
		userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
		// The cached tabs are shown first, and the task replaces them when the server answers.
		if (userId > 0) {
			loggedIn = true;
			// 填充缓存
			if (groups != null)
				populateTabs(groups);
    		groupTask = new GroupListTask(userId);
    		groupTask.execute();
		} else {
    		groups = GroupJsonParser.defaultGroups();
			populateTabs(groups);
		}
	}
	
	/**
	 * 填充标签
	 */
	private void populateTabs(ArrayList<Group> groups) {
		try {
			// A null list leaves the current tabs untouched.
			if (groups == null)
				return;
			// Titles are rebuilt from scratch, with "推荐" first and then each group name in list
			// order, so a title index and its group index differ by pageOffset.
			viewPager.removeAllViews();
			groupMap.clear();
			titles.clear();
			titles.add("推荐");
			for (int i = 0; i < groups.size(); i++) {
				Group group = groups.get(i);
				group.selected = false;
				titles.add(group.name);
				groupMap.put(group.name, group);
			}
			
			tabView.setAllTitle(titles);
			String[] titleArr = new String[titles.size()];

			for (int i = 0; i < titles.size(); i ++) {
				titleArr[i] = titles.get(i);
			}

			// The adapter and the page listener are created once per view. Later calls only swap the
			// titles and return to the first tab.
			if (tabAdapter == null || viewPager.getAdapter() != tabAdapter) {
				tabAdapter = new TabPagerAdapter(getChildFragmentManager(), titleArr);
				viewPager.setAdapter(tabAdapter);
				viewPager.addOnPageChangeListener(new PageChangeListener());
				tabView.setViewPager(viewPager);
			} else {
				tabView.setViewPager(viewPager);
				tabAdapter.setTitles(titleArr);
				tabAdapter.notifyDataSetChanged();
				// Each refresh returns to the recommended tab, which exists for any list.
				viewPager.setCurrentItem(0);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Serves tab 0 as the hot-topic list and every later tab as one group's topic list; the count
	 * comes from the titles array, not from groups.
	 */
	public class TabPagerAdapter extends FragmentStatePagerAdapter {
		
		private FragmentManager fragmentManager;
		private String[] titles;
		private int pageIndex = 0;
		
		TabPagerAdapter(FragmentManager fm, String[] titles) {
			super(fm);
			fragmentManager = fm;
			this.titles = titles;
		}

		@Override
		public Fragment getItem(int position) {
			if (position == 0)
				return TopicHotListFragment.newInstance();
			// Reads the fragment's groups field when the page is built, so position 2 builds the
			// list for groups.get(1).
			return TopicListFragment.newInstance(groups.get(position - pageOffset));
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}
		
		@Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged,
            // so a changed group list leaves no stale pages.
            return POSITION_NONE;
        }

		public void setTitles(String[] titles) {
			this.titles = titles;
		}
	}
	
	private class PageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {}
	
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}
	
		@Override
		public void onPageSelected(int position) {
			if (position >= pageOffset)
				selectedGroup = groups.get(position - pageOffset);
		}
	}
	
	/**
	 * 添加圈子按钮：未登录时跳转登录，已登录时进入我的圈子
	 */
	private void setupAddButton() {

		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// 判断登录
				userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
				// A missing or 0 user_id means not logged in, and request code 1 opens login.
				// Otherwise request code 3 opens the my-groups screen, whose result
				// onActivityResult handles.
				if (userId <= 0) {
					//给登录页的sensors传入来源值
					Intent loginIntent = LoginHelper.getLoginIntent(context, "GroupHomeActivity", "圈子-首页-添加圈子",null);
					if (loginIntent!=null){
						startActivityForResult(loginIntent, 1);
					}
				} else {
					Intent intent = new Intent(context, GroupMineActivity.class);
					startActivityForResult(intent, 3);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// -1 is Activity.RESULT_OK; cancelled or failed results are ignored.
		if (resultCode != -1)
			return;
		
		Intent intent;
		Bundle bundle;
		// Code 2 opens the topic list of the returned topic's group, and code 3 replaces the tabs
		// with the list returned by the my-groups screen. Code 1 and any other code do nothing
		// here.
		switch (requestCode) {
		// 圈子
		case 2:
			bundle = data.getExtras();
			if(bundle != null) {
				Topic topic = (Topic)bundle.getSerializable("data");
				if (topic != null) {
					bundle.putSerializable("group", topic.detail.group);
					intent = new Intent(context, GroupTopicListActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
			break;
			
		case 3:
			bundle = data.getExtras();
			if(bundle != null) {
				// An unchecked cast of the serialized list; the returned list also becomes the
				// shared groups field.
				ArrayList<Group> groupList = (ArrayList<Group>) bundle.getSerializable("user_group_list");
				if (groupList != null) {
					groups = groupList;
					populateTabs(groupList);
				}
			}
			break;
		default:
			break;
		}
	}
	
}

/*
 * Shows case categories as pages of a ViewPager tied to a horizontal scrolling tab strip whose
 * titles are the category names. Categories come from BranchDao minus one fixed id, and each page
 * is built by CaseFragmentFactory from the category id. While the activity lives, a broadcast
 * receiver reloads the categories, rebuilds titles and pages, and keeps the user on the tab with
 * the same name when it still exists. The receiver is registered at most once from onResume and
 * unregistered in onDestroy.
 */
package cn.dorvebex.android.ecase.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import cn.dorvebex.android.R;
import cn.dorvebex.android.base.BaseFragmentActivity;
import cn.dorvebex.android.db.BranchDao;
import cn.dorvebex.android.db.BranchDatabase;
import cn.dorvebex.android.db.model.Branch;
import cn.dorvebex.android.ecase.fragment.CaseFragmentFactory;
import cn.dorvebex.android.view.HorizontalScrollTabView;

import java.util.ArrayList;
import java.util.List;

public class CaseHomeActivity extends BaseFragmentActivity {

	Context context;

	private BranchDao caseManager;

	/**
	 * titles of case list
	 */
	private ArrayList<String> caseTitles;

	/**
	 * views of case activity
	 */
	private HorizontalScrollTabView tabView;

	private Button searchButton, branchManageButton;
	ViewPager viewPager;
	
	String currentTitle = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ecase_home_activity);
		this.context = this;
		initViews();
		initListeners();
		// The tab strip reserves on its right side the minimum width of the add button drawable.
		int rightWidth = context.getResources().getDrawable(R.drawable.horizon_btn_add).getMinimumWidth();
		tabView.setRightWidth(rightWidth);
		try {
			caseManager = BranchDatabase.getBranchDao(getApplicationContext());
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			showToast(e.getMessage());
			// If the DAO cannot be obtained, the method stops after the toast, leaving the
			// category list, titles and pager adapter unset.
			return;
		}
		caseList = loadCaseList();
		caseTitles = new ArrayList<String>();
		// Titles are added in list order so that tab index i matches pager page i.
		for (Branch caseObj : caseList) {
			caseTitles.add(caseObj.getName());
		}
		/**
		 * set case titles
		 */
		tabView.setAllTitle(caseTitles);
		pagerAdapter = new CasePagerAdapter(getSupportFragmentManager(), caseList);
		viewPager.setAdapter(pagerAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.initMenu();

		// 注册科室变化的广播
		if (!receiverRegistered) {
			// onResume runs on every return to the activity, so the flag keeps the receiver from
			// being registered more than once.
			branchReceiver = new BranchChangeReceiver();
			registerReceiver(branchReceiver,
					new IntentFilter("cn.dorvebex.android.broadcast.USER_BRANCH_CNANGED"));
			receiverRegistered = true;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiverRegistered) {
			unregisterReceiver(branchReceiver);
			receiverRegistered = false;
		}
	}

	@Override
	public void onElementClick(String elem) {

	}

	ArrayList<Branch> caseList;
	private CasePagerAdapter pagerAdapter;
	private BroadcastReceiver branchReceiver;
	private boolean receiverRegistered = false;

	@Override
	public void onBackClick(String elem) {

	}

	private void initViews() {
		this.setHeaderTitle("病例");
		searchButton = (Button) findViewById(R.id.app_header_search);
		branchManageButton = (Button) findViewById(R.id.btn_branch_manage);

		viewPager = (ViewPager) findViewById(R.id.view_pager);
		tabView = (HorizontalScrollTabView) findViewById(R.id.scroll_view);
		tabView.setViewPager(viewPager);
		tabView.setAnim(true);
	}

	private void initListeners() {
		branchManageButton.setOnClickListener(new BranchManageClickListener(this));
		searchButton.setOnClickListener(new SearchClickListener(this));
	}

	private ArrayList<Branch> loadCaseList() {
		// 获取病例分类
		ArrayList<Branch> caseObjs = caseManager.getBranchList(null, null, null, 1);

		// 去除 id 为 9999 的分类
		for (Branch caseObj : caseObjs) {
			if (caseObj.getId() == 9999) {
				caseObjs.remove(caseObj);
				// Only the first matching category is removed, and leaving the loop right after
				// the removal keeps the for-each from advancing over the changed list.
				break;
			}
		}
		return caseObjs;
	}

	class CasePagerAdapter extends FragmentStatePagerAdapter {

		private FragmentManager fragmentManager;
		private List<Fragment> fragments = new ArrayList<Fragment>();
		private ArrayList<Branch> caseList;

		/**
		 * constructor
		 */
		public CasePagerAdapter(FragmentManager fragmentManager, ArrayList<Branch> caseList) {
			super(fragmentManager);
			this.fragmentManager = fragmentManager;
			this.caseList = caseList;
		}

		public void setCaseList(ArrayList<Branch> caseList) {
			this.caseList = caseList;
		}

		@Override
		public int getCount() {
			return caseList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return ((Fragment) arg1).getView() == arg0;
		}

		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes notifyDataSetChanged drop and recreate every page, so
			// the pages follow the reloaded list even when positions shift.
			return POSITION_NONE;
		}

		@Override
		public Fragment getItem(int i) {
			Fragment fragment = CaseFragmentFactory.create(caseList.get(i).getId());
			return fragment;
		}

	}

	private class BranchChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// 有刷新病例列表的动作时 重新加载病例分类列表
			int current = viewPager.getCurrentItem();
			// The current index is checked against the old titles before reading, and the
			// remembered title is used to find the same tab after the reload.
			if (current < caseTitles.size()) {
				currentTitle = caseTitles.get(current);
			}
			caseList = loadCaseList();
			caseTitles.clear();
			int selectedPosition = 0;
			for (int i=0; i<caseList.size(); i++) {
				Branch caseObj = caseList.get(i);
				caseTitles.add(caseObj.getName());
				if (caseObj.getName().equals(currentTitle)) {
					// Example: old tabs A, B, C with B selected; reloaded as A, C, B, the loop
					// sets position 2. A name that is gone keeps position 0, and with duplicate
					// names the last match wins.
					selectedPosition = i;
				}
			}
			// Old page views are removed and the tab strip is rebound before the adapter gets the
			// new list and is notified, and only then does the pager move to the chosen tab.
			viewPager.removeAllViews();
			tabView.refreshTitles(caseTitles, selectedPosition);
			tabView.setViewPager(viewPager);
			pagerAdapter.setCaseList(caseList);
			pagerAdapter.notifyDataSetChanged();
			viewPager.setCurrentItem(selectedPosition);
		}

	}

}

/*
 * Shows a saved-items screen as five swipeable pages, each a MarkListFragment built from an
 * integer page id, with a FixedTabsView of titles bound to the same ViewPager. onCreate inflates
 * the layout, wires the header views and their listeners, then attaches a MarkPagerAdapter holding
 * ids 1 to 5. The adapter records each live fragment by position, so the page-change listener can
 * find the visible page and call refreshState on it while scrolling. Selecting a page updates the
 * static currentPage and the highlighted tab.
 */
package cn.dorvebex.android.account.activity;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.account.fragment.MarkListFragment;
import cn.dorvebex.android.base.BaseFragmentActivity;
import cn.dorvebex.android.view.FixedTabsView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class MarkHomeActivity extends BaseFragmentActivity {
	public static HashMap<Integer, Integer> pageIndexes=new HashMap<Integer, Integer>();
	MarkPagerAdapter adapter;
	ViewPager viewPager;
	/**
	 * Static and shared by the whole process, written by both onPageScrolled and onPageSelected.
	 */
	public static int currentPage = 0;
	/**
	 * Tab order matches page order, so title i labels the page built from id i+1; Arrays.asList
	 * below gives a fixed-size list backed by this array.
	 */
	private String [] titles = new String[]{"资讯","病例","读片会","圈子话题","e讲堂"};
	private List<String> titleList;
	private FixedTabsView tabsView;
	private Button backButton;
	TextView editButton;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_collect_home);
		titleList = Arrays.asList(titles);
		// Position i maps to id i+1: for example, swiping to position 2 makes getItem build
		// MarkListFragment.newInstance(3).
		ArrayList<Integer> ids=new ArrayList<Integer>();
		ids.add(1);
		ids.add(2);
		ids.add(3);
		ids.add(4);
		ids.add(5);
		// initViews must run before initListeners and setAdapter, because both read the
		// backButton, editButton and viewPager fields it assigns.
		initViews();
		initListeners();
		adapter=new MarkPagerAdapter(getSupportFragmentManager());
		// Ids are set before the adapter is attached, since getCount reports 0 pages while pageIds
		// is null.
		adapter.setPageIds(ids);
		viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new PageChangeListener());
	}
	private void initViews(){
		setHeaderTitle(getResources().getString(R.string.account_home_my_mark));
		backButton=findViewById(R.id.app_header_left);
		backButton.setVisibility(Button.VISIBLE);
		editButton  = findViewById(R.id.app_header_right);
		// The edit button stays hidden but still gets its text and a click listener.
		editButton.setVisibility(View.INVISIBLE);
		editButton.setText(R.string.edit);
		viewPager=findViewById(R.id.view_pager);
		tabsView=findViewById(R.id.tab_view);
		tabsView.setAllTitle(titleList);
		tabsView.setViewPager(viewPager);
		tabsView.setAnim(true);
	}
	private void initListeners(){
		backButton.setOnClickListener(new MarkBackClickListener(MarkHomeActivity.this));
		editButton.setOnClickListener(new MarkEditClickListener(MarkHomeActivity.this));
	}

	@Override
	public void onElementClick(String tag) {
	}

	@Override
	public void onBackClick(String tag) {
	}
	class MarkPagerAdapter extends FragmentStatePagerAdapter{
		private ArrayList<Integer> pageIds;
		/**
		 * Maps a pager position to its live fragment. instantiateItem fills it and destroyItem
		 * clears it, so it holds only the pages the pager currently keeps.
		 */
		SparseArray<Fragment> fragments=new SparseArray<Fragment>();
		public MarkPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public void setPageIds(ArrayList<Integer> pageIds) {
			this.pageIds = pageIds;
		}
		public Fragment getFragmentAt(int pos){
			return fragments.get(pos);
		}
		/**
		 * On any notifyDataSetChanged, the pager treats every page as gone, so each page is
		 * destroyed and instantiated again.
		 */
		@Override
		public int getItemPosition(Object object) {
			// 自动刷新fragment里的内容。
			return POSITION_NONE;
		}
		@Override
		public Fragment getItem(int position) {
			// This is called only when the adapter has no fragment to reuse or restore for this
			// position, so no setup should be placed here that every visible page needs.
			return MarkListFragment.newInstance(pageIds.get(position).intValue());
		}

		@Override
		public int getCount() {
			// A null id list yields an empty pager instead of a NullPointerException.
			return pageIds == null ? 0 : pageIds.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// super may hand back a restored fragment without calling getItem, so the fragment is
			// recorded here, where both paths pass.
			Fragment fragment=(Fragment) super.instantiateItem(container, position);
			fragments.put(position, fragment);
			return fragment;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			fragments.remove(position);
			super.destroyItem(container, position, object);
		}

	}
	private class PageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			// onPageScrolled fires repeatedly during a drag, and arg0 is the first page currently
			// shown, so currentPage can briefly differ from getCurrentItem.
			currentPage = arg0;
			// The result is null when the current page has not been instantiated yet. The cast
			// holds because getItem only ever builds MarkListFragment.
			MarkListFragment frag=(MarkListFragment)adapter.getFragmentAt(viewPager.getCurrentItem());
			if(frag!=null){
				frag.refreshState();
			}
		}
		@Override
		public void onPageSelected(int arg0) {
			// 改变滑动页的时候，改变标签样式
			currentPage = arg0;
			tabsView.setCurrent(currentPage);
		}
	}
}

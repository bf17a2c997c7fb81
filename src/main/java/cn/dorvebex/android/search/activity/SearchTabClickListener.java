/*
 * Switches the result pager to a tab and runs the current keyword through that tab's fragment.
 * Both the search button and the keyboard search action call it with the current tab. Each of tabs
 * 0 to 7 is cast to its own fragment type. Baidu and Sensors events are sent afterwards.
 */
package cn.dorvebex.android.search.activity;

import androidx.fragment.app.Fragment;

import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.guideline.widget.HorizontalScrollTabView;
import cn.dorvebex.android.search.CaseSearchFragment;
import cn.dorvebex.android.search.ForumSearchFragment;
import cn.dorvebex.android.search.GuidelineSearchFragment;
import cn.dorvebex.android.search.NewsListFragment;
import cn.dorvebex.android.search.NewsSearchFragment;
import cn.dorvebex.android.search.SearchResultFragment;
import cn.dorvebex.android.search.UserSearchFragment;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONObject;

class SearchTabClickListener implements HorizontalScrollTabView.OnItemClickListener {
    final SearchResultActivity activity;

    SearchTabClickListener(SearchResultActivity activity) {
        this.activity = activity;
    }

    /**
     * 顶部TAB切换，对应fragment切换
     */
    @Override
    public void onItemClick(int position) {
        // currentTab is stored first, so later searches from the input rerun this tab.
        activity.currentTab = position;
        // The pager scrolls with animation even if the fragment lookup fails and no search runs.
        activity.viewPager.setCurrentItem(position,true);

        Fragment fragment = null;
        try {
            // The live fragments are kept by position (a sparse map); one is created on demand
            // when the map has none there. Any failure leaves it null, and the search is skipped.
            if(activity.tabAdapter.getFragments().indexOfKey(position)>=0){
                fragment = activity.tabAdapter.getFragments().get(position);
            }
            if(null == fragment){
                activity.tabAdapter.initFragment(position);
                fragment = activity.tabAdapter.getFragments().get(position);
            }
        } catch (Exception e){
        }
        if (null == fragment) {
            return;
        }
        //百度统计-搜索结果
        try{
            // Filled with the tab's analytics name in the switch below and sent to Sensors once
            // the switch is done.
            JSONObject tabsDetails = new JSONObject();
            // Tabs 0 and 1 share NewsListFragment with the query types "news" and "research". Tabs
            // 2 to 7 each call search on their own fragment type. A wrong cast throws; the outer
            // catch then skips both analytics events.
            switch (position) {
                case 0:
                    ((NewsListFragment) fragment).updateQuery("news",activity.keyword);
                    tabsDetails.put(AnalyticsEvents.tabs,"hotspot");
                    break;
                case 1:
                    ((NewsListFragment) fragment).updateQuery("research",activity.keyword);
                    tabsDetails.put(AnalyticsEvents.tabs,"progress");
                    break;
                case 2:
                    ((GuidelineSearchFragment) fragment).search(activity.keyword);
                    tabsDetails.put(AnalyticsEvents.tabs,"guide");
                    break;
                case 3:
                    ((CaseSearchFragment) fragment).search(activity.keyword);
                    tabsDetails.put(AnalyticsEvents.tabs,"course");
                    break;
                case 4:
                    ((SearchResultFragment) fragment).search(activity.keyword);
                    tabsDetails.put(AnalyticsEvents.tabs,"video");
                    break;
                case 5:
                    ((NewsSearchFragment) fragment).search(activity.keyword);
                    tabsDetails.put(AnalyticsEvents.tabs,"case");
                    break;
                case 6:
                    ((ForumSearchFragment) fragment).search(activity.keyword);
                    tabsDetails.put(AnalyticsEvents.tabs,"post");
                    break;
                case 7:
                    ((UserSearchFragment) fragment).search(activity.keyword);
                    tabsDetails.put(AnalyticsEvents.tabs,"user");
                    // Any position outside 0 to 7 matches no case, so no search runs, yet both
                    // events are still sent, with tabsDetails left empty.
                    break;
            }
            // 百度统计
            StatService.onEvent(activity.context, AnalyticsEvents.homeSearchtabsDetails, "搜索_tab", 1);
            //神策统计
            SensorsDataAPI.sharedInstance(activity.context).track(AnalyticsEvents.homeSearchtabsDetails,tabsDetails);
        }catch (Exception e){

        }
    }
}

/*
 * Builds the discovery page as a HomeFragment. Its arguments are the Bundle made by
 * HomeFragment.newInstance for the branch codes and first-load flag, plus the check-in status the
 * home page already fetched.
 */
package cn.dorvebex.android.learning.fragment;

import cn.dorvebex.android.home.HomeFragment;

/**
 * 首页"发现"频道：新首页的发现页（模块入口、内容流、签到），按用户订阅的专业加载。
 */
public class HomeFindingFragment extends HomeFragment {

    /**
     * @param branchCode    用户订阅的专业id，逗号分隔
     * @param firstLoad     是否首次加载（专业修改后为false）
     * @param checkInStatus 首页已取得的签到状态
     */
    public static HomeFindingFragment newInstance(String branchCode, boolean firstLoad, String checkInStatus) {
        HomeFindingFragment fragment = new HomeFindingFragment();
        // Takes over the parent factory's argument Bundle, so all of its keys stay. The status is
        // then added under "check_in_status".
        fragment.setArguments(HomeFragment.newInstance(branchCode, firstLoad).getArguments());
        fragment.getArguments().putString("check_in_status", checkInStatus);
        return fragment;
    }
}

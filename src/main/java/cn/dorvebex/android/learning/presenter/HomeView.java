/*
 * Declares the callbacks a home screen view implements: the AI search entrance, shown with ads or
 * hidden on an error; check-in results and rewards; branch and hot-search data; a message badge
 * count; and separate view, login and auth errors, the last two carrying a message and a code.
 */
package cn.dorvebex.android.learning.presenter;

import cn.dorvebex.android.base.BaseView;
import cn.dorvebex.android.goldcoin.model.GoldCoinTask;
import cn.dorvebex.android.meeting.model.Branch;
import cn.dorvebex.android.model.PromotionAd;
import cn.dorvebex.android.search.model.SearchHot;

import java.util.ArrayList;

public interface HomeView extends BaseView {

    void showAiSearchEntrance(ArrayList<PromotionAd> list);

    void hideAiSearchEntrance(Throwable e);

    void onCheckInResult(int checkIn, String result);

    void showCheckInReward(GoldCoinTask task);

    void onBranchesUpdated(String branchCode);

    void onHotSearchLoaded(ArrayList<SearchHot> list);

    void onBranchesLoaded(ArrayList<Branch> branches);

    void showMessageBadge(int messageCount);

    void onViewError(Throwable e);

    void onLoginError(String message, String code);

    void onAuthError(String message, String code);
}

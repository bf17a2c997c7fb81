/*
 * Sends the home page's network requests through Request.send and turns each JSON reply into a
 * call on the attached HomeView. Every callback first returns if the view is gone. parse is the
 * shared gate: it rethrows the transport error, or turns a non-empty err_msg into an exception, so
 * callers read only good data and send failures to onViewError. loadUserInfo and the promotion
 * call handle errors their own way. loadUserBranches also rewrites the local branch table before
 * telling the view.
 */
package cn.dorvebex.android.learning.presenter;

import android.text.TextUtils;

import cn.dorvebex.android.api.BranchApi;
import cn.dorvebex.android.api.HomeApi;
import cn.dorvebex.android.api.PromotionApi;
import cn.dorvebex.android.base.BasePresenter;
import cn.dorvebex.android.branch.AppDao;
import cn.dorvebex.android.branch.model.Category;
import cn.dorvebex.android.goldcoin.model.GoldCoinTask;
import cn.dorvebex.android.meeting.model.Branch;
import cn.dorvebex.android.model.PromotionAd;
import cn.dorvebex.android.search.model.SearchHot;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页：签到、热搜词、用户订阅的专业、消息数、AI搜索入口。
 */
public class HomePresenter extends BasePresenter<HomeView> {

    public void checkIn(String token, String status) {
        Request.send(() -> HomeApi.checkIn(token, status), (json, error) -> {
            if (view == null) {
                return;
            }
            try {
                JSONObject data = parse(json, error).optJSONObject("data");
                // A reply with no data object counts as not checked in: status 0 and a null
                // message.
                view.onCheckInResult(data == null ? 0 : data.optInt("is_check_in"), data == null ? null : data.optString("msg"));
            } catch (Exception e) {
                view.onViewError(e);
            }
        });
    }

    /**
     * 签到后加载签到奖励任务
     */
    public void refreshCheckIn(String token) {
        Request.send(() -> HomeApi.getCheckInTask(token), (json, error) -> {
            if (view == null) {
                return;
            }
            try {
                // A missing data object still reaches GoldCoinTask, whose constructor then gets
                // null.
                view.showCheckInReward(new GoldCoinTask(parse(json, error).optJSONObject("data")));
            } catch (Exception e) {
                view.onViewError(e);
            }
        });
    }

    public void loadHotSearch(String keyword) {
        Request.send(() -> HomeApi.getHotSearch(keyword), (json, error) -> {
            if (view == null) {
                return;
            }
            try {
                JSONArray array = parse(json, error).optJSONArray("data_list");
                ArrayList<SearchHot> list = new ArrayList<>();
                // A missing data_list gives an empty list, not an error, so onHotSearchLoaded is
                // still called.
                for (int i = 0; array != null && i < array.length(); i++) {
                    list.add(new SearchHot(array.optJSONObject(i)));
                }
                view.onHotSearchLoaded(list);
            } catch (Exception e) {
                view.onViewError(e);
            }
        });
    }

    /**
     * 消息数；登录失效（err_code）交给页面处理
     */
    public void loadUserInfo(String signKey) {
        Request.send(() -> HomeApi.getUserInfo(signKey), (json, error) -> {
            // Unlike the other calls, transport errors and empty bodies are dropped without
            // telling the view, so the badge keeps its old value.
            if (view == null || error != null || TextUtils.isEmpty(json)) {
                return;
            }
            try {
                JSONObject root = new JSONObject(json);
                String message = root.optString("err_msg");
                // A non-empty err_msg goes with err_code to onLoginError instead of onViewError,
                // so the page can react to an expired login.
                if (!TextUtils.isEmpty(message)) {
                    view.onLoginError(message, root.optString("err_code"));
                    return;
                }
                JSONObject data = root.optJSONObject("data");
                // A missing data object shows a badge count of 0.
                view.showMessageBadge(data == null ? 0 : data.optInt("msg_count"));
            } catch (Exception e) {
                view.onViewError(e);
            }
        });
    }

    /**
     * 从服务端读取用户订阅的专业并写入本地，再通知页面按本地数据重建导航
     */
    public void loadUserBranches(AppDao database, String token) {
        Request.send(() -> BranchApi.getSubscribedBranches(token), (json, error) -> {
            if (view == null) {
                return;
            }
            try {
                JSONArray array = parse(json, error).optJSONArray("data_list");
                ArrayList<Branch> branches = new ArrayList<>();
                StringBuilder code = new StringBuilder();
                // Clearing happens only after parse succeeds, so a failed request keeps the old
                // table. A reply with no data_list leaves the table empty. A failure inside the
                // loop leaves only the rows already saved.
                if (database != null) {
                    database.clearUserBranches();
                }
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    Category category = new Category();
                    // Each server entry fills both the category and the branch fields with the
                    // same id and name. orderId keeps the server's order.
                    category.categoryId = category.branchId = item.optInt("id");
                    category.name = category.branchName = item.optString("name");
                    category.subscribed = item.optInt("subscribed");
                    category.isMine = category.subscribed;
                    category.orderId = i;
                    if (database != null) {
                        database.saveUserBranch(category);
                    }
                    // Only entries with subscribed equal to 1 go into the view list and the code
                    // string. For example, subscribed ids 3 and 7 give "3,7".
                    if (category.subscribed == 1) {
                        Branch branch = new Branch();
                        branch.branchId = category.branchId;
                        branch.name = category.name;
                        branches.add(branch);
                        code.append(code.length() > 0 ? "," : "").append(branch.branchId);
                    }
                }
                // Both callbacks fire even when nothing is subscribed, with an empty list and an
                // empty string.
                view.onBranchesLoaded(branches);
                view.onBranchesUpdated(code.toString());
            } catch (Exception e) {
                view.onViewError(e);
            }
        });
    }

    /**
     * 加载AI搜索入口推广位：有则显示入口，无则隐藏
     */
    public void trackEvent(String place, String branch, String userId, int start, int number, String networkType, String channel) {
        // Every failure here, including a server err_msg, goes to hideAiSearchEntrance with the
        // exception, not to onViewError.
        Request.send(() -> PromotionApi.getPromotionAds(place, branch, userId, start, number, networkType, channel), (json, error) -> {
            if (view == null) {
                return;
            }
            try {
                JSONArray array = parse(json, error).optJSONArray("data_list");
                ArrayList<PromotionAd> list = new ArrayList<>();
                for (int i = 0; array != null && i < array.length(); i++) {
                    // getJSONObject throws on an element that is not an object, which hides the
                    // entrance for the whole reply.
                    list.add(new PromotionAd(array.getJSONObject(i)));
                }
                if (list.isEmpty()) {
                    // An empty result hides the entrance with a null error, so the view can tell
                    // it apart from a failure.
                    view.hideAiSearchEntrance(null);
                } else {
                    view.showAiSearchEntrance(list);
                }
            } catch (Exception e) {
                view.hideAiSearchEntrance(e);
            }
        });
    }

    /**
     * Rethrowing the given error keeps its original type for the callers' catch blocks.
     */
    private static JSONObject parse(String json, Exception error) throws Exception {
        if (error != null) {
            throw error;
        }
        JSONObject root = new JSONObject(json);
        String message = root.optString("err_msg");
        // A missing err_msg key reads as empty text, so only a non-empty message counts as a
        // server error.
        if (!TextUtils.isEmpty(message)) {
            throw new Exception(message);
        }
        return root;
    }
}

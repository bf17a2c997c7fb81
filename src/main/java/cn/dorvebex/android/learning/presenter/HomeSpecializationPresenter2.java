/*
 * Loads the specialty tab's data: keywords for a branch, and banner ads from the branch banner
 * place, both passed to HomeSpecializationView. It also sends show and click reports for those ads
 * without waiting on the result. Replies go through root, which rethrows the transport error or
 * turns a non-empty err_msg into an exception. Every failure in the two loaders reaches
 * onRequestFailed.
 */
package cn.dorvebex.android.learning.presenter;

import cn.dorvebex.android.api.HomeApi;
import cn.dorvebex.android.api.PromotionApi;
import cn.dorvebex.android.base.BasePresenter;
import cn.dorvebex.android.guideline.model.SpecialKeyword;
import cn.dorvebex.android.model.PromotionAd;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页专科tab：相关疾病关键词、专科轮播广告及其曝光/点击上报。
 */
public class HomeSpecializationPresenter2 extends BasePresenter<HomeSpecializationView> {

    // 专科轮播广告位
    static final String BRANCH_BANNER_PLACE = "dorvebex_app_branch_banner";

    public void loadBranchData(String branchId) {
        Request.send(() -> HomeApi.getBranchKeywords(branchId), (json, error) -> {
            if (view == null) {
                return;
            }
            try {
                JSONArray array = dataList(json, error);
                ArrayList<SpecialKeyword> list = new ArrayList<>();
                for (int i = 0; array != null && i < array.length(); i++) {
                    // getJSONObject throws on an element that is not an object, so one bad entry
                    // fails the whole list.
                    JSONObject item = array.getJSONObject(i);
                    SpecialKeyword keyword = new SpecialKeyword(item.optString("name"));
                    // A missing id gives 0.
                    keyword.id = item.optInt("id");
                    list.add(keyword);
                }
                view.onKeywordsLoaded(list);
            } catch (Exception e) {
                view.onRequestFailed(e);
            }
        });
    }

    public void loadUserBranchData(int userId, int branchId) {
        // The parameters arrive user first, but getAdList receives the branch before the user,
        // both as strings.
        Request.send(() -> PromotionApi.getAdList(BRANCH_BANNER_PLACE, String.valueOf(branchId), String.valueOf(userId), 0, 5),
                (json, error) -> {
                    if (view == null) {
                        return;
                    }
                    try {
                        JSONArray array = dataList(json, error);
                        ArrayList<PromotionAd> ads = new ArrayList<>();
                        for (int i = 0; array != null && i < array.length(); i++) {
                            ads.add(new PromotionAd(array.getJSONObject(i)));
                        }
                        // A missing data_list gives an empty ad list.
                        view.onAdsLoaded(ads);
                    } catch (Exception e) {
                        view.onRequestFailed(e);
                    }
                });
    }

    public void reportAdShow(long advertId, long placeId, int branch, String userId) {
        // The callback is empty, so the reply and any error are dropped and the view is never
        // told.
        Request.send(() -> PromotionApi.adShow(advertId, placeId, branch, userId), (json, error) -> {
        });
    }

    public void reportAdClick(String url, long placeId, long advertId, int branch, String userId, String token) {
        // Same as the show report: the result and any error are discarded.
        Request.send(() -> PromotionApi.adClick(url, placeId, advertId, branch, userId, token), (json, error) -> {
        });
    }

    static JSONArray dataList(String json, Exception error) throws Exception {
        // Returns null, not an empty array, when data_list is missing. The callers' loops check
        // for null.
        return root(json, error).optJSONArray("data_list");
    }

    static JSONObject root(String json, Exception error) throws Exception {
        if (error != null) {
            throw error;
        }
        JSONObject root = new JSONObject(json);
        String message = root.optString("err_msg");
        // optString gives empty text for a missing key, so isEmpty alone is enough to detect a
        // server error.
        if (!message.isEmpty()) {
            throw new Exception(message);
        }
        return root;
    }
}

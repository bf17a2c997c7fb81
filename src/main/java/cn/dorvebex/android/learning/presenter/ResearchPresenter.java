/*
 * Loads research articles for a set of branches through NewsPresenter's shared deliver step.
 * Separately, it loads promotion ads for a placement and passes only the first ad to the view.
 */
package cn.dorvebex.android.learning.presenter;

import cn.dorvebex.android.api.CmsApi;
import cn.dorvebex.android.api.PromotionApi;
import cn.dorvebex.android.base.BasePresenter;
import cn.dorvebex.android.model.PromotionAd;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页"进展"：按分支分页加载研究进展，并加载列表中的推广位。
 */
public class ResearchPresenter extends BasePresenter<ResearchView> {

    public void loadData(String loadType, String category, String branchIds, int start, int number) {
        // The results use the same loadType echo, article parsing and last_update handling as
        // NewsPresenter.
        Request.send(() -> CmsApi.fetchListByBranchs(category, branchIds, null, start, number),
                (json, error) -> NewsPresenter.deliver(view, loadType, json, error));
    }

    /**
     * 加载推广位（取第一条）
     */
    public void trackEvent(String place, String branch, String userId, int start, int number, int networkType, String channel) {
        Request.send(() -> PromotionApi.getPromotionAds(place, branch, userId, start, number, String.valueOf(networkType), channel),
                (json, error) -> {
                    if (view == null) {
                        return;
                    }
                    try {
                        if (error != null) {
                            // Rethrowing the request error lets one catch report both request and
                            // parse failures through onAdError.
                            throw error;
                        }
                        JSONArray list = new JSONObject(json).optJSONArray("data_list");
                        // A missing or empty data_list is reported as onAdLoaded(null), not as an
                        // error.
                        view.onAdLoaded(list != null && list.length() > 0 ? new PromotionAd(list.getJSONObject(0)) : null);
                    } catch (Exception e) {
                        view.onAdError(e);
                    }
                });
    }
}

/*
 * Fetches paged guideline lists under several filters, loads promotion ads and reports ad clicks.
 * Each list method only picks the filter key and value for GuidelineApi.getGuides and funnels into
 * load. load runs the request through GuidePresenter.Req, builds Guideline objects from data_list
 * and hands the view both the raw JSON and the list. It then records one view event per guideline
 * with its position. Ad loading also uses Req but drops errors, and click reporting runs on the
 * thread pool with no reply.
 */
package presenter;

import android.os.AsyncTask;

import cn.dorvebex.android.api.GuidelineApi;
import cn.dorvebex.android.api.PromotionApi;
import cn.dorvebex.android.base.BasePresenter;
import cn.dorvebex.android.guideline.model.Guideline;
import cn.dorvebex.android.model.PromotionAd;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 指南列表：按科室、科室组、制定者、疾病或全部分页查询；推广位与推广点击
 */
public class GuidelinePresenter2 extends BasePresenter<GuidelineView2> {

    public void loadByBranch(String token, Integer branchId, String payFlag, String orderField, int orderType,
                             int start, int limit, String year, int category) {
        // "branch_id" filters by one department id; the remaining arguments pass through
        // unchanged.
        load(() -> GuidelineApi.getGuides(token, "branch_id", branchId, payFlag, orderField, orderType, start, limit, year, category));
    }

    public void loadByBranchIds(String token, String branchIds, String payFlag, String orderField, int orderType,
                                int start, int limit, String year, int category) {
        load(() -> GuidelineApi.getGuides(token, "branch_ids", branchIds, payFlag, orderField, orderType, start, limit, year, category));
    }

    public void loadByPublisher(String token, Integer publisherId, String payFlag, String orderField, int start, int limit) {
        // Publisher and disease queries pass orderType 0, a null year and category 0.
        load(() -> GuidelineApi.getGuides(token, "publisher_id", publisherId, payFlag, orderField, 0, start, limit, null, 0));
    }

    public void loadByDisease(String token, String disease, String payFlag, String orderField, int start, int limit) {
        load(() -> GuidelineApi.getGuides(token, "disease", disease, payFlag, orderField, 0, start, limit, null, 0));
    }

    public void loadAll(String token, String branchIds, String payFlag, String orderField, int orderType,
                        int start, int limit, String year, int category) {
        // Sends the same request as loadByBranchIds, filtering on the given branchIds.
        load(() -> GuidelineApi.getGuides(token, "branch_ids", branchIds, payFlag, orderField, orderType, start, limit, year, category));
    }

    /**
     * The Callable runs later on the background thread with the argument values captured when the
     * method was called.
     */
    private void load(Callable<String> call) {
        new GuidePresenter.Req(call) {
            @Override
            void onResult(JSONObject json) {
                ArrayList<Guideline> guidelines = new ArrayList<>();
                JSONArray list = json.optJSONArray("data_list");
                for (int i = 0; list != null && i < list.length(); i++) {
                    // data_list order is kept, so index i is the guideline's position within this
                    // page.
                    guidelines.add(new Guideline(list.optJSONObject(i)));
                }
                if (view != null) {
                    view.onGuidelinesLoaded(json.toString(), guidelines);
                    for (int i = 0; i < guidelines.size(); i++) {
                        // Positions are 0-based within this response, not across pages: the third
                        // guideline of any page is recorded as "2" under place "guide_list".
                        view.recordGuidelineView("guide_list", guidelines.get(i).guideline_id, String.valueOf(i));
                    }
                }
            }

            @Override
            void onError(Throwable e) {
                if (view != null) {
                    view.onLoadError(e);
                }
            }
        }.execute();
    }

    public void loadPromotionAds(String place, String branchIds, String userId, int start, int limit, int networkType,
                                 String channel) {
        new GuidePresenter.Req(() -> PromotionApi.getPromotionAds(place, branchIds, userId, start, limit,
                String.valueOf(networkType), channel)) {
            @Override
            void onResult(JSONObject json) {
                ArrayList<PromotionAd> ads = new ArrayList<>();
                JSONArray list = json.optJSONArray("data_list");
                for (int i = 0; list != null && i < list.length(); i++) {
                    // A missing data_list gives an empty ad list, which is still delivered to the
                    // view.
                    ads.add(new PromotionAd(list.optJSONObject(i)));
                }
                if (view != null) {
                    view.onPromotionAdsLoaded(ads);
                }
            }

            // Ad load failures are dropped and the view gets no callback at all.
            @Override
            void onError(Throwable e) {
            }
        }.execute();
    }

    public void recordAdClick(final String url, final long placeId, final long advertId, final int branch,
                              final String userId, final String token) {
        // Runs straight on the shared pool with no result delivery; any exception from adClick is
        // discarded.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            try {
                PromotionApi.adClick(url, placeId, advertId, branch, userId, token);
            } catch (Exception ignored) {
            }
        });
    }
}

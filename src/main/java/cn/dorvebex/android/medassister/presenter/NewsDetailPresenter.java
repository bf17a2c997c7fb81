/*
 * Loads three things for the news and literature detail page: the detail, its access statistics
 * and the recommendation list. Each load is an independent request with its own failure callback
 * on the view, and each result is parsed with Gson on the main thread.
 */
package cn.dorvebex.android.medassister.presenter;

import cn.dorvebex.android.api.MedassisterApi;
import cn.dorvebex.android.base.BasePresenter;
import cn.dorvebex.android.medassister.model.Medassister;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;

/**
 * 医助资讯、文献详情：详情、访问统计、推荐列表。
 */
public class NewsDetailPresenter<V extends NewsDetailView> extends BasePresenter<V> {

    public void loadDetail(long userId, String sourceType, String sourceId, String clientHash) {
        MedassisterRequest.send(() -> MedassisterApi.getDetail(userId, sourceType, sourceId, clientHash), root -> {
            // The view may be null by the time the reply arrives, and then the result is dropped.
            if (view != null) {
                // getJSONObject throws when data is missing, and MedassisterRequest routes that to
                // onLoadFailed.
                view.showNewsDetail(new Gson().fromJson(root.getJSONObject("data").toString(), Medassister.class));
            }
        }, e -> {
            if (view != null) {
                view.onLoadFailed(e);
            }
        });
    }

    public void loadStatistics(long userId, String sourceType, String sourceId, String clientHash) {
        MedassisterRequest.send(() -> MedassisterApi.getStatistics(userId, sourceType, sourceId, clientHash), root -> {
            if (view != null) {
                // data is parsed as a map of string keys to maps of string keys to integer counts.
                // A missing data object throws and goes to onStatisticsFailed.
                view.showStatistics(new Gson().fromJson(root.getJSONObject("data").toString(),
                        new TypeToken<Map<String, Map<String, Integer>>>() {}.getType()));
            }
        }, e -> {
            if (view != null) {
                view.onStatisticsFailed(e);
            }
        });
    }

    public void loadRecommend(long userId, String sourceType, String sourceId, String recommendId, String clientHash) {
        MedassisterRequest.send(() -> MedassisterApi.getRecommend(userId, sourceType, sourceId, recommendId, clientHash), root -> {
            if (view != null) {
                // An absent data_list gives an empty list rather than a failure.
                JSONArray list = root.optJSONArray("data_list");
                view.showRecommendList(list == null ? new ArrayList<>()
                        : new Gson().fromJson(list.toString(), new TypeToken<ArrayList<Medassister>>() {}.getType()));
            }
        }, e -> {
            if (view != null) {
                view.onRecommendFailed(e);
            }
        });
    }
}

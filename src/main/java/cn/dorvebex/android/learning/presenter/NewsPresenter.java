/*
 * Fetches one page of articles for a category and branch in the background, then routes the result
 * through a static deliver step that ResearchPresenter also reuses.
 */
package cn.dorvebex.android.learning.presenter;

import cn.dorvebex.android.api.CmsApi;
import cn.dorvebex.android.base.BasePresenter;
import cn.dorvebex.android.content.parser.ArticleParser;

import org.json.JSONObject;

/**
 * 首页"资讯"：按分类分页加载资讯列表。
 */
public class NewsPresenter extends BasePresenter<NewsView> {

    public void loadData(String loadType, String category, int branchId, int start, int number) {
        Request.send(() -> CmsApi.fetchListInfo(null, category, branchId, null, start, number),
                (json, error) -> deliver(view, loadType, json, error));
    }

    /**
     * loadType is passed back unchanged on success and on failure, so the view can tell which
     * request answered; request errors and parse errors both end in onLoadError.
     */
    static void deliver(NewsView view, String loadType, String json, Exception error) {
        if (view == null) {
            return;
        }
        if (error != null) {
            view.onLoadError(loadType, error);
            return;
        }
        try {
            // optString gives an empty string rather than null when last_update is missing; only a
            // null body yields null here.
            String lastUpdate = json == null ? null : new JSONObject(json).optString("last_update");
            view.onDataLoaded(loadType, ArticleParser.parseArticleList(json), lastUpdate);
        } catch (Exception e) {
            view.onLoadError(loadType, e);
        }
    }
}

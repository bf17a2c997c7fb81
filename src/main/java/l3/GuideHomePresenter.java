/*
 * Loads three parts of the guide home page: the subscribed branches, the list of update weeks, and
 * the number of guide updates in one week. Each public method hands one API call to an ApiTask,
 * whose onResult override gets the reply JSON and whose onError override gets the failure.
 * onResult turns data_list or total into models for a matching GuideHomeView callback, and each
 * request has its own error callback. The methods share only view, which is checked for null
 * before every callback, so a reply that arrives while view is null is dropped.
 */
package l3;

import cn.dorvebex.android.api.BranchApi;
import cn.dorvebex.android.api.WeekUpdateApi;
import cn.dorvebex.android.base.BasePresenter;
import cn.dorvebex.android.branch.model.Category;
import cn.dorvebex.android.learning.model.Week;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 指南首页：用户关注的科室、更新周列表、某周（全部或所关注科室）的指南更新数
 */
public class GuideHomePresenter extends BasePresenter<GuideHomeView> {

    public void loadUserBranches(final String token) {
        new ApiTask(() -> BranchApi.getSubscribedBranches(token)) {
            @Override
            void onResult(JSONObject json) {
                ArrayList<Category> branches = new ArrayList<>();
                // A missing or non-array data_list gives null, and the loop condition then ends at
                // once, so the view gets an empty list rather than an error.
                JSONArray list = json.optJSONArray("data_list");
                for (int i = 0; list != null && i < list.length(); i++) {
                    branches.add(new Category(list.optJSONObject(i)));
                }
                if (view != null) {
                    view.onBranchListLoaded(branches);
                }
            }

            @Override
            void onError(Throwable e) {
                if (view != null) {
                    view.onNetworkError(e);
                }
            }
        }.execute();
    }

    public void loadWeekList(final String token) {
        new ApiTask(() -> WeekUpdateApi.getWeekList(token)) {
            @Override
            void onResult(JSONObject json) {
                JSONArray list = json.optJSONArray("data_list");
                // With no data_list, Gson parses "[]", so weeks is an empty list and never null.
                ArrayList<Week> weeks = new Gson().fromJson(list == null ? "[]" : list.toString(),
                        new TypeToken<ArrayList<Week>>() { }.getType());
                if (view != null) {
                    view.onWeekUpdatesLoaded(weeks);
                }
            }

            @Override
            void onError(Throwable e) {
                if (view != null) {
                    view.onWeekLoadError(e);
                }
            }
        }.execute();
    }

    public void loadWeekUpdateCount(final String weekId, final String branchIds, final String token, final int start,
                                    final int number) {
        new ApiTask(() -> WeekUpdateApi.getWeekGuides(weekId, branchIds, token, start, number)) {
            @Override
            void onResult(JSONObject json) {
                if (view != null) {
                    // branchIds goes back as the name so the view knows which count this is;
                    // optInt gives 0 when total is missing.
                    view.showUpdateCount(branchIds, json.optInt("total"));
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
}

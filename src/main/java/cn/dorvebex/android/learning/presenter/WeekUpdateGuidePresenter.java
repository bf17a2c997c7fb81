/*
 * Loads three sections of the weekly guide page in the background: this week's guides with a total
 * count, recommended guides, and the branch filter list. Each callback drops the result when view
 * is null. Failures go to onLoadError, except branch failures, which go to onBranchError.
 */
package cn.dorvebex.android.learning.presenter;

import cn.dorvebex.android.api.WeekUpdateApi;
import cn.dorvebex.android.base.BasePresenter;
import cn.dorvebex.android.learning.model.WeekBranch;
import cn.dorvebex.android.learning.model.WeekGuide;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 每周更新的指南页：本周指南（按科室筛选）、科室、推荐指南。
 */
public class WeekUpdateGuidePresenter extends BasePresenter<WeekUpdateGuideView> {

    public void getWeekGuides(String weekId, String categoryId, String token, int start, int number) {
        Request.send(() -> WeekUpdateApi.getWeekGuides(weekId, categoryId, token, start, number), (json, error) -> {
            if (view == null) {
                return;
            }
            try {
                JSONObject root = HomeSpecializationPresenter2.root(json, error);
                // optInt yields 0 when total is missing.
                view.onFirstGuidesLoaded(guides(root.optJSONArray("data_list")), root.optInt("total"));
            } catch (Exception e) {
                view.onLoadError(e);
            }
        });
    }

    public void getRecommendGuides(String weekIds, String categoryId, String token, int start, int number) {
        Request.send(() -> WeekUpdateApi.getRecommendGuides(weekIds, categoryId, token, start, number), (json, error) -> {
            if (view == null) {
                return;
            }
            try {
                // Unlike getWeekGuides, only the data list is read, so no total reaches the view.
                ArrayList<WeekGuide> list = guides(HomeSpecializationPresenter2.dataList(json, error));
                // An empty recommendation list is reported through onEmptyError instead of as an
                // empty success.
                if (list.isEmpty()) {
                    view.onEmptyError(new Exception("暂无推荐指南"));
                } else {
                    view.onSecondGuidesLoaded(list);
                }
            } catch (Exception e) {
                view.onLoadError(e);
            }
        });
    }

    public void getWeekBranches(int weekId, String token) {
        Request.send(() -> WeekUpdateApi.getWeekBranches(weekId, token), (json, error) -> {
            if (view == null) {
                return;
            }
            try {
                JSONArray array = HomeSpecializationPresenter2.dataList(json, error);
                // A null array from dataList becomes an empty branch list.
                ArrayList<WeekBranch> branches = array == null ? new ArrayList<>()
                        : new Gson().fromJson(array.toString(), new TypeToken<ArrayList<WeekBranch>>() {}.getType());
                view.onBranchesLoaded(branches);
            } catch (Exception e) {
                view.onBranchError(e);
            }
        });
    }

    /**
     * Builds each WeekGuide from its JSON object. A null array gives an empty list, and an element
     * that is not an object throws, so the caller reports onLoadError.
     */
    private static ArrayList<WeekGuide> guides(JSONArray array) throws Exception {
        ArrayList<WeekGuide> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(new WeekGuide(array.getJSONObject(i)));
        }
        return list;
    }
}

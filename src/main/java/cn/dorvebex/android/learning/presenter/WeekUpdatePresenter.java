/*
 * Serves two kinds of view with one presenter. The weekly page gets the week list and two counts,
 * while entry or drug sub-pages get typed lists. Each callback looks up the matching contract
 * through page or list and drops the result when the attached view lacks it.
 */
package cn.dorvebex.android.learning.presenter;

import cn.dorvebex.android.api.WeekUpdateApi;
import cn.dorvebex.android.base.BasePresenter;
import cn.dorvebex.android.base.BaseView;
import cn.dorvebex.android.learning.model.Week;
import cn.dorvebex.android.learning.model.WeekDrug;
import cn.dorvebex.android.learning.model.WeekEntry;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 每周更新：周列表、本周指南数与词条数（页面），词条/用药列表（子页）。
 */
public class WeekUpdatePresenter extends BasePresenter<BaseView> {

    private WeekUpdateView page() {
        return view instanceof WeekUpdateView ? (WeekUpdateView) view : null;
    }

    @SuppressWarnings("unchecked")
    private <T> WeekEntryView<T> list() {
        // The cast is unchecked: the element type comes from the TypeToken the caller passes to
        // deliver, not from the view, so a view receives the list type of whichever load it
        // started.
        return view instanceof WeekEntryView ? (WeekEntryView<T>) view : null;
    }

    public void loadWeekList(String token) {
        Request.send(() -> WeekUpdateApi.getWeekList(token), (json, error) -> {
            if (page() == null) {
                return;
            }
            try {
                JSONArray array = HomeSpecializationPresenter2.dataList(json, error);
                ArrayList<Week> weeks = array == null ? new ArrayList<>()
                        : new Gson().fromJson(array.toString(), new TypeToken<ArrayList<Week>>() {}.getType());
                page().onWeeksLoaded(weeks);
            } catch (Exception e) {
                // A week-list failure is shown as a plain message rather than through a dedicated
                // error callback.
                page().showMessage(e.getMessage());
            }
        });
    }

    public void loadGuideList(String weekId, String categoryId, String token, int start, int number) {
        Request.send(() -> WeekUpdateApi.getWeekGuides(weekId, categoryId, token, start, number), (json, error) -> {
            if (page() == null) {
                return;
            }
            try {
                // Sends the same request as WeekUpdateGuidePresenter.getWeekGuides, but reads only
                // total, and optInt gives 0 when it is missing.
                page().onGuideCountLoaded(HomeSpecializationPresenter2.root(json, error).optInt("total"));
            } catch (Exception e) {
                page().onGuideLoadFailed(e.getMessage());
            }
        });
    }

    public void loadEntryList(String start, String end) {
        Request.send(() -> WeekUpdateApi.getEntries(start, end), (json, error) -> {
            if (page() == null) {
                return;
            }
            try {
                // Uses the entries request of loadData, keeping only its total for the page's
                // count.
                page().onEntryCountLoaded(HomeSpecializationPresenter2.root(json, error).optInt("total"));
            } catch (Exception e) {
                page().onEntryLoadFailed(e.getMessage());
            }
        });
    }

    /** 词条列表 */
    public void loadData(String start, String end, String type) {
        Request.send(() -> WeekUpdateApi.getEntries(start, end), (json, error) ->
                deliver(json, error, type, new TypeToken<ArrayList<WeekEntry>>() {}));
    }

    /** 用药列表 */
    public void loadDrugData(String start, String end, String type) {
        Request.send(() -> WeekUpdateApi.getDrugs(start, end), (json, error) ->
                deliver(json, error, type, new TypeToken<ArrayList<WeekDrug>>() {}));
    }

    private <T> void deliver(String json, Exception error, String type, TypeToken<ArrayList<T>> token) {
        // The view is looked up once, so success and failure go to the same instance.
        WeekEntryView<T> list = list();
        if (list == null) {
            return;
        }
        try {
            JSONObject root = HomeSpecializationPresenter2.root(json, error);
            JSONArray array = root.optJSONArray("data_list");
            // A missing data_list gives an empty list while total is still read, defaulting to 0.
            ArrayList<T> items = array == null ? new ArrayList<>() : new Gson().fromJson(array.toString(), token.getType());
            list.onDataLoaded(items, root.optInt("total"), type);
        } catch (Exception e) {
            list.onLoadFailed(e, type);
        }
    }
}

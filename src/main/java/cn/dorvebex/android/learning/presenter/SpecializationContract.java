/*
 * Groups the view contracts, the JSON parsing helpers and one shared presenter for a branch's
 * featured page and its category pages. The presenter sends each request through Request. At
 * callback time it checks which contract the attached view implements and reports to that one.
 * Content comes as a root object whose data_list array Gson turns into HomeSpecialization items,
 * and parseSpecializations can overlay recommendation results onto the featured groups.
 */
package cn.dorvebex.android.learning.presenter;

import android.text.TextUtils;

import cn.dorvebex.android.api.HomeApi;
import cn.dorvebex.android.base.BasePresenter;
import cn.dorvebex.android.base.BaseView;
import cn.dorvebex.android.learning.model.HomeSpecialization;
import cn.dorvebex.android.learning.model.HomeSpecializationRecommend;
import cn.dorvebex.android.model.PromotionAd;
import cn.dorvebex.android.model.ResultDataList;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页专科tab的精选页与各分类页：加载内容、预约直播、关注专家与品牌。
 */
public final class SpecializationContract {

    private SpecializationContract() {
    }

    /** 精选页 */
    public interface View extends BaseView {
        void onSpecializationsLoaded(ArrayList<HomeSpecialization> specializations, JSONObject jsonObject);

        void onAdsLoaded(ArrayList<PromotionAd> ads);

        void onRecommendLoaded(ResultDataList<HomeSpecializationRecommend> result);

        void onLoadFailed(String msg);

        void onFollowResult(String msg);

        void onOrderResult(int orderState);

        void onRequestFailed(Throwable t);
    }

    /** 分类页（直播、会议、资讯、专家、指南、病例、知识库、品牌、公式、专栏） */
    public interface SpecializationView extends BaseView {
        void onError(Throwable t);

        void onLoadSuccess(ArrayList<HomeSpecialization> data);

        void onLoadFailed(Throwable t);

        void onAttentionResult(String message);

        void onReserveResult(int orderState);

        void onFocusResult(String message);
    }

    /**
     * 精选分组按推荐结果补充：键为分组的 key_id（video、expert、meeting、news、guide、classical、enterprise、treat、emr），
     * 推荐里有该键的内容时替换分组内容。
     */
    public static ArrayList<HomeSpecialization> parseSpecializations(JSONObject json, HomeSpecializationRecommend recommend) {
        // A null json gives an empty list, and a missing data_list does too through parse.
        ArrayList<HomeSpecialization> groups = json == null ? new ArrayList<>() : parse(json.optJSONArray("data_list"));
        for (HomeSpecialization group : groups) {
            // Example: a group with key_id news takes a copy of recommend.news when that list has
            // items; a null or empty list, an unmatched key or a null recommend leaves the group's
            // own data_list in place.
            List<HomeSpecialization> picked = picked(recommend, group.key_id);
            if (picked != null && !picked.isEmpty()) {
                group.data_list = new ArrayList<>(picked);
            }
        }
        return groups;
    }

    /**
     * Maps a group key to its recommendation list; returns null for a null recommendation, a null
     * key or any key outside the nine listed.
     */
    private static List<HomeSpecialization> picked(HomeSpecializationRecommend r, String key) {
        if (r == null || key == null) {
            return null;
        }
        switch (key) {
            case "video": return r.video;
            case "expert": return r.expert;
            case "meeting": return r.meeting;
            case "news": return r.news;
            case "guide": return r.guide;
            case "classical": return r.classical;
            case "enterprise": return r.enterprise;
            case "treat": return r.treat;
            case "emr": return r.emr;
            default: return null;
        }
    }

    static ArrayList<HomeSpecialization> parse(JSONArray array) {
        if (array == null) {
            return new ArrayList<>();
        }
        // Gson reads the array's JSON text back into a typed list; the anonymous TypeToken
        // subclass keeps the element type that erasure would lose.
        return new Gson().fromJson(array.toString(), new TypeToken<ArrayList<HomeSpecialization>>() {}.getType());
    }

    /**
     * The view is typed as BaseView so either contract can be attached; index and list narrow it
     * on every call and return null when it lacks that contract, and callers then skip delivery.
     */
    public static class Presenter extends BasePresenter<BaseView> {

        private View index() {
            return view instanceof View ? (View) view : null;
        }

        private SpecializationView list() {
            return view instanceof SpecializationView ? (SpecializationView) view : null;
        }

        // ---- 精选 ----

        public void loadContentList(long userId, int branchId, String keyword, String deviceId) {
            // The featured page uses type index with start and number of 0; params leaves out
            // device_id when deviceId is null.
            Request.send(() -> HomeApi.getBranchContent("index", branchId, userId, 0, 0, params("device_id", deviceId)),
                    (json, error) -> {
                        if (index() == null) {
                            return;
                        }
                        try {
                            JSONObject root = HomeSpecializationPresenter2.root(json, error);
                            // The whole root object goes to the view along with the parsed groups;
                            // failures reach the view only as a message.
                            index().onSpecializationsLoaded(parse(root.optJSONArray("data_list")), root);
                        } catch (Exception e) {
                            index().onLoadFailed(e.getMessage());
                        }
                    });
        }

        public void refreshBranchData(long userId, int branchId) {
            // Passes a null deviceId, so the refresh request carries no device_id parameter.
            loadContentList(userId, branchId, "", null);
        }

        public void loadRecommend(long userId, int branchId, String deviceId) {
            Request.send(() -> HomeApi.getBranchContent("recommend", branchId, userId, 0, 0, params("device_id", deviceId)),
                    (json, error) -> {
                        if (index() == null) {
                            return;
                        }
                        try {
                            // Called only for its check, with its return value unused; Gson then
                            // parses the whole response, not just data_list, into the result
                            // wrapper.
                            HomeSpecializationPresenter2.root(json, error);
                            ResultDataList<HomeSpecializationRecommend> result = new Gson().fromJson(json,
                                    new TypeToken<ResultDataList<HomeSpecializationRecommend>>() {}.getType());
                            index().onRecommendLoaded(result);
                        } catch (Exception e) {
                            // Unlike loadContentList, a failure here reaches the view as the
                            // Throwable itself.
                            index().onRequestFailed(e);
                        }
                    });
        }

        public void bookLive(long id, String token) {
            order("reserve", token, id);
        }

        public void cancelLiveBooking(long id, String token) {
            order("cancel_reserve", token, id);
        }

        public void followExpert(long userId, long expertId, String mode) {
            Request.send(() -> HomeApi.branchAction("attention", null, userId, expertId, mode), (json, error) -> {
                if (index() != null) {
                    index().onFollowResult(message(json, error));
                }
            });
        }

        private void order(String action, String token, long id) {
            // Reservations send the token and target id, with user id 0 and no mode.
            Request.send(() -> HomeApi.branchAction(action, token, 0, id, null), (json, error) -> {
                String message = message(json, error);
                // State 0 follows a reserve, and 1 follows cancel_reserve or any other action.
                int state = "reserve".equals(action) ? 0 : 1;
                if (index() != null) {
                    // An empty message from message means success; any other text becomes an
                    // Exception carrying it.
                    if (TextUtils.isEmpty(message)) {
                        index().onOrderResult(state);
                    } else {
                        index().onRequestFailed(new Exception(message));
                    }
                }
                // This is not an else branch: a view implementing both contracts is told once per
                // contract.
                if (list() != null) {
                    if (TextUtils.isEmpty(message)) {
                        list().onReserveResult(state);
                    } else {
                        list().onError(new Exception(message));
                    }
                }
            });
        }

        // ---- 分类页 ----

        public void reserve(long id, String token) {
            order("reserve", token, id);
        }

        public void cancelReserve(long id, String token) {
            order("cancel_reserve", token, id);
        }

        public void attention(long userId, long expertId, String mode) {
            Request.send(() -> HomeApi.branchAction("attention", null, userId, expertId, mode), (json, error) -> {
                if (list() != null) {
                    list().onAttentionResult(message(json, error));
                }
            });
        }

        public void focus(long userId, long brandId, String mode) {
            // Sends action focus with the brand id in the slot that attention uses for the expert
            // id.
            Request.send(() -> HomeApi.branchAction("focus", null, userId, brandId, mode), (json, error) -> {
                if (list() != null) {
                    list().onFocusResult(message(json, error));
                }
            });
        }

        public void loadLiveList(long userId, int branchId, int page, int number) {
            // The page is zero-based: page 2 with number 10 asks from start 20.
            load("live", branchId, userId, page * number, number, null);
        }

        public void loadMeetingList(int branchId, String year, String month, String countryId, String provinceId,
                                    String cityId, int page, int number) {
            // params drops null filter values, so an unset year or city adds no key.
            load("meeting", branchId, 0, page * number, number, params("year", year, "month", month,
                    "country_id", countryId, "province_id", provinceId, "city_id", cityId));
        }

        public void loadNewsList(int branchId, String category, int start, int number) {
            // Here start is an offset passed through as is, not a page number.
            load("news", branchId, 0, start, number, params("category", category));
        }

        public void loadExpertList(long userId, int branchId, int page, int number) {
            // The page is one-based, unlike the live list: page 1 with number 10 starts at 0, and
            // page 3 starts at 20.
            load("expert", branchId, userId, (page - 1) * number, number, null);
        }

        public void loadExpertPositionList(long userId, int branchId) {
            load("expert_position", branchId, userId, 0, 0, null);
        }

        public void loadGuidelineList(String token, int branchId, String chargeType, String sortField, int sortType,
                                      int start, int number, String year, int category) {
            // sortType and category are always sent because String.valueOf never yields null; a
            // null token, charge type, sort field or year is left out.
            load("guide", branchId, 0, start, number, params("token", token, "charge_type", chargeType,
                    "sort_field", sortField, "sort_type", String.valueOf(sortType), "year", year, "category", String.valueOf(category)));
        }

        public void loadCaseList(String keyword, int branchId, int page, int number) {
            load("case", branchId, 0, page * number, number, params("keyword", keyword));
        }

        public void loadWikiList(long userId, int branchId) {
            load("wiki", branchId, userId, 0, 0, null);
        }

        public void loadBrandList(long userId, int branchId, int page, int number) {
            load("brand", branchId, userId, page * number, number, null);
        }

        public void loadFormulaList(long userId, int branchId, int page, int number) {
            load("formula", branchId, userId, page * number, number, null);
        }

        public void loadColumnList(long userId, int branchId, int page, int number) {
            load("column", branchId, userId, page * number, number, null);
        }

        /**
         * Shared loader for the category pages: builds the request from type, branch, offset and
         * filters, then hands the parsed data_list items or the failure to the category view.
         */
        private void load(String type, int branchId, long userId, int start, int number, HashMap<String, Object> filters) {
            Request.send(() -> HomeApi.getBranchContent(type, branchId, userId, start, number, filters), (json, error) -> {
                if (list() == null) {
                    return;
                }
                try {
                    // A root without data_list gives an empty list, so the view gets onLoadSuccess
                    // with no items rather than a failure.
                    list().onLoadSuccess(parse(HomeSpecializationPresenter2.root(json, error).optJSONArray("data_list")));
                } catch (Exception e) {
                    list().onLoadFailed(e);
                }
            });
        }

        /**
         * Returns an empty string when root returns normally; otherwise it returns the exception's
         * message, or a fixed text when that message is null.
         */
        private static String message(String json, Exception error) {
            try {
                HomeSpecializationPresenter2.root(json, error);
                return "";
            } catch (Exception e) {
                return e.getMessage() == null ? "操作失败" : e.getMessage();
            }
        }

        /**
         * Reads alternating key and value arguments into a new map. A pair with a null value is
         * skipped, and an odd trailing key is ignored because the loop needs i + 1 in range. For
         * example, params("year", null, "month", "5") gives {month=5}.
         */
        private static HashMap<String, Object> params(String... pairs) {
            HashMap<String, Object> map = new HashMap<>();
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                if (pairs[i + 1] != null) {
                    map.put(pairs[i], pairs[i + 1]);
                }
            }
            return map;
        }
    }
}

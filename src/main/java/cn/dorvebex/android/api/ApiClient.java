/*
 * Wraps the drug library, e-class and site-wide search endpoints as static calls. Each method
 * fills a HashMap of query parameters, appends an endpoint path to DRUGS_URL (the drug host) or
 * API_URL (API_ROOT plus a slash), and sends it through HttpUtil.getWithParamsAndCookie with
 * BaseApi.getUserId as the cookie uid. Most methods return the raw response text. The parsing
 * methods go through fetch, which turns a null or failed response into a JSONException, and then
 * read the "data" field with org.json or Gson. The multi-drug checks share checkDrugs, which can
 * also save the queried drug set through AppDao.
 */
package cn.dorvebex.android.api;

import cn.dorvebex.android.common.util.HttpUtil;

import cn.dorvebex.android.branch.AppDao;
import cn.dorvebex.android.drugs.model.Incompatibility;
import cn.dorvebex.android.drugs.model.Interact;
import cn.dorvebex.android.drugs.model.InteractDetail;
import cn.dorvebex.android.drugs.model.InteractResult;
import cn.dorvebex.android.drugs.model.RelatedInstructions;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 药品库、e脉播、综合搜索的接口（药品库返回内容经AES加密，由调用方解密）
 */
public class ApiClient extends BaseApi {

    /**
     * Drug library host. Paths such as "detail" or "spectrum/drug" are appended with no separator,
     * so the trailing slash must stay.
     */
    private static final String DRUGS_URL = "https://drugs.clinic-portal.example/api/drug/";
    /**
     * E-class and search endpoints sit under the shared API root. The added slash lets paths like
     * "eclass/info" be appended directly.
     */
    private static final String API_URL = API_ROOT + "/";

    /**
     * 请求的结果；请求失败时以 JSONException 报出
     */
    private interface Call {
        /**
         * Lets a lambda wrap a request that throws checked exceptions, so fetch can reduce them
         * all to one exception type.
         */
        String run() throws Exception;
    }

    /**
     * Either returns a non-null body or throws JSONException. A null body makes requireNonNull
     * throw a NullPointerException carrying "请求失败", which the generic catch rewraps. Any other
     * non-JSON exception is rewrapped keeping only its message, so its cause and stack trace are
     * lost.
     */
    private static String fetch(Call call) throws JSONException {
        try {
            return Objects.requireNonNull(call.run(), "请求失败"); // HttpUtil answers a failed request (not 200) with null
        } catch (JSONException e) {
            throw e;
        } catch (Exception e) {
            throw new JSONException(e.getMessage());
        }
    }

    /**
     * Same endpoint as getInteractEachOther, but keyed by member_id instead of drug_id.
     */
    public static String fetchInteractEachOther(String member_id, String token) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("member_id", member_id);
        params.put("token", token);
        return HttpUtil.getWithParamsAndCookie(DRUGS_URL + "interact_each_other", params, getUserId());
    }

    /**
     * The map stays empty: this list takes no query parameters, only the uid cookie.
     */
    public static String fetchBacteriaSpectrum() throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        return HttpUtil.getWithParamsAndCookie(DRUGS_URL + "spectrum/bacteria", params, getUserId());
    }

    /**
     * Sends the same tree_code/client pair as fetchDrugDetails and getNoticeCatDrugs; only the
     * notice/ sub-path differs.
     */
    public static String fetchCategoryTree(String tree_code, String client) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("tree_code", tree_code);
        params.put("client", client);
        return HttpUtil.getWithParamsAndCookie(DRUGS_URL + "notice/category_tree", params, getUserId());
    }

    public static String fetchDrugDetails(String tree_code, String client) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("tree_code", tree_code);
        params.put("client", client);
        return HttpUtil.getWithParamsAndCookie(DRUGS_URL + "notice/drug_details", params, getUserId());
    }

    /**
     * No parameters, like fetchBacteriaSpectrum; only the spectrum/drug path differs.
     */
    public static String fetchDrugSpectrum() throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        return HttpUtil.getWithParamsAndCookie(DRUGS_URL + "spectrum/drug", params, getUserId());
    }

    /**
     * Paged by page and limit, while the comment and warning lists use start and limit. The same
     * four values go to week_list in getWeekDrugList.
     */
    public static String fetchWeekDetail(String week_start, String week_end, int page, int limit) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("week_start", week_start);
        params.put("week_end", week_end);
        params.put("page", page);
        params.put("limit", limit);
        return HttpUtil.getWithParamsAndCookie(DRUGS_URL + "week_detail", params, getUserId());
    }

    /**
     * page_name picks one spectrum page; the types and the full lists come from the parameterless
     * calls.
     */
    public static String getAntibacterialSpectrum(String page_name) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("page_name", page_name);
        return HttpUtil.getWithParamsAndCookie(DRUGS_URL + "spectrum/page", params, getUserId());
    }

    public static String getAntibacterialTypes() throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        return HttpUtil.getWithParamsAndCookie(DRUGS_URL + "spectrum/types", params, getUserId());
    }

    /**
     * Goes to the API root rather than the drug host, like the other eclass calls.
     */
    public static String getClassInfo(long user_id, long class_id) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("class_id", class_id);
        return HttpUtil.getWithParamsAndCookie(API_URL + "eclass/class_info", params, getUserId());
    }

    /**
     * Paged by start and limit rather than by a page number.
     */
    public static String getCommentList(String token, long eclass_id, int start, int limit) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("eclass_id", eclass_id);
        params.put("start", start);
        params.put("limit", limit);
        return HttpUtil.getWithParamsAndCookie(API_URL + "eclass/comment_list", params, getUserId());
    }

    public static String getDrugDetail(String detail_id) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("detail_id", detail_id);
        return HttpUtil.getWithParamsAndCookie(DRUGS_URL + "detail", params, getUserId());
    }

    public static String getDrugDosages(String parent_drug_id) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("parent_drug_id", parent_drug_id);
        return HttpUtil.getWithParamsAndCookie(DRUGS_URL + "dosages", params, getUserId());
    }

    public static String getDrugNoticeCatList(String tree_code, String token) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("tree_code", tree_code);
        params.put("token", token);
        return HttpUtil.getWithParamsAndCookie(DRUGS_URL + "notice/category_list", params, getUserId());
    }

    /**
     * Filters one warning category by keyword, paged with start and limit.
     */
    public static String getDrugWarningList(String category_id, String token, int start, int limit, String keyword) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("category_id", category_id);
        params.put("token", token);
        params.put("start", start);
        params.put("limit", limit);
        params.put("keyword", keyword);
        return HttpUtil.getWithParamsAndCookie(DRUGS_URL + "warning_list", params, getUserId());
    }

    /**
     * Page-numbered; tree_code and sub_code are both sent exactly as given.
     */
    public static String getDrugsByCategory(String tree_code, String sub_code, int page, int limit) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("tree_code", tree_code);
        params.put("sub_code", sub_code);
        params.put("page", page);
        params.put("limit", limit);
        return HttpUtil.getWithParamsAndCookie(DRUGS_URL + "category_drugs", params, getUserId());
    }

    /**
     * Takes the same parameters as getDrugsCatList; only the category_chem_list path differs.
     */
    public static String getDrugsCatChemList(String tree_code, int page, int limit, String client) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("tree_code", tree_code);
        params.put("page", page);
        params.put("limit", limit);
        params.put("client", client);
        return HttpUtil.getWithParamsAndCookie(DRUGS_URL + "category_chem_list", params, getUserId());
    }

    public static String getDrugsCatList(String tree_code, int page, int limit, String client) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("tree_code", tree_code);
        params.put("page", page);
        params.put("limit", limit);
        params.put("client", client);
        return HttpUtil.getWithParamsAndCookie(DRUGS_URL + "category_list", params, getUserId());
    }

    public static String getDrugsCategoryTree(String cat_code) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("cat_code", cat_code);
        return HttpUtil.getWithParamsAndCookie(DRUGS_URL + "category_tree", params, getUserId());
    }

    public static String getEclassInfo(long user_id, long eclass_id) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("eclass_id", eclass_id);
        return HttpUtil.getWithParamsAndCookie(API_URL + "eclass/info", params, getUserId());
    }

    public static String getFoodTabooDetail(String drug_id) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("drug_id", drug_id);
        return HttpUtil.getWithParamsAndCookie(DRUGS_URL + "food_taboo_detail", params, getUserId());
    }

    /**
     * Returns the "data" array, or null when that key is missing or is not an array. A body that
     * is not a JSON object throws JSONException from the constructor.
     */
    public static JSONArray getFoodTaboos(String drug_id) throws JSONException {
        HashMap<String, Object> params = new HashMap<>();
        params.put("drug_id", drug_id);
        JSONObject json = new JSONObject(fetch(() -> HttpUtil.getWithParamsAndCookie(DRUGS_URL + "food_taboos", params, getUserId())));
        return json.optJSONArray("data");
    }

    /**
     * Returns the whole parsed response object rather than one field of it.
     */
    public static JSONObject getIncompatibilities(String detail_id) throws JSONException {
        HashMap<String, Object> params = new HashMap<>();
        params.put("detail_id", detail_id);
        return new JSONObject(fetch(() -> HttpUtil.getWithParamsAndCookie(DRUGS_URL + "incompatibilities", params, getUserId())));
    }

    public static JSONObject getIncompatibilityDetail(String id) throws JSONException {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", id);
        return new JSONObject(fetch(() -> HttpUtil.getWithParamsAndCookie(DRUGS_URL + "incompatibility_detail", params, getUserId())));
    }

    /**
     * Adds solution, type and patibility to the single id of getIncompatibilityDetail and sends
     * them to the _more endpoint.
     */
    public static JSONObject getIncompatibilityDetailMore(String id, String solution, String type, String patibility) throws JSONException {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("solution", solution);
        params.put("type", type);
        params.put("patibility", patibility);
        return new JSONObject(fetch(() -> HttpUtil.getWithParamsAndCookie(DRUGS_URL + "incompatibility_detail_more", params, getUserId())));
    }

    /**
     * Looks up a single drug. The array overload further down checks a set of drugs through
     * incompatibility_check instead.
     */
    public static JSONObject getIncompatibilityList(String drug_id) throws JSONException {
        HashMap<String, Object> params = new HashMap<>();
        params.put("drug_id", drug_id);
        return new JSONObject(fetch(() -> HttpUtil.getWithParamsAndCookie(DRUGS_URL + "incompatibility_list", params, getUserId())));
    }

    public static String getInteractEachOther(String drug_id, String token) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("drug_id", drug_id);
        params.put("token", token);
        return HttpUtil.getWithParamsAndCookie(DRUGS_URL + "interact_each_other", params, getUserId());
    }

    public static String getInteractionReview(String detail_id, String token) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("detail_id", detail_id);
        params.put("token", token);
        return HttpUtil.getWithParamsAndCookie(DRUGS_URL + "interaction_review", params, getUserId());
    }

    public static String getNoticeCatDrugs(String tree_code, String client) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("tree_code", tree_code);
        params.put("client", client);
        return HttpUtil.getWithParamsAndCookie(DRUGS_URL + "notice/category_drugs", params, getUserId());
    }

    public static String getNoticeList(String keyword, String notice_type) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("keyword", keyword);
        params.put("notice_type", notice_type);
        return HttpUtil.getWithParamsAndCookie(DRUGS_URL + "notice_list", params, getUserId());
    }

    /**
     * Builds one RelatedInstructions for each element of "data". Missing fields fall back to the
     * opt defaults: "" for text, false for isLocked and 0 for the ints. A missing "data" gives an
     * empty list.
     */
    public static List<RelatedInstructions> getRelatedInstructions(String drug_ids) throws JSONException {
        HashMap<String, Object> params = new HashMap<>();
        params.put("drug_ids", drug_ids);
        JSONObject json = new JSONObject(fetch(() -> HttpUtil.getWithParamsAndCookie(DRUGS_URL + "related_instructions", params, getUserId())));
        List<RelatedInstructions> list = new ArrayList<>();
        JSONArray items = json.optJSONArray("data");
        // The null check sits in the loop condition, so a missing array simply skips the loop.
        for (int i = 0; items != null && i < items.length(); i++) {
            // getJSONObject throws JSONException if an element is not an object, which aborts the
            // whole list.
            JSONObject o = items.getJSONObject(i);
            // Arguments follow the constructor order: six texts and values, then isYuanyan and
            // page as ints.
            list.add(new RelatedInstructions(o.optString("id"), o.optString("generalId"), o.optString("drugName"),
                    o.optString("corporation"), o.optString("drugType"), o.optBoolean("isLocked"), o.optInt("isYuanyan"), o.optInt("page")));
        }
        return list;
    }

    public static String getSpectrumByBacteria(String name) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("name", name);
        return HttpUtil.getWithParamsAndCookie(DRUGS_URL + "spectrum/by_bacteria", params, getUserId());
    }

    public static String getSpectrumByDrug(String name) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("name", name);
        return HttpUtil.getWithParamsAndCookie(DRUGS_URL + "spectrum/by_drug", params, getUserId());
    }

    public static String getSuperInstruction(String detail_id) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("detail_id", detail_id);
        return HttpUtil.getWithParamsAndCookie(DRUGS_URL + "super_instruction", params, getUserId());
    }

    public static String getWeekDrugList(String week_start, String week_end, int page, int limit) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("week_start", week_start);
        params.put("week_end", week_end);
        params.put("page", page);
        params.put("limit", limit);
        return HttpUtil.getWithParamsAndCookie(DRUGS_URL + "week_list", params, getUserId());
    }

    /**
     * Takes the same four parameters as search, but sends them to the drug host's search path;
     * search goes to search/all on the API root.
     */
    public static String loadSearchPage(String keyword, int type, int page, int limit) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("keyword", keyword);
        params.put("type", type);
        params.put("page", page);
        params.put("limit", limit);
        return HttpUtil.getWithParamsAndCookie(DRUGS_URL + "search", params, getUserId());
    }

    /**
     * reply_id is a primitive long, so it is always present in the map.
     */
    public static String postComment(String token, long eclass_id, long reply_id, String action, String content) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("eclass_id", eclass_id);
        params.put("reply_id", reply_id);
        params.put("action", action);
        params.put("content", content);
        return HttpUtil.getWithParamsAndCookie(API_URL + "eclass/comment", params, getUserId());
    }

    public static String search(String keyword, int type, int page, int limit) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("keyword", keyword);
        params.put("type", type);
        params.put("page", page);
        params.put("limit", limit);
        return HttpUtil.getWithParamsAndCookie(API_URL + "search/all", params, getUserId());
    }

    /**
     * Keyword-only form that returns the raw body. The overload at the end of the class also sends
     * paging, type and grouping, and parses the response.
     */
    public static String searchInteractDrugs(String keyword) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("keyword", keyword);
        return HttpUtil.getWithParamsAndCookie(DRUGS_URL + "interact_search", params, getUserId());
    }

    public static String submitSignUp(String token, long class_id, String type, String mobile) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("class_id", class_id);
        params.put("type", type);
        params.put("mobile", mobile);
        return HttpUtil.getWithParamsAndCookie(API_URL + "eclass/sign_up", params, getUserId());
    }

    /**
     * 药物相互作用/配伍禁忌的多药查询；addRecord 时把这组药记入本机查询记录（ids 以","、药名以"-"相连）
     */
    private static String checkDrugs(String path, String[] drugIds, String[] drugNames, AppDao dao, int recordType, boolean addRecord) throws JSONException {
        HashMap<String, Object> params = new HashMap<>();
        // The ids are comma-joined, e.g. {"12","7"} becomes "12,7".
        params.put("drug_ids", TextUtils.join(",", drugIds));
        // fetch throws on failure, so the record below is saved only after a successful response.
        String result = fetch(() -> HttpUtil.getWithParamsAndCookie(DRUGS_URL + path, params, getUserId()));
        // A null dao turns recording off even when addRecord is true.
        if (addRecord && dao != null) {
            // The stored id string uses the same comma join as the request, while the names use
            // "-", e.g. {"A","B"} becomes "A-B". recordType is 0 from getInteractDetails and 1
            // from both incompatibility calls.
            dao.addInteractCheck(TextUtils.join(",", drugIds), TextUtils.join("-", drugNames), recordType);
        }
        return result;
    }

    /**
     * Records with type 0 and maps "data" to InteractDetail with Gson. It falls back to "[]" so a
     * missing array yields an empty list, not null.
     */
    public static List<InteractDetail> getInteractDetails(String[] drugIds, String[] drugNames, AppDao dao, String type, boolean addRecord) throws JSONException {
        JSONObject json = new JSONObject(checkDrugs("interact_check", drugIds, drugNames, dao, 0, addRecord));
        JSONArray items = json.optJSONArray("data");
        // items.toString() re-serializes the org.json array so Gson can map it by field name.
        List<InteractDetail> list = new Gson().fromJson(items == null ? "[]" : items.toString(), new TypeToken<List<InteractDetail>>() {}.getType());
        return list;
    }

    /**
     * Returns the raw incompatibility_check body and records the set with type 1.
     * getIncompatibilityList calls the same endpoint and parses it.
     */
    public static String getIncompatibilityDetail(String[] drugIds, String[] drugNames, AppDao dao, boolean addRecord) throws JSONException {
        return checkDrugs("incompatibility_check", drugIds, drugNames, dao, 1, addRecord);
    }

    public static List<Incompatibility> getIncompatibilityList(String[] drugIds, String[] drugNames, AppDao dao, boolean addRecord) throws JSONException {
        // Here "data" is an object that holds an "items" array, unlike interact_check, where
        // "data" is the array itself.
        JSONObject data = new JSONObject(checkDrugs("incompatibility_check", drugIds, drugNames, dao, 1, addRecord)).optJSONObject("data");
        List<Incompatibility> list = new ArrayList<>();
        // A missing data object or a missing items array both leave the list empty.
        JSONArray items = data == null ? null : data.optJSONArray("items");
        for (int i = 0; items != null && i < items.length(); i++) {
            // Each item object is handed whole to the Incompatibility constructor.
            list.add(new Incompatibility(items.getJSONObject(i)));
        }
        return list;
    }

    /**
     * 按药名分页搜索可查相互作用的药品，把 total 和本页的药品填回 result
     */
    public static InteractResult searchInteractDrugs(InteractResult result) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("keyword", result.keyword);
        params.put("start", result.start);
        params.put("limit", result.limit);
        params.put("type", result.type);
        params.put("group_by", result.groupByField);
        // Not wrapped in fetch, so exceptions from HttpUtil reach the caller unchanged.
        JSONObject json = new JSONObject(HttpUtil.getWithParamsAndCookie(DRUGS_URL + "interact_search", params, getUserId()));
        // total is 0 when the key is absent.
        result.total = json.optInt("total");
        JSONArray items = json.optJSONArray("data");
        // Replaces result.list rather than appending to it. The same object is returned, so the
        // caller's instance is updated in place.
        result.list = new Gson().fromJson(items == null ? "[]" : items.toString(), new TypeToken<List<Interact>>() {}.getType());
        return result;
    }
}

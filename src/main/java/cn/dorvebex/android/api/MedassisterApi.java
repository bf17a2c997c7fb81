/*
 * Exposes the assistant service under API_ROOT + "/medassister/" as one-line methods that pass a
 * path and alternating key/value arguments to shared get and post helpers. params() turns those
 * pairs into a HashMap, dropping pairs whose value is null and adding app_name. get and post then
 * send that map through HttpUtil with getUserId() and return the raw response text. Only subscribe
 * and unsubscribe use POST; the other methods use GET.
 */
package cn.dorvebex.android.api;

import cn.dorvebex.android.common.util.HttpUtil;

import java.util.HashMap;

/**
 * 医助相关的api：资讯/文献详情、访问统计、推荐、语音识别临时token、科室与疾病订阅
 */
public class MedassisterApi extends BaseApi {

    private static String medassisterBaseUrl = API_ROOT + "/medassister/";

    // 详情：data{}
    public static String getDetail(long userId, String sourceType, String sourceId, String clientHash) throws Exception {
        // Arguments alternate key then value; userId is boxed to a Long and so always sent, while
        // a null clientHash drops client_hash.
        return get("detail", "userid", userId, "source_type", sourceType, "source_id", sourceId, "client_hash", clientHash);
    }

    // 访问量、点赞数等：data{source_id:{key:count}}
    public static String getStatistics(long userId, String sourceType, String sourceId, String clientHash) throws Exception {
        return get("statistics", "userid", userId, "source_type", sourceType, "source_id", sourceId, "client_hash", clientHash);
    }

    // 推荐：data_list[]
    public static String getRecommend(long userId, String sourceType, String sourceId, String recommendId, String clientHash) throws Exception {
        return get("recommend", "userid", userId, "source_type", sourceType, "source_id", sourceId,
                "recommend_id", recommendId, "client_hash", clientHash);
    }

    // 语音识别临时token：data{token, expire_time, request_id}
    public static String getVoiceToken(long userId, String sessionKey) throws Exception {
        // Only userid, session_key and app_name can reach the request, and a null sessionKey is
        // left out.
        return get("voice_token", "userid", userId, "session_key", sessionKey);
    }

    // 科室列表（type 1 弹窗科室标签，0 科室宫格）：data{departments[]}
    public static String getDepartments(long userId, String deviceId, int type) throws Exception {
        // type is an int and therefore always present, which lets one endpoint serve both layouts.
        return get("departments", "userid", userId, "device_id", deviceId, "type", type);
    }

    // 已订阅的科室与疾病：data{departments[], diseases[]}
    public static String getUserSubscription(long userId, String deviceId) throws Exception {
        return get("user_subscription", "userid", userId, "device_id", deviceId);
    }

    // 所订阅科室下的推荐疾病：data{科室名:[疾病]}
    public static String getDepartmentDiseases(long userId, String deviceId, String departmentIds) throws Exception {
        // departmentIds is passed as one String; a null value omits department_ids.
        return get("department_diseases", "userid", userId, "device_id", deviceId, "department_ids", departmentIds);
    }

    // 按科室或关键词查疾病：data{diseases[]}
    public static String getDiseases(long userId, String deviceId, String departmentId, int size, String keyword) throws Exception {
        // size is an int and always sent, while a null departmentId or keyword is left out, so the
        // same call can filter by either one.
        return get("diseases", "userid", userId, "device_id", deviceId, "department_id", departmentId, "size", size, "keyword", keyword);
    }

    // 订阅：科室id逗号拼接，疾病为 {id:name} JSON
    public static String subscribe(long userId, String deviceId, String departmentIds, String diseases) throws Exception {
        // Takes the same arguments as unsubscribe; only the path differs, and null departmentIds
        // or diseases are skipped.
        return post("subscribe", "userid", userId, "device_id", deviceId, "department_ids", departmentIds, "diseases", diseases);
    }

    public static String unsubscribe(long userId, String deviceId, String departmentIds, String diseases) throws Exception {
        return post("unsubscribe", "userid", userId, "device_id", deviceId, "department_ids", departmentIds, "diseases", diseases);
    }

    /**
     * Walks the varargs two at a time; the i + 1 < length test ignores a trailing key with no
     * value, e.g. ("a", 1, "b") gives {a=1}. Pairs whose value is null are skipped, each key must
     * be a String or the cast throws ClassCastException, and app_name is put last so it replaces
     * any caller-supplied app_name.
     */
    protected static HashMap<String, Object> params(Object... keyValues) {
        HashMap<String, Object> params = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                params.put((String) keyValues[i], keyValues[i + 1]);
            }
        }
        params.put("app_name", APP_NAME);
        return params;
    }

    /**
     * Appends path to the base URL and sends the map from params() as GET parameters.
     */
    protected static String get(String path, Object... keyValues) throws Exception {
        return HttpUtil.getWithParamsAndCookie(medassisterBaseUrl + path, params(keyValues), getUserId());
    }

    /**
     * Same as get but sends the map through the POST helper.
     */
    protected static String post(String path, Object... keyValues) throws Exception {
        return HttpUtil.postWithCookie(medassisterBaseUrl + path, params(keyValues), getUserId());
    }
}

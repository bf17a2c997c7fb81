/*
 * Reads and changes the user's blacklist under API_ROOT/blacklist/, using GET for the list and
 * POST for updates.
 */
package cn.dorvebex.android.api;

import cn.dorvebex.android.common.util.HttpUtil;

import java.util.HashMap;

/**
 * 黑名单相关的api
 */
public class BlacklistApi extends BaseApi {

    private static final String baseUrl = API_ROOT + "/blacklist/";

    /** 黑名单（targetId 不为空时只查该用户） */
    public static String getBlacklist(String token, Long targetId, String type, long start, int size) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("target_id", targetId);
        params.put("type", type);
        params.put("start", start);
        params.put("size", size);
        return HttpUtil.getWithParamsAndCookie(baseUrl + "list", params, getUserId());
    }

    /** 加入/移出黑名单 */
    public static String updateBlacklist(String token, long targetId, String type, String action) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("target_id", targetId);
        params.put("type", type);
        params.put("action", action);
        return HttpUtil.postWithCookie(baseUrl + "update", params, getUserId());
    }
}

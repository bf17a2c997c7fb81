/*
 * Holds the address of the casebook card web page and requests a user's purchase statistics from
 * the knowledge service.
 */
package cn.dorvebex.android.api;

import cn.dorvebex.android.common.util.HttpUtil;

import java.util.HashMap;

/**
 * 病例本（casebook）相关的api
 */
public class CasebookApi extends BaseApi {

    /**
     * 病例本卡券页（网页），抽奖页的 JS 桥 goCasebookCard 打开
     */
    public static String couponUrl2 = "https://m.portal.example/casebook/card";

    /**
     * 用户购买的知识库内容统计（data.buy_count）
     */
    public static String fetchKnowledge(long userId) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userid", userId);
        params.put("app_name", APP_NAME);
        // The path is appended to knowledgeUrl with no separator added here, and the userid
        // parameter is sent alongside the separate getUserId() argument.
        return HttpUtil.getWithParamsAndCookie(knowledgeUrl + "user_statistics", params, getUserId());
    }
}

/*
 * Translates text in two ways. translateParagraph sends the content, uid and the source and target
 * languages to the app's own paragraph endpoint. translateByGoogle sends the content to the public
 * Google Translate endpoint with a fixed target. Neither request passes a user-id cookie or
 * APP_NAME.
 */
package cn.dorvebex.android.api;

import cn.dorvebex.android.common.util.HttpUtil;

import java.util.HashMap;

/**
 * 翻译api：段落翻译、谷歌翻译
 */
public class TranslateApi extends BaseApi {

    private static final String paragraphUrl = API_ROOT + "/translate/paragraph";

    private static final String googleUrl = "https://translate.googleapis.com/translate_a/single";

    /**
     * 返回 {code, trans_result}，code 为 2000 时成功
     */
    public static String translateParagraph(String uid, String content, String from, String to) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("q", content);
        params.put("from", from);
        params.put("to", to);
        // Uses postWithParams, which takes no user id, so the user is identified only by the uid
        // parameter.
        return HttpUtil.postWithParams(paragraphUrl, params);
    }

    /**
     * 返回嵌套数组，[0] 为各段 [译文, 原文]
     */
    public static String translateByGoogle(String content) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("client", "gtx");
        // A source of "auto" lets the service detect the language; the target is always Simplified
        // Chinese.
        params.put("sl", "auto");
        params.put("tl", "zh-CN");
        params.put("dt", "t");
        params.put("q", content);
        return HttpUtil.getWithParams(googleUrl, params);
    }
}

/*
 * Looks up a word in the medical dictionary: the word is the only parameter, sent through
 * HttpUtil.getWithParamsAndCookie with the current user id from BaseApi as the cookie argument,
 * and the raw response string is returned.
 */
package cn.dorvebex.android.api;

import cn.dorvebex.android.common.util.HttpUtil;

import java.util.HashMap;

/**
 * 医学词典查词api
 */
public class MeddicSearchApi extends BaseApi {

    private static final String searchUrl = API_ROOT + "/meddic/search";

    public static String search(String word) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("word", word);
        return HttpUtil.getWithParamsAndCookie(searchUrl, params, BaseApi.getUserId());
    }
}

/*
 * Builds one browsing-history record from a server JSON object, copying each key into a public
 * field through the lenient opt getters, so missing keys never throw. A few fields get fallbacks:
 * category, the item id and the thumbnail. A null JSON object leaves every field at its Java
 * default.
 */
package cn.dorvebex.android.account.model;

import android.text.TextUtils;

import org.json.JSONObject;

public class BrowsingHistory {
    public String avatar;//用户头像

    /**
     * 用户 ID
     */
    public long user_id;

    /**
     * 项目类别
     */
    public String category;
    /**
     *　项目ID
     */
    public String man_id;
    /**
     * 栏目
     */
    public int sub_id;

    /**
     * 类型
     */
    public String browse_type;
    /**
     * 标题
     */
    public String title;
    /**
     * 副标题
     */
    public String sub_title;
    public double scale;
    public int position;
    public String branch;
    public String thumb;
    public String publisher;
    /**
     * 定价
     */
    public double pay_money;
    /**
     * 发起时间
     */
    public String created_date;
    public String category_name;
    /**
     * 原生跳转的url
     */
    public String url;
    /**
     * h5跳转的url
     */
    public String wap_url;


    /**
     * Missing numeric keys give 0, except scale and pay_money, where optDouble yields NaN. Missing
     * string keys give an empty string.
     */
    public BrowsingHistory(JSONObject jsonObject) {
        if (jsonObject != null) {
            user_id = jsonObject.optLong("user_id");
            //类别为空时默认为 "school"
            category = jsonObject.optString("category");
            // An empty or missing category becomes "school".
            if (TextUtils.isEmpty(category)) {
                category = "school";
            }
            //没有 main_id 时使用 class_id
            man_id = jsonObject.optString("main_id");
            // When main_id is empty, the id is class_id as text. With neither key the id is "0".
            if (TextUtils.isEmpty(man_id)) {
                man_id = String.valueOf(jsonObject.optInt("class_id",0));
            }
            sub_id = jsonObject.optInt("sub_id");
            browse_type = jsonObject.optString("browse_type");
            title = jsonObject.optString("title");
            sub_title = jsonObject.optString("sub_title");
            scale = jsonObject.optDouble("scale");
            position = jsonObject.optInt("position");
            branch = jsonObject.optString("branch");
            thumb = jsonObject.optString("thumb");
            // thumb falls back to the img key. If both are absent it stays empty.
            if (TextUtils.isEmpty(thumb)) {
                thumb = jsonObject.optString("img");
            }
            publisher = jsonObject.optString("publisher");
            pay_money = jsonObject.optDouble("pay_money");
            created_date = jsonObject.optString("created_date");
            category_name = jsonObject.optString("category_name");
            url = jsonObject.optString("url");
            wap_url = jsonObject.optString("wap_url");
            avatar = jsonObject.optString("avatar");
        }
    }


}

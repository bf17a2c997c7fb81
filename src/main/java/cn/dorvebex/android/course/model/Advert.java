/*
 * Holds one advertisement record and fills it from a server JSON object. The JSON constructor
 * reads each key with org.json opt getters, so a missing key leaves 0 for numbers and an empty
 * string for text instead of throwing. A null object leaves every field at its Java default. The
 * no-argument constructor builds an empty instance for callers that set fields directly.
 */
package cn.dorvebex.android.course.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 广告对象
 */
public class Advert implements Serializable {

    public long id;
    public long placeId;
    public String placeName;
    public int branch;
    public String title;
    public String description;
    public String image;
    public String banner;
    public String url;
    public String realUrl;
    public String viewType;
    public long bizId;
    public String bizType;
    public int payMailiNumber;
    public int loginRequired;
    public String userId;
    public String openType;
    public String repeatViewFlag;
    public int appearNum;
    public int spaceNum;
    public String miniProgram;
    public String expertName;
    public String hospital;
    public String startTime;
    public String endTime;
    public String avatar;

    public Advert(){}


    public Advert(JSONObject json) {
        if (json != null) {
            id = json.optLong("id");
            placeId = json.optLong("place_id");
            placeName = json.optString("place_name");
            branch = json.optInt("branch");
            title = json.optString("advert_title");
            description = json.optString("description");
            image = json.optString("advert_img");
            banner = json.optString("advert_banner");
            url = json.optString("url");
            realUrl = json.optString("real_url");
            viewType = json.optString("view_type");
            bizId = json.optLong("biz_id");
            bizType = json.optString("biz_type");
            payMailiNumber = json.optInt("pay_maili_number");
            // login_flg is read as text with "N" as the fallback. An absent key or "N" gives 0,
            // and any other text, such as "Y" or even an empty string, gives 1.
            loginRequired = !json.optString("login_flg", "N").equals("N") ? 1 : 0;
            userId = json.optString("userid");
            openType = json.optString("open_type");
            repeatViewFlag = json.optString("repeat_view_flg");
            appearNum = json.optInt("appear_num");
            spaceNum = json.optInt("space_num");
            miniProgram = json.optString("miniprogram");
            // This check runs after place_name has been read. For the recommended-class place,
            // title and image are overwritten from the title and thumb keys, and the expert,
            // hospital, time and avatar fields are filled; for any other place those five fields
            // stay null.
            if ("app_recommend_class_v2".equals(placeName)){
                title = json.optString("title");
                image = json.optString("thumb");
                expertName = json.optString("expert_name");
                hospital = json.optString("hospital");
                startTime = json.optString("start_time");
                endTime = json.optString("end_time");
                avatar = json.optString("avatar");
            }
        }
    }

}

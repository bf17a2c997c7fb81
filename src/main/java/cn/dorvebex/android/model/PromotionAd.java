/*
 * Parses one ad slot from a JSON object into public fields and inherits the result-code and data
 * fields of ResultEntityData. The no-arg constructor leaves every field at its default. The JSON
 * constructor reads the common keys first. For the app_recommend_class_v2 slot it then reads a
 * second set of keys, some of which replace common values. A null object leaves all fields at
 * their defaults.
 */
package cn.dorvebex.android.model;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 广告样式
 *
 */
public class PromotionAd extends ResultEntityData{

	public long id; //广告id
	public long place_id; //广告位id
	public String place_name; //广告位英文标识

	public int branch;
	public String advert_title; //广告标题
	public String description; //广告描述
	public String advert_img; //广告图片地址

	public String advert_banner; //广告banner图片地址
    public String url;
    public String real_url;  //实际跳转链接
    public String view_type; //浏览广告的类型
    public String repeat_view_flg;
    public int appear_num;
    public int space_num;

    public long biz_id;
	public String biz_type;
	public int pay_maili_number; //购买麦粒数

	public int login_flg;//是否需要登录
	public String userid;
    public String open_type;//跳转类型
	public String miniprogram;
	public int is_top ; //是否是顶部按钮
    public String video ;

	public int category_id;
	public String category_name;
	public int is_caption;
    public String expert_name;
    public String hospital;
    public String start_time;
    public String end_time;
    public String avatar;
    /**
     * The JSON constructor never reads this, so it stays null after parsing.
     */
    public ArrayList<PromotionAd> m_branch_banner;

    public PromotionAd(){

	}
	
	public PromotionAd(JSONObject jsonObject){
		if (null != jsonObject) {

			// opt* readers never throw: a missing numeric key gives 0 and a missing string key
			// gives an empty string.
			id = jsonObject.optLong("id");
			place_id = jsonObject.optLong("place_id");
			place_name = jsonObject.optString("place_name");
			branch = jsonObject.optInt("branch");
			advert_title = jsonObject.optString("advert_title");
			description = jsonObject.optString("description");
			advert_img = jsonObject.optString("advert_img");
			advert_banner = jsonObject.optString("advert_banner");

			url = jsonObject.optString("url");
			real_url = jsonObject.optString("real_url");
			view_type = jsonObject.optString("view_type");

			biz_id = jsonObject.optLong("biz_id");
			biz_type = jsonObject.optString("biz_type");
			pay_maili_number = jsonObject.optInt("pay_maili_number");
			// A missing login_flg defaults to "N". Only the exact string "N" maps to 0, so any
			// other value, such as "Y" or "n", maps to 1.
			String login_flg_temp = jsonObject.optString("login_flg","N");

			if(login_flg_temp.equals("N")){
				login_flg = 0;
			}else {
				login_flg = 1;
			}

			userid = jsonObject.optString("userid");
			open_type = jsonObject.optString("open_type");
			repeat_view_flg = jsonObject.optString("repeat_view_flg");

			appear_num = jsonObject.optInt("appear_num");
			space_num = jsonObject.optInt("space_num");
			miniprogram = jsonObject.optString("miniprogram");
            is_top = jsonObject.optInt("is_top");
            video = jsonObject.optString("video");

			category_name = jsonObject.optString("category_name");
			category_id = jsonObject.optInt("category_id");
			is_caption = jsonObject.optInt("is_caption");

            // app_recommend_class_v2 广告位使用另一组字段
            if ("app_recommend_class_v2".equals(place_name)) {
                // These reads overwrite advert_title and advert_img from above, so for this slot
                // title and thumb win even when they are absent and come back empty.
                advert_title = jsonObject.optString("title");
				advert_img = jsonObject.optString("thumb");
                expert_name = jsonObject.optString("expert_name");
                hospital = jsonObject.optString("hospital");
                start_time = jsonObject.optString("start_time");
                end_time = jsonObject.optString("end_time");
                avatar = jsonObject.optString("avatar");
            }
		}
	}
}

/*
 * Parses one recommended feed item from JSON; the item's kind is told apart by info_type, compared
 * against the string constants. The JSON constructor reads each field once and falls back to
 * alternative keys when the preferred one is empty or zero. It builds the image and picture lists
 * inline. The no-argument constructor leaves every field at its default, for code that fills the
 * fields by hand.
 */
package cn.dorvebex.android.learning.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendAi implements Serializable {
	public String batch_id;
	public String recommend_type;
	public long bizid;
	// case_classical-精选病例 case_imageology-影像速递 guide_subguide-子指南 guide_guide-指南 guide_subguide_trans-翻译子指南
	// news_research-时讯新闻 meeting-会议 refresh_location_tip-更换地理位置
	public static final String INFO_TYPE_CASE_CLASSICAL = "case_classical";
	public static final String INFO_TYPE_CASE_IMAGEOLOGY = "case_imageology";
	public static final String INFO_TYPE_GUIDE_SUBGUIDE = "guide_subguide";
	public static final String INFO_TYPE_GUIDE_GUIDE = "guide_guide";
	public static final String INFO_TYPE_GUIDE_SUBGUIDE_TRANS = "guide_subguide_trans";
	public static final String INFO_TYPE_NEWS_RESEARCH = "news_research";
	public static final String INFO_TYPE_MEETING = "meeting";
	public static final String INFO_TYPE_REFRESH_LOCATION_TIP = "refresh_location_tip";
	public static final String INFO_TYPE_WECHAT_CASE = "wechat_case";  //微信病例

	public String info_type;
	public String title;
	public String publisher;
	public String url;
	public String thumb;
	public String date_create;
	public int comment_count;
	public String description;
	public int inputtime;
	public ArrayList<String> content_img_list;
	public int category_id;
	public String category_name;
	public String content_imgs;
	public long id;
	public int publish;
	public int is_have_report;
	public long start_time;
	public long end_time;
	public long userid;

	// 微信病例数据
	public String user_thumb;
	public String user_nick;
	public int view_num;
	public int like_num;
	public boolean like_status;
	public String video_path;
	public int pic_num;
	public String wx_user_id;
	public List<String> pic_path;

	public String pay_money;
	public String time;
	public int is_viewed = 0; // 是否已阅读

	public RecommendAi() {

	}

	public RecommendAi(JSONObject json) {
		if (null != json) {
			batch_id = json.optString("batch_id");
			// recommend_type comes from the data_type key, not from a key of the same name.
			recommend_type = json.optString("data_type");
			bizid = json.optLong("bizid");
			info_type = json.optString("info_type");
			title = json.optString("title");
			// Fallback chains, each tried only while the value is still empty: title then
			// qa_title, description then qa_content, thumb then himage then thumb_url, and
			// date_create then time.
			if (TextUtils.isEmpty(title)) {
				title = json.optString("qa_title");
			}
			description = json.optString("description");
			if (TextUtils.isEmpty(description)) {
				description = json.optString("qa_content");
			}
			publisher = json.optString("publisher");
			url = json.optString("url");
			thumb = json.optString("thumb");
			if (TextUtils.isEmpty(thumb)) {
				thumb = json.optString("himage");
			}
			if (TextUtils.isEmpty(thumb)) {
				thumb = json.optString("thumb_url");
			}
			date_create = json.optString("date_create");
			if (TextUtils.isEmpty(date_create)) {
				date_create = json.optString("time");
			}
			comment_count = json.optInt("comment_count");
			// reply_num is used whenever comment_count is missing or zero, so a genuine zero count
			// also triggers the fallback.
			if (comment_count == 0) {
				comment_count = json.optInt("reply_num");
			}
			inputtime = json.optInt("inputtime");
			JSONArray arr = json.optJSONArray("content_img_list");
			// content_imgs is the comma-joined copy of the list, with the separator added after
			// every entry but the last: ["a","b","c"] gives "a,b,c". Both stay null when the array
			// is absent or empty.
			if (null != arr && arr.length() > 0) {
				content_img_list = new ArrayList<String>();
				content_imgs = "";
				for (int i = 0; i < arr.length(); i++) {
					content_img_list.add(arr.optString(i));
					content_imgs += arr.optString(i);
					if (i < arr.length() - 1) {
						content_imgs += ",";
					}
				}
			}

			publish = json.optInt("publish");
			is_have_report = json.optInt("is_have_report");
			start_time = json.optLong("start_time");
			end_time = json.optLong("end_time");

			// 微信病例数据解析
			user_thumb = json.optString("user_thumb");
			user_nick = json.optString("user_nick");
			view_num = json.optInt("view_num");
			like_num = json.optInt("like_num");
			like_status = json.optBoolean("like_status");
			video_path = json.optString("video_path");
			pic_num = json.optInt("pic_num");
			// wx_user_id is read from the user_id key.
			wx_user_id = json.optString("user_id");
			JSONArray pic_path_arr = json.optJSONArray("pic_path");
			// pic_path stays null when absent or empty. Each element is converted with toString,
			// and an element that fails to read is logged and skipped.
			if (null != pic_path_arr && pic_path_arr.length() > 0) {
				pic_path = new ArrayList<>();
				for (int i = 0; i < pic_path_arr.length(); i++) {
					try {
						pic_path.add(pic_path_arr.get(i).toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			pay_money = json.optString("pay_money");

			category_id = json.optInt("category_id");
			category_name = json.optString("category_name");
			// circle_name is the fallback when category_name is empty.
			if(TextUtils.isEmpty(category_name)) {
				category_name = json.optString("circle_name");
			}
		}
	}
}

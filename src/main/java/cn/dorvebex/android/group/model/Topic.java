/*
 * Topic summary read from one JSON object, with its creator, a minimal group and optional images.
 * A null object leaves every field at its default. Missing scalar keys become 0 or an empty
 * string.
 */
package cn.dorvebex.android.group.model;

import cn.dorvebex.android.account.model.UserInfo;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 帖子信息
 *
 */
public class Topic implements Serializable{
	
	private static final long serialVersionUID = 678376141926489418L;
	
	public long topic_id;
	public String title;
	public int reply_count;
	public int view_count;
	public Group group;
	public UserInfo user_create;
	public UserInfo user_active;
	public String date_active;
	public String is_top;
	public String is_star;
	public ArrayList<WebImg> img_list;
	public class WebImg implements Serializable{
		public String img_url;
		public String real_img_url;
	}
	
	public Topic(){
		
	}
	
	public Topic(JSONObject obj) {
		if (obj != null) {
			this.topic_id = obj.optLong("topic_id");
			this.title = obj.optString("title");
			this.reply_count = obj.optInt("reply_count");
			this.view_count = obj.optInt("view_count");
			this.date_active = obj.optString("date_active");
			this.is_top = obj.optString("is_top");
			this.is_star = obj.optString("is_star");
			//帖子创建者信息
			JSONObject userObj = obj.optJSONObject("user_create");
			if (userObj != null) {
				user_create = new UserInfo();
				user_create.userId = userObj.optLong("userid");
				user_create.nick = userObj.optString("nick");
				user_create.thumb = userObj.optString("thumb");
			}
			// The group is always built, from the flat keys group_id and group_name rather than
			// from a nested object, so only those two fields are set.
			group = new Group();
			group.group_id = obj.optInt("group_id");
			group.name = obj.optString("group_name");
			//图片列表
			JSONArray imgArr = obj.optJSONArray("img_list");
			// img_list stays null, not empty, when the array is missing or has no entries.
			if (imgArr != null && imgArr.length() > 0) {
				img_list = new ArrayList<Topic.WebImg>();
				for (int i = 0; i < imgArr.length(); i++) {
					JSONObject imgObj = imgArr.optJSONObject(i);
					WebImg param = new WebImg();
					param.img_url = imgObj.optString("img_url");
					param.real_img_url = imgObj.optString("real_img_url");
					img_list.add(param);
				}
			}
		}
	}
}

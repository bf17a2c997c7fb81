/*
 * Post in a topic read from one JSON object, with its author, attachments and the post it replies
 * to. A null object leaves every field at its default. UserInfo here comes from
 * cn.dorvebex.android.model, not from the account package that Topic uses.
 */
package cn.dorvebex.android.group.model;

import cn.dorvebex.android.model.UserInfo;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicPost implements Serializable {
	
	private static final long serialVersionUID = -748868766051633479L;
	
	public long topic_id;
	public String title;
	public long post_id;
	public String content;
	public String date_create;
	public String is_top;
	public String is_star;
	public int group_id;
	public int level;
	public Long reply_postid;
	public String reply_users;
	public UserInfo user_create;
	public int zan_count;
	public ArrayList<TopicPostAttachment> attachment_list;
	
	//回帖
	public TopicPost reply_info;
	public UserInfo reply_user_create;
	
	public TopicPost() {
		
	}
	
	public TopicPost(JSONObject obj) {
		if (obj != null) {
			// topic_id, title, group_id and reply_users are not read by this constructor and keep
			// their defaults.
			this.post_id = obj.optLong("post_id");
			this.content = obj.optString("content");
			this.date_create = obj.optString("date_create");
			this.is_top = obj.optString("is_top");
			this.is_star = obj.optString("is_star");
			this.level = obj.optInt("level");
			// The like count is read from the key good_number.
			this.zan_count = obj.optInt("good_number");
			
			this.reply_postid = obj.optLong("post_id");
			
			//帖子创建者信息
			JSONObject userObj = obj.optJSONObject("user_create");
			// The author id comes from the key user_id; user_create stays null when there is no
			// user_create object.
			if (userObj != null) {
				user_create = new UserInfo();
				user_create.userId = userObj.optLong("user_id");
				user_create.nick = userObj.optString("nick");
				user_create.thumb = userObj.optString("thumb");
			}
			//帖子附件列表
			JSONArray attachmentArr = obj.optJSONArray("article_info");
			// Attachments come from the key article_info, each parsed by TopicPostAttachment; the
			// list stays null when the array is missing or empty.
			if (attachmentArr != null && attachmentArr.length() > 0) {
				attachment_list = new ArrayList<TopicPostAttachment>();
				for (int i = 0; i < attachmentArr.length(); i++) {
					TopicPostAttachment param = new TopicPostAttachment(attachmentArr.optJSONObject(i));
					attachment_list.add(param);
				}
			}
			//回帖信息
			JSONObject postObj = obj.optJSONObject("reply_info");
			// reply_info gets only content and level; the replied post's author is stored on this
			// post's reply_user_create, not on reply_info.user_create.
			if (postObj != null) {
				reply_info = new TopicPost();
				reply_info.content = postObj.optString("content");
				reply_info.level = postObj.optInt("level");
				//回帖的用户信息
				JSONObject replyObj = postObj.optJSONObject("user_create");
				if (replyObj != null) {
					reply_user_create = new UserInfo();
					reply_user_create.userId = replyObj.optLong("user_id");
					reply_user_create.nick = replyObj.optString("nick");
					reply_user_create.thumb = replyObj.optString("thumb");
				}
			}
		}
	}
}

/*
 * Group record, built empty or read from a JSON object.
 */
package cn.dorvebex.android.group.model;

import java.io.Serializable;

import org.json.JSONObject;

public class Group implements Serializable {
	private static final long serialVersionUID = 6069104122457524092L;
	public int group_id;
	public String name;
	public String summary;
	public String thumb;
	public String date_create;
	public int member_count;
	public String member_type;
	
	public Group(){}
	
	/**
	 * Missing keys become 0 or an empty string through optInt and optString; a null object leaves
	 * every field at its default.
	 */
	public Group(JSONObject obj) {
		if (obj != null) {
			this.group_id = obj.optInt("group_id");
			this.name = obj.optString("name");
			this.summary = obj.optString("summary");
			this.thumb = obj.optString("thumb");
			this.member_count = obj.optInt("member_count");
			this.date_create = obj.optString("date_create");
			this.member_type = obj.optString("member_type");
		}
	}
}

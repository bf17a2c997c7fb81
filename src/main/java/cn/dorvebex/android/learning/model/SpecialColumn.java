/*
 * Parses a special column entry from JSON by copying six keys directly; a null object leaves all
 * fields at their defaults.
 */
package cn.dorvebex.android.learning.model;

import org.json.JSONObject;

public class SpecialColumn {
	public int id;
	public String name;
	public String url;
	public String pic;
	public int total_focus;
    public int title_id;

	public SpecialColumn(JSONObject json) {
		if (json != null) {
			id = json.optInt("id");
			name = json.optString("name");
			title_id = json.optInt("title_id");
			url = json.optString("url");
			pic = json.optString("pic");
			total_focus = json.optInt("total_focus");
		}
	}
}

/*
 * Entry model with wiki fields, an editor list, and a nested list of further entries with a total,
 * all filled outside this file. The exception is Editor, which parses one editor from JSON and
 * keeps its defaults for a null object.
 */
package cn.dorvebex.android.learning.model;

import cn.dorvebex.android.model.ResultEntityData;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class WeekEntry extends ResultEntityData {
	public String type;
	public int wiki_id;
	public String wiki_name;
	public String content;
	public ArrayList<Editor> editor = new ArrayList<>();

	public int total;
	public ArrayList<WeekEntry> list;

	public static class Editor implements Serializable{
		public int doctor_id;
		public String name;
		public String hospital;
		public String avatar;

		public Editor(JSONObject json) {
			if (json != null) {
				doctor_id = json.optInt("doctor_id");
				name = json.optString("name");
				hospital = json.optString("hospital");
				avatar = json.optString("avatar");
			}
		}
	}
}

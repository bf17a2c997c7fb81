/*
 * Holds app update information, built either from a JSON object or from a bare version status.
 */
package cn.dorvebex.android.model;

import java.io.Serializable;

import org.json.JSONObject;

public class VersionInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String url;
	public String new_version;
	public boolean has_new_ver;
	public int is_pop;
    public int version_status;
    public String title;
    public String image;
    public String description;
    public String package_size;

	public VersionInfo(JSONObject jsonObject){
		if (null != jsonObject) {
			// A null object leaves every field at its default. Neither constructor sets
			// has_new_ver, so it stays false.
			url = jsonObject.optString("url");
			new_version = jsonObject.optString("new_version");
			is_pop = jsonObject.optInt("is_pop");
            version_status = jsonObject.optInt("version_status");
            title = jsonObject.optString("title");
            image = jsonObject.optString("image");
            description = jsonObject.optString("description");
            package_size = jsonObject.optString("package_size");
		}
	}

	/** 只带版本状态的结果 */
	public VersionInfo(int version_status){
		// Every other field keeps its default of null, 0 or false.
		this.version_status = version_status;
	}
}

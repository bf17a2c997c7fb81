/*
 * Carries the server's answer to an update check: the app download address, version number, and
 * whether an update exists or is forced, plus the same three facts for a patch. Missing keys leave
 * 0 or an empty string.
 */
package cn.dorvebex.android.course.model;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class VersionInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 新版下载地址 */
	public String url;
	/** 标题 */
	public String title;
	public int versionCode;
	public String message;
	/** 是否强制更新 */
	public int force;
	/** 是否有新版本 */
	public int update;
    /** 补丁下载地址 */
    public String patchUrl;
    /** 补丁版本 */
    public String patchCode;
    /** 是否强制更新补丁 */
    public int patchForce;

	public VersionInfo(JSONObject json) {
		if (json != null) {
			url = json.optString("url");
			title = json.optString("title");
			String tmp = json.optString("version_code");
			// version_code arrives as text and is parsed only when it is non-empty and all digits,
			// so "12a" leaves 0. A digit string beyond int range makes Integer.parseInt throw
			// NumberFormatException.
			if (!TextUtils.isEmpty(tmp) && TextUtils.isDigitsOnly(tmp)) {
				versionCode = Integer.parseInt(tmp);
			}
			message = json.optString("msg");
			force = json.optInt("force");
			update = json.optInt("update");
            patchUrl = json.optString("url_patch");
            patchCode = json.optString("patch_code");
            patchForce = json.optInt("patch_force");
		}
	}
}

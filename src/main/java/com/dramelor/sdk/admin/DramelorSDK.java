/*
 * Static facade for host apps: it forwards logging to DramelorManager, holds the current user id
 * and theme colour, and starts the SDK's home, download and site screens with Intents. It also
 * clears the cache folder and returns the API singleton. The user id links these parts: setting it
 * clears ContentDao, and clearCache and DramelorManager.CheckFile do nothing while it is empty.
 */
package com.dramelor.sdk.admin;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;

import com.dramelor.sdk.activity.ZhContentDownLoadActivity;
import com.dramelor.sdk.activity.ZhDetialSiteActivity;
import com.dramelor.sdk.activity.ZhHomeActivity;
import com.dramelor.sdk.entry.Content;
import com.dramelor.sdk.entry.Site;

import dao.ContentDao;

import api.ApiFactory;

import java.util.ArrayList;
import java.util.List;

import com.dramelor.sdk.admin.ShapeDrawables;

public class DramelorSDK {
	/**
	 * 手工打印log
	 *
	 * @param msg
	 */
	public static void Log(String msg) {
		// A null message is reported on standard output even when debugging is off.
		if (msg != null) {
			DramelorManager.Log(msg);
		} else {
			System.out.println("msg为空");
		}
	}


	/**
	 * Simple activity names; the getter returns this same list, so changes made through it are
	 * shared.
	 */
	public static List<String> listNotNeedUser = new ArrayList<>();

	static {
		listNotNeedUser.add("ZhHomeActivity");

	}

	public static List<String> getListNotNeedUser() {
		return listNotNeedUser;
	}


	public static String userId = "";

	public static String getUserId() {
		return userId;
	}

	/**
	 * Every call clears ContentDao, even when the id is unchanged.
	 */
	public static void setUserId(String userId) {
		DramelorSDK.userId = userId;
		ContentDao.clear();
	}


	public static String tingColor = "#ffffff";

	/**
	 * Parsed on every call, and setTingColor does no checking, so a malformed string makes
	 * Color.parseColor throw IllegalArgumentException. The default #ffffff gives opaque white,
	 * 0xFFFFFFFF.
	 */
	public static int getTingColor() {
		return Color.parseColor(tingColor);
	}

	/**
	 * 设置颜色
	 *
	 * @param tingColor
	 */
	public static void setTingColor(String tingColor) {
		DramelorSDK.tingColor = tingColor;
	}


	public static void goToZhHomeActivity(Context context) {
		Intent intent = new Intent(context, ZhHomeActivity.class);
		context.startActivity(intent);
	}

	public static void goToZhWebActivity(Context context, Content content) {
		Intent intent = new Intent(context, ZhContentDownLoadActivity.class);
		intent.putExtra("intent_content", content);
		context.startActivity(intent);
	}

	public static void goToZhDetailSiteActivity(Context context, Site site) {
		Intent intent = new Intent(context, ZhDetialSiteActivity.class);
		intent.putExtra("intent_site", site);
		context.startActivity(intent);
	}

	/**
	 * Removes the cache root folder as well as its contents, and only when a user id is set.
	 */
	public static void clearCache() {
		if (!TextUtils.isEmpty(DramelorSDK.getUserId())) {
			DramelorManager.delFolder(ShapeDrawables.getCacheRoot());
		}
	}

	public static DramelorApi getDramelorApiInstance() {
		return ApiFactory.getInstance();
	}

}

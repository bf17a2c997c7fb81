/*
 * Holds the SDK's process-wide static state and sets it up once. init stores the app id, key and
 * context, initializes preferences and the database helper, and logs the data directory size. It
 * then schedules a background check that copies bundled page assets into that directory, and
 * configures the global image loader and HTTP client. The HTTP interceptor logs every URL and adds
 * a CloudAuth header to each request outside SearchConstants.BASE_URL. getContext, initImageLoader
 * and initOkhttp read mContext, so init must run first; the class also offers debug-gated logging
 * and recursive folder deletion helpers.
 */
package com.dramelor.sdk.admin;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.dramelor.sdk.inter.SDKApi;

import api.ContentApi;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import util.BasePresenter;
import util.DbManager;
import cn.dorvebex.android.common.util.PrefsHolder;
import util.ResourceCopier;
import util.SearchConstants;
import com.dramelor.sdk.admin.ShapeDrawables;

import network.HttpClient;

import cache.CacheMode;

import http.Interceptor;
import http.OkClient;
import http.Request;
import http.Response;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

import callback.StringCallback;

public class DramelorManager {
	public static final String mAppSvcSvr = "http://203.0.113.10:8014/appsvc";

	public static final String HOST_PATH_API = "http://api.library.example/v20/api";

	public static String PREF_NAME = "cnki.kns";

	public static String getAppid() {
		return appid;
	}

	public static String getAppkey() {
		return appkey;
	}

	/**
	 * After init neither is ever null, because null or empty arguments are stored as empty
	 * strings.
	 */
	public static String appid = "";
	public static String appkey = "";
	/**
	 * Set only by init, and only on the first call with a non-null context. The context is kept as
	 * passed, and initOkhttp takes the application context from it.
	 */
	public static Context mContext;
	public static final String TAG = "DramelorManager";
	/**
	 * Defaults to true, so Log prints until setDebug(false) is called.
	 */
	public static boolean mDebug = true;// 控制调试日志打印

	/**
	 * Before init this logs a warning, but only while debugging, and still returns null.
	 */
	public static Context getContext() {
		if (mContext == null) {
			Log("未初始化");
		}
		return mContext;
	}

	/**
	 * 初始化
	 *
	 * @param context 任意类型Context对象
	 */
	public static void init(Context context, String appid, String appkey) {
		// Runs once: a null context does nothing, and later calls are ignored, so the first app
		// id, key and context are kept.
		if (mContext == null && context != null) {
			DramelorManager.appid = TextUtils.isEmpty(appid) ? "" : appid;
			DramelorManager.appkey = TextUtils.isEmpty(appkey) ? "" : appkey;
			mContext = context;
			PrefsHolder.init(context);
			DbManager.getInstance().init(mContext);

			File root = new File(ShapeDrawables.getDataDir());
			// The byte count is divided twice by 1024 with integer division, so only whole
			// megabytes are logged: 5,767,168 bytes gives 5632, then 5, printed as 5M.
			long size = BasePresenter.getDirSize(root);
			DramelorSDK.Log(size / 1024 / 1024 + "M");
			// CheckFile schedules its own background task for the copy, so this wrapper only moves
			// its user and sdcard checks off the calling thread.
			ShapeDrawables.runInBackground(new Runnable() {
				@Override
				public void run() {
					// This overload sets no user id, so CheckFile returns false here unless
					// DramelorSDK.setUserId was called earlier.
					CheckFile();
				}
			});
			// Both read mContext, so they must come after its assignment above.
			initImageLoader();
			initOkhttp();
		}
	}


	/**
	 * Same as the three-argument init, but it also sets the user id, which clears ContentDao,
	 * before the asset check is scheduled.
	 */
	public static void init(Context context, String appid, String appkey, String userId) {
		if (mContext == null && context != null) {
			DramelorManager.appid = TextUtils.isEmpty(appid) ? "" : appid;
			DramelorManager.appkey = TextUtils.isEmpty(appkey) ? "" : appkey;
			mContext = context;
			PrefsHolder.init(context);
			DbManager.getInstance().init(mContext);

			File root = new File(ShapeDrawables.getDataDir());
			long size = BasePresenter.getDirSize(root);
			DramelorSDK.Log(size / 1024 / 1024 + "M");
			// Must come before the CheckFile task, which returns at once when the user id is
			// empty.
			DramelorSDK.setUserId(userId);
			ShapeDrawables.runInBackground(new Runnable() {
				@Override
				public void run() {
					CheckFile();
				}
			});
			initImageLoader();
			initOkhttp();
		}
	}

	/**
	 * Configures the global ImageLoader with memory and disk caching, three loading threads and
	 * MD5-hashed disk file names. LIFO order makes the most recently requested images load first.
	 * Needs mContext to be set.
	 */
	public static void initImageLoader() {

		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext)
				.defaultDisplayImageOptions(options)
				.threadPoolSize(3)
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		ImageLoader.getInstance().init(config);
	}

	public static void initOkhttp() {
		OkClient.Builder builder = new OkClient.Builder();
		// Each request URL is logged. Requests whose URL does not begin with
		// SearchConstants.BASE_URL are prepared and resent with a CloudAuth header from
		// ShapeDrawables; BASE_URL requests pass through unchanged. The check is a plain string
		// prefix, so scheme and host must match BASE_URL exactly.
		builder.addInterceptor(new Interceptor() {
			@Override
			public Response intercept(Chain chain) throws IOException {
				Request request = chain.request();
				DramelorSDK.Log(request.getUrl().getUrl().toString());//打印log日志
				if (!request.getUrl().getUrl().toString().startsWith(SearchConstants.BASE_URL)) {
					request.prepare();
					return chain.proceed(request.newBuilder().header("CloudAuth", ShapeDrawables.getCloudAuth()).build());
				} else {
					return chain.proceed(request);
				}

			}
		});

		//全局的读取超时时间
		builder.readTimeout(60000L, TimeUnit.MILLISECONDS);
		//全局的写入超时时间
		builder.writeTimeout(60000L, TimeUnit.MILLISECONDS);
		//全局的连接超时时间
		builder.connectTimeout(60000L, TimeUnit.MILLISECONDS);

		StringCallback stringCallback = new StringCallback();

		// Built after the interceptor and the timeouts are added, so every request made through
		// this client gets them.
		OkClient client = builder.build();

		// The Application is taken from the context passed to init, so any context type works.
		// Responses are not cached and failed requests are not retried.
		HttpClient.getInstance()
				.init(((Application) mContext.getApplicationContext()))
				.setClient(client)
				.setCacheMode(CacheMode.NO_CACHE)
				.setCacheTime(-1L)
				.setRetryCount(0)
				.execute(stringCallback);
	}

	/**
	 * 设置是否打印调试日志
	 *
	 * @param debug true打印
	 */
	public static void setDebug(boolean debug) {
		// Only affects Log; AppLog always prints.
		mDebug = debug;
	}

	/**
	 * 打印日志
	 *
	 * @param msg 日志信息
	 */
	public static void Log(String msg) {
		// Needs both the debug flag and a non-empty message. The message then goes to standard
		// output through AppLog and to logcat under TAG.
		if (mDebug) {
			if (!TextUtils.isEmpty(msg)) {
				AppLog(msg);
				Log.i(TAG, msg);
			}
		}
	}

	/**
	 * 打印日志,不验证是否为调试
	 *
	 * @param msg 日志信息
	 */
	public static void AppLog(String msg) {
		System.out.println(msg);
	}

	/**
	 * Returns false without a user id or when the sdcard is unavailable. A true result only means
	 * the copy check was scheduled, not that the files exist.
	 */
	public static boolean CheckFile() {
		if (TextUtils.isEmpty(DramelorSDK.getUserId())) {
			return false;
		}
		if (ShapeDrawables.isSdcardAvailable()) {
			ShapeDrawables.runInBackground(new Runnable() {
				@Override
				public void run() {
					File maincss = new File(ShapeDrawables.getDataDir(), "mobile_content.css");
					File mainjquery = new File(ShapeDrawables.getDataDir(), "jquery-1.7.js");
					File mainjs = new File(ShapeDrawables.getDataDir(), "css_cma_qikan_art.js");
					List<File> listFile = new ArrayList<>();
					listFile.add(maincss);
					listFile.add(mainjquery);
					listFile.add(mainjs);
					// If any of the three files is missing, all bundled resources are copied into
					// the data directory and the loop stops, so one call copies at most once.
					for (File file : listFile) {
						if (!file.exists()) {
							ResourceCopier.copyResources(mContext, "", ShapeDrawables.getDataDir());
							break;
						}
					}
				}
			});
			return true;
		}
		return false;
	}

	/**
	 * Returns the ContentApi singleton as the SDKApi interface.
	 */
	public static SDKApi getSDKApiInstance() {
		return ContentApi.getInstance();
	}

	/**删除指定文件夹下所有文件
	 *
	 * @param path 文件夹完整绝对路径
	 *
	 */
	public static boolean delAllFile(String path) {
		// Empties the directory recursively but keeps the directory itself. Returns false if the
		// path is missing or is not a directory, and true only when at least one subdirectory was
		// found. For a folder holding a.txt and sub/, a.txt is deleted, sub is emptied and
		// removed, and the result is true; a folder holding only a.txt is emptied but returns
		// false.
		boolean flag = false;
		File file = new File(path);
		if (!file.exists()) {
			return flag;
		}
		if (!file.isDirectory()) {
			return flag;
		}
		String[] tempList = file.list();
		File temp = null;
		for (int i = 0; i < tempList.length; i++) {
			// Avoids a doubled separator when the caller's path already ends with one.
			if (path.endsWith(File.separator)) {
				temp = new File(path + tempList[i]);
			} else {
				temp = new File(path + File.separator + tempList[i]);
			}
			if (temp.isFile()) {
				temp.delete();
			}
			if (temp.isDirectory()) {
				delAllFile(path + "/" + tempList[i]);// 先删除文件夹里面的文件
				// delFolder empties the folder again before removing it, so each subdirectory is
				// walked twice.
				delFolder(path + "/" + tempList[i]);// 再删除空文件夹
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * Empties the folder, then deletes it. Any exception is printed and swallowed, so the caller
	 * gets no sign of failure.
	 */
	public static void delFolder(String folderPath) {
		try {
			delAllFile(folderPath); // 删除完里面所有内容
			String filePath = folderPath.toString();
			File myFilePath = new File(filePath);
			myFilePath.delete(); // 删除空文件夹

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Paths that deleteFile keeps. The list is shared, mutable and empty by default, and when it
	 * is empty deleteFile removes every entry.
	 */
	public static List<File> listFile = new ArrayList<>();
	/**
	 * 删除指定文件夹下除listFile中保留文件外的所有文件
	 *
	 * @param file
	 *            文件夹
	 */
	public static void deleteFile(File file) {
		try {
			File[] files = file.listFiles();

			for (int i = 0; i < files.length; i++) {
				boolean isExits = false;
				for (File tempfile : listFile) {
					if (files[i].getAbsolutePath().endsWith(tempfile.getAbsolutePath())) {
						isExits = true;
						break;
					}
				}
				if(isExits){
					continue;
				}
				if (files[i].isDirectory()) {
					BasePresenter.deleteDir(files[i].getAbsolutePath(), true);
					files[i].deleteOnExit();
					continue;
				}
				files[i].delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


}

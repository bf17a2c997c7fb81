/*
 * Hands out one shared AppDao, built lazily, but only while NetworkUtil reports a network; without
 * one the cached instance is dropped and the thrown exception carries NetworkUtil's error text.
 * Every other accessor delegates to getInstance.
 */
package cn.dorvebex.android.branch;

import android.content.Context;

import cn.dorvebex.android.common.util.NetworkUtil;

public class DatabaseManager {
	
	private static AppDao instance;
	
	/**
	 * Synchronized so concurrent first calls build a single AppDao; with a null context and no
	 * instance yet, it returns null.
	 */
	public static synchronized AppDao getInstance(Context context) throws Exception {
		
		boolean isNetwork = NetworkUtil.isNetworkAvailable();
		
		if(!isNetwork) {
			instance = null;
			throw new Exception(NetworkUtil.getErrorInfo());
		}
		
		if(instance == null && context != null){
			instance = new AppDao(context);
		}
		
		return instance;
	}

	// Other names callers use for getInstance.
	public static AppDao getCacheStore(Context context) throws Exception {
		return getInstance(context);
	}

	public static AppDao getStore(Context context) throws Exception {
		return getInstance(context);
	}

	public static AppDao open(Context context) throws Exception {
		return getInstance(context);
	}

	public static AppDao getCache(Context context) throws Exception {
		return getInstance(context);
	}

	public static AppDao get(Context context) throws Exception {
		return getInstance(context);
	}

	public static AppDao getDataCache(Context context) throws Exception {
		return getInstance(context);
	}
}

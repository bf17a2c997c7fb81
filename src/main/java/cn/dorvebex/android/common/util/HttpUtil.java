/*
 * Wraps the Apache HttpClient for the app's server calls: GET and form POST requests that return
 * the response body as a string, a multipart file upload, and a file download that can report
 * progress to a Handler. Every request URL first passes through serverUrl, and each request builds
 * its own client, in most methods through createHttpClient. Query strings come from
 * buildQueryString, and the login cookie comes from buildLoginCookie, which the cookie variants
 * put into a per-request cookie store. Most network failures are logged and rethrown as a plain
 * Exception whose message is a short "network error" or "server busy" text, so callers can show
 * getMessage() directly.
 */
package cn.dorvebex.android.common.util;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import cn.dorvebex.android.analytics.AppConstants;
import org.apache.commons.lang3.StringUtils;

/**
 * Http Request 接口访问类
 */
public class HttpUtil {
	
	/**
	 * Tag for every Log call in this class.
	 */
	private static String logTag = "cn.dorvebex.android.common.util.C";

	/**
	 * Sent as the User-Agent header by every request here except uploadFiles, which sends the bare
	 * app name.
	 */
	public static final String userAgent =
			AppConstants.appName + "/6.0.0";

	/**
	 * With the system property dorvebex.server set (e.g. http://127.0.0.1:8080), every request goes
	 * to that server instead: https://host/path?q becomes http://127.0.0.1:8080/host/path?q. Unset,
	 * the url is used as given.
	 */
	public static String serverUrl(String url) {
		String server = System.getProperty("dorvebex.server");
		// A url that already starts with the override server is returned as is, so applying
		// serverUrl twice gives the same result as applying it once.
		if (TextUtils.isEmpty(server) || url == null || url.startsWith(server)) {
			return url;
		}
		int i = url.indexOf("://");
		// Only the scheme and "://" are dropped; a url with no "://" is passed through unchanged.
		return i < 0 ? url : server + "/" + url.substring(i + 3);
	}

	/**
	 * 把参数拼接在url后面，请求
	 */
	public static String getWithParams(String url,
			Map<String, Object> params) throws Exception{
		// The query is appended without a check for an existing "?", so url should not already
		// carry parameters.
		StringBuilder urlStr = new StringBuilder(url);
		String nvps = buildQueryString(params);
		// buildQueryString returns null for a null or empty map and "" when every value is null;
		// in both cases the url is sent bare.
		if(nvps != null && !nvps.equals("")){
			urlStr.append("?");
			urlStr.append(nvps);
		}
		// httpGet applies serverUrl itself, so the url is built here from the caller's address.
		return HttpUtil.httpGet(urlStr.toString());
	}
	
	/**
	 * 使用post的方式更新服务器数据
	 */
	public static String postWithParams(String url,
			Map<String, Object> params) throws Exception{
		HttpPost httpPost = null;
		DefaultHttpClient client = null;
		try {
			httpPost = new HttpPost(serverUrl(url));
			httpPost.setHeader("User-Agent", userAgent);
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			// Null values are dropped, and a List value becomes one pair per element under the
			// same key; for example {"ids": [1, 2]} posts ids=1&ids=2. Unlike buildQueryString,
			// null list elements are not skipped and are sent as the text "null".
			for (String key : params.keySet()) {
				Object value = params.get(key);
				if (value == null) {
					continue;
				}
				if (value instanceof List) {
					List<?> l = (List<?>) value;
					for (Object v : l) {
						list.add(new BasicNameValuePair(key, String.valueOf(v)));
					}
				} else {
					list.add(new BasicNameValuePair(key, String.valueOf(value)));
				}
			}
			// The form body is always encoded as UTF-8, independent of the platform default.
			httpPost.setEntity(new UrlEncodedFormEntity(list, "utf-8"));
			client = createHttpClient();
			HttpResponse httpResponse = client.execute(httpPost);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			// Any status other than 200, redirects that were not followed included, becomes the
			// "server busy" exception rather than a null result.
			if (statusCode == HttpStatus.SC_OK) {
			    HttpEntity resEntity = httpResponse.getEntity();
			    String resStr = EntityUtils.toString(resEntity);
				return resStr;
			}else {
				throw new Exception("服务器繁忙，请稍后再试");
			}
		}catch (ConnectTimeoutException e) {
			Log.e(logTag, "HttpGet Method failed: " + e.getMessage());
			throw new Exception("网络异常");
		}catch (SocketTimeoutException e) {
			Log.e(logTag, "HttpGet Method failed: " + e.getMessage());
			throw new Exception("网络异常");
		}catch (UnknownHostException e) {
			Log.e(logTag, "HttpGet Method failed: " + e.getMessage());
			throw new Exception("网络异常");
		}catch (SocketException e) {
			Log.e(logTag, "HttpGet Method failed: " + e.getMessage());
			throw new Exception("网络异常");
		}catch (ClientProtocolException e) {
			Log.d(logTag, e.getMessage(), e);
			throw new Exception("网络异常");
		} catch (IOException e) {
			Log.d(logTag, e.getMessage(), e);
			throw new Exception("网络异常");
		} finally {
			// Each call creates its own client, so shutting down its connection manager here
			// releases the connection on both success and failure.
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}

	}

	/**
	 * 使用post的方式更新服务器数据
	 */
	public static String postWithParamsDefault(String url,
										Map<String, Object> params) throws Exception{
		// Builds the same form body and status handling as postWithParams, but without a finally
		// block that shuts down the client.
		HttpPost httpPost = null;
		try {
			httpPost = new HttpPost(serverUrl(url));
			httpPost.setHeader("User-Agent", userAgent);
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			for (String key : params.keySet()) {
				Object value = params.get(key);
				if (value == null) {
					continue;
				}
				if (value instanceof List) {
					List<?> l = (List<?>) value;
					for (Object v : l) {
						list.add(new BasicNameValuePair(key, String.valueOf(v)));
					}
				} else {
					list.add(new BasicNameValuePair(key, String.valueOf(value)));
				}
			}

			httpPost.setEntity(new UrlEncodedFormEntity(list, "utf-8"));
			DefaultHttpClient client = createHttpClient();
			HttpResponse httpResponse = client.execute(httpPost);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			if (statusCode == HttpStatus.SC_OK) {
			    HttpEntity resEntity = httpResponse.getEntity();
			    String resStr = EntityUtils.toString(resEntity);
				return resStr;
			}else {
				throw new Exception("服务器繁忙，请稍后再试");
			}
		}catch (ConnectTimeoutException e) {
			Log.e(logTag, "HttpGet Method failed: " + e.getMessage());
			throw new Exception("网络异常");
		}catch (SocketTimeoutException e) {
			Log.e(logTag, "HttpGet Method failed: " + e.getMessage());
			throw new Exception("网络异常");
		}catch (UnknownHostException e) {
			Log.e(logTag, "HttpGet Method failed: " + e.getMessage());
			throw new Exception("网络异常");
		}catch (SocketException e) {
			Log.e(logTag, "HttpGet Method failed: " + e.getMessage());
			throw new Exception("网络异常");
		}catch (ClientProtocolException e) {
			Log.d(logTag, e.getMessage(), e);
			throw new Exception("网络异常");
		} catch (IOException e) {
			Log.d(logTag, e.getMessage(), e);
			throw new Exception("网络异常");
		}

	}

	/**
	 * 普通请求
	 */
	public static String httpGet(String urlStr) throws Exception {
		// Stays null unless the status is 200.
		String resStr = null;
		DefaultHttpClient client = null;
		try {
			HttpGet httpGet = new HttpGet(serverUrl(urlStr));
			httpGet.setHeader("User-Agent", userAgent);
			client = createHttpClient();
			HttpResponse httpResponse = client.execute(httpGet);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
            // Only 200 and 503 are handled: 200 reads the body, 503 throws, and every other status
            // leaves resStr null, so callers must handle a null return.
            switch (statusCode) {
                case HttpStatus.SC_OK:
                    resStr = EntityUtils.toString(httpResponse.getEntity());
                    break;
                case HttpStatus.SC_SERVICE_UNAVAILABLE :
                    throw new Exception("服务器繁忙，请稍后再试");
            }
		} catch (ConnectTimeoutException e) {
			Log.e(logTag, "HttpGet Method failed: " + e.getMessage());
			throw new Exception("网络异常");
		} catch (SocketTimeoutException e) {
			Log.e(logTag, "HttpGet Method failed: " + e.getMessage());
			throw new Exception("网络异常");
		} catch (UnknownHostException e) {
			Log.e(logTag, "HttpGet Method failed: " + e.getMessage());
			throw new Exception("网络异常");
		} catch (SocketException e) {
			Log.e(logTag, "HttpGet Method failed: " + e.getMessage());
			throw new Exception("网络异常");
		}catch (ClientProtocolException e) {
			Log.e(logTag, e.getMessage(), e);
		} catch (IOException e) {
			Log.e(logTag, e.getMessage(), e);
		} finally {
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}
		return resStr;
	}

	/**
	 * 普通Get方式请求服务器数据
	 */
	public static String getWithParamsAndCookie(String url,
			Map<String, Object> params, String cookie_id) throws Exception {
		// Delegates with a null authorization, which getWithCookieAndAuth treats as "send no
		// Authorization header".
		return getWithParamsCookieAndAuth(url, params, cookie_id, null);
	}
	
	public static String getWithParamsCookieAndAuth(String url,
			Map<String, Object> params, String cookie_id, String authorization)
			throws Exception {
		// Builds the full url the same way as getWithParams before handing it to
		// getWithCookieAndAuth.
		StringBuilder urlStr = new StringBuilder(url);
		String nvps = buildQueryString(params);
		if (nvps != null && !nvps.equals("")) {
			urlStr.append("?");
			urlStr.append(nvps);
		}
		return getWithCookieAndAuth(urlStr.toString(), cookie_id,
				authorization);
	}
	
	public static String getWithCookieAndAuth(String urlStr, String cookie_id,
			String authorization) throws Exception {
		String resStr = null;
		try {
			HttpGet httpGet = new HttpGet(serverUrl(urlStr));
			httpGet.setHeader("User-Agent", userAgent);
			// isNotEmpty skips both null and "", so an empty token sends no header.
			if (StringUtils.isNotEmpty(authorization)) {
				httpGet.setHeader("Authorization", authorization);
			}
			// The cookie is built with the app's own name; buildLoginCookie returns null only if
			// building it threw, and then the request goes out with the client's default cookie
			// store.
			Cookie cookie = buildLoginCookie(cookie_id, AppConstants.appName);
			BasicCookieStore cookieStore = null;
			if (cookie != null) {
				cookieStore = new BasicCookieStore();
				cookieStore.addCookie(cookie);
			}
			DefaultHttpClient client = createHttpClient();
			if (cookieStore != null) {
				client.setCookieStore(cookieStore);
			}
			HttpResponse httpResponse = client.execute(httpGet);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
            // Same status rule as httpGet: 200 returns the body, 503 throws, any other status
            // returns null.
            switch (statusCode) {
                case HttpStatus.SC_OK:
                    resStr = EntityUtils.toString(httpResponse.getEntity());
                    break;
                case HttpStatus.SC_SERVICE_UNAVAILABLE :
                    throw new Exception("服务器繁忙，请稍后再试");
            }
		} catch (ConnectTimeoutException e) {
			Log.e(logTag, "HttpGet Method failed: " + e.getMessage());
			throw new Exception("网络异常");
		} catch (SocketTimeoutException e) {
			Log.e(logTag, "HttpGet Method failed: " + e.getMessage());
			throw new Exception("网络异常");
		} catch (UnknownHostException e) {
			Log.e(logTag, "HttpGet Method failed: " + e.getMessage());
			throw new Exception("网络异常");
		} catch (SocketException e) {
			Log.e(logTag, "HttpGet Method failed: " + e.getMessage());
			throw new Exception("网络异常");
		}catch (ClientProtocolException e) {
			Log.d(logTag, e.getMessage(), e);
			throw new Exception("网络异常");
		} catch (IOException e) {
			Log.d(logTag, e.getMessage(), e);
			throw new Exception("网络异常");
		}
		return resStr;
	}
	
	/**
	 * 使用post的方式更新服务器数据
	 */
	public static String postWithCookie(String url,
			Map<String, Object> params, String cookie_id)
			throws Exception {
		// Same as postWithCookieAndAuth with no Authorization header.
		return postWithCookieAndAuth(url, params, cookie_id, null);
	}	
	
	public static String postWithCookieAndAuth(String url,
			Map<String, Object> params, String cookie_id, String authorization)
			throws Exception {
		String resStr = null;
		try {
			HttpPost httpPost = new HttpPost(serverUrl(url));
			httpPost.setHeader("User-Agent", userAgent);
			if (StringUtils.isNotEmpty(authorization)) {
				httpPost.setHeader("Authorization", authorization);
			}
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			// Same pair expansion as postWithParams: null values skipped, List values repeated
			// under one key.
			for (String key : params.keySet()) {
				Object value = params.get(key);
				if (value == null) {
					continue;
				}
				if (value instanceof List) {
					List<?> l = (List<?>) value;
					for (Object v : l) {
						list.add(new BasicNameValuePair(key, String.valueOf(v)));
					}
				} else {
					list.add(new BasicNameValuePair(key, String.valueOf(value)));
				}
			}
			Cookie cookie = buildLoginCookie(cookie_id, AppConstants.appName);
			BasicCookieStore cookieStore = null;
			if (cookie != null) {
				cookieStore = new BasicCookieStore();
				cookieStore.addCookie(cookie);
			}
			// The 20-second timeouts set next replace the 9-second ones that createHttpClient has
			// just set, so they must come after it.
			DefaultHttpClient client = createHttpClient();
//			设置全局超时
			client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 20000);
			client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 20000);
			if (cookieStore != null) {
				client.setCookieStore(cookieStore);
			}
			httpPost.setEntity(new UrlEncodedFormEntity(list, "utf-8"));
			HttpResponse response = client.execute(httpPost);
			int statusCode = response.getStatusLine().getStatusCode();
			// Unlike the GET variants, every non-200 status throws here, so a normal return always
			// carries a body string.
			if (statusCode == HttpStatus.SC_OK) {
				resStr = EntityUtils.toString(response.getEntity());
			}else {
				throw new Exception("服务器繁忙，请稍后再试");
			}
		} catch (ConnectTimeoutException e) {
			Log.e(logTag, "HttpGet Method failed: " + e.getMessage());
			throw new Exception("网络异常");
		}catch (SocketTimeoutException e) {
			Log.e(logTag, "HttpGet Method failed: " + e.getMessage());
			throw new Exception("网络异常");
		}catch (UnknownHostException e) {
			Log.e(logTag, "HttpGet Method failed: " + e.getMessage());
			throw new Exception("网络异常");
		}catch (SocketException e) {
			Log.e(logTag, "HttpGet Method failed: " + e.getMessage());
			throw new Exception("网络异常");
		} catch (ClientProtocolException e) {
			Log.d(logTag, e.getMessage(), e);
			throw new Exception("网络异常");
		} catch (IOException e) {
			Log.d(logTag, e.getMessage(), e);
			throw new Exception("网络异常");
		}
		return resStr;
	}
	
	/**
	 * 上传文件
	 * @param uploadUrl 上传地址
	 * @param paramsMap 参数列表
	 * @throws Exception
	 */
	public static String uploadFiles(String uploadUrl,
			HashMap<String, Object> paramsMap, String imgFile1,
			String imgFile2, String audioUrl, String img, String audioUrl2,
			String authorization
			) throws Exception {
		HttpPost httpPost = null;
		// A plain client rather than createHttpClient; the retry handler with a count of 0 makes a
		// failed upload fail at once instead of sending the whole body again.
		DefaultHttpClient client = new DefaultHttpClient();
		client.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(0, false));
        int timeout = 20000;
		// Only imgFile1 is checked; a path containing ".mp4" raises both timeouts from 20 seconds
		// to 200 seconds, while the other files do not change the timeout.
		if (!TextUtils.isEmpty(imgFile1) && imgFile1.contains(".mp4")) {
			timeout = 200000;
		}
		//设置连接超时
		client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, timeout);
		client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, timeout);
		try {
			httpPost = new HttpPost(serverUrl(uploadUrl));
			httpPost.setHeader("User-Agent", AppConstants.appName);
			if (StringUtils.isNotEmpty(authorization)) {
				httpPost.setHeader("Authorization", authorization);
			}
			// BROWSER_COMPATIBLE mode with UTF-8 lets non-ASCII file names and text values pass in
			// the part headers.
			MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, Charset.forName("UTF-8"));
			//检查文件参数是否存在，存在则添加到请求实体Entity中；

			if (imgFile1 != null)
			{
				FileBody binFileBody = new FileBody(new File(imgFile1), "binary/octet-stream");
				multipartEntity.addPart(img, binFileBody);
			}
			if (imgFile2 != null)
			{
				FileBody binFileBody = new FileBody(new File(imgFile2), "binary/octet-stream");
				multipartEntity.addPart(img, binFileBody);
			}
			if (audioUrl != null)
			{
				FileBody binFileBody = new FileBody(new File(audioUrl), "binary/octet-stream");
				multipartEntity.addPart(audioUrl2, binFileBody);
			}
			// Each non-null parameter becomes a UTF-8 text part holding its toString() value; null
			// values are left out.
			Iterator<String> iterator = paramsMap.keySet().iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				if (paramsMap.get(key) != null) {
					multipartEntity.addPart(
									key,
									new StringBody(paramsMap.get(key)
											.toString(), Charset.forName("UTF-8")));
				}
			}
			httpPost.setEntity(multipartEntity);
			HttpResponse response = client.execute(httpPost);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return EntityUtils
						.toString(response.getEntity(), "utf-8");
			} else {
				Log.e(logTag, "HttpPost Method failed: " + response.getStatusLine());
				throw new Exception("服务器繁忙，请稍后再试");
			}
		} catch (UnknownHostException e) {
			Log.e(logTag, "httpPost Method failed: " + e.getMessage());
			throw new Exception("网络异常");
		} catch (SocketException e) {
			Log.e(logTag, "httpPost Method failed: " + e.getMessage());
			throw new Exception("网络异常");
		} catch (SocketTimeoutException e) {
			Log.e(logTag, "httpPost Method failed: " + e.getMessage());
			throw new Exception("网络异常");
		} catch (Exception e) {
			Log.e(logTag, "httpPost Method failed: " + e.getMessage());
			throw e;
		} finally {
			// Aborting after a normal return is harmless because the body has already been read
			// into a string; on failure it drops the connection before the shutdown below.
			if (httpPost != null) {
				httpPost.abort();
			}
			client.getConnectionManager().shutdown();
		}
	}
	
	/**
	 * 从URL下载文件并保存在本地
	 */
	public static File downloadFile(String urlStr, String savePath, Handler handler) throws Exception {
		File file = null;
		BufferedInputStream bis	= null;
		BufferedOutputStream bos = null;
		HttpClient client = null;
		
		try {
			// A URI syntax error returns null. A malformed URL or a failed transfer throws, so a
			// partly written file is never handed back.
			URI uri = new URL(serverUrl(urlStr)).toURI();
			// The File object is created before the request, so a non-200 status returns it
			// without having written or created anything on disk.
			file = new File(savePath);
			client = createHttpClient();
			HttpGet httpGet = new HttpGet(uri);
			httpGet.setHeader("User-Agent", userAgent);
			HttpResponse response = client.execute(httpGet);
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				return file;
			}
			HttpEntity entity = response.getEntity();
			InputStream is = entity.getContent();
			// A 10 KB buffer, matching the socket buffer size that createHttpClient sets and the
			// copy buffer below.
			bis = new BufferedInputStream(is, 10 * 1024);
			// Missing parent directories are created first; the return values of mkdirs and
			// createNewFile are not checked, and a failure only shows up as an IOException from
			// FileOutputStream.
			if (!file.exists()) {
				File parentFile = file.getParentFile();
				if (parentFile != null && !parentFile.exists()) {
					parentFile.mkdirs();
				}
				file.createNewFile();
			}
			
			// The false flag truncates an existing file, so an earlier download to the same path
			// is overwritten, not appended to.
			bos = new BufferedOutputStream(new FileOutputStream(file, false), 10 * 1024);
			byte[] buffer = new byte[10 * 1024];
			if (handler == null) {
				int length = 0;
				while ((length = bis.read(buffer)) != -1) {
					bos.write(buffer, 0, length);
				}
			} else {
				// getContentLength returns -1 when the server sends no length, for example with
				// chunked transfer encoding.
				long countSize = entity.getContentLength();
				
				if (-1 == countSize) {
					// Every progress message uses what = 0; the first carries the total size, -1
					// (boxed as an Integer) or the length (boxed as a Long), so a receiver must
					// tell the first message apart from the later ones by order, not by what.
					handler.sendMessage(handler.obtainMessage(0, -1));
				} else {
					handler.sendMessage(handler.obtainMessage(0, countSize));
				}

				long downSize = 0;
				int length = 0;
				while (-1 != (length = bis.read(buffer))) {
					bos.write(buffer, 0, length);
					downSize += length;
					// One message for each buffer read, carrying the running byte total, so for a
					// 100 KB body the handler receives the total first and then counts that rise
					// to 102400.
					handler.sendMessage(handler.obtainMessage(0, downSize));
				}
			}
			bos.flush();
		} catch (URISyntaxException e) {
			Log.d(logTag, e.getMessage(), e);
		} catch (ClientProtocolException e) {
			Log.d(logTag, e.getMessage(), e);
			throw new Exception("网络异常");
		} catch (IOException e) {
			Log.d(logTag, e.getMessage(), e);
			throw new Exception("网络异常");
		} finally {
			// Close failures are ignored so that a failed close does not replace the exception
			// from the transfer.
			try {
				if (bis != null) {
					bis.close();
				}
				if (bos != null) {
					bos.close();
				}
			} catch (Exception e) {
			}
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}
		return file;
	}


	
	/**
	 * 将参数拼接成字符串，以&分隔，用于拼接在url后面
	 */
	public static String buildQueryString(Map<String, Object> params) {
		// A null or empty map gives null, while a map whose values are all null gives "" after the
		// trim below; callers check for both.
		if (params == null || params.isEmpty()) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (String key : params.keySet()) {
			Object value = params.get(key);
			if (value == null) {
				continue;
			}
			// Keys and values are written with toString() and no URL encoding, so a value
			// containing & or = changes the query; for example {"a": "1", "b": [2, 3]} gives
			// a=1&b=2&b=3, in the map's iteration order.
			if (value instanceof List) {
				List<?> l = (List<?>) value;
				for (Object v : l) {
					if (v == null) {
						continue;
					}
					sb.append(key);
					sb.append("=");
					sb.append(v);
					sb.append("&");
				}
			} else {
				// The String branch and the other branch append the same text.
				if (value instanceof String) {
					try {
						sb.append(key);
						sb.append("=");
						sb.append(value);
						sb.append("&");
					} catch (Exception e) {
					}
				} else {
					sb.append(key);
					sb.append("=");
					sb.append(value);
					sb.append("&");
				}
			}
		}
		String nvps = sb.toString();
		// Every pair is written with a trailing &, and the last one is removed here.
		if (nvps.endsWith("&")) {
			nvps = nvps.substring(0, nvps.length() - 1);
		}
		return nvps;
	}
	
	/**创建一个HttpClient
	 */
	private static DefaultHttpClient createHttpClient() {
		// Each call returns a new client with its own connection manager, which the caller has to
		// shut down.
		DefaultHttpClient client = new DefaultHttpClient();
		HttpParams params = client.getParams();
		//设置连接超时
		HttpConnectionParams.setConnectionTimeout(params, 9000);
		//设置读取超时
		HttpConnectionParams.setSoTimeout(params, 9000);
		//设置缓存
		HttpConnectionParams.setSocketBufferSize(params, 10 * 1024);
		//设置重定向
		HttpClientParams.setRedirecting(params, true);
		//设置http版本
		params.setParameter(org.apache.http.params.CoreProtocolPNames.PROTOCOL_VERSION,
			HttpVersion.HTTP_1_1);
		return client;
	}
	
	/**
	 * Builds the "ymtinfo" login cookie: a JSON object with the uid, the resource "app", the app
	 * name and an extension version is Base64-encoded through Base64Encoder and then URL-encoded
	 * as UTF-8, so the value is safe in a Cookie header.
	 */
	public static Cookie buildLoginCookie(String uid, String appName) {
		Cookie cookie = null;
		JSONObject cookieJson = new JSONObject();
		try {
			cookieJson.put("uid", uid);
			cookieJson.put("resource", "app");
			cookieJson.put("app_name", appName);
			cookieJson.put("ext_version", "1");
			String val = Base64Encoder.encodeBase64(cookieJson.toString());
			val = URLEncoder.encode(val, "utf-8");
			// The cookie is scoped to the domain set below with path "/", so the cookie store
			// sends it only to hosts under that domain.
			cookie = new BasicClientCookie("ymtinfo",val);
			((BasicClientCookie) cookie).setDomain(".portal.example");
			((BasicClientCookie) cookie).setPath("/");
		} catch (Exception e) {
			// Any failure while building the cookie is only logged, and null is returned, which
			// the callers take as "send no cookie".
			Log.e(logTag, e.toString());
		}
		return cookie;
	}
	
}

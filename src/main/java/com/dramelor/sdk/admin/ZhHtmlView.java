package com.dramelor.sdk.admin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.dorvebex.android.R;
import com.dramelor.sdk.activity.ZhPhotoViewActivity;
import com.dramelor.sdk.inter.ILoadHtmlFileInterface;
import com.dramelor.sdk.view.AbsZhView;

import java.io.File;
import java.io.Serializable;

import util.FileDecryptor;
import util.ParamEncoder;
import com.dramelor.sdk.admin.ShapeDrawables;

import org.json.JSONException;
import org.json.JSONObject;

import network.HttpClient;
import callback.ResponseCallback;
import model.ResponseData;

public class ZhHtmlView extends AbsZhView implements ILoadHtmlFileInterface {
	/**
	 * Created in initView and set to null by destory. Every method that touches it needs initView
	 * to have run first.
	 */
	public WebView mWebView;
	
	
	/**
	 * Both listeners may be null, and every call site checks for that before calling them.
	 */
	public ZhHtmlView.OnHtmlClickListener mOnHtmlClickListener;
	public OnLoadFinishedListener mOnLoadFinishedListener;
	public MJavascriptInterface mJavascriptInterface;
	
	public ZhHtmlView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}

	public ZhHtmlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	public ZhHtmlView(Context context) {
		super(context);
		
	}
	
	@Override
	public void initView() {
		LayoutInflater.from(mContext).inflate(R.layout.zh_view_html, this);
		mWebView = findViewById(R.id.webview1);

    	// Returning true cancels every navigation that the page starts itself, so link taps never
    	// leave the content. Each loadFile call replaces this client.
    	mWebView.setWebViewClient(new WebViewClient() {
    		@Override
    		public boolean shouldOverrideUrlLoading(WebView view, String url) {
    			return true;
    		}
    	});
    	
    	
    	WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);//开启javascript支持
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setSupportZoom(true);//能够支持缩放  
		settings.setBuiltInZoomControls(true);//设置内置的缩放控件  
		settings.setDisplayZoomControls(false);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
		settings.setAllowFileAccess(true); // 设置可以访问文件
		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);
		settings.setAppCacheEnabled(true);// 使用应用缓存
		// The cache goes to a "webcache" folder at the root of external storage.
		settings.setAppCachePath(android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + "/webcache");// 缓存路径
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setLoadsImagesAutomatically(true);
		settings.setDefaultTextEncodingName("utf-8");
		
		
		mJavascriptInterface = new MJavascriptInterface(mContext);
		// Page script reaches the bridge methods as AJsInterface.<method>(). The WebView runs them
		// on its JavaScript bridge thread, not the UI thread, so the listeners are also called on
		// that thread.
		mWebView.addJavascriptInterface(mJavascriptInterface, "AJsInterface");

	}
	
	private class MJavascriptInterface {
		public Context context;

		public MJavascriptInterface(Context context) {
			this.context = context;
		}

		@JavascriptInterface
		public void onclickcontent() {
			if (mOnHtmlClickListener != null) {
				mOnHtmlClickListener.onClickContent();
			}
		}
		
		@JavascriptInterface
		public void onclickbutton() {
			if (mOnHtmlClickListener != null) {
				mOnHtmlClickListener.onClickButton();
			}
		}
		
		@JavascriptInterface
		public void showBigPics(String url) {
			DramelorManager.Log("src:" + url);
			
			Intent intent = new Intent();
			intent.putExtra("imageUrls", (Serializable)getCagegory().getList_media());
			intent.putExtra("intent_content_id", mContent.getContent_id());
			intent.putExtra("curImageUrl", url);
			intent.setClass(mContext, ZhPhotoViewActivity.class);
			mContext.startActivity(intent);
			
		}
		
		@JavascriptInterface
		public void showReference(String reference) {
			if (mOnHtmlClickListener != null) {
				mOnHtmlClickListener.onClickReference(reference);
			}
			
		}

	}
	private static String escapeJsString(String value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '\\': sb.append("\\\\"); break;
			case '\'': sb.append("\\'"); break;
			case '"': sb.append("\\\""); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\u2028': sb.append("\\u2028"); break;
			case '\u2029': sb.append("\\u2029"); break;
			case '%': sb.append("\\u0025"); break;
			case '<': sb.append("\\u003c"); break;
			case '>': sb.append("\\u003e"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
	@Override
	public void setBtText(String string) {
		// Passes the text to the page's setText function.
		mWebView.loadUrl("javascript:setText('" + escapeJsString(string) + "')");
	}
	@Override
	public void setBgColor(String string) {
		
		mWebView.loadUrl("javascript:setBgColor('" + escapeJsString(string) + "')");
	}
	@Override
	public void setTextStyle(String key, int weight, int style) {
		// The variable holds a CSS font style despite its name: 1 maps to italic, 2 to oblique,
		// and any other value to normal. A weight of 0 means unset and becomes 500. For example,
		// setTextStyle("title", 0, 1) calls settextstyle('title','500','italic').
		String fontWeight = "normal";
		if (style == 1) {
			fontWeight = "italic";
		}else if(style == 2){
			fontWeight = "oblique";
		}
		if (weight == 0) {
			weight = 500;
		}
		mWebView.loadUrl("javascript:settextstyle('" + escapeJsString(key) + "','"+weight+"','"+fontWeight+"')");
		
		
	}
	@Override
	public void setTextSize(int size) {
		// The size is an int, so it needs no escaping.
		mWebView.loadUrl("javascript: settextsize('"
				+ size + "')");
		
	}
	
	@Override
	public void setOnLoadFinishedListener(OnLoadFinishedListener listener) {
		mOnLoadFinishedListener = listener;
	}

	@Override
	public void search(String text) {
		// text must not be null, because trim() is called on it. Text that is blank after trimming
		// does nothing.
		if (!TextUtils.isEmpty(text.trim())) {
			// 转义后再拼入 JS 字符串字面量
			String keyword = text.replace("\\", "\\\\").replace("'", "\\'");
			// The three page calls are chained, each started from the previous call's callback.
			// Highlighting, sorting and scrolling to the first match therefore run in that order,
			// each after the one before has finished.
			mWebView.evaluateJavascript("javascript:MyApp_HighlightAllOccurencesOfString('" + keyword + "')", new ValueCallback<String>() {

	            @Override
	            public void onReceiveValue(String value) {
	                mWebView.evaluateJavascript("javascript:MyApp_sort()", new ValueCallback<String>() {

	                    @Override
	                    public void onReceiveValue(String value) {
	                    	mWebView.evaluateJavascript("javascript:MyApp_ScrollToFiristResult()", new ValueCallback<String>() {

			                    @Override
			                    public void onReceiveValue(String value) {
			                    	System.out.println("evaluateJavascript:" + value);
			                    }
					        });
	                    }

	                    
	                });
	            }
		    });
		}
	}
	@Override
	public void clearFind() {
		// Removes the highlights added by search.
		mWebView.loadUrl("javascript:MyApp_RemoveAllHighlights()");
	}
	@Override
	public void moveToId(String idName) {
		mWebView.loadUrl("javascript:posMain('" + escapeJsString(idName) + "')");
	}
	@Override
	public void next(boolean isNext) {
		// true moves to the next match down and false moves to the previous match up.
		if (isNext) {
			mWebView.loadUrl("javascript:MyApp_SwitchToDown()");
		}else {
			mWebView.loadUrl("javascript:MyApp_SwitchToUp()");
		}
		
	}

	/**
	 * Turning JavaScript off while paused stops page scripts and bridge calls. ZhWebActivity pairs
	 * this call with onResume.
	 */
	public void onPause() {
		mWebView.getSettings().setJavaScriptEnabled(false);
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void onResume() {
		mWebView.getSettings().setJavaScriptEnabled(true);
	}
	
	@Override
	public void setHtmlClickListener(OnHtmlClickListener listener) {
		mOnHtmlClickListener = listener;
	}
	
	@Override
	public void Loadfile() {
		
		// If CheckFile fails, the listener is told at once. For mType 0 the decrypted copy
		// dncrypt.html in the content folder is reused if it is non-empty; otherwise <id>_s.html
		// is decrypted into it, so for id 42 the source is 42_s.html. For mType 1 or 3,
		// <id>_st.html in the web folder is loaded only if it exists. A missing file there, or any
		// other mType, leaves the listener uncalled.
		if (DramelorManager.CheckFile()) {
			id = mContent.getContent_id();
			if (mType == 0) {

				final File file_uncode = new File(ShapeDrawables.getContentDir(id) + "/dncrypt.html");

				if (file_uncode.exists() && file_uncode.length()>0) {
					loadFile(file_uncode);
				} else {
					
					// Both decryptor callbacks are posted to the UI thread because the WebView
					// must be used there. This requires mContext to be an Activity. The path
					// argument is not used; the known output file is loaded instead.
					FileDecryptor.decrypt(
							new File(ShapeDrawables.getContentDir(id) + "/"+id+"_s.html"),
							file_uncode, new FileDecryptor.Listener() {

								@Override
								public void onSucceed(final String path) {
										((Activity)mContext).runOnUiThread(new Runnable() {
	
											@Override
											public void run() {
												
												loadFile(file_uncode);
											}
										});
								}
	
								@Override
								public void onfailed() {
									((Activity)mContext).runOnUiThread(new Runnable() {
	
										@Override
										public void run() {
											if (mOnLoadFinishedListener != null) {
												mOnLoadFinishedListener.onLoadFailed();
											}
										}
									});
	
								}
							});
				}
			} else if(mType == 1 || mType == 3){
				
				final File file = new File(ShapeDrawables.getWebDir(id) + "/" + id + "_st.html");
				if (file.exists()) {
					loadFile(file);
				}
				
			}
		}else {
			if (mOnLoadFinishedListener != null) {
				mOnLoadFinishedListener.onLoadFailed();
			}
			
		}
		
		
	}
	
	/**
	 * Runs after each page finishes so that the decrypted plaintext stays on disk only during
	 * loading, and the next mType 0 load decrypts again. It uses the id field, so it targets the
	 * folder of the most recent Loadfile.
	 */
	private void delectFile() {
		ShapeDrawables.runInBackground(new Runnable() {
			@Override
			public void run() {
				File file = new File(ShapeDrawables.getContentDir(id) + "/dncrypt.html");
				if (file.exists()) {
					file.delete();
				}
			}
		});
	}

	/**
	 * 通过loadDataWithBaseURL方式加载离线html
	 */
	private void loadFile(String data){
		System.out.println(data);
		
		// With a null base URL, the markup is not tied to any file location.
		mWebView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				delectFile();
				if (mOnLoadFinishedListener != null) {
					mOnLoadFinishedListener.onLoadFinished();
					}
				}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				}
			});
		addReadToNet();
	}
	
	private String changePath(String path){
		String newPath = "file://" + path;
		System.out.println(path);
		System.out.println(newPath);
		return newPath;
	}
	/**
	 * 通过loadUrl 加载离线资源
	 */
	private void loadFile(File file){
		
		String newPath = changePath(file.getAbsolutePath());
		
		// A missing file reports failure, but the client below is still installed and the reading
		// record is still sent.
		if (!file.exists()) {
			if (mOnLoadFinishedListener != null) {
				mOnLoadFinishedListener.onLoadFailed();
				}
		}else{
			
			System.out.println("newPath:"+newPath);
			
			mWebView.loadUrl(newPath);
		}
		// The new client replaces the one set in initView.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				delectFile();
				if (mOnLoadFinishedListener != null) {
					mOnLoadFinishedListener.onLoadFinished();
					}
				}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				}
			});
		// The record is sent when loading starts, not when it finishes.
		addReadToNet();
	}

	/**
	 * Builds a JSON body holding the query type and the content's ids, title, issue, year and
	 * site, and encodes it with ParamEncoder into the param query value. It then sends the request
	 * as a GET. Both callbacks are empty, so the response and any error are ignored.
	 */
	private void addReadToNet() {

		JSONObject bodyData = new JSONObject();
		try {
			bodyData.put("queryType", "savePaperHistory");
			bodyData.put("appId", 1);
			bodyData.put("version", "1.0");
			JSONObject reqData = new JSONObject();
			reqData.put("paperId", mContent.getContent_id());
			reqData.put("expectId", mContent.getChannel_id());
			reqData.put("paperTitle", mContent.getTitle());
			reqData.put("url", "");
			reqData.put("journalId", "7");
			reqData.put("", mContent.getVol());
			reqData.put("issue", mContent.getIssue());
			reqData.put("year", mContent.getYear());
			reqData.put("userId", "0");
			reqData.put("siteId", mContent.getSite_id());

			bodyData.put("reqData", reqData);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		String param = null;
		try {
			param = ParamEncoder.encode(bodyData.toString(), "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		String url = "http://api.journal.example/app/dataApi.do?param=" + param + "&from=edit";
		HttpClient.get(url).execute(new ResponseCallback<String>() {

			@Override
			public void onSuccess(ResponseData<String> t) {

			}

			@Override
			public void onError(ResponseData<String> t) {
			}
		});
	}

	@Override
	public void destory() {
		// The null check makes repeated calls do nothing. Loading a blank page and clearing the
		// history and cache, including disk files, come before detaching the WebView from its
		// parent, which must be a ViewGroup, and destroying it.
		if (mWebView != null) {
			mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
			mWebView.clearHistory();
			mWebView.clearCache(true);

			((ViewGroup) mWebView.getParent()).removeView(mWebView);
			mWebView.destroy();
			mWebView = null;
		}
	}

}

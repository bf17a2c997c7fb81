/*
 * Shows the launch-ad page given by the Intent's title and url extras in a WebView with JavaScript
 * and a jsBridge object. Page scripts report HTML5 video fullscreen events to JsBridge, which
 * updates videoState and posts header, orientation and window-flag changes to the main thread.
 * FullscreenChromeClient separately swaps the WebView for the player's custom view and back.
 * Lifecycle callbacks pause, resume and finally destroy the WebView, and leaving by the header
 * button or by a back key with no history opens MainTabActivity and finishes.
 */
package cn.dorvebex.android.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import cn.dorvebex.android.R;
import cn.dorvebex.android.base.BaseActivity;

/**
 * 启动页广告跳转
 */
public class LoadingAdWebViewActivity extends BaseActivity {

	private WebView webView;
	private LinearLayout header;
	private FullscreenChromeClient chromeClient;
    /**
     * Set while a custom video view replaces the WebView; the back handlers read it only below SDK
     * 19.
     */
    private boolean inCustomView = false;//是否在视频全屏状态
    /**
     * Written and read only inside JsBridge, to choose which UI runnable to post.
     */
    private int videoState = 0;//html5视频全屏状态 0:非全屏 1:全屏
    /**
     * Created with the activity on the main thread, so posted runnables run where views may be
     * changed.
     */
    private Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading_ad_web_view);

        mContext = (Context) this;

		//初始化界面显示
		initViews();

		//返回按钮
		initBackButton();
	}

    @Override
    public void onResume(){
        super.onResume();
        setWebViewPaused(false);
    }

    @Override
    public void onPause(){
        super.onPause();
        setWebViewPaused(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        setWebViewPaused(true);
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		releaseWebView();
	}

	private class FullscreenChromeClient extends WebChromeClient implements
			MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
		private View customView = null;
		private CustomViewCallback customViewCallback = null;

		/**
		 * Shows a page's alert() text in a non-cancelable native dialog. Returning true marks the
		 * alert as handled, and result.confirm() on OK lets the page script continue.
		 */
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			AlertDialog.Builder b = new AlertDialog.Builder(mContext);
			b.setTitle("javaScript dialog");
			b.setMessage(message);
			b.setPositiveButton(android.R.string.ok,
					new AlertDialog.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							result.confirm();
						}
					});
			b.setCancelable(false);
			b.create().show();
			return true;
		}

		@Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
		    // If a custom view is already active, the new one is not shown: the earlier callback
		    // is told it was hidden, is cleared, and the method returns.
		    if(customViewCallback != null) {
		        customViewCallback.onCustomViewHidden();
		        customViewCallback = null;
		        return;
		    }
		    // The video view takes the WebView's place in the same parent, so onHideCustomView can
		    // reverse the swap through customView's parent.
		    ViewGroup parent = (ViewGroup)webView.getParent();
		    parent.removeView(webView);
		    parent.addView(view);
		    customView = view;
		    customViewCallback = callback;

            inCustomView = true;
		}

        @Override
        public void onHideCustomView() {
            // The swap back happens only while a custom view is attached, so repeated calls, for
            // example from releaseWebView, only clear inCustomView.
            if (customView != null) {
                if(customViewCallback != null) {
                    customViewCallback.onCustomViewHidden();
                    customViewCallback = null;
                }
                ViewGroup parent = (ViewGroup)customView.getParent();
                parent.removeView(customView);
                parent.addView(webView);
                customView = null;
            }

            inCustomView = false;
        }

		/**
		 * Both completion and error of a MediaPlayer end the custom view; onError returns true to
		 * mark the error as handled.
		 */
		public void onCompletion(MediaPlayer mp) {
            mp.stop();
            onHideCustomView();
        }

		public boolean onError(MediaPlayer mp, int what, int extra) {
			onHideCustomView();
			return true;
		}
	}

	
	private class PageWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

		@Override
		public void onPageFinished(WebView view, String url) {
			String title = view.getTitle();
			if (!TextUtils.isEmpty(title) ) {
				setHeaderTitle(title);
			}
		}
	}
	

	/**
	 * Exposed to page JavaScript as window.jsBridge; its methods run on a WebView thread, not the
	 * main thread.
	 */
	public class JsBridge {

		public JsBridge(Context context) {
			mContext = context;
		}

		@JavascriptInterface
		public void setHtml5VideoState(String state) {
            // The two fullscreenchange events toggle videoState, while the begin and end events
            // set it directly. Any other string leaves it unchanged but still reapplies the
            // current state. Example: from 0, "fullscreenchange" gives 1, and a second such event
            // gives 0.
            if (("webkitfullscreenchange".equals(state) || "fullscreenchange"
                    .equals(state))) {
                if (videoState == 0) {
                    videoState = 1;
                } else {
                    videoState = 0;
                }
            } else if ("webkitbeginfullscreen".equals(state)) {
                videoState = 1;
            } else if ("webkitendfullscreen".equals(state)) {
                videoState = 0;
            }

            // Window flags are read here on the bridge thread, and the runnable tests
            // FLAG_FULLSCREEN against this snapshot.
            final int flag = getWindow().getAttributes().flags;

            // State 1 hides the header, forces landscape and sets fullscreen; state 0 restores the
            // header and portrait and clears fullscreen. An orientation is requested only when it
            // differs from the current one.
            if (videoState == 1) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        header.setVisibility(View.GONE);
                        if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        }
                        if ((flag & WindowManager.LayoutParams.FLAG_FULLSCREEN) != WindowManager.LayoutParams.FLAG_FULLSCREEN) {
                            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        }
                    }
                });
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        header.setVisibility(View.VISIBLE);
                        if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    }
                });
            }
        }
	}

	@SuppressLint("SetJavaScriptEnabled")
    private void initViews() {
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        String url = intent.getStringExtra("url");

		//标题
		setHeaderTitle(title);

        header = findViewById(R.id.header);

		// webview 初始化
		webView = findViewById(R.id.wv_content);
		WebSettings webSettings = webView.getSettings();
		// JavaScript must be on for the page to call jsBridge, and file access is turned off for
		// this WebView.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setAllowFileAccess(false);
		webView.setWebViewClient(new PageWebViewClient());
		chromeClient = new FullscreenChromeClient();
		webView.setWebChromeClient(chromeClient);
		webView.addJavascriptInterface(new JsBridge(mContext), "jsBridge");// 注册响应类，window下
		webView.loadUrl(url);
	}

    private void initBackButton() {
        findViewById(R.id.app_header_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Below SDK 19, an active custom video view is hidden before leaving.
                if (Build.VERSION.SDK_INT < 19) {//适配android 4.4以下版本
                    if (chromeClient != null && inCustomView) {
                        chromeClient.onHideCustomView();
                    }
                }

                startActivity(new Intent(mContext, MainTabActivity.class));
                finish();
            }
        });
    }

    /**
     * Calls WebView.onPause or onResume by reflection; any exception from the lookup or the call
     * is ignored, so lifecycle callbacks go on.
     */
    private void setWebViewPaused(boolean paused) {
        try {
            Class.forName("android.webkit.WebView")
                    .getMethod(paused ? "onPause" : "onResume",
                            (Class[]) null)
                    .invoke(webView, (Object[]) null);
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first walks the WebView history; it leaves for MainTabActivity only when no
            // history is left.
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {//android 4.4以下版本退出webview时，还原状态
                if (Build.VERSION.SDK_INT < 19) {
                    if (chromeClient != null && inCustomView) {
                        chromeClient.onHideCustomView();
                    }
                }

                startActivity(new Intent(mContext, MainTabActivity.class));
                finish();
            }
        }
        // Reached for keys other than back, and after back has finished the screen; false passes
        // the key on to default handling.
        return false;
    }

    private void releaseWebView() {
        // Any custom video view is hidden first, so the WebView is back in its parent before
        // destroy().
        if (chromeClient != null) {
            chromeClient.onHideCustomView();
        }
        if (webView != null) {
            webView.setVisibility(View.GONE);
            webView.destroy();
        }
    }

}

/*
 * Reader screen that hosts a ZhHtmlView. initView registers a load listener that applies the saved
 * text size and background color once the page has finished loading. It then starts loading the
 * activity's content and wires the click callbacks: a content tap enters edit state and shows the
 * bar, a reference tap shows the reference, and the button opens another app by a custom-scheme
 * URI if it is installed, otherwise a download page. onResume and onPause toggle the view's
 * JavaScript.
 */
package com.dramelor.sdk.admin;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import cn.dorvebex.android.R;
import com.dramelor.sdk.activity.BaseReaderActivity;
import com.dramelor.sdk.inter.ILoadHtmlFileInterface;

import cn.dorvebex.android.common.util.PrefsHolder;
import com.dramelor.sdk.admin.ShapeDrawables;

public class ZhWebActivity extends BaseReaderActivity{
	

	@Override
	public int getLayout() {
		// Lays content out under the status bar and makes the bar white before the layout id is
		// handed back.
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		getWindow().setStatusBarColor(Color.WHITE);
		return R.layout.zh_activity_web;
	}
	
	@Override
	public void initView() {
		super.initView();
		webView = (ZhHtmlView) findViewById(R.id.webview);

		// Registered before loadFile so the finish callback cannot be missed.
		webView.setOnLoadFinishedListener(new ILoadHtmlFileInterface.OnLoadFinishedListener() {

			@Override
			public void onLoadFinished() {
				initHtmlTextSize();

				// The saved index, 0 by default, must be a valid position in arrColor. The page
				// color and the status bar color are set from the same entry.
				bgColorSelectIndex = PrefsHolder.getInstance().getInt("READ_STYLE_BG_COLOR", 0);
				webView.setBgColor(arrColor[bgColorSelectIndex]);
				setStatebarColor(arrColor[bgColorSelectIndex]);
			}

			@Override
			public void onLoadFailed() {

			}
		});
		webView.loadFile(content, content.type);
		myCagegory = webView.getCagegory();
		author = webView.getAuthor();
		
		webView.setHtmlClickListener(new ILoadHtmlFileInterface.OnHtmlClickListener() {

			@Override
			public void onClickContent() {
				// The isEditState flag keeps repeated taps from showing the popup again while it
				// is already up.
				if (!isEditState) {
					isEditState = true;
					showPopwindowStatebar();
				}
			}

			@Override
			public void onClickReference(String body) {
				showReference(body);
			}

			@Override
			public void onClickButton() {
				// Opens the installed app directly at this article, or sends the user to a
				// download page when it is missing.
				if (ShapeDrawables.isAppInstalled()) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					Uri content_url = Uri
							.parse("clubmemberservice://puchreadviewcontroller?articleId="
									+ content.getContent_id());
					intent.setData(content_url);
					startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					Uri source = Uri
							.parse("https://sj.qq.com/myapp/detail.htm?apkName=com.cmaph.knowledgeservice");
					intent.setData(source);
					startActivity(intent);
				}
			}
		});
		
	}
	
	

	
	@Override
	public void onResume() {
		super.onResume();
		webView.onResume();
	}

	

	
	  @Override
	    public void onPause() {
	        // JavaScript is turned off before the base class pauses; onResume turns it back on
	        // after super.onResume.
	        webView.onPause();
	        super.onPause();
	    }

}

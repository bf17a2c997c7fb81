/*
 * Loads a profile-editing page in a JavaScript-enabled WebView, adding the stored user token as a
 * query parameter, and hands page navigation and chrome events to ProfileWebViewClient and
 * ProfileWebChromeClient.
 */
package cn.dorvebex.android.account.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.base.BaseActivity;

public class UserProfileCompleteWebActivity extends BaseActivity {
	
	View progressView;
	
	private WebView webView;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_user_profile_complete_web);
        
        setHeaderTitle("修改个人资料");
    	setHeaderBack();
    	
    	// The token is empty when none is stored, and it is added to the query unencoded.
    	String token = PrefsHolder.userPrefs.getString("user_token", "");
    	
    	progressView = findViewById(R.id.progress);
    	
    	webView = findViewById(R.id.wv_content);
    	webView.getSettings().setJavaScriptEnabled(true);
    	webView.loadUrl("https://m.portal.example/app/setting_info?token=" + token);
    	webView.setWebViewClient(new ProfileWebViewClient(UserProfileCompleteWebActivity.this));
    	webView.setWebChromeClient(new ProfileWebChromeClient(this));
    	
    }

}

/*
 * Shows a question-and-answer web page for one record inside a lazily loaded fragment. onCreate
 * reads the record id from the arguments and the user token from preferences. onCreateView builds
 * a JavaScript-enabled WebView with a bridge and a client, and loadData turns the token and id
 * into a URL and loads it. The loaded flag sets the order: loadData returns without effect until
 * onCreateView has run, and it loads only while visibleToUser is true. Through the bridge, page
 * scripts can read the stored text-size setting and open an image in a separate activity.
 */
package cn.dorvebex.android.mr.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.activity.ViewImageActivity;
import cn.dorvebex.android.api.ApiClient3;
import cn.dorvebex.android.base.BaseLazyFragment;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.TextSizeUtil;

public class CommonQaFragment extends BaseLazyFragment {

    private WebView webView;
    private long dorvebexId;
    private boolean loaded;
    private String userToken;

    private Activity activity;

    @Override
    protected void loadData() {
        // loaded is set only in onCreateView, so a call made before the WebView exists returns
        // without touching the null webView.
        if (!loaded) return;
        if (visibleToUser) {
            // For example, token "abc" and id 42 give commonQaUrl +
            // "abc?skipauth=1&emr_dorvebex_id=42"; the token is appended right after the base URL
            // without encoding.
            String url = ApiClient3.commonQaUrl + userToken + "?skipauth=1&emr_dorvebex_id=" + dorvebexId;
            webView.loadUrl(url);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle b = getArguments();
        // Needs the arguments Bundle set by newInstance; a missing key yields 0.
        dorvebexId = b.getLong("mr_dorvebex_id");
        activity = getActivity();
        // Falls back to an empty string when no token is stored, and the URL then has no token
        // segment.
        userToken = PrefsHolder.userPrefs.getString("user_token", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.mr_common_qa_fm, container, false);

        // Destroys the WebView left from an earlier view before the field is replaced, since
        // onCreateView can run again on the same fragment instance.
        releaseWebView();

        webView = (WebView) v.findViewById(R.id.wv_content);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Page scripts reach the bridge as window.jsbridge, and only the methods marked
        // @JavascriptInterface can be called.
        webView.addJavascriptInterface(new JsBridge(activity), "jsbridge");
        webView.setWebViewClient(new CommonQaWebViewClient(CommonQaFragment.this));
        // Set before the loadData call below so that it can load at once if the fragment is
        // already visible.
        loaded = true;
        loadData();
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        releaseWebView();
    }


    public static CommonQaFragment newInstance(long dorvebexId) {
        CommonQaFragment fragment = new CommonQaFragment();

        Bundle b = new Bundle();
        b.putLong("mr_dorvebex_id", dorvebexId);
        fragment.setArguments(b);

        return fragment;
    }

    private void releaseWebView() {
        if (webView != null) {
            webView.setVisibility(View.GONE);
            webView.destroy();
        }
    }

    public class JsBridge {

        public JsBridge(Activity a) {
            // Writes the fragment's own activity field, so openImage starts its intent from
            // whatever activity was passed here.
            activity = a;
        }

        @JavascriptInterface
        public int getTextSize() {
            SharedPreferences sp = PrefsHolder.settingPrefs;
            // Maps the stored text-size label to the number the page uses, falling back to the
            // default label when nothing is stored.
            String textSize = sp.getString("user_content_text_size", "中");
            return TextSizeUtil.fromLabel(textSize);
        }

        @JavascriptInterface
        public void openImage(String url) {
            Bundle b = new Bundle();
            b.putString("url", url);
            Intent intent = new Intent(activity, ViewImageActivity.class);
            intent.putExtras(b);
            activity.startActivity(intent);
        }
    }
}

/*
 * Shows one record's detail page in a WebView that is loaded lazily. onCreate reads the record id
 * from the arguments built by newInstance and reads the user token from preferences. onCreateView
 * then builds the WebView, attaches the JS bridge and the link handler, sets webReady and tries
 * loadData. loadData only loads once webReady and the inherited dataLoaded flag are both true, so
 * whichever becomes true last triggers the page. Page scripts reach openImage and getTextSize
 * through the name jsbridge.
 */
package cn.dorvebex.android.message.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.activity.ViewImageActivity;
import cn.dorvebex.android.api.MrApi;
import cn.dorvebex.android.base.LazyLoadFragment;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.TextSizeUtil;

public class EmrDetailFragment extends LazyLoadFragment
{
    public class JsBridge
    {

        @JavascriptInterface
        public void openImage(String s)
        {
            // Opens ViewImageActivity with the image URL passed from the page, stored under the
            // key url.
            Bundle bundle = new Bundle();
            bundle.putString("url", s);
            Intent intent = new Intent(activity, ViewImageActivity.class);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }

        @JavascriptInterface
        public int getTextSize(){
            // Falls back to the 中 size when no setting is saved, then maps the size to a level for
            // the page.
            String text_size = PrefsHolder.settingPrefs.getString("user_content_text_size", "中");
            return TextSizeUtil.textSizeToLevel(text_size);
        }

        public JsBridge(Activity activity1)
        {
            // Assigns the fragment's activity field, so constructing a bridge replaces the
            // activity stored by onCreate.
            activity = activity1;
        }
    }


    private Activity activity;
    private long dorvebexId;
    private String token;
    private boolean webReady;
    private WebView webView;

    public EmrDetailFragment()
    {
    }

    private void releaseWebView()
    {
        if(webView != null)
        {
            webView.setVisibility(View.GONE);
            webView.destroy();
        }
    }

    @Override
    protected void loadData()
    {
        if(webReady && dataLoaded)
        {
            // Example: with token abc and id 42, the url is questionV3Url +
            // "abc?skipauth=1&emr_dorvebex_id=42".
            String url = (new StringBuilder())
                    .append(MrApi.questionV3Url)
                    .append(token)
                    .append("?skipauth=1&emr_dorvebex_id=")
                    .append(dorvebexId)
                    .toString();
            webView.loadUrl(url);
        }
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // Arguments must already be set, as newInstance does; a fragment built with the bare
        // constructor has none.
        dorvebexId = getArguments().getLong("mr_dorvebex_id");
        activity = getActivity();
        token = PrefsHolder.userPrefs.getString("user_token", "");
    }

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        // Destroys any WebView from an earlier view creation before a new one replaces the field.
        releaseWebView();
        View view = layoutinflater.inflate(R.layout.fragment_emr_detail, viewgroup, false);
        webView = view.findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // The bridge is registered before any page loads, so scripts can find it on their first
        // run.
        webView.addJavascriptInterface(new JsBridge(activity), "jsbridge");
        webView.setWebViewClient(new HtmlWebViewClient(this));
        // Set before calling loadData, so that call can load the page if data loading is already
        // flagged.
        webReady = true;
        loadData();
        return view;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        releaseWebView();
    }

    public static EmrDetailFragment newInstance(long id)
    {
        EmrDetailFragment emrdetailfragment = new EmrDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("mr_dorvebex_id", id);
        emrdetailfragment.setArguments(bundle);
        return emrdetailfragment;
    }
}

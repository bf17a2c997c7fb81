/*
 * Decides where link clicks in the record page go. Links to the same host as questionV3Url load
 * inside the WebView, and every other link is offered to another app with ACTION_VIEW.
 * shouldOverrideUrlLoading returns true on every path, so the WebView never follows a link by
 * itself.
 */
package cn.dorvebex.android.message.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.dorvebex.android.api.MrApi;

class HtmlWebViewClient extends WebViewClient
{
    final EmrDetailFragment fragment;

    HtmlWebViewClient(EmrDetailFragment emrdetailfragment)
    {
        super();
        fragment = emrdetailfragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webview, String s)
    {
        if(isPageHost(s))
        {
            webview.loadUrl(s);
            return true;
        }
        Activity activity = fragment.getActivity();
        if(activity != null && s != null)
        {
            try
            {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(s)));
            }
            catch(ActivityNotFoundException exception) { }
        }
        return true;
    }

    private static boolean isPageHost(String s)
    {
        if(s == null)
            return false;
        Uri target = Uri.parse(s);
        Uri base = Uri.parse(String.valueOf(MrApi.questionV3Url));
        String scheme = target.getScheme();
        // Only http and https qualify, in any letter case; a mailto link fails here.
        if(scheme == null || !(scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https")))
            return false;
        String host = target.getHost();
        String baseHost = base.getHost();
        // Hosts match while ignoring case, and a URL without a host never matches.
        return host != null && baseHost != null && host.equalsIgnoreCase(baseHost);
    }
}

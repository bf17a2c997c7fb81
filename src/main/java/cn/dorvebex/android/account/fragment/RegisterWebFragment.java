/*
 * Shows the registration page in a WebView created in code, with JavaScript enabled.
 */
package cn.dorvebex.android.account.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

/**
 * 用户注册H5页面
 */
public class RegisterWebFragment extends Fragment {
    static final String registerUrl = "https://m.clinic-portal.example/register";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        // JavaScript is enabled for the registration page.
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
        // handing it to an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(registerUrl);
        return webView;
    }
}

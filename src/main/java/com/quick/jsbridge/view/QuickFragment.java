package com.quick.jsbridge.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.quick.core.util.jsbridge.IntentUtil;
import com.quick.jsbridge.bean.QuickBean;
import com.quick.jsbridge.control.WebloaderControl;
import com.quick.jsbridge.view.webview.QuickWebChromeClient;
import com.quick.jsbridge.view.webview.QuickWebviewClient;

/**
 * 显示 QuickBean 页面的网页，页面经 JSBridge 调用原生 API
 */
public class QuickFragment extends Fragment implements IQuickFragment {

    private QuickBean bean;
    private WebView webView;
    private WebloaderControl control;

    public static QuickFragment newInstance(QuickBean bean, String from, boolean closeBackBtn, boolean showCloseBtn,
                                           String certifyFromSpread) {
        Bundle args = new Bundle();
        args.putSerializable("bean", bean);
        args.putString("from", from);
        args.putBoolean("close_back_btn", closeBackBtn);
        args.putBoolean("show_close_btn", showCloseBtn);
        args.putString("certify_from_spread", certifyFromSpread);
        QuickFragment fragment = new QuickFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        bean = (QuickBean) requireArguments().getSerializable("bean");
        FrameLayout root = new FrameLayout(inflater.getContext());
        webView = new WebView(inflater.getContext());
        ProgressBar progressBar = new ProgressBar(inflater.getContext(), null, android.R.attr.progressBarStyleHorizontal);
        root.addView(webView, new FrameLayout.LayoutParams(-1, -1));
        root.addView(progressBar, new FrameLayout.LayoutParams(-1, -2));
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        control = new WebloaderControl(this, progressBar);
        webView.setWebViewClient(new QuickWebviewClient(control, requireArguments().getString("certify_from_spread")));
        webView.setWebChromeClient(new QuickWebChromeClient(control));
        if (bean != null) {
            control.loadUrl(IntentUtil.addUrlParam(getActivity(), bean.pageUrl));
        }
        return root;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (control != null) {
            control.getFileChooser().onActivityResult(requestCode, resultCode, data);
        }
    }

    public WebloaderControl getWebloaderControl() {
        return control;
    }

    @Override
    public WebView getQuickWebView() {
        return webView;
    }

    @Override
    public Fragment getPageControl() {
        return this;
    }

    /** 网页能后退时后退 */
    public boolean goBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}

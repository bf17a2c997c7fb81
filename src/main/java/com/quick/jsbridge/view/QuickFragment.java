/*
 * Builds its layout in code: a common_header row above a frame that holds the WebView and a
 * horizontal progress bar. It then wires one WebloaderControl into both WebView clients and loads
 * the QuickBean URL after addUrlParam. Arguments must come from newInstance, because onCreateView
 * requires them. As an IQuickFragment it lets bridge APIs reach the fragment and the WebView; it
 * also forwards activity results to the file chooser and offers goBack for the host's back
 * handling.
 */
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.dorvebex.android.R;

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

    /**
     * Every option goes into the argument bundle, which the system restores when it recreates the
     * fragment, so options are read from arguments rather than fields.
     */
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
        // requireArguments throws if the fragment was created without newInstance.
        bean = (QuickBean) requireArguments().getSerializable("bean");
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        // common_header: 返回 goes back as the phone's back does (none in the 病例库 tab), the page's title, 关闭 if asked
        LinearLayout header = (LinearLayout) inflater.inflate(R.layout.common_header, root, false);
        View backView = header.findViewById(R.id.btn_back);
        if (requireArguments().getBoolean("close_back_btn")) {
            backView.setVisibility(View.GONE);
        } else {
            backView.setOnClickListener(v -> requireActivity().onBackPressed());
        }
        if (requireArguments().getBoolean("show_close_btn")) {
            TextView closeView = new TextView(inflater.getContext());
            closeView.setText(R.string.close);
            // Close finishes the whole activity, whatever history the WebView has.
            closeView.setOnClickListener(v -> requireActivity().finish());
            header.addView(closeView);
        }
        FrameLayout page = new FrameLayout(inflater.getContext());
        webView = new WebView(inflater.getContext());
        ProgressBar progressBar = new ProgressBar(inflater.getContext(), null, android.R.attr.progressBarStyleHorizontal);
        page.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Added after the WebView so the bar draws over the top of the page.
        page.addView(progressBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        root.addView(header);
        // Height 0 with weight 1 gives the page frame all the height left under the header.
        root.addView(page, new LinearLayout.LayoutParams(-1, 0, 1));
        WebSettings settings = webView.getSettings();
        // JavaScript must be on for pages to call the bridge at all.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // The control is created first because both clients receive it.
        control = new WebloaderControl(this, progressBar);
        webView.setWebViewClient(new QuickWebviewClient(control, requireArguments().getString("certify_from_spread")));
        webView.setWebChromeClient(new QuickWebChromeClient(control));
        // A missing bean leaves the WebView blank rather than failing.
        if (bean != null) {
            control.loadUrl(IntentUtil.addUrlParam(getActivity(), bean.pageUrl));
        }
        return root;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // control is null before onCreateView, and results that arrive then are not forwarded; the
        // chooser ignores request codes it does not own.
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
        // Returns false when there is no history, so the caller performs its default back action.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}

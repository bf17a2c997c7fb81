package com.quick.jsbridge.view;

import android.webkit.WebView;

import androidx.fragment.app.Fragment;

/**
 * 承载网页的页面，API 通过它取 Activity / Context 和网页
 */
public interface IQuickFragment {

    Fragment getPageControl();

    WebView getQuickWebView();
}

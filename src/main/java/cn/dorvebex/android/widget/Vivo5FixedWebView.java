/*
 * WebView subclass that adds no behaviour; each of its three constructors only passes its
 * arguments on to the matching WebView constructor.
 */
package cn.dorvebex.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 详情页用的 WebView
 */
public class Vivo5FixedWebView extends WebView {

    public Vivo5FixedWebView(Context context) {
        super(context);
    }

    public Vivo5FixedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Vivo5FixedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

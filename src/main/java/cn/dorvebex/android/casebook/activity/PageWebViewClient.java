/*
 * Routes every link the page opens and keeps the activity's header in step with the page.
 * shouldOverrideUrlLoading always returns true, so the WebView never navigates by itself. Each URL
 * is loaded again here, handed to another app, or read as a command. onPageStarted then sets the
 * buttons for the new page, and onPageFinished copies the page title into the header.
 */
package cn.dorvebex.android.casebook.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.dorvebex.android.common.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

class PageWebViewClient extends WebViewClient {

    final CaseBookWebViewActivity activity;

    PageWebViewClient(CaseBookWebViewActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The title 病例集 is shown as 知识银行, and any other title is passed through unchanged.
        String titleName = view.getTitle();
        if(TextUtils.equals(view.getTitle(), "病例集")) {
            titleName = "知识银行";
        }
        activity.setHeaderTitle(titleName);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if(!TextUtils.isEmpty(url)) {
            // All buttons are hidden first. A branch that loads a page gets them back from
            // onPageStarted, while the app-launch and openImage branches load nothing and restore
            // them here.
            activity.backButton.setVisibility(View.GONE);
            activity.closeButton.setVisibility(View.GONE);
            activity.shareButton.setVisibility(View.GONE);
            activity.imageButton.setVisibility(View.GONE);
            activity.moreButton.setVisibility(View.GONE);

            // This payment-page prefix is loaded with a Referer header naming the case portal.
            if (url.startsWith("https://wx.tenpay.com/")) {
                Map<String, String> extraHeaders = new HashMap<String, String>();
                extraHeaders.put("Referer", "http://cases.portal.example");
                //设置的WebViewClient类的对象加载url
                view.loadUrl(url, extraHeaders);
            } else if(url.startsWith("weixin://wap/pay?")) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    ToastUtil.showToast(activity, "未安装微信");
                }
            } else if (activity.isAppLaunchUrl(url)) {
                //检测到app服务协议类型url，则拉起app
                activity.openIntentUrl(url);
                activity.backButton.setVisibility(View.VISIBLE);
                activity.closeButton.setVisibility(View.VISIBLE);
                activity.shareButton.setVisibility(View.INVISIBLE);
                activity.imageButton.setVisibility(View.INVISIBLE);
                activity.moreButton.setVisibility(View.GONE);
            } else if (url.contains("::")) {
                String[] arrs = url.split("::");
                if(arrs != null && arrs.length == 2 && arrs[0].equalsIgnoreCase("ymt") && arrs[1].equalsIgnoreCase("close")) {
                    activity.finish();
                } else if (arrs != null && arrs.length == 4 && arrs[0].equalsIgnoreCase("ymt") && arrs[1].equalsIgnoreCase("openImage")) {
                    activity.backButton.setVisibility(View.VISIBLE);
                    activity.closeButton.setVisibility(View.VISIBLE);
                    activity.shareButton.setVisibility(View.INVISIBLE);
                    activity.imageButton.setVisibility(View.VISIBLE);
                    activity.moreButton.setVisibility(View.GONE);

                    activity.openImagePreview(arrs[2], arrs[3]);
                }
            } else {
                view.loadUrl(url);
            }
        }
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        activity.updateNavButtons(url);
    }
}

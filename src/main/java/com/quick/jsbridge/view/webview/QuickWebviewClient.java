/*
 * Decides where each WebView navigation goes and forwards page, error, SSL and interception
 * callbacks to the ILoadPage host. Before a URL loads, IntentUtil.getIntent4Url may map it to a
 * native screen; the current activity then starts that screen and finishes. In
 * shouldOverrideUrlLoading, payment URLs are opened with external apps or reloaded with a Referer
 * header, and "::" URLs report a pay result to the calling activity. URLs on the four clinic hosts
 * are rewritten to app-specific paths and given the stored user token, then forwarded through
 * loadPage.forwardUrl.
 */
package com.quick.jsbridge.view.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.quick.core.util.jsbridge.IntentUtil;
import com.quick.jsbridge.control.WebloaderControl;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickWebviewClient extends WebViewClient {
    private ILoadPage loadPage;
    /**
     * Passed unchanged to every getIntent4Url call.
     */
    private String certify_from_spread;

    public QuickWebviewClient(ILoadPage loadPage, String certify_from_spread){
        this.loadPage = loadPage;
        this.certify_from_spread = certify_from_spread;
    }

    /**
     * The first check ignores case, so a URL containing "platformApi/StartApp" matches. Above API
     * 23 the two words may also appear apart, but "startapp" there is matched case-sensitively.
     */
    private boolean parseAlipayScheme(String url){
        if(TextUtils.isEmpty(url))
            return false;
        if(url.toLowerCase().contains("platformapi/startapp")){
            return true;
        }
        if(Build.VERSION.SDK_INT > 23 && url.toLowerCase().contains("platformapi") && url.contains("startapp")){
            return true;
        }
        return false;
    }

    /**
     * Package-private and static so the chrome client can reuse it for geolocation. It returns
     * false for URLs with no scheme or host, such as relative or mailto links, and the lowercased
     * host must equal one of four names exactly, so a subdomain of one of them returns false.
     */
    static boolean isClinicHost(String url){
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if(scheme == null || host == null)
            return false;
        scheme = scheme.toLowerCase();
        if(!scheme.equals("http") && !scheme.equals("https"))
            return false;
        host = host.toLowerCase();
        return host.equals("courses.clinic.example") || host.equals("records.clinic.example")
                || host.equals("answers.clinic.example") || host.equals("mobile.clinic.example");
    }

    private void startAlipayActivity(String url){
        Intent intent;
        try {
            // Reads intent-style URIs. Adding CATEGORY_BROWSABLE and clearing the component limits
            // the launch to activities that accept browsable links, rather than a component named
            // inside the URI.
            intent = Intent.parseUri(url,
                    Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            loadPage.getFragment().getPageControl().getActivity().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("alipay", "error " + e.getMessage());
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        loadPage.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        Activity context = loadPage.getFragment().getPageControl().getActivity();
        // When the URL maps to a native intent, loading stops, that screen starts and this
        // activity finishes; returning first means loadPage never sees a start event for a
        // diverted URL.
        Intent intent = IntentUtil.getIntent4Url(context, url, certify_from_spread);
        if (intent != null) {
            view.stopLoading();
            context.startActivityForResult(intent, WebloaderControl.INTENT_REQUEST_CODE);
            context.finish();
            return;
        }else {
            loadPage.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // This overload fires for subresource failures too, not just the main page, so loadPage
        // receives those as well.
        loadPage.onReceivedError(view, request.getUrl().toString(), error.getErrorCode(), error.getDescription().toString());
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        // HTTP errors reuse the same loadPage.onReceivedError with the status code as the error
        // code, so the receiver cannot tell them apart from network errors by the method called.
        loadPage.onReceivedError(view, request.getUrl().toString(), errorResponse.getStatusCode(), errorResponse.getReasonPhrase());
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // super is not called, so the load stays pending until loadPage calls proceed or cancel on
        // the handler.
        loadPage.onReceivedSslError(view, handler ,error);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // On Lollipop and later the WebView calls the request-based overload below, so only older
        // versions reach loadPage through this one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return super.shouldInterceptRequest(view, url);
        }
        return loadPage.shouldInterceptRequest(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if(url.startsWith("https://wx.tenpay.com/")){
            String orgWebUrl = "https://records.clinic.example";

            int relPos = url.indexOf("&redirect_url=");
            if(relPos>0){
                String rurl = url.substring(relPos+14);
                if(rurl.contains("&")){
                    int atPos = rurl.indexOf("&");
                    rurl = rurl.substring(0, atPos);
                }

                try {
                    orgWebUrl = URLDecoder.decode(rurl, "UTF-8");
                }catch (Exception e){
                    orgWebUrl = "https://records.clinic.example";
                }
            }

            Map<String, String> extraHeaders = new HashMap<>();
            extraHeaders.put("Referer", orgWebUrl);
            // Returns true after loading so the WebView does not load the same URL again without
            // the header.
            view.loadUrl(url, extraHeaders);
            return true;
        }

        // Hands the pay URL to whichever app handles its scheme and shows a toast when none is
        // installed; the WebView never loads it.
        if (url.startsWith("weixin://wap/pay?")) {
            try {
                //去微信支付
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                loadPage.getFragment().getPageControl().getActivity().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(loadPage.getFragment().getPageControl().getActivity(), "未安装微信", Toast.LENGTH_SHORT).show();
            }
            return true;
        }else if(this.parseAlipayScheme(url)){
            startAlipayActivity(url);
            return true;
        }else if (url.contains("::")) {
            String[] str = url.split("::");
            if(str.length==4 && str[0].equalsIgnoreCase("ymt") && str[1].equalsIgnoreCase("guideline") && str[2].equalsIgnoreCase("pay") && str[3].equalsIgnoreCase("success")){
                //付款完成
                Intent intent = new Intent();
                JSONObject object = new JSONObject();
                try {
                    object.put("type", "guideline");
                    object.put("payResult",1);
                } catch (JSONException e) {
                }
                intent.putExtra("resultData", object.toString());
                loadPage.getFragment().getPageControl().getActivity().setResult(Activity.RESULT_OK, intent);
                loadPage.getFragment().getPageControl().getActivity().finish();
            }else if(str.length==4 && str[0].equalsIgnoreCase("ymt") && str[1].equalsIgnoreCase("guideline") && str[2].equalsIgnoreCase("pay") && str[3].equalsIgnoreCase("fail")){
                //付款失败
                Intent intent = new Intent();
                JSONObject object = new JSONObject();
                try {
                    object.put("type", "guideline");
                    object.put("payResult",0);
                } catch (JSONException e) {
                }
                intent.putExtra("resultData", object.toString());
                loadPage.getFragment().getPageControl().getActivity().setResult(Activity.RESULT_OK, intent);
                loadPage.getFragment().getPageControl().getActivity().finish();
            }
        }else {
            String urlTmp= url;
            Activity context = loadPage.getFragment().getPageControl().getActivity();

            // Only the first matching courses rewrite applies; the answers and mobile rewrites are
            // then checked separately on the result.
            if(isClinicHost(urlTmp) && (urlTmp.contains("//courses.clinic.example/") || urlTmp.contains("//records.clinic.example/") || urlTmp.contains("//answers.clinic.example/") || urlTmp.contains("//mobile.clinic.example/")) ){
                if(urlTmp.contains("//courses.clinic.example/mobile/class/")){
                    //课程url替换
                    urlTmp = urlTmp.replace("/mobile/", "/app/");
                }else if(urlTmp.contains("//courses.clinic.example/class/ready/") || urlTmp.contains("//courses.clinic.example/class/live/show/") || urlTmp.contains("//courses.clinic.example/class/live/close/") || urlTmp.contains("//courses.clinic.example/mobile/show/")){
                    //临床研究预约、直播、已经结束

                    int lastIndex = urlTmp.lastIndexOf("/");
                    // The id is everything after the last slash, including any query string, so
                    // ".../class/live/show/123" becomes "...show.php?id=123" over http.
                    String classId = urlTmp.substring(lastIndex+1);

                    urlTmp = "http://courses.clinic.example/app_new/show.php?id="+classId;

                }else if(urlTmp.contains("//courses.clinic.example/mobile_new/show.php") || urlTmp.contains("//courses.clinic.example/mobile_new/project_info.php") ||
                        urlTmp.contains("//courses.clinic.example/mobile_new/project.php") || urlTmp.contains("//courses.clinic.example/mobile_new/upcoming.php") || urlTmp.contains("//courses.clinic.example/mobile_new/wonderful_review.php")){
                    //新临床地址、只兼容类型的html5/app
                    urlTmp = urlTmp.replace("/mobile_new/", "/app_new/");
                }else if(urlTmp.contains("//courses.clinic.example/class/project/")){
                    // Same last-segment extraction as above, giving project_info.php?id=<segment>.
                    int lastIndex = urlTmp.lastIndexOf("/");
                    String projectId = urlTmp.substring(lastIndex+1);
                    urlTmp = "http://courses.clinic.example/app_new/project_info.php?id="+projectId;
                }else if(urlTmp.contains("//courses.clinic.example/pc/project.php")){
                    urlTmp = urlTmp.replace("/pc/", "/app_new/");

                }else if(urlTmp.contains("//courses.clinic.example/class/list/0") && urlTmp.contains("state=ready")){
                    urlTmp = "http://courses.clinic.example/app_new/upcoming.php";

                }else if(urlTmp.contains("//courses.clinic.example/class/list/0") && urlTmp.contains("state=close")){
                    urlTmp = "http://courses.clinic.example/app_new/wonderful_review.php";

                }else if(urlTmp.equals("http://courses.clinic.example/mobile_new/") || urlTmp.equals("https://courses.clinic.example/mobile_new/") || urlTmp.equals("http://courses.clinic.example/mobile_new") || urlTmp.equals("https://courses.clinic.example/mobile_new")
                        || urlTmp.equals("http://courses.clinic.example/") || urlTmp.equals("https://courses.clinic.example/") || urlTmp.equals("http://courses.clinic.example") || urlTmp.equals("https://courses.clinic.example") ){

                    urlTmp = "http://courses.clinic.example/app";

                }

                // Four spellings of the h5 list URL, with and without a trailing slash and over
                // http or https, all become the plain https list URL.
                if(urlTmp.equals("http://answers.clinic.example/front/list?platform=h5/") || urlTmp.equals("https://answers.clinic.example/front/list?platform=h5/") || urlTmp.equals("http://answers.clinic.example/front/list?platform=h5") || urlTmp.equals("https://answers.clinic.example/front/list?platform=h5")){
                    urlTmp = "https://answers.clinic.example/front/list";
                }

                if(urlTmp.equals("http://mobile.clinic.example/subject/index.php") || urlTmp.equals("https://mobile.clinic.example/subject/index.php")){

                    urlTmp = "http://mobile.clinic.example/subject/app/";

                }

                // Adds the token only when no token parameter is present. A URL with "?a=1" gets
                // "&token=T" and one with no query gets "?token=T"; an empty stored token leaves
                // the URL unchanged.
                if(isClinicHost(urlTmp) && !(urlTmp.contains("?token=") || urlTmp.contains("&token="))){

                    SharedPreferences preferences = context.getSharedPreferences("user_config", Context.MODE_PRIVATE);
                    if(preferences!=null){
                        String token = preferences.getString("user_token", "");
                        if(!TextUtils.isEmpty(token)){
                            if(urlTmp.contains("?")){
                                urlTmp += "&";
                            }else{
                                urlTmp += "?";
                            }
                            urlTmp =  urlTmp+"token="+token;
                        }
                    }

                }

            }

            // Every remaining URL, rewritten or not, is checked for a native screen first; only
            // otherwise does loadPage.forwardUrl load it.
            Intent intent = IntentUtil.getIntent4Url(context, urlTmp, certify_from_spread);
            if (intent != null) {
                context.startActivityForResult(intent, WebloaderControl.INTENT_REQUEST_CODE);
                context.finish();
                return true;
            }
            loadPage.forwardUrl(view, urlTmp);
        }

        // Every path returns true, so the WebView never loads the URL itself; all loading goes
        // through loadPage or the branches above.
        return true;
    }


    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Older WebView versions call this form for main-page errors; it reports to loadPage with
        // the same argument order as the request-based overload.
        super.onReceivedError(view, errorCode, description, failingUrl);
        loadPage.onReceivedError(view, failingUrl, errorCode, description);
    }
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        WebResourceResponse webResourceResponse = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // loadPage gets the first chance to supply a response, and a null answer falls back to
            // super, which loads normally.
            webResourceResponse = loadPage.shouldInterceptRequest(view, request.getUrl().toString());
        }
        if (webResourceResponse == null) {
            webResourceResponse = super.shouldInterceptRequest(view, request);
        }
        return webResourceResponse;
    }

    /**
     * Left empty, so history updates reach neither super nor loadPage.
     */
    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {

    }
}

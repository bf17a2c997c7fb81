/*
 * Shows a web page inside a dialog and lets the page report back through a JavaScript bridge. The
 * factory methods store the URL together with either verification parameters or a mainType in the
 * arguments. onCreateDialog reads them and, when mainType is empty, appends the parameters to the
 * query string before loading the page. The bridge methods dismiss the dialog and then notify the
 * hosting activity, whose concrete type decides which method is called. Page alerts go to
 * JsAlertChromeClient.
 */
package cn.dorvebex.android.account.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.fragment.app.DialogFragment;

import cn.dorvebex.android.R;
import cn.dorvebex.android.account.activity.AccountLoginActivity;
import cn.dorvebex.android.account.activity.UserPwdForgetActivity;
import cn.dorvebex.android.account.activity.userinfo.UserMobileEditActivity;
import cn.dorvebex.android.api.BaseApi;
import cn.dorvebex.android.group.activity.PostEditActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class WebViewDialogFragment extends DialogFragment {
    /**
     * Holds the URL from the arguments, then the fully built URL once onCreateDialog has appended
     * the query parameters.
     */
    private String url;
    private String mobile;
    private String mid;
    /**
     * The hosting activity, captured in onCreateDialog and read by JsAlertChromeClient and the
     * bridge.
     */
    Activity activity;

    private String check;
    private long time;

    private String type;
    private long userId;
    private String mainType;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    /**
     * Builds a dialog for the mobile/mid flow. mainType is left unset, so the URL gets query
     * parameters appended.
     */
    public static WebViewDialogFragment newInstance(String url, String mobile, String mid, long time, String check) {
        WebViewDialogFragment fragment = new WebViewDialogFragment();
        Bundle args = new Bundle();
        args.putString("url_check", url);
        args.putString("mobile", mobile);
        args.putString("mid", mid);
        args.putString("check", check);
        args.putLong("time", time);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * A null userid omits the key entirely. It then reads back as 0, so no userid parameter is
     * added.
     */
    public static WebViewDialogFragment newInstance(String url, String type, String mobile, Long userid, long time, String check) {

        WebViewDialogFragment fragment = new WebViewDialogFragment();
        Bundle args = new Bundle();
        args.putString("url_check", url);
        args.putString("type", type);
        args.putString("mobile", mobile);
        if (userid != null) {
            args.putLong("userid", userid.longValue());
        }
        args.putString("check", check);
        args.putLong("time", time);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * A non-empty mainType makes onCreateDialog load the URL exactly as given.
     */
    public static WebViewDialogFragment newInstance(String url, String mainType) {
        WebViewDialogFragment fragment = new WebViewDialogFragment();
        Bundle args = new Bundle();
        args.putString("url_check", url);
        args.putString("mainType", mainType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        this.activity = getActivity();
        // Keys that the chosen factory did not set read back as null strings or 0 longs.
        url = getArguments().getString("url_check");
        mobile = getArguments().getString("mobile");
        mid = getArguments().getString("mid");
        time = getArguments().getLong("time");
        check = getArguments().getString("check");
        type = getArguments().getString("type");
        userId = getArguments().getLong("userid");
        mainType = getArguments().getString("mainType");
        // Example: for a URL without '?', mobile m, time 5 and check c, with no mid, type or
        // userid, the URL gains ?mobile=m&time=5&check=c&resource=app&app_name= followed by
        // BaseApi.APP_NAME.
        if (TextUtils.isEmpty(mainType)) {
            // '&' is used when the URL already has a query string, so its existing parameters are
            // kept.
            if (url.contains("?")) {
                url += "&";
            } else {
                url += "?";
            }
            url += "mobile="+mobile;
            if (!TextUtils.isEmpty(mid)) {
                url += "&mid=" + mid;
            }
            url += "&time="+time;
            url += "&check=" + check;

            if(!TextUtils.isEmpty(type)) {
                url += "&type=" + type;
            }

            // userid is added only when positive, which also leaves out the 0 that a missing key
            // reads back as.
            if (userId > 0) {
                url += "&userid=" + userId;
            }

            url += "&resource=app";
            url += "&app_name=" + BaseApi.APP_NAME;
        }
        Dialog dialog = new Dialog(activity, R.style.dialog);
        // Outside touches do not close the dialog; the bridge methods dismiss it explicitly.
        dialog.setCanceledOnTouchOutside(false);
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.webview_dialog, null);
        dialog.setContentView(view);
        WebView mWebView = view.findViewById(R.id.webview);
        mWebView.getSettings().setSavePassword(false);
        mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        mWebView.getSettings().setAllowFileAccess(false);
        // JavaScript must be enabled for the page to reach the jsbridge object registered below.
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Page scripts can call only JsBridge's @JavascriptInterface methods, through the global
        // name jsbridge.
        mWebView.addJavascriptInterface(new JsBridge(), "jsbridge");
        // Remote debugging of the web contents is enabled only for debuggable builds on API 21 and
        // above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            mWebView.setWebContentsDebuggingEnabled(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21 on, third-party cookies have to be allowed per WebView, so cookies from
            // other domains in the page are kept.
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
        }
        mWebView.loadUrl(url);
        // 处理网页 alert 弹窗
        mWebView.setWebChromeClient(new JsAlertChromeClient(this));
        return dialog;
    }

    /**
     * WebView calls these methods on its own background thread, not the UI thread. Each method
     * dismisses the dialog first and then maps the outcome onto the hosting activity by its type.
     * Any other kind of activity gets only the dismissal.
     */
    class JsBridge {
        /**
         * Reports a closed or failed check, so each known screen receives false.
         */
        @JavascriptInterface
        public void closeDialog(){
            getDialog().dismiss();
            if (activity instanceof AccountLoginActivity) {
                ((AccountLoginActivity) activity).setCountdownActive(false);
            } else if (activity instanceof UserMobileEditActivity) {
                ((UserMobileEditActivity) activity).enableNextButton(false);
            } else if (activity instanceof PostEditActivity) {
                ((PostEditActivity) activity).onPostResult(false);
            } else if (activity instanceof UserPwdForgetActivity) {
                ((UserPwdForgetActivity) activity).toggleCountdown(false);
            }
        }

        /**
         * Only PostEditActivity receives the code; for any other host the code is dropped after
         * the dialog is dismissed.
         */
        @JavascriptInterface
        public void onPostMessage(String code){
            getDialog().dismiss();
            if (activity instanceof PostEditActivity) {
                ((PostEditActivity) activity).submitWithVerifyCode(code);
            }
        }
        /**
         * Mirrors closeDialog but passes true, so the login, mobile-edit, post and password-reset
         * screens each learn that the check passed.
         */
        @JavascriptInterface
        public void onVerifySuccess(){
            getDialog().dismiss();
            if (activity instanceof AccountLoginActivity) {
                ((AccountLoginActivity) activity).setCountdownActive(true);
            } else if (activity instanceof UserMobileEditActivity) {
                ((UserMobileEditActivity) activity).enableNextButton(true);
            } else if (activity instanceof PostEditActivity) {
                ((PostEditActivity) activity).onPostResult(true);
            } else if (activity instanceof UserPwdForgetActivity) {
                ((UserPwdForgetActivity) activity).toggleCountdown(true);
            }
        }
    }

    /**
     * This and the following overrides call super first, then pass the fragment's visibility and
     * lifecycle events to analytics auto-tracking.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}

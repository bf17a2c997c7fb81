/*
 * Shows a dialog that stays up on outside taps and holds a WebView. The WebView loads the check
 * URL given to newInstance, and that page can report back through a JavaScript bridge named
 * "jsbridge". Each page start is recorded in currentPageUrl. Every bridge call first checks that
 * the recorded page has the same scheme and host as the check URL, and only then dismisses the
 * dialog. It then tells a student, doctor or other certify edit activity to submit with true or
 * false, or to continue with the user check when the page asks to close. Page alerts become native
 * dialogs that must be confirmed with OK.
 */
package cn.dorvebex.android.account.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.DialogFragment;

import cn.dorvebex.android.account.certify.DoctorCertifyUserInfoEditActivity;
import cn.dorvebex.android.account.certify.OtherCertifyUserInfoEditActivity;
import cn.dorvebex.android.account.certify.StudentCertifyUserInfoEditActivity;

import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import cn.dorvebex.android.R;

/**
 * Build it through newInstance: onCreateDialog reads the URL back from the arguments and captures
 * the host activity that the bridge later calls.
 */
public class UserCertifyCheckDialogFragment extends DialogFragment {

    /**
     * Read from the arguments in onCreateDialog. It is the first page loaded and also the
     * reference that isCheckPageLoaded compares against.
     */
    private String checkUrl;

    /**
     * Written by onPageStarted on the UI thread and read by the bridge methods, which the WebView
     * calls on a separate thread, so volatile makes the latest page start visible there. It stays
     * null until the first page starts, and while it is null every bridge call is ignored.
     */
    private volatile String currentPageUrl;

    /**
     * Captured when the dialog is built; the bridge callbacks test its type to choose which
     * activity to notify.
     */
    private Activity activity;

    /**
     * The key "url_check" must match the one onCreateDialog reads. A null URL is stored as is and
     * makes isCheckPageLoaded return false.
     */
    public static UserCertifyCheckDialogFragment newInstance(String checkUrl) {

        UserCertifyCheckDialogFragment fragment = new UserCertifyCheckDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url_check", checkUrl);
        fragment.setArguments(bundle);

        return  fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        activity = getActivity();
        checkUrl = getArguments().getString("url_check");

        Dialog dialog = new Dialog(activity, R.style.dialog);
        // Outside taps do not close the dialog, so dismissal is left to the bridge callbacks once
        // the page reports a result.
        dialog.setCanceledOnTouchOutside(false);
        View view = activity.getLayoutInflater().inflate(R.layout.user_certify_check_dialog, null);
        dialog.setContentView(view);
        final WebView webView = view.findViewById(R.id.web_view);
        // Saved passwords and file access are turned off while JavaScript is on, so the page can
        // run scripts and call the bridge but cannot read local files through file URLs.
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setJavaScriptEnabled(true);
        // The page sees this object as window.jsbridge, and only its @JavascriptInterface methods
        // can be called from script.
        webView.addJavascriptInterface(new CertifyJsBridge(), "jsbridge");
        // Remote debugging follows the app's debuggable flag. The setting is static and covers
        // every WebView in the process.
        WebView.setWebContentsDebuggingEnabled((activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptThirdPartyCookies(webView, true);
        JSHookAop.loadUrl(webView, checkUrl);
        webView.loadUrl(checkUrl);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

                // The page's alert blocks its script until result.confirm() runs. Because the
                // dialog cannot be cancelled, the OK button is the only way to confirm. Returning
                // true tells the WebView not to show its own alert.
                new AlertDialog.Builder(getHostActivity())
                        .setTitle("提示：")
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    @SensorsDataInstrumented
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.confirm();
                                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                    }
                                })
                        .setCancelable(false)
                        .create()
                        .show();

                return true;
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each navigation overwrites the recorded URL, so once the page leaves the check
                // host the bridge calls are ignored.
                currentPageUrl = url;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                loadUrlInBackground(webView, getCheckUrl());

                // Returning false lets the WebView continue loading the requested URL itself.
                return false;
            }
        });

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Width fills the screen and height follows the content, with the dialog centred.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);

        return dialog;
    }

    // The thread is created but never started.
    private void loadUrlInBackground(final WebView webView, final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSHookAop.loadUrl(webView, url);
                webView.loadUrl(url);
            }
        });
    }

    /**
     * Each method does nothing unless the current page shares the check URL's scheme and host.
     * Otherwise it dismisses the dialog and notifies the host. A host of any other activity type
     * only sees the dialog close.
     */
    class CertifyJsBridge {

        /**
         * A close requested by the page makes the host continue with its user check instead of
         * submitting.
         */
        @JavascriptInterface
        public void closeDialog() {
            if (!isCheckPageLoaded()) {
                return;
            }
            getDialog().dismiss();
            if (getHostActivity() instanceof StudentCertifyUserInfoEditActivity) {
                ((StudentCertifyUserInfoEditActivity) getHostActivity()).continueWithCheckUser();
            } else if (getHostActivity() instanceof DoctorCertifyUserInfoEditActivity) {
                ((DoctorCertifyUserInfoEditActivity) getHostActivity()).continueWithCheckUser();
            } else if (getHostActivity() instanceof OtherCertifyUserInfoEditActivity) {
                ((OtherCertifyUserInfoEditActivity) getHostActivity()).continueWithCheckUser();
            }
        }

        /**
         * A passed verification makes the host submit with true.
         */
        @JavascriptInterface
        public void onVerifySuccess() {
            if (!isCheckPageLoaded()) {
                return;
            }
            getDialog().dismiss();
            if (getHostActivity() instanceof StudentCertifyUserInfoEditActivity) {
                ((StudentCertifyUserInfoEditActivity) getHostActivity()).submitWithType(true);
            } else if (getHostActivity() instanceof DoctorCertifyUserInfoEditActivity) {
                ((DoctorCertifyUserInfoEditActivity) getHostActivity()).submitWithType(true);
            } else if (getHostActivity() instanceof OtherCertifyUserInfoEditActivity) {
                ((OtherCertifyUserInfoEditActivity) getHostActivity()).submitWithType(true);
            }
        }

        /**
         * A failed verification makes the host submit with false.
         */
        @JavascriptInterface
        public void onVerifyFailed() {
            if (!isCheckPageLoaded()) {
                return;
            }
            getDialog().dismiss();
            if (getHostActivity() instanceof StudentCertifyUserInfoEditActivity) {
                ((StudentCertifyUserInfoEditActivity) getHostActivity()).submitWithType(false);
            } else if (getHostActivity() instanceof DoctorCertifyUserInfoEditActivity) {
                ((DoctorCertifyUserInfoEditActivity) getHostActivity()).submitWithType(false);
            } else if (getHostActivity() instanceof OtherCertifyUserInfoEditActivity) {
                ((OtherCertifyUserInfoEditActivity) getHostActivity()).submitWithType(false);
            }
        }
    }

    /**
     * Each tracked lifecycle override calls super first and then reports the same event to
     * FragmentTrackHelper.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * Returns the activity captured in onCreateDialog, which is null before that call.
     */
    private Activity getHostActivity() {
        return activity;
    }

    private String getCheckUrl() {
        return  checkUrl;
    }

    /**
     * Only scheme and host are compared, both ignoring case. A recorded page whose scheme and host
     * differ from the check URL's only in letter case still matches, even when paths and queries
     * differ. A different host, a missing scheme or host, or a null URL gives false.
     */
    private boolean isCheckPageLoaded() {
        // Copying the volatile field once keeps the null check and the parse on the same value
        // even if a new page starts in between.
        String pageUrl = currentPageUrl;
        if (pageUrl == null || checkUrl == null) {
            return false;
        }
        Uri page = Uri.parse(pageUrl);
        Uri check = Uri.parse(checkUrl);
        return page.getScheme() != null && page.getScheme().equalsIgnoreCase(check.getScheme())
                && page.getHost() != null && page.getHost().equalsIgnoreCase(check.getHost());
    }
}

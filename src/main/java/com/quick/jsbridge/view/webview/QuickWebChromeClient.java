/*
 * Routes the WebView's browser-side events to the ILoadPage given at construction, and that host
 * supplies the fragment, activity, file chooser and page callbacks. Alerts become modal dialogs on
 * the host activity. Page calls to prompt() carry bridge messages to JSBridge.callJava, and the
 * returned string is handed back to the page. Progress and title updates go straight to loadPage,
 * and geolocation is granted only to origins that QuickWebviewClient.isClinicHost accepts.
 */
package com.quick.jsbridge.view.webview;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.quick.jsbridge.bridge.JSBridge;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class QuickWebChromeClient extends WebChromeClient {
    private ILoadPage loadPage;

    public QuickWebChromeClient(ILoadPage loadPage){
        this.loadPage = loadPage;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // Grants location access only when isClinicHost accepts the origin, meaning http or https
        // and one of four exact hosts; passing false for retain means the choice is not
        // remembered, so the prompt comes back on later requests.
        callback.invoke(origin, QuickWebviewClient.isClinicHost(origin), false);
        super.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        // Shows no dialog while the host activity is finishing, because its window is being torn
        // down.
        boolean isFinishing = loadPage.getFragment().getPageControl().getActivity().isFinishing();
        if(!isFinishing){
            new AlertDialog.Builder(loadPage.getFragment().getPageControl().getContext())
                    .setTitle("提示：")
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(DialogInterface dialog, int which) {
                                    // The page's script stays blocked in alert() until the
                                    // JsResult is settled, and setCancelable(false) leaves this OK
                                    // button as the only way to close the dialog.
                                    result.confirm();
                                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                }
                            })
                    .setCancelable(false)
                    .create()
                    .show();
        }

        // Returning true tells the WebView the alert is handled here, so it shows no dialog of its
        // own.
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        // The prompt message is the bridge payload, and the string callJava returns becomes
        // prompt()'s return value in the page, giving script a synchronous reply.
        result.confirm(JSBridge.callJava(loadPage.getFragment(), message, loadPage.hasConfig()));
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        loadPage.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        loadPage.onReceivedTitle(view.getUrl(), title);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Returning true claims the request, and the WebView then expects filePathCallback to be
        // invoked exactly once by the chooser, with null on cancel.
        loadPage.getFileChooser().showFileChooser(webView, filePathCallback, fileChooserParams);
        return true;
    }

    /**
     * This and the next overload override nothing in the public API; older WebView versions look
     * these methods up by name, so their signatures must stay as they are.
     */
    public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
        loadPage.getFileChooser().showFileChooser(uploadMsg, acceptType);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        loadPage.getFileChooser().showFileChooser(uploadMsg, acceptType, capture);
    }

}

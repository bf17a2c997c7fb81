/*
 * Shows a web-based verification page inside a dialog and reports the outcome back to whichever
 * activity hosts it. One of three factory methods stores the check URL in the arguments Bundle,
 * together with either a main type or the mobile, mid, time, check, type and user id values.
 * onCreateDialog reads the arguments back and, only when no main type was given, appends those
 * values to the URL as query parameters before loading it in a WebView. The page calls back
 * through the object registered as "jsbridge": success, a posted message or a close each dismisses
 * the dialog and then calls a method on the host activity, picked by its concrete class. Lifecycle
 * overrides pass events on to the analytics tracking helpers.
 */
package cn.dorvebex.android.account.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.DialogFragment;

import cn.dorvebex.android.account.activity.AccountLoginActivity;
import cn.dorvebex.android.account.activity.UserPwdForgetActivity;
import cn.dorvebex.android.account.activity.UserPwdUpdActivity;
import cn.dorvebex.android.account.activity.userinfo.MailboxRegisterActivity;
import cn.dorvebex.android.account.activity.userinfo.MailboxResetPasswordActivity;
import cn.dorvebex.android.account.activity.userinfo.UserMobileEditActivity;
import cn.dorvebex.android.common.config.ApiConfig;
import cn.dorvebex.android.group.activity.PostEditActivity;

import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import cn.dorvebex.android.R;

public class UserActionCheckDialogFragment extends DialogFragment {
    /**
     * Host activity, set in onCreateDialog; the bridge uses it to choose which callback to make,
     * so it is null until the dialog is created.
     */
    private Activity activity;
    /**
     * Starts as the "url_check" argument and, without a main type, grows into the full query
     * string that is loaded.
     */
    private String checkUrl;
    private String mobile;
    private String mid;
    private long time;
    private String check;
    private String type;
    /**
     * Stays 0 when the "userid" key is absent, because getLong defaults to 0; only values above 0
     * reach the URL.
     */
    private long userId;

    /**
     * When non-empty, the check URL is loaded exactly as passed and none of the other values are
     * appended.
     */
    private String mainType;

    /**
     * userId is a boxed Long so callers can pass null; null leaves the "userid" key out, and the
     * user id parameter is then skipped in onCreateDialog.
     */
    public static UserActionCheckDialogFragment newInstanceForUser(String url_check,String type, String mobile,
                                                                   Long userId,long time, String check) {
        UserActionCheckDialogFragment frag = new UserActionCheckDialogFragment();
        Bundle args = new Bundle();
        args.putString("url_check", url_check);
        args.putString("type", type);
        args.putString("mobile", mobile);
        if(userId!=null) {
            args.putLong("userid",userId );
        }
        args.putString("check", check);
        args.putLong("time", time);
        frag.setArguments(args);
        return frag;
    }
    /**
     * Only the URL and main type are stored; the other fields read back as null or 0 and are not
     * used, because the non-empty main type skips query building.
     */
    public static UserActionCheckDialogFragment newInstanceForMainType(String url_check, String mainType) {
        UserActionCheckDialogFragment frag = new UserActionCheckDialogFragment();
        Bundle args = new Bundle();
        args.putString("url_check", url_check);
        args.putString("mainType", mainType);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Stores no type or user id, so the built URL carries mobile, mid, time and check but no type
     * or userid parameters.
     */
    public static UserActionCheckDialogFragment newInstanceForMid(String url_check, String mobile,String mid, long time, String check) {
        UserActionCheckDialogFragment frag = new UserActionCheckDialogFragment();
        Bundle args = new Bundle();
        args.putString("url_check", url_check);
        args.putString("mobile", mobile);
        args.putString("mid", mid);
        args.putString("check", check);
        args.putLong("time", time);
        frag.setArguments(args);
        return frag;
    }



    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        activity = getActivity();
        // 从参数取值
        checkUrl = getArguments().getString("url_check");
        mobile = getArguments().getString("mobile");
        mid = getArguments().getString("mid");
        time = getArguments().getLong("time");
        check = getArguments().getString("check");
        type = getArguments().getString("type");
        userId = getArguments().getLong("userid");

        mainType = getArguments().getString("mainType");

        // 没有传mainType时在url后拼接校验参数
        if(TextUtils.isEmpty(mainType)) {
            if (checkUrl.contains("?")) {
                checkUrl = checkUrl + "&";
            } else {
                checkUrl = checkUrl + "?";
            }

            checkUrl = checkUrl + "mobile=" + mobile;
            // mid is optional here; newInstanceForUser never sets it, so it is added only for
            // instances built by newInstanceForMid.
            if (!TextUtils.isEmpty(mid)) {
                checkUrl = checkUrl + "&mid=" + mid;
            }

            checkUrl = checkUrl + "&time=" + time;
            checkUrl = checkUrl + "&check=" + check;
            if (!TextUtils.isEmpty(this.type)) {
                checkUrl = checkUrl + "&type=" + this.type;
            }
            if (this.userId > 0) {
                checkUrl = checkUrl + "&userid=" + this.userId;
            }
            checkUrl = checkUrl + "&resource=app";
            checkUrl = checkUrl + "&app_name=" + ApiConfig.app_name;
        }
        // The dialog is built directly from the layout rather than through AlertDialog, and
        // outside taps do not close it, so the page's bridge calls are the intended way to finish.
        Dialog dialog = new Dialog(activity, R.style.OperationDialogs_Animations);
        dialog.setCanceledOnTouchOutside(false);
        View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_user_action_check, null);
        dialog.setContentView(dialogView);
        final WebView webView = dialogView.findViewById(R.id.web_view);
        // File access is turned off while JavaScript is turned on, because the page must run
        // script to reach the jsbridge object.
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setJavaScriptEnabled(true);

        //与js交互
        webView.addJavascriptInterface(new JsBridge(), "jsbridge");

        //允许chrome调试web content
        WebView.setWebContentsDebuggingEnabled((activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        // Lets the WebView accept and send cookies for domains other than the page's own.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);

        //载入校验页面
        String url = checkUrl;
        JSHookAop.loadUrl(webView, url);
        webView.loadUrl(url);
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result){
                new AlertDialog.Builder(activity)
                        .setTitle("提示：")
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    @SensorsDataInstrumented
                                    public void onClick(DialogInterface dialog,int which) {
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
        webView.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                loadUrlOnThread(webView, checkUrl);
                return false;
            }
        });

        return dialog;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * This override and the ones after it call super first and then report the same event to the
     * analytics fragment tracker.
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

    class JsBridge{
        @JavascriptInterface
        public void onVerifySuccess() {
            getDialog().dismiss();

            if(activity instanceof AccountLoginActivity) {
                ((AccountLoginActivity) activity).setCountdownActive(true);

            } else if(activity instanceof UserMobileEditActivity) {
                ((UserMobileEditActivity) activity).enableNextButton(true);

            } else if(activity instanceof PostEditActivity) {
                ((PostEditActivity) activity).onPostResult(true);
            } else if(activity instanceof UserPwdForgetActivity) {
                ((UserPwdForgetActivity) activity).toggleCountdown(true);
            } else if(activity instanceof UserPwdUpdActivity) {
                ((UserPwdUpdActivity) activity).onActionCheckResult(true);
            } else if(activity instanceof MailboxRegisterActivity) {
                ((MailboxRegisterActivity) activity).setCountdownActive(true);
            } else if(activity instanceof MailboxResetPasswordActivity) {
                ((MailboxResetPasswordActivity) activity).setCountdownActive(true);
            }

        }

        @JavascriptInterface
        public void onPostMessage(String data) {
            getDialog().dismiss();

            if(activity instanceof PostEditActivity) {
                ((PostEditActivity) activity).submitWithVerifyCode(data);
            }
        }

        @JavascriptInterface
        public void closeDialog() {
            getDialog().dismiss();

            if(activity instanceof AccountLoginActivity) {
                ((AccountLoginActivity) activity).setCountdownActive(false);

            } else if(activity instanceof UserMobileEditActivity) {
                ((UserMobileEditActivity) activity).enableNextButton(false);

            } else if(activity instanceof PostEditActivity) {
                ((PostEditActivity) activity).onPostResult(false);
            } else if(activity instanceof UserPwdForgetActivity) {
                ((UserPwdForgetActivity) activity).toggleCountdown(false);
            } else if(activity instanceof UserPwdUpdActivity) {
                ((UserPwdUpdActivity) activity).onActionCheckResult(false);
            } else if(activity instanceof MailboxRegisterActivity) {
                ((MailboxRegisterActivity) activity).setCountdownActive(false);
            } else if(activity instanceof MailboxResetPasswordActivity) {
                ((MailboxResetPasswordActivity) activity).setCountdownActive(false);
            }

        }
    }


    // 线程只创建，不启动
    private void loadUrlOnThread(final WebView webView,final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Makes the same pair of calls as the initial load in onCreateDialog, the
                // analytics hook and then the WebView's own loadUrl, with the URL passed in.
                JSHookAop.loadUrl(webView, url);
                webView.loadUrl(url);
            }
        });
    }
}

/*
 * Gathers static Android helpers for this app: checking the package's signing certificate, reading
 * version info, opening other apps or an APK installer, sliding views in and out with the listener
 * classes, and running script in a WebView. It also reads stored user and setting values through
 * PrefsHolder's static preferences. Many public methods are further names that delegate to these
 * helpers or to NetworkUtil. PrefsHolder must be initialised before those reads, which
 * prepareLaunch ensures when appPrefs or userPrefs is missing.
 */
package cn.dorvebex.android.common.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import cn.dorvebex.android.AppApplication;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.security.auth.x500.X500Principal;

/**
 * CommonUtil for android
 *
 */
public class AppUtils {

    private static final String TAG = "cn.dorvebex.android.common.util.f";

    /**
     * This is the subject name of the certificate that the Android SDK creates for its default
     * debug keystore.
     */
    private static final X500Principal DEBUG_PRINCIPAL = new X500Principal("CN=Android Debug,O=Android,C=US");

    /**
     * A debuggable build signed with a debug certificate passes at once. Otherwise the MD5 hex of
     * this package's first signature must equal the fixed value, ignoring case, so a package with
     * no signature found fails.
     */
    public static boolean isTrustedSignature(Context context) {

        if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
                && isDebugSignature(context)) {
            return true;
        }

        // 比较签名证书的 MD5
        byte[] signature = getSignatureBytes(context);
        String sign = signature != null ? Md5Util.md5Hex(signature) : "";
        String trustedSign = "857411B042BC0BA3583F69C18C6A1896";
        if (trustedSign.equalsIgnoreCase(sign)) {
            return true;
        }
        return false;
    }

    /**
     * 检测app是否位于前台
     */
    public static boolean isAppInForeground(Context context) {
        boolean isAppOnForeground = false;
        String packageName = context.getPackageName();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Checks up to 200 running tasks and returns true when any of them has this package as its
        // top or base activity.
        List<ActivityManager.RunningTaskInfo> appProcesses = activityManager.getRunningTasks(
                200);
        for (ActivityManager.RunningTaskInfo appProcess : appProcesses) {
            if (appProcess.topActivity.getPackageName().equals(packageName)
                    || appProcess.baseActivity.getPackageName().equals(packageName)) {
                isAppOnForeground = true;
                break;
            }
        }

        return isAppOnForeground;
    }

    public static boolean shouldLoadImage(Context context) {
        boolean result = false;
        // Images load when the network type is 1. On any other type they load unless
        // user_setting_no_image_no_wifi is stored as 1; its default is 0.
        if (NetworkUtil.getNetworkType(context) == 1) {
            result = true;
        } else if (PrefsHolder.settingPrefs.getInt("user_setting_no_image_no_wifi", 0) !=
                1) {
            result = true;
        }
        return result;
    }

    /**
     * When the package manager cannot find this package, the failure is logged and null is
     * returned. Both version getters handle that null.
     */
    public static PackageInfo getPackageInfo2(Context context) {

        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getPackageInfo()时，发生异常:" + e.getMessage());
        }
        return packageInfo;
    }

    public static int getVersionCode(Context context) {
        // -1 is returned when package info is unavailable.
        int versionCode = -1;
        PackageInfo packageInfo = getPackageInfo2(context);
        if (packageInfo != null) {
            versionCode = packageInfo.versionCode;
        }
        return versionCode;
    }

    public static String getVersionName(Context context) {
        // Stays "" when package info is unavailable; otherwise it takes whatever versionName the
        // package info holds.
        String versionName = "";
        PackageInfo packageInfo = getPackageInfo2(context);
        if (packageInfo != null) {
            versionName = packageInfo.versionName;
        }
        return versionName;
    }

    private static byte[] getSignatureBytes(Context context) {

        String packageName = context.getPackageName();
        byte[] signatureBytes = findSignatureByPackage(context, packageName);
        return signatureBytes;
    }

    /**
     * Parses each signature as an X.509 certificate and stops at the first whose subject equals
     * DEBUG_PRINCIPAL. A lookup or parse error leaves the result false.
     */
    private static boolean isDebugSignature(Context context) {

        boolean debuggable = false;
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);

            Signature signatures[] = packageInfo.signatures;
            for (int i = 0; i < signatures.length; i++) {
                CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
                X509Certificate cert = (X509Certificate) certFactory
                        .generateCertificate(new ByteArrayInputStream(signatures[i].toByteArray()));
                debuggable = cert.getSubjectX500Principal().equals(DEBUG_PRINCIPAL);
                if (debuggable) {
                    break;
                }
            }
        } catch (PackageManager.NameNotFoundException | CertificateException e) {
        }
        return debuggable;
    }

    /**
     * Cancelling first ends any running slide-out, and that animation's listener then skips hiding
     * the view. After that, the 200 ms slide back to translation 0 starts and ShowOnStartListener
     * makes the view visible.
     */
    public static void slideInView(View v, Interpolator interpolator) {
        v.animate().cancel();
        v.animate().translationY(0).setInterpolator(interpolator).setDuration(200).setListener(
                new ShowOnStartListener(v));
    }

    public static void installApk(Context context, final String filePath) {
        // A null or empty path does nothing.
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        // Android 7.0 及以上通过 FileProvider 获取文件 Uri
        final Intent intent = new Intent("android.intent.action.VIEW");
        Uri uri;
        // From Android N a content Uri is needed. Its FileProvider authority must be this package
        // name plus ".provider", and the read grant lets the installer open the file.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // 参数1 上下文, 参数2 Provider主机地址, 参数3 共享的文件
            uri = FileProvider.getUriForFile(context,
                    context.getPackageName() + ".provider", new File(filePath));
        } else {
            uri = Uri.fromFile(new File(filePath));
        }
        // FLAG_ACTIVITY_NEW_TASK is needed so that the installer can be started from a
        // non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * Returns true only when both a context for the target package and a launcher intent exist.
     * The launch then goes through the target package's context.
     */
    public static boolean launchApp(Context selfContext, String packageName) {
        Context packageContext = createContextForPackage(selfContext, packageName);
        Intent launchIntent = getLaunchIntent(selfContext, packageName);
        if (packageContext != null && launchIntent != null) {
            packageContext.startActivity(launchIntent);
            return true;
        }
        return false;
    }

    /**
     * Scans every installed package along with its signatures and returns the first signature's
     * bytes for the matching name. Returns null when no package has that name.
     */
    private static byte[] findSignatureByPackage(Context context, String targetPackageName) {

        final int targetFlags = PackageManager.GET_SIGNATURES;
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> pInfo = pm.getInstalledPackages(targetFlags);

        for (PackageInfo packageInfo : pInfo) {
            String packageName = packageInfo.packageName;
            if (packageName.equals(targetPackageName)) {
                return packageInfo.signatures[0].toByteArray();
            }
        }

        return null;
    }

    public static void hideKeyboard(InputMethodManager imm, View currentFocus) {
        imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 2);
    }

    /**
     * On KitKat and later the script runs through evaluateJavascript and result receives its
     * value. Earlier versions load a javascript: URL instead, and result is never called.
     */
    public static void evaluateScript(WebView webview, String script, ValueCallback<String> result) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.evaluateJavascript(script, result);
        } else {
            webview.loadUrl("javascript:" + script);
        }
    }

    /**
     * Slides the view down by its own height over 200 ms, and InvisibleOnEndListener sets
     * INVISIBLE at the end unless the animation was cancelled. A view that has not been laid out
     * has height 0 and does not move.
     */
    public static void slideOutInvisible(View v, Interpolator interpolator) {
        v.animate().cancel();
        v.animate().translationY((float) v.getHeight()).setInterpolator(interpolator).setDuration(
                200).setListener(new InvisibleOnEndListener(v));
    }

    /**
     * Same slide as slideOutInvisible, but the end state is GONE, so the view also gives up its
     * layout space.
     */
    public static void slideOutGone(View v, Interpolator interpolator) {
        v.animate().cancel();
        v.animate().translationY((float) v.getHeight()).setInterpolator(interpolator).setDuration(
                200).setListener(new GoneOnEndListener(v));
    }

    /**
     * For the caller's own package the given context is returned unchanged. For another package, a
     * context with that package's code is created, or null is returned when the package is not
     * installed.
     */
    public static Context createContextForPackage(Context selfContext, String packageName) {
        if (!selfContext.getPackageName().equals(packageName)) {
            try {
                selfContext = selfContext.createPackageContext(packageName,
                        Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return null;
            }
            return selfContext;
        } else {
            return selfContext;
        }
    }

    /**
     * Lists launcher activities and takes the first one whose package matches. The returned intent
     * carries NEW_TASK and RESET_TASK_IF_NEEDED and names that activity; null means no match was
     * found.
     */
    public static Intent getLaunchIntent(Context selfContext, String packageName) {
        PackageManager pm = selfContext.getPackageManager();
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        List<ResolveInfo> apps = pm.queryIntentActivities(resolveIntent, 0x00000001);
        String className = null;
        for (int i = 0; i < apps.size(); i++) {
            ResolveInfo ri = apps.get(i);
            String resolvePackageName = ri.activityInfo.packageName;
            if (resolvePackageName.equals(packageName)) {
                className = ri.activityInfo.name;
                break; // found
            }
        }
        if (TextUtils.isEmpty(className)) {
            return null; // not found
        }
        ComponentName component = new ComponentName(packageName, className);
        resolveIntent.setComponent(component);
        return resolveIntent;
    }

    /**
     * A package that cannot be found is reported as false after the exception's stack trace is
     * printed.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageInfo pi = null;
        try {
            pi = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pi != null;
    }

    // Names other callers use; each delegates to an existing method or to NetworkUtil.
    public static void showWithAnimation(View v, Interpolator interpolator) {
        slideInView(v, interpolator);
    }

    public static void hideWithAnimation(View v, Interpolator interpolator) {
        slideOutInvisible(v, interpolator);
    }

    public static void dismissWithAnimation(View v, Interpolator interpolator) {
        slideOutGone(v, interpolator);
    }

    public static boolean isAppRunning(Context context) {
        return isAppInForeground(context);
    }

    /**
     * Whether list images are shown: on wifi, or when the no-image-without-wifi setting is off.
     */
    public static boolean shouldShowImages(Context context) {
        return shouldLoadImage(context);
    }

    public static boolean getDisplayMode(Context context) {
        return shouldLoadImage(context);
    }

    public static boolean getDisplayConfig(Context context) {
        return shouldLoadImage(context);
    }

    public static boolean getDisplayOption(Context context) {
        return shouldLoadImage(context);
    }

    public static boolean getDisplaySetting(Context context) {
        return shouldLoadImage(context);
    }

    public static boolean getImageMode(Context context) {
        return shouldLoadImage(context);
    }

    public static boolean getImageSetting(Context context) {
        return shouldLoadImage(context);
    }

    public static boolean getListStyle(Context context) {
        return shouldLoadImage(context);
    }

    public static String getAppVersion(Context context) {
        return getVersionName(context);
    }

    public static String getClientVersion(Context context) {
        return getVersionName(context);
    }

    /**
     * The channel the build was made for, from the SENSORS_ANALYTICS_UTM_SOURCE meta-data;
     * "" when it is missing.
     */
    public static String getChannel(Context context) {
        String channel = AppApplication.getApplicationMetaData(context, "SENSORS_ANALYTICS_UTM_SOURCE");
        return channel == null ? "" : channel;
    }

    public static String getDeviceId(Context context) {
        return NetworkUtil.getDeviceId(context);
    }

    public static String getDeviceCode(Context context) {
        return NetworkUtil.getDeviceId(context);
    }

    public static String getClientId(Context context) {
        return NetworkUtil.getDeviceId(context);
    }

    public static String getDeviceInfo(Context context) {
        return NetworkUtil.getDeviceInfo(context);
    }

    /**
     * Device model, Android release and app version, for requests that describe the client.
     */
    public static String getClientInfo(Context context) {
        // A single space joins the two parts, so an empty version name leaves a trailing space.
        return NetworkUtil.getDeviceInfo(context) + " " + getVersionName(context);
    }

    public static String getClientParam(Context context) {
        return getClientInfo(context);
    }

    public static String getAppParams(Context context) {
        return getClientInfo(context);
    }

    public static int getScreenWidth(Context context) {
        return NetworkUtil.getScreenWidth(context);
    }

    /**
     * The stored login token, "" when not logged in.
     */
    public static String getToken(Context context) {
        // Reads PrefsHolder.userPrefs, which must already be initialised, for example by
        // prepareLaunch.
        return PrefsHolder.userPrefs.getString("user_token", "");
    }

    public static String getUserToken(Context context) {
        return getToken(context);
    }

    /**
     * 用户所在城市（user_city），未知时为 ""
     */
    public static String getCity(Context context) {
        return PrefsHolder.userPrefs.getString("user_city", "");
    }

    /**
     * 用户认证状态（is_user_certify）的数值，未知时为 0
     */
    public static int getUserType(Context context) {
        // The status is stored as a string. A value that is not a whole number also returns 0.
        try {
            return Integer.parseInt(PrefsHolder.userPrefs.getString("is_user_certify", "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 不经启动页直接打开主页面（链接拉起）前，确保偏好设置已初始化
     */
    public static void prepareLaunch(android.app.Activity activity) {
        // Initialisation runs only when either preference set is missing, so repeated calls do not
        // repeat PrefsHolder.init. The application context is passed rather than the activity.
        if (PrefsHolder.appPrefs == null || PrefsHolder.userPrefs == null) {
            PrefsHolder.init(activity.getApplicationContext());
        }
    }
}

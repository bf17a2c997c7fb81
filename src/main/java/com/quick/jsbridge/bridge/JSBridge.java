/*
 * Routes calls from page JavaScript to static native methods by reflection. Classes are registered
 * by name, four of them when the class loads. callJava parses the message as a URI: the host
 * selects the class, the path the method, and the decoded query the arguments. It then invokes the
 * method with a Callback bound to the port. The returned string is the immediate reply, empty on
 * success and a small JSON error otherwise; the actual result arrives later through Callback.
 */
package com.quick.jsbridge.bridge;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import cn.dorvebex.android.jsBridgeApi.DigitalSignApi;
import cn.dorvebex.android.jsBridgeApi.KnowledgeApi;
import cn.dorvebex.android.jsBridgeApi.MediaApi;
import cn.dorvebex.android.jsBridgeApi.ShareApi;

import com.quick.jsbridge.view.IQuickFragment;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 网页经 prompt 调原生：JSBridge://注册名:回调端口/方法名?{json参数}。
 * 注册名对应的类里同名的 static 方法 (IQuickFragment, WebView, JSONObject, Callback) 被调用，结果经 Callback 回传。
 */
public class JSBridge {

    private static final String TAG = "JSBridge";
    private static final Map<String, Class<?>> exposedMethods = new HashMap<>();

    static {
        register(ShareApi.RegisterName, ShareApi.class);
        register(MediaApi.RegisterName, MediaApi.class);
        register(DigitalSignApi.RegisterName, DigitalSignApi.class);
        register(KnowledgeApi.RegisterName, KnowledgeApi.class);
    }

    /**
     * Registering the same name again replaces the earlier class.
     */
    public static void register(String name, Class<?> api) {
        exposedMethods.put(name, api);
    }

    /**
     * @param hasConfig 页面是否可调原生（QuickFragment 打开的页面）
     * @return 同步返回给 prompt 的结果，出错时为错误说明
     */
    public static String callJava(IQuickFragment fragment, String message, boolean hasConfig) {
        if (TextUtils.isEmpty(message) || !message.startsWith("JSBridge://")) {
            return "";
        }
        if (!hasConfig) {
            return "{\"code\":0,\"msg\":\"not allowed\"}";
        }
        Uri uri = Uri.parse(message);
        String apiName = uri.getHost();
        String port = String.valueOf(uri.getPort());
        String path = uri.getPath();
        String methodName = path == null ? "" : path.replace("/", "");
        String query = uri.getEncodedQuery();
        try {
            Class<?> api = exposedMethods.get(apiName);
            if (api == null) {
                return "{\"code\":0,\"msg\":\"no api " + apiName + "\"}";
            }
            JSONObject params = TextUtils.isEmpty(query) ? new JSONObject() : new JSONObject(Uri.decode(query));
            WebView webView = fragment.getQuickWebView();
            // getMethod finds only public methods with exactly these four parameter types; if none
            // matches it throws NoSuchMethodException, which is reported below by its simple name.
            Method method = api.getMethod(methodName, IQuickFragment.class, WebView.class, JSONObject.class, Callback.class);
            // The receiver is null because the target must be static; an exception thrown inside
            // the API arrives wrapped in InvocationTargetException.
            method.invoke(null, fragment, webView, params, new Callback(webView, port));
            return "";
        } catch (Exception e) {
            Log.e(TAG, message, e);
            return "{\"code\":0,\"msg\":\"" + e.getClass().getSimpleName() + "\"}";
        }
    }
}

package com.quick.jsbridge.bridge;

/**
 * 供网页调用的原生 API 类：public static void 方法名(IQuickFragment, WebView, JSONObject, Callback)
 */
public interface IBridgeImpl {
}

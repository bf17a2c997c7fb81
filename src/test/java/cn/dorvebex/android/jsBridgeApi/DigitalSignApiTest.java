/*
 * Feeds a digitalSign JSBridge prompt to a WebView page opened by MediaApiTest, then reads the
 * answer from the last javascript: URL the WebView loaded. A logged-in user goes through the
 * set-PIN dialog and its SMS check and gets "code":1; offline or logged out, the page gets
 * "code":0 with a reason. The port 9 in the prompt comes back as "port":"9" in the reply.
 */
package cn.dorvebex.android.jsBridgeApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.EditText;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.R;
import cn.dorvebex.android.activity.UserLogin;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The e-signature a page asks for: SMS check, a new PIN, a certificate, then the document is signed. */
public class DigitalSignApiTest extends AppTestBase {

    private static WebView openPage() {
        return MediaApiTest.openPage();
    }

    private static void sign(WebView webView, String preNo) {
        // Calls the chrome client's onJsPrompt directly, as the page's prompt() would, with bridge
        // digitalSign, port 9, method getPreNo and a JSON body holding preNo. The result's
        // listener ignores its answer, so the reply is seen only through the loaded URL.
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, webView.getUrl(),
                "JSBridge://digitalSign:9/getPreNo?{\"preNo\":\"" + preNo + "\"}", "", new JsPromptResult(result -> { }));
    }

    @Test
    public void aFirstSignatureSetsAPinGetsACertificateAndSignsTheDocument() {
        UserLogin.doctorWang();
        WebView webView = openPage();
        sign(webView, "P20240001");
        // The wait needs tv_get_code in the showing dialog, so the set-PIN dialog is the one used;
        // its mobile field is filled in from the logged-in user.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_get_code) != null);
        Dialog setPin = ShadowDialog.getLatestDialog();
        assertEquals("13800138000", ((EditText) setPin.findViewById(R.id.et_mobile)).getText().toString());

        touch(setPin.findViewById(R.id.tv_get_code));
        // The SMS code is read from the server's store once the request has reached it; both PIN
        // fields then get the same six digits before confirm.
        waitUntil(() -> server.store().smsCodes.containsKey("13800138000"));
        ((EditText) setPin.findViewById(R.id.et_auth_code)).setText(server.store().smsCodes.get("13800138000"));
        ((EditText) setPin.findViewById(R.id.input_edt1)).setText("246810");
        ((EditText) setPin.findViewById(R.id.input_edt2)).setText("246810");
        touch(setPin.findViewById(R.id.confirm));

        // After confirm, the first javascript: URL is the reply: "code":1 marks success, and the
        // server counts one signed document.
        waitUntil(() -> shadowOf(webView).getLastLoadedUrl().startsWith("javascript:"));
        String js = shadowOf(webView).getLastLoadedUrl();
        assertTrue(js, js.contains("\"port\":\"9\"") && js.contains("\"code\":1"));
        assertEquals(1, (int) server.store().counters.get("signature.signed"));
    }

    @Test
    public void offlineThePageIsToldTheSignatureFailed() {
        UserLogin.doctorWang();
        WebView webView = openPage();
        // The app is offline before the prompt, so no dialog is awaited and the failure names
        // 网络连接不可用.
        online(false);
        sign(webView, "P20240001");
        waitUntil(() -> shadowOf(webView).getLastLoadedUrl().startsWith("javascript:"));
        String js = shadowOf(webView).getLastLoadedUrl();
        assertTrue(js, js.contains("\"code\":0") && js.contains("网络连接不可用"));
    }

    @Test
    public void withoutLoginThePageIsToldToLogIn() {
        // No login here, so the reply says 用户未登录.
        WebView webView = openPage();
        sign(webView, "P20240001");
        waitUntil(() -> shadowOf(webView).getLastLoadedUrl().startsWith("javascript:"));
        String js = shadowOf(webView).getLastLoadedUrl();
        assertTrue(js, js.contains("\"code\":0") && js.contains("用户未登录"));
    }
}

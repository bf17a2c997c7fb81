package cn.dorvebex.android.jsBridgeApi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Environment;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.activity.MainTabActivity;
import cn.dorvebex.android.activity.MyTab;
import cn.dorvebex.android.activity.UserLogin;
import cn.dorvebex.android.medcase.fragment.MedCaseHomeFragment;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A page (the 病例库 tab's) uploads a picture the user chose through the bridge; the server keeps it and tells the page where. */
public class MediaApiTest extends AppTestBase {

    /** The page of the 病例库 tab, a page of the app's web container. */
    public static WebView openPage() {
        // setup() takes the activity through create, start and resume, so its tabs can be tapped
        // at once.
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        MyTab.tap(main, "病例库");
        // The fragment, its quickFragment and the web view appear one after another, so the wait
        // tests them in order; && stops at the first null, so no cast or call ever runs on a
        // missing object.
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("tab_casebook") != null
                && ((MedCaseHomeFragment) main.getSupportFragmentManager().findFragmentByTag("tab_casebook")).quickFragment != null
                && ((MedCaseHomeFragment) main.getSupportFragmentManager().findFragmentByTag("tab_casebook")).quickFragment.getQuickWebView() != null);
        // The same lookup as in the wait; after the wait none of the three steps can be null.
        return ((MedCaseHomeFragment) main.getSupportFragmentManager().findFragmentByTag("tab_casebook")).quickFragment.getQuickWebView();
    }

    @Test
    public void anImageIsUploadedAndThePageGetsItsAddress() throws Exception {
        // The refusal test leaves this login out.
        UserLogin.doctorWang();
        // The bridge is given this path, so the file must really exist there.
        File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/case.jpg"); // picked from the phone's storage
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A blank 40×30 bitmap saved as a JPEG at quality 90 makes a small, valid image;
            // try-with-resources closes the stream before the upload reads the file.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        WebView webView = openPage();
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, webView.getUrl(),
                "JSBridge://media:4/uploadImage?{\"file_path\":\"" + picture.getAbsolutePath() + "\"}", "", new JsPromptResult(result -> { }));
        // Until the bridge answers, the last loaded URL is the page's own, so the wait ends only
        // when a javascript: callback replaces it.
        waitUntil(() -> shadowOf(webView).getLastLoadedUrl().startsWith("javascript:"));
        String js = shadowOf(webView).getLastLoadedUrl();
        assertTrue(js, js.contains("\"code\":1") && js.contains("upload-1.jpg"));
    }

    @Test
    public void offlineTheUploadFailsAndThePageIsTold() {
        UserLogin.doctorWang();
        WebView webView = openPage();
        // Going offline only after the page has opened lets the page itself load; the file is
        // never created, since only the failure text is checked.
        online(false);
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, webView.getUrl(),
                "JSBridge://media:4/uploadImage?{\"file_path\":\"/sdcard/DCIM/case.jpg\"}", "", new JsPromptResult(result -> { }));
        waitUntil(() -> shadowOf(webView).getLastLoadedUrl().startsWith("javascript:"));
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("上传失败"));
    }

    @Test
    public void withoutLoginTheUploadIsRefused() {
        WebView webView = openPage();
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, webView.getUrl(),
                "JSBridge://media:4/uploadImage?{\"file_path\":\"/sdcard/a.jpg\"}", "", new JsPromptResult(result -> { }));
        waitUntil(() -> shadowOf(webView).getLastLoadedUrl().startsWith("javascript:"));
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("用户未登录"));
    }
}

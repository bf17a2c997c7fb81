package cn.dorvebex.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Layout;
import android.widget.EditText;
import android.widget.TextView;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.R;
import cn.dorvebex.android.account.activity.AccountLoginActivity;
import cn.dorvebex.android.account.activity.AccountMoreValidationActivity;
import cn.dorvebex.android.common.util.PrefsHolder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The app's start: privacy consent on first run, then the login screen; an SMS-code login reaches the main tabs. */
public class StartPathTest extends AppTestBase {

    /** Starts the launcher, agrees to the privacy dialog, and returns the screen the start path opens. */
    public static Intent startAndAgree() {
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog privacy = ShadowDialog.getLatestDialog();
        touch(privacy.findViewById(R.id.agree_button));
        assertEquals("Y", PrefsHolder.appPrefs.getString("is_agreed_privacy", ""));
        waitUntil(() -> shadowOf(loading).peekNextStartedActivity() != null);
        return shadowOf(loading).getNextStartedActivity();
    }

    /** Starts the app from the launcher again (the privacy policy agreed before): after the cover ad's 5 s, the screen its start path opens. */
    public static <T extends android.app.Activity> T startAgain(Class<T> next) {
        shadowOf(app()).clearNextStartedActivities();
        Robolectric.buildActivity(LoadingActivity.class).setup();
        return startNext(next);
    }

    @Test
    public void firstStartAsksForConsentThenOpensTheLoginScreen() {
        Intent next = startAndAgree();
        assertEquals(AccountLoginActivity.class.getName(), next.getComponent().getClassName());
        AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class, next).setup().get();
        TextView title = login.findViewById(R.id.tv_title); // 登录, under the status bar's padding: whole, not cut to half
        assertTrue(title.getHeight() >= title.getLayout().getHeight());
        MyTab.tap(login, "注册帮助"); // the help centre's page
        assertEquals(com.quick.jsbridge.view.QuickWebLoader.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The first start's privacy dialog: its 《网络服务协议书》 and 《隐私权保护政策》 open their pages, which say what they are
     * (the text laid out with real glyph widths, as on a phone, so that a touch on a word lands on its link).
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void thePrivacyDialogsLinksOpenTheAgreementAndThePolicy() throws Exception {
        Robolectric.buildActivity(LoadingActivity.class).setup();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.link_text);
        tapWord(text, "《网络服务协议书》");
        String agreement = served(startNext(ViewWebActivity.class));
        assertTrue(agreement, agreement.contains("网络服务协议书") && agreement.contains("服务内容和您的权利义务"));
        tapWord(text, "《隐私权保护政策》");
        String policy = served(startNext(ViewWebActivity.class));
        assertTrue(policy, policy.contains("隐私权保护政策") && policy.contains("收集、使用和保护您的个人信息"));
    }

    /**
     * The login screen's 《网络服务协议书》 opens its page, which says what it is; the screen shows its own header only,
     * under no bar naming the app.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theLoginScreensAgreementOpensItsPage() throws Exception {
        AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class, startAndAgree()).setup().get();
        assertFalse(texts(login.getWindow().getDecorView()).contains("Dorvebex"));
        tapWord(login.findViewById(R.id.agreement_info_text), "《网络服务协议书》");
        String agreement = served(startNext(ViewWebActivity.class));
        assertTrue(agreement, agreement.contains("网络服务协议书") && agreement.contains("服务内容和您的权利义务"));
    }

    /** Touches the middle of a word of the text, as a finger on a link within it (a press and a lift there). */
    static void tapWord(TextView text, String word) {
        int at = text.getText().toString().indexOf(word) + word.length() / 2;
        Layout layout = text.getLayout();
        int line = layout.getLineForOffset(at);
        float x = (text.getTotalPaddingLeft() + layout.getPrimaryHorizontal(at)) / text.getWidth();
        float y = (text.getTotalPaddingTop() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f) / text.getHeight();
        drag(text, x, y, x, y);
    }

    /** What the server serves at the address that the web page screen loaded. */
    public static String served(ViewWebActivity page) throws Exception {
        return served(page.webView);
    }

    /** What the server serves at the address that the web view loaded. */
    public static String served(android.webkit.WebView web) throws Exception {
        try (java.io.InputStream in = new java.net.URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    @Test
    public void theRightSmsCodeLogsInAndOpensTheMainTabs() {
        assertFalse(UserLogin.bySms("13800138000").isEmpty());
        MainTabActivity main = startNext(MainTabActivity.class);
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("tab_home"));
    }

    @Test
    public void aWrongSmsCodeShowsTheServersErrorAndStaysOnTheLoginScreen() {
        AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class, startAndAgree()).setup().get();
        ((EditText) login.findViewById(R.id.phone_number)).setText("13800138000");
        touch(login.findViewById(R.id.get_sms_code));
        waitUntil(() -> server.store().smsCodes.containsKey("13800138000"));
        ((EditText) login.findViewById(R.id.code)).setText("000000".equals(server.store().smsCodes.get("13800138000")) ? "111111" : "000000");
        touch(login.findViewById(R.id.agreement_check));
        touch(login.findViewById(R.id.btn_login));
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(PrefsHolder.userPrefs.getString("user_token", "").isEmpty());
        assertEquals(null, shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void otherVerificationSendsTheVerificationSmsAndLogsInOnceItArrives() throws Exception {
        AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class, startAndAgree()).setup().get();
        ((EditText) login.findViewById(R.id.phone_number)).setText("13800138000");
        shadowOf(app()).clearNextStartedActivities();
        MyTab.tap(login, "其他验证方式");
        // the page that the tap started (startNext's check, with the controller kept for the trip to the SMS app)
        Intent started = shadowOf(app()).getNextStartedActivity();
        assertEquals(AccountMoreValidationActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<AccountMoreValidationActivity> page = Robolectric.buildActivity(AccountMoreValidationActivity.class, started).setup();
        AccountMoreValidationActivity other = page.get();
        assertTrue(texts(other.getWindow().getDecorView()).contains("13800138000"));
        MyTab.tap(other, "发送短信验证");
        Intent sms = shadowOf(other).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());

        // back from the SMS app, the page asks the server until the user's SMS has reached it
        page.pause().stop().restart().start().resume();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(PrefsHolder.userPrefs.getString("user_token", "").isEmpty());
        new java.net.URL(server.baseUrl() + "/sms.carrier.example/upstream?mobile=13800138000").openStream().close();
        waitUntil(() -> "1".equals(PrefsHolder.userPrefs.getString("user_id", "")));
        assertFalse(PrefsHolder.userPrefs.getString("user_token", "").isEmpty());
    }
}

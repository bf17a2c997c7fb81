package cn.dorvebex.android.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.R;
import cn.dorvebex.android.account.activity.AccountLoginActivity;
import cn.dorvebex.android.account.activity.ScanQrLoginWebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Scanning the web platform's login QR code on the 我的 tab and confirming the login. */
public class ScanQrLoginTest extends AppTestBase {

    private static final String QR = "https://api.clinic-portal.example/user/qr_check?unique_code=QR7F3A9C&t=1";

    /** Taps 扫一扫; the scanner hands its text back as the zxing library does: RESULT_OK with SCAN_RESULT. */
    private static ScanQrLoginWebActivity scan(MainTabActivity main) {
        shadowOf(app()).grantPermissions(android.Manifest.permission.CAMERA);
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens opened before the scan
        }
        MyTab.tap(main, "扫一扫");
        Intent scanner = shadowOf(main).getNextStartedActivity();
        shadowOf(main).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", QR));
        return startNext(ScanQrLoginWebActivity.class);
    }

    @Test
    public void aScannedLoginCodeIsConfirmedOnceAndThenRefused() {
        UserLogin.doctorWang();
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        touch(main.findViewById(R.id.main_tab_user));
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("tab_user") != null);

        ScanQrLoginWebActivity confirm = scan(main);
        MyTab.tap(confirm, "确认登录");
        waitUntil(confirm::isFinishing);

        ScanQrLoginWebActivity again = scan(main);
        MyTab.tap(again, "确认登录");
        waitUntil(() -> Shown.message("二维码已失效，请重新扫描"));
        assertFalse(again.isFinishing());
    }

    @Test
    public void withoutLoginTheScanAsksForLoginFirst() {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        touch(main.findViewById(R.id.main_tab_user));
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("tab_user") != null);
        shadowOf(app()).clearNextStartedActivities();
        MyTab.tap(main, "扫一扫");
        // the quick-login check answers on the main looper before the login page opens
        waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        AccountLoginActivity login = startNext(AccountLoginActivity.class);
        MyTab.tap(login, "返回"); // opened from the tab, the login page shows its back arrow
        assertTrue(login.isFinishing());
    }
}

/*
 * Walks the app from its launcher screen through the privacy dialog, an SMS-code login and each
 * main tab, printing the texts of every screen it reaches. Each next activity is built from the
 * intent the previous one started, read off its shadow, so the screens are reached in the same
 * order and with the same extras as on a device. The SMS code comes from the test server's store,
 * which the AppTestBase base class provides.
 */
package cn.dorvebex.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import cn.dorvebex.android.account.activity.AccountLoginActivity;
import cn.dorvebex.android.activity.LoadingActivity;
import cn.dorvebex.android.activity.MainTabActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (README): runs the app from its launcher against the stand-in server and prints each
 * screen it reaches. Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
public class StartApp extends AppTestBase {

    private static void print(String screen, android.view.View root) {
        System.out.println("[screen] " + screen + " " + texts(root));
    }

    /**
     * Builds and sets up the activity from the intent another screen started, then prints its
     * texts under the class's simple name.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        waitUntil(() -> true);
        print(type.getSimpleName(), activity.getWindow().getDecorView());
        return activity;
    }

    @Test
    public void startTheApp() {
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        print("LoadingActivity", loading.getWindow().getDecorView());
        // Waits for a dialog to be showing, and takes the latest one as the privacy dialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog privacy = ShadowDialog.getLatestDialog();
        print("LoadingActivity: privacy dialog", privacy.getWindow().getDecorView());
        touch(privacy.findViewById(R.id.agree_button));
        System.out.println("[action] agree to the privacy policy; the cover ad runs its 5 s");
        // peek leaves the intent queued, so the login screen can still take it with
        // getNextStartedActivity.
        waitUntil(() -> shadowOf(loading).peekNextStartedActivity() != null);

        AccountLoginActivity login = open(AccountLoginActivity.class, shadowOf(loading).getNextStartedActivity());
        ((EditText) login.findViewById(R.id.phone_number)).setText("13800138000");
        touch(login.findViewById(R.id.get_sms_code));
        // The code is read only once the server has stored it under the phone number.
        waitUntil(() -> server.store().smsCodes.containsKey("13800138000"));
        String code = server.store().smsCodes.get("13800138000");
        System.out.println("[action] log in with 13800138000 and the SMS code " + code);
        ((EditText) login.findViewById(R.id.code)).setText(code);
        touch(login.findViewById(R.id.agreement_check));
        touch(login.findViewById(R.id.btn_login));
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);

        MainTabActivity main = open(MainTabActivity.class, shadowOf(login).getNextStartedActivity());
        // Each tab's printed label is its id's entry name, e.g. "MainTabActivity:
        // main_tab_eclass".
        int[] tabs = {R.id.main_tab_eclass, R.id.main_tab_casebook, R.id.main_tab_user, R.id.main_tab_home};
        for (int tab : tabs) {
            touch(main.findViewById(tab));
            waitUntil(() -> true);
            print("MainTabActivity: " + main.getResources().getResourceEntryName(tab), main.getWindow().getDecorView());
        }
    }
}

package cn.dorvebex.android.activity;

import static cn.dorvebex.android.AppTestBase.waitUntil;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.R;
import cn.dorvebex.android.account.activity.AccountLoginActivity;
import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.branch.model.Category;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.content.parser.ArticleParser;
import cn.dorvebex.server.StandInServer;

import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Logs in as a user does: the password form of the login screen (or the SMS code), against the stand-in server's seeded account. */
public final class UserLogin {

    private UserLogin() {
    }

    /** Logs in doctor_wang (seed.properties) and returns the session token the app stored. */
    public static String doctorWang() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountLoginActivity.class)
                .putExtra("login_type", "password");
        AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.phone)).setText("doctor_wang");
        ((EditText) login.findViewById(R.id.password)).setText("Wang2024");
        CheckBox agreement = login.findViewById(R.id.agreement_check);
        if (agreement != null && !agreement.isChecked()) {
            AppTestBase.touch(agreement);
        }
        AppTestBase.touch(login.findViewById(R.id.btn_password_login));
        waitUntil(() -> !PrefsHolder.userPrefs.getString("user_token", "").isEmpty());
        // the login screen then stores the user's branches in the background (TokenLoadTask); screens read them
        waitUntil(() -> {
            try {
                List<Category> mine = ArticleParser.getBranches(DatabaseManager.getInstance(RuntimeEnvironment.getApplication()), 0);
                return mine != null && !mine.isEmpty();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        return PrefsHolder.userPrefs.getString("user_token", "");
    }

    /** Starts the app from the launcher (agreeing to the privacy policy) and logs in with the mobile and the SMS code the stand-in sent it; returns the session token. */
    public static String bySms(String mobile) {
        AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class, StartPathTest.startAndAgree()).setup().get();
        ((EditText) login.findViewById(R.id.phone_number)).setText(mobile);
        AppTestBase.touch(login.findViewById(R.id.get_sms_code));
        waitUntil(() -> StandInServer.running().store().smsCodes.containsKey(mobile));
        ((EditText) login.findViewById(R.id.code)).setText(StandInServer.running().store().smsCodes.get(mobile));
        AppTestBase.touch(login.findViewById(R.id.agreement_check));
        AppTestBase.touch(login.findViewById(R.id.btn_login));
        waitUntil(() -> !PrefsHolder.userPrefs.getString("user_token", "").isEmpty());
        return PrefsHolder.userPrefs.getString("user_token", "");
    }
}

package cn.dorvebex.android.account.activity;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.R;
import cn.dorvebex.android.account.certify.UserCertifyTest;
import cn.dorvebex.android.activity.MyTab;
import cn.dorvebex.android.activity.Shown;
import cn.dorvebex.android.api.UserApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Completing the profile after the first login (doctor_li): title and hospital from the pick lists, kept on the server; the next login does not ask again. */
public class UserRegisterPerfectTest extends AppTestBase {

    /** Opens the screen that the page started for a result. */
    @SuppressWarnings("unchecked")
    public static Activity opened(Activity page) throws Exception {
        IntentForResult next = shadowOf(page).getNextStartedActivityForResult();
        Class<Activity> type = (Class<Activity>) Class.forName(next.intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, next.intent).setup().get();
    }

    /** Taps a row of the picker's list once it is loaded; returns the next picker, or null when this one closed with the choice. */
    public static Activity tap(Activity page, int listId, int row) throws Exception {
        ListView list = page.findViewById(listId);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > row);
        touchRow(list, row);
        return page.isFinishing() ? null : opened(page);
    }

    /** Hands a closed picker's result to the page that opened it. */
    public static void back(Activity to, Activity from) {
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    private static String shown(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void theProfileIsCompletedFromThePickLists() throws Exception {
        UserCertifyTest.loginDoctorLi();
        UserRegisterPerfectActivity perfect = startNext(UserRegisterPerfectActivity.class);
        waitUntil(() -> "北京大学医学部".equals(shown(perfect, R.id.tv_school)));

        touch(perfect.findViewById(R.id.ll_carclass));
        Activity title = opened(perfect);
        Activity title2 = tap(title, R.id.userinfo_carclass_listview, 0);
        tap(title2, R.id.userinfo_carclass_listview, 1);
        back(title, title2);
        back(perfect, title);
        assertTrue("主治医师".equals(shown(perfect, R.id.tv_carclass)));

        touch(perfect.findViewById(R.id.ll_company));
        Activity[] pages = {opened(perfect), null, null, null, null};
        pages[1] = tap(pages[0], R.id.company_listview, 0);
        for (int i = 1; i < 5; i++) {
            Activity next = tap(pages[i], R.id.nlv_list, 0);
            if (next != null) {
                pages[i + 1] = next;
            }
        }
        for (int i = 4; i > 0; i--) {
            back(pages[i - 1], pages[i]);
        }
        back(perfect, pages[0]);
        assertTrue("北京协和医院".equals(shown(perfect, R.id.tv_company)));

        touch(perfect.findViewById(R.id.btn_submit));
        waitUntil(perfect::isFinishing);
        String info = UserApi.getUserInfo(null, "2");
        assertTrue(info, info.contains("北京协和医院") && info.contains("主治医师"));

        // the profile is complete now: logged out (我的 › 设置 › 退出登录) and in again, the app no longer asks for it
        shadowOf(app()).clearNextStartedActivities();
        MyTab.tap(MyTab.tapTo(MyTab.open(), "设置", SettingActivity.class), "退出登录");
        shadowOf(app()).clearNextStartedActivities();
        UserCertifyTest.loginDoctorLi();
        for (Intent next; (next = shadowOf(app()).getNextStartedActivity()) != null; ) {
            assertNotEquals(UserRegisterPerfectActivity.class.getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void aNameOfOneCharacterIsRefused() {
        UserCertifyTest.loginDoctorLi();
        UserRegisterPerfectActivity perfect = startNext(UserRegisterPerfectActivity.class);
        waitUntil(() -> "李娜".equals(((EditText) perfect.findViewById(R.id.edt_name)).getText().toString()));
        ((EditText) perfect.findViewById(R.id.edt_name)).setText("李");
        touch(perfect.findViewById(R.id.btn_submit));
        assertTrue(Shown.message("姓名至少包含两个汉字"));
        assertTrue(!perfect.isFinishing());
    }
}

/*
 * Exercises the profile screens reached from the 我的 tab under Robolectric, against the test
 * server: nickname, gender, title, photo and e-mail codes. Robolectric only records the activities
 * that a tap starts. Each test therefore builds the started screen from the app's pending starts,
 * taps through it, and hands every child screen's result back to its parent by hand with
 * receiveResult, deepest screen first. Server state is seeded through UserApi and read from the
 * store. Shown words are matched with texts on a window's decor view.
 */
package cn.dorvebex.android.account.activity.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.R;
import cn.dorvebex.android.account.activity.UserInfoActivity;
import cn.dorvebex.android.account.certify.UserCertifyTest;
import cn.dorvebex.android.activity.MainTabActivity;
import cn.dorvebex.android.activity.MyTab;
import cn.dorvebex.android.activity.Shown;
import cn.dorvebex.android.activity.UserLogin;
import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.caseCommunication.activity.CaseCommunicationTest;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.gift.GiftSteps;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Editing my profile: a new nickname is kept and shown on the profile, and it can be changed only once. */
public class UserInfoEditTest extends AppTestBase {

    /**
     * Opens 个人信息 from the main tab and waits until the given text shows, which marks the profile
     * as loaded; callers pass the nickname, name or title they expect to see.
     */
    private static UserInfoActivity profile(MainTabActivity main, String nick) {
        UserInfoActivity profile = MyTab.tapTo(main, "个人信息 >", UserInfoActivity.class);
        waitUntil(() -> texts(profile.getWindow().getDecorView()).contains(nick));
        return profile;
    }

    @Test
    public void aNewNicknameIsKeptAndCanBeChangedOnlyOnce() {
        UserLogin.doctorWang();
        MainTabActivity main = MyTab.open();
        UserInfoActivity profile = profile(main, "王医生");
        UserInfoEditActivity nick = MyTab.tapTo(profile, "昵称", UserInfoEditActivity.class);
        nick.inputField.setText("王大夫");
        MyTab.tap(nick, "保存");
        // Waits for both the success message and the editor finishing before its result code and
        // intent are read.
        waitUntil(() -> Shown.message("修改成功") && nick.isFinishing());
        // Delivers the editor's result to the still-open profile, which then shows the new
        // nickname.
        shadowOf(profile).receiveResult(nick.getIntent(), shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());
        assertTrue(texts(profile.getWindow().getDecorView()).contains("王大夫"));

        // A freshly opened profile must already show the saved nickname, so the change reached the
        // server.
        UserInfoActivity again = profile(main, "王大夫");
        // Clearing pending starts first means the null below proves the second tap on 昵称 started
        // no editor; the latest dialog carries the refusal instead.
        shadowOf(app()).clearNextStartedActivities();
        MyTab.tap(again, "昵称");
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("昵称已经修改一次，不可更改"));
    }

    /** Saving 个人信息 (a title chosen, then 保存) sends the whole profile: doctor_li stays 女. */
    @Test
    public void savingMyProfileKeepsMyGender() throws Exception {
        UserCertifyTest.loginDoctorLi();
        // a saved profile needs a hospital (单位), which doctor_li's seed lacks
        HashMap<String, Object> hospital = new HashMap<>(Map.of("company1", "11", "company2", "1101", "company3", "110101", "company4", "11010101"));
        // The edit call is authorised with the token that login stored in user prefs; the four
        // company levels are codes nested by prefix, each extending the one before.
        hospital.put("token", PrefsHolder.userPrefs.getString("user_token", ""));
        UserApi.editUser(hospital, null);
        MainTabActivity main = MyTab.open();
        UserInfoActivity profile = profile(main, "李娜");
        // Gender is checked before the save, so the check after reopening shows that the save kept
        // it rather than set it.
        assertTrue(texts(profile.getWindow().getDecorView()).contains("女"));
        UserInfoCarclass1Activity title = MyTab.tapTo(profile, "职称", UserInfoCarclass1Activity.class);
        MyTab.tap(title, "医师");
        UserInfoCarclass2Activity title2 = startNext(UserInfoCarclass2Activity.class);
        MyTab.tap(title2, "主治医师");
        // Results go deepest first: the second title level to the first, then the first to the
        // profile, which then holds the chosen title when 保存 is tapped.
        shadowOf(title).receiveResult(title2.getIntent(), Activity.RESULT_OK, shadowOf(title2).getResultIntent());
        shadowOf(profile).receiveResult(title.getIntent(), Activity.RESULT_OK, shadowOf(title).getResultIntent());
        MyTab.tap(profile, "保存");
        waitUntil(() -> Shown.message("修改成功"));

        // Reopening and awaiting 主治医师 confirms the title was stored; the gender check then shows
        // the whole-profile save did not drop it.
        UserInfoActivity again = profile(main, "主治医师");
        assertTrue(texts(again.getWindow().getDecorView()).contains("女"));
    }

    /** Offline, the title (职称) and profession (专业) pickers of my profile say so; back online, a tap on those words lists the choices. */
    @Test
    public void myProfilesPickersSayWhenOfflineAndLoadOnATap() {
        UserCertifyTest.loginDoctorLi();
        UserInfoActivity profile = profile(MyTab.open(), "李娜");
        // Going offline before both pickers open makes their first load fail, so each shows the
        // reload text; the network returns before the taps, so the reloads can succeed.
        online(false);
        UserInfoCarclass1Activity title = MyTab.tapTo(profile, "职称", UserInfoCarclass1Activity.class);
        UserInfoProfession1Activity profession = MyTab.tapTo(profile, "专业", UserInfoProfession1Activity.class);
        online(true);
        MyTab.tap(title, "网络不可用，点击重新加载");
        waitUntil(() -> texts(title.getWindow().getDecorView()).contains("医师"));
        MyTab.tap(profession, "网络不可用，点击重新加载");
        waitUntil(() -> texts(profession.getWindow().getDecorView()).contains("护理学"));
        // The reload text must be gone once the profession list is shown.
        assertFalse(texts(profession.getWindow().getDecorView()).contains("网络不可用，点击重新加载"));
    }

    /** From 我的: the gender is changed, then a title is chosen on the title row (职称) and shows on the profile. */
    @Test
    public void theGenderThenTheTitleAreEditedFromMyProfile() {
        UserCertifyTest.loginDoctorLi();
        // Builds the main screen directly instead of through MyTab, then switches to the user tab
        // by view id and waits for the tab_user fragment before tapping its user-info row.
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        touch(main.findViewById(R.id.main_tab_user));
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("tab_user") != null);
        // Clears earlier starts so that startNext picks up the profile screen started by the tap.
        shadowOf(app()).clearNextStartedActivities();
        touch(main.findViewById(R.id.layout_user_info));
        UserInfoActivity profile = startNext(UserInfoActivity.class);
        waitUntil(() -> texts(profile.getWindow().getDecorView()).contains("李娜"));
        touch(profile.findViewById(R.id.LLay_gender));
        UserInfoRadioActivity gender = startNext(UserInfoRadioActivity.class);
        // Checking 男 saves on its own, as the awaited 修改成功 shows, before 保存 hands the result back.
        touch(gender.maleRadio); // doctor_li was 女
        waitUntil(() -> Shown.message("修改成功"));
        touch(gender.findViewById(R.id.btn_save));
        shadowOf(profile).receiveResult(gender.getIntent(), Activity.RESULT_OK, shadowOf(gender).getResultIntent());
        touch(profile.findViewById(R.id.RLay_user_title));
        UserInfoCarclass1Activity title = startNext(UserInfoCarclass1Activity.class);
        MyTab.tap(title, "医师");
        UserInfoCarclass2Activity title2 = startNext(UserInfoCarclass2Activity.class);
        MyTab.tap(title2, "主治医师");
        shadowOf(title).receiveResult(title2.getIntent(), Activity.RESULT_OK, shadowOf(title2).getResultIntent());
        // After both results are delivered, the profile shows the title without being reopened.
        shadowOf(profile).receiveResult(title.getIntent(), Activity.RESULT_OK, shadowOf(title).getResultIntent());
        assertTrue(texts(profile.getWindow().getDecorView()).contains("主治医师"));
    }

    /** The view shows a 40 x 30 picture, as CaseCommunicationTest.picture makes (the server's placeholders are 64 x 48). */
    private static boolean showsPicked(ImageView v) {
        // Any drawable that is not a BitmapDrawable, including none, gives false.
        return v.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth() == 40
                && ((BitmapDrawable) v.getDrawable()).getBitmap().getHeight() == 30;
    }

    /** 个人信息 › the photo › 从相册选择 a picture: 头像更新成功, and the picture is the user's photo on 个人信息 and on 我的. */
    @Test
    public void aPictureFromTheAlbumBecomesMyPhoto() throws Exception {
        UserLogin.doctorWang();
        UserInfoActivity profile = profile(MyTab.open(), "王医生");
        // Points the Gallery provider at a freshly made picture, registers it under the media
        // authority and grants storage reading, so the app can turn the picked URI into a file.
        UserCertifyTest.Gallery.path = CaseCommunicationTest.picture().getPath();
        Robolectric.setupContentProvider(UserCertifyTest.Gallery.class, "media");
        shadowOf(app()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        MyTab.tap(profile, "更换头像");
        GiftSteps.tapInDialog("从相册选择");
        // The asserted ACTION_PICK shows that 从相册选择 opened the gallery for a result.
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answers the pick with a media URI; the registered Gallery resolves any query to the
        // picture's path.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        waitUntil(() -> Shown.message("头像更新成功"));
        waitUntil(() -> showsPicked(profile.findViewById(R.id.IV_portrait)));
        // The 我的 tab's avatar must show the same picture as 个人信息.
        MainTabActivity main = MyTab.open();
        waitUntil(() -> showsPicked(main.findViewById(R.id.user_avatar)));
    }

    /** 个人信息 › the photo › 从相册选择 a picture that the album gives no file for: 请选择图片文件, and 个人信息 stays open. */
    @Test
    public void aPictureWithoutAFileIsRefused() {
        UserLogin.doctorWang();
        UserInfoActivity profile = profile(MyTab.open(), "王医生");
        // Unlike the test above, this one registers no Gallery for the media authority, so the
        // returned URI yields no file and the app refuses it.
        shadowOf(app()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        MyTab.tap(profile, "更换头像");
        GiftSteps.tapInDialog("从相册选择");
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        waitUntil(() -> Shown.message("请选择图片文件"));
        assertFalse(profile.isFinishing());
    }

    /** 个人信息 › 性别: 男 and 女 each show once, each on its own row with its radio. */
    @Test
    public void theGenderScreenSaysEachChoiceOnce() {
        UserLogin.doctorWang();
        UserInfoRadioActivity gender = MyTab.tapTo(profile(MyTab.open(), "王医生"), "性别", UserInfoRadioActivity.class);
        java.util.List<String> words = texts(gender.getWindow().getDecorView());
        // Counting over the whole window catches a duplicated label; the parent checks tie each
        // label to its own radio's row.
        assertTrue(words.toString(), java.util.Collections.frequency(words, "男") == 1 && java.util.Collections.frequency(words, "女") == 1);
        assertEquals(java.util.List.of("男"), texts((android.view.View) gender.maleRadio.getParent()));
        assertEquals(java.util.List.of("女"), texts((android.view.View) gender.femaleRadio.getParent()));
    }

    /** 个人信息 › 邮箱, a new address, 下一步: on 填写验证码, 重新获取验证码 › 发送验证码 sends the address a second code. */
    @Test
    public void aSecondCodeIsSentFromTheCodeScreen() {
        UserLogin.doctorWang();
        UserInfoActivity profile = profile(MyTab.open(), "王医生");
        UserEmailEditActivity edit = MyTab.tapTo(profile, "邮箱", UserEmailEditActivity.class);
        edit.emailEdit.setText("wang2@clinic-portal.example");
        MyTab.tap(edit, "下一步");
        UserEmailCodeFillActivity fill = startNext(UserEmailCodeFillActivity.class);
        // The store counts the codes sent to each address under the key sms. plus the address; 下一步
        // has already sent one.
        assertEquals(1, (int) server.store().counters.get("sms.wang2@clinic-portal.example"));
        MyTab.tap(fill, "重新获取验证码");
        GiftSteps.tapInDialog("发送验证码");
        // After 重新获取验证码 and the dialog's 发送验证码, the count for the same address reaches 2.
        waitUntil(() -> server.store().counters.get("sms.wang2@clinic-portal.example") == 2);
    }
}

/*
 * Runs the certification flows for students and doctors under Robolectric against the test server.
 * loginDoctorLi signs in a seeded uncertified user through the password form, certifyFromMyTab
 * opens the certify screen from 我的, and each test taps through the info form, the photo sheet and
 * the result page. Gallery is a content provider registered under the media authority; it answers
 * every query with one row holding Gallery.path, so a picked image becomes a real file. Nested
 * pickers are driven by building each started activity from its intent and handing its result back
 * with receiveResult, deepest first. Outcomes are checked on screen and through UserApi's certify
 * status and user info.
 */
package cn.dorvebex.android.account.certify;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.R;
import cn.dorvebex.android.account.activity.AccountLoginActivity;
import cn.dorvebex.android.account.activity.UserInfoActivity;
import cn.dorvebex.android.account.activity.userinfo.UserMobileCodeFillActivity;
import cn.dorvebex.android.account.activity.userinfo.UserMobileEditActivity;
import cn.dorvebex.android.activity.MainTabActivity;
import cn.dorvebex.android.activity.MyTab;
import cn.dorvebex.android.activity.Shown;
import cn.dorvebex.android.activity.UserLogin;
import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.gift.GiftSteps;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Real-name certification as a student or a doctor, from the 我的 tab of the uncertified doctor_li (and of doctor_wang,
 * certifying again): info, licence photo, result; the profile keeps the form's hospital and title.
 */
public class UserCertifyTest extends AppTestBase {

    /** The gallery: answers a picked image's file path as the DATA column. */
    public static class Gallery extends ContentProvider {
        /**
         * Static, so it is shared with every query and stays set between picks; set it before
         * answering a pick so that the row names the intended file.
         */
        public static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String s, String[] a, String o) {
            // The cursor takes whatever columns the caller asks for but gets a row of one value,
            // so a query for more than one column makes addRow throw; the URI, selection and sort
            // are ignored.
            MatrixCursor c = new MatrixCursor(columns);
            c.addRow(new Object[]{path});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is reported as a JPEG image.
            return "image/jpeg";
        }

        /**
         * Writes are refused: insert returns null, and delete and update report zero rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues v) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /** Logs in doctor_li through the password form (the login then opens the profile completion, as for a first login). */
    public static void loginDoctorLi() {
        // The login_type extra opens the login screen in password mode, which the phone and
        // password boxes below belong to.
        Intent intent = new Intent(app(), AccountLoginActivity.class).putExtra("login_type", "password");
        AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.phone)).setText("doctor_li");
        ((EditText) login.findViewById(R.id.password)).setText("Li2024");
        touch(login.findViewById(R.id.agreement_check));
        touch(login.findViewById(R.id.btn_password_login));
        // Login counts as done once a non-empty user_token is stored in user prefs; later UserApi
        // calls in these tests read that token.
        waitUntil(() -> !PrefsHolder.userPrefs.getString("user_token", "").isEmpty());
    }

    /** 我的 › 身份认证 (showing the user's status); a certified user is asked 是否重新认证？ and says 确定. */
    private static UserCertifyActivity certifyFromMyTab(String status) {
        // Clears earlier starts so that startNext below finds the certify screen rather than a
        // leftover.
        shadowOf(app()).clearNextStartedActivities();
        MainTabActivity main = MyTab.open();
        // Waiting for the given status text confirms 我的 has loaded the account; only 已认证 brings up
        // the re-certify dialog, which is answered with 确定.
        waitUntil(() -> texts(main.getWindow().getDecorView()).contains(status));
        MyTab.tap(main, "身份认证");
        if (status.equals("已认证")) {
            GiftSteps.tapInDialog("确定");
        }
        UserCertifyActivity certify = startNext(UserCertifyActivity.class);
        // The certify screen loads first; taps are made only after its progress view has stopped
        // showing.
        waitUntil(() -> certify.findViewById(R.id.progress).getVisibility() != View.VISIBLE);
        return certify;
    }

    private static StudentLicenceEditActivity studentLicence() {
        loginDoctorLi();
        MyTab.tap(certifyFromMyTab("未认证"), "医学生认证");
        StudentCertifyUserInfoEditActivity info = startNext(StudentCertifyUserInfoEditActivity.class);
        // Both the school and the e-mail must be filled from the profile before 提交, or the form
        // would be sent half loaded.
        waitUntil(() -> "北京大学医学部".equals(info.tvSchool.getText().toString()) && ((TextView) info.findViewById(R.id.tv_email)).length() > 0);
        touch(info.btnSubmit);
        // Submitting starts the licence page after a server reply, so the test waits for a pending
        // start before reading it.
        waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        return startNext(StudentLicenceEditActivity.class);
    }

    /** Picks a photo in the gallery that the screen opens (open taps through to it); returns the photo's path. */
    private static String pickPhoto(Activity screen, Runnable open) throws Exception {
        // Writes a four-byte temporary file to stand for the photo; only its path is compared
        // here.
        File photo = File.createTempFile("licence", ".jpg");
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        Gallery.path = photo.getPath();
        // Registers Gallery under the media authority and grants storage reading, so the screen
        // can resolve the picked URI to the file.
        Robolectric.setupContentProvider(Gallery.class, "media");
        shadowOf(app()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        open.run();
        // open must have led to an activity started for a result; its intent is answered with a
        // media URI, which Gallery resolves to the temporary file.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        // Drops the pick and anything else started so far, so the caller's next startNext sees
        // only later screens.
        shadowOf(app()).clearNextStartedActivities();
        return photo.getPath();
    }

    /** Taps the first row on this level of the hospital picker, the rest on the levels that each tap opens, and hands each pick back. */
    private static void pickHospital(Activity level, String... rows) {
        // Waits for this level's list to load before tapping its row.
        waitUntil(() -> texts(level.getWindow().getDecorView()).contains(rows[0]));
        MyTab.tap(level, rows[0]);
        // Each row after the first belongs to the level opened by the tap. That level is built
        // from its intent, filled by recursion with the remaining rows, and its result is then
        // passed back, so results travel up from the deepest level. With five rows there are five
        // levels, and the tap on the last row is not followed further.
        if (rows.length > 1) {
            Intent started = shadowOf(level).getNextStartedActivityForResult().intent;
            SelectActivity next = Robolectric.buildActivity(SelectActivity.class, started).setup().get();
            pickHospital(next, java.util.Arrays.copyOfRange(rows, 1, rows.length));
            shadowOf(level).receiveResult(started, shadowOf(next).getResultCode(), shadowOf(next).getResultIntent());
        }
    }

    @Test
    public void studentCertificationIsKeptForReview() throws Exception {
        StudentLicenceEditActivity licence = studentLicence();
        String photo = pickPhoto(licence, () -> {
            touch(licence.findViewById(R.id.photo_one));
            touch(licence.dialog.findViewById(R.id.choose_photo));
        });
        // The licence screen stores the picked file's path as photoOnePath.
        assertTrue(photo.equals(licence.photoOnePath));

        touch(licence.findViewById(R.id.btn_edit_submit));
        waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        startNext(UserCertifySuccessActivity.class);
        // The same user's status reads "N" in noLicencePhotoIsNotSubmitted and must read "W" after
        // a submission with a photo.
        assertTrue(UserApi.getCertifyStatus(2).contains("\"W\""));
    }

    @Test
    public void doctorCertificationWithALicenceIsKeptForReview() throws Exception {
        // Seeds a hospital and a title on the server, with the token that login stored, so the
        // form opens with them already filled.
        HashMap<String, Object> hospital = new HashMap<>(java.util.Map.of("company1", "11", "company2", "1101",
                "company3", "110101", "company4", "11010101", "title", "医师", "title2", "住院医师"));
        loginDoctorLi();
        hospital.put("token", PrefsHolder.userPrefs.getString("user_token", ""));
        UserApi.editUser(hospital, null);
        MyTab.tap(certifyFromMyTab("未认证"), "医生认证");
        DoctorCertifyUserInfoEditActivity info = startNext(DoctorCertifyUserInfoEditActivity.class);
        waitUntil(() -> texts(info.getWindow().getDecorView()).containsAll(java.util.List.of("北京协和医院", "住院医师")));
        // the hospital row opens the hospital picker at the provinces: province, city, district, kind, hospital
        touch(info.companyView);
        Intent opened = shadowOf(info).getNextStartedActivityForResult().intent;
        CompanySelectActivity picker = Robolectric.buildActivity(CompanySelectActivity.class, opened).setup().get();
        // The picker opens at the provinces; waiting for one of them confirms the list has loaded
        // before pickHospital runs.
        waitUntil(() -> texts(picker.getWindow().getDecorView()).contains("上海市"));
        pickHospital(picker, "北京市", "北京市", "西城区", "综合医院", "北京大学第一医院");
        // Runs after pickHospital has handed every inner level's result up, so the picker's own
        // result carries the final hospital to the form.
        shadowOf(info).receiveResult(opened, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTrue(texts(info.getWindow().getDecorView()).contains("北京大学第一医院"));
        // the title row (职称) opens the titles, 医师 then 主治医师, which hand the form back with it
        shadowOf(app()).clearNextStartedActivities();
        MyTab.tap(info, "住院医师");
        SelectActivity titles = startNext(SelectActivity.class);
        MyTab.tap(titles, "医师");
        MyTab.tap(startNext(SelectActivity.class), "主治医师");
        DoctorCertifyUserInfoEditActivity form = startNext(DoctorCertifyUserInfoEditActivity.class);
        waitUntil(() -> texts(form.getWindow().getDecorView()).containsAll(java.util.List.of("北京大学第一医院", "主治医师")));
        touch(form.findViewById(R.id.btn_commit_certify));
        // Commit starts the licence page only after a server reply; waiting for a pending start
        // avoids reading too early.
        waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        DoctorOccupationLicenceEditActivity licence = startNext(DoctorOccupationLicenceEditActivity.class);
        // Selects the first qualification block before its photo is picked.
        touch(licence.findViewById(R.id.qualification_ll1));
        pickPhoto(licence, () -> {
            touch(licence.findViewById(R.id.certification_template_img_card7));
            touch(licence.pickerDialog.findViewById(R.id.textview_select_from_gallery));
        });

        touch(licence.findViewById(R.id.btn_submit));
        waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        startNext(UserCertifySuccessActivity.class);
        // The doctor submission must leave the same "W" status as the student one.
        assertTrue(UserApi.getCertifyStatus(2).contains("\"W\""));
        // my profile (我的 › 个人信息) keeps the hospital and the title that the form sent
        shadowOf(app()).clearNextStartedActivities();
        // A fresh 个人信息 must show the hospital and title sent by the certify form, so the form also
        // updated the profile.
        UserInfoActivity profile = MyTab.tapTo(MyTab.open(), "个人信息 >", UserInfoActivity.class);
        waitUntil(() -> texts(profile.getWindow().getDecorView()).containsAll(java.util.List.of("北京大学第一医院", "主治医师")));
    }

    @Test
    public void doctorFormSaysEachRowAndPicksAShanghaiHospital() throws Exception {
        loginDoctorLi();
        UserApi.editUser(new HashMap<>(java.util.Map.of("token", PrefsHolder.userPrefs.getString("user_token", ""), "email", "", "mobile", "")), null);
        MyTab.tap(certifyFromMyTab("未认证"), "医生认证");
        DoctorCertifyUserInfoEditActivity info = startNext(DoctorCertifyUserInfoEditActivity.class);
        waitUntil(() -> texts(info.getWindow().getDecorView()).contains("李娜"));
        assertTrue(texts(info.getWindow().getDecorView()).containsAll(java.util.List.of("姓名", "单位", "专业", "职称", "邮箱", "手机号")));
        // no unit yet: the 单位 box shows its hint, and a tap on it opens the picker
        assertTrue(info.companyView.length() == 0 && info.companyView.isShown() && "点击选择单位".equals(String.valueOf(info.companyView.getHint())));
        // each box says in its hint what it takes, in the field's outline; the e-mail and mobile boxes, bound to nothing, show theirs
        java.util.Map.of(R.id.realName, "请输入真实姓名", R.id.specialty, "点击选择专业", R.id.areas, "点击选择擅长领域",
                R.id.email, "请输入邮箱", R.id.mobile, "请输入手机号").forEach((id, hint) -> {
            TextView box = info.findViewById(id);
            // Each box must show its own hint, have a background for its outline, and be visible.
            assertTrue(hint, hint.equals(String.valueOf(box.getHint())) && box.getBackground() != null && box.isShown());
        });
        assertTrue(((TextView) info.findViewById(R.id.email)).length() == 0 && ((TextView) info.findViewById(R.id.mobile)).length() == 0);
        touch(info.companyView);
        Intent opened = shadowOf(info).getNextStartedActivityForResult().intent;
        CompanySelectActivity picker = Robolectric.buildActivity(CompanySelectActivity.class, opened).setup().get();
        // The same five levels as the Beijing case: province, city, district, kind and hospital.
        pickHospital(picker, "上海市", "上海市", "黄浦区", "综合医院", "上海交通大学医学院附属瑞金医院");
        shadowOf(info).receiveResult(opened, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTrue(texts(info.getWindow().getDecorView()).contains("上海交通大学医学院附属瑞金医院"));
    }

    @Test
    public void doctorWangCertifiesAgainWithHisTitleThroughThePhotoSheet() {
        UserLogin.doctorWang();
        MyTab.tap(certifyFromMyTab("已认证"), "医生认证");
        DoctorCertifyUserInfoEditActivity info = startNext(DoctorCertifyUserInfoEditActivity.class);
        waitUntil(() -> texts(info.getWindow().getDecorView()).containsAll(java.util.List.of("北京协和医院", "主治医师")));
        MyTab.tap(info, "提交");
        waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        DoctorOccupationLicenceEditActivity licence = startNext(DoctorOccupationLicenceEditActivity.class);
        TextView number = licence.findViewById(R.id.hospital_certify_name_number); // the practice-number box says what it takes
        assertTrue(number.isShown() && number.length() == 0 && "执业证编号".equals(String.valueOf(number.getHint())));
        // Grants storage and camera permissions first, so the camera and gallery choices can start
        // their activities.
        shadowOf(app()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE");
        shadowOf(app()).clearNextStartedActivities();
        // a photo slot opens the sheet: 取消 closes it, 拍照 opens the camera, 从相册选择 the gallery
        MyTab.tap(licence, "上传证件照片");
        // 取消 must close the sheet.
        GiftSteps.tapInDialog("取消");
        assertFalse(licence.pickerDialog.isShowing());
        MyTab.tap(licence, "上传证件照片");
        GiftSteps.tapInDialog("拍照");
        // Each later choice is checked by the action of the activity it starts for a result: image
        // capture for 拍照, pick for 从相册选择.
        assertTrue(MediaStore.ACTION_IMAGE_CAPTURE.equals(shadowOf(licence).getNextStartedActivityForResult().intent.getAction()));
        MyTab.tap(licence, "上传证件照片");
        GiftSteps.tapInDialog("从相册选择");
        assertTrue(Intent.ACTION_PICK.equals(shadowOf(licence).getNextStartedActivityForResult().intent.getAction()));
        // The sheet is closed after a choice too, not only after 取消.
        assertFalse(licence.pickerDialog.isShowing());
    }

    /**
     * The result page's step 3 opens the licence page with no check result: both blocks show, and 提交认证 with a photo
     * sends it. (Its name runs it after doctorWang's, whose camera needs the photo directory that the first test to
     * open the licence page fixes.)
     */
    @Test
    public void stepThreeOfTheResultPageSubmitsALicence() throws Exception {
        UserLogin.doctorWang();
        MyTab.tap(certifyFromMyTab("已认证"), "医生认证");
        DoctorCertifyUserInfoEditActivity info = startNext(DoctorCertifyUserInfoEditActivity.class);
        waitUntil(() -> texts(info.getWindow().getDecorView()).containsAll(java.util.List.of("北京协和医院", "主治医师")));
        MyTab.tap(info, "提交");
        DoctorOccupationLicenceEditActivity licence = startNext(DoctorOccupationLicenceEditActivity.class);
        touch(licence.findViewById(R.id.qualification_ll1));
        pickPhoto(licence, () -> {
            touch(licence.findViewById(R.id.certification_template_img_card7));
            touch(licence.pickerDialog.findViewById(R.id.textview_select_from_gallery));
        });
        MyTab.tap(licence, "提交认证");
        UserCertifySuccessActivity result = startNext(UserCertifySuccessActivity.class);

        // Step three on the result page reopens the licence page for a second submission.
        touch(result.findViewById(R.id.step_three_icon));
        DoctorOccupationLicenceEditActivity again = startNext(DoctorOccupationLicenceEditActivity.class);
        pickPhoto(again, () -> {
            // This time the photo goes in through the card button instead of the template slot
            // used on the first page.
            touch(again.findViewById(R.id.hospital_certify_btn_select_card));
            touch(again.pickerDialog.findViewById(R.id.textview_select_from_gallery));
        });
        MyTab.tap(again, "提交认证");
        // the stand-in took it (it refuses a certification without a photo): the result page shows again
        startNext(UserCertifySuccessActivity.class);
        // A successful submission finishes the licence page as the result page starts.
        assertTrue(again.isFinishing());
        // it sent no job type: the one he has (user/info, as the app reads it) stays the doctor's
        assertTrue(UserApi.getUserInfo(null, "1").contains("\"job_type\":\"doctor\""));
    }

    /** From step 3 (no check result) the practice block's only photo (slot 3) can be removed again. */
    @Test
    public void stepThreeRemovesThePracticePhoto() throws Exception {
        UserLogin.doctorWang();
        MyTab.tap(certifyFromMyTab("已认证"), "医生认证");
        DoctorCertifyUserInfoEditActivity info = startNext(DoctorCertifyUserInfoEditActivity.class);
        waitUntil(() -> texts(info.getWindow().getDecorView()).containsAll(java.util.List.of("北京协和医院", "主治医师")));
        MyTab.tap(info, "提交");
        DoctorOccupationLicenceEditActivity licence = startNext(DoctorOccupationLicenceEditActivity.class);
        pickPhoto(licence, () -> {
            touch(licence.findViewById(R.id.certification_template_img_card7));
            touch(licence.pickerDialog.findViewById(R.id.textview_select_from_gallery));
        });
        MyTab.tap(licence, "提交认证");
        touch(startNext(UserCertifySuccessActivity.class).findViewById(R.id.step_three_icon));
        DoctorOccupationLicenceEditActivity again = startNext(DoctorOccupationLicenceEditActivity.class);
        // Opens the second qualification block, whose only photo slot is image 3.
        touch(again.findViewById(R.id.qualification_ll2));
        pickPhoto(again, () -> {
            touch(again.photoImage3);
            touch(again.pickerDialog.findViewById(R.id.textview_select_from_gallery));
            // Replaces the four-byte file with a real 8 x 8 JPEG inside open, before the pick is
            // answered, so the screen can decode and show it.
            try (java.io.OutputStream out = new java.io.FileOutputStream(Gallery.path)) { // a photo that decodes
                android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        });
        // Removal is checked through photoPath1 being null and the delete button no longer
        // showing.
        touch(again.deleteButton3);
        assertTrue(again.photoPath1 == null && !again.deleteButton3.isShown());
    }

    /** doctor_li, with no mobile bound, binds hers from the student form's mobile row: 提交 then goes on to the licence page. */
    @Test
    public void aStudentBindsHerMobileOnTheFormAndGoesOn() throws Exception {
        loginDoctorLi();
        UserApi.editUser(new HashMap<>(java.util.Map.of("token", PrefsHolder.userPrefs.getString("user_token", ""), "mobile", "")), null);
        MyTab.tap(certifyFromMyTab("未认证"), "医学生认证");
        StudentCertifyUserInfoEditActivity info = startNext(StudentCertifyUserInfoEditActivity.class);
        waitUntil(() -> "北京大学医学部".equals(info.tvSchool.getText().toString()) && ((TextView) info.findViewById(R.id.tv_email)).length() > 0);
        touch(info.findViewById(R.id.tv_mobile));
        UserMobileEditActivity bind = startNext(UserMobileEditActivity.class);
        ((EditText) bind.findViewById(R.id.mobile_edit)).setText("13900139000");
        GiftSteps.tap(bind, "下一步");
        UserMobileCodeFillActivity fill = startNext(UserMobileCodeFillActivity.class);
        // 下一步 has the server issue a code for the new number; the test reads it back from the
        // store.
        waitUntil(() -> server.store().smsCodes.containsKey("13900139000"));
        ((EditText) fill.findViewById(R.id.code_input)).setText(server.store().smsCodes.get("13900139000"));
        GiftSteps.tap(fill, "提交");
        waitUntil(fill::isFinishing);
        // Results go back by hand: code screen to mobile screen, then mobile screen to the form,
        // so the form holds the bound mobile before 提交.
        shadowOf(bind).receiveResult(fill.getIntent(), shadowOf(fill).getResultCode(), shadowOf(fill).getResultIntent());
        shadowOf(info).receiveResult(bind.getIntent(), shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
        touch(info.btnSubmit);
        waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        startNext(StudentLicenceEditActivity.class);
    }

    @Test
    public void noLicencePhotoIsNotSubmitted() throws Exception {
        StudentLicenceEditActivity licence = studentLicence();
        // Submitting without picking any photo must show 信息不完整, keep the page open and leave the
        // status at "N".
        touch(licence.findViewById(R.id.btn_edit_submit));
        assertTrue(Shown.message("信息不完整"));
        assertFalse(licence.isFinishing());
        assertTrue(UserApi.getCertifyStatus(2).contains("\"N\""));
    }
}

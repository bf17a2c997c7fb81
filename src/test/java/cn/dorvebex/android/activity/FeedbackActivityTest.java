/*
 * Drives the feedback screen opened from 我的 along three paths: a complete submission counted by
 * the server, an album picture that arrives only as a content URI, and an empty submission that
 * must be refused. Each test taps shown words through MyTab, lets background work finish with
 * waitUntil, and reads the outcome from Shown messages, screen state and the counters in
 * server.store().
 */
package cn.dorvebex.android.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.R;
import cn.dorvebex.android.account.certify.UserCertifyTest;
import cn.dorvebex.android.caseCommunication.activity.CaseCommunicationTest;
import cn.dorvebex.android.gift.GiftSteps;

import java.io.FileInputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** Sending feedback: a type, the text, and the server keeps it. */
public class FeedbackActivityTest extends AppTestBase {

    @Test
    public void feedbackOfTheChosenTypeReachesTheServer() {
        UserLogin.doctorWang();
        FeedbackActivity feedback = MyTab.tapTo(MyTab.open(), "意见反馈", FeedbackActivity.class);
        // The count checked at the end is kept under a key named after the chosen type, so
        // choosing another type button moves the count from "feedback.内容问题" to another key.
        touch(feedback.findViewById(R.id.rb_feedback_content));
        ((EditText) feedback.findViewById(R.id.edittext_content_xml)).setText("指南详情页打开很慢");
        ((EditText) feedback.findViewById(R.id.edittext_phone_xml)).setText("13800138000");
        // a picture slot asks where the picture comes from; 取消 closes the question
        MyTab.tap(feedback, "添加图片");
        android.view.View sheet = GiftSteps.dialogSaying("取消");
        assertTrue(texts(sheet).toString(), texts(sheet).containsAll(java.util.List.of("拍照", "从相册选择", "取消")));
        GiftSteps.tapInDialog("取消");
        // Reading pickerDialog directly shows that 取消 dismissed the sheet rather than leaving it
        // open behind the screen.
        assertFalse(feedback.pickerDialog.isShowing());
        MyTab.tap(feedback, "提交");
        // Sending is asynchronous, and the screen only finishes once the server has answered, so
        // the toast is checked after this wait.
        waitUntil(feedback::isFinishing);
        assertTrue(Shown.message("提交成功"));
        // getOrDefault with 0 makes a missing key fail the assertion rather than throw while
        // unboxing null.
        assertTrue(server.store().counters.getOrDefault("feedback.内容问题", 0) == 1);
    }

    /** 添加图片 › 从相册选择 a picture that the album app hands over with no file path: the first slot shows it, the next opens. */
    @Test
    public void anAlbumPictureWithoutAFilePathIsAttached() throws Exception {
        FeedbackActivity feedback = MyTab.tapTo(MyTab.open(), "意见反馈", FeedbackActivity.class);
        ImageView slot = feedback.findViewById(R.id.pictureView1);
        Drawable placeholder = slot.getDrawable();
        // A null path makes the album hand over no file path, so the picture can only be read
        // through the stream registered for the URI below.
        UserCertifyTest.Gallery.path = null;
        Robolectric.setupContentProvider(UserCertifyTest.Gallery.class, "media");
        Uri picked = Uri.parse("content://media/external/images/media/1");
        shadowOf(app().getContentResolver()).registerInputStream(picked,
                new FileInputStream(CaseCommunicationTest.picture()));
        // With the storage permission already granted, 从相册选择 goes straight to the picker instead
        // of asking for permission.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MyTab.tap(feedback, "添加图片");
        GiftSteps.tapInDialog("从相册选择");
        ShadowActivity s = shadowOf(feedback);
        // Returns RESULT_OK with the content URI on the picker's own intent, as the album app
        // would.
        s.receiveResult(s.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The placeholder was captured before picking, so a changed drawable means the slot now
        // shows the picture.
        assertTrue(slot.getDrawable() != placeholder);
        assertTrue(feedback.findViewById(R.id.pictureView2).isEnabled());
    }

    @Test
    public void emptyFeedbackIsNotSent() {
        FeedbackActivity feedback = MyTab.tapTo(MyTab.open(), "意见反馈", FeedbackActivity.class);
        MyTab.tap(feedback, "提交");
        assertTrue(Shown.message("请输入反馈内容"));
        assertFalse(feedback.isFinishing());
        // With no count under this key, the empty text was refused before any request reached the
        // server.
        assertNull(server.store().counters.get("feedback.软件问题"));
    }
}

package cn.dorvebex.android.caseCommunication.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static cn.dorvebex.android.gift.GiftSteps.tap;

import android.app.Activity;
import android.content.Intent;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.activity.UserLogin;
import cn.dorvebex.android.common.util.LinkRouter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** 病例交流: the case list by branch, a case with its replies, replying, search, my cases, a topic circle. */
@org.robolectric.annotation.Config(qualifiers = "h2000dp")
public class CaseCommunicationTest extends AppTestBase {

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static boolean shows(Activity a, String text) {
        return texts(a.getWindow().getDecorView()).stream().anyMatch(t -> t.contains(text));
    }

    @Test
    public void theCaseLinkOpensTheListWithTheServersCases() {
        UserLogin.doctorWang();
        Intent link = LinkRouter.buildIntent(app(), "list", "bljl", null, null, null);
        assertEquals(CaseCommunicationActivity.class.getName(), link.getComponent().getClassName());
        CaseCommunicationActivity list = open(CaseCommunicationActivity.class, link);
        waitUntil(() -> shows(list, "急性前壁心肌梗死合并心源性休克一例"));
        // a case of the list (below the pinned one) opens that case; the search button opens the case search
        android.widget.ListView cases = list.findViewById(cn.dorvebex.android.R.id.lv_case);
        cases.performItemClick(null, cases.getHeaderViewsCount() + 2, 0);
        CaseDetailActivity detail = startNext(CaseDetailActivity.class);
        waitUntil(() -> shows(detail, "房颤患者抗凝药物如何选择？"));
        list.findViewById(cn.dorvebex.android.R.id.search_button_2).performClick();
        startNext(CaseSearchActivity.class);
    }

    @Test
    public void aCaseLinkShowsTheCaseWithItsReplies() {
        UserLogin.doctorWang();
        CaseDetailActivity detail = open(CaseDetailActivity.class, LinkRouter.buildIntent(app(), "detail", "bljl", null, "1", null));
        waitUntil(() -> shows(detail, "急性前壁心肌梗死合并心源性休克一例") && shows(detail, "建议尽早行急诊PCI"));
        // the author's name opens their page by the author's numeric user id (doctor_li, 2)
        org.robolectric.Shadows.shadowOf(app()).clearNextStartedActivities();
        detail.findViewById(cn.dorvebex.android.R.id.author_layout).performClick();
        Intent author = org.robolectric.Shadows.shadowOf(app()).getNextStartedActivity();
        assertEquals(OtherInfoActivity.class.getName(), author.getComponent().getClassName());
        assertEquals(2L, author.getLongExtra("userid", 0));
    }

    @Test
    public void aMissingCaseShowsTheServersMessage() {
        UserLogin.doctorWang();
        CaseDetailActivity detail = open(CaseDetailActivity.class, LinkRouter.buildIntent(app(), "detail", "bljl", null, "999", null));
        // the server's err_msg hides the detail
        waitUntil(() -> detail.commentListView.getVisibility() == android.view.View.GONE);
    }

    @Test
    public void aReplyIsPostedAndListedUnderTheCase() throws Exception {
        UserLogin.doctorWang();
        PostCommentActivity post = open(PostCommentActivity.class, new Intent(app(), PostCommentActivity.class)
                .putExtra("user_id", 1).putExtra("qa_id", 2));
        post.editor.getCurrentFocusEdit().setText("可选阿哌沙班减量");
        post.submitComment();
        waitUntil(post::isFinishing);
        String replies = cn.dorvebex.android.api.CommunityApi.getReplyList(1, 2, "all", "desc", 1, 20);
        assertTrue(replies, replies.contains("可选阿哌沙班减量"));
    }

    @Test
    public void anEmptyReplyIsRefusedByTheServer() throws Exception {
        UserLogin.doctorWang();
        String answer = cn.dorvebex.android.api.CommunityApi.addReply(1, 2, "<p> </p>");
        assertTrue(answer, answer.contains("回复内容不能为空"));
    }

    @Test
    public void aSearchListsTheMatchingCases() {
        UserLogin.doctorWang();
        CaseSearchResultActivity result = open(CaseSearchResultActivity.class, new Intent(app(), CaseSearchResultActivity.class)
                .putExtra("keyword", "房颤").putExtra("user_id", 1));
        waitUntil(() -> shows(result, "房颤患者抗凝药物如何选择？"));
        assertTrue(!shows(result, "青年卒中病因筛查一例"));
    }

    @Test
    public void myCasesListTheCasesIPublished() {
        UserLogin.doctorWang();
        MyCaseActivity mine = open(MyCaseActivity.class, new Intent(app(), MyCaseActivity.class)
                .putExtra("user_id", 1).putExtra("now_user_id", 1));
        waitUntil(() -> shows(mine, "肺腺癌EGFR突变靶向治疗后耐药"));
    }

    @Test
    public void aTopicCircleShowsItsCases() {
        UserLogin.doctorWang();
        TopicCircleDetailActivity circle = open(TopicCircleDetailActivity.class, new Intent(app(), TopicCircleDetailActivity.class)
                .putExtra("user_id", 1).putExtra("circle_id", 2));
        waitUntil(() -> shows(circle, "神经病例圈") && shows(circle, "青年卒中病因筛查一例"));
    }

    @Test
    public void publishingNeedsACompleteProfile() throws Exception {
        // doctor_li's profile is incomplete (seed.properties): the server refuses his case
        String answer = cn.dorvebex.android.api.CommunityApi.addQuestion(2, 1, 0, 1, "标题", "<p>内容</p>", new org.json.JSONArray());
        assertTrue(answer, answer.contains("信息完善"));
        String allowed = cn.dorvebex.android.api.CommunityApi.addQuestion(1, 1, 0, 1, "冠脉痉挛一例", "<p>内容</p>", new org.json.JSONArray());
        assertTrue(allowed, new org.json.JSONObject(allowed).optString("err_msg").isEmpty());
    }

    @Test
    public void anUploadedPictureIsServedBack() throws Exception {
        java.io.File f = java.io.File.createTempFile("case", ".jpg");
        byte[] bytes = {(byte) 0xff, (byte) 0xd8, 1, 2, 3};
        java.nio.file.Files.write(f.toPath(), bytes);
        String answer = cn.dorvebex.android.api.CommunityApi.uploadPic(1, f.getPath(), "app_qa");
        String url = new org.json.JSONObject(answer).getString("data");
        try (java.io.InputStream in = new java.net.URL(cn.dorvebex.android.common.util.HttpUtil.serverUrl(url)).openStream()) {
            assertTrue(java.util.Arrays.equals(bytes, in.readAllBytes()));
        }
    }

    @Test
    public void anotherDoctorIsFollowedAndBlacklisted() throws Exception {
        String token = UserLogin.doctorWang();
        cn.dorvebex.android.model.UserInfo doctor = new cn.dorvebex.android.model.UserInfo();
        doctor.userId = 2;
        doctor.nick = "李医生";
        OtherInfoActivity profile = open(OtherInfoActivity.class, new Intent(app(), OtherInfoActivity.class)
                .putExtra("user_info", doctor));
        waitUntil(() -> shows(profile, "李医生") && profile.followButton.isEnabled());
        profile.followButton.performClick();
        waitUntil(() -> profile.isFollowing);
        assertTrue(cn.dorvebex.android.api.UserApi.checkFollowed(token, 2, 1).contains("\"Y\""));
        // the blacklist item lives in the more menu: open it, then confirm as its dialog does
        profile.showMoreMenu();
        profile.blacklistTask = profile.new BlacklistTask("add");
        profile.blacklistTask.execute();
        waitUntil(() -> profile.userInfo.blocked);
        assertTrue(cn.dorvebex.android.api.BlacklistApi.getBlacklist(token, 2L, "user", 0L, 5).contains("\"resource_id\":2"));
    }

    @Test
    public void aFollowersPageOpensFromTheFansList() {
        UserLogin.doctorWang();
        CaseCommunicationActivity list = open(CaseCommunicationActivity.class, new Intent(app(), CaseCommunicationActivity.class));
        waitUntil(() -> shows(list, "急性前壁心肌梗死合并心源性休克一例"));
        tap(list, "李医生"); // a case's author
        OtherInfoActivity author = startNext(OtherInfoActivity.class);
        waitUntil(() -> shows(author, "李医生") && author.followButton.isEnabled());
        author.followButton.performClick();
        waitUntil(() -> author.isFollowing);
        tap(author, "粉丝");
        cn.dorvebex.android.account.activity.UserFriendListActivity fans = startNext(cn.dorvebex.android.account.activity.UserFriendListActivity.class);
        waitUntil(() -> shows(fans, "王医生"));
        tap(fans, "王医生");
        cn.dorvebex.android.account.activity.AccountHomeOtherActivity follower = startNext(cn.dorvebex.android.account.activity.AccountHomeOtherActivity.class);
        waitUntil(() -> shows(follower, "王医生"));
    }

    @Test
    public void aPublishedCaseIsFoundBySearch() throws Exception {
        UserLogin.doctorWang();
        org.robolectric.Shadows.shadowOf(app()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // the list's publish button asks what to publish: 病例分享
        CaseCommunicationActivity list = open(CaseCommunicationActivity.class, new Intent(app(), CaseCommunicationActivity.class));
        waitUntil(() -> shows(list, "急性前壁心肌梗死合并心源性休克一例"));
        tap(list, "发布病例");
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "病例分享");
        ReleaseActivity release = startNext(ReleaseActivity.class);
        assertEquals(1, release.getIntent().getIntExtra("classify", 0));
        release.titleEditText.setText("自身免疫性脑炎一例");
        release.contentEditor.getCurrentFocusEdit().setText("女，25岁，精神行为异常伴癫痫发作。");
        org.robolectric.shadows.ShadowActivity s = org.robolectric.Shadows.shadowOf(release);
        // the topic circle and the tags are chosen on their screens
        release.circleNameView.performClick();
        TopicCircleActivity circles = startNext(TopicCircleActivity.class);
        waitUntil(() -> shows(circles, "神经病例圈"));
        circles.topicListView.performItemClick(null, 1, 1);
        s.receiveResult(circles.getIntent(), Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(circles).getResultIntent());
        release.findViewById(cn.dorvebex.android.R.id.case_release_add_tag_btn).performClick();
        AddTagActivity tags = startNext(AddTagActivity.class);
        tags.tagEditText.setText("卒");
        tags.tagEditText.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        android.view.ViewGroup found0 = tags.findViewById(cn.dorvebex.android.R.id.recommended_tags);
        waitUntil(() -> found0.getChildCount() == 1);
        found0.getChildAt(0).performClick();
        tags.findViewById(cn.dorvebex.android.R.id.b_confirm).performClick();
        s.receiveResult(tags.getIntent(), Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(tags).getResultIntent());
        // the photo, video and PDF pickers answer as they do
        release.videoButton.performClick();
        s.receiveResult(s.getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("SELECTED_PHOTOS", new java.util.ArrayList<>(java.util.List.of(picture().getPath()))));
        release.photoButton.performClick();
        java.io.File video = java.io.File.createTempFile("echo", ".mp4");
        java.nio.file.Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        s.receiveResult(s.getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(video)));
        release.pdfButton.performClick();
        java.io.File pdf = java.io.File.createTempFile("磁共振", ".pdf");
        java.nio.file.Files.write(pdf.toPath(), "%PDF-1.4".getBytes());
        s.receiveResult(s.getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(pdf)));
        waitUntil(() -> release.contentEditor.c() == 3);
        release.findViewById(cn.dorvebex.android.R.id.tv_title_right).performClick();
        PreviewActivity preview = startNext(PreviewActivity.class);
        waitUntil(() -> shows(preview, "自身免疫性脑炎一例") && shows(preview, pdf.getName()) && shows(preview, "卒中"));
        release.findViewById(cn.dorvebex.android.R.id.tv_title_left).performClick();
        waitUntil(release::isFinishing);
        String found = cn.dorvebex.android.api.CommunityApi.searchList(1, "自身免疫性脑炎", 1, 20);
        assertTrue(found, found.contains("神经病例圈") && found.contains("\"pic_num\":1") && found.contains("卒中\"]") && found.contains("\"video_path\":\"https"));
        int id = new org.json.JSONObject(found).getJSONArray("data").getJSONObject(0).getInt("qa_id");
        // the PDF's Chinese file name reaches the server
        assertTrue(cn.dorvebex.android.api.CommunityApi.getQaDetail(1, id).contains("name=" + java.net.URLEncoder.encode(pdf.getName(), "UTF-8")));
    }

    /** A real JPEG in the phone's storage, as the photo picker hands back. */
    public static java.io.File picture() throws Exception {
        java.io.File f = java.io.File.createTempFile("photo", ".jpg", android.os.Environment.getExternalStorageDirectory());
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    @Test
    public void aReplyCarriesAPicture() throws Exception {
        UserLogin.doctorWang();
        PostCommentActivity post = open(PostCommentActivity.class, new Intent(app(), PostCommentActivity.class)
                .putExtra("user_id", 1).putExtra("qa_id", 2));
        post.editor.getCurrentFocusEdit().setText("附上复查心电图");
        post.pickImageButton.performClick();
        org.robolectric.shadows.ShadowActivity s = org.robolectric.Shadows.shadowOf(post);
        s.receiveResult(s.getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("SELECTED_PHOTOS", new java.util.ArrayList<>(java.util.List.of(picture().getPath()))));
        waitUntil(() -> post.editor.c() == 3);
        post.submitComment();
        waitUntil(post::isFinishing);
        String replies = cn.dorvebex.android.api.CommunityApi.getReplyList(1, 2, "all", "desc", 1, 20);
        assertTrue(replies, replies.contains("附上复查心电图") && replies.contains("community/file?id="));
    }

    @Test
    public void aCaseIsLikedCollectedReportedAndItsAuthorFollowed() throws Exception {
        UserLogin.doctorWang();
        CaseDetailActivity detail = open(CaseDetailActivity.class, LinkRouter.buildIntent(app(), "detail", "bljl", null, "1", null));
        waitUntil(() -> detail.caseDetail != null);
        detail.praiseView.performClick();
        detail.findViewById(cn.dorvebex.android.R.id.detail_share_view).performClick();
        detail.followView.performClick();
        waitUntil(() -> shows(detail, "已收藏") && detail.isFollowing && detail.caseDetail.likeStatus);
        String kept = cn.dorvebex.android.api.CommunityApi.getQaDetail(1, 1);
        assertTrue(kept, kept.contains("\"like_status\":true") && kept.contains("\"collect_status\":true") && kept.contains("\"is_attention\":true"));
        detail.findViewById(cn.dorvebex.android.R.id.more_image).performClick();
        detail.morePopup.getContentView().findViewById(cn.dorvebex.android.R.id.report_option_text).performClick();
        android.app.Dialog report = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.view.ViewGroup) report.findViewById(cn.dorvebex.android.R.id.flowlayout)).getChildAt(1).performClick();
        detail.reportDialog.submitView.performClick();
        // the dialog closes once the server has taken the report
        waitUntil(() -> !report.isShowing());
    }

    @Test
    public void aCasesPdfIsDownloadedAndOpened() throws Exception {
        UserLogin.doctorWang();
        java.io.File f = java.io.File.createTempFile("case", ".pdf");
        java.nio.file.Files.write(f.toPath(), "%PDF-1.4".getBytes());
        String url = new org.json.JSONObject(cn.dorvebex.android.api.CommunityApi.uploadPdf(1, f.getPath(), "app_qa")).getString("data");
        String id = new org.json.JSONObject(cn.dorvebex.android.api.CommunityApi.addQuestion(1, 1, 0, 1, "心衰指南解读",
                "<p>见附件</p><a href=\"" + url + "\">心衰指南.pdf</a>", new org.json.JSONArray())).getString("data");
        CaseDetailActivity detail = open(CaseDetailActivity.class, LinkRouter.buildIntent(app(), "detail", "bljl", null, id, null));
        waitUntil(() -> shows(detail, "心衰指南.pdf"));
        detail.detailHeaderView.getChildAt(detail.detailHeaderView.getChildCount() - 1).performClick();
        Intent download = org.robolectric.Shadows.shadowOf(app()).getNextStartedService();
        Robolectric.buildService(cn.dorvebex.android.group.download.DownLoadService.class, download).create().startCommand(0, 1);
        waitUntil(() -> org.robolectric.Shadows.shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals("心衰指南.pdf", org.robolectric.Shadows.shadowOf(detail).getNextStartedActivity().getStringExtra("file_web_name"));
        assertTrue(new java.io.File(cn.dorvebex.android.common.util.StorageDirs.getDownloadGroupDir(), "心衰指南.pdf").exists());
    }

    @Test
    public void myCaseIsDeletedFromItsMenu() throws Exception {
        UserLogin.doctorWang();
        CaseDetailActivity detail = open(CaseDetailActivity.class, LinkRouter.buildIntent(app(), "detail", "bljl", null, "4", null));
        waitUntil(() -> detail.caseDetail != null);
        detail.findViewById(cn.dorvebex.android.R.id.more_image).performClick();
        detail.morePopup.getContentView().findViewById(cn.dorvebex.android.R.id.delete_option_text).performClick();
        waitUntil(detail::isFinishing);
        assertTrue(cn.dorvebex.android.api.CommunityApi.getQaDetail(1, 4).contains("病例不存在"));
    }

    @Test
    public void aChatRecordCaseOpensAsAWebPage() throws Exception {
        UserLogin.doctorWang();
        CaseDetailActivity detail = open(CaseDetailActivity.class, LinkRouter.buildIntent(app(), "detail", "bljl", null, "5", null));
        waitUntil(() -> detail.caseDetail != null);
        detail.detailHeaderView.findViewById(cn.dorvebex.android.R.id.cover_image_layout).performClick();
        CaseWebViewActivity page = startNext(CaseWebViewActivity.class);
        String url = org.robolectric.Shadows.shadowOf((android.webkit.WebView) page.findViewById(cn.dorvebex.android.R.id.web_view_2)).getLastLoadedUrl();
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("利尿剂抵抗的处理"));
        }
    }
}

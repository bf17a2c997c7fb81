package cn.dorvebex.android.caseCommunication.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.activity.UserLogin;
import cn.dorvebex.android.common.util.LinkRouter;

import org.junit.Test;
import org.robolectric.Robolectric;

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
    }

    @Test
    public void aCaseLinkShowsTheCaseWithItsReplies() {
        UserLogin.doctorWang();
        CaseDetailActivity detail = open(CaseDetailActivity.class, LinkRouter.buildIntent(app(), "detail", "bljl", null, "1", null));
        waitUntil(() -> shows(detail, "急性前壁心肌梗死合并心源性休克一例") && shows(detail, "建议尽早行急诊PCI"));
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
    public void anotherDoctorsProfileCanBeBlacklisted() throws Exception {
        String token = UserLogin.doctorWang();
        cn.dorvebex.android.model.UserInfo doctor = new cn.dorvebex.android.model.UserInfo();
        doctor.userId = 2;
        doctor.nick = "李医生";
        OtherInfoActivity profile = open(OtherInfoActivity.class, new Intent(app(), OtherInfoActivity.class)
                .putExtra("user_info", doctor));
        waitUntil(() -> shows(profile, "李医生"));
        // the blacklist item lives in the more menu: open it, then confirm as its dialog does
        profile.showMoreMenu();
        profile.blacklistTask = profile.new BlacklistTask("add");
        profile.blacklistTask.execute();
        waitUntil(() -> profile.userInfo.blocked);
        assertTrue(cn.dorvebex.android.api.BlacklistApi.getBlacklist(token, 2L, "user", 0L, 5).contains("\"resource_id\":2"));
    }

    @Test
    public void aPublishedCaseIsFoundBySearch() throws Exception {
        UserLogin.doctorWang();
        // as a topic circle's publish button starts it: the circle comes preset
        ReleaseActivity release = open(ReleaseActivity.class, new Intent(app(), ReleaseActivity.class)
                .putExtra("user_id", 1).putExtra("classify", 1).putExtra("branch_id", 2).putExtra("branch_name", "神经病例圈"));
        release.titleEditText.setText("自身免疫性脑炎一例");
        release.contentEditor.getCurrentFocusEdit().setText("女，25岁，精神行为异常伴癫痫发作。");
        release.submitCase();
        waitUntil(release::isFinishing);
        String found = cn.dorvebex.android.api.CommunityApi.searchList(1, "自身免疫性脑炎", 1, 20);
        assertTrue(found, found.contains("自身免疫性脑炎一例") && found.contains("神经病例圈"));
    }
}

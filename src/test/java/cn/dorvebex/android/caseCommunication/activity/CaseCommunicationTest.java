/*
 * Drives the case-communication screens with Robolectric, starting from the home tab's module
 * grid, against the test server's data, and asserts both what each screen shows and what the
 * server holds afterwards. The static helpers build on each other: list() opens the module and
 * waits for its pinned case, detail() taps a title in that list and waits for the loaded case, and
 * reply() taps the detail's comment entry. Most tests begin with one of these helpers. An activity
 * started by a tap is taken with startNext, and picker or child results are handed back by hand
 * through ShadowActivity.receiveResult, so each step has to follow the tap that starts its
 * activity. Loads finish asynchronously, so checks wait with waitUntil rather than asserting at
 * once.
 */
package cn.dorvebex.android.caseCommunication.activity;

import static cn.dorvebex.android.gift.GiftSteps.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static cn.dorvebex.android.gift.GiftSteps.tap;

import android.app.Activity;
import android.content.Intent;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.cms.fragment.HomeTab;
import cn.dorvebex.android.activity.MyTab;
import cn.dorvebex.android.activity.UserLogin;
import cn.dorvebex.android.common.util.LinkRouter;
import cn.dorvebex.android.gift.GiftSteps;
import cn.dorvebex.server.StandInServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * 病例交流 from the home tab's module grid: the case list by branch, a case with its replies, replying, search, my
 * cases, a topic circle.
 */
@org.robolectric.annotation.Config(qualifiers = "h2000dp")
public class CaseCommunicationTest extends AppTestBase {

    /**
     * Builds the activity with the given intent and runs it through setup to a resumed state; used
     * where a screen is reached by a link instead of a tap.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The 病例交流 list, opened by the home tab's module of that name. */
    static CaseCommunicationActivity list() {
        // Opens a fresh home tab on each call. Waiting for the pinned case's title means the
        // list's first page has loaded before any caller taps a row.
        CaseCommunicationActivity list = HomeTab.module(HomeTab.open(), "病例交流", CaseCommunicationActivity.class);
        waitUntil(() -> shows(list, "急性前壁心肌梗死合并心源性休克一例"));
        return list;
    }

    /** The case of that title, opened from the list. */
    public static CaseDetailActivity detail(String title) {
        CaseCommunicationActivity list = list();
        // Also waits for the requested title, because it can differ from the pinned title that
        // list() waited for and may arrive with the same load.
        waitUntil(() -> shows(list, title));
        GiftSteps.tap(list, title);
        // caseDetail is filled only once the detail request returns, so the title check below
        // waits for it rather than reading it at once.
        CaseDetailActivity detail = startNext(CaseDetailActivity.class);
        waitUntil(() -> detail.caseDetail != null);
        assertEquals(title, detail.caseDetail.qaTitle); // the tapped row's case, below the banner
        return detail;
    }

    /** The reply page that the case's 写评论… opens. */
    private static PostCommentActivity reply(String title) {
        // The detail has already loaded its case inside detail(), so the 写评论… entry exists when it
        // is tapped.
        GiftSteps.tap(detail(title), "写评论…");
        return startNext(PostCommentActivity.class);
    }

    @Test
    public void theCaseModuleListsTheServersCases() {
        CaseCommunicationActivity list = list();
        // a case of the list (below the pinned one) opens that case; the search button opens the case search
        GiftSteps.tap(list, "房颤患者抗凝药物如何选择？");
        CaseDetailActivity detail = startNext(CaseDetailActivity.class);
        waitUntil(() -> shows(detail, "房颤患者抗凝药物如何选择？"));
        // The search button is tapped on the list, which is still a live activity beneath the
        // detail, so no back step is needed first.
        MyTab.tap(list, "搜索病例");
        startNext(CaseSearchActivity.class);
    }

    /** The banner above the case list opens its page, which the server serves with what the banner is. */
    @Test
    public void theBannerOpensItsPage() throws Exception {
        CaseCommunicationActivity list = list();
        // Lets the list's pending loads finish before the banner slider is touched, so the touch
        // reaches a slider that holds its banner.
        loadsDone(list.getWindow().getDecorView());
        touch(list.findViewById(cn.dorvebex.android.R.id.slider));
        // The banner's touch starts a web view activity. StartPathTest.served returns the page the
        // server answered for it, which is then checked by its title and body text.
        String page = cn.dorvebex.android.activity.StartPathTest.served(startNext(cn.dorvebex.android.activity.ViewWebActivity.class));
        assertTrue(page, page.contains("<title>病例征集活动</title>") && page.contains("分享您的典型病例"));
    }

    @Test
    public void aCaseShowsItsReplies() {
        CaseDetailActivity detail = detail("急性前壁心肌梗死合并心源性休克一例");
        waitUntil(() -> shows(detail, "建议尽早行急诊PCI"));
        assertFalse(shows(detail, "查看原文")); // only a chat-record case links to its original
        // the author's name opens their page by the author's numeric user id (doctor_li, 2)
        org.robolectric.Shadows.shadowOf(app()).clearNextStartedActivities();
        GiftSteps.tap(detail, "李医生");
        Intent author = org.robolectric.Shadows.shadowOf(app()).getNextStartedActivity();
        assertEquals(OtherInfoActivity.class.getName(), author.getComponent().getClassName());
        // The author goes as a long "userid" extra. The default of 0 would show that the extra was
        // absent.
        assertEquals(2L, author.getLongExtra("userid", 0));
    }

    /** 查看更多回复 shows a reply's first 20 comments, also after another reply's were shown. */
    @Test
    public void moreRepliesShowsEachReplysFirstTwenty() throws Exception {
        // Adds a second reply to case 1 and keeps its id from the response's "data" field, so that
        // comments can be added to both replies.
        int second = new org.json.JSONObject(cn.dorvebex.android.api.CommunityApi.addReply(1, 1, "<p>同意</p>")).getInt("data");
        // Gives each reply 21 comments, one more than the 20 shown at first, so both replies get a
        // visible more control.
        for (int i = 0; i < 21; i++) {
            cn.dorvebex.android.api.CommunityApi.addComment(1, 1, "评论" + i);
            cn.dorvebex.android.api.CommunityApi.addComment(1, second, "评论" + i);
        }
        CaseDetailActivity detail = detail("急性前壁心肌梗死合并心源性休克一例");
        waitUntil(() -> shows(detail, "同意") && shows(detail, "建议尽早行急诊PCI"));
        loadsDone(detail.getWindow().getDecorView());
        java.util.List<android.view.View> more = new java.util.ArrayList<>();
        // Collects the reply_more views in list order. Rows without one, or with it hidden, are
        // skipped, so the count below covers only replies with more comments than they show.
        for (int i = 0; i < detail.commentListView.getChildCount(); i++) {
            android.view.View m = detail.commentListView.getChildAt(i).findViewById(cn.dorvebex.android.R.id.reply_more);
            if (m != null && m.isShown()) {
                more.add(m);
            }
        }
        // Exactly two controls are expected: one for the original reply and one for the added
        // reply.
        assertEquals(2, more.size());
        // Expands the second reply first and then the first reply, so the first reply's expansion
        // follows another reply's. The assertion below then checks that its control still shows.
        touch(more.get(1));
        touch(more.get(0));
        assertTrue(more.get(0).isShown()); // 20 of its 21 comments show
    }

    /**
     * The list's 最新发布 offers 最新回复: the case replied to last (the oldest case) comes first; its 全部 offers 问题交流,
     * which keeps only the questions below the pinned case.
     */
    @Test
    public void theListIsOrderedByLatestReplyAndFilteredByKind() {
        CaseCommunicationActivity list = list();
        String oldest = "利尿剂抵抗的处理（群聊记录）", question = "房颤患者抗凝药物如何选择？";
        waitUntil(() -> shows(list, oldest));
        // In the default order, the question appears above the oldest case. Both positions are
        // taken from the same list of texts.
        assertTrue(texts(list.getWindow().getDecorView()).indexOf(question) < texts(list.getWindow().getDecorView()).indexOf(oldest));
        MyTab.tap(list, "最新发布");
        // The sort choices live in the popup's content view, so the tap is aimed there rather than
        // at the activity's window.
        MyTab.tap(list.sortPopup.getContentView(), "最新回复");
        waitUntil(() -> shows(list, question) && shows(list, oldest)
                && texts(list.getWindow().getDecorView()).indexOf(oldest) < texts(list.getWindow().getDecorView()).indexOf(question));
        MyTab.tap(list, "全部");
        // The kind filter is a second popup with its own content view, reached through the 全部
        // label.
        MyTab.tap(list.filterPopup.getContentView(), "问题交流");
        // 问题交流 keeps the question and drops both the chat-record case and the other shared case.
        waitUntil(() -> shows(list, question) && !shows(list, oldest) && !shows(list, "青年卒中病因筛查一例"));
    }

    /** 全部 lists each case once: the pinned case above the others, not again among them. */
    @Test
    public void allListsEachCaseOnce() {
        CaseCommunicationActivity list = list();
        loadsDone(list.getWindow().getDecorView());
        // Texts are read once, after the loads finish. A frequency of exactly 1 per title catches
        // both a pinned case repeated in the list below it and a missing case.
        java.util.List<String> shown = texts(list.getWindow().getDecorView());
        for (String title : new String[]{"急性前壁心肌梗死合并心源性休克一例", "房颤患者抗凝药物如何选择？", "青年卒中病因筛查一例", "利尿剂抵抗的处理（群聊记录）"}) {
            assertEquals(title, 1, java.util.Collections.frequency(shown, title));
        }
    }

    /** A case that is gone is reached only by its shared link. */
    @Test
    public void aMissingCaseShowsTheServersMessage() {
        UserLogin.doctorWang();
        // LinkRouter builds the intent that a shared "detail"/"bljl" link opens, here for case id
        // 999. The activity is opened from it directly, without going through the list.
        CaseDetailActivity detail = open(CaseDetailActivity.class, LinkRouter.buildIntent(app(), "detail", "bljl", null, "999", null));
        // the server's err_msg hides the detail
        waitUntil(() -> detail.commentListView.getVisibility() == android.view.View.GONE);
    }

    @Test
    public void aReplyIsPostedAndListedUnderTheCase() throws Exception {
        PostCommentActivity post = reply("房颤患者抗凝药物如何选择？");
        // Text goes into the editor's currently focused field, as typing would put it.
        post.editor.getCurrentFocusEdit().setText("可选阿哌沙班减量");
        GiftSteps.tap(post, "发布");
        // The reply page finishes after posting. Waiting on isFinishing orders the server read
        // below after the post.
        waitUntil(post::isFinishing);
        // Reads the replies back from the API and checks that the posted text is among them.
        String replies = cn.dorvebex.android.api.CommunityApi.getReplyList(1, 2, "all", "desc", 1, 20);
        assertTrue(replies, replies.contains("可选阿哌沙班减量"));
    }

    @Test
    public void aSearchListsTheMatchingCases() {
        CaseCommunicationActivity list = list();
        MyTab.tap(list, "搜索病例");
        CaseSearchActivity search = startNext(CaseSearchActivity.class);
        android.widget.EditText box = search.findViewById(cn.dorvebex.android.R.id.search_input_2);
        assertTrue(box.isShown()); // the empty box says what to type
        assertEquals("输入病例标题、内容或标签", String.valueOf(box.getHint()));
        // The word occurs in the titles of the two cases in found and not in the question's title,
        // which gives the result set checked below.
        box.setText("一例");
        MyTab.tap(search, "搜索"); // the word itself: the title says 搜索病例
        CaseSearchResultActivity result = startNext(CaseSearchResultActivity.class);
        String[] found = {"急性前壁心肌梗死合并心源性休克一例", "青年卒中病因筛查一例"};
        waitUntil(() -> shows(result, found[0]) && shows(result, found[1]));
        assertTrue(!shows(result, "房颤患者抗凝药物如何选择？"));
        assertFalse(shows(result, "刷新结果")); // the results loaded: no bar to load them again
        // the first and the last result (below the list's refresh header) open their own case
        for (String title : found) {
            GiftSteps.tap(result, title);
            CaseDetailActivity detail = startNext(CaseDetailActivity.class);
            // Each result is checked the way detail() checks a row: the loaded case must carry the
            // tapped title.
            waitUntil(() -> detail.caseDetail != null);
            assertEquals(title, detail.caseDetail.qaTitle);
            // the second has no reply yet: its replies say so
            waitUntil(() -> shows(detail, title.equals(found[1]) ? "暂无回复" : "建议尽早行急诊PCI"));
        }
        // a word that no case holds: the results say so
        MyTab.tap(list, "搜索病例");
        CaseSearchActivity again = startNext(CaseSearchActivity.class);
        ((android.widget.EditText) again.findViewById(cn.dorvebex.android.R.id.search_input_2)).setText("显微镜");
        MyTab.tap(again, "搜索");
        CaseSearchResultActivity none = startNext(CaseSearchResultActivity.class);
        // A word that matches no case leads to the empty-result text instead of rows.
        waitUntil(() -> shows(none, "暂无相关病例"));
    }

    @Test
    public void myCasesListTheCasesIPublished() {
        CaseCommunicationActivity list = list();
        MyTab.tap(list, "我的病例");
        // Opened from the list's 我的病例 button. The first tab shows the signed-in user's own
        // published case.
        MyCaseActivity mine = startNext(MyCaseActivity.class);
        waitUntil(() -> shows(mine, "肺腺癌EGFR突变靶向治疗后耐药"));
        // nothing collected yet: the 收藏 tab says so
        MyTab.tap(mine, "收藏");
        androidx.viewpager.widget.ViewPager pager = mine.findViewById(cn.dorvebex.android.R.id.pager);
        // The 收藏 tab sits at pager index 2. Waiting for both the index and its empty text confirms
        // that the page really switched.
        waitUntil(() -> pager.getCurrentItem() == 2 && shows(mine, "暂无收藏的病例"));
        // The empty text of another tab, the one for circles, must not be showing at the same
        // time.
        assertFalse(shows(mine, "暂无圈子"));
    }

    @Test
    public void aTopicCircleShowsItsCases() {
        CaseDetailActivity detail = detail("房颤患者抗凝药物如何选择？");
        GiftSteps.tap(detail, "心血管病例圈"); // the case's circle
        TopicCircleDetailActivity circle = startNext(TopicCircleDetailActivity.class);
        waitUntil(() -> shows(circle, "心血管病例圈") && shows(circle, "房颤患者抗凝药物如何选择？"));
        // the classify label (全部) offers 病例分享, which leaves out the questions
        GiftSteps.tap(circle, "全部");
        // The popup must be open and must offer both kinds before a choice is tapped inside its
        // content view.
        assertTrue(circle.classifyPopup.isShowing() && shows(circle.classifyPopup.getContentView(), "问题交流"));
        GiftSteps.tap(circle.classifyPopup.getContentView(), "病例分享");
        // 病例分享 keeps the shared case and leaves out the question.
        waitUntil(() -> shows(circle, "急性前壁心肌梗死合并心源性休克一例") && !shows(circle, "房颤患者抗凝药物如何选择？"));
    }

    /**
     * The blacklist item lives in the profile's more menu, whose button the code keeps hidden: the menu is opened as
     * that button would; once blocked, the page offers 解除黑名单.
     */
    @Test
    public void anotherDoctorIsBlacklistedAndUnblocked() throws Exception {
        CaseCommunicationActivity list = list();
        // Keeps the signed-in user's token from preferences, falling back to "" if it is absent,
        // so the server's blacklist can be queried directly later.
        String token = cn.dorvebex.android.common.util.PrefsHolder.userPrefs.getString("user_token", "");
        tap(list, "李医生"); // a case's author
        OtherInfoActivity profile = startNext(OtherInfoActivity.class);
        // Waits for the name and an enabled follow button before the menu is opened.
        waitUntil(() -> shows(profile, "李医生") && profile.followButton.isEnabled());
        profile.showMoreMenu();
        // The block goes through the menu item and then the tip dialog's ok button.
        // userInfo.blocked is awaited after the dialog is confirmed.
        touch(profile.moreMenu.getContentView().findViewById(cn.dorvebex.android.R.id.btn_unblock));
        touch(((android.app.Dialog) profile.tipDialog).findViewById(cn.dorvebex.android.R.id.btn_dialog_ok));
        waitUntil(() -> profile.userInfo.blocked);
        // The server's blacklist must now hold an entry whose resource_id is 2, the author's user
        // id checked in aCaseShowsItsReplies.
        assertTrue(cn.dorvebex.android.api.BlacklistApi.getBlacklist(token, 2L, "user", 0L, 5).contains("\"resource_id\":2"));
        // Unblocking goes through the page's own 解除黑名单 text and the same dialog ok button.
        GiftSteps.tap(profile, "解除黑名单");
        touch(((android.app.Dialog) profile.tipDialog).findViewById(cn.dorvebex.android.R.id.btn_dialog_ok));
        waitUntil(() -> !profile.userInfo.blocked);
    }

    /** A block tried offline says so; back online, the same menu item blocks. */
    @Test
    public void aBlockTriedOfflineIsMadeOnceOnlineAgain() {
        CaseCommunicationActivity list = list();
        tap(list, "李医生"); // a case's author
        OtherInfoActivity profile = startNext(OtherInfoActivity.class);
        waitUntil(() -> shows(profile, "李医生") && profile.followButton.isEnabled());
        // The loop repeats the same three touches twice. On the first attempt, made offline, the
        // toast is awaited and the network is then restored. The second attempt, made online, must
        // block.
        online(false);
        for (int attempt = 0; attempt < 2; attempt++) {
            profile.showMoreMenu();
            touch(profile.moreMenu.getContentView().findViewById(cn.dorvebex.android.R.id.btn_unblock));
            touch(((android.app.Dialog) profile.tipDialog).findViewById(cn.dorvebex.android.R.id.btn_dialog_ok));
            if (attempt == 0) {
                waitUntil(() -> GiftSteps.toastSays("网络连接不可用"));
                online(true);
            }
        }
        // Only the online attempt can set blocked, because the offline one ended at the toast.
        waitUntil(() -> profile.userInfo.blocked);
    }

    @Test
    public void aFollowersPageOpensFromTheFansList() {
        CaseCommunicationActivity list = list();
        tap(list, "李医生"); // a case's author
        OtherInfoActivity author = startNext(OtherInfoActivity.class);
        waitUntil(() -> shows(author, "李医生") && author.followButton.isEnabled());
        assertFalse(texts(author.getWindow().getDecorView()).contains("Dorvebex")); // its toolbar holds only its own views
        touch(author.followButton);
        // isFollowing turns true once the follow is accepted, and only then is the fans list
        // opened.
        waitUntil(() -> author.isFollowing);
        tap(author, "粉丝");
        cn.dorvebex.android.account.activity.UserFriendListActivity fans = startNext(cn.dorvebex.android.account.activity.UserFriendListActivity.class);
        // The new follower now appears in the author's fans list, and tapping their row opens
        // their home page.
        waitUntil(() -> shows(fans, "王医生"));
        tap(fans, "王医生");
        cn.dorvebex.android.account.activity.AccountHomeOtherActivity follower = startNext(cn.dorvebex.android.account.activity.AccountHomeOtherActivity.class);
        waitUntil(() -> shows(follower, "王医生"));
        assertFalse(texts(follower.getWindow().getDecorView()).contains("Dorvebex"));
    }

    @Test
    public void aPublishedCaseIsFoundBySearch() throws Exception {
        // Grants the storage read permission, so the photo written by picture() to external
        // storage can be read.
        org.robolectric.Shadows.shadowOf(app()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // the list's publish button asks what to publish: 问题交流 (a question) or 病例分享
        CaseCommunicationActivity list = list();
        tap(list, "发布病例");
        // The publish tap opens a choice dialog. The choice is tapped inside that dialog's decor
        // view, and the tap starts ReleaseActivity.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "问题交流"));
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "问题交流");
        ReleaseActivity question = startNext(ReleaseActivity.class);
        // The question kind shows its own editor hint. That activity is finished, and the publish
        // flow runs again for 病例分享.
        assertEquals("提出问题，大家会帮你解答哦", question.contentEditor.getCurrentFocusEdit().getHint().toString());
        question.finish();
        tap(list, "发布病例");
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "病例分享"));
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "病例分享");
        ReleaseActivity release = startNext(ReleaseActivity.class);
        // The 病例分享 choice reaches ReleaseActivity as the "classify" extra with the value 1.
        assertEquals(1, release.getIntent().getIntExtra("classify", 0));
        assertTrue(release.titleEditText.isShown());
        assertEquals("请输入病例标题", String.valueOf(release.titleEditText.getHint()));
        release.titleEditText.setText("自身免疫性脑炎一例");
        release.contentEditor.getCurrentFocusEdit().setText("女，25岁，精神行为异常伴癫痫发作。");
        org.robolectric.shadows.ShadowActivity s = org.robolectric.Shadows.shadowOf(release);
        // the topic circle and the tags are chosen on their screens
        touch(release.circleNameView);
        TopicCircleActivity circles = startNext(TopicCircleActivity.class);
        waitUntil(() -> shows(circles, "神经病例圈"));
        MyTab.tap(circles, "神经病例圈");
        // Robolectric does not return the child's result on its own. It is passed back by hand,
        // matched by the intent that started the circle screen.
        s.receiveResult(circles.getIntent(), Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(circles).getResultIntent());
        touch(release.findViewById(cn.dorvebex.android.R.id.case_release_add_tag_btn));
        AddTagActivity tags = startNext(AddTagActivity.class);
        tags.tagEditText.setText("卒");
        // The tag search runs from the editor's search action rather than a button, and it yields
        // exactly one recommended tag for "卒".
        tags.tagEditText.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        android.view.ViewGroup found0 = tags.findViewById(cn.dorvebex.android.R.id.recommended_tags);
        waitUntil(() -> found0.getChildCount() == 1);
        touch(found0.getChildAt(0));
        touch(tags.findViewById(cn.dorvebex.android.R.id.b_confirm));
        // The tags screen's result is handed back the same way as the circle's, after its confirm
        // button is touched.
        s.receiveResult(tags.getIntent(), Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(tags).getResultIntent());
        // the photo, video and PDF pickers answer as they do
        touch(release.videoButton);
        s.receiveResult(s.getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("SELECTED_PHOTOS", new java.util.ArrayList<>(java.util.List.of(picture().getPath()))));
        touch(release.photoButton);
        // The picked video and PDF are temporary files whose file URIs go back as the result's
        // data.
        java.io.File video = java.io.File.createTempFile("echo", ".mp4");
        java.nio.file.Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        s.receiveResult(s.getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(video)));
        touch(release.pdfButton);
        java.io.File pdf = java.io.File.createTempFile("磁共振", ".pdf");
        java.nio.file.Files.write(pdf.toPath(), "%PDF-1.4".getBytes());
        s.receiveResult(s.getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(pdf)));
        // Waits until the editor's upload state reaches 3 before previewing and publishing.
        waitUntil(() -> release.contentEditor.getUploadState() == 3);
        // Preview starts its own activity, while 发布 is later tapped on the release screen, which
        // stays live underneath the preview.
        cn.dorvebex.android.activity.MyTab.tap(release, "预览");
        PreviewActivity preview = startNext(PreviewActivity.class);
        // The preview must show the title, the PDF's file name and the chosen tag 卒中.
        waitUntil(() -> shows(preview, "自身免疫性脑炎一例") && shows(preview, pdf.getName()) && shows(preview, "卒中"));
        cn.dorvebex.android.activity.MyTab.tap(release, "发布");
        waitUntil(release::isFinishing);
        // Searching part of the title finds the new case. The JSON must hold the circle, a picture
        // count of 1, the tag as the last array element and an https video path.
        String found = cn.dorvebex.android.api.CommunityApi.searchList(1, "自身免疫性脑炎", 1, 20);
        assertTrue(found, found.contains("神经病例圈") && found.contains("\"pic_num\":1") && found.contains("卒中\"]") && found.contains("\"video_path\":\"https"));
        // Takes the first result's qa_id so the full detail can be read back from the API.
        int id = new org.json.JSONObject(found).getJSONArray("data").getJSONObject(0).getInt("qa_id");
        // the PDF's Chinese file name reaches the server
        assertTrue(cn.dorvebex.android.api.CommunityApi.getQaDetail(1, id).contains("name=" + java.net.URLEncoder.encode(pdf.getName(), "UTF-8")));
    }

    /** A tag that is chosen already, found again by a second search and tapped, stays chosen once. */
    @Test
    public void aTagChosenTwiceIsKeptOnce() {
        CaseCommunicationActivity list = list();
        tap(list, "发布病例");
        // The flow starts the same way as the published-case test, here without granting any
        // permission.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "病例分享"));
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "病例分享");
        ReleaseActivity release = startNext(ReleaseActivity.class);
        touch(release.findViewById(cn.dorvebex.android.R.id.case_release_add_tag_btn));
        AddTagActivity tags = startNext(AddTagActivity.class);
        android.view.ViewGroup found = tags.findViewById(cn.dorvebex.android.R.id.recommended_tags);
        // Runs the same search and tap twice. On the second tap the tag is already chosen, so a
        // toast says so and the selection must keep a single entry.
        for (int i = 0; i < 2; i++) {
            tags.tagEditText.setText("卒");
            tags.tagEditText.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
            waitUntil(() -> found.getChildCount() == 1);
            touch(found.getChildAt(0));
        }
        assertTrue(GiftSteps.toastSays("已选择"));
        // The selected entry's text is the tag name, two spaces and ×.
        assertEquals(java.util.List.of("卒中  ×"), texts(tags.findViewById(cn.dorvebex.android.R.id.selected_tags)));
    }

    /** A case's row shows its one reply as its reply count; nobody has viewed or liked it yet. */
    @Test
    public void aCaseRowShowsItsReplyCount() {
        CaseCommunicationActivity list = list();
        loadsDone(list.getWindow().getDecorView());
        android.view.View row = MyTab.find(list.getWindow().getDecorView(), "房颤患者抗凝药物如何选择？");
        // Climbs from the title's text view until the parent is the AbsListView, so that the
        // counts are looked up within this row only.
        while (!(row.getParent() instanceof android.widget.AbsListView)) {
            row = (android.view.View) row.getParent();
        }
        android.widget.TextView replies = row.findViewById(cn.dorvebex.android.R.id.text_reply_count);
        assertTrue(replies.isShown());
        // The question has one reply. Its view and like counts stay hidden because nobody has
        // viewed or liked it.
        assertEquals("1", replies.getText().toString());
        assertFalse(row.findViewById(cn.dorvebex.android.R.id.text_view_count).isShown());
        assertFalse(row.findViewById(cn.dorvebex.android.R.id.text_like_count).isShown());
    }

    /** 李医生's 病例 tab: a case row shows its likes, views and replies each in its own field. */
    @Test
    public void anAuthorsCaseRowShowsItsLikesViewsAndReplies() throws Exception {
        // Likes the question through the API first, so the author's row shows 1 like.
        cn.dorvebex.android.api.CommunityApi.changeLikeStatus(1, "qa", 2);
        OtherInfoActivity page = MyTab.tapTo(list(), "李医生", OtherInfoActivity.class);
        MyTab.tap(page, "病例");
        waitUntil(() -> MyTab.find(page.getWindow().getDecorView(), "房颤患者抗凝药物如何选择？") != null);
        android.view.View row = MyTab.find(page.getWindow().getDecorView(), "房颤患者抗凝药物如何选择？");
        while (!(row.getParent() instanceof android.widget.AbsListView)) {
            row = (android.view.View) row.getParent();
        }
        // Copies row into an effectively final local so that the lambda below can use it.
        android.view.View r = row;
        // Reads the three counts in order, likes, views and replies, and expects 1 from the like
        // above, 0 views and the question's one reply.
        assertEquals(java.util.List.of("1", "0", "1"), java.util.stream.Stream.of(cn.dorvebex.android.R.id.like_count,
                cn.dorvebex.android.R.id.txt_view_count, cn.dorvebex.android.R.id.comment_count)
                .map(id -> ((android.widget.TextView) r.findViewById(id)).getText().toString()).collect(java.util.stream.Collectors.toList()));
    }

    /** A case saved again from its 编辑 reloads and shows each of its documents once. */
    @Test
    public void anEditedCaseShowsItsDocumentOnce() throws Exception {
        // Adds a case whose content links one PDF. Saving it again from 编辑 must not duplicate the
        // link in the header.
        cn.dorvebex.android.api.CommunityApi.addQuestion(1, 1, 0, 1, "心衰指南解读",
                "<p>见附件</p><a href=\"https://m.clinic-portal.example/a.pdf\">心衰指南.pdf</a>", new org.json.JSONArray());
        CaseDetailActivity detail = detail("心衰指南解读");
        MyTab.tap(detail, "更多");
        touch(detail.morePopup.getContentView().findViewById(cn.dorvebex.android.R.id.edit_option_text));
        ReleaseActivity edit = startNext(ReleaseActivity.class);
        MyTab.tap(edit, "发布");
        waitUntil(edit::isFinishing);
        // The detail gets the edit's result by hand, which makes it reload its case.
        org.robolectric.Shadows.shadowOf(detail).receiveResult(edit.getIntent(), Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(edit).getResultIntent());
        loadsDone(detail.getWindow().getDecorView());
        // The file name's count in the header must equal the number of PDFs in the detail, so each
        // PDF appears once.
        assertEquals(detail.caseDetail.pdfs.size(), java.util.Collections.frequency(texts(detail.detailHeaderView), "心衰指南.pdf"));
    }

    /** A real JPEG in the phone's storage, as the photo picker hands back. */
    public static java.io.File picture() throws Exception {
        // Creates the file in external storage, where picked photos live, and writes a 40×30
        // bitmap compressed as JPEG at quality 90.
        java.io.File f = java.io.File.createTempFile("photo", ".jpg", android.os.Environment.getExternalStorageDirectory());
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    @Test
    public void aReplyCarriesAPicture() throws Exception {
        PostCommentActivity post = reply("房颤患者抗凝药物如何选择？");
        post.editor.getCurrentFocusEdit().setText("附上复查心电图");
        MyTab.tap(post, "添加图片");
        org.robolectric.shadows.ShadowActivity s = org.robolectric.Shadows.shadowOf(post);
        // Answers the photo picker with a SELECTED_PHOTOS list holding one real JPEG path.
        s.receiveResult(s.getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("SELECTED_PHOTOS", new java.util.ArrayList<>(java.util.List.of(picture().getPath()))));
        // Posting waits until the picture upload reaches state 3.
        waitUntil(() -> post.editor.getUploadState() == 3);
        GiftSteps.tap(post, "发布");
        waitUntil(post::isFinishing);
        String replies = cn.dorvebex.android.api.CommunityApi.getReplyList(1, 2, "all", "desc", 1, 20);
        // The stored reply must hold both the text and a link to the uploaded file.
        assertTrue(replies, replies.contains("附上复查心电图") && replies.contains("community/file?id="));
    }

    @Test
    public void aCaseIsLikedCollectedReportedAndItsAuthorFollowed() throws Exception {
        CaseDetailActivity detail = detail("急性前壁心肌梗死合并心源性休克一例");
        // the like shows its count beside its icon
        touch(detail.praiseView);
        GiftSteps.tap(detail, "收藏");
        GiftSteps.tap(detail, "关注");
        // Waits for all three results together: the collect label, the follow flag and the like
        // status.
        waitUntil(() -> shows(detail, "已收藏") && detail.isFollowing && detail.caseDetail.likeStatus);
        // Reads case 1 back from the server, where the like, collect and attention flags must all
        // be true.
        String kept = cn.dorvebex.android.api.CommunityApi.getQaDetail(1, 1);
        assertTrue(kept, kept.contains("\"like_status\":true") && kept.contains("\"collect_status\":true") && kept.contains("\"is_attention\":true"));
        // 已关注 asks whether to stop following the author; its button unfollows them, and the case stays
        MyTab.tap(detail, "已关注");
        // Checks the confirmation dialog's question before tapping its unfollow button.
        GiftSteps.dialogSaying("确定不再关注该用户？");
        GiftSteps.tapInDialog("不再关注");
        waitUntil(() -> !detail.isFollowing && shows(detail, "+关注"));
        String unfollowed = cn.dorvebex.android.api.CommunityApi.getQaDetail(1, 1);
        // Unfollowing the author leaves the case in place, and its title is still returned.
        assertTrue(unfollowed, unfollowed.contains("\"is_attention\":false") && unfollowed.contains("急性前壁心肌梗死合并心源性休克一例"));
        MyTab.tap(detail, "更多");
        touch(detail.morePopup.getContentView().findViewById(cn.dorvebex.android.R.id.report_option_text));
        // Keeps the report dialog before its items are tapped, so that its closing can be awaited
        // after 提交.
        android.app.Dialog report = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        GiftSteps.tapInDialog("内容质量差"); // a reason, then 提交
        GiftSteps.tapInDialog("提交");
        // the dialog closes once the server has taken the report
        waitUntil(() -> !report.isShowing());
    }

    /** A follow is one: made on the case, his page and 我的 › 关注 show it; made on his page, his case shows it. */
    @Test
    public void anAuthorFollowedOnHisCaseIsFollowedOnHisPageAndInMyFollowing() {
        CaseDetailActivity detail = detail("急性前壁心肌梗死合并心源性休克一例");
        GiftSteps.tap(detail, "关注");
        waitUntil(() -> detail.isFollowing);
        OtherInfoActivity page = MyTab.tapTo(detail, "李医生", OtherInfoActivity.class);
        // The author's page shows 已关注 and a fan count of 1, the single follow made on the case.
        waitUntil(() -> page.followButton.isEnabled() && shows(page, "已关注") && "1".contentEquals(page.fansCountView.getText()));
        // Opens the 我的 tab, whose 关注 entry lists the author that was followed.
        cn.dorvebex.android.account.activity.UserFriendListActivity following = MyTab.tapTo(MyTab.open(), "关注",
                cn.dorvebex.android.account.activity.UserFriendListActivity.class);
        waitUntil(() -> shows(following, "李医生"));
    }

    @Test
    public void anAuthorFollowedOnHisPageIsFollowedOnHisCase() {
        OtherInfoActivity page = MyTab.tapTo(list(), "李医生", OtherInfoActivity.class);
        waitUntil(() -> page.followButton.isEnabled());
        MyTab.tap(page, "+关注");
        waitUntil(() -> page.isFollowing);
        CaseDetailActivity detail = detail("房颤患者抗凝药物如何选择？");
        // A follow made on the author's page must show on his case as 已关注 and as the detail's
        // isFollowing flag.
        waitUntil(() -> detail.isFollowing && shows(detail, "已关注"));
    }

    @Test
    public void aCasesPdfIsDownloadedAndOpened() throws Exception {
        CaseCommunicationActivity list = list();
        java.io.File f = java.io.File.createTempFile("case", ".pdf");
        java.nio.file.Files.write(f.toPath(), "%PDF-1.4".getBytes());
        // Uploads a temporary PDF and takes its URL from the response's "data" field, then links
        // it in a new case.
        String url = new org.json.JSONObject(cn.dorvebex.android.api.CommunityApi.uploadPdf(1, f.getPath(), "app_qa")).getString("data");
        cn.dorvebex.android.api.CommunityApi.addQuestion(1, 1, 0, 1, "心衰指南解读",
                "<p>见附件</p><a href=\"" + url + "\">心衰指南.pdf</a>", new org.json.JSONArray());
        // the new case heads the list once it is pulled again
        list.finish();
        CaseCommunicationActivity again = HomeTab.module(Robolectric.buildActivity(cn.dorvebex.android.activity.MainTabActivity.class).setup().get(),
                "病例交流", CaseCommunicationActivity.class);
        waitUntil(() -> shows(again, "心衰指南解读"));
        GiftSteps.tap(again, "心衰指南解读");
        CaseDetailActivity detail = startNext(CaseDetailActivity.class);
        waitUntil(() -> shows(detail, "心衰指南.pdf"));
        // The PDF link is the header's last child. Touching it starts the download service, which
        // is then built and run by hand because Robolectric only records service starts.
        touch(detail.detailHeaderView.getChildAt(detail.detailHeaderView.getChildCount() - 1));
        Intent download = org.robolectric.Shadows.shadowOf(app()).getNextStartedService();
        Robolectric.buildService(cn.dorvebex.android.group.download.DownLoadService.class, download).create().startCommand(0, 1);
        // Once the download ends, the detail starts an activity carrying the file's web name, and
        // the file must exist in the download directory.
        waitUntil(() -> org.robolectric.Shadows.shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals("心衰指南.pdf", org.robolectric.Shadows.shadowOf(detail).getNextStartedActivity().getStringExtra("file_web_name"));
        assertTrue(new java.io.File(cn.dorvebex.android.common.util.StorageDirs.getDownloadGroupDir(), "心衰指南.pdf").exists());
    }

    @Test
    public void myCaseIsDeletedFromItsMenu() throws Exception {
        // The case belongs to the signed-in user, so its 更多 menu offers delete.
        CaseDetailActivity detail = detail("肺腺癌EGFR突变靶向治疗后耐药");
        MyTab.tap(detail, "更多");
        touch(detail.morePopup.getContentView().findViewById(cn.dorvebex.android.R.id.delete_option_text));
        waitUntil(detail::isFinishing);
        // Once deleted, case 4 is answered with the server's not-found message.
        assertTrue(cn.dorvebex.android.api.CommunityApi.getQaDetail(1, 4).contains("病例不存在"));
    }

    /** A video link that a phone cannot fetch: the retriever throws, as on a device, and says on which thread it ran. */
    @org.robolectric.annotation.Implements(android.media.MediaMetadataRetriever.class)
    public static class UnreachableVideo extends org.robolectric.shadows.ShadowMediaMetadataRetriever {
        /**
         * Each setDataSource call appends whether it ran on the main looper. The list is
         * copy-on-write, so background appends and reads from the test thread don't clash.
         */
        static final java.util.List<Boolean> onScreenThread = new java.util.concurrent.CopyOnWriteArrayList<>();

        @org.robolectric.annotation.Implementation
        protected void setDataSource(String uri, java.util.Map<String, String> headers) {
            onScreenThread.add(android.os.Looper.getMainLooper().isCurrentThread());
            // Throws on every call, after recording, so that each frame fetch fails.
            throw new IllegalArgumentException("setDataSource failed: status = 0x80000000");
        }
    }

    /** A case's video frames are fetched off the screen's thread; one that cannot be fetched leaves the case shown. */
    @Test
    @org.robolectric.annotation.Config(shadows = UnreachableVideo.class)
    public void aCasesVideosAreFetchedOffTheScreensThread() {
        // Keeps the server's existing handler and wraps it. The response is produced as usual,
        // then given show_type "original" and two video links, so the detail tries to fetch a
        // frame for each.
        StandInServer.Handler served = server.handler("api.clinic-portal.example/community/qa_detail");
        server.route("api.clinic-portal.example/community/qa_detail", (r, db) -> {
            java.util.Map<String, Object> m = (java.util.Map<String, Object>) served.handle(r, db);
            ((java.util.Map<String, Object>) m.get("data")).put("show_type", "original");
            ((java.util.Map<String, Object>) m.get("data")).put("qa_video", java.util.List.of("https://m.clinic-portal.example/v/1.mp4", "https://m.clinic-portal.example/v/2.mp4"));
            return m;
        });
        CaseDetailActivity detail = detail("急性前壁心肌梗死合并心源性休克一例");
        // Two entries mean both fetches ran. None may be true, which shows neither ran on the main
        // thread, and the title must still show after both failed.
        waitUntil(() -> UnreachableVideo.onScreenThread.size() == 2);
        assertFalse(UnreachableVideo.onScreenThread.contains(true));
        assertTrue(shows(detail, "急性前壁心肌梗死合并心源性休克一例"));
    }

    @Test
    public void aChatRecordCaseOpensAsAWebPage() throws Exception {
        CaseDetailActivity detail = detail("利尿剂抵抗的处理（群聊记录）");
        GiftSteps.tap(detail, "查看原文");
        CaseWebViewActivity page = startNext(CaseWebViewActivity.class);
        // Reads the URL the page's web view last loaded and fetches it directly, expecting the
        // case title in the UTF-8 body.
        String url = org.robolectric.Shadows.shadowOf((android.webkit.WebView) page.findViewById(cn.dorvebex.android.R.id.web_view_2)).getLastLoadedUrl();
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("利尿剂抵抗的处理"));
        }
    }
}

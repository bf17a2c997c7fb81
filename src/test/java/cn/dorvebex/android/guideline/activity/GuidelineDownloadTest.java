/*
 * Drives the guideline detail page's bottom download button in Robolectric against the test
 * server. Each test logs in (or not), opens a guideline and taps the button by its current word,
 * then checks what follows: a started PdfDownLoadService, a file in DownloadPathHelper's
 * directory, the button's word turning to 打开, a refusal dialog, or a started reader or web
 * activity. Robolectric only records a started service, so nothing downloads until the test builds
 * that service and delivers its start command. The download helper does this after its tap, and a
 * test that picks a file in a chooser must do it by hand.
 */
package cn.dorvebex.android.guideline.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.R;
import cn.dorvebex.android.account.activity.UserCollectListActivity;
import cn.dorvebex.android.activity.LoadingActivity;
import cn.dorvebex.android.activity.MyTab;
import cn.dorvebex.android.activity.Shown;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.gift.GiftSteps;
import cn.dorvebex.android.guideline.download.DownloadPathHelper;
import cn.dorvebex.android.guideline.download.PdfDownLoadService;
import cn.dorvebex.android.widget.progressbutton.RectDownloadProgressButton;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** A guideline's detail page, opened from the guideline home: its PDF downloads for free, for a Guide-VIP, and is refused to others. */
@org.robolectric.annotation.Config(qualifiers = "h2000dp")
public class GuidelineDownloadTest extends AppTestBase {

    /** Taps the bottom bar's download button (its word says which download) and runs the download service the tap started. */
    private static void download(GuidelineDetailActivity detail, String word) {
        GiftSteps.tap(detail.downloadLayout, word);
        // getNextStartedService hands back the oldest recorded service intent, or null when the
        // tap started none, which the assert then reports.
        Intent service = shadowOf(app()).getNextStartedService();
        assertNotNull("the download service is started", service);
        assertEquals(PdfDownLoadService.class.getName(), service.getComponent().getClassName());
        // create and startCommand (flags 0, startId 1) run the service's onCreate and
        // onStartCommand with the tap's own intent. Without this no file is written and the button
        // never turns to 打开.
        Robolectric.buildService(PdfDownLoadService.class, service).create().startCommand(0, 1);
    }

    private static String buttonText(GuidelineDetailActivity detail) {
        // The button's word is the download state the tests poll: 打开 once the file is on disk.
        return ((RectDownloadProgressButton) detail.findViewById(R.id.rectDownloadProgressButton)).getText().toString();
    }

    @Test
    public void aFreeGuidelineDownloadsAndOpensInTheReader() throws Exception {
        GuideLogin.as("doctor_wang", "Wang2024");
        GuidelineDetailActivity detail = GuidelineDetailTest.openFromHome("2024中国心力衰竭诊断和治疗指南");
        download(detail, "下载");
        File pdf = new File(DownloadPathHelper.getDownloadDir(), "心力衰竭诊断和治疗指南2024.pdf");
        // The file is checked only after the button turned to 打开, so the check follows the end of
        // the download.
        waitUntil(() -> "打开".equals(buttonText(detail)));
        assertTrue(pdf.exists());

        GiftSteps.tap(detail.downloadLayout, "打开");
        // The 打开 tap starts the reader from the detail, and the reader gets the same path the
        // service wrote to, under file_path.
        Intent reader = shadowOf(detail).getNextStartedActivity();
        assertEquals("com.artifex.mupdfdemo.DorvebexPDFActivity", reader.getComponent().getClassName());
        assertEquals(pdf.getPath(), reader.getStringExtra("file_path"));
    }

    @Test
    public void aPaidGuidelineIsRefusedWithoutGuideVip() throws Exception {
        GuideLogin.as("doctor_wang", "Wang2024");
        GuidelineDetailActivity detail = GuidelineDetailTest.openFromHome("高血压患者血压管理专家共识");
        // The helper asserts that the service starts even for this user without Guide-VIP; the
        // refusal comes after it, as a dialog.
        download(detail, "VIP下载");
        // The wait needs the latest dialog to be showing and to hold tvDialogTitle, so the lookups
        // below hit the refusal dialog and not a null or different one.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogTitle) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("下载受限", ((TextView) dialog.findViewById(R.id.tvDialogTitle)).getText().toString());
        assertEquals("开通VIP", ((TextView) dialog.findViewById(R.id.btnOk)).getText().toString());
        // No file under the paid guideline's name shows that the refusal stopped the download.
        assertTrue(!new File(DownloadPathHelper.getDownloadDir(), "高血压血压管理专家共识.pdf").exists());
    }

    @Test
    public void aGuideVipDownloadsAPaidGuideline() throws Exception {
        server.store().settings.put("guidevip.3", "1893456000"); // the test's own call makes doctor_zhao a Guide-VIP
        GuideLogin.as("doctor_zhao", "Zhao2024");
        GuidelineDetailActivity detail = GuidelineDetailTest.openFromHome("高血压患者血压管理专家共识");
        // The tap waits until the page's vipDownloadAllowed flag is true, so the download runs
        // once the page knows the VIP status.
        waitUntil(() -> detail.vipDownloadAllowed);
        download(detail, "VIP下载");
        waitUntil(() -> "打开".equals(buttonText(detail)));
        assertTrue(new File(DownloadPathHelper.getDownloadDir(), "高血压血压管理专家共识.pdf").exists());
    }

    /** A guideline of two files (one I collected): its second file, picked in the chooser, downloads; picked again, that file opens in the reader. */
    @Test
    public void theSecondFilePickedAgainOpensItself() throws Exception {
        GuideLogin.as("doctor_wang", "Wang2024");
        UserCollectListActivity collects = MyTab.tapTo(MyTab.open(), "我的收藏", UserCollectListActivity.class);
        GuidelineDetailActivity detail = MyTab.tapTo(collects, "急性缺血性脑卒中诊治指南", GuidelineDetailActivity.class);
        waitUntil(() -> detail.guideline != null);
        // With two files, 下载 opens a chooser; the pick in the dialog starts the service, which is
        // then run by hand as in download().
        GiftSteps.tap(detail.downloadLayout, "下载");
        GiftSteps.tapInDialog("急性缺血性脑卒中静脉溶栓流程");
        Intent service = shadowOf(app()).getNextStartedService();
        assertNotNull("the download service is started", service);
        Robolectric.buildService(PdfDownLoadService.class, service).create().startCommand(0, 1);
        waitUntil(() -> "打开".equals(buttonText(detail)));
        File pdf = new File(DownloadPathHelper.getDownloadDir(), "急性缺血性脑卒中静脉溶栓流程.pdf");
        assertTrue(pdf.exists());

        GiftSteps.tap(detail.downloadLayout, "打开");
        // With a file on disk, 打开 also opens a chooser; picking the second file there starts the
        // reader with that file's path.
        GiftSteps.dialogSaying("打开");
        GiftSteps.tapInDialog("急性缺血性脑卒中静脉溶栓流程");
        Intent reader = shadowOf(detail).getNextStartedActivity();
        assertNotNull("the reader opens", reader);
        assertEquals("com.artifex.mupdfdemo.DorvebexPDFActivity", reader.getComponent().getClassName());
        assertEquals(pdf.getPath(), reader.getStringExtra("file_path"));
    }

    /** A guideline whose full text its publisher keeps on its own site: 下载 offers that site, and goes there. */
    @Test
    public void aPublishersFullTextOpensItsLink() throws Exception {
        // Set in the seed before login and opening, the link makes 下载 show a dialog with 去下载, and
        // the link reaches GuidelineWebViewActivity unchanged as web_link.
        server.store().seed.setProperty("guide.1.full_text_link", "https://publisher.example/hf2024");
        GuideLogin.as("doctor_wang", "Wang2024");
        GuidelineDetailActivity detail = GuidelineDetailTest.openFromHome("2024中国心力衰竭诊断和治疗指南");
        GiftSteps.tap(detail.downloadLayout, "下载");
        GiftSteps.tapInDialog("去下载");
        Intent web = shadowOf(detail).getNextStartedActivity();
        assertEquals(GuidelineWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://publisher.example/hf2024", web.getStringExtra("web_link"));
    }

    /** A logged-out user reaches a guideline through a shared link (the main tabs need a login). */
    @Test
    public void aLoggedOutUserIsAskedToLogIn() {
        // Stores the privacy agreement as accepted in appPrefs before LoadingActivity is built;
        // commit writes it at once.
        PrefsHolder.appPrefs.edit().putString("is_agreed_privacy", "Y").commit();
        // No user is logged in here, and LoadingActivity gets a VIEW intent holding a share link,
        // as if it were opened from outside the app.
        Robolectric.buildActivity(LoadingActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://m.clinic-portal.example/guide/1/1"))).setup();
        // peek leaves the started intent in place, so startNext can build the detail from it.
        waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        startNext(GuidelineDetailActivity.class);
        // The detail shows the login prompt instead of the guideline.
        assertTrue(Shown.message("请先登录账号"));
    }
}

package cn.dorvebex.android.guideline.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.R;
import cn.dorvebex.android.activity.Shown;
import cn.dorvebex.android.guideline.download.DownloadPathHelper;
import cn.dorvebex.android.guideline.download.PdfDownLoadService;
import cn.dorvebex.android.widget.progressbutton.RectDownloadProgressButton;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** A guideline's detail page: its PDF downloads for free, for a Guide-VIP, and is refused to others. */
public class GuidelineDownloadTest extends AppTestBase {

    private static GuidelineDetailActivity open(long guidelineId) {
        Bundle b = new Bundle();
        b.putLong("guideline_id", guidelineId);
        b.putInt("sub_type", 1);
        b.putString("from", "content_list");
        GuidelineDetailActivity detail = Robolectric.buildActivity(GuidelineDetailActivity.class,
                new Intent(app(), GuidelineDetailActivity.class).putExtras(b)).setup().get();
        waitUntil(() -> detail.guideline != null);
        return detail;
    }

    /** Taps 下载 and runs the download service the tap started. */
    private static void download(GuidelineDetailActivity detail) {
        detail.downloadLayout.performClick();
        Intent service = shadowOf(app()).getNextStartedService();
        assertNotNull("the download service is started", service);
        assertEquals(PdfDownLoadService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(PdfDownLoadService.class, service).create().startCommand(0, 1);
    }

    private static String buttonText(GuidelineDetailActivity detail) {
        return ((RectDownloadProgressButton) detail.findViewById(R.id.rectDownloadProgressButton)).getText().toString();
    }

    @Test
    public void aFreeGuidelineDownloadsAndOpensInTheReader() throws Exception {
        GuideLogin.as("doctor_wang", "Wang2024");
        GuidelineDetailActivity detail = open(1);
        assertEquals("下载", buttonText(detail));

        download(detail);
        File pdf = new File(DownloadPathHelper.getDownloadDir(), "心力衰竭诊断和治疗指南2024.pdf");
        waitUntil(() -> "打开".equals(buttonText(detail)));
        assertTrue(pdf.exists());

        detail.downloadLayout.performClick();
        Intent reader = shadowOf(detail).getNextStartedActivity();
        assertEquals("com.artifex.mupdfdemo.DorvebexPDFActivity", reader.getComponent().getClassName());
        assertEquals(pdf.getPath(), reader.getStringExtra("file_path"));
    }

    @Test
    public void aPaidGuidelineIsRefusedWithoutGuideVip() throws Exception {
        GuideLogin.as("doctor_wang", "Wang2024");
        GuidelineDetailActivity detail = open(2);
        assertEquals("VIP下载", buttonText(detail));

        download(detail);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("下载受限", ((TextView) dialog.findViewById(R.id.tvDialogTitle)).getText().toString());
        assertEquals("开通VIP", ((TextView) dialog.findViewById(R.id.btnOk)).getText().toString());
        assertTrue(!new File(DownloadPathHelper.getDownloadDir(), "高血压血压管理专家共识.pdf").exists());
    }

    @Test
    public void aGuideVipDownloadsAPaidGuideline() throws Exception {
        GuideLogin.as("doctor_zhao", "Zhao2024");
        GuidelineDetailActivity detail = open(2);
        assertTrue(detail.vipDownloadAllowed);

        download(detail);
        waitUntil(() -> "打开".equals(buttonText(detail)));
        assertTrue(new File(DownloadPathHelper.getDownloadDir(), "高血压血压管理专家共识.pdf").exists());
    }

    @Test
    public void aLoggedOutUserIsAskedToLogIn() {
        Bundle b = new Bundle();
        b.putLong("guideline_id", 1);
        Robolectric.buildActivity(GuidelineDetailActivity.class,
                new Intent(app(), GuidelineDetailActivity.class).putExtras(b)).setup();
        assertTrue(Shown.message("请先登录账号"));
    }
}

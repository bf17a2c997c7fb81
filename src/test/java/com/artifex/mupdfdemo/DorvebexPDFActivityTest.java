/*
 * Both tests download a guideline through the local-download list helpers and tap it. With the
 * file present, the reader starts with the file's path and title, then reports that it cannot open
 * the file. With the file deleted, a dialog offers the download again and no activity starts.
 */
package com.artifex.mupdfdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.R;
import cn.dorvebex.android.account.activity.UserLocalDownloadListActivity;
import cn.dorvebex.android.account.activity.UserLocalDownloadListTest;
import cn.dorvebex.android.activity.Shown;
import cn.dorvebex.android.guideline.download.DownloadPathHelper;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** A downloaded guideline opens from 我的指南（已下载） in the app's own PDF reader; an unreadable or missing file is reported. */
public class DorvebexPDFActivityTest extends AppTestBase {

    @Test
    public void aDownloadedGuidelineOpensInTheReader() {
        UserLocalDownloadListActivity downloads = UserLocalDownloadListTest.downloadGuideline();
        UserLocalDownloadListTest.tapDownloadedGuideline(downloads);
        DorvebexPDFActivity reader = startNext(DorvebexPDFActivity.class);
        assertTrue(reader.getIntent().getStringExtra("file_path").endsWith("心力衰竭诊断和治疗指南2024.pdf"));
        assertEquals("2024中国心力衰竭诊断和治疗指南", ((TextView) reader.findViewById(R.id.tv_title)).getText().toString());
        // the stand-in server's file is no real PDF
        assertTrue(Shown.message("文件打开失败"));
    }

    @Test
    public void aMissingGuidelineFileIsOfferedForDownloadAgain() {
        UserLocalDownloadListActivity downloads = UserLocalDownloadListTest.downloadGuideline();
        // Deleting the file before the tap sends the list down its missing-file branch; assertTrue
        // fails early if the file was never written.
        assertTrue(new File(DownloadPathHelper.getDownloadDir(), "心力衰竭诊断和治疗指南2024.pdf").delete());
        UserLocalDownloadListTest.tapDownloadedGuideline(downloads);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("指南文件不存在，是否重新下载？"));
        // Null means the tap started neither the reader nor any other activity.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}

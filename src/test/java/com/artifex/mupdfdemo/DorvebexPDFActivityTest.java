package com.artifex.mupdfdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.R;
import cn.dorvebex.android.activity.Shown;
import cn.dorvebex.android.article.model.Guideline;
import cn.dorvebex.android.document.DocumentHelper;
import cn.dorvebex.android.guideline.download.DownloadPathHelper;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A downloaded guideline opens in the app's own PDF reader; a missing or unreadable file is reported. */
public class DorvebexPDFActivityTest extends AppTestBase {

    private static Guideline guideline(String fileName, String title) {
        Guideline g = new Guideline();
        g.fileName = fileName;
        g.title = title;
        return g;
    }

    /** The app opens a guideline from one of its screens; its messages show on that screen. */
    private static Activity screen() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void aDownloadedGuidelineOpensInTheReader() throws Exception {
        File dir = new File(DownloadPathHelper.getDownloadDir());
        dir.mkdirs();
        Files.write(new File(dir, "g1.pdf").toPath(), "not a pdf".getBytes("UTF-8"));
        DocumentHelper.openGuideline(screen(), null, guideline("g1.pdf", "高血压防治指南"));
        DorvebexPDFActivity reader = startNext(DorvebexPDFActivity.class);
        assertEquals("高血压防治指南", ((TextView) reader.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(Shown.message("文件打开失败"));
    }

    @Test
    public void aMissingGuidelineFileIsReported() {
        DocumentHelper.openGuideline(screen(), null, guideline("none.pdf", "糖尿病指南"));
        assertTrue(Shown.message("指南文件不存在"));
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}

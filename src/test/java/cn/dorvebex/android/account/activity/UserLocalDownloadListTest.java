/*
 * Tests of 我的指南（已下载） with its 指南下载 and 资源下载 tabs. One test writes a PDF file into the download
 * group directory and checks that tapping it starts the PDF reader with that path.
 * downloadGuideline runs a real guideline download from its detail page and returns the downloads
 * screen. tapDownloadedGuideline then taps that guideline's row, leaving the started-activity
 * queue holding only what the tap starts. Both helpers are public and static so other tests can
 * reuse them.
 */
package cn.dorvebex.android.account.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;


import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.R;
import cn.dorvebex.android.activity.MainTabActivity;
import cn.dorvebex.android.activity.UserLogin;
import cn.dorvebex.android.common.util.StorageDirs;
import cn.dorvebex.android.guideline.activity.GuidelineDetailActivity;
import cn.dorvebex.android.guideline.download.PdfDownLoadService;

import com.artifex.mupdfdemo.DorvebexPDFActivity;

import java.io.File;
import java.nio.file.Files;

import cn.dorvebex.android.activity.MyTab;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Local downloads: the guideline and resource tabs; a downloaded guideline and a downloaded PDF open in the app's reader. */
public class UserLocalDownloadListTest extends AppTestBase {

    @Test
    public void theDownloadTabsShow() {
        UserLogin.doctorWang();
        UserLocalDownloadListActivity downloads = MyTab.tapTo(MyTab.open(), "我的指南（已下载）", UserLocalDownloadListActivity.class);
        waitUntil(() -> texts(downloads.getWindow().getDecorView()).contains("指南下载")
                && texts(downloads.getWindow().getDecorView()).contains("资源下载"));
    }

    @Test
    public void aDownloadedPdfOpensInTheReader() throws Exception {
        // The file is written before the screen opens so the resource tab finds it on its first
        // load. Only a header is written, because the test checks the started intent and not the
        // rendering.
        File pdf = new File(StorageDirs.getDownloadGroupDir(), "会议讲义.pdf");
        Files.write(pdf.toPath(), "%PDF-1.4".getBytes());
        UserLogin.doctorWang();
        UserLocalDownloadListActivity downloads = MyTab.tapTo(MyTab.open(), "我的指南（已下载）", UserLocalDownloadListActivity.class);
        MyTab.tap(downloads, "资源下载");
        // Clearing the queue makes getNextStartedActivity return the activity the tap starts.
        shadowOf(app()).clearNextStartedActivities();
        MyTab.tap(downloads, "会议讲义.pdf");
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(DorvebexPDFActivity.class.getName(), next.getComponent().getClassName());
        // The reader receives the file's absolute path in the file_path extra.
        assertEquals(pdf.getAbsolutePath(), next.getStringExtra("file_path"));
    }

    /** Logs in and downloads guideline 1 from its detail page, opened from my browsing history; then opens 我的指南（已下载）. */
    public static UserLocalDownloadListActivity downloadGuideline() {
        UserLogin.doctorWang();
        MainTabActivity main = MyTab.open();
        // Browsing history is the route to the guideline's detail page.
        UserBrowsingHistoryActivity history = MyTab.tapTo(main, "浏览历史", UserBrowsingHistoryActivity.class);
        GuidelineDetailActivity detail = MyTab.tapTo(history, "2024中国心力衰竭诊断和治疗指南", GuidelineDetailActivity.class);
        TextView button = detail.findViewById(R.id.rectDownloadProgressButton);
        // the bar's 下载 takes a tap once the guideline's files are loaded
        waitUntil(() -> detail.findViewById(R.id.downloadLayout).hasOnClickListeners());
        MyTab.tap(detail, "下载");
        // Robolectric does not run started services on its own, so the service is built from the
        // intent the detail page started and given one start command (flags 0, startId 1).
        Robolectric.buildService(PdfDownLoadService.class, shadowOf(app()).getNextStartedService()).create().startCommand(0, 1);
        // The button reading 打开 marks the download as finished.
        waitUntil(() -> "打开".equals(button.getText().toString()));
        return MyTab.tapTo(main, "我的指南（已下载）", UserLocalDownloadListActivity.class);
    }

    /** Taps the downloaded guideline's row on the guideline tab (a swipe row). */
    public static void tapDownloadedGuideline(UserLocalDownloadListActivity downloads) {
        // The first fragment is read as the guideline tab.
        ListView list = downloads.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.article_list);
        waitUntil(() -> texts(list).contains("2024中国心力衰竭诊断和治疗指南"));
        // The first data row's child index is the header count minus the first visible position:
        // with one header and nothing scrolled, 1 − 0 gives child 1; scrolled by one, 1 − 1 gives
        // child 0.
        View row = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
        shadowOf(app()).clearNextStartedActivities();
        // The tap goes to the inner layout of the swipe row rather than to the row view itself.
        touch(row.findViewById(R.id.article_layout_2));
    }

    /** From the guideline tab: my downloaded guidelines by branch, and searched by title. */
    @Test
    public void myDownloadedGuidelinesAreListedByBranchAndSearched() {
        UserLocalDownloadListActivity downloads = downloadGuideline();
        shadowOf(app()).clearNextStartedActivities();
        GuidelineDownloadListActivity search = MyTab.tapTo(downloads, "搜索", GuidelineDownloadListActivity.class);
        // the downloaded guidelines' branches: a tap on one lists its guidelines
        MyGuidelineListActivity branch = MyTab.tapTo(search, "心血管内科", MyGuidelineListActivity.class);
        waitUntil(() -> texts(branch.getWindow().getDecorView()).contains("心血管内科")
                && texts(branch.getWindow().getDecorView()).stream().anyMatch(t -> t.contains("心力衰竭诊断和治疗指南")));

        // The search runs on the same search screen, with results shown inside its frame_layout.
        EditText box = search.findViewById(R.id.search_key);
        box.setText("心力衰竭");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> texts(search.findViewById(R.id.frame_layout)).stream().anyMatch(t -> t.contains("心力衰竭诊断和治疗指南")));
    }
}

package cn.dorvebex.android.account.activity;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.activity.UserLogin;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Local downloads: the guideline and other-file tabs open. */
public class UserLocalDownloadListTest extends AppTestBase {

    @Test
    public void theDownloadTabsShow() {
        UserLogin.doctorWang();
        UserLocalDownloadListActivity downloads = Robolectric.buildActivity(UserLocalDownloadListActivity.class).setup().get();
        waitUntil(() -> texts(downloads.getWindow().getDecorView()).contains("指南下载")
                && texts(downloads.getWindow().getDecorView()).contains("资源下载"));
    }
}

package cn.dorvebex.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Viewing an image full screen and saving it; the image list closes with its button. */
public class ViewImageActivityTest extends AppTestBase {

    private static File[] saved() {
        File[] files = new File(Environment.getExternalStorageDirectory(), "Pictures/dorvebex").listFiles();
        return files == null ? new File[0] : files;
    }

    @Test
    public void anImageIsSavedToThePhone() throws Exception {
        new File(Environment.getExternalStorageDirectory(), "Pictures").mkdirs(); // as on a phone
        Intent intent = new Intent(app(), ViewImageActivity.class).putExtra("url", "https://m.clinic-portal.example/img/case1.jpg");
        ViewImageActivity viewer = Robolectric.buildActivity(ViewImageActivity.class, intent).setup().get();
        viewer.findViewById(R.id.view_image_button_load).performClick();
        waitUntil(() -> Shown.message("图片保存成功"));
        File[] files = saved();
        assertEquals(1, files.length);
        assertEquals("\"case1-image-data\"", new String(Files.readAllBytes(files[0].toPath()), "UTF-8"));
    }

    @Test
    public void theImageListShowsTheChosenImageAndCloses() {
        Intent intent = new Intent(app(), ViewImageListActivity.class)
                .putStringArrayListExtra("urls", new ArrayList<>(Arrays.asList(
                        "https://m.clinic-portal.example/img/case1.jpg", "https://m.clinic-portal.example/img/case2.jpg")))
                .putExtra("pageIndex", 1);
        ViewImageListActivity viewer = Robolectric.buildActivity(ViewImageListActivity.class, intent).setup().get();
        assertEquals(1, viewer.viewPager.getCurrentItem());
        viewer.findViewById(R.id.view_image_button_close).performClick();
        assertTrue(viewer.isFinishing());
    }
}

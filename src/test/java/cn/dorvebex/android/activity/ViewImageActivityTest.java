package cn.dorvebex.android.activity;

import static cn.dorvebex.android.gift.GiftSteps.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.R;
import cn.dorvebex.android.caseCommunication.activity.CaseCommunicationTest;
import cn.dorvebex.android.caseCommunication.activity.CaseDetailActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** A case reply's picture opens full screen, loaded from the server, and is saved to the phone; a reply's pictures open in the image list at the one tapped, which closes. */
@org.robolectric.annotation.Config(qualifiers = "h2000dp")
public class ViewImageActivityTest extends AppTestBase {

    private static File[] saved() {
        File[] files = new File(Environment.getExternalStorageDirectory(), "Pictures/dorvebex").listFiles();
        return files == null ? new File[0] : files;
    }

    /** The view holds a picture as the stand-in server serves it (64 x 48), not a default or placeholder. */
    public static boolean served(ImageView v) {
        Bitmap shown = v.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) v.getDrawable()).getBitmap() : null;
        return shown != null && shown.getWidth() == 64 && shown.getHeight() == 48;
    }

    @Test
    public void aReplysPictureIsSavedToThePhone() throws Exception {
        new File(Environment.getExternalStorageDirectory(), "Pictures").mkdirs(); // as on a phone
        CaseDetailActivity detail = CaseCommunicationTest.detail("急性前壁心肌梗死合并心源性休克一例");
        waitUntil(() -> shows(detail, "建议尽早行急诊PCI"));
        ViewImageActivity viewer = MyTab.tapTo(detail, "查看图片", ViewImageActivity.class);
        // the viewer shows the picture as the stand-in server serves it (64 x 48)
        ImageView picture = viewer.findViewById(R.id.view_image_image);
        waitUntil(() -> served(picture));
        MyTab.tap(viewer, "保存图片");
        waitUntil(() -> Shown.message("图片保存成功"));
        File[] files = saved();
        assertEquals(1, files.length);
        // the reply's picture as the server serves it, a PNG
        assertEquals("PNG", new String(Files.readAllBytes(files[0].toPath()), 1, 3, "US-ASCII"));
    }

    @Test
    public void aReplysPicturesOpenAtTheOneTappedAndClose() {
        CaseDetailActivity detail = CaseCommunicationTest.detail("房颤患者抗凝药物如何选择？");
        waitUntil(() -> detail.findViewById(R.id.img_2) != null && detail.findViewById(R.id.img_2).isShown());
        View second = detail.findViewById(R.id.img_2);
        assertTrue(second.getWidth() > 0 && second.getHeight() > 0);
        touch(second);
        ViewImageListActivity viewer = startNext(ViewImageListActivity.class);
        assertEquals(1, viewer.viewPager.getCurrentItem());
        MyTab.tap(viewer, "关闭");
        assertTrue(viewer.isFinishing());
    }
}

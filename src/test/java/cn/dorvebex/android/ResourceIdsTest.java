package cn.dorvebex.android;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.res.Resources;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The first commit wrote many resource ids as numbers: aapt's table must give those numbers the same resources. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourceIdsTest {

    @Test
    public void numbersWrittenInTheCodeNameResourcesOfTheirType() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // BlackUserListActivity's layout (R.layout.activity_black_user_list)
        assertEquals("layout/activity_black_user_list", res.getResourceTypeName(2131492902) + "/" + res.getResourceEntryName(2131492902));
        // a view of UserCertifyEditActivity
        assertEquals("id", res.getResourceTypeName(2131296362));
        // a string of UserEmailCodeFillActivity
        assertEquals("string", res.getResourceTypeName(2131820599));
        // the decompiled R$drawable / R$dimen tables keep their pairs
        assertEquals(2131230727, R.drawable.__picker_camera);
        assertEquals(0x7f070000, R.dimen.__picker_item_camera_size);
    }
}

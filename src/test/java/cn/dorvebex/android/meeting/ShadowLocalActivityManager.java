package cn.dorvebex.android.meeting;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the part of the host that Robolectric lacks: an ActivityGroup's LocalActivityManager starts its pages
 * through ActivityThread.startActivityNow, which on SDK 35 asks SdkSandboxActivityAuthority with the thread's system
 * context (null under Robolectric) and IPackageManager.getSdkSandboxPackageName (not served by Robolectric). Here a
 * page is created and resumed as Robolectric creates activities, and its window is handed to the group, as Android does.
 */
@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {

    private final Map<String, ActivityController<? extends Activity>> pages = new LinkedHashMap<>();

    @Implementation
    protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
        ActivityController<? extends Activity> page = pages.get(id);
        if (page == null) {
            page = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
            page.create().start().postCreate(null).resume();
            pages.put(id, page);
        } else {
            page.newIntent(intent);
        }
        return page.get().getWindow();
    }

    @Implementation
    protected Activity getActivity(String id) {
        ActivityController<? extends Activity> page = pages.get(id);
        return page == null ? null : page.get();
    }

    @Implementation
    protected void dispatchResume() {
    }

    @Implementation
    protected void dispatchPause(boolean finishing) {
    }

    @Implementation
    protected void dispatchStop() {
    }

    @Implementation
    protected void dispatchDestroy(boolean finishing) {
    }
}

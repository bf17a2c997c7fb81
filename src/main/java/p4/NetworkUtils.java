package p4;

import android.app.Activity;
import android.util.Log;

import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.feed.adapter.HomeItemAdapter;
import cn.dorvebex.android.learning.model.MiniAppItem;
import cn.dorvebex.android.learning.model.Nav;

/**
 * Opens a navigation module the way the home grid does, by the home entry with the same id or name.
 */
public class NetworkUtils {

    public void openModule(Activity activity, Nav nav) {
        try {
            for (MiniAppItem item : DatabaseManager.getInstance(activity.getApplicationContext()).getHomeNavs()) {
                if (item.id == nav.id || item.name.equals(nav.name)) {
                    new HomeItemAdapter(0, null, activity).handleItemClick(item);
                    return;
                }
            }
        } catch (Exception e) {
            Log.e("NetworkUtils", String.valueOf(e.getMessage()));
        }
    }
}

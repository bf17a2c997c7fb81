/*
 * Pushes the id already chosen for a level into that level's list fragment whenever its tab is
 * selected, so the list can show that choice. The activity's selectedIds map is keyed by tab
 * position as a string, and its fragments list is indexed by the same position; this listener only
 * reads both.
 */
package cn.dorvebex.android.drugs.activity;

import androidx.fragment.app.Fragment;

import cn.dorvebex.android.drugs.category.DrugsListFragment;
import cn.dorvebex.android.drugs.category.DrugsListFragment2;

import com.google.android.material.tabs.TabLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 层级标签选中：把该层已选的id交给对应列表，高亮已选项
 */
class LevelTabSelectedListener implements TabLayout.OnTabSelectedListener {
    private final DrugsCatLevelActivity activity;

    LevelTabSelectedListener(DrugsCatLevelActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onTabSelected(TabLayout.Tab tab) {
        int pos = tab.getPosition();
        // Positions are stored as string keys, so tab 2 looks up "2"; no entry means nothing was
        // chosen at that level yet and the fragment is left alone.
        String id = activity.selectedIds.get(String.valueOf(pos));
        if (id != null && pos < activity.fragments.size()) {
            Fragment fragment = activity.fragments.get(pos);
            // The keyword variant is checked first; a fragment of neither type receives nothing.
            if (fragment instanceof DrugsListFragment2) {
                ((DrugsListFragment2) fragment).setKeyword(id);
            } else if (fragment instanceof DrugsListFragment) {
                ((DrugsListFragment) fragment).setSelectedId(id);
            }
        }
        // Runs whether or not an id was applied, so every selection is tracked.
        SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}

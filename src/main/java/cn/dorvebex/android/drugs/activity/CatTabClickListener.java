/*
 * Handles taps on the two category tabs of DrugsCatHomeActivity. It picks the tab from the tapped
 * view, updates the activity's tab styling and type, then, in one fragment transaction, hides the
 * other category list and shows the chosen one, creating it on first use. The activity's fields
 * and fragment manager are shared state.
 */
package cn.dorvebex.android.drugs.activity;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.dorvebex.android.R;
import cn.dorvebex.android.drugs.category.DrugsCatListFragment;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 化学药 / 中成药 标签点击：切换标签样式并显示对应分类列表（标签 "chem" / "herb"）
 */
class CatTabClickListener implements View.OnClickListener {
    private final DrugsCatHomeActivity activity;

    CatTabClickListener(DrugsCatHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only a tap on titleView selects tab 0; any other view this listener is attached to
        // selects tab 1.
        int tab = v == activity.titleView ? 0 : 1;
        String type = tab == 0 ? "chem" : "herb";
        activity.updateTabs(tab);
        activity.type = type;
        FragmentTransaction transaction = activity.fragmentManager.beginTransaction();
        // Both tags are checked so that whichever list is not selected is hidden; fragments not
        // yet added are skipped.
        for (String tag : new String[]{"chem", "herb"}) {
            Fragment fragment = activity.fragmentManager.findFragmentByTag(tag);
            if (fragment != null && !tag.equals(type)) {
                transaction.hide(fragment);
            }
        }
        Fragment current = activity.fragmentManager.findFragmentByTag(type);
        // A category list is created only on first selection and kept afterwards, so switching
        // back shows the existing fragment with its state instead of reloading.
        if (current == null) {
            transaction.add(R.id.fragment_layout, DrugsCatListFragment.newInstance(type), type);
        } else {
            transaction.show(current);
        }
        // Allowing state loss lets the switch commit even after the activity has saved its state,
        // at the cost of that change not surviving a restore.
        transaction.commitAllowingStateLoss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

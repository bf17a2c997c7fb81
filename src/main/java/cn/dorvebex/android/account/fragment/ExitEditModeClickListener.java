/*
 * Leaves edit mode when the cancel button is tapped. It reverses the view swaps made on entering
 * edit mode, clears all selections and redraws the adapter in normal mode.
 */
package cn.dorvebex.android.account.fragment;

import android.view.View;


import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ExitEditModeClickListener implements View.OnClickListener {
    final MyGuidelineListFragment2 fragment;

    ExitEditModeClickListener(MyGuidelineListFragment2 myGuidelineListFragment2) {
        this.fragment = myGuidelineListFragment2;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Cleared before updateItems so the rows render without edit controls.
        this.fragment.editMode = false;
        this.fragment.editBar.setVisibility(View.GONE);
        this.fragment.editButton.setVisibility(View.VISIBLE);
        this.fragment.selectedCountText.setVisibility(View.GONE);
        this.fragment.cancelButton.setVisibility(View.GONE);
        this.fragment.manageButton.setVisibility(View.VISIBLE);
        for (int i = 0; i < this.fragment.guidelines.size(); i++) {
            this.fragment.guidelines.get(i).selected = false;
        }
        this.fragment.listView.clearChoices();
        this.fragment.adapter.updateItems(this.fragment.guidelines, this.fragment.editMode, null);
        this.fragment.adapter.notifyDataSetChanged();
        this.fragment.updateSelectedCount();
        // Programmatically clicks selectAllLayout. This runs the listener bindListeners attached
        // to it, a DeselectAllClickListener, after the selections have already been cleared.
        this.fragment.selectAllLayout.performClick();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

/*
 * Marks every guideline row checked and selected, redraws the adapter and refreshes the selection
 * count. It then shows the select-all bar and enables the delete button, the same state
 * CheckableItemClickListener sets when every row is checked.
 */
package cn.dorvebex.android.account.fragment;

import cn.dorvebex.android.R;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.article.model.Guideline;

class SelectAllClickListener implements View.OnClickListener {
    final MyGuidelineListFragment2 owner;

    SelectAllClickListener(MyGuidelineListFragment2 owner) {
        this.owner = owner;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        for (int i = 0; i < owner.guidelines.size(); i++) {
            owner.listView.setItemChecked(i, true);
            Guideline item = owner.guidelines.get(i);
            item.selected = true;
            // Both the list's checked state and the model flag are set, because
            // DeleteSelectedClickListener deletes by item.selected.
            owner.guidelines.set(i, item);
        }
        owner.adapter.updateItems(owner.guidelines, owner.editMode, null);
        owner.adapter.notifyDataSetChanged();
        owner.updateSelectedCount();
        owner.deleteLayout.setVisibility(View.GONE);
        owner.selectAllLayout.setVisibility(View.VISIBLE);
        owner.deleteButton.setTextColor(owner.getResources().getColor(R.color.research_adapter_color_6));
        owner.deleteButton.setEnabled(true);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

}

/*
 * Clears every row's checked state and selected flag, redraws the adapter and refreshes the
 * selection count. It then shows the delete bar with the delete button greyed and disabled, which
 * is the same state CheckableItemClickListener sets when no row is checked.
 */
package cn.dorvebex.android.account.fragment;

import cn.dorvebex.android.R;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.article.model.Guideline;

class DeselectAllClickListener implements View.OnClickListener {
    final MyGuidelineListFragment2 owner;

    DeselectAllClickListener(MyGuidelineListFragment2 owner) {
        this.owner = owner;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        for (int i = 0; i < owner.guidelines.size(); i++) {
            owner.listView.setItemChecked(i, false);
            Guideline item = owner.guidelines.get(i);
            item.selected = false;
            // Both the list view's checked state and the model flag are cleared, because the other
            // listeners read one or the other.
            owner.guidelines.set(i, item);
        }
        owner.adapter.updateItems(owner.guidelines, owner.editMode, null);
        owner.adapter.notifyDataSetChanged();

        owner.updateSelectedCount();
        owner.deleteLayout.setVisibility(View.VISIBLE);
        owner.selectAllLayout.setVisibility(View.GONE);
        owner.deleteButton.setTextColor(owner.getResources()
                .getColor(R.color.topic_like_callback_color));
        owner.deleteButton.setEnabled(false);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

}

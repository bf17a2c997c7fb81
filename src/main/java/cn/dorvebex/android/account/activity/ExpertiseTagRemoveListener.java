/*
 * Returns a tapped selected area to the suggestions. The entry leaves the selected list, the
 * container hides once that list is empty, and the entry goes back to the front of the
 * suggestions.
 */
package cn.dorvebex.android.account.activity;

import android.view.View;
import android.widget.TextView;

import cn.dorvebex.android.widget.FlowLayout;

class ExpertiseTagRemoveListener implements FlowLayout.FlowLayoutTagListener {
    final AreasExpertiseActivity activity;

    ExpertiseTagRemoveListener(AreasExpertiseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTagClick(TextView tv, String title) {
        activity.selectedAreas.remove(title);
        activity.selectedFlow.setViews(activity.selectedAreas);
        if (activity.selectedAreas != null && activity.selectedAreas.size() > 0) {
            activity.selectedContainer.setVisibility(View.VISIBLE);
        } else {
            activity.selectedContainer.setVisibility(View.GONE);
        }
        // Strips the three-character "  ×" suffix added on selection, so "A  ×" returns to the
        // suggestions as "A".
        String item = title.substring(0, title.length() - 3);
        activity.suggestedAreas.add(0, item);
        activity.suggestionFlow.setViews(activity.suggestedAreas);
    }
}

/*
 * Moves a tapped suggestion into the selected areas, with at most four allowed. The tapped tag is
 * restyled, and unless its suffixed form is already selected, it is removed from the suggestions
 * and appended to the selection with the "  ×" suffix, and both flow layouts are rebuilt.
 */
package cn.dorvebex.android.account.activity;

import cn.dorvebex.android.R;
import android.view.View;
import android.widget.TextView;

import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.widget.FlowLayout;

class ExpertiseTagAddListener implements FlowLayout.FlowLayoutTagListener {
    final AreasExpertiseActivity activity;

    ExpertiseTagAddListener(AreasExpertiseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTagClick(TextView tv, String title) {
        // The selected container is shown even when the limit is then hit.
        activity.selectedContainer.setVisibility(View.VISIBLE);
        if (activity.selectedAreas.size() < 4) {
            // The tag is restyled before the duplicate check, so tapping an area already chosen
            // still changes its look.
            tv.setBackgroundResource(R.drawable.shape_58a1ff_none_round4_bg);
            tv.setTextColor(activity.getResources().getColor(R.color.expertise_tag_add_listener_color));
            boolean canAdd = true;
            for (int i = 0; i < activity.selectedAreas.size(); i++) {
                // Selected entries end in "  ×" while title does not, so the suffix is appended.
                if (activity.selectedAreas.get(i).equals(title + "  ×")) {
                    canAdd = false;
                    ToastUtil.showToast(activity, "已选择");
                }
            }
            if (canAdd) {
                activity.suggestedAreas.remove(title);
                activity.suggestionFlow.setViews(activity.suggestedAreas);
                String item = title + "  ×";
                activity.selectedAreas.add(item);
                activity.selectedFlow.setViews(activity.selectedAreas);
            }
        } else {
            ToastUtil.showToast(activity, "最多选择四个擅长领域", MessageType.NET);
        }
    }
}

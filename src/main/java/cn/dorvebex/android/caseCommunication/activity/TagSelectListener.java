/*
 * Handles clicks in the recommended-tag row of the add-tag screen. It moves the clicked tag into
 * the selected list with a "  ×" suffix, allows at most three selected tags and rejects duplicates
 * with a toast.
 */
package cn.dorvebex.android.caseCommunication.activity;

import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.widget.FlowLayout;

class TagSelectListener implements FlowLayout.FlowLayoutTagListener {
    final AddTagActivity activity;

    TagSelectListener(AddTagActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTagClick(TextView view, String text) {
        // When three tags are already selected, a click only shows a toast and returns before any
        // styling changes.
        if (activity.selectedTags.size() >= 3) {
            ToastUtil.showToast(activity, "最多选择三个标签", MessageType.NET);
            return;
        }

        view.setBackgroundResource(R.drawable.bg_case_solid_blue_btn);
        view.setTextColor(activity.getResources().getColor(R.color.white));

        boolean isNew = true;
        // Selected entries carry the suffix, so the comparison appends "  ×" to the clicked text;
        // "CT" matches a stored "CT  ×".
        for (int i = 0; i < activity.selectedTags.size(); ++i) {
            if (activity.selectedTags.get(i).equals(text + "  ×")) {
                ToastUtil.showToast(activity, "已选择", MessageType.NET);
                isNew = false;
            }
        }

        if (isNew) {
            activity.recommendedTags.remove(text);
            activity.recommendedTagsLayout.setViews(activity.recommendedTags);
            // The suffix marks the tag for TagDeselectListener, which strips the last three
            // characters to recover the name.
            text = text + "  ×";
            activity.selectedTags.add(text);
            activity.selectedTagsLayout.setViews(activity.selectedTags);
        }
    }
}

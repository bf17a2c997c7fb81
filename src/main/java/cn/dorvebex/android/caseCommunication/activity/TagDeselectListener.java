/*
 * Handles clicks in the selected-tag row of the add-tag screen. It removes the clicked tag and
 * puts its plain name back at the front of the recommended list, then redraws both rows.
 */
package cn.dorvebex.android.caseCommunication.activity;

import android.widget.TextView;

import cn.dorvebex.android.widget.FlowLayout;

class TagDeselectListener implements FlowLayout.FlowLayoutTagListener {
    final AddTagActivity activity;

    TagDeselectListener(AddTagActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTagClick(TextView view, String text) {
        activity.selectedTags.remove(text);
        activity.selectedTagsLayout.setViews(activity.selectedTags);
        // Selected labels end with "  ×", three characters added by TagSelectListener, so "CT  ×"
        // gives back "CT".
        String tag = text.substring(0, text.length() - 3);
        activity.recommendedTags.add(0, tag);
        activity.recommendedTagsLayout.setViews(activity.recommendedTags);
    }
}

/*
 * Stores the checked radio button's label text as the feedback type on FeedbackActivity.
 */
package cn.dorvebex.android.activity;

import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * 选中的反馈类型：取选中按钮的文字（软件问题、内容问题……）
 */
class FeedbackRadioListener implements RadioGroup.OnCheckedChangeListener {

    private final FeedbackActivity activity;

    FeedbackRadioListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        RadioButton button = group.findViewById(checkedId);
        // The id may match no button in the group, for example -1 when the check is cleared, so
        // the previous type is kept.
        if (button != null) {
            activity.feedbackType = button.getText().toString();
        }
    }
}

/*
 * Focus callback for the recorder's description field that toggles a separate hint view.
 */
package cn.dorvebex.android.learning.activity;

import android.view.View;

// Hides the description hint while the field has focus or text.
class DescriptionFocusChangeListener implements View.OnFocusChangeListener {
    final SoundRecorderActivity activity;

    DescriptionFocusChangeListener(SoundRecorderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        boolean empty = activity.descriptionEdit.getText().length() == 0;
        // The hint is shown only when the field has lost focus and is empty; GONE also removes it
        // from layout.
        activity.textHint.setVisibility(!hasFocus && empty ? View.VISIBLE : View.GONE);
    }
}

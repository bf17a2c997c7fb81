/*
 * Text watcher for the recorder's description field; only afterTextChanged does any work.
 */
package cn.dorvebex.android.learning.activity;

import android.text.Editable;
import android.text.TextWatcher;

// 字数统计
class DescriptionTextWatcher implements TextWatcher {
    final SoundRecorderActivity activity;

    DescriptionTextWatcher(SoundRecorderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The count is the full length of the text in chars, not the size of the latest edit.
        activity.wordCountView.setText(String.valueOf(s.length()));
    }
}

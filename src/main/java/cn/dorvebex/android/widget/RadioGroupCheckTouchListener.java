/*
 * Selects a button on release for a RadioGroup. The target is held as a plain View and cast to
 * RadioButton on each release, so it must be a RadioButton. All touch events are consumed.
 */
package cn.dorvebex.android.widget;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;

class RadioGroupCheckTouchListener implements View.OnTouchListener {
    final View button;
    final RadioGroup radioGroup;

    RadioGroupCheckTouchListener(RadioGroup radioGroup, View view) {
        this.radioGroup = radioGroup;
        button = view;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getActionMasked() != MotionEvent.ACTION_UP) {
            return true;
        }
        ((RadioButton) button).setChecked(true);
        // The order is: the button is checked first, then the group records it, then the listener,
        // if set, is told the button id.
        radioGroup.setCheckedButton((RadioButton) button);
        if (radioGroup.onCheckedChangeListener != null) {
            this.radioGroup.onCheckedChangeListener.onCheckedChanged(radioGroup, button.getId());
        }
        return true;
    }
}

/*
 * Checks one RadioButton when the finger is lifted, records it as the group's checked button, and
 * notifies the group's onCheckedChangeListener with the button id. Every touch event is consumed,
 * so the button's own touch and click handling does not run.
 */
package cn.dorvebex.android.widget;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;

class RadioButtonCheckTouchListener implements View.OnTouchListener {
    final RadioGroup radioGroup;
    final RadioButton radioButton;

    RadioButtonCheckTouchListener(final RadioGroup radioGroup, final RadioButton radioButton) {
        this.radioGroup = radioGroup;
        this.radioButton = radioButton;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Down, move and cancel are swallowed with no effect, so only a completed release selects
        // the button.
        if (motionEvent.getActionMasked() != MotionEvent.ACTION_UP) {
            return true;
        }
        this.radioButton.setChecked(true);
        this.radioGroup.setCheckedButton(this.radioButton);
        if (this.radioGroup.onCheckedChangeListener != null) {
            this.radioGroup.onCheckedChangeListener.onCheckedChanged(this.radioGroup, this.radioButton.getId());
        }
        return true;
    }
}

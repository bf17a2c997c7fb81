package cn.dorvebex.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

/**
 * RadioGroup whose RadioButtons may sit inside nested layouts. A touch on any of them checks it,
 * unchecks the others and reports its id to the OnCheckedChangeListener.
 */
public class RadioGroup extends android.widget.RadioGroup {

    /** Read by the touch listeners, which call it after the button is checked. */
    OnCheckedChangeListener onCheckedChangeListener;

    private final List<RadioButton> buttons = new ArrayList<>();

    public RadioGroup(Context context) {
        super(context);
    }

    public RadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        collectButtons(this);
    }

    private void collectButtons(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton) {
                buttons.add((RadioButton) child);
                child.setOnTouchListener(group == this ? new RadioGroupCheckTouchListener(this, child)
                        : new RadioButtonCheckTouchListener(this, (RadioButton) child));
            } else if (child instanceof ViewGroup) {
                collectButtons((ViewGroup) child);
            }
        }
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.onCheckedChangeListener = listener;
    }

    /** Unchecks every other button of the group. */
    public void setCheckedButton(RadioButton button) {
        for (RadioButton other : buttons) {
            if (other != button) {
                other.setChecked(false);
            }
        }
    }
}

/*
 * Wraps an existing LinearLayout that contains three step images, found by the ids iv_step_one,
 * iv_step_two and iv_step_three. bind only builds the wrapper and performs no inflation.
 */
package cn.dorvebex.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.dorvebex.android.R;

public final class IncludeCertifyStepBinding {
    public final LinearLayout rootView;
    public final ImageView ivStepOne;
    public final ImageView ivStepThree;
    public final ImageView ivStepTwo;

    /**
     * The fields are assigned in one, three, two order, which changes nothing because each lookup
     * is independent.
     */
    private IncludeCertifyStepBinding(View root) {
        rootView = (LinearLayout) root;
        ivStepOne = root.findViewById(R.id.iv_step_one);
        ivStepThree = root.findViewById(R.id.iv_step_three);
        ivStepTwo = root.findViewById(R.id.iv_step_two);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static IncludeCertifyStepBinding bind(View rootView) {
        return new IncludeCertifyStepBinding(rootView);
    }
}

/*
 * Makes the complaint-reason tags in ReportDialog single-select. It marks the clicked tag's text
 * as selected, clears any other selected tag, stores the choice and enables submit.
 */
package cn.dorvebex.android.learning.widget;

import android.view.View;
import android.widget.TextView;

import com.flowlayout.FlowLayout;
import com.flowlayout.TagFlowLayout;

import cn.dorvebex.android.R;

class TagSelectListener implements TagFlowLayout.OnTagClickListener {

    final ReportDialog owner;

    TagSelectListener(ReportDialog owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTagClick(View view, int position, FlowLayout parent) {
        for (int i = 0; i < owner.reasonLayout.getChildCount(); i++) {
            View childView =  owner.reasonLayout.getChildAt(i);
            TextView child2 = childView.findViewById(R.id.dh_txt_complaint_type);
            // Only tags that are currently selected are cleared, so unselected ones are left
            // untouched.
            if(i == position) {
                child2.setSelected(true);
            } else if(child2.isSelected()) {
                child2.setSelected(false);
            }
        }
        // reasonIndex is one-based, so the first tag stores 1.
        owner.reasonIndex = position + 1;
        owner.submitButton.setEnabled(true);
        return false;
    }
}

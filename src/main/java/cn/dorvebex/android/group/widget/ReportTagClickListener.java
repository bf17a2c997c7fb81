/*
 * Enforces single selection among the report tags. It marks the tapped tag selected and clears all
 * others, records the choice on the dialog as a 1-based number, and enables submit.
 */
package cn.dorvebex.android.group.widget;

import cn.dorvebex.android.R;
import android.view.View;
import android.widget.TextView;

import com.flowlayout.FlowLayout;
import com.flowlayout.TagFlowLayout;

class ReportTagClickListener implements TagFlowLayout.OnTagClickListener {
    final ReportDialog reportDialog;

    ReportTagClickListener(ReportDialog reportDialog) {
        this.reportDialog = reportDialog;
    }

    @Override
    public boolean onTagClick(View view, int position, FlowLayout parent) {
        // Each child is visited, so any earlier selection is cleared and exactly one tag stays
        // highlighted.
        for ( int i = 0; i < reportDialog.tagLayout.getChildCount(); i++) {
            TextView textView = (TextView) reportDialog.tagLayout.getChildAt(i).findViewById(R.id.text_view);
            if (i == position) {
                textView.setSelected(true);
            } else {
                if (textView.isSelected())
                    textView.setSelected(false);
            }
        }
        // Tapping position 2 ("低俗色情") stores 3. This keeps the null-means-none state distinct from
        // the first tag.
        reportDialog.selectedIndex = position + 1;
        reportDialog.submitView.setEnabled(true);
        return false;
    }
}

/*
 * Binds the filter_popup layout: type and time sections, a label list, and individual radio
 * buttons for each filter choice. inflate builds the tree and passes its root to the private
 * constructor. Callers then read the public final fields to set or check choices.
 */
package cn.dorvebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.R;

public final class FilterPopupBinding {
    public final LinearLayout rootView;
    public final LinearLayout typeLayout;
    public final LinearLayout timeLayout;
    public final RecyclerView labelRecycler;
    /**
     * Seven radio buttons are bound one by one, two for type and five for time, so adding a choice
     * to the layout also needs a new field and lookup here.
     */
    public final RadioButton typeVideoRadio;
    public final RadioButton typeTopicRadio;
    public final RadioButton timeAllRadio;
    public final RadioButton timeLiveRadio;
    public final RadioButton timeWeekRadio;
    public final RadioButton timeMonthRadio;
    public final RadioButton timeYearRadio;

    private FilterPopupBinding(View root) {
        rootView = (LinearLayout) root;
        typeLayout = root.findViewById(R.id.type_layout);
        timeLayout = root.findViewById(R.id.time_layout);
        labelRecycler = root.findViewById(R.id.label_recycler);
        typeVideoRadio = root.findViewById(R.id.type_video_radio);
        typeTopicRadio = root.findViewById(R.id.type_topic_radio);
        timeAllRadio = root.findViewById(R.id.time_all_radio);
        timeLiveRadio = root.findViewById(R.id.time_live_radio);
        timeWeekRadio = root.findViewById(R.id.time_week_radio);
        timeMonthRadio = root.findViewById(R.id.time_month_radio);
        timeYearRadio = root.findViewById(R.id.time_year_radio);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static FilterPopupBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The inflater uses parent only for layout params; attaching, if asked, happens afterwards
        // with addView, which appends the root as the parent's last child.
        View root = inflater.inflate(R.layout.filter_popup, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FilterPopupBinding(root);
    }
}

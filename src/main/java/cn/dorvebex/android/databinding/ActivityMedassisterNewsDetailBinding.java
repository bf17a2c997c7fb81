/*
 * Inflates the activity_medassister_news_detail layout and binds a header include, previous and
 * next buttons, a loading include, title, date and summary texts, and a container for
 * recommendations. Both includes are wrapped by their own binding classes, and the rest are stored
 * directly once in the private constructor.
 */
package cn.dorvebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.R;

public final class ActivityMedassisterNewsDetailBinding {
    public final LinearLayout rootView;
    public final IncludeNewsHeaderBinding headerBar;
    public final TextView prevButton;
    public final TextView nextButton;
    public final IncludeLoadingBinding loadingView;
    public final TextView titleText;
    public final TextView dateText;
    public final TextView summaryText;
    public final LinearLayout recommendContainer;

    /**
     * The header and loading ids point at included layouts, which is why they pass through bind
     * instead of being stored as raw views.
     */
    private ActivityMedassisterNewsDetailBinding(View root) {
        rootView = (LinearLayout) root;
        headerBar = IncludeNewsHeaderBinding.bind(root.findViewById(R.id.header_bar));
        prevButton = root.findViewById(R.id.prev_button);
        nextButton = root.findViewById(R.id.next_button);
        loadingView = IncludeLoadingBinding.bind(root.findViewById(R.id.loading_view));
        titleText = root.findViewById(R.id.title_text);
        dateText = root.findViewById(R.id.date_text);
        summaryText = root.findViewById(R.id.summary_text);
        recommendContainer = root.findViewById(R.id.recommend_container);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityMedassisterNewsDetailBinding inflate(LayoutInflater inflater) {
        // Inflation is detached, so the caller must place getRoot().
        return new ActivityMedassisterNewsDetailBinding(inflater.inflate(R.layout.activity_medassister_news_detail, null, false));
    }
}

/*
 * Binds an already-inflated live item row: an image, title and speaker texts, an action text, a
 * countdown label and value, and two LinearLayout groups, reserve_group and live_group.
 */
package cn.dorvebex.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.R;

public final class RecentLiveItemBinding {
    public final LinearLayout rootView;
    public final ImageView image;
    public final TextView title;
    public final TextView speakerText;
    public final LinearLayout reserveGroup;
    public final LinearLayout liveGroup;
    public final TextView actionText;
    public final TextView countdownLabel;
    public final TextView countdownText;

    private RecentLiveItemBinding(View root) {
        // Only bind is offered, so the caller inflates the row first; a root that is not a
        // LinearLayout throws ClassCastException here.
        rootView = (LinearLayout) root;
        image = root.findViewById(R.id.image);
        title = root.findViewById(R.id.title);
        speakerText = root.findViewById(R.id.speaker_text);
        reserveGroup = root.findViewById(R.id.reserve_group);
        liveGroup = root.findViewById(R.id.live_group);
        actionText = root.findViewById(R.id.action_text);
        // The countdown label and value are separate views, so the value text can be rewritten on
        // each tick without touching the label.
        countdownLabel = root.findViewById(R.id.countdown_label);
        countdownText = root.findViewById(R.id.countdown_text);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static RecentLiveItemBinding bind(View rootView) {
        return new RecentLiveItemBinding(rootView);
    }
}

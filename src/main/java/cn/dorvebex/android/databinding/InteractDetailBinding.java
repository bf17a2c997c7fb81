/*
 * Inflates the interact detail screen and binds its web view, an empty-state text, and nested
 * bindings for the header and loading sub-layouts.
 */
package cn.dorvebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.R;

public final class InteractDetailBinding {
    public final LinearLayout rootView;
    public final WebView webView;
    public final IncludeInteractHeaderBinding header;
    public final TextView emptyText;
    public final IncludeLoadingBinding loading;

    private InteractDetailBinding(View root) {
        rootView = (LinearLayout) root;
        webView = root.findViewById(R.id.web_view);
        // Each nested binding receives the view found by its include id, and is built in field
        // order after webView.
        header = IncludeInteractHeaderBinding.bind(root.findViewById(R.id.header));
        emptyText = root.findViewById(R.id.empty_text);
        loading = IncludeLoadingBinding.bind(root.findViewById(R.id.loading));
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so layout_ attributes on the root element are not applied, and the
     * caller attaches the returned root itself, for example with setContentView.
     */
    public static InteractDetailBinding inflate(LayoutInflater inflater) {
        return new InteractDetailBinding(inflater.inflate(R.layout.interact_detail, null, false));
    }
}

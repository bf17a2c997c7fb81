/*
 * Inflates the activity_knowledge_search_result layout and keeps its root, a back button, a search
 * input and a search button. The private constructor fills these once, and inflate is the only way
 * in.
 */
package cn.dorvebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.R;

public final class ActivityKnowledgeSearchResultBinding {
    public final LinearLayout rootView;
    public final TextView backButton;
    public final EditText searchInput;
    public final TextView searchButton;

    /**
     * A missing id yields a null field, and a view of the wrong class throws ClassCastException at
     * its assignment.
     */
    private ActivityKnowledgeSearchResultBinding(View root) {
        rootView = (LinearLayout) root;
        backButton = root.findViewById(R.id.back_button);
        searchInput = root.findViewById(R.id.search_input);
        searchButton = root.findViewById(R.id.search_button);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityKnowledgeSearchResultBinding inflate(LayoutInflater inflater) {
        // The tree is detached on return.
        return new ActivityKnowledgeSearchResultBinding(inflater.inflate(R.layout.activity_knowledge_search_result, null, false));
    }
}

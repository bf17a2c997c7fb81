/*
 * Caches the views of the fragment_home layout: a tab layout paired with a view pager, plus header
 * controls for AI search, hot search, check-in, messages with a badge, and branch selection.
 * inflate creates the tree and passes its root to the private constructor, which looks up each
 * reference once.
 */
package cn.dorvebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;

import cn.dorvebex.android.R;

public final class FragmentHomeBinding {
    public final LinearLayout rootView;
    /**
     * aiSearchEntrance is bound as a plain View, while aiSearchButton next to it is a TextView;
     * only the field types shown here limit what callers can call without a cast.
     */
    public final View aiSearchEntrance;
    public final TextView aiSearchButton;
    public final TextView hotSearchView;
    public final ImageView checkInButton;
    public final TextView messageButton;
    public final TextView branchSelectButton;
    public final TabLayout tabLayout;
    public final ViewPager viewPager;
    public final ImageView messageBadge;

    private FragmentHomeBinding(View root) {
        rootView = (LinearLayout) root;
        aiSearchEntrance = root.findViewById(R.id.ai_search_entrance);
        aiSearchButton = root.findViewById(R.id.ai_search_button);
        hotSearchView = root.findViewById(R.id.hot_search_view);
        checkInButton = root.findViewById(R.id.check_in_button);
        messageButton = root.findViewById(R.id.message_button);
        branchSelectButton = root.findViewById(R.id.branch_select_button);
        // TabLayout comes from the Material Components library, so the layout must declare that
        // class, or a subclass, at R.id.tab_layout.
        tabLayout = root.findViewById(R.id.tab_layout);
        viewPager = root.findViewById(R.id.view_pager);
        messageBadge = root.findViewById(R.id.message_badge);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentHomeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing parent with false yields layout params from parent without adding the root;
        // attaching is done below only when requested.
        View root = inflater.inflate(R.layout.fragment_home, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FragmentHomeBinding(root);
    }
}

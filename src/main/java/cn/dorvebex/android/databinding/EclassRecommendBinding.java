/*
 * Caches the many views of the eclass_recommend screen: a pull-to-refresh frame around a nested
 * scroll view, a banner, a recommendation list with a change-batch button and rotate icon,
 * appointment and recent-live containers, two view pagers, a magic indicator, tab texts and "more"
 * links. inflate builds the tree and passes its root to the private constructor. The constructor
 * looks up every reference once and wraps the included loading block in its own binding. Callers
 * then read the public final fields directly and get the tree itself from getRoot.
 */
package cn.dorvebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.youth.banner.Banner;
import in.srain.cube.views.ptr.PtrFrameLayout;
import net.lucode.hackware.magicindicator.MagicIndicator;

import cn.dorvebex.android.R;

public final class EclassRecommendBinding {
    public final LinearLayout rootView;
    public final PtrFrameLayout refreshLayout;
    public final IncludeLoadingBinding loading;
    public final NestedScrollView scrollView;
    public final LinearLayout topContainer;
    public final View tabBar;
    public final ViewPager reviewPager;
    public final View moreAppointment;
    public final View moreRecentLive;
    public final View moreSpecial;
    public final TextView tabAllLeft;
    public final TextView tabAllRight;
    public final TextView tabSecondLeft;
    public final TextView tabSecondRight;
    public final Banner banner;
    public final LinearLayout recommendSection;
    public final TextView changeBatchButton;
    public final RecyclerView recommendRecycler;
    public final ImageView rotateIcon;
    public final LinearLayout appointmentSection;
    public final LinearLayout appointmentContainer;
    public final LinearLayout recentLiveSection;
    public final LinearLayout recentLiveContainer;
    public final LinearLayout specialSection;
    public final ViewPager specialPager;
    public final MagicIndicator specialIndicator;
    public final LinearLayout specialIndicatorContainer;

    private EclassRecommendBinding(View root) {
        // The cast throws if the layout's root element is not a LinearLayout, and then no binding
        // is created.
        rootView = (LinearLayout) root;
        // findViewById returns null when the id is absent from the inflated tree, so that field
        // stays null. If a view with the id exists but has a different type, the assignment throws
        // ClassCastException.
        refreshLayout = root.findViewById(R.id.refresh_layout);
        // The include's root view is passed to IncludeLoadingBinding.bind, so the loading views
        // inside it are read through loading, not from this root.
        loading = IncludeLoadingBinding.bind(root.findViewById(R.id.loading));
        scrollView = root.findViewById(R.id.scroll_view);
        topContainer = root.findViewById(R.id.top_container);
        tabBar = root.findViewById(R.id.tab_bar);
        // Two separate pagers are bound: reviewPager here and specialPager further down. Each has
        // its own id and its own field.
        reviewPager = root.findViewById(R.id.review_pager);
        moreAppointment = root.findViewById(R.id.more_appointment);
        moreRecentLive = root.findViewById(R.id.more_recent_live);
        moreSpecial = root.findViewById(R.id.more_special);
        tabAllLeft = root.findViewById(R.id.tab_all_left);
        tabAllRight = root.findViewById(R.id.tab_all_right);
        tabSecondLeft = root.findViewById(R.id.tab_second_left);
        tabSecondRight = root.findViewById(R.id.tab_second_right);
        // Banner and MagicIndicator come from third-party widget libraries; the layout must
        // declare these exact classes at these ids, or the assignments throw.
        banner = root.findViewById(R.id.banner);
        recommendSection = root.findViewById(R.id.recommend_section);
        changeBatchButton = root.findViewById(R.id.change_batch_button);
        recommendRecycler = root.findViewById(R.id.recommend_recycler);
        rotateIcon = root.findViewById(R.id.rotate_icon);
        appointmentSection = root.findViewById(R.id.appointment_section);
        appointmentContainer = root.findViewById(R.id.appointment_container);
        recentLiveSection = root.findViewById(R.id.recent_live_section);
        recentLiveContainer = root.findViewById(R.id.recent_live_container);
        specialSection = root.findViewById(R.id.special_section);
        specialPager = root.findViewById(R.id.special_pager);
        specialIndicator = root.findViewById(R.id.special_indicator);
        specialIndicatorContainer = root.findViewById(R.id.special_indicator_container);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static EclassRecommendBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching gives the root layout params derived from
        // parent while leaving the parent unchanged until the optional addView.
        View root = inflater.inflate(R.layout.eclass_recommend, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new EclassRecommendBinding(root);
    }
}

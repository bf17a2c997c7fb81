/*
 * Inflates the activity_vip_center layout and exposes its many parts as final fields set once in
 * the private constructor. These are a row of tabs with matching indicators, the user's avatar and
 * nickname, icon and text pairs for membership status, a custom view pager inside a
 * NestedScrollView, and several action views. Callers get an instance only through inflate and
 * then read the fields or getRoot.
 */
package cn.dorvebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import cn.dorvebex.android.account.view.ViewPagerForScrollView;

import cn.dorvebex.android.R;

public final class ActivityVipCenterBinding {
    public final LinearLayout rootView;
    /**
     * The guide, drug, wiki and super tabs each pair with an indicator view declared further down.
     */
    public final TextView drugTab;
    public final TextView wikiTab;
    public final TextView superTab;
    public final ImageView avatar;
    public final TextView userNick;
    /**
     * Icon and text pairs exist for guide, drug and wiki. The super tier is represented instead by
     * superVipLayout.
     */
    public final ImageView guideVipIcon;
    public final TextView guideVipText;
    public final ImageView drugVipIcon;
    public final TextView drugVipText;
    public final ImageView wikiVipIcon;
    public final TextView wikiVipText;
    /**
     * Typed as ViewPagerForScrollView, so the view_pager id must map to that class or the
     * constructor throws on the cast.
     */
    public final ViewPagerForScrollView viewPager;
    /**
     * Fields typed as plain View accept any view class, so their assignments cannot fail a cast,
     * only come back null.
     */
    public final View back;
    public final View headerInvoice;
    public final TextView guideTab;
    public final ImageView adImage;
    public final View headerBackground;
    public final View guideIndicator;
    public final View drugIndicator;
    public final View wikiIndicator;
    public final View superIndicator;
    public final LinearLayout vipStatusLayout;
    public final LinearLayout superVipLayout;
    public final View autoRenewal;
    public final NestedScrollView scrollView;
    public final TextView floatingBuy;
    public final View invoice;
    public final View gift;
    public final View consult;

    /**
     * Lookups are independent, so their order carries no meaning. A mismatched typed field throws
     * ClassCastException at its own line during construction.
     */
    private ActivityVipCenterBinding(View root) {
        rootView = (LinearLayout) root;
        drugTab = root.findViewById(R.id.drug_tab);
        wikiTab = root.findViewById(R.id.wiki_tab);
        superTab = root.findViewById(R.id.super_tab);
        avatar = root.findViewById(R.id.avatar);
        userNick = root.findViewById(R.id.user_nick);
        guideVipIcon = root.findViewById(R.id.guide_vip_icon);
        guideVipText = root.findViewById(R.id.guide_vip_text);
        drugVipIcon = root.findViewById(R.id.drug_vip_icon);
        drugVipText = root.findViewById(R.id.drug_vip_text);
        wikiVipIcon = root.findViewById(R.id.wiki_vip_icon);
        wikiVipText = root.findViewById(R.id.wiki_vip_text);
        viewPager = root.findViewById(R.id.view_pager);
        back = root.findViewById(R.id.back);
        headerInvoice = root.findViewById(R.id.header_invoice);
        guideTab = root.findViewById(R.id.guide_tab);
        adImage = root.findViewById(R.id.ad_image);
        headerBackground = root.findViewById(R.id.header_background);
        guideIndicator = root.findViewById(R.id.guide_indicator);
        drugIndicator = root.findViewById(R.id.drug_indicator);
        wikiIndicator = root.findViewById(R.id.wiki_indicator);
        superIndicator = root.findViewById(R.id.super_indicator);
        vipStatusLayout = root.findViewById(R.id.vip_status_layout);
        superVipLayout = root.findViewById(R.id.super_vip_layout);
        autoRenewal = root.findViewById(R.id.auto_renewal);
        scrollView = root.findViewById(R.id.scroll_view);
        floatingBuy = root.findViewById(R.id.floating_buy);
        invoice = root.findViewById(R.id.invoice);
        gift = root.findViewById(R.id.gift);
        consult = root.findViewById(R.id.consult);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityVipCenterBinding inflate(LayoutInflater inflater) {
        // Inflated without a parent and not attached, so getRoot() must be placed by the caller.
        return new ActivityVipCenterBinding(inflater.inflate(R.layout.activity_vip_center, null, false));
    }
}

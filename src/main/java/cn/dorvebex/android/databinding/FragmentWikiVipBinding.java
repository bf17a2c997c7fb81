/*
 * Binds the fragment_wiki_vip layout. Its LinearLayout root holds a pay section, an agreement
 * checkbox and texts, a goods container, a submit button and a pay-type include wrapped by
 * IncludeWikiPayBinding. inflate creates the tree and optionally attaches it, and the constructor
 * then collects each view by id.
 */
package cn.dorvebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.R;

public final class FragmentWikiVipBinding {
    public final LinearLayout rootView;
    public final LinearLayout payLayout;
    public final CheckBox agreementCheckBox;
    public final IncludeWikiPayBinding payTypeGroup;
    public final TextView agreementText;
    public final TextView privacyText;
    public final LinearLayout goodsContainer;
    public final TextView submitButton;
    public final TextView savedText;

    private FragmentWikiVipBinding(View root) {
        rootView = (LinearLayout) root;
        payLayout = root.findViewById(R.id.pay_layout);
        agreementCheckBox = root.findViewById(R.id.agreement_check_box);
        // The pay_type_group view is passed to IncludeWikiPayBinding.bind, and this binding stores
        // the returned wrapper, not the raw view.
        payTypeGroup = IncludeWikiPayBinding.bind(root.findViewById(R.id.pay_type_group));
        agreementText = root.findViewById(R.id.agreement_text);
        privacyText = root.findViewById(R.id.privacy_text);
        goodsContainer = root.findViewById(R.id.goods_container);
        submitButton = root.findViewById(R.id.submit_button);
        savedText = root.findViewById(R.id.saved_text);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentWikiVipBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_wiki_vip, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FragmentWikiVipBinding(root);
    }
}

/*
 * Caches the views of the drug_vip layout, including a nested binding for an included pay-method
 * block. inflate builds the view tree and passes its root to the private constructor. The
 * constructor resolves every reference once, so later field reads do no view search.
 */
package cn.dorvebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.R;

public final class DrugVipBinding {
    public final LinearLayout rootView;
    public final TextView textPay;
    public final LinearLayout layoutGoods;
    public final LinearLayout layoutPay;
    public final CheckBox checkAgreement;
    public final IncludeDrugPayBinding layoutPayMethod;
    public final TextView textAgreement;
    public final TextView textConsignAgreement;
    public final TextView textSaved;

    private DrugVipBinding(View root) {
        rootView = (LinearLayout) root;
        textPay = root.findViewById(R.id.text_pay);
        layoutGoods = root.findViewById(R.id.layout_goods);
        layoutPay = root.findViewById(R.id.layout_pay);
        checkAgreement = root.findViewById(R.id.check_agreement);
        // The included block gets its own binding, so its inner views are read through
        // layoutPayMethod, not from this root.
        layoutPayMethod = IncludeDrugPayBinding.bind(root.findViewById(R.id.layout_pay_method));
        textAgreement = root.findViewById(R.id.text_agreement);
        textConsignAgreement = root.findViewById(R.id.text_consign_agreement);
        textSaved = root.findViewById(R.id.text_saved);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static DrugVipBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.drug_vip, parent, false);
        if (attachToParent) {
            // addView with no index appends after the parent's current children; if the parent
            // already has two children, the root becomes child index 2. A null parent with
            // attachToParent true throws here.
            parent.addView(root);
        }
        return new DrugVipBinding(root);
    }
}

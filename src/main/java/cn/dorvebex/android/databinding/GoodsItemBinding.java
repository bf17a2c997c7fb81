/*
 * Holds references to one inflated goods_item row: two text labels, four image views and an inner
 * LinearLayout, all under a LinearLayout root. Each inflate call produces its own tree and
 * binding, so several rows need several calls.
 */
package cn.dorvebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.R;

public final class GoodsItemBinding {
    public final LinearLayout rootView;
    public final TextView amountText;
    public final TextView subjectText;
    public final ImageView guideIcon;
    public final ImageView drugIcon;
    public final ImageView knowledgeIcon;
    public final ImageView literatureIcon;
    public final LinearLayout itemLayout;

    private GoodsItemBinding(View root) {
        rootView = (LinearLayout) root;
        amountText = root.findViewById(R.id.amount_text);
        subjectText = root.findViewById(R.id.subject_text);
        guideIcon = root.findViewById(R.id.guide_icon);
        drugIcon = root.findViewById(R.id.drug_icon);
        knowledgeIcon = root.findViewById(R.id.knowledge_icon);
        literatureIcon = root.findViewById(R.id.literature_icon);
        itemLayout = root.findViewById(R.id.item_layout);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Passing false keeps the new row detached during inflation. When attachToParent is true,
     * addView then appends the row after the parent's existing children.
     */
    public static GoodsItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.goods_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new GoodsItemBinding(root);
    }
}

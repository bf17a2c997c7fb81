/*
 * Binds a single reply row under a LinearLayout root; its only child reference is replyText.
 * inflate creates it against a parent and optionally adds it, which fits the reply container
 * exposed by CommentListItemBinding.
 */
package cn.dorvebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.R;

public final class CommentReplyItemBinding {
    public final LinearLayout rootView;
    public final TextView replyText;

    private CommentReplyItemBinding(View root) {
        rootView = (LinearLayout) root;
        replyText = root.findViewById(R.id.reply_text);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static CommentReplyItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With attachToParent true, addView appends the row at the end of parent. Repeated calls
        // therefore stack replies in call order.
        View root = inflater.inflate(R.layout.comment_reply_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new CommentReplyItemBinding(root);
    }
}

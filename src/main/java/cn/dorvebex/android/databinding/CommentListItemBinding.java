/*
 * Binds one comment row: avatar, author, date, content, reply and like controls, a reply area and
 * an included divider. inflate builds the row against an optional parent and attaches it only when
 * asked, and the constructor then resolves each child once.
 */
package cn.dorvebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.R;

public final class CommentListItemBinding {
    public final LinearLayout rootView;
    public final ImageView avatar;
    public final TextView content;
    public final TextView username;
    public final TextView date;
    public final TextView replyButton;
    public final TextView likeCount;
    public final ImageView moreButton;
    /**
     * replyLayout and replyList are separate LinearLayouts. CommentReplyItemBinding.inflate takes
     * a parent ViewGroup, so a reply row can be built straight into replyList by passing it as
     * parent with attachToParent true.
     */
    public final LinearLayout replyLayout;
    public final TextView viewAllReplies;
    public final LinearLayout replyList;
    /**
     * The divider is wrapped through IncludeDividerBinding.bind rather than kept as a raw view.
     */
    public final IncludeDividerBinding divider;

    private CommentListItemBinding(View root) {
        rootView = (LinearLayout) root;
        avatar = root.findViewById(R.id.avatar);
        content = root.findViewById(R.id.content);
        username = root.findViewById(R.id.username);
        date = root.findViewById(R.id.date);
        replyButton = root.findViewById(R.id.reply_button);
        likeCount = root.findViewById(R.id.like_count);
        moreButton = root.findViewById(R.id.more_button);
        replyLayout = root.findViewById(R.id.reply_layout);
        viewAllReplies = root.findViewById(R.id.view_all_replies);
        replyList = root.findViewById(R.id.reply_list);
        divider = IncludeDividerBinding.bind(root.findViewById(R.id.divider));
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static CommentListItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Used from a RecyclerView adapter, attachToParent must be false, because RecyclerView
        // adds item views itself and a manual addView would attach the row twice.
        View root = inflater.inflate(R.layout.comment_list_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new CommentListItemBinding(root);
    }
}

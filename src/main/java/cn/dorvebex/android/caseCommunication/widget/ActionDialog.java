/*
 * A bottom-anchored dialog of comment actions, with rows for comment, reply, an extra report row
 * and delete. Callers attach row listeners, set type, target mode and ids, and then call show().
 * The visibility setters depend on call order: setType and setTargetMode must come before a
 * non-zero setMode, and setUserId must come before setReplyUserId. setMode and setReplyUserId both
 * change the reply, delete and extra rows, and whichever runs last decides them.
 */
package cn.dorvebex.android.caseCommunication.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.discuss.model.Post;

public class ActionDialog {
    private LinearLayout commentLayout;
    private LinearLayout extraLayout;
    private LinearLayout replyLayout;
    private LinearLayout deleteLayout;
    private TextView cancelButton;
    /**
     * Package-private so DialogCancelListener can dismiss it directly.
     */
    Dialog dialog;
    private int style;
    private int index;
    private int commentCount;
    private String type;
    private int mode;
    private int targetMode;
    /**
     * The reply id doubles as the post id in getPost, and userId versus replyUserId decides
     * ownership in setReplyUserId.
     */
    private int replyId, userId, replyUserId, replyPosition;

    /**
     * The views are inflated here, so every listener setter is usable right after construction.
     */
    public ActionDialog(Context context) {
        initView(context);
    }

    public void setCommentClickListener(View.OnClickListener listener) {
        commentLayout.setOnClickListener(listener);
    }



    public void setReplyClickListener(View.OnClickListener listener) {
        replyLayout.setOnClickListener(listener);
    }

    public void show() {
        dialog.show();
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public int getCommentCount() {
        return commentCount;
    }

    public String getType() {
        return type;
    }


    public void setTargetMode(int targetMode) {
        this.targetMode = targetMode;
    }


    private void initView(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.dialog_comment, null);
        commentLayout = view.findViewById(R.id.comment_layout);
        extraLayout = view.findViewById(R.id.comment_layout_extra);
        replyLayout = view.findViewById(R.id.reply_layout);
        deleteLayout = view.findViewById(R.id.delete_layout);
        cancelButton = view.findViewById(R.id.comment_cancel_button);
        // A full-width window anchored to the bottom with a slide animation, closable by touching
        // outside.
        dialog = new Dialog(context, R.style.sharedialog);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();

        WindowManager.LayoutParams wlp = window.getAttributes();
        //让底部dialog可以占满屏幕宽
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        cancelButton.setOnClickListener(new DialogCancelListener(this));
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setMode(int vmode) {
        this.mode = vmode;
        // Mode 0 shows only the reply row and ignores targetMode and type.
        if (mode == 0) {
            replyLayout.setVisibility(View.VISIBLE);
            extraLayout.setVisibility(View.GONE);
            deleteLayout.setVisibility(View.GONE);
            commentLayout.setVisibility(View.GONE);
        } else {
            // Example: with targetMode 2, setMode(2) shows only delete, while setMode(1) shows
            // only reply.
            if(mode == targetMode){
                replyLayout.setVisibility(View.GONE);
                extraLayout.setVisibility(View.GONE);
                deleteLayout.setVisibility(View.VISIBLE);
            }
            else{
                replyLayout.setVisibility(View.VISIBLE);
                extraLayout.setVisibility(View.GONE);
                deleteLayout.setVisibility(View.GONE);

            }
            // type must already be set, or a NullPointerException is thrown here. A type other
            // than "reply" or "comment" leaves the comment row's visibility unchanged.
            if (this.type.equals("reply")) {
                commentLayout.setVisibility(View.GONE);
            }
            else if(this.type.equals("comment")) {
                commentLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setDeleteClickListener(View.OnClickListener listener) {
        deleteLayout.setOnClickListener(listener);
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    /**
     * This binds the delete row, the same row as setDeleteClickListener, so whichever is called
     * later replaces the other.
     */
    public void setCommentListener(View.OnClickListener listener) {
        deleteLayout.setOnClickListener(listener);
    }

    /**
     * This binds the reply row, the same row as setReplyClickListener.
     */
    public void setSectionListener(View.OnClickListener listener) {
        replyLayout.setOnClickListener(listener);
    }

    public void setReportListener(View.OnClickListener listener) {
        extraLayout.setOnClickListener(listener);
    }

    public void setReplyPosition(int replyPosition) {
        this.replyPosition = replyPosition;
    }

    public void setReplyId(int replyId) {
        this.replyId = replyId;
    }

    public int getReplyId() {
        return replyId;
    }

    /**
     * Returns the same value as getReplyId.
     */
    public int getId() {
        return replyId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * 自己的回复可删除，他人的回复可回复、举报
     */
    public void setReplyUserId(int replyUserId) {
        this.replyUserId = replyUserId;
        // Ownership needs a positive userId. With userId 0 and replyUserId 0 the reply is not
        // treated as own, so reply and report stay visible.
        boolean own = userId > 0 && userId == replyUserId;
        deleteLayout.setVisibility(own ? View.VISIBLE : View.GONE);
        replyLayout.setVisibility(own ? View.GONE : View.VISIBLE);
        extraLayout.setVisibility(own ? View.GONE : View.VISIBLE);
    }

    /** 被举报的回复 */
    public Post getPost() {
        // A new Post with only postId filled from replyId, used to identify the reply being
        // reported.
        Post post = new Post();
        post.postId = replyId;
        return post;
    }
}

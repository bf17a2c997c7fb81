/*
 * A bottom-anchored, full-width action sheet for a single post. The host builds it with a Context,
 * attaches its own click listeners to the three action layouts, then calls setClickedObject before
 * show(). setClickedObject shows either the owner group or the guest group by comparing the post
 * author's id with the stored user id. The clicked index and post are stored here so the host's
 * listeners can read them back.
 */
package cn.dorvebex.android.group.widget;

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
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.discuss.model.Post;

/**
 * 小组详情弹层
 *
 */

public class GroupActionDialog {
    // 从父类Activity或fragment获得数据
    private int clickedIndex;
    private int itemPosition;
    private Post post;

    // 布局
    Dialog dialog;
    /**
     * Receives the listener from setOnFocusListener, and is hidden when the post has no author.
     */
    private LinearLayout primaryActionLayout;
    /**
     * Shown only when the post author is the current user, and receives the delete listener.
     */
    private LinearLayout ownerActionsLayout;
    /**
     * Shown only when the post has an author who is not the current user, and receives the unfocus
     * listener.
     */
    private LinearLayout guestActionsLayout;
    private TextView deleteView;

    //用户id
    private long userId;

    public GroupActionDialog(Context context) {
        initDialog(context);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public int getClickedIndex() {
        return clickedIndex;
    }

    public Post getPost() {
        return post;
    }

    public void setOnFocusListener(View.OnClickListener focusListener)
    {
        primaryActionLayout.setOnClickListener(focusListener);
    }

    public void setOnUnFocusListener(View.OnClickListener unFocusListener){
        guestActionsLayout.setOnClickListener(unFocusListener);
    }

    public void setOnDelClickListener(View.OnClickListener delListener)
    {
        ownerActionsLayout.setOnClickListener(delListener);
    }

    public void setClickedObject(Post post)
    {
        this.post=post;
        // The id is read fresh on every call, with "0" as the default when none is stored.
        // Long.parseLong throws NumberFormatException if the stored text is not a whole number.
        userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id","0"));
        if(this.post.user!=null)
        {
            // The user ids are compared as primitive longs. An author id of 42 shows the owner
            // layout only when the stored user_id is also 42.
            if(this.post.user.userId==userId)
            {
                guestActionsLayout.setVisibility(View.GONE);
                ownerActionsLayout.setVisibility(View.VISIBLE);
            }else{
                ownerActionsLayout.setVisibility(View.GONE);
                guestActionsLayout.setVisibility(View.VISIBLE);
            }
        }
        else{
            ownerActionsLayout.setVisibility(View.GONE);
            primaryActionLayout.setVisibility(View.GONE);
        }
    }

    public void setClickedIndex (int index){
        clickedIndex=index;
    }

    public void setItemPosition(int itemposition){
        itemPosition=itemposition;
    }

    private void initDialog(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_group_action_sheet_dialog, null);
        primaryActionLayout = view.findViewById(R.id.primaryActionLayout);
        ownerActionsLayout = view.findViewById(R.id.ownerActionsLayout);
        guestActionsLayout = view.findViewById(R.id.guestActionsLayout);
        deleteView = view.findViewById(R.id.delete_view);
        // The layout is inflated with a null parent, so the dialog's content view supplies its
        // sizing.
        dialog = new Dialog(context, R.style.dialog_fullscreen);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // The window is widened to the full screen width and pinned to the bottom, which is what
        // makes it look like a sheet rising from the screen edge.
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mDialogStyle);

        // The close view gets a DeleteClickListener that holds this dialog.
        deleteView.setOnClickListener(new DeleteClickListener(this));
    }
}

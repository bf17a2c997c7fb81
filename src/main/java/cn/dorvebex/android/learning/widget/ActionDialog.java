/*
 * Builds a full-width action sheet for a comment at the bottom of the screen, inflated by init
 * from comment_action_sheet. bind shows the owner row when the comment's userId equals the user_id
 * stored in preferences, and shows the reply row otherwise. Callers attach their own listeners to
 * the first, owner and reply rows, while cancel only dismisses. The type and the bound CommentBean
 * are stored so those listeners can read them back.
 */
package cn.dorvebex.android.learning.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.learning.model.CommentBean;

public class ActionDialog {

    /**
     * Package-private so that ActionDismissListener can dismiss it.
     */
    Dialog dialog;
    private LinearLayout firstLayout;
    private LinearLayout ownerLayout;
    private LinearLayout replyLayout;
    private TextView titleView;
    private TextView messageView;
    private TextView okButton;
    private TextView cancelButton;

    private long userId;


    public void setFirstClickListener(View.OnClickListener listener) {
        firstLayout.setOnClickListener(listener);
    }

    public void setOwnerClickListener(View.OnClickListener listener) {
        ownerLayout.setOnClickListener(listener);
    }

    public void setSecondClickListener(View.OnClickListener listener) {
        replyLayout.setOnClickListener(listener);
    }

    public void hideFirstButton() {
        firstLayout.setVisibility(View.GONE);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * A caller-defined value kept for listeners. The dialog itself never reads it.
     */
    private int type;

    private CommentBean model;

    public ActionDialog(Context context, String title, String message) {
        init(context, title, message);

    }

    public ActionDialog(Context context) {
        init(context, null, null);
    }

    public void bind(CommentBean model) {
        this.model = model;

        // A missing user_id falls back to "0". A stored value that is not a number makes parseLong
        // throw NumberFormatException.
        userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id","0"));

        if (this.model.userId == userId) {
            ownerLayout.setVisibility(View.VISIBLE);
            replyLayout.setVisibility(View.GONE);
        } else {
            ownerLayout.setVisibility(View.GONE);
            replyLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setType(int type) {
        this.type = type;
    }

    public CommentBean getModel() {
        return model;
    }

    public int getType() {
        return type;
    }

    private void init(Context context, String title, String message) {
        View layoutView = LayoutInflater.from(context).inflate(R.layout.comment_action_sheet, null);

        firstLayout = layoutView.findViewById(R.id.first_layout);
        ownerLayout = layoutView.findViewById(R.id.delete_layout);
        replyLayout = layoutView.findViewById(R.id.reply_layout);

        messageView = layoutView.findViewById(R.id.ok);
        titleView = layoutView.findViewById(R.id.title);
        okButton = layoutView.findViewById(R.id.confirm);
        cancelButton = layoutView.findViewById(R.id.first_button);

        //判断没有标题
        if (!TextUtils.isEmpty(title)) {
            // With a non-empty title, the title and message are shown and the reply row is hidden.
            // Without a title, the layout's own texts and rows stay as inflated.
            titleView.setText(title);
            messageView.setText(message);
            replyLayout.setVisibility(View.GONE);
        }

        dialog = new Dialog(context, R.style.dialog_full_width);
        dialog.setContentView(layoutView);
        dialog.setCanceledOnTouchOutside(true);

        // Setting width to MATCH_PARENT and gravity to BOTTOM makes the dialog span the screen
        // width along the bottom edge.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;

        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.animate_action_sheet);

        // Cancel only dismisses, and no setter lets callers replace its listener.
        cancelButton.setOnClickListener(new ActionDismissListener(this));
    }

}

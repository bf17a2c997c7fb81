/*
 * Wraps a full-width dialog anchored to the bottom of the screen, inflated from dialog_argue_vote,
 * with a side label, an input field and a submit view. Callers set the side with setAgreeFlag,
 * attach the submit listener and show the dialog. They then read getChoice, getInputText and
 * getReplyType.
 */
package cn.dorvebex.android.group.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.dorvebex.android.R;

/**
 * 辩论投票框：选定立场后可附上看法再提交
 */
public class VoteDialog {

    Dialog dialog;
    private EditText inputEdit;
    private TextView sideView;
    private TextView submitView;
    private String agreeFlag;

    public VoteDialog(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_argue_vote, null);
        inputEdit = view.findViewById(R.id.vote_input);
        sideView = view.findViewById(R.id.vote_side);
        submitView = view.findViewById(R.id.vote_submit);
        dialog = new Dialog(context, R.style.dialog_fullscreen);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        // The width must go through the window's attributes after setContentView for the dialog to
        // span the screen.
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);
        window.setGravity(Gravity.BOTTOM);
    }

    public void setReplyListener(View.OnClickListener listener) {
        submitView.setOnClickListener(listener);
    }

    /** 选定的立场（Y 正方 / N 反方） */
    public void setAgreeFlag(String agreeFlag) {
        this.agreeFlag = agreeFlag;
        // Only an exact "Y" shows 正方; any other value, null included, shows 反方, while getChoice
        // returns the flag unchanged.
        sideView.setText("Y".equals(agreeFlag) ? "正方" : "反方");
    }

    public String getChoice() {
        return agreeFlag;
    }

    /** 投票时看法可不填 */
    public String getReplyType() {
        // A constant that does not depend on the side or the input.
        return "vote";
    }

    public String getInputText() {
        // May be empty; resetInput clears it between votes.
        return inputEdit.getText().toString();
    }

    public void resetInput() {
        inputEdit.setText("");
    }

    public void showDialog() {
        dialog.show();
    }

    public void hideDialog() {
        dialog.dismiss();
    }
}

/*
 * Builds a full-width comment input sheet at the bottom of the screen, inflated by init from
 * comment_input_sheet. The targetId and type are only stored and handed back to callers. Callers
 * read the typed text with getInputText, wire the submit button with setSubmitListener, and toggle
 * the progress view around their own work. Cancel only dismisses.
 */
package cn.dorvebex.android.learning.widget;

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

public class InputDialog {

    private int type;

    private long targetId;

    /**
     * Package-private so that CancelDismissListener can dismiss it.
     */
    Dialog dialog;

    private TextView messageView;
    public TextView submitButton;
    private TextView cancelButton;
    public EditText inputField;
    public View progressView;


    public InputDialog(Context context, long targetId, int type) {
        init(context, targetId, type);
    }

    public String getInputText() {
        return inputField.getText().toString();
    }

    public long getTargetId() {
        return targetId;
    }

    public int getType() {
        return type;
    }

    public void hideProgress() {
        // findViewById returns null when the layout lacks a view, so the progress, submit and
        // message setters then do nothing.
        if(progressView == null) {
            return;
        }
        progressView.setVisibility(View.GONE);
    }

    public void show() {
        dialog.show();
        Window window = dialog.getWindow();
        // Runs after show(). Clearing these flags lets the window take focus and use the soft
        // keyboard, and the soft-input mode asks for the keyboard to be shown, so typing can start
        // at once.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }


    public void showProgress() {
        if (progressView == null) return;
        progressView.setVisibility(View.VISIBLE);
    }

    public void setSubmitListener(View.OnClickListener listener) {
        if(submitButton == null) {
            return;
        }
        submitButton.setOnClickListener(listener);
    }

    public void setMessage(String title) {
        if(messageView == null) {
            return;
        }
        messageView.setText(title);
    }

    public void setHint(String hint){
        inputField.setHint(hint);
    }

    /**
     * These setters let one dialog be reused for another target without rebuilding its views.
     */
    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setInputText(String text) {
        inputField.setText(text);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    private void init(Context context, long targetId, int type) {
        this.targetId = targetId;
        this.type = type;
        View layoutView = LayoutInflater.from(context).inflate(R.layout.comment_input_sheet, null);

        messageView = layoutView.findViewById(R.id.message);
        submitButton = layoutView.findViewById(R.id.ok);
        cancelButton = layoutView.findViewById(R.id.first_button);
        inputField = layoutView.findViewById(R.id.comment_input);
        // The progress id comes from the GSYVideoPlayer library's R class, not the app's.
        progressView = layoutView.findViewById(com.shuyu.gsyvideoplayer.lib.R.id.progress);

        dialog = new Dialog(context, R.style.dialog_full_width);
        dialog.setContentView(layoutView);
        dialog.setCanceledOnTouchOutside(true);

        // Uses the same full-width, bottom-gravity and sheet-animation setup as ActionDialog.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;

        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.animate_action_sheet);

        cancelButton.setOnClickListener(new CancelDismissListener(this));
    }

}

/*
 * Inflates the password reset screen and binds a verification code field, a password field and a
 * confirmation field, a show-password CheckBox for each password field, a get-code button, a reset
 * button and a tip text.
 */
package cn.dorvebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.R;

public final class ResetPasswordBinding {
    public final LinearLayout rootView;
    public final TextView tipText;
    public final TextView getCodeButton;
    public final TextView resetButton;
    public final CheckBox showPasswordCheck;
    public final EditText passwordEdit;
    public final CheckBox showConfirmPasswordCheck;
    public final EditText confirmPasswordEdit;
    public final EditText verifyCodeEdit;

    private ResetPasswordBinding(View root) {
        rootView = (LinearLayout) root;
        tipText = root.findViewById(R.id.tip_text);
        getCodeButton = root.findViewById(R.id.get_code_button);
        resetButton = root.findViewById(R.id.reset_button);
        // The CheckBox and EditText fields are independent references; the binding sets no
        // listeners, so switching a field's input type from its check box is done by the code that
        // owns the binding.
        showPasswordCheck = root.findViewById(R.id.show_password_check);
        passwordEdit = root.findViewById(R.id.password_edit);
        showConfirmPasswordCheck = root.findViewById(R.id.show_confirm_password_check);
        confirmPasswordEdit = root.findViewById(R.id.confirm_password_edit);
        verifyCodeEdit = root.findViewById(R.id.verify_code_edit);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * No parent is given, so the root's layout_ attributes are dropped and the caller must attach
     * the root itself.
     */
    public static ResetPasswordBinding inflate(LayoutInflater inflater) {
        return new ResetPasswordBinding(inflater.inflate(R.layout.reset_password, null, false));
    }
}

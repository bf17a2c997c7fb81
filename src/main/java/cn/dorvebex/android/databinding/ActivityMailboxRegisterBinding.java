/*
 * Inflates the activity_mailbox_register layout, a form with send-code and register buttons and
 * five EditText fields for email, verification code, real name, company and position. Every field
 * is final and resolved once from the inflated root inside the private constructor.
 */
package cn.dorvebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.R;

public final class ActivityMailboxRegisterBinding {
    public final LinearLayout rootView;
    public final TextView btnSendCode;
    public final TextView btnRegister;
    public final EditText etEmail;
    public final EditText etVerifyCode;
    public final EditText etRealName;
    public final EditText etCompany;
    public final EditText etPosition;

    /**
     * The buttons are typed as TextView, so any view with those ids must be a TextView or a
     * subclass, or the assignment throws.
     */
    private ActivityMailboxRegisterBinding(View root) {
        rootView = (LinearLayout) root;
        btnSendCode = root.findViewById(R.id.btn_send_code);
        btnRegister = root.findViewById(R.id.btn_register);
        etEmail = root.findViewById(R.id.et_email);
        etVerifyCode = root.findViewById(R.id.et_verify_code);
        etRealName = root.findViewById(R.id.et_real_name);
        etCompany = root.findViewById(R.id.et_company);
        etPosition = root.findViewById(R.id.et_position);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityMailboxRegisterBinding inflate(LayoutInflater inflater) {
        // No parent and no attach, so the root's layout_ attributes are not applied until it is
        // placed.
        return new ActivityMailboxRegisterBinding(inflater.inflate(R.layout.activity_mailbox_register, null, false));
    }
}

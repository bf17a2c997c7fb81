/*
 * View binding: inflate loads the layout, then the constructor casts its root to LinearLayout and
 * looks up the two buttons by id.
 */
package cn.dorvebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.R;

public final class AccountSafetyWarningBinding {
    public final LinearLayout rootView;
    public final TextView btnAccountLogin;
    public final TextView btnOneClickLogin;

    private AccountSafetyWarningBinding(View root) {
        rootView = (LinearLayout) root;
        btnAccountLogin = root.findViewById(R.id.btn_account_login);
        btnOneClickLogin = root.findViewById(R.id.btn_one_click_login);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static AccountSafetyWarningBinding inflate(LayoutInflater inflater) {
        // Inflated with no parent and not attached, so the caller must add getRoot() to a view
        // hierarchy. The root's layout_ attributes have no parent to apply to until then.
        return new AccountSafetyWarningBinding(inflater.inflate(R.layout.account_safety_warning, null, false));
    }
}

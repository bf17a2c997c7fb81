/*
 * Shows a full-width dialog anchored to the bottom of the screen for entering a payment password,
 * with optional message text taken from the arguments and a close button. setInputCallBack must be
 * called before the dialog is created, because setupDialogViews hands the callback to PayPwdView
 * only once. The password view is wired to a PwdInputMethodView from the same layout, which
 * supplies its input. The remaining overrides call super first and then forward lifecycle and
 * visibility events to the analytics tracking helper.
 */
package cn.dorvebex.android.gift.detail;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.dorvebex.android.R;
import cn.dorvebex.android.gift.widget.PayPwdView;
import cn.dorvebex.android.gift.widget.PwdInputMethodView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class PayPwdDialogFragment extends DialogFragment implements View.OnClickListener {

    private PayPwdView payView;
    /**
     * Held until onCreateDialog. A callback set after the dialog exists does not reach the
     * PayPwdView already created.
     */
    private PayPwdView.PayPasswordCallback inputCallBack;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Dialog);
        // Android requires window features to be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_pwd_pay);
        // Touches outside the dialog do not dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.CustomDialogAnimStyle);
        // A fully transparent drawable lets the layout's own background and shape show instead of
        // the default dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams lp = window.getAttributes();
        // Full width plus bottom gravity makes the dialog sit along the bottom edge.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        setupDialogViews(dialog);
        return dialog;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only the close view dismisses the dialog, but every click is still tracked.
        if (v.getId() == R.id.close) dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void setupDialogViews(@NonNull Dialog dialog) {
        Bundle args = getArguments();
        // Without arguments the content text keeps its layout value. With arguments but no
        // "extra_content" key, getString returns null and the TextView shows empty text.
        if (args != null) {
            TextView textView = dialog.findViewById(R.id.content);
            textView.setText(args.getString("extra_content"));
        }
        this.payView = dialog.findViewById(R.id.payView);
        PwdInputMethodView pwdInputMethodView = dialog.findViewById(R.id.pwdInputMethod);
        // The input view must be attached before the callback so that typed digits reach
        // PayPwdView.
        payView.setInputMethodView(pwdInputMethodView);
        payView.setInputCallBack(inputCallBack);
        dialog.findViewById(R.id.close).setOnClickListener(this);
    }

    public void setInputCallBack(PayPwdView.PayPasswordCallback inputCallBack) {
        this.inputCallBack = inputCallBack;
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}

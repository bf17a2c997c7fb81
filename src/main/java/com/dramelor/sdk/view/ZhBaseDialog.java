/*
 * Base class for a bottom-anchored, full-width dialog. The constructor inflates the subclass's
 * layout and lets the subclass bind its views. It then makes the view named by getcanviewId
 * dismiss the dialog and sizes the window to match-parent width and wrap-content height. The three
 * abstract methods run inside the super constructor, before any subclass field initializers, so
 * they cannot rely on subclass fields.
 */
package com.dramelor.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import cn.dorvebex.android.R;

public abstract class ZhBaseDialog extends Dialog {
    public Context mContext;
    public Window window;

    public ZhBaseDialog(@NonNull Context context) {
        super(context, R.style.ActionSheetDialogStyle);
        this.mContext = context;
        init();
    }

    private void init() {
        final View view = LayoutInflater.from(mContext).inflate(getLayoutId(), null);
        initview(view);
        // If the layout has no view with this id, findViewById returns null and no dismiss view is
        // wired.
        View viewCan = view.findViewById(getcanviewId());
        if (viewCan != null) {
            viewCan.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        // window is assigned only after initview has run, so subclasses see it as null inside
        // initview.
        window = getWindow();
        window.setGravity(Gravity.BOTTOM);

        window.setContentView(view);
        setContentView(view);

        // 设置窗口宽高
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    /**
     * The layout is inflated once, in the constructor, with no parent.
     */
    public abstract int getLayoutId();

    public abstract void initview(View view);

    /**
     * Id of the view that dismisses the dialog when clicked. An id missing from the layout simply
     * leaves no such view.
     */
    public abstract int getcanviewId();
}

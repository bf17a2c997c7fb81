/*
 * Dialog that offers up to two saved emails, read from the "useremail" preference as a
 * comma-separated string, plus an add option. Every choice goes through the OnChooseEmail callback
 * and closes the dialog, so the callback must be set before the user clicks.
 */
package com.dramelor.sdk.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.dorvebex.android.R;

import cn.dorvebex.android.common.util.PrefsHolder;

public class Zh_Email_Choose extends ZhBaseDialog {
    public TextView tv0;
    public TextView tv1;
    public TextView tv2;
    public TextView tv_add;


    public Zh_Email_Choose(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.zh_mail_choose;
    }

    @Override
    public int getcanviewId() {
        return 0;
    }


    @Override
    public void initview(View v) {
        tv0 = v.findViewById(R.id.email0);
        tv1 = v.findViewById(R.id.email1);
        tv_add = v.findViewById(R.id.email_add);
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty string tells the callback that the add option was picked, not a stored
                // address.
                onChooseEmail.onChooseEmail("");
                dismiss();
            }
        });
        String useremail = PrefsHolder.getInstance().getString("useremail");
        // For example, "a,b,c" gives three entries and only the first two are offered, while ","
        // splits to zero entries and both rows are hidden.
        String[] arrEmial = useremail.split(",");


        tv0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no matching entry the callback is skipped, but the dialog still closes.
                if (arrEmial.length > 0) {
                    onChooseEmail.onChooseEmail(arrEmial[0]);
                }
                dismiss();
            }
        });
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (arrEmial.length > 1) {
                    onChooseEmail.onChooseEmail(arrEmial[1]);
                }
                dismiss();
            }
        });

        // Row visibility follows the entry count: zero hides both rows, one hides the second, and
        // two or more fill both.
        if (arrEmial.length == 0) {
            tv0.setVisibility(View.GONE);
            tv1.setVisibility(View.GONE);
        } else if (arrEmial.length == 1) {
            tv0.setText(arrEmial[0]);
            tv1.setVisibility(View.GONE);
        } else if (arrEmial.length >= 2) {
            tv0.setText(arrEmial[0]);
            tv1.setText(arrEmial[1]);
        }
    }

    public interface OnChooseEmail {
        void onChooseEmail(String email);
    }

    public void setOnChooseEmail(OnChooseEmail onChooseEmail) {
        this.onChooseEmail = onChooseEmail;
    }

    public OnChooseEmail onChooseEmail;


}

// Stand-in for Ping++ payment (com.pingplusplus.android): no payment is made; the caller always gets the "cancel" (not paid) result.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.fragment.app.Fragment;

public class Pingpp {
    public static final int REQUEST_CODE_PAYMENT = 0x5050;

    /** The pay_result handed back; only tests in this package may change it. */
    static String result = "cancel";

    /**
     * Hands the fragment's onActivityResult (request REQUEST_CODE_PAYMENT) a result whose
     * "pay_result" extra is "cancel": nothing was paid.
     */
    public static void createPayment(final Fragment fragment, String charge) {
        Log.i("Pingpp", "createPayment: no payment channel in this build; answering " + result);
        final Intent data = new Intent().putExtra("pay_result", result).putExtra("error_msg", "").putExtra("extra_msg", "");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fragment.isAdded()) {
                    fragment.onActivityResult(REQUEST_CODE_PAYMENT, Activity.RESULT_CANCELED, data);
                }
            }
        });
    }
}

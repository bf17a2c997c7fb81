// Stand-in for the Walle channel reader (com.meituan.android.walle, short name g_2): this build carries no channel.
package com.meituan.android.walle;

import android.content.Context;

public class g_2 {
    /** The channel written into the APK; there is none here. */
    public static String a(Context context) {
        return null;
    }
}

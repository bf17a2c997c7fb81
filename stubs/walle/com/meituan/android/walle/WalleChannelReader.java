// Stand-in for the Walle channel reader (com.meituan.android.walle.WalleChannelReader): this build carries no channel.
package com.meituan.android.walle;

import android.content.Context;

public class WalleChannelReader {
    /** The channel written into the APK; there is none here. */
    public static String getChannel(Context context) {
        return null;
    }
}

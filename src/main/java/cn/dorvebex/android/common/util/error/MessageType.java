/*
 * Lists message kinds, each carrying the drawable resource of its icon; INFO and SUCCESS use the
 * same drawable.
 */
package cn.dorvebex.android.common.util.error;

import cn.dorvebex.android.R;

public enum MessageType {

    INFO(R.drawable.i_back),
    SUCCESS(R.drawable.i_back),
    NET(R.drawable.i_wifi);

    private int iconRes;

    MessageType(int iconRes) {
        this.iconRes = iconRes;
    }

    public int getIconRes() {
        return iconRes;
    }
}

/*
 * Builds the lottery dialog from the mr_lottery_dialog layout and wires its start and close
 * buttons to caller-supplied listeners.
 */
package cn.dorvebex.android.mr.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import cn.dorvebex.android.R;
import cn.dorvebex.android.common.util.DialogUtils;

/**
 * MR 消息的弹窗
 */
public class DialogFactory {

    /**
     * 奖励抽奖弹窗：去抽奖 / 关闭
     */
    public static Dialog createLotteryDialog(Context context, View.OnClickListener startListener, View.OnClickListener closeListener) {
        // The layout must contain both btn_lottery_start and btn_lottery_close; findViewById
        // returning null for either would throw in the next lines.
        Dialog dialog = DialogUtils.createLayoutDialog(context, R.layout.mr_lottery_dialog);
        // The buttons run only the given listeners; any dismissing or navigation is left to those
        // listeners.
        dialog.findViewById(R.id.btn_lottery_start).setOnClickListener(startListener);
        dialog.findViewById(R.id.btn_lottery_close).setOnClickListener(closeListener);
        return dialog;
    }
}

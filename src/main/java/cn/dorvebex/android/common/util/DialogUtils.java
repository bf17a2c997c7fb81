/*
 * Builds Android dialogs from layout resources and returns them without showing them. Every
 * builder starts from createDialog(Context), which sets up the window, then inflates a layout,
 * fills text views looked up by id, wires click listeners and sets the content view. Many public
 * methods are aliases that forward to createContentDialog, createCustomDialog or
 * createDualButtonDialog, sometimes with the arguments reordered. Depending on the builder, an
 * empty text either hides its view or keeps the layout's default. createTimedDialog also writes
 * its timer into the shared static countDownTimer field.
 */
package cn.dorvebex.android.common.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.dorvebex.android.R;

/**
 * 常用dialog构造工具
 */
public class DialogUtils {
    /**
     * Base for every builder here: a DialogTheme dialog whose window has no title bar and full
     * alpha, and which closes on a touch outside. Callers add the content themselves and may turn
     * off the outside-touch setting afterwards.
     */
    public static Dialog createDialog(Context context) {
        Dialog dialog = new Dialog(context, R.style.DialogTheme);
        Window window = dialog.getWindow();
        // requestFeature has to run before any content view is set, or Android throws. That is why
        // callers set their content only after this method returns.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams layOutParams = window.getAttributes();
        layOutParams.alpha = 1.0f;
        window.setAttributes(layOutParams);
        // -2 is WRAP_CONTENT, so the width follows the content view while the height stays
        // whatever the window attributes already hold.
        window.setLayout(-2, layOutParams.height);
        // Progress, layout and timed dialogs turn this back off after calling here.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Only null hides the message here; an empty string leaves the view visible with no text,
     * unlike the TextUtils.isEmpty checks elsewhere in this class.
     */
    public static Dialog createMessageDialog(Context context, String content) {
        Dialog dialog = createDialog(context);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_message, null);
        TextView tv = dialogView.findViewById(R.id.message);
        if (content != null) {
            tv.setText(content);
        } else {
            tv.setVisibility(View.GONE);
        }
        // The listener sits on the inflated root, so a tap anywhere on the content reaches it, and
        // it is handed this dialog.
        dialogView.setOnClickListener(new DialogDismissListener5(dialog));
        dialog.setContentView(dialogView);
        return dialog;
    }

    /**
     * Same shape as createMessageDialog but uses dialog_progress, does not cancel on an outside
     * touch, and its root click listener is not given the dialog.
     */
    public static Dialog createProgressDialog(Context context, String content) {
        Dialog dialog = createDialog(context);
        dialog.setCanceledOnTouchOutside(false);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_progress, null);
        TextView tv = dialogView.findViewById(R.id.message);
        if (content != null) {
            tv.setText(content);
        } else {
            tv.setVisibility(View.GONE);
        }
        dialogView.setOnClickListener(new TrackingClickListener2());
        dialog.setContentView(dialogView);
        return dialog;
    }

    /**
     * 开启推送通知的提示框：确定去开启，取消关闭。
     */
    public static Dialog createPushTipDialog(Context context, View.OnClickListener closeCallback, View.OnClickListener openCallback) {
        // The callbacks cross here: openCallback goes to the positive 去开启 button and closeCallback
        // to the negative 暂不开启 button, although the method takes closeCallback first.
        return createTwoButtonDialog(context, "开启推送通知", "开启通知后可及时收到早报提醒", "去开启", "暂不开启", openCallback, closeCallback);
    }

    public static Dialog createTwoButtonDialog(Context context, String title, String content, String positive,
                                               String negative, View.OnClickListener positiveCallback, View.OnClickListener negativeCallback) {
        return createCustomDialog(context, R.layout.dialog_two_button, title, content, positive, negative, positiveCallback, negativeCallback);
    }

    /**
     * Works with any layout that holds tv_dialog_top, tv_dialog_content, tv_dialog_ok and
     * tv_dialog_cancel; if an id is missing, findViewById returns null and the calls that follow
     * throw. An empty title hides the title view, empty button texts keep the layout's own labels,
     * and a null callback leaves that button with no click action.
     */
    public static Dialog createCustomDialog(Context context, int layout, String title, String content, String positive, String negative, View.OnClickListener positiveCallback, View.OnClickListener negativeCallback) {
        Dialog dialog = createDialog(context);
        View view = LayoutInflater.from(context).inflate(layout, null);
        TextView titleView = view.findViewById(R.id.tv_dialog_top);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }
        TextView contentView = view.findViewById(R.id.tv_dialog_content);
        // Content is set as given, even when null or empty; this builder never hides the content
        // view.
        contentView.setText(content);
        TextView btnPositive = view.findViewById(R.id.tv_dialog_ok);
        TextView btnNegative = view.findViewById(R.id.tv_dialog_cancel);
        if (!TextUtils.isEmpty(positive)) {
            btnPositive.setText(positive);
        }
        if (!TextUtils.isEmpty(negative)) {
            btnNegative.setText(negative);
        }
        btnPositive.setOnClickListener(positiveCallback);
        btnNegative.setOnClickListener(negativeCallback);
        dialog.setContentView(view);
        return dialog;
    }

    /**
     * 带一个按钮的对话框
     */
    public static Dialog createAlertDialog(Context context, String message) {
        // The button label comes from R.string.i_see, and the null callback makes
        // createContentDialog attach a DialogDismissListener to the button.
        return createContentDialog(context, message, null, false,
                context.getString(R.string.i_see), null);
    }

    /**
     * 带一个按钮的对话框
     */
    public static Dialog createConfirmDialog(Context context, String message, String title, View.OnClickListener callback) {
        // The parameter named title is passed as the button label, and the dialog gets no title,
        // so callers set the button text through it.
        return createContentDialog(context, message, null, false, title, callback);
    }

    public static Dialog createSimpleDialog(Context context, String message, String confirmText) {
        // Differs from the single-callback createConfirmDialog only in left-aligning the message
        // and passing no callback.
        return createContentDialog(context, message, null, true, confirmText, null);
    }

    /**
     * 关闭自动续费确认：说明关闭后按原价（oldPrice）续费，确认后执行callback
     */
    public static Dialog createCloseRenewalDialog(Context context, int price, int oldPrice, View.OnClickListener callback) {
        // Prices are joined as plain integers: price 18 and oldPrice 25 give
        // 当前自动续费价格￥18，关闭后再开通需按原价￥25购买.
        String content = "当前自动续费价格￥" + price + "，关闭后再开通需按原价￥" + oldPrice + "购买";
        final Dialog dialog = createTwoButtonDialog(context, "关闭自动续费", content, "确认关闭", "再想想", callback, null);
        // The null negative callback left the cancel button with no action, so this gives it a
        // dismiss. Looking the button up through the dialog works because createCustomDialog has
        // already called setContentView.
        dialog.findViewById(R.id.tv_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * 操作结果：成功或失败（失败时引导联系客服）
     */
    public static Dialog createResultDialog(Context context, boolean success, View.OnClickListener callback) {
        // Both outcomes use the same callback; if it is null, createContentDialog falls back to a
        // DialogDismissListener.
        return success ? createDialogWithButton(context, "已关闭自动续费", "操作成功", "知道了", callback)
                : createDialogWithButton(context, "关闭自动续费失败，请联系客服处理", "操作失败", "联系客服", callback);
    }

    /**
     * 自定义对话框内容和按钮
     */
    public static Dialog createDialogWithButton(Context context, String content, String title, String btnText, View.OnClickListener callback) {
        return createContentDialog(context, content, title, false, btnText, callback);
    }

    /**
     * Uses dialog_content. An empty btnText keeps the layout's label, alignLeft moves the message
     * to Gravity.LEFT, and an empty message hides its view. The title view is only ever made
     * VISIBLE here, so without a title it keeps whatever visibility the layout declares. A null
     * callback gets a DialogDismissListener on this dialog; any other callback handles the click
     * alone.
     */
    public static Dialog createContentDialog(Context context, String message, String title,
                                             boolean alignLeft, String btnText, View.OnClickListener callback) {
        Dialog dialog = createDialog(context);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_content, null);
        Button okButton = dialogView.findViewById(R.id.btn_dialog_ok);
        if (!TextUtils.isEmpty(btnText)) {
            okButton.setText(btnText);
        }
        TextView messageTv = dialogView.findViewById(R.id.tv_dialog_content);
        if (alignLeft) {
            messageTv.setGravity(Gravity.LEFT);
        }
        if (!TextUtils.isEmpty(message)) {
            messageTv.setText(message);
            // ScrollingMovementMethod lets a long message scroll inside the TextView instead of
            // being cut off.
            messageTv.setMovementMethod(new ScrollingMovementMethod());
        } else {
            messageTv.setVisibility(View.GONE);
        }
        TextView titleTv = dialogView.findViewById(R.id.tv_dialog_first_title);
        if (!TextUtils.isEmpty(title)) {
            titleTv.setVisibility(View.VISIBLE);
            titleTv.setText(title);
        }
        if (callback == null) {
            okButton.setOnClickListener(new DialogDismissListener(dialog));
        } else {
            okButton.setOnClickListener(callback);
        }
        dialog.setContentView(dialogView);
        return dialog;
    }

    /**
     * 带标题、内容和两个按钮的对话框
     */
    public static Dialog createDualButtonDialog(Context context, String top, String title, String content, String okBtnText, String
            cancelBtnText, View.OnClickListener okBtnCallback, View.OnClickListener cancelBtnCallback) {
        // Parameters and views cross here: top fills tv_dialog_top, title fills the scrollable
        // tv_dialog_content (hidden when empty), and content fills tv_dialog_first_title, which is
        // made VISIBLE only when non-empty. Both button labels are set unconditionally, so a null
        // label shows empty text. A null cancel callback falls back to DialogDismissListener3,
        // while a null ok callback leaves the ok button with no action.
        Dialog dialog = createDialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_dual_button, null);
        Button okBtn = view.findViewById(R.id.btn_dialog_ok);
        Button cancelBtn = view.findViewById(R.id.btn_dialog_cancel);
        TextView titleTxt = view.findViewById(R.id.tv_dialog_top);
        TextView contentTxt = view.findViewById(R.id.tv_dialog_content);
        TextView topTxt = view.findViewById(R.id.tv_dialog_first_title);
        if (!TextUtils.isEmpty(top)) {
            titleTxt.setText(top);
        }
        if (!TextUtils.isEmpty(title)) {
            contentTxt.setText(title);
            contentTxt.setMovementMethod(new ScrollingMovementMethod());
        } else {
            contentTxt.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(content)) {
            topTxt.setVisibility(View.VISIBLE);
            topTxt.setText(content);
        }
        okBtn.setText(okBtnText);
        cancelBtn.setText(cancelBtnText);
        if (cancelBtnCallback == null) {
            cancelBtn.setOnClickListener(new DialogDismissListener3(dialog));
        } else {
            cancelBtn.setOnClickListener(cancelBtnCallback);
        }
        okBtn.setOnClickListener(okBtnCallback);
        dialog.setContentView(view);
        return dialog;
    }

    /**
     * Shared by every createTimedDialog call. Each call replaces the reference with a new timer,
     * so it points only at the timer of the most recently built timed dialog, and nothing in this
     * class cancels an earlier one.
     */
    public static CountDownTimer countDownTimer;

    /**
     * 标题居中的对话框，没有确定按钮文字时取消按钮先倒计时
     */
    public static Dialog createTimedDialog(Context context, String title, String content, String subTitle, String okBtnText, String cancelBtnText, View.OnClickListener okCallback, View.OnClickListener cancelCallback, View.OnClickListener resendCallback) {
        // Uses dialog_change_number, with the title centred and the content left-aligned; an empty
        // title, content or subTitle hides its view. With no okBtnText the dialog runs in
        // countdown mode: the ok button and divider are hidden, the cancel button is disabled and
        // the timer is started. With okBtnText the timer is built but not started. The resend view
        // gets resendCallback only when it is non-null, and an outside touch does not close the
        // dialog.
        Dialog dialog = createDialog(context);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_change_number, null);
        Button okButton = dialogView.findViewById(R.id.btn_dialog_ok);
        Button cancelButton = dialogView.findViewById(R.id.btn_dialog_cancel);
        TextView topTitle = dialogView.findViewById(R.id.tv_dialog_top);
        TextView contentTitle = dialogView.findViewById(R.id.tv_dialog_content);
        TextView textView = dialogView.findViewById(R.id.tv_dialog_sub_title);
        TextView tvResendCode = dialogView.findViewById(R.id.tv_resend_code);
        View lineView = dialogView.findViewById(R.id.v_line);
        topTitle.setGravity(Gravity.CENTER_HORIZONTAL);
        contentTitle.setGravity(Gravity.LEFT);
        if (!TextUtils.isEmpty(title)) {
            topTitle.setText(title);
        } else {
            topTitle.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(content)) {
            contentTitle.setText(content);
            contentTitle.setMovementMethod(new ScrollingMovementMethod());
        } else {
            contentTitle.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(subTitle)) {
            textView.setText(subTitle);
        } else {
            textView.setVisibility(View.GONE);
        }
        // The timer is built on every call, in both modes, and is given the cancel button, the
        // context, the ok button and the divider view.
        countDownTimer = new SmsCodeCountDownTimer(6000, 1000, cancelButton, context, okButton, lineView);
        if (TextUtils.isEmpty(okBtnText)) {
            okButton.setVisibility(View.GONE);
            // Nothing in this method enables the cancel button again in this branch; the timer
            // built above holds a reference to it.
            cancelButton.setEnabled(false);
            lineView.setVisibility(View.GONE);
            countDownTimer.start();
        } else {
            okButton.setText(okBtnText);
            cancelButton.setEnabled(true);
        }
        // cancelBtnText is set in both modes, including while the button is disabled.
        cancelButton.setText(cancelBtnText);
        if (cancelCallback == null) {
            cancelButton.setOnClickListener(new DialogDismissListener4(dialog));
        } else {
            cancelButton.setOnClickListener(cancelCallback);
        }
        okButton.setOnClickListener(okCallback);
        if (resendCallback != null) {
            tvResendCode.setOnClickListener(resendCallback);
        }
        dialog.setContentView(dialogView);
        // This comes after createDialog set true, so an outside touch no longer closes this
        // dialog.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Inflates any layout as-is, with no text or button binding. The root view gets a
     * TrackingClickListener, and an outside touch does not close the dialog.
     */
    public static Dialog createLayoutDialog(Context context, int layout) {
        Dialog dialog = createDialog(context);
        dialog.setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(context).inflate(layout, null);
        view.setOnClickListener(new TrackingClickListener());
        dialog.setContentView(view);
        return dialog;
    }


    /**
     * @param context       上下文
     * @param title         标题
     * @param hint          内容
     * @param btnText1      按钮1
     * @param btnText2      按钮2
     * @param btnOneClick   按钮1 点击
     * @param btnTwoClick   按钮2 点击
     * @param btnThreeClick 按钮3 点击
     */
    public static Dialog createThreeButtonDialog(Context context,
                                                 String title,
                                                 String hint,
                                                 String btnText1,
                                                 String btnText2,
                                                 View.OnClickListener btnOneClick,
                                                 View.OnClickListener btnTwoClick,
                                                 View.OnClickListener btnThreeClick) {
        // btnText1 and btnOneClick belong to btn_dialog_ok, btnText2 and btnTwoClick to
        // btn_dialog_cancel, and btnThreeClick to tv_dialog_bottom, whose text comes from the
        // layout since none is set here. An empty title keeps the layout's title text instead of
        // hiding it. A null second or third callback falls back to DialogDismissListener6 or
        // DialogDismissListener; a null first callback leaves btn_dialog_ok with no action.
        Dialog dialog = createDialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_three_button, null);
        Button btnYellow = view.findViewById(R.id.btn_dialog_ok);
        Button btnGreen = view.findViewById(R.id.btn_dialog_cancel);
        TextView topTitle = view.findViewById(R.id.tv_dialog_top);
        TextView contentTitle = view.findViewById(R.id.tv_dialog_content);
        TextView tvBottom = view.findViewById(R.id.tv_dialog_bottom);
        if (!TextUtils.isEmpty(title)) {
            topTitle.setText(title);
        }
        if (!TextUtils.isEmpty(hint)) {
            contentTitle.setText(hint);
            contentTitle.setMovementMethod(new ScrollingMovementMethod());
        } else {
            contentTitle.setVisibility(View.GONE);
        }

        btnYellow.setText(btnText1);
        btnGreen.setText(btnText2);
        if (btnTwoClick == null) {
            btnGreen.setOnClickListener(new DialogDismissListener6(dialog));
        } else {
            btnGreen.setOnClickListener(btnTwoClick);
        }
        btnYellow.setOnClickListener(btnOneClick);
        if (btnThreeClick == null) {
            tvBottom.setOnClickListener(new DialogDismissListener(dialog));
        } else {
            tvBottom.setOnClickListener(btnThreeClick);
        }
        dialog.setContentView(view);
        return dialog;
    }

    /**
     * Told which button of a confirm dialog was pressed; the dialog is dismissed first.
     */
    public interface DialogCallback {
        /**
         * isPositiveBtn is true when the pressed view has the id btn_dialog_ok.
         */
        void dialogCallback(boolean isPositiveBtn);
    }

    // Names other callers use; each delegates to one of the builders above.
    public static Dialog createDialog(Context context, String content) {
        return createMessageDialog(context, content);
    }

    public static Dialog createLoadingDialog(Context context) {
        // A null content hides the message view, giving a progress dialog with no text.
        return createProgressDialog(context, null);
    }

    public static Dialog createLoadingDialog(Context context, String content) {
        return createProgressDialog(context, content);
    }

    public static Dialog showLoading(Context context, String content) {
        return createProgressDialog(context, content);
    }

    public static Dialog showProgress(Context context, String content) {
        return createProgressDialog(context, content);
    }

    /**
     * A layout dialog whose R.id.message text view, if the layout has one, shows content.
     */
    public static Dialog createLoadingDialog(Context context, int layout, String content) {
        // createLayoutDialog has already set the content view, so the dialog can look up
        // R.id.message. The instanceof check skips both a missing view (null) and a view of
        // another type.
        Dialog dialog = createLayoutDialog(context, layout);
        View tv = dialog.findViewById(R.id.message);
        if (tv instanceof TextView) {
            ((TextView) tv).setText(content);
        }
        return dialog;
    }

    public static Dialog createDialog(Context context, int layout, String title, String content, String positive, String negative, View.OnClickListener positiveCallback, View.OnClickListener negativeCallback) {
        return createCustomDialog(context, layout, title, content, positive, negative, positiveCallback, negativeCallback);
    }

    /**
     * These four single-button aliases take title before content and pass them in
     * createDialogWithButton's content-then-title order.
     */
    public static Dialog createActionDialog(Context context, String title, String content, String btnText, View.OnClickListener callback) {
        return createDialogWithButton(context, content, title, btnText, callback);
    }

    public static Dialog createNoticeDialog(Context context, String title, String content, String btnText, View.OnClickListener callback) {
        return createDialogWithButton(context, content, title, btnText, callback);
    }

    public static Dialog createTipDialog(Context context, String title, String content, String btnText, View.OnClickListener callback) {
        return createDialogWithButton(context, content, title, btnText, callback);
    }

    public static Dialog createAlertDialog(Context context, String title, String content, String btnText, View.OnClickListener callback) {
        return createDialogWithButton(context, content, title, btnText, callback);
    }

    /**
     * Arguments pass straight through, so createDualButtonDialog's crossed mapping applies here
     * and in the aliases below: title lands in the content view and content in the first-title
     * view.
     */
    public static Dialog createDialog(Context context, String top, String title, String content, String okBtnText, String cancelBtnText, View.OnClickListener okBtnCallback, View.OnClickListener cancelBtnCallback) {
        return createDualButtonDialog(context, top, title, content, okBtnText, cancelBtnText, okBtnCallback, cancelBtnCallback);
    }

    public static Dialog createAlertDialog(Context context, String top, String title, String content, String okBtnText, String cancelBtnText, View.OnClickListener okBtnCallback, View.OnClickListener cancelBtnCallback) {
        return createDualButtonDialog(context, top, title, content, okBtnText, cancelBtnText, okBtnCallback, cancelBtnCallback);
    }

    public static Dialog createChoiceDialog(Context context, String top, String title, String content, String okBtnText, String cancelBtnText, View.OnClickListener okBtnCallback, View.OnClickListener cancelBtnCallback) {
        return createDualButtonDialog(context, top, title, content, okBtnText, cancelBtnText, okBtnCallback, cancelBtnCallback);
    }

    public static Dialog createConfirmDialog(Context context, String top, String title, String content, String okBtnText, String cancelBtnText, View.OnClickListener okBtnCallback, View.OnClickListener cancelBtnCallback) {
        return createDualButtonDialog(context, top, title, content, okBtnText, cancelBtnText, okBtnCallback, cancelBtnCallback);
    }

    public static Dialog showConfirm(Context context, String top, String title, String content, String okBtnText, String cancelBtnText, View.OnClickListener okBtnCallback, View.OnClickListener cancelBtnCallback) {
        return createDualButtonDialog(context, top, title, content, okBtnText, cancelBtnText, okBtnCallback, cancelBtnCallback);
    }

    public static Dialog showDialog(Context context, String top, String title, String content, String okBtnText, String cancelBtnText, View.OnClickListener okBtnCallback, View.OnClickListener cancelBtnCallback) {
        return createDualButtonDialog(context, top, title, content, okBtnText, cancelBtnText, okBtnCallback, cancelBtnCallback);
    }

    /**
     * Title, message and two buttons; the negative one only dismisses.
     */
    public static Dialog createTwoButtonDialog(Context context, String title, String content, String positive, String negative, View.OnClickListener positiveCallback) {
        // title fills the top view and content the scrollable message view, while the first-title
        // slot is left empty. The null cancel callback makes the negative button fall back to
        // DialogDismissListener3.
        return createDualButtonDialog(context, title, content, null, positive, negative, positiveCallback, null);
    }

    /**
     * Takes negative before positive, unlike createTwoButtonDialog, but still passes positive to
     * the ok button.
     */
    public static Dialog createPromptDialog(Context context, String title, String content, String negative, String positive, View.OnClickListener positiveCallback) {
        return createDualButtonDialog(context, title, content, null, positive, negative, positiveCallback, null);
    }

    public static Dialog createPermissionDialog(Context context, String title, String content, String negative, String positive, View.OnClickListener positiveCallback) {
        return createDualButtonDialog(context, title, content, null, positive, negative, positiveCallback, null);
    }

    /**
     * Message and two buttons; either button dismisses and then reports which it was.
     */
    public static Dialog createConfirmDialog(Context context, String message, String title, String positive, String negative, final DialogCallback callback, DialogInterface.OnDismissListener dismissListener) {
        // Built with null callbacks, after which both buttons get one shared listener, replacing
        // the DialogDismissListener3 fallback on cancel. The listener dismisses first and then
        // reports, using the clicked view's id to tell ok from cancel. With a null callback, both
        // buttons only dismiss.
        final Dialog dialog = createDualButtonDialog(context, title, message, null, positive, negative, null, null);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callback != null) {
                    callback.dialogCallback(v.getId() == R.id.btn_dialog_ok);
                }
            }
        };
        dialog.findViewById(R.id.btn_dialog_ok).setOnClickListener(listener);
        dialog.findViewById(R.id.btn_dialog_cancel).setOnClickListener(listener);
        if (dismissListener != null) {
            dialog.setOnDismissListener(dismissListener);
        }
        return dialog;
    }
}

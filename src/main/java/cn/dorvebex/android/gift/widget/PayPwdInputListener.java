/*
 * Applies keypad input to a PayPwdView's password list. The tag "-1" removes the last entry if
 * there is one, and any other tag is appended only while the list is shorter than maxLength. The
 * view is redrawn after either change, and onPasswordAdded runs only after an append.
 */
package cn.dorvebex.android.gift.widget;

class PayPwdInputListener implements PwdInputMethodView.KeyInputListener {
    final PayPwdView payPwdView;

    PayPwdInputListener(PayPwdView payPwdView1) {
        payPwdView = payPwdView1;
    }

    @Override
    public void onKeyInput(String tag) {
        // 点的删除按钮
        if (tag.equals("-1")) {
            if (!payPwdView.passwordList.isEmpty()) {
                payPwdView.passwordList.remove(payPwdView.passwordList.size() - 1);
                payPwdView.invalidate();
            }
        } else {
            // 输入密码
            if (payPwdView.passwordList.size() < payPwdView.maxLength) {
                payPwdView.passwordList.add(tag);
                payPwdView.invalidate();
                payPwdView.onPasswordAdded();
            }
        }
    }
}

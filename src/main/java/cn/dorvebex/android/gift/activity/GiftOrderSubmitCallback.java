package cn.dorvebex.android.gift.activity;

import cn.dorvebex.android.async.PayPasswordStatusTask.PayPasswordCallback;

/**
 * Routes the pay password status from an order submit back to the order page.
 */
class GiftOrderSubmitCallback implements PayPasswordCallback {
    final GiftOrderSubmitListener owner;

    GiftOrderSubmitCallback(GiftOrderSubmitListener owner) {
        this.owner = owner;
    }

    @Override
    public void onPayPasswordStatus(boolean exists, boolean needVerifyCode, boolean locked) {
        // A set password takes precedence over the locked flag. needVerifyCode does not affect
        // which route is taken.
        if (exists) {
            owner.orderActivity.showUnavailableDialog();
        } else if (locked) {
            owner.orderActivity.showPayDialog();
        } else {
            owner.orderActivity.showAuthDialog();
        }
    }
}

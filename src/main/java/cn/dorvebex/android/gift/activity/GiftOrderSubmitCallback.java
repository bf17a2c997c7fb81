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
    public void onPayPasswordStatus(boolean locked, boolean forced, boolean exists) {
        // The locked flag takes precedence over a set password. forced does not affect which
        // route is taken.
        if (locked) {
            owner.orderActivity.showUnavailableDialog();
        } else if (exists) {
            owner.orderActivity.showPayDialog();
        } else {
            owner.orderActivity.showAuthDialog();
        }
    }
}

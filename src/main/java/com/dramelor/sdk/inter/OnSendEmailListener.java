package com.dramelor.sdk.inter;

/**
 * Answer of sending a content's full text to an e-mail address.
 */
public abstract class OnSendEmailListener {
    public abstract void onSendEmailSucceed();

    public abstract void onSendEmailError(String msg);
}

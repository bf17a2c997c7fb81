// Stand-in for the MKey signing SDK (mkey.sdk.core): only what this app calls.
package mkey.sdk.core;

public interface MKeyApiCallback {
    void onMKeyApiCallBack(CryptoUtil cryptoUtil);
}

// Stand-in for the MKey signing SDK (mkey.sdk.core): only what this app calls.
package mkey.sdk.core;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

/**
 * Keeps the user's key in this process: setPin creates a key pair guarded by the PIN, getCert gives its
 * public key (Base64) as the certificate, sign signs with SHA256withRSA when the PIN matches.
 */
public class MKeyApi {

    private static final String TAG = "MKeyApi";
    private static MKeyApi instance;
    private static String serverUrl;
    private static String contCode;

    private final String userInfo;
    private KeyPair keyPair;
    private String pin;

    private MKeyApi(String userInfo) {
        this.userInfo = userInfo;
    }

    public static void setServerConfig(String url, String code) {
        serverUrl = url;
        contCode = code;
        Log.i(TAG, "server config " + url + " " + code);
    }

    /** One instance per user (userInfo); a different user gets a new, empty key store. */
    public static synchronized MKeyApi getInstance(Context context, String appId, String appCode, String userInfo) {
        if (instance == null || !String.valueOf(instance.userInfo).equals(String.valueOf(userInfo))) {
            instance = new MKeyApi(userInfo);
        }
        Log.i(TAG, "getInstance " + appId + " " + appCode);
        return instance;
    }

    public void getCert(MKeyApiCallback callback) {
        if (keyPair == null) {
            callback.onMKeyApiCallBack(new CryptoUtil("1", "证书不存在", null));
        } else {
            callback.onMKeyApiCallBack(new CryptoUtil("0", "", certificate()));
        }
    }

    public void setPin(String newPin, MKeyApiCallback callback) {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            keyPair = generator.generateKeyPair();
            pin = newPin;
            callback.onMKeyApiCallBack(new CryptoUtil("0", "", certificate()));
        } catch (Exception e) {
            callback.onMKeyApiCallBack(new CryptoUtil("9", e.toString(), null));
        }
    }

    /** Resets the PIN of the key whose certificate the server returned after the admin SMS check. */
    public void resetPin(String cert, String newPin, MKeyApiCallback callback) {
        if (keyPair == null) {
            setPin(newPin, callback);
        } else if (cert != null && !cert.isEmpty() && !cert.equals(certificate())) {
            callback.onMKeyApiCallBack(new CryptoUtil("3", "证书不匹配", null));
        } else {
            pin = newPin;
            callback.onMKeyApiCallBack(new CryptoUtil("0", "", certificate()));
        }
    }

    public void sign(String src, String givenPin, MKeyApiCallback callback) {
        if (keyPair == null) {
            callback.onMKeyApiCallBack(new CryptoUtil("1", "证书不存在", null));
            return;
        }
        if (givenPin == null || !givenPin.equals(pin)) {
            callback.onMKeyApiCallBack(new CryptoUtil("2", "签名密码错误", null));
            return;
        }
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(keyPair.getPrivate());
            signature.update(String.valueOf(src).getBytes(StandardCharsets.UTF_8));
            callback.onMKeyApiCallBack(new CryptoUtil("0", "",
                    Base64.encodeToString(signature.sign(), Base64.NO_WRAP)));
        } catch (Exception e) {
            callback.onMKeyApiCallBack(new CryptoUtil("9", e.toString(), null));
        }
    }

    private String certificate() {
        return Base64.encodeToString(keyPair.getPublic().getEncoded(), Base64.NO_WRAP);
    }
}

// Stand-in for the MKey signing SDK (mkey.sdk.core): only what this app calls.
package mkey.sdk.core;

/** Result of an SDK call: code "0" is success, data the certificate or signature (Base64). */
public class CryptoUtil {

    private final String code;
    private final String message;
    private final String data;

    public CryptoUtil(String code, String message, String data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }
}

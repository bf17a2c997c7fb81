// Stand-in for the Polyv live-streaming SDK (push core, renamed live.push.stream.sdk in this tree): only what the code calls; no capture or streaming here.
package live.push.stream.sdk.account.login;

public class LoginError {
    private final int code;
    private final String message;

    public LoginError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}

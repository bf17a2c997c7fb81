// Stand-in for the Polyv live-streaming SDK (push core, renamed live.push.stream.sdk in this tree): only what the code calls; no capture or streaming here.
package live.push.stream.sdk.account.login;

import android.content.Context;
import android.util.Log;

/**
 * Broadcaster login. The push service cannot be reached here: a login reports failure to its
 * callback, and no credentials are ever held.
 */
public class AuthManager {
    private static final AuthManager INSTANCE = new AuthManager();
    private String userId;
    private String password;

    public static AuthManager getInstance() {
        return INSTANCE;
    }

    public static AuthInfo getAuthInfo() {
        return null;
    }

    public static void login(LoginCallback callback, Context context) {
        INSTANCE.loginAs(INSTANCE.userId, INSTANCE.password, callback);
    }

    public static void login(String userId, String password, LoginCallback callback, Context context) {
        INSTANCE.loginAs(userId, password, callback);
    }

    public void loginAs(String userId, String password, LoginCallback callback) {
        this.userId = userId;
        this.password = password;
        Log.i("AuthManager", "login " + userId + ": push service not available here");
        if (callback != null) {
            callback.onLoginFailed(new LoginError(-1, "push service not available"));
        }
    }

    public String getUserId() {
        return userId;
    }

    public String getPassword() {
        return password;
    }

    public String getVideoBitrate() {
        return "";
    }
}

// Stand-in for the Polyv live-streaming SDK (push core, renamed live.push.stream.sdk in this tree): only what the code calls; no capture or streaming here.
package live.push.stream.sdk.account.login;

/** Push credentials returned by a login. */
public class AuthInfo {
    private String appId;
    private String appSecret;
    private String token;
    private String baseUrl;
    private boolean ngb;
    private String suffix;

    public String getAppId() {
        return appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getToken() {
        return token;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public boolean isNgb() {
        return ngb;
    }

    public boolean hasSuffix() {
        return suffix != null && suffix.length() > 0;
    }

    public String getSuffix() {
        return suffix;
    }
}

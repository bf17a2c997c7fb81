// Stand-in for the ShareSDK / MobSDK share and sign-in SDK (cn.sharesdk, com.mob): the stand-in's own account of each
// platform that signs in here, given once showUser has signed it in and until removeAccount.
package cn.sharesdk.framework;

import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** The signed-in account of a platform: none before showUser or after removeAccount. */
public class PlatformDb {
    /**
     * One account a platform: user id, token, name, icon, unionid (WeChat gives it in the profile; QQ's server answers
     * it for the token, so the stand-in server's account.properties holds the QQ one).
     */
    private static final Map<String, String[]> ACCOUNTS = Map.of(
            Wechat.NAME, new String[]{"wx-openid-standin", "wx-token-standin", "微信用户", "https://thirdwx.qlogo.example/standin/132", "wx-union-standin"},
            QZone.NAME, new String[]{"qq-openid-standin", "qq-token-standin", "QQ用户", "https://thirdqq.qlogo.example/standin/100", null});
    /** The platforms whose account is signed in. */
    static final Set<String> SIGNED_IN = ConcurrentHashMap.newKeySet();

    private final String platform;

    PlatformDb(String platform) {
        this.platform = platform;
    }

    static boolean hasAccount(String platform) {
        return ACCOUNTS.containsKey(platform);
    }

    private String field(int i) {
        return SIGNED_IN.contains(platform) ? ACCOUNTS.get(platform)[i] : null;
    }

    public String getToken() {
        return field(1);
    }

    public String getUserId() {
        return field(0);
    }

    public String getUserName() {
        return field(2);
    }

    public String getUserIcon() {
        return field(3);
    }

    String getUnionId() {
        return field(4);
    }
}

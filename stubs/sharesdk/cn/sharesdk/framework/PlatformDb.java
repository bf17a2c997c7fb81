// Stand-in for the ShareSDK / MobSDK share and sign-in SDK (cn.sharesdk, com.mob): only what this app calls.
package cn.sharesdk.framework;

/** The signed-in account of a platform; the stand-in never signs in, so it holds none. */
public class PlatformDb {
    public String getToken() {
        return null;
    }

    public String getUserId() {
        return null;
    }

    public String getUserName() {
        return null;
    }

    public String getUserIcon() {
        return null;
    }
}

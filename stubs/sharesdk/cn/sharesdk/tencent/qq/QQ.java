// Stand-in for the ShareSDK / MobSDK share and sign-in SDK (cn.sharesdk, com.mob): only what this app calls.
package cn.sharesdk.tencent.qq;

public class QQ {
    public static final String NAME = "QQ";
}

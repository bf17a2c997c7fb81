// Stand-in for JPush (cn.jpush.android): result of a tag/alias/mobile-number operation.
package cn.jpush.android.api;

public class JPushMessage {
}

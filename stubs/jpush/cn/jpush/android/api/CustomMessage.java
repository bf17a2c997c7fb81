// Stand-in for JPush (cn.jpush.android): a custom (pass-through) message as the receivers read it.
package cn.jpush.android.api;

public class CustomMessage {
    public String message;
}

/*
 * Holds one private message read from JSON. Only the sender is parsed, from a nested object with
 * the userid key. receiver is never set by this constructor.
 */
package cn.dorvebex.android.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 私信：status为"sent"是我发出的
 */
public class Message2 implements Serializable {
    public String content;
    public String dateSend;
    public UserInfo sender;
    public UserInfo receiver;
    public String status;

    public Message2() {
    }

    public Message2(JSONObject obj) {
        if (obj != null) {
            content = obj.optString("content");
            dateSend = obj.optString("date_send");
            // Compare status as a string; "sent" marks messages sent by the current user.
            status = obj.optString("status");
            JSONObject sendObj = obj.optJSONObject("sender");
            if (sendObj != null) {
                // sender stays null when the sender object is missing.
                sender = new UserInfo();
                sender.userId = sendObj.optLong("userid");
                sender.nick = sendObj.optString("nick");
                sender.thumb = sendObj.optString("thumb");
            }
        }
    }
}

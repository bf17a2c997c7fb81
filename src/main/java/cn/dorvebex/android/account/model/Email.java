/*
 * Parses one private message: content, send time, status and a sender built as a partial
 * DorvebexUser. Only the sender's userid, nick and thumb are filled, read from the nested sender
 * object.
 */
package cn.dorvebex.android.account.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 个人中心 - 私信
 */
public class Email implements Serializable {

    private static final long serialVersionUID = 741968477307466461L;

    /**
     * 私信状态
     */
    public static final String STATUS_NORMAL = "normal";

    public static final String STATUS_SEND = "sent";

    public String content;
    public String date_send;

    public DorvebexUser sender; // 发送人
    public DorvebexUser receiver; // 收信人

    public String status;

    public Email(JSONObject obj) {
        if (obj != null) {
            content = obj.optString("content");
            date_send = obj.optString("date_send");

            status = obj.optString("status");

            // The sender id is read from key userid, whereas MessageLinkman reads user_id. Without
            // a sender object, sender stays null.
            JSONObject sendObj = obj.optJSONObject("sender");
            if (sendObj != null) {
                sender = new DorvebexUser();
                sender.userid = sendObj.optLong("userid");
                sender.nick = sendObj.optString("nick");
                sender.thumb = sendObj.optString("thumb");
            }
        }
    }

    public Email() {
    }
}

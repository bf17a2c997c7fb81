/*
 * Parses one private-message contact row: last message text and time, total and unread counts, and
 * the contact as a partial DorvebexUser.
 */
package cn.dorvebex.android.account.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 消息中心 - 私信联系人
 */
public class MessageLinkman implements Serializable {

    private static final long serialVersionUID = -8005694540006612260L;

    public DorvebexUser sender; // 联系人
    public String content; // 消息内容
    public String date_active; // 消息时间
    public int msg_cnt; // 消息总数
    public int new_msg_cnt; // 未读消息数

    public MessageLinkman(JSONObject obj) {
        if (obj != null) {
            content = obj.optString("content");
            date_active = obj.optString("date_active");
            msg_cnt = obj.optInt("msg_cnt");
            new_msg_cnt = obj.optInt("new_msg_cnt");

            // The contact id comes from key user_id, and only id, nick and thumb are set. sender
            // stays null without a sender object.
            JSONObject sendObj = obj.optJSONObject("sender");
            if (sendObj != null) {
                sender = new DorvebexUser();
                sender.userid = sendObj.optLong("user_id");
                sender.nick = sendObj.optString("nick");
                sender.thumb = sendObj.optString("thumb");
            }
        }
    }
}

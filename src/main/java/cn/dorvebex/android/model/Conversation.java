/*
 * Holds one private-message contact: the last message content, its date and message counts. sender
 * is built only when a sender object is present. It carries just userId, nick and thumb.
 */
package cn.dorvebex.android.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 私信联系人：最近一条消息、消息数与未读数
 */
public class Conversation implements Serializable {
    public UserInfo sender;
    public String content;
    public String dateActive;
    public int msgCnt;
    public int newMsgCnt;

    public Conversation(JSONObject obj) {
        if (obj != null) {
            content = obj.optString("content");
            dateActive = obj.optString("date_active");
            // Both counts are 0 when missing.
            msgCnt = obj.optInt("msg_cnt");
            newMsgCnt = obj.optInt("new_msg_cnt");
            JSONObject sendObj = obj.optJSONObject("sender");
            if (sendObj != null) {
                sender = new UserInfo();
                // Read from the user_id key here, while Message2 reads userid.
                sender.userId = sendObj.optLong("user_id");
                sender.nick = sendObj.optString("nick");
                sender.thumb = sendObj.optString("thumb");
            }
        }
    }
}

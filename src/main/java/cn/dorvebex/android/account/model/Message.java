/*
 * Parses one message-centre notice from JSON. It holds type fields, text, send time, an optional
 * jump URL and an optional Arg of extra ids pointing to related content. A null JSON object leaves
 * all fields null or zero.
 */
package cn.dorvebex.android.account.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 个人中心 - 消息中心
 */
public class Message implements Serializable {

    /**
     * Arg is an inner, non-static class, so each instance keeps a reference to its Message and
     * must be created from one. Serializing an Arg also writes that Message.
     */
    public class Arg implements Serializable {
        public long topic_id;
        public int topic_level;
        public long user_id;
        public String content_type;
        public long content_id;
        public int feedback_id;
    }

    public String notice_type; // 消息类型
    public String main_type;
    public String sub_type;
    public String content; // 消息内容
    public String date_send; // 消息发送时间
    public Arg arg; // 消息附加参数
    public String out_url; // 跳转地址

    public Message(JSONObject obj) {
        if (obj != null) {
            notice_type = obj.optString("notice_type");
            main_type = obj.optString("main_type");
            sub_type = obj.optString("sub_type");
            content = obj.optString("content");
            date_send = obj.optString("date_send");
            out_url = obj.optString("out_url");

            // arg stays null when the arg key is missing or is not an object, so readers must
            // check it before use.
            JSONObject argObj = obj.optJSONObject("arg");
            if (argObj != null) {
                arg = new Arg();
                arg.topic_id = argObj.optLong("topic_id", 0);
                arg.topic_level = argObj.optInt("topic_level", 0);
                arg.user_id = argObj.optLong("user_id", 0);
                arg.content_type = argObj.optString("content_type");
                arg.content_id = argObj.optLong("content_id", 0);
                arg.feedback_id = argObj.optInt("feedback_id", 0);
            }
        }
    }

    public Message() {
    }
}

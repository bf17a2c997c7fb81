/*
 * Represents a chat entry that is either built locally for sending (chatType 0) or parsed by
 * fromJson from a socket payload (chatType 1 unless the caller changes it). Two static timestamps,
 * shared by all instances, decide showTime: a message is flagged when its time is more than
 * timeoutMillis after the previously recorded time of the same kind. The full constructor records
 * time as a send record and setTime records a receive record. resetTimes clears both, so the next
 * message is not flagged. The nested RoomStatus and User hold the "value" and "user" objects.
 */
package chat.room;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A chat room message or event, parsed from the socket's JSON payload.
 */
public class ChatMessage {

    private static long lastReceiveTime;
    private static long lastSendTime;

    /**
     * 120000 ms; public and mutable, so a change applies to every message.
     */
    public static int timeoutMillis = 2 * 60 * 1000;

    private String event;
    private String content;
    private String id;
    private long time;
    private User user;
    private RoomStatus value;
    private String[] values;
    private int onlineUserNumber;
    private int chatType;
    private boolean sendSuccess;
    private boolean showTime;

    /**
     * Records its time at construction, so building messages in order matters for showTime.
     */
    public ChatMessage(String event, String content, String id, long time, RoomStatus value, User user, String[] values) {
        this.event = event;
        this.content = content;
        this.id = id;
        this.time = time;
        this.value = value;
        this.user = user;
        this.values = values;
        this.chatType = 1;
        updateTime(this.time, true);
    }

    /**
     * Content is stored in values[0], which sendMessage reads, not in the content field; time
     * stays 0 and no timestamp is recorded.
     */
    public ChatMessage(String content) {
        this.values = new String[1];
        this.values[0] = content;
        chatType = 0;
    }

    /**
     * A time of 0 is skipped, so unknown times do not move the reference. Example: lastSendTime
     * 1,000,000 and a new time of 1,130,000 differ by 130,000 > 120,000, so showTime is set; a
     * difference of exactly 120,000 does not flag, and nothing is flagged while the reference is
     * 0.
     */
    private void updateTime(long time, boolean sendRecord) {
        if (time == 0) {
            return;
        }
        if (!sendRecord) {
            if (lastReceiveTime != 0 && time - lastReceiveTime > timeoutMillis) {
                showTime = true;
            }
            lastReceiveTime = time;
        } else {
            if (lastSendTime != 0 && time - lastSendTime > timeoutMillis) {
                showTime = true;
            }
            lastSendTime = time;
        }
    }

    public static void resetTimes() {
        lastReceiveTime = 0;
        lastSendTime = 0;
    }

    public String getContent() {
        return content;
    }

    public String getEvent() {
        return event;
    }

    public int getOnlineUserNumber() {
        return onlineUserNumber;
    }

    public User getUser() {
        return user;
    }

    public RoomStatus getValue() {
        return value;
    }

    public String[] getValues() {
        return values;
    }

    /**
     * Returns null for null input. Missing fields fall back to the opt* defaults ("" and 0), so a
     * missing time skips timestamp tracking. "value" and "user" stay null when absent, and a
     * missing "values" array gives null values.
     */
    public static ChatMessage fromJson(JSONObject json) {
        if (json != null) {
            String event = json.optString("EVENT");
            int onlineUserNumber = json.optInt("onlineUserNumber");
            String content = json.optString("content");
            String id = json.optString("id");
            long time = json.optLong("time");
            RoomStatus value = null;
            JSONObject valueJson = json.optJSONObject("value");
            if (valueJson != null) {
                boolean closed = valueJson.optBoolean("closed");
                String roomId = valueJson.optString("roomId");
                value = new RoomStatus(closed, roomId);
            }
            User user = null;
            JSONObject userJson = json.optJSONObject("user");
            if (userJson != null) {
                String clientIp = userJson.optString("clientIp");
                String nick = userJson.optString("nick");
                String pic = userJson.optString("pic");
                if (pic.startsWith("//")) {
                    pic = "http:" + pic;
                } else if (pic.startsWith("/")) {
                    pic = "http://livestatic.videocc.net" + pic;
                }
                String roomId = userJson.optString("roomId");
                String uid = userJson.optString("uid");
                String userId = userJson.optString("userId");
                String userType = userJson.optString("userType");
                user = new User(clientIp, nick, pic, roomId, uid, userId, userType);
            }
            String[] values = null;
            JSONArray arr = json.optJSONArray("values");
            if (arr != null && arr.length() >= 0) {
                values = new String[arr.length()];
                for (int i = 0; i < arr.length(); i++) {
                    // optString turns non-string elements into their string form.
                    String obj = arr.optString(i);
                    values[i] = obj;
                }
            }
            ChatMessage chatMessage = new ChatMessage(event, content, id, time, value, user, values);
            chatMessage.onlineUserNumber = onlineUserNumber;
            return chatMessage;
        }
        return null;
    }

    @Override
    public String toString() {
        return "PolyvChatMessage{" +
                "event='" + event + '\'' +
                ", id='" + id + '\'' +
                ", time=" + time +
                ", user=" + user +
                ", content='" + content + '\'' +
                ", value=" + value +
                ", values=" + Arrays.toString(values) +
                ", chatType=" + chatType +
                ", isSendSuccess=" + sendSuccess +
                ", isShowTime=" + showTime +
                '}';
    }

    /**
     * Records the new time as a receive record, which may set showTime.
     */
    public void setTime(long time) {
        this.time = time;
        updateTime(this.time, false);
    }

    public void setValues(String[] values) {
        this.values = values;
    }

    /**
     * 0:发送,1:收到 聊天消息,2:收到其他消息
     */
    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public void setSendSuccess(boolean sendSuccess) {
        this.sendSuccess = sendSuccess;
    }

    /**
     * Parsed from the "value" object; in CLOSEROOM handling, isClosed decides whether loggedIn
     * stays true.
     */
    public static class RoomStatus {

        private boolean closed;
        private String roomId;

        public RoomStatus(boolean closed, String roomId) {
            this.closed = closed;
            this.roomId = roomId;
        }

        public boolean isClosed() {
            return closed;
        }

        @Override
        public String toString() {
            return "Value{" +
                    "closed=" + closed +
                    ", roomId='" + roomId + '\'' +
                    '}';
        }
    }

    /**
     * Parsed from the "user" object, with pic already made absolute.
     */
    public static class User {

        private String clientIp;
        private String nick;
        private String pic;
        private String roomId;
        private String uid;
        private String userId;
        private String userType;

        public User(String clientIp, String nick, String pic, String roomId, String uid, String userId, String userType) {
            this.clientIp = clientIp;
            this.nick = nick;
            this.pic = pic;
            this.roomId = roomId;
            this.uid = uid;
            this.userId = userId;
            this.userType = userType;
        }

        public String getNick() {
            return nick;
        }

        public String getUserId() {
            return userId;
        }

        @Override
        public String toString() {
            return "User [clientIp=" + clientIp + ", nick=" + nick + ", pic=" + pic + ", roomId="
                    + roomId + ", uid=" + uid + ", userId=" + userId + ", userType=" + userType
                    + "]";
        }
    }
}

/*
 * Chat session entry built from one flat JSON object. Besides the session fields, the constructor
 * creates a DoctorInfo from userid, emr_avatar, manager_name and name_cn. It also nests a UserInfo
 * whose id comes from emr_dorvebex_id, while its nick and thumb reuse the manager name and avatar.
 * Null input leaves every field at its default, with doctor null.
 */
package cn.dorvebex.android.mr.model;

import java.io.Serializable;

import cn.dorvebex.android.model.UserInfo;

import org.json.JSONObject;

public class ChatSession implements Serializable {
    private static final long serialVersionUID = 1L;

    public long sessionId;

    public long doctorDorvebexId;

    // 医生信息
    public DoctorInfo doctor;

    // 最后消息内容摘要
    public String lastMessageContent;

    // 最后消息发送时间
    public String sendDate;

    // 未读消息数
    public int oneSessionUnread;

    public ChatSession(JSONObject json) {
        if(json != null) {
            sessionId = json.optLong("session_id");
            doctorDorvebexId = json.optLong("doctor_dorvebex_id");
            lastMessageContent = json.optString("last_message_content");
            sendDate = json.optString("send_date");
            oneSessionUnread = json.optInt("one_session_unread");

            doctor = new DoctorInfo();
            doctor.userId = json.optLong("userid");

            // Read once and shared by the doctor and the nested user info.
            String emr_avatar = json.optString("emr_avatar");
            doctor.emrAvatar = emr_avatar;
            String nick = json.optString("manager_name");
            doctor.managerName = nick;
            doctor.nameCn = json.optString("name_cn");

            UserInfo emrDorvebexInfo = new UserInfo();
            emrDorvebexInfo.userId = json.optLong("emr_dorvebex_id");
            emrDorvebexInfo.nick =nick;
            emrDorvebexInfo.thumb =emr_avatar;

            doctor.emrDorvebexInfo = emrDorvebexInfo;
        }
    }

}

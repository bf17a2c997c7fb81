/*
 * Doctor profile model, filled either field by field through the no-arg constructor or from one
 * JSON object. The JSON constructor copies the profile text, display flags, and unread and follow
 * counts, and builds a MessageData only for a positive message_id. Missing keys become 0 or an
 * empty string through the opt accessors, and null input leaves every field at its default.
 */
package cn.dorvebex.android.mr.model;

import java.io.Serializable;

import cn.dorvebex.android.model.UserInfo;

import org.json.JSONObject;

/**
 * 医生信息实体类
 */
public class DoctorInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    // 医生用户ID
    public long userId;

    // 医生姓名
    public String nameCn;

    public String managerName;

    public String emrAvatar;

    public String introduction;

    // 首页背景图
    public String emrBackground;

    /**
     * Stored as ints straight from optInt, so an absent key reads as 0.
     */
    public int showPrescriptionFlag;
    public int showQuestionFlag;

    // 是否显示辩论
    public int isShowDebate;

    //是否隐藏问答模块
    public int closeQaFlag;

    // 是否屏蔽提问与历史记录
    public int hideQaFlag;

    //屏蔽提问与历史记录时,展示的提示语
    public String hideQaMsg;

    // 聊天未读信息数
    public int unreadNum;
    // 自定义消息
    public String customMsg;

    // 病友是否关注
    public int isAttentionFlag;
    // 关注消息数
    public int attentionMessageCount;

    public int isBmsJs;

    public String miaozhenCode;

    // 附带的消息
    public MessageData messageInfo;

    public UserInfo emrDorvebexInfo;

    /**
     * Used where a doctor is assembled from keys of another object, as ChatSession does.
     */
    public DoctorInfo(){};

    public DoctorInfo(JSONObject json){
        if(json != null) {
            userId = json.optLong("userid");
            managerName = json.optString("manager_name");
            nameCn = json.optString("name_cn");
            introduction = json.optString("introduction");
            emrBackground = json.optString("emr_background");
            emrAvatar = json.optString("emr_avatar");
            closeQaFlag = json.optInt("close_qa_flag");
            hideQaFlag = json.optInt("hide_qa_flag");
            hideQaMsg = json.optString("hide_qa_msg");
            showPrescriptionFlag = json.optInt("show_prescription_flag");
            showQuestionFlag = json.optInt("show_question_flag");

            // 是否显示辩论
            isShowDebate = json.optInt("is_show_debate");

            unreadNum = json.optInt("unreadnum");
            customMsg = json.optString("custom_msg");

            isAttentionFlag = json.optInt("is_attention_flag");
            attentionMessageCount = json.optInt("attention_message_count");

            isBmsJs = json.optInt("is_bms_js");

            miaozhenCode = json.optString("miaozhen_code");

            // 附带的消息
            long messageId = json.optLong("message_id");
            // A missing or zero message_id leaves messageInfo null, so callers must check it. For
            // example, message_id 42 yields a MessageData with id 42 plus the message title and
            // date.
            if (messageId>0) {
                messageInfo = new MessageData();
                messageInfo.id = messageId;
                messageInfo.title = json.optString("message_title");
                messageInfo.createdAt = json.optString("message_date");
            }

            // For non-null input this is always created, with userId 0 when "emr_dorvebex_id" is
            // absent.
            emrDorvebexInfo = new UserInfo();
            emrDorvebexInfo.userId = json.optLong("emr_dorvebex_id");
        }
    }

}

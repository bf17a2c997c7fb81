/*
 * Message, doctor and award details parsed from one JSON object, each part built only when its own
 * nested object is present. The doctor part is read from emr_user_info, or from emr_info when the
 * first is absent, and fills a DoctorInfo plus a nested UserInfo. Null input, or a missing part,
 * leaves that field null.
 */
package cn.dorvebex.android.mr.model;

import android.text.TextUtils;

import java.io.Serializable;

import cn.dorvebex.android.model.UserInfo;

import org.json.JSONObject;

/**
 * 消息、医生及奖励信息
 */
public class MessageBundle implements Serializable {

    // 消息信息
    public MessageData messageInfo;

    // 医生信息
    public DoctorInfo userInfo;

    // 奖励信息
    public AwardInfo awardInfo;

    /**
     * Leaves all three parts null for callers to fill.
     */
    public MessageBundle() {

    }

    public MessageBundle(JSONObject json) {
        if (json != null) {
            JSONObject message_info = json.optJSONObject("message_info");
            JSONObject emr_user_info = json.optJSONObject("emr_user_info");
            if (emr_user_info==null) {
                emr_user_info = json.optJSONObject("emr_info");
            }
            JSONObject award_info = json.optJSONObject("award_info");
            if (message_info != null) {
                messageInfo = new MessageData();
                messageInfo.id = message_info.optLong("id");
                messageInfo.title = message_info.optString("title");
                messageInfo.createdAt = message_info.optString("created_at");
                messageInfo.supportCount = message_info.optInt("support_count");
                messageInfo.isNew = message_info.optInt("isnew");
                messageInfo.isRead = message_info.optInt("isread");
                messageInfo.hits = message_info.optInt("hits");
                messageInfo.thumb = message_info.optString("thumb");
                messageInfo.isSupport = message_info.optInt("is_support");
                messageInfo.from = message_info.optString("from");
            }
            // Two different keys are used here: userid goes to the nested UserInfo and user_id to
            // the DoctorInfo itself, so the two ids can differ. The nested user's nick comes from
            // user_name.
            if (emr_user_info != null) {
                userInfo = new DoctorInfo();
                UserInfo userinfo = new UserInfo();
                userinfo.userId = emr_user_info.optLong("userid");
                userinfo.nick = emr_user_info.optString("user_name");
                userInfo.emrDorvebexInfo = userinfo;
                userInfo.userId = emr_user_info.optLong("user_id");
                userInfo.emrAvatar = emr_user_info.optString("emr_avatar");
                userInfo.managerName = emr_user_info.optString("manager_name");
                userInfo.nameCn = emr_user_info.optString("name_cn");
                // name_cn 为空时取 user_company
                if (TextUtils.isEmpty(userInfo.nameCn)) {
                    userInfo.nameCn = emr_user_info.optString("user_company");
                }
            }
            // Missing award keys read as 0 through optInt. For example, an award_info holding only
            // credits 5 gives creditType 0 and listPackageFlag 0.
            if (award_info != null) {
                awardInfo = new AwardInfo();
                awardInfo.creditType = award_info.optInt("credit_type");
                awardInfo.credits = award_info.optInt("credits");
                awardInfo.listPackageFlag = award_info.optInt("list_package_flag");
            }
        }
    }
}

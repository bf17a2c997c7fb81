/*
 * Serializable model of one MR message as list and detail screens use it. Most fields are plain
 * values. The nested objects are sender accounts (doctor, mr, mrInfo, account), award settings,
 * debate vote counts, linked messages of the same type, and a credit list. Account is the only
 * part that parses itself from JSON.
 */
package cn.dorvebex.android.mr.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * MR 消息
 */
public class MessageData implements Serializable {
    /**
     * Fixed at 1 so that serialized messages, for example ones passed in Intents, still
     * deserialize after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    public long id;
    public long msgId;
    public long messageId;
    public long recordId;
    public long courseId;
    public String title;
    public String subtitle;
    public String content;
    public String createdAt;
    public String date;
    public String from;
    public String source;
    public String thumb;
    public String thumbUrl;
    public String avatarUrl;
    public String imageUrl;
    public String headerImage;
    public String adThumb;
    public String aeContent;
    public String voteHtml;
    public String videoUrl;
    public String videoSize;
    public String sessionId;
    public String emrRedirectUrl;
    public String popupMessage;
    public String rewardStatus;

    public int status;
    public int isNew;
    public int isRead;
    public int readFlag;
    public int needResult;
    public int hits;
    public int isSupport;
    public int supported;
    public int supportCount;
    public int likeCount;
    public int liked;
    public int plusCount;
    public int badgeFlag;
    public int level;
    public int typeFlag;
    public int hasAward;
    public int commentFlag;
    public int supportFlag;
    public int voteFlag;
    public int voteShown;
    public int debateShown;
    public int credits;
    public int creditIconType;
    public int rewardType;
    public int rewardValue;
    public int rewardIconFlag;
    public int showShare;
    public int popupType;
    public int prescriptionFlag;
    public int questionFlag;
    public int recommendHotCount;
    public int playWithoutPrompt;
    public int videoMode;
    public int videoDelayClose;
    public int videoReturnState;

    // 发消息的 MR 账号
    public DoctorInfo doctor;
    public DoctorInfo mr;
    public DoctorInfo mrInfo;
    // 列表中展示的账号
    public Account account;
    public AwardInfo awardInfo;
    // 辩论投票数
    public CountInfo debateVote;
    /**
     * Holds further MessageData objects of the same type, so a message can carry a nested list of
     * messages.
     */
    public ArrayList<MessageData> linkedList;
    public ArrayList<TextValue> creditList;

    // 账号主页（MrAccountHomeActivity）按 DoctorInfo 读取 "mr"
    public static class Account extends DoctorInfo {
        public String name;
        public String description;
        public String avatar;

        /**
         * The DoctorInfo fields are parsed from the same JSON object first, then the three account
         * fields below are read on top.
         */
        public Account(org.json.JSONObject json) {
            super(json);
            // optString returns an empty string rather than null when a key is missing, so name,
            // description and avatar are never null after this constructor.
            name = json.optString("name");
            description = json.optString("description");
            avatar = json.optString("avatar");
        }
    }
}

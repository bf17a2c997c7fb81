/*
 * Turns server JSON for messages, grouped lists, account groups and chat sessions into model
 * objects and adapter rows. parseMessageData reads the shared base fields, and parseMessage,
 * parseMessageList and the row builders all build on it. Most list parsers treat a missing
 * datalist or list as empty. parseMrGroups instead throws when either is missing. Two small
 * helpers strip sup/sub tags or turn newlines into br tags for display.
 */
package cn.dorvebex.android.message.util;

import android.text.TextUtils;

import cn.dorvebex.android.message.adapter.MrGroupAdapter;
import cn.dorvebex.android.message.adapter.SectionAdapter;
import cn.dorvebex.android.mr.model.AwardInfo;
import cn.dorvebex.android.mr.model.ChatSession;
import cn.dorvebex.android.mr.model.CountInfo;
import cn.dorvebex.android.mr.model.DoctorInfo;
import cn.dorvebex.android.mr.model.MessageData;
import cn.dorvebex.android.mr.model.TextValue;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * MR 消息相关的解析
 */
public class MessageParser {

    /**
     * 消息详情
     */
    public static MessageData parseMessage(JSONObject json) {
        // json must not be null here: parseMessageData would cope with null, but the optJSONObject
        // calls below would throw.
        MessageData m = parseMessageData(json);
        JSONObject doctor = json.optJSONObject("emr_user_info");
        if (doctor != null) {
            m.doctor = new DoctorInfo(doctor);
            // mr and doctor point to the same DoctorInfo, so a change through one field shows
            // through the other.
            m.mr = m.doctor;
        }
        JSONObject award = json.optJSONObject("award_info");
        if (award != null) {
            // Every award field falls back to 0 when its key is missing. awardInfo stays null when
            // award_info is absent.
            m.awardInfo = new AwardInfo();
            m.awardInfo.creditType = award.optInt("credit_type");
            m.awardInfo.credits = award.optInt("credits");
            m.awardInfo.creditValue = award.optInt("credit_value");
            m.awardInfo.iconType = award.optInt("icon_type");
            m.awardInfo.showFlag = award.optInt("show_flag");
            m.awardInfo.autoOpenFlag = award.optInt("auto_open_flag");
            m.awardInfo.listPackageFlag = award.optInt("list_package_flag");
            m.awardInfo.flowPackageFlag = award.optInt("flow_package_flag");
        }
        JSONObject vote = json.optJSONObject("debate_vote");
        if (vote != null) {
            m.debateVote = new CountInfo();
            m.debateVote.first = vote.optInt("first");
            m.debateVote.second = vote.optInt("second");
            m.debateVote.third = vote.optInt("third");
            m.debateVote.fourth = vote.optInt("fourth");
        }
        // linkedList is created only if the key exists. A non-object entry becomes an empty
        // MessageData, because parseMessageData returns a blank object for null.
        JSONArray linked = json.optJSONArray("linked_list");
        if (linked != null) {
            m.linkedList = new ArrayList<>();
            for (int i = 0; i < linked.length(); i++) {
                m.linkedList.add(parseMessageData(linked.optJSONObject(i)));
            }
        }
        JSONArray credits = json.optJSONArray("credit_list");
        if (credits != null) {
            m.creditList = new ArrayList<>();
            for (int i = 0; i < credits.length(); i++) {
                // Each credit_list entry must be an object: a null from optJSONObject would throw
                // on the next call.
                JSONObject c = credits.optJSONObject(i);
                TextValue tv = new TextValue();
                tv.label = c.optString("label");
                tv.value = c.optInt("value");
                tv.flag = c.optInt("flag");
                m.creditList.add(tv);
            }
        }
        return m;
    }

    /**
     * 一条消息的基本字段
     */
    public static MessageData parseMessageData(JSONObject json) {
        MessageData m = new MessageData();
        if (json == null) {
            // A null input yields a MessageData with every field at its default, not null, so list
            // parsers can add it without checks.
            return m;
        }
        m.id = json.optLong("id");
        // msgId, messageId and recordId fall back to id when their own keys are missing. For
        // example, {"id":5,"msgid":9} gives msgId 9, messageId 5 and recordId 5.
        m.msgId = json.optLong("msgid", m.id);
        m.messageId = json.optLong("message_id", m.id);
        m.recordId = json.optLong("record_id", m.id);
        m.title = json.optString("title");
        m.subtitle = json.optString("subtitle");
        m.content = json.optString("content");
        m.createdAt = json.optString("created_at");
        m.date = json.optString("date");
        m.from = json.optString("from");
        m.source = json.optString("source");
        m.thumb = json.optString("thumb");
        m.thumbUrl = json.optString("thumb_url");
        m.avatarUrl = json.optString("avatar_url");
        m.imageUrl = json.optString("image_url");
        m.headerImage = json.optString("header_image");
        m.adThumb = json.optString("ad_thumb");
        m.aeContent = json.optString("ae_content");
        m.voteHtml = json.optString("vote_html");
        m.videoUrl = json.optString("video_url");
        m.videoSize = json.optString("video_size");
        m.sessionId = json.optString("session_id");
        m.emrRedirectUrl = json.optString("emr_redirect_url");
        m.popupMessage = json.optString("popup_message");
        m.rewardStatus = json.optString("reward_status");
        m.status = json.optInt("status");
        m.isNew = json.optInt("isnew");
        m.isRead = json.optInt("isread");
        m.readFlag = json.optInt("read_flag");
        m.needResult = json.optInt("need_result");
        m.hits = json.optInt("hits");
        m.isSupport = json.optInt("is_support");
        m.supported = json.optInt("supported");
        m.supportCount = json.optInt("support_count");
        m.likeCount = json.optInt("like_count");
        m.liked = json.optInt("liked");
        m.plusCount = json.optInt("plus_count");
        m.badgeFlag = json.optInt("badge_flag");
        m.level = json.optInt("level");
        m.typeFlag = json.optInt("type_flag");
        m.hasAward = json.optInt("has_award");
        m.commentFlag = json.optInt("comment_flag");
        m.supportFlag = json.optInt("support_flag");
        m.voteFlag = json.optInt("vote_flag");
        m.voteShown = json.optInt("vote_shown");
        m.debateShown = json.optInt("debate_shown");
        m.credits = json.optInt("credits");
        m.creditIconType = json.optInt("credit_icon_type");
        m.rewardType = json.optInt("reward_type");
        m.rewardValue = json.optInt("reward_value");
        m.rewardIconFlag = json.optInt("reward_icon_flag");
        m.showShare = json.optInt("show_share");
        m.popupType = json.optInt("popup_type");
        m.prescriptionFlag = json.optInt("prescription_flag");
        m.questionFlag = json.optInt("question_flag");
        m.recommendHotCount = json.optInt("recommend_hot_count");
        m.playWithoutPrompt = json.optInt("play_without_prompt");
        m.videoMode = json.optInt("video_mode");
        m.videoDelayClose = json.optInt("video_delay_close");
        m.videoReturnState = json.optInt("video_return_state");
        JSONObject account = json.optJSONObject("account");
        if (account != null) {
            // account stays null when the key is missing or is not an object.
            m.account = new MessageData.Account(account);
        }
        return m;
    }

    /**
     * datalist.list 中的消息
     */
    public static ArrayList<MessageData> parseMessageList(String result) throws Exception {
        ArrayList<MessageData> list = new ArrayList<>();
        // Throws if result is not valid JSON. A missing datalist or list gives an empty list
        // instead.
        JSONObject datalist = new JSONObject(result).optJSONObject("datalist");
        JSONArray array = datalist == null ? null : datalist.optJSONArray("list");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                list.add(parseMessageData(array.optJSONObject(i)));
            }
        }
        return list;
    }

    /**
     * 消息行（type 1）；listType 为接口的列表类别（1 消息，2 辩论），两者的行相同
     */
    public static ArrayList<SectionAdapter.SectionItem> parseItems(String result, int listType) throws Exception {
        ArrayList<SectionAdapter.SectionItem> items = new ArrayList<>();
        // Every message becomes a type 1 row. No header rows are added here.
        for (MessageData m : parseMessageList(result)) {
            SectionAdapter.SectionItem item = new SectionAdapter.SectionItem();
            item.type = 1;
            item.message = m;
            items.add(item);
        }
        return items;
    }

    /**
     * 分组消息：datalist.list 为 [{title, count, messages:[...]}]，每组一个标题行（type 0）加消息行（type 1）；
     * sort 为请求时的排序方式
     */
    public static ArrayList<SectionAdapter.SectionItem> parseSectionItems(String result, int sort) throws Exception {
        ArrayList<SectionAdapter.SectionItem> items = new ArrayList<>();
        JSONObject datalist = new JSONObject(result).optJSONObject("datalist");
        JSONArray groups = datalist == null ? null : datalist.optJSONArray("list");
        // No datalist or list gives an empty row list, not an exception.
        if (groups == null) {
            return items;
        }
        for (int i = 0; i < groups.length(); i++) {
            // Each group entry must be an object, since group is used without a null check.
            JSONObject group = groups.optJSONObject(i);
            SectionAdapter.SectionItem header = new SectionAdapter.SectionItem();
            header.type = 0;
            header.title = group.optString("title");
            header.count = group.optInt("count");
            // The header row is added even when the group has no messages. For example, groups
            // holding 2 and 0 messages give header, row, row, header: four items.
            items.add(header);
            JSONArray messages = group.optJSONArray("messages");
            // A missing messages array is checked inside the loop condition, so that group
            // contributes only its header.
            for (int j = 0; messages != null && j < messages.length(); j++) {
                SectionAdapter.SectionItem item = new SectionAdapter.SectionItem();
                item.type = 1;
                item.message = parseMessageData(messages.optJSONObject(j));
                items.add(item);
            }
        }
        return items;
    }

    /**
     * MR 账号分组：datalist.list 为 [{title, type, list:[账号]}]
     */
    public static ArrayList<MrGroupAdapter.GroupData> parseMrGroups(String result) throws Exception {
        ArrayList<MrGroupAdapter.GroupData> groups = new ArrayList<>();
        // Unlike the other list parsers, this uses getJSONObject and getJSONArray, so a missing
        // datalist or list, or any non-object entry, throws JSONException.
        JSONArray array = new JSONObject(result).getJSONObject("datalist").getJSONArray("list");
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            MrGroupAdapter.GroupData group = new MrGroupAdapter.GroupData();
            group.title = obj.optString("title");
            group.type = obj.optString("type");
            // comments is always a new list, empty when the group has no list key, so callers can
            // iterate it without a null check.
            group.comments = new ArrayList<>();
            JSONArray accounts = obj.optJSONArray("list");
            for (int j = 0; accounts != null && j < accounts.length(); j++) {
                group.comments.add(new DoctorInfo(accounts.getJSONObject(j)));
            }
            groups.add(group);
        }
        return groups;
    }

    /**
     * 问答会话：datalist.list
     */
    public static ArrayList<ChatSession> parseSessions(String result) throws Exception {
        ArrayList<ChatSession> sessions = new ArrayList<>();
        JSONObject datalist = new JSONObject(result).optJSONObject("datalist");
        JSONArray array = datalist == null ? null : datalist.optJSONArray("list");
        // A missing list gives no sessions. A non-object entry makes getJSONObject throw.
        for (int i = 0; array != null && i < array.length(); i++) {
            sessions.add(new ChatSession(array.getJSONObject(i)));
        }
        return sessions;
    }

    /**
     * 去掉上下标标签
     */
    public static String formatText(String text) {
        // Null or empty input returns "", so callers always get a non-null string.
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        // The regex matches only the lowercase tags <sup>, </sup>, <sub> and </sub> and keeps
        // their inner text. For example, "H<sub>2</sub>O" becomes "H2O".
        return text.replaceAll("</?su[pb]>", "");
    }

    /**
     * 纯文本内容转为 Html.fromHtml 可用的文本：换行转为 br
     */
    public static String formatHtml(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        // Only \n is replaced. For example, "a\nb" becomes "a<br/>b", while in "\r\n" the \r is
        // kept.
        return text.replace("\n", "<br/>");
    }
}

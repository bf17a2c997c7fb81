/*
 * Describes a discussion group read from JSON, with its summary, member count and the current
 * user's member type. When PhoneValidator accepts the thumb value, its ending after the last
 * underscore is replaced.
 */
package cn.dorvebex.android.discuss.model;

import cn.dorvebex.android.common.util.PhoneValidator;

import java.io.Serializable;

import org.json.JSONObject;

public class TopicGroup implements Serializable {

    public int groupId;
    public int catId;
    public String name;
    public String summary;
    public String thumb;
    public int memberCount;
    public String memberType;
    public boolean isMember;
    public String memberRole;
    public String dateCreate;

    public TopicGroup() {

    }

    /**
     * 小组实例化
     */
    public TopicGroup(JSONObject json) {
        if (json != null) {
            this.groupId = json.optInt("group_id");
            this.name = json.optString("name");
            this.summary = json.optString("summary");
            this.thumb = json.optString("thumb");
            if (PhoneValidator.isValid(thumb)) {
                // Keeps everything up to and including the last underscore and appends "middle",
                // e.g. "x_small" becomes "x_middle"; with no underscore lastIndexOf gives -1 and
                // the whole value becomes "middle".
                this.thumb = this.thumb.substring(0, thumb.lastIndexOf("_") + 1) + "middle";
            }
            this.memberCount = json.optInt("member_count");
            this.dateCreate = json.optString("date_create");
            this.memberType = json.optString("member_type");
            // memberRole and memberType are both read from member_type, so they hold the same
            // string; isMember is not set here.
            this.memberRole = json.optString("member_type");
            this.catId = json.optInt("cat_id");
        }
    }


}

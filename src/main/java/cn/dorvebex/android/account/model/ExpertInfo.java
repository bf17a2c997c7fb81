/*
 * Expert profile holder that can be filled from a JSON object. Two fields are copies of others.
 */
package cn.dorvebex.android.account.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 主讲专家
 */
public class ExpertInfo implements Serializable {

    public long userId;
    public String name;
    public String nick;
    public String userName;
    public String carClass;
    public String careerClass;
    public String intro;
    public String avatar;
    public String avatarUrl;

    public ExpertInfo() {
    }

    /**
     * opt getters never throw on missing keys: an absent "userid" gives 0 and an absent string key
     * gives "".
     */
    public ExpertInfo(JSONObject json) {
        userId = json.optLong("userid");
        name = json.optString("name");
        nick = json.optString("nick");
        userName = json.optString("username");
        carClass = json.optString("carclass");
        // careerClass and avatarUrl are copies of carClass and avatar, taken only at construction
        // time.
        careerClass = carClass;
        intro = json.optString("intro");
        avatar = json.optString("avatar");
        avatarUrl = avatar;
    }
}

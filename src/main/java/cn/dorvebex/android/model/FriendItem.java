/*
 * Holds one user in a follow or fan list. The JSON fields are copied into a new UserInfo whenever
 * the object is not null.
 */
package cn.dorvebex.android.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 关注/粉丝列表中的一位用户；isFriend为已关注
 */
public class FriendItem implements Serializable {
    public boolean isFriend;
    public UserInfo user;

    public FriendItem(JSONObject obj) {
        if (obj != null) {
            // A missing is_friend key defaults to "N", which gives false. Any other value,
            // including "Y" or "", gives true.
            isFriend = !"N".equals(obj.optString("is_friend", "N"));
            user = new UserInfo();
            user.userId = obj.optLong("user_id");
            user.nick = obj.optString("nick");
            user.thumb = obj.optString("thumb");
            user.carClass = obj.optString("carclass");
            user.profession = obj.optString("profession_name");
        }
    }
}
